/*
 * Lets the user pick how to verify identity before recovering, setting or changing a password. The
 * set_pass_flag extra drives the choice: it hides the old-password option when setting a pay
 * password. It also decides whether phone verification leads to ForgetPassActivity or to
 * SetPayPassActivity.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.yf.yfstock.util.AccountUtil;

//选择支付密码验证方式
public class ChoseValidateWay extends Activity {
	Activity context;

	public static void actionStart(Context mContext, int set_pass_flag) {
		mContext.startActivity(new Intent(mContext, ChoseValidateWay.class).putExtra("set_pass_flag", set_pass_flag));
	}

	View validateByOldPass_box;

	/*
	 * 1找回密码 2设置密码 3修改密码
	 */
	int set_pass_flag;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_chosevalidate_way);
		// A missing extra is treated as setting a pay password, which also hides the old-password
		// option in initView.
		set_pass_flag = getIntent().getIntExtra("set_pass_flag", Constant.FLAG_SET_PAY_PASS);
		initView();
	}

	private void initView() {
		validateByOldPass_box = findViewById(R.id.validateByOldPass_box);
		if (set_pass_flag == Constant.FLAG_SET_PAY_PASS)
			validateByOldPass_box.setVisibility(View.GONE);
	}

	public void validateByPhone(View view) {
		// Blocks only when the phone is empty and getLastUserLogoutStaus returns false; if either
		// condition fails, the flow continues.
		if (TextUtils.isEmpty(AccountUtil.getPhone()) && (!AccountUtil.getLastUserLogoutStaus())) {
			Toast.makeText(context, "您并未绑定手机，请先选择其他方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any flag other than FLAG_SET_LOGIN_PASS goes to the pay-password screen.
		if (set_pass_flag == Constant.FLAG_SET_LOGIN_PASS)
			startActivity(new Intent(context, ForgetPassActivity.class));
		else
			SetPayPassActivity.actionStart(context);
	}

	public void validateByOldLoginPass(View view) {
		ResetActivity.actionStart(context);
	}

	public void bindPhone(View view) {
		// The flag is forwarded so the bind-phone screen knows which password flow it belongs to.
		BindPhoneNomalActivity.actionStart(context, set_pass_flag);
	}

	public void back(View view) {
		finish();
	}
}
