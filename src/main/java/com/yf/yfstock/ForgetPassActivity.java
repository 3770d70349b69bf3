/*
 * Reset-password phone check: sendAut takes an 11-digit number, starts a 30-second countdown on
 * the send button and posts the number on a background executor to request an SMS code, and
 * parseJson reports failures as toasts through the main-thread handler. submit then sends the
 * typed code together with the stored phoneNum through SubmitAutoTask, which opens
 * SimpleSetPassActivity when the status is "0". phoneNum is shared between the two steps, so
 * submit needs sendAut to have run first. The screen registers with EventBus in onCreate, closes
 * on a ResetPassDown event, and onDestroy stops the timer and unregisters.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class ForgetPassActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);
		initView();
		EventBus.getDefault().register(this);
	}

	/** Result codes of the verification code check */
	private static final int STATUS_NORMAL = 72;
	private static final int STATUS_WRONG_CODE = 132;
	/**
	 * STATUS_NET_ERROR is also used as a handler message code for the SMS request, so
	 * handleMessage and SubmitAutoTask share its meaning.
	 */
	private static final int STATUS_NET_ERROR = 6;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Used only as a handler message code; it differs from STATUS_NET_ERROR so handleMessage can
	 * tell the two toasts apart.
	 */
	private final int NUMBER_NOT_REGISTERED = 291;
	EditText phoneText;
	EditText autho;
	String phoneNum;
	/**
	 * Built during activity construction on the main thread, so messages sent from the executor
	 * thread in parseJson show their toasts on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == NUMBER_NOT_REGISTERED) {
				Toast.makeText(ForgetPassActivity.this, "此号码尚未注册", Toast.LENGTH_SHORT).show();
			} else if (msg.what == STATUS_NET_ERROR) {
				Toast.makeText(ForgetPassActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};


	TextView autorize;
	@Override
	protected void onDestroy() {
		// timer stays null until the send button is first tapped; cancelling stops ticks that
		// would otherwise keep updating the button after destroy.
		if (timer != null) {
			timer.cancel();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void initView() {
		phoneText = (EditText) findViewById(R.id.newPass);
		autho = (EditText) findViewById(R.id.reNewPass);
		autorize = (TextView) findViewById(R.id.sendAut);

	}

	public void submit(View v) {
		final String autoStr = autho.getText().toString();
		if (!TextUtils.isEmpty(autoStr)) {
			SubmitAutoTask submitAutoTask = new SubmitAutoTask(this, autoStr);
			submitAutoTask.execute();
		}
	}
	
	/**发送短信*/
	public void sendAut(View v) {
		Log.d("FORGET", "点击发送");
		phoneNum = phoneText.getText().toString();
		// Only exactly 11 characters pass; a 10-digit entry shows the length toast and sends
		// nothing.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
			// The countdown starts before the request, so the button stays locked for 30 seconds
			// whether or not the request succeeds.
			startCount();
			final Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNum);
			ExecutorManager.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					String doPost = HttpChatUtil
							.sendPost(
									"https://stock.example:30555/yfgp/user/sendSmsUpdatePassword.do",
									params);
					parseJson(doPost);
				}
			});
		} else {
			Toast.makeText(this, "您的号码长度不对", Toast.LENGTH_SHORT).show();
		}
	}

	protected void parseJson(String doPost) {
		// A null reply and the "TimeOut" reply are both shown as a network error.
		if (doPost != null && !doPost.equals("TimeOut")) {
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(doPost);

				String status = jsonobj.getString("status");

				// Any status other than "0" is reported as unregistered; status "0" sends no
				// message, and a missing "status" key raises JSONException and becomes a network
				// error.
				if (status.compareTo("0") != 0) {
					handler.sendEmptyMessage(NUMBER_NOT_REGISTERED);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(STATUS_NET_ERROR);
			}
		} else {
			handler.sendEmptyMessage(STATUS_NET_ERROR);
		}

	}
	/**
	 * Shared by all timer ticks; it is reset to 30 only when the countdown finishes.
	 */
	int count = 30;
	public void startCount() {
		autorize.setClickable(false);
		// A new Timer per call; making the button unclickable keeps a second countdown from
		// starting while this one runs.
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The first tick runs at once and shows 30, then 29 and so on each second;
						// after 1 is shown count reaches 0, and the next tick restores the text,
						// re-enables the button and cancels the timer.
						if (count > 0) {
							autorize.setText(count + " 秒后重新获取");
							count--;
						} else {
							autorize.setText("重新获取");
							autorize.setClickable(true);
							timer.cancel();
							count = 30;
						}
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	public void back(View v){
		PublicMethod.putAwaySoftKeyboard(this, phoneText);
		finish();
	}
	/** 订阅事件 **/
	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.ResetPassDown) {
			finish();
		}
	}

	/**
	 * Posts the typed code with phoneNum and maps the reply to one of the status codes.
	 */
	class SubmitAutoTask extends AsyncTask<Void, Void, Integer> {

		WeakReference<Context> weakReference;
		String autoStr;

		public SubmitAutoTask(Context context, String autoStr) {
			weakReference = new WeakReference<Context>(context);
			this.autoStr = autoStr;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Unlike parseJson, a JSON error here counts as a wrong code, not a network error.
			int ret = STATUS_NET_ERROR;
			String phoneUrl = "https://stock.example:30555/yfgp/validateCode/validateCodeWhenZHMM.do";
			Map<String, String> map = new HashMap<String, String>();
			map.put("randomNum", autoStr);
			map.put("phone", phoneNum);
			String doPost = HttpChatUtil.sendPost(phoneUrl, map);
			if (doPost != null && !doPost.equals("TimeOut")) {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(doPost);

					String status = jsonobj.getString("status");

					if (status.compareTo("0") == 0) {
						ret = STATUS_NORMAL;
					} else {
						ret = STATUS_WRONG_CODE;
					}
				} catch (JSONException e) {
					ret = STATUS_WRONG_CODE;
					e.printStackTrace();
				}

			} else {
				ret = STATUS_NET_ERROR;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// If the weakly held context has been collected, the result is dropped without any
			// toast or navigation.
			if (weakReference.get() != null) {
				if (result == STATUS_NORMAL) {
					Intent intent = new Intent(weakReference.get(),
							SimpleSetPassActivity.class);
					intent.putExtra("phone", phoneNum);
					startActivity(intent);
				} else if (result == STATUS_WRONG_CODE) {
					Toast.makeText(weakReference.get(), "验证码有误,请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(weakReference.get(), "网络异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}

				super.onPostExecute(result);
			}

		}

	}
	@Override
	protected void onResume() {
	    MobclickAgent.onPageStart("手机验证页面"); //统计页面
	    MobclickAgent.onResume(this);
	    super.onResume();
	}
	@Override
	protected void onPause() {
	    MobclickAgent.onPageEnd("手机验证页面");
	    MobclickAgent.onPause(this);
	    super.onPause();
	}
}
