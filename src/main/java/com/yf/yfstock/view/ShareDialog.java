/*
 * Shows a full-screen share panel with six targets and forwards each tap to the ShareListener
 * given in the constructor. onCreate inflates the layout first and then binds the rows by id. A
 * tap does not close the dialog; that is left to the listener.
 */
package com.yf.yfstock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yf.yfstock.R;

public class ShareDialog extends Dialog {
	Context context;
	ShareListener listener;
	View view;
	LinearLayout qq;
	LinearLayout qzone;
	LinearLayout weChat;
	LinearLayout moment;
	LinearLayout sina;
	LinearLayout other;
	public ShareDialog(Context context,ShareListener listener) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initListener looks up the rows inside view.
		initView();
		initListener();
	}
	
	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		setContentView(view);
	}
	
	/**
	 * Each row maps to exactly one listener method. The listener from the constructor is used
	 * without a check, so it must be non-null.
	 */
	private void initListener() {
		view.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnQQ();
			}
		});
		view.findViewById(R.id.ll_qzone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnQZone();
			}
		});
		view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnWeChat();
			}
		});
		view.findViewById(R.id.ll_wechatmoments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnWeChatMoment();
			}
		});
		view.findViewById(R.id.ll_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnSina();
			}
		});
		view.findViewById(R.id.ll_other).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.clickOnOthers();
			}
		});
	}
	
	/**
	 * Callers implement this to run the actual share for each target. They are also expected to
	 * dismiss the dialog if it should close after a tap.
	 */
	public interface ShareListener{
		void clickOnQQ();
		void clickOnQZone();
		void clickOnWeChat();
		void clickOnWeChatMoment();
		void clickOnSina();
		void clickOnOthers();
	}
}
