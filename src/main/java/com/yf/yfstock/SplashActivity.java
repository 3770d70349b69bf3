/*
 * Launch screen that sends the user on to the next screen. startActivity runs on each resume. If
 * the saved splash flag is set, it goes straight to MainActivity. Otherwise it waits one second,
 * then opens GuideActivity when the guide flag is set, or MainActivity when it is not, and saves
 * the splash flag only in the MainActivity case. Back is disabled so the user cannot leave during
 * the delay.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;

/**
 * 启动页
 * 
 *
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ShareSDK.initSDK(this);
	}

	private void startActivity() {
		// The splash flag is saved only by the MainActivity branch below, so going through the
		// guide leaves the one-second delay in place for the next launch.
		if (AppSharedPreference.getInstance().getSplash()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else { // 第一次进入，显示splash页
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AppSharedPreference.getInstance().getGuide()) {
						startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					} else {
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						AppSharedPreference.getInstance().saveSplash(true);
					}
					finish();
				}
			}, 1000);

		}
	}

	/**
	 * Left empty so that back does nothing while the screen waits to move on.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
		startActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

}
