/*
 * Confirmation dialog whose content and agree action depend on the tag given to the two-argument
 * constructor. With tag 1 it shows the layout's own text and both buttons; agree deletes every
 * StockBean row through LitePal and posts SimpleEventBean.backCreate on EventBus. With tag 2 it
 * hides cancel and shows a notice, and agree only dismisses. The context and tag exist only in
 * fields, which is why onCreate closes instances rebuilt without them.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.StockBean;
import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

@SuppressLint({"NewApi", "ValidFragment"})
public class HintDialogFragment extends DialogFragment {
	
	private TextView hintText;
	private Button agreeBtn, cancelBtn;
	// This context is passed to AlertDialog.Builder, and the view is inflated through
	// getActivity().
	private Context mContext;
	//1: 创建新的组合  2：添加股票到组合
	private int tag; 

	/** Used only when the system rebuilds the dialog; onCreate then closes it. */
	public HintDialogFragment() {
	}

	public HintDialogFragment(Context context, int tag) {
		mContext = context;
		this.tag = tag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system (screen rotation, process restore) through the empty constructor:
		// the constructor's values are gone, so the dialog closes instead of showing without them.
		if (mContext == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mContext);
		View view = getActivity().getLayoutInflater().inflate(R.layout.hint_dialog_layout, null);

		hintText = (TextView)view.findViewById(R.id.hint_content);
		agreeBtn = (Button)view.findViewById(R.id.hint_agree);
		cancelBtn = (Button)view.findViewById(R.id.hint_cancel);
		
		// Tag 2 replaces the button text and message; any other tag keeps the layout's defaults
		// and both buttons.
		if (2 == tag) {
			cancelBtn.setVisibility(View.GONE);
			agreeBtn.setText("好的");
			hintText.setText("请保证你的组合至少包含一只股票!");
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (1 == tag) {
					// The rows are deleted before the event is posted, so receivers of backCreate
					// find the StockBean table already empty.
					DataSupport.deleteAll(StockBean.class);
					EventBus.getDefault().post(SimpleEventBean.backCreate);
					HintDialogFragment.this.dismiss();
				}
				else if (2 == tag) {
					HintDialogFragment.this.dismiss();
				}
			}
		});
		
		builder.setView(view);
		return builder.create();
	}
}
