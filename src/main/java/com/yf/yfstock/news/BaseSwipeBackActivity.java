/*
 * Registers the activity with the default EventBus once it is created, and unregisters it before
 * teardown.
 */
package com.yf.yfstock.news;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * 右滑返回的Activity，并在创建时注册 EventBus、销毁时注销：
 * 子类只需写 onEvent* 方法即可收到事件。
 */
public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With this EventBus, a subclass that has no onEvent method makes this call throw.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
