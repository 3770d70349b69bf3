/*
 * Dialog-style screen that sets a six-digit payment password, checked by a verification code that
 * the server issues on request. sendAut starts a 30-second countdown on the request button and
 * posts the code request off the UI thread. nextStep checks the inputs locally, then posts the
 * password, code, user id and token. On status 0 it returns RESULT_OK to the caller that used
 * actionStartForResult, records locally that a pay password exists, and closes. The countdown
 * Timer is shared with onDestroy, which cancels it.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPassDialogActivity extends Activity {
	Context context;
	EditText password;
	EditText validate;
	ImageView close_btn;
	TextView autorize;
	TextView phone_text;
	/**
	 * Seconds left in the countdown, shared by every timer tick; reset to 30 once the countdown
	 * ends so a later request starts fresh.
	 */
	int count = 30;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * The caller gets RESULT_OK in onActivityResult only after the server confirms with status 0;
	 * closing the dialog any other way sets no result.
	 */
	public static void actionStartForResult(Activity context,int requestCode){
		context.startActivityForResult(new Intent(context, SetPayPassDialogActivity.class),requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setpaypass_dialog);
		super.onCreate(savedInstanceState);
		context = this;
		initView();
		writePhoneHint();
	}
	/**
	 * Masks the middle of the stored phone number, keeping the first 3 characters and everything
	 * from index 7 on, e.g. 13812345678 becomes 138****5678; the phone must have at least 7
	 * characters or substring throws.
	 */
	private void writePhoneHint() {
		String phone = AccountUtil.getPhone();
		String head = phone.substring(0, 3);
		String tail = phone.substring(7,phone.length());
		String phoneText = head + "****" + tail;
		phone_text.setText(phoneText);
		
	}
	private void initView() {
		close_btn = (ImageView)findViewById(R.id.close_btn);
		password = (EditText)findViewById(R.id.password);
		validate = (EditText)findViewById(R.id.validate);
		autorize = (TextView)findViewById(R.id.sendAut);
		phone_text = (TextView)findViewById(R.id.phone_text);
	}
	public void dismiss(View v){
		this.finish();
		overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
	}
	public void nextStep(View v){
		String pass = password.getText().toString();
		// Exactly six characters are required, so both an empty field and a length such as 5 or 7
		// stop here before any request is made.
		if(TextUtils.isEmpty(pass)||pass.length()!=6){
			Toast.makeText(this, "支付密码必须为6位，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		String autoStr  = validate.getText().toString();
		if(TextUtils.isEmpty(autoStr)){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String url ="https://app-server.example:30555/yfgp/cash/updatecashpassword.do";
		Map<String,String>params = new HashMap<String,String>();
		params.put("validateCode",autoStr);
		params.put("userId", AccountUtil.getId());
		params.put("type", "1");
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		params.put("password", pass);
		HttpChatUtil.AsncPostObject(url,params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("status");
					// Only statuses 8, 0, 5 and 4 get a message; any other status, or a response
					// without a status field, leaves the screen unchanged.
					switch(status){
					case 8:Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					break;
					case 0:Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
					SetPayPassDialogActivity.this.setResult(RESULT_OK);
					AccountUtil.setHasPayPass(true);
					SetPayPassDialogActivity.this.finish();
					break;
					case 5:Toast.makeText(context, "密码必须为6位", Toast.LENGTH_SHORT).show();
					break;
					case 4:Toast.makeText(context, "网络问题,稍后重试", Toast.LENGTH_SHORT).show();
					break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	public void sendAut(View v){
		// The countdown starts before the request is queued, so the button is locked even if the
		// request itself fails.
		startCount();
		final  Map<String,String>params = new HashMap<String,String>();
		params.put("userId", AccountUtil.getId());
		// The post runs on the shared executor's thread instead of the UI thread; its result is
		// not read.
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpChatUtil.sendPost("https://app-server.example:30555/yfgp/cash/getCode.do", params);
			}
		});
	}
	public void startCount() {
		autorize.setClickable(false);
		timer = new Timer();
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the label changes are posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					

					@Override
					public void run() {
						// The first tick shows 30 and the count then falls by one each second; the
						// 31st tick, at 0, restores the label, unlocks the button and stops the
						// timer.
						if(count>0) {
							autorize.setText(count + " 秒后重新获取");
						} else {
							autorize.setText("重新获取");
							autorize.setClickable(true);
							timer.cancel();
							count = 30;
							return;
						}
						count--;
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	@Override
	protected void onDestroy() {
		// The timer is created only when a code is requested, so it can be null here; cancelling
		// it stops ticks from reaching a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	
}
