/*
 * Application entry point. It publishes itself through static fields, sets up the image loader,
 * and then builds the chat helper, which registers itself as the HXSDKHelper singleton during
 * construction.
 */
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;

import com.yf.yfstock.utils.ImageLoaderHelper;

public class DemoApplication extends Application {

	public static Context applicationContext;
	private static DemoApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		ImageLoaderHelper.initImageLoader(this);
		// 环信 SDK 初始化（DemoHXSDKHelper.onInit）放在这里
		new DemoHXSDKHelper().onInit(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}
}
