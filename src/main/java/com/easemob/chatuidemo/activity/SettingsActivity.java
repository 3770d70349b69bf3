/*
 * Shows the current account name and handles logout. A progress dialog covers the chat logout, and
 * on success the screen records the logout, asks the main screen to return to its first tab, posts
 * ClosePc on the event bus and finishes with RESULT_OK.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.yf.yfstock.MainActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置：显示当前账号，退出登录（退出聊天服务器，关闭个人中心，回到首页）
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_settings);
		((TextView) findViewById(R.id.settings_account)).setText(AccountUtil.getName());
	}

	public void back(View view) {
		finish();
	}

	public void logout(View view) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.chat_logging_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Callback work is moved onto the UI thread because it touches the dialog and the
				// activity.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						AccountUtil.setLastUserLogoutStauts(true);
						// 首页回到第一个标签，个人中心关闭
						MainActivity.backToFirstTab = true;
						EventBus.getDefault().post(SimpleEventBean.ClosePc);
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				// On failure only the dialog goes away; the screen stays open and no flags or
				// events are set.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
