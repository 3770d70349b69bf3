/*
 * Shows a confirm dialog with no title and a transparent window background, and reports the user's
 * choice on the default EventBus. The tag picks the layout: 1 selects opt_dialog_layout1, and any
 * other value selects opt_dialog_layout. Cancel posts cancelOpt and agree posts agreeOpt; the
 * close icon posts nothing. Each of the three controls dismisses the dialog.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.yf.yfstock.R;
import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

/**
 * 
 * @description：证券上的弹出框展示
 */
@SuppressLint("ValidFragment")
public class OptDialogFragment extends DialogFragment
{
	/**
	 * Set only through the constructor and never saved in the arguments, so an instance the system
	 * rebuilds has 0 and shows the default layout.
	 */
	private int tag;
	View view;
	private Button cancelBtn;
	private Button agreeBtn;
	private ImageView close;

	public OptDialogFragment()
	{
		super();
			
	}
	
	public OptDialogFragment(int tag)
	{
		super();
		this.tag = tag;	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Title removal must be requested before the dialog's content is added, which is why it is
		// done here, before the view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if(1==tag)
		{
			view = inflater.inflate(R.layout.opt_dialog_layout1, null);
		}
		else
		{
			view = inflater.inflate(R.layout.opt_dialog_layout, null);
		}
		
		cancelBtn = (Button) view.findViewById(R.id.opt_cancel);
		agreeBtn = (Button) view.findViewById(R.id.opt_agree);
		close=(ImageView) view.findViewById(R.id.com_help_close);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The event is posted before dismiss, so subscribers receive the choice even as
				// the dialog closes.
				EventBus.getDefault().post(SimpleEventBean.cancelOpt);
				dismiss();
			}
		});
		agreeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventBus.getDefault().post(SimpleEventBean.agreeOpt);
				dismiss();
			}
		});
		return view;
	}

}
