/*
 * Progress dialog drawn from its own style and layout, with a spinner and one line of text. The
 * constructor stores the message and onCreate writes it into the layout, so the text must be given
 * before the dialog is first shown. Touching outside never dismisses it; ctor also sets whether
 * the back key may cancel.
 */
package com.yf.yfstock.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 自定义样式的加载对话框：转圈加一行提示文字
 */
public class CustomProgressDialog extends ProgressDialog {
	private String mMessage;

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.CustomProgressDialog);
		mMessage = message;
		setCanceledOnTouchOutside(false);
	}

	/** 创建对话框（未显示） */
	public static CustomProgressDialog ctor(Context context, String message, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		((TextView) findViewById(R.id.custom_progress_message)).setText(mMessage);
	}
}
