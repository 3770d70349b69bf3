/*
 * Lets a user who signed in through a third-party login choose a nickname. submit checks that the
 * name is not empty, hides the keyboard, shows a progress dialog and runs SetDateTask, which posts
 * the user id and name to the server. On status 0 the task stores the returned token and hands the
 * account and chat credentials to ChatUtils.tryMoreLoginJob. That job's success posts LoginSucc,
 * which onEventMainThread receives to close the dialog and the screen. Other statuses only show a
 * message.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录，设置用户昵称
 */
public class ThirdSetNameActivity extends Activity {

	/**
	 * Shown from submit until the request ends; with status 0 it stays up until the login job
	 * succeeds or fails.
	 */
	ProgressDialog pd;
	static public void actionStart(Context context,int userId) {
		context.startActivity(new Intent(context, ThirdSetNameActivity.class).putExtra("userId", userId));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_thirdset_name);
		super.onCreate(savedInstanceState);
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后");
		// Registered so that LoginSucc, posted from the login callback, reaches onEventMainThread;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	public void submit(View v) {
		EditText text = (EditText) findViewById(R.id.newName);
		String newName = text.getText().toString();
		if (TextUtils.isEmpty(newName)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		PublicMethod.putAwaySoftKeyboard(this, text);
		pd.show();
		new SetDateTask(this, newName).execute();
	}

	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.LoginSucc) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			finish();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * An inner, non-static task: doInBackground reads the activity's intent and onPostExecute uses
	 * its pd. The WeakReference only decides whether the result is handled at all.
	 */
	class SetDateTask extends AsyncTask<Void, Void, String> {
		WeakReference<Context> weakReference;
		String newName;

		public SetDateTask(Context context, String newName) {
			weakReference = new WeakReference<Context>(context);
			this.newName = newName;
		}

		@Override
		protected String doInBackground(Void... param) {
			String baseUrl = "https://api.example:30555/yfgp/DSFlogin/setname.do";
			Map<String, String> params = new HashMap<String, String>();
			// The id comes from the extra set by actionStart; 0 is sent if that extra is missing.
			int userId = getIntent().getIntExtra("userId", 0);
			params.put("userId", userId+"");
			params.put("userName", newName);
			return HttpChatUtil.sendPost(baseUrl, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (weakReference.get() != null) {
				try {
					// HttpChatUtil returns null or "TimeOut" when there is no usable reply.
					if (result == null || result.equals("TimeOut")) {
						pd.dismiss();
						Toast.makeText(weakReference.get(), "抱歉，服务器出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
						return;
					}
					JSONObject object = new JSONObject(result);
					int status = object.getInt("status");
					// Every non-zero status closes the dialog here; for status 0 it stays up until
					// the login job reports back.
					if (status != 0) {
						pd.dismiss();
					}
					if (status == 0) {
						JSONObject data = object.getJSONObject("data");
						String tokenType = data.getString("tokenType");
						String expireTime = data.getString("expiresTime");
						String token = data.getString("token");
						// The new token is stored in preferences before the chat login starts.
						GetTokenByHttp.getInstance(
								DemoApplication.getInstance().getApplicationContext()).writeTokenPreferences(token, tokenType,
										expireTime);

						String eName = data.getString("easemobId");
						String ePass = data.getString("easemobPassword");

						String yName = data.getString("userName");
						String yId = data.getString("userId");
						String icon = data.getString("head_image");
						String phone = data.getString("phone");
						// The server can send the text "null" for a missing phone number, which
						// becomes an empty string here.
						if(phone.equals("null")) {
							phone = "";
						}
						// Only the exact value "Y" marks that a cash account password is set.
						boolean sign = data.getString("cashAccountPwd").equals("Y");
						ChatUtils.getInstance().tryMoreLoginJob(eName, ePass, yName, yId, icon, phone, sign, "", "", 
								new ChatUtils.LoginMoreJobListener() {
									
									@Override
									public void OnSuccess() {
										EventBus.getDefault().post(SimpleEventBean.LoginSucc);
									}
									
									@Override
									public void OnFail() {
										pd.dismiss();
									}
								}, ((ThirdSetNameActivity)weakReference.get()));
					} else if (status == 26) {
						Toast.makeText(YFApplication.getInstance().getApplicationContext(), "该用户名已经存在，请重新输入", Toast.LENGTH_SHORT).show();
					} else if (status == 27) {
						// Status 27 refreshes the token as well as warning the user.
						GetTokenByHttp.getInstance(YFApplication.getInstance().getApplicationContext())
								.updateToken();
						Toast.makeText(ThirdSetNameActivity.this, "该用户名包含敏感词", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(YFApplication.getInstance().getApplicationContext(), "抱歉，网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}

				super.onPostExecute(result);
			}

		}
	}
}
