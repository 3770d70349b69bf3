/*
 * A dialog with a title, a body, an OK button, an optional cancel button and an optional text
 * input, whose clicks are reported to an AlertListener. The constructor sets the texts, the input
 * flag and the listener before the dialog is shown. onCreateDialog then inflates the layout, wires
 * both buttons to onClick and fills the views. Either button calls the listener, passing the typed
 * text on OK, and then dismisses.
 */
package com.yf.yfstock.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;

public class CustomDialog extends DialogFragment implements View.OnClickListener {


    private TextView messageBody;
    private TextView contentBody;
    private Button buttonCancel;
    private Button buttonOK;
    private ImageView imageView;
    private EditText editText;
    /**
     * When true, the EditText is shown and its text is passed to onClickOK; otherwise an empty
     * string is passed.
     */
    boolean needInput = false;
    View view;
    String title;
    String body;
    String btnOK_text;
    String btnCancel_text;
    AlertListener listener;
	private boolean isEditextShow;
	private int position;
	
	public CustomDialog(){
	}
	
	public CustomDialog(String message){
		this.title = message;
	}
	
	public CustomDialog(String message, String body, String btnOK_text, AlertListener listener){
		this.title = message;
		this.body = body;
		this.btnOK_text = btnOK_text;
		this.listener = listener;
	}
	
	public CustomDialog(String message, String body, String btnOK_text, String btnCancel_text, boolean need,AlertListener listener){
		this.title = message;
		this.body = body;
		this.btnOK_text = btnOK_text;
		this.btnCancel_text = btnCancel_text;
		this.needInput = need;
		this.listener = listener;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog, null);
        initView();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);
        return builder.create();
    }
    
    public interface AlertListener{
    	void onClickOK(String msg);
    	void onClickCancel();
    }
    
    public void ok(){
    	String inputMsg = "";
    	if(needInput){
    		// editText is only set once onCreateDialog has run, so ok() must not be called before
    		// the dialog is created.
    		inputMsg = editText.getText().toString();
    	}
    	// A null listener is allowed: the dialog still dismisses, and the click just goes
    	// unreported.
    	if (listener != null) {
    		listener.onClickOK(inputMsg);
    	}
    	dismiss();
    }
    
    public void cancel(){
    	if (listener != null) {
    		listener.onClickCancel();
    	}
    	dismiss();
    }
    
    /*** 初始化视图控件
     */
    private void initView()
    {
    	messageBody = (TextView) view.findViewById(R.id.alert_message);
    	contentBody = (TextView) view.findViewById(R.id.content_body);
    	buttonCancel = (Button) view.findViewById(R.id.btn_cancel);
		buttonCancel.setOnClickListener(this);
		buttonOK = (Button) view.findViewById(R.id.btn_ok);
		buttonOK.setOnClickListener(this);
		imageView = (ImageView) view.findViewById(R.id.image);
		editText = (EditText) view.findViewById(R.id.edit);
		if (needInput) {
			editText.setVisibility(View.VISIBLE);
		}else{
			editText.setVisibility(View.GONE);
		}
		// The cancel button shows only when cancel text was given, so the two shorter constructors
		// make OK-only dialogs.
		if (!TextUtils.isEmpty(btnCancel_text)) {
			buttonCancel.setVisibility(View.VISIBLE);
		}else{
			buttonCancel.setVisibility(View.GONE);
		}
		
		
		loadViewData();
    }
    
	public void setTextView(TextView v, String text) {
		// Null or empty text leaves the layout's own text in place, so a missing title, body or OK
		// label falls back to the XML default.
		if (!TextUtils.isEmpty(text))
			v.setText(text);
	}

    /**
     * 加载数据
     */
    private void loadViewData()
    {
		setTextView(messageBody, title);
		setTextView(contentBody, body);
		setTextView(buttonOK, btnOK_text);
		
    }


	@Override
	public void onClick(View v) {
		// Both buttons share this listener, and the view id decides between OK and cancel.
		switch (v.getId()) {
		case R.id.btn_cancel:
			cancel();
			break;
		case R.id.btn_ok:
			ok();
			break;
		default:
			break;
		}
	}




}
