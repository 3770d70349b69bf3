/*
 * Offers a choice between changing the payment password and the login password, opening
 * ChoseValidateWay with a flag for each. It stays registered with EventBus while alive and
 * finishes itself when ResetPassDown arrives, so a reset completed in a later screen also closes
 * this menu.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chatuidemo.Constant;
import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

public class TotalSetPassActivity extends Activity{
	Activity context;
	
	static public void actionStart(Context context) {
		context.startActivity(new Intent(context, TotalSetPassActivity.class));
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_totalsetpass);
		super.onCreate(savedInstanceState);
		this.context = this;
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}
	
	//修改支付密码
	public void changePayPass(View v) {
		// The flag tells ChoseValidateWay which password its verification flow resets.
		ChoseValidateWay.actionStart(context, Constant.FLAG_SET_PAY_PASS);
	}
	//修改登录密码
	public void changeLoginPass(View v) {
		ChoseValidateWay.actionStart(context, Constant.FLAG_SET_LOGIN_PASS);
	}

	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.ResetPassDown) {
			finish();
		}
	}

}
