/*
 * Hosts the login and registration screen and runs third-party login through WeChat, Sina Weibo or
 * QZone. A login button hands a platform to authorize, which either reuses an account the platform
 * already stores or asks the SDK for user info; SDK callbacks are forwarded through UIHandler into
 * handleMessage. thirdPartLogin then posts the account to the server, parse copies the returned
 * credentials and token into fields, and tryLoginMob uses those fields to finish the chat login
 * and close the screen. The progress dialog shown at the start is dismissed on the cancel, error,
 * failure and success paths, and the screen also closes on a LoginSucc event or a login-success
 * broadcast.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chatuidemo.Constant;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegistActivity extends Activity implements PlatformActionListener, Handler.Callback {

	/**
	 * Starts the screen from any Context. NEW_TASK lets a non-Activity caller start it, and
	 * EXCLUDE_FROM_RECENTS keeps it out of the recents list.
	 */
	public static void actionStart(Context context) {
		Intent starter = new Intent(context, LoginRegistActivity.class);
		starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(starter);
	}

	Activity context;
	AddViewManager addViewManager;
	private RelativeLayout container;
	private ImageView registTag,loginTag;
	private RelativeLayout login_btn,regist_btn;
	ProgressDialog pd;
	String currentPassword, currentUsername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_login_regist);
		context = this;
		// This registration must be paired with the unregister in onDestroy; onEventMainThread
		// receives SimpleEventBean only while this activity is registered.
		EventBus.getDefault().register(this);
		initView();
		// Broadcasts with this action and an int extra "msg" can close the screen. The same
		// instance is kept in the receiver field because onDestroy must unregister exactly this
		// object.
		receiver=new LoginReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.intent.action.LOGIN_RECIVER");
		registerReceiver(receiver, intentFilter);

		//弹出的进度条初始化
		pd = new ProgressDialog(context);
		// The dialog is built once and reused by showPD and dimissPD. Touches outside it cannot
		// dismiss it, so only the code paths below close it.
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(context.getString(R.string.Is_landing));
	}

	private void initView() {
		registTag = (ImageView) findViewById(R.id.regist_tag);
		loginTag = (ImageView) findViewById(R.id.login_tag);
		login_btn = (RelativeLayout) findViewById(R.id.login_btn);
		regist_btn = (RelativeLayout) findViewById(R.id.regist_btn);
		container = (RelativeLayout) findViewById(R.id.body_container);
		// AddViewManager swaps the login and registration forms inside body_container. The login
		// form is shown first, which matches the tab state set by toLoginPage.
		addViewManager = new AddViewManager(context,container);
		addViewManager.showPageLogin();
	}
	
	/**
	 * Takes a View so it can act as a click handler. It marks the register tab selected and the
	 * login tab unselected before showing the registration form; toLoginPage does the reverse.
	 */
	public void toRegistPage(View v){
		loginTag.setVisibility(View.INVISIBLE);
		registTag.setVisibility(View.VISIBLE);
		regist_btn.setBackgroundColor(getResources().getColor(R.color.login_regist_selected_apha));
		login_btn.setBackgroundColor(getResources().getColor(R.color.login_regist_unselected_apha));
		addViewManager.showPageRegist();
	}
	
	public void toLoginPage(View v){
		loginTag.setVisibility(View.VISIBLE);
		registTag.setVisibility(View.INVISIBLE);
		regist_btn.setBackgroundColor(getResources().getColor(R.color.login_regist_unselected_apha));
		login_btn.setBackgroundColor(getResources().getColor(R.color.login_regist_selected_apha));
		addViewManager.showPageLogin();
	}
	
	public void back(View v){
		finish();
	}
	
	public void onEventMainThread(SimpleEventBean event) {
		// Any other SimpleEventBean value is ignored.
		if(event==SimpleEventBean.LoginSucc)
			finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录页面");
		   MobclickAgent.onPause(this);
		   MobileClickAgent.onPause(this);
		   super.onPause();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Both calls undo the registrations made in onCreate. unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		EventBus.getDefault().unregister(this);
		unregisterReceiver(receiver);
		addViewManager.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * Any exception while creating or authorizing the platform becomes a network-error toast. The
	 * three login methods differ only in the platform they pass.
	 */
	public void loginByWechat(View view){
		try {
			Wechat wechat=new Wechat(context);
			authorize(wechat);
		} catch (Exception e) {
			ToastUtils.showToast("网络出错，稍后重试");
		}

	}
	public void loginBySina(View view){
		try {
			SinaWeibo sinaWeibo=new SinaWeibo(context);
			authorize(sinaWeibo);
		} catch (Exception e) {
			ToastUtils.showToast("网络出错，稍后重试");
		}
	}
	public void loginByQQ(View view){
		try {
			QZone qzone=new QZone(context);
			authorize(qzone);
		} catch (Exception e) {
			ToastUtils.showToast("网络出错，稍后重试");
		}
	}
	/**
	 * Calls showPD first, then takes one of two paths. If the platform already holds a valid
	 * authorization with a non-empty user id, the id, icon and name from its database go straight
	 * to thirdPartLogin. Otherwise this activity becomes the listener, and showUser(null) asks the
	 * SDK for the current user's info; the result arrives in onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		showPD();
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(Constant.MSG_USERID_FOUND, this);
				getImformation(plat.getName(), userId, null);
				String id=plat.getDb().getUserId();
				String head_icon=plat.getDb().getUserIcon();
				String id_name=plat.getDb().getUserName();
				thirdPartLogin(id,plat.getName(),head_icon,id_name);
				// Returning here keeps the stored-account path from also starting a new user-info
				// request below.
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}
	/**
	 * Posts a MSG_LOGIN message carrying only the platform name to handleMessage through
	 * UIHandler.
	 */
	private void getImformation(String name, String id,
			HashMap<String, Object> res) {
		Message msg = Message.obtain();
		msg.what = Constant.MSG_LOGIN;
		msg.obj = name;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Only cancels of the user-info request are reported; cancels of other actions are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(Constant.MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Instead of logging in here, the platform is posted through UIHandler. handleMessage then
		// reads its stored account and calls thirdPartLogin.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = Constant.MSG_AUTH_COMPLETE;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
			getImformation(platform.getName(), platform.getDb().getUserId(), res);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(Constant.MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Handles messages posted through UIHandler. Cancel and error show a toast and close the
	 * dialog. MSG_AUTH_COMPLETE reads the id, icon and name from the platform database and starts
	 * the server login. Other message codes match no case.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = null;
		switch (msg.what) {
		case Constant.MSG_AUTH_CANCEL: {
			Toast.makeText(context, "验证取消", Toast.LENGTH_SHORT).show();
			dimissPD();
		}
			break;
		case Constant.MSG_AUTH_ERROR: {
			Toast.makeText(context, "验证错误", Toast.LENGTH_SHORT).show();
			dimissPD();
		}
			break;
		case Constant.MSG_AUTH_COMPLETE: {
			plat = (Platform) msg.obj;
			String id=plat.getDb().getUserId();
			String head_icon=plat.getDb().getUserIcon();
			String id_name=plat.getDb().getUserName();
			thirdPartLogin(id,plat.getName(),head_icon,id_name);
		}
			break;
		}
		return false;
	}
	private static final String SUPER_USER_LOGIN_URL="https://stock-api.example:30555/yfgp/DSFlogin/login.do";
	/**
	 * Posts the third-party account to the server. type is 微信 for Wechat, 微博 for SinaWeibo and QQ
	 * for any other platform name, so QZone falls into the last branch. Status 0 parses the
	 * credentials and, if parse succeeds, starts the chat login. Status 26 sends the user to
	 * ThirdSetNameActivity with the returned userId. Any other status shows a failure toast.
	 */
	public void thirdPartLogin(String third_id,String plat_name,String head_url,String id_name){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("thirdAccountId",third_id);
		params.put("headImage",head_url);
		params.put("thirdAccountName",id_name);
		params.put("pathway", PublicMethod.getDowndLoadPlat());
		if(plat_name.equals(Wechat.NAME)){
			params.put("type","微信");
		}else if(plat_name.equals(SinaWeibo.NAME)){
			params.put("type","微博");
		}else{

			params.put("type", "QQ");
		}
		HttpChatUtil.AsncPostObject(SUPER_USER_LOGIN_URL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Java matches case labels by value, so status 26 still reaches its case even
					// though it is written after default.
					switch (response.getInt("status")){
						case 0:
							// parse fills eName, ePass and the other fields that tryLoginMob
							// reads, so it must run and succeed first.
							if (parse(response.toString()))
								tryLoginMob();
							else
								dimissPD();
							break;
						default:
							dimissPD();
							Toast.makeText(context,"操作失败，稍后重试",Toast.LENGTH_SHORT).show();
							break;
						case 26:
							// the third-party account still needs a user name
							dimissPD();
							int userId=response.getJSONObject("data").getInt("userId");
							ThirdSetNameActivity.actionStart(context,userId);
							break;
					}
				} catch (JSONException e) {
					// A missing status, or a missing data.userId on status 26, ends here. The
					// dialog closes and no toast is shown.
					dimissPD();
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Each failure overload only closes the dialog; no message is shown to the user.
				dimissPD();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				dimissPD();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dimissPD();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});

	}
	private void dimissPD(){

		// Checks both null and isShowing, so any of the many failure paths can call it even after
		// the dialog has already closed.
		if (pd != null && pd.isShowing()) {

			pd.dismiss();
		}
	}
	/**
	 * Filled by parse from the server's data object and read by tryLoginMob.
	 */
	private String eName, ePass, id, phone, headUrl, yfUserName,integralId,goldAccountId;

	private boolean hasPayPass=false;
	public class LoginReceiver extends BroadcastReceiver{
		private static final String TAG="NormalBroadcast";
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0. Only a value equal to Constant.ACTION_LOGIN_SUCC acts;
			// all others are ignored.
			int msg=intent.getIntExtra("msg", 0);
			switch (msg) {
			case Constant.ACTION_LOGIN_SUCC:
				finish();
				break;
			default:
				break;
			}
		}
	}
	LoginReceiver receiver;
	/**
	 * Returns true only when json is an object with status 0 and a data object holding every key
	 * read below. An empty string, the literal "TimeOut", a nonzero status or a missing key
	 * returns false after posting a toast. The toasts go through runOnUiThread, so this method can
	 * be called off the UI thread.
	 */
	public boolean parse(String json) {
		boolean isSuc = true;
		if (TextUtils.isEmpty(json) || json.equals("TimeOut")) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			isSuc = false;
		} else {

			try {
				JSONObject object = new JSONObject(json);
				int status = object.getInt("status");
				if (status == 0) {
					JSONObject data = object.getJSONObject("data");
					// The chat id is lowercased, so "AbC" is stored as "abc".
					eName = data.getString("easemobId").toLowerCase();
					ePass = data.getString("easemobPassword");
					id = data.getString("userId");
					GetTokenByHttp tokenUtil=GetTokenByHttp.getInstance(context);
					String token=data.getString("token");
					String tokenType=data.getString("tokenType");
					String expireTime=data.getString("expiresTime");
					// The token, token type and expiry are saved through GetTokenByHttp before the
					// remaining fields are read.
					tokenUtil.writeTokenPreferences(token,tokenType,expireTime);
					headUrl = data.getString("head_image");
					yfUserName = data.getString("userName");
					integralId=data.getString("integralId");
					goldAccountId=data.getString("accountId");
					phone = data.getString("phone");
					// getString returns a JSON null as the text "null"; that value becomes an
					// empty phone.
					if (phone.equals("null"))
						phone = "";
					// hasPayPass is true only for exactly "Y"; "y" or "N" gives false.
					hasPayPass = data.getString("cashAccountPwd").equals("Y");
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}
					});
					isSuc = false;
				}
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
				isSuc = false;
			}

		}
		return isSuc;
	}
	/**
	 * Passes the fields filled by parse to ChatUtils for the chat login and its follow-up jobs. On
	 * success it closes the dialog, calls asyncBundlingStatus, clears the logged-out flag and
	 * finishes. On failure it only closes the dialog, so the user stays on this screen.
	 */
	private void tryLoginMob() {
		ChatUtils.getInstance().tryMoreLoginJob(eName, ePass,yfUserName,id,headUrl,phone,hasPayPass,goldAccountId,integralId, new ChatUtils.LoginMoreJobListener() {

			@Override
			public void OnSuccess() {
				dimissPD();
				AccountUtil.asyncBundlingStatus();
				AccountUtil.setLastUserLogoutStauts(false);
				finish();
			}

			@Override
			public void OnFail() {
				dimissPD();
			}
		},context);
	}
	@Override
	protected void onResume() {
		MobileClickAgent.onResume(this);
		super.onResume();
	}
	/**
	 * An exception from show is printed here, so it does not reach the catch in loginByWechat and
	 * its siblings. Authorization therefore continues even if the dialog cannot be shown.
	 */
	private void showPD(){
		try {
			pd.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
