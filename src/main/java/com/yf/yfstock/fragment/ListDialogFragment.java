/*
 * Shows a two-button dialog that opens AnalogBuyActivity as a buy or a sell order for one stock.
 * The three-argument constructor supplies the context, stock name and gid that both buttons put
 * into the intent. onCreate closes the dialog when these were never set, and onCreateDialog
 * inflates the layout and wires both buttons.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.AnalogBuyActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.UMUtil;

@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class ListDialogFragment extends DialogFragment {

	private Context mContext;
	private String name;
	private int gid;
	// Set in onCreateDialog from the inflated layout; each click handler launches its order screen
	// and then dismisses.
	private TextView
	buyBtn,
	sellBtn;

	/** Used only when the system rebuilds the dialog; onCreate then closes it. */
	public ListDialogFragment() {
	}

	public ListDialogFragment(Context context,String name,int gid) {
		super();
		mContext = context;
		this.name=name;
		this.gid=gid;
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
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Inflated with a null root because the AlertDialog supplies the parent when setView
		// attaches it.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.analog_list_dialog_layout, null);
		
		buyBtn =(TextView)view.findViewById(R.id.list_buy_btn);
		sellBtn=(TextView)view.findViewById(R.id.list_sell_btn);

		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),DemoApplication.getInstance().getApplicationContext().getString(R.string.storage_buy));
				Intent buy=new Intent(mContext,AnalogBuyActivity.class);
				buy.putExtra("title", "买入委托");
				buy.putExtra("name", name);
				buy.putExtra("gid", gid);
				// The type extra tells AnalogBuyActivity which order to build: 2 here for buying,
				// 3 in the sell handler.
				buy.putExtra("type", 2);
				mContext.startActivity(buy);

				// Dismissing after the launch means the dialog is gone when the user comes back
				// from the order screen.
				ListDialogFragment.this.dismiss();
			}
		});
		sellBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),DemoApplication.getInstance().getApplicationContext().getString(R.string.storage_sell));
				Intent sell=new Intent(mContext,AnalogBuyActivity.class);
				sell.putExtra("title", "卖出委托");
				sell.putExtra("name", name);
				sell.putExtra("gid", gid);
				sell.putExtra("type", 3);
				// Launched through the fragment's own startActivity, so the host activity starts
				// it rather than the stored context.
				startActivity(sell);
				ListDialogFragment.this.dismiss();
			}
		});
		builder.setView(view);
		return builder.create();
	}
}
