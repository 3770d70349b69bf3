/*
 * Builds the registration screen from a layout and runs its whole flow. Text watchers copy the
 * inputs into shared string fields, and an 11-digit phone plus a 4-character code triggers a
 * server check that sets validateRandomNumRight. The code-request link posts an SMS request on a
 * background executor and starts a 30-second countdown that blocks repeat requests; results from
 * that thread reach the UI only through MyHandler messages. The next-step button runs local checks
 * and posts the registration, then stores the returned token and runs the follow-up login before
 * finishing the host Activity. stopCount cancels the countdown timer when the screen goes away.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面View
 *
 */
public class RegistPageView implements View.OnClickListener{
	private Context context;
	private Activity activity;
	
	/**
	 * The watchers compare for exact equality, so validation fires only at the moment the code
	 * reaches this length.
	 */
	private static int AUTHONUMLENGTH = 4;//验证码的长度

	/**
	 * Message code for a server-side rejection of the SMS request; parseJson sends the literal 6
	 * for network failures instead.
	 */
	private static final int OPERATION_WRONG = 1110;// 操作出错

	MyHandler handler;
	
	private View view;
	ProgressDialog pd;
	
	TextView autorize;
	EditText phoneEdit,authoEdit,nameEdit,passEdit;
	private Button nextStepBtn;
	TextView validate_result;
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left on the countdown; it is only changed inside the UI-thread tick and is put back
	 * to 30 when it reaches zero.
	 */
	int count = 30;

	/**
	 * These strings are written both by the text watchers and by the click handlers, which re-read
	 * the EditTexts directly.
	 */
	String userNameStr = "";
	String passStr = "";
	String phoneNumStr = "";
	String randomStr = "";
	String randomNum;
	boolean inputedRandomNum = false;
	/**
	 * Becomes true only when the code-check endpoint answers status 0; any phone edit or newly
	 * completed code resets it to false first, and doInsertUser refuses to post while it is false.
	 */
	boolean validateRandomNumRight = false;
	
	public RegistPageView(Context context) {
		super();
		this.context = context;
		// The cast requires the caller to pass an Activity; any other Context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		// A no-argument Handler binds to the constructing thread's Looper, so the toasts it shows
		// run on that thread.
		handler = new MyHandler(context);
		initView();
	}

	private void initView() {
		// The view is inflated without a parent; getView hands it to the caller to attach.
		view = LayoutInflater.from(context).inflate(R.layout.view_regist_page,
				null);
		
		autorize = (TextView) view.findViewById(R.id.sendAut);
		autorize.setOnClickListener(this);
		
		phoneEdit = (EditText) view.findViewById(R.id.phone);
		authoEdit = (EditText) view.findViewById(R.id.authoNum);
		nameEdit = (EditText) view.findViewById(R.id.user_name);
		passEdit = (EditText) view.findViewById(R.id.pass_edittext);
		
		nextStepBtn = (Button) view.findViewById(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(this);
		
		validate_result = (TextView) view.findViewById(R.id.validate_result);
		
		authoEdit.addTextChangedListener(new MyTextWatcher(authoEdit));
		phoneEdit.addTextChangedListener(new MyTextWatcher(phoneEdit));
		nameEdit.addTextChangedListener(new MyTextWatcher(nameEdit));
		passEdit.addTextChangedListener(new MyTextWatcher(passEdit));
		view.findViewById(R.id.toDeal).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendAut:
			sendAut();
			break;
		case R.id.nextStepBtn:
			doInsertUser();
			break;
		case R.id.toDeal:
			toDeal();
			break;
		default:
			break;
		}	
	}

	/**获取验证码布局的view*/
	public View getView() {
		return view;
	}
	
	/**注册用户*/
	private void doInsertUser(){
		String url = "https://api.stock.example:30555/yfgp/user2/insertUser2.do";
		Map<String,String> params=new HashMap<String,String>();
		userNameStr = nameEdit.getText().toString();
		passStr = passEdit.getText().toString();
		phoneNumStr = phoneEdit.getText().toString();
		// Checks run in order: empty name or password, then length, then phone verification. For
		// example, a 5-character password gets the length message even when the phone is
		// unverified.
		if(!TextUtils.isEmpty(userNameStr)&&(!TextUtils.isEmpty(passStr))){
			if(passStr.length()<6){
				Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				return;
			}else if(!validateRandomNumRight){
				Toast.makeText(context, "手机尚未验证通过，请验证", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Toast.makeText(context, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog appears only after every early return, so no exit path above needs to dismiss
		// it.
		showPD();
		
		params.put("userName", userNameStr);
		params.put("password", passStr);
		// The checks above return when verification failed, so at this point the typed phone is
		// always sent.
		params.put("phone", validateRandomNumRight?phoneNumStr:"");
		params.put("pathway", PublicMethod.getDowndLoadPlat());// 渠道
		
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Status 0 hands the response to toMoreLoginJob, which keeps the dialog up
					// until the follow-up login finishes; any other status shows the server's msg
					// text.
					int status = response.getInt("status");
					switch (status) {
					case 0://用户注册成功
						toMoreLoginJob(response);
						break;
					default:
						Toast.makeText(context, response.getString("msg"), Toast.LENGTH_SHORT).show();
						dimissPD();
						break;
					}
				} catch (JSONException e) {
					dimissPD();
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The two onFailure overloads cover error bodies that parse as JSON and those that
				// do not; both dismiss and show the same toast.
				dimissPD();
				Toast.makeText(context, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dimissPD();
				Toast.makeText(context, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fields are read in sequence and any exception stops the reads. If "tokenType" is missing,
	 * for example, token is kept but tokenType and expireTime stay "", and phoneNumStr keeps its
	 * typed value because it is read last.
	 */
	protected void toMoreLoginJob(JSONObject response) {
		String easemobId = "";
		String easemobPassword = "";
		String userName = "";
		String token = "";
		String tokenType = "";
		String expireTime= "";
		int userId = 0;
		try {
			JSONObject data = response.getJSONObject("data");
			easemobId = data.getString("easemobId");
			easemobPassword = data.getString("easemobPassword");
			userName = data.getString("userName");
			userId = data.getInt("userId");
			token = data.getString("token");
			tokenType = data.getString("tokenType");
			expireTime = data.getString("expiresTime");
			phoneNumStr = data.getString("phone");
		} catch (Exception e) {
		}
		// The token is persisted before the follow-up login, so it stays stored even when that
		// login fails.
		GetTokenByHttp.getInstance(context).writeTokenPreferences(token, tokenType, expireTime);
		// userId is sent as text, so the default 0 becomes "0". Success closes the screen; failure
		// leaves it open and tells the user to log in.
		ChatUtils.getInstance().tryMoreLoginJob(easemobId, easemobPassword, userName, userId + "", "", phoneNumStr, false,
				"", "", new ChatUtils.LoginMoreJobListener() {
					@Override
					public void OnSuccess() {
						dimissPD();
						//关闭界面
						finishActivity();
					}

					@Override
					public void OnFail() {
						dimissPD();
						Toast.makeText(context, "注册成功，请登陆", Toast.LENGTH_SHORT).show();
					}
				}, activity);
	}
	
	private void toDeal() {
		//打开 用户交易条款  界面
		context.startActivity(new Intent(context,DealActivity.class));
	}
	  /**请求验证码*/
	private void sendAut(){
		phoneNumStr = phoneEdit.getText().toString();
		// Exactly 11 characters are required; a 10-digit entry is rejected before the countdown
		// starts.
		if(TextUtils.isEmpty(phoneNumStr)||phoneNumStr.length()!=11){
			Toast.makeText(context, "您的号码长度不对", Toast.LENGTH_SHORT).show();
			return;
		}
		// The countdown starts before the request is sent, so the link stays locked for 30 seconds
		// even if the request fails.
		startCount();
		final Map<String,String> params=new HashMap<String, String>();
		params.put("phone", phoneNumStr);
		// The blocking post runs on the executor thread; parseJson also runs there and only sends
		// handler messages, never touching views.
		ExecutorManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				String json = HttpChatUtil.sendPost("https://api.stock.example:30555/yfgp/user2/sms.do", params);
				parseJson(json);
			}
		});
	}
	
	/**验证随机码*/
	private void validateRandom(){
		String url = "https://api.stock.example:30555/yfgp/user2/vcode.do";
		Map<String,String> params=new HashMap<String,String>();
		// Phone and code are re-read from the fields rather than taken from the watcher copies.
		phoneNumStr = phoneEdit.getText().toString();
		randomStr = authoEdit.getText().toString();
		params.put("phone", phoneNumStr);
		params.put("randomNum", randomStr);
		
		// No failure handler is set; the watchers reset the flag to false before calling here, so
		// a network error leaves it false.
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
				try {
					int status = response.getInt("status");
					switch (status) {
					case 0://验证成功
						validateRandomNumRight = true;
						validate_result.setText("正确");
						break;
					default:
						validateRandomNumRight = false;
						validate_result.setText("失误");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			};
		});

	}
	
	/**关闭本界面*/
	private void finishActivity() {
		activity.finish();
	}

	protected void parseJson(String json) {
		Message msg;
		// sendPost's "TimeOut" result is handled the same as null: both become message 6.
		if (json != null && !json.equals("TimeOut")) {
			JSONObject jb;
			try {
				jb = new JSONObject(json);
				// status is compared as a string. Success sends no message, so the user sees only
				// the countdown.
				if (jb.getString("status").compareTo("0") != 0) {
					msg = new Message();
					msg.what = OPERATION_WRONG;
					msg.obj = jb.getString("msg");
					handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				handler.sendEmptyMessage(6);
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(6);
		}
	}
	
	
	
	/**
	 * The Timer thread only schedules; each tick hops to the UI thread. Trace: the tick at 0 s
	 * shows 30, the tick at 29 s shows 1, and the tick at 30 s finds count 0, restores the link,
	 * cancels the timer and resets count.
	 */
	private void startCount() {
		// While the link is unclickable, sendAut cannot start a second timer over this one.
		autorize.setClickable(false);
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (count > 0) {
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

	/** 界面销毁时停止倒计时 */
	public void stopCount() {
		// timer is null until the first code request.
		if (timer != null) {
			timer.cancel();
		}
	}

	/** 显示等待框 */
	private void showPD() {
		// One dialog is created lazily and reused, with its message reset on each show.
		if (null == pd) {
			pd = new ProgressDialog(context);
		}
		pd.setMessage("正在为您注册");
		pd.show();
	}

	/** 关闭等待框 */
	private void dimissPD() {
		// Any exception from dismissing is swallowed so it cannot escape the network callbacks.
		try {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The handler is static and holds the context weakly, so queued messages do not keep the
	 * screen alive; messages are dropped once the context is collected.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<Context> context;

		public MyHandler(Context context) {
			this.context = new WeakReference<Context>(context);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == OPERATION_WRONG && context.get() != null) {
				Toast.makeText(context.get(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else if ((msg.what == 6) && context.get() != null) {// 网络出错
				Toast.makeText(context.get(), "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * One watcher per field; afterTextChanged switches on the watched view's id to decide which
	 * shared string to update.
	 */
	class MyTextWatcher implements TextWatcher{
		
		private View v;
		public MyTextWatcher(View v) {
			super();
			this.v = v;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		public void afterTextChanged(Editable s) {
			switch (v.getId()) {
			case R.id.authoNum:
				randomStr =s.toString();
				if(randomStr.length()==AUTHONUMLENGTH){//4位验证码
					validateRandomNumRight = false;
					// phoneNumStr was last set by the phone watcher or sendAut, so a code typed
					// before an 11-digit phone only shows a toast.
					if(TextUtils.isEmpty(phoneNumStr)||phoneNumStr.length()!= 11){
						Toast.makeText(context, "输入完整手机号码，才能绑定手机", Toast.LENGTH_SHORT).show();
					}else{
						inputedRandomNum = true;
						validateRandom();
					}
				}
				break;
			case R.id.phone:
				phoneNumStr = s.toString();
				// Any phone edit invalidates verification; if a 4-character code is already
				// present, the check runs again for the new number.
				validateRandomNumRight = false;
				if(randomStr.length()==AUTHONUMLENGTH&&!TextUtils.isEmpty(phoneNumStr)&&phoneNumStr.length()==11){
					inputedRandomNum = true;
					validateRandom();
				}
				break;
			case R.id.user_name:
				userNameStr = s.toString();
				break;
			case R.id.pass_edittext:
				passStr = s.toString();
				break;
			default:
				break;
			}
			
			//判断下一步按钮的可用性
			if(!TextUtils.isEmpty(userNameStr)&&!TextUtils.isEmpty(passStr)){
				nextStepBtn.setEnabled(true);
				nextStepBtn.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				nextStepBtn.setEnabled(false);
				nextStepBtn.setTextColor(context.getResources().getColor(R.color.dark_white));
			}
		}
	}

}
