/*
 * A plain ProgressDialog subtype adding only a context constructor.
 */
package com.yf.yfstock.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载新版本时显示进度的对话框
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
	}
}
