/*
 * Dialog-style activity that is configured entirely by intent extras and reports the choice
 * through its result code.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 对话框式的提示页：extra msg 为内容，title 为标题（titleIsCancel 为 true 时不显示标题），
 * cancel 为 true 时带取消按钮。点确定返回 RESULT_OK，取消返回 RESULT_CANCELED
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_alert_dialog);
		TextView title = (TextView) findViewById(R.id.alert_title);
		TextView message = (TextView) findViewById(R.id.alert_message);
		String titleText = getIntent().getStringExtra("title");
		// The title is hidden when the flag is set or when no title extra is given.
		if (getIntent().getBooleanExtra("titleIsCancel", false) || titleText == null)
			title.setVisibility(View.GONE);
		else
			title.setText(titleText);
		message.setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.alert_btn_cancel).setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
	}

	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		// No result is set here, so the caller receives the default RESULT_CANCELED, the same as a
		// back press.
		finish();
	}
}
