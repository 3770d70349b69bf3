/*
 * Login panel inflated from a layout for an Activity host; the constructor requires an Activity
 * because it casts the context. A login click validates the input, shows a progress dialog and
 * posts the credentials on a background executor. parse stores the returned account fields and
 * token; on success, tryLoginMob hands them to ChatUtils, whose success callback dismisses the
 * dialog and syncs optional stocks. The forget link opens the password reset screen.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.yf.yfstock.friends.OptionalStockSync;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPageView implements View.OnClickListener{
	private View view;

	Button loginBtn;
	EditText usernameEditText, passwordEditText;

	String currentUsername, currentPassword;
	ProgressDialog pd;

	private Context context;
	private Activity activity;

	public LoginPageView(Context context) {
		this.context = context;
		// The activity is needed for runOnUiThread and startActivity; a non-Activity context fails
		// this cast.
		this.activity = (Activity) context;
		initView();
	}

	// 初始化控件
	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.view_login_page,null);
		usernameEditText = (EditText) view.findViewById(R.id.username);
		passwordEditText = (EditText) view.findViewById(R.id.password);
		loginBtn = (Button) view.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		view.findViewById(R.id.forget).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any exception from the handlers shows a network toast and reinitializes ShareSDK instead
		// of propagating.
		try {
			switch (v.getId()) {
			case R.id.forget:
				forget();
				break;
			case R.id.loginBtn:
				login();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ToastUtils.showToast("网络出错，请稍后重试");
			ShareSDK.initSDK(context);
		}
	}

	private void login() {
		// Checks run in order: network, empty username, then empty password. Each failure toasts
		// and returns before the dialog shows.
		PublicMethod.putAwaySoftKeyboard(context, usernameEditText);
		if (!CommonUtils.isNetWorkConnected(context)) {
			ToastUtils.showToast("网络问题");
			return;
		}
		currentUsername = usernameEditText.getText().toString().trim();
		currentPassword = passwordEditText.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			ToastUtils.showToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			ToastUtils.showToast("密码不能为空！");
			return;
		}
		showPD();
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = "https://stock-api.example:30555/yfgp/user2/login2.do";
				Map<String, String> params = new HashMap<String, String>();
				params.put("loginName", currentUsername);
				params.put("password", currentPassword);
				// json stays null if sendPost throws, and parse treats that like an empty
				// response.
				String json = null;
				try {
					json = HttpChatUtil.sendPost(url, params);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// parse runs on this background thread, so its toasts go through runOnUiThread.
				// tryLoginMob only runs after parse has filled the account fields.
				boolean tryLogin = parse(json);
				if (!tryLogin) {
					dimissPD();
					return;
				}
				tryLoginMob();
			}
		});
	}

	/**
	 * 登录环信
	 */
	private void tryLoginMob() {
		ChatUtils
				.getInstance()
				.tryMoreLoginJob(eName, ePass, yfUserName, id, headUrl, phone,
						hasPayPass, goldAccountId, integralId,
						new ChatUtils.LoginMoreJobListener() {
							@Override
							public void OnSuccess() {
								dimissPD();
								finishActivity();
							}

							@Override
							public void OnFail() {
								dimissPD();
							}
						}, activity);
	}

	/**
	 * Filled by parse and read by tryLoginMob; they hold values only after parse returned true.
	 */
	private String eName;
	private String ePass;
	private String id;
	private String headUrl;
	private String yfUserName;
	private String phone;
	private boolean hasPayPass = false;
	private String integralId;
	private String goldAccountId;

	/**
	 * Returns false on an empty or "TimeOut" response, a non-zero status, or a missing field,
	 * toasting in each case. On status 0 the token, type and expiry are written through
	 * GetTokenByHttp before the remaining fields are read.
	 */
	public boolean parse(String json) {
		if (TextUtils.isEmpty(json) || json.equals("TimeOut")) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast("网络异常");
				}
			});
			return false;
		}
		try {
			JSONObject object = new JSONObject(json);
			int status = object.getInt("status");
			if (status == 0) {
				JSONObject data = object.getJSONObject("data");
				eName = data.getString("easemobId").toLowerCase();
				ePass = data.getString("easemobPassword");
				id = data.getString("userId");
				GetTokenByHttp tokenUtil = GetTokenByHttp.getInstance(context);
				String token = data.getString("token");
				String tokenType = data.getString("tokenType");
				String expireTime = data.getString("expiresTime");
				tokenUtil.writeTokenPreferences(token, tokenType, expireTime);
				headUrl = data.getString("head_image");
				yfUserName = data.getString("userName");
				integralId = data.getString("integralId");
				goldAccountId = data.getString("accountId");
				phone = data.getString("phone");
				// A JSON null read with getString yields the text "null", which is replaced by an
				// empty phone.
				if (phone.equals("null"))
					phone = "";
				// Only the exact value "Y" counts as having a payment password.
				hasPayPass = ((data.getString("cashAccountPwd")).equals("Y")) ? true
						: false;
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast("用户名或密码错误");
					}
				});
				return false;
			}
		} catch (JSONException e) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showToast("网络异常");
				}
			});
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 登录后同步自选股（对话框模式1），同步结束时关闭登录页
	private void finishActivity() {
		new OptionalStockSync(activity).setDialogMode(1).selectSyncStockMode();
	}

	/**
	 * 忘记密码
	 */
	private void forget() {
		activity.startActivity(new Intent(context, ForgetPassActivity.class));
	}

	/**
	 * Does nothing when the dialog was never created or is hidden, and swallows any exception from
	 * dismiss.
	 */
	private void dimissPD() {
		try {
			if (null != pd && pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * 显示pd
	 */
	private void showPD() {
		// The dialog is created once and reused, and it is not shown while the activity is
		// finishing.
		try {
			if (null == pd) {
				pd = new ProgressDialog(context);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(context.getString(R.string.Is_landing));
			}
			if (null != pd && !activity.isFinishing())
				pd.show();
		} catch (Exception e) {

		}

	}
}
