/*
 * A static page shown after a withdrawal request has been submitted. actionStart opens it and back
 * closes it.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 提现结果：提现申请已提交的提示页
 */
public class WithdrawResultActivity extends Activity {

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, WithdrawResultActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_result);
	}

	public void back(View v) {
		finish();
	}
}
