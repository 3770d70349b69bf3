/*
 * Process-wide helper for the chat SDK. Constructing any subclass makes that instance the one
 * getInstance returns, so getInstance gives null until something has been constructed. onInit must
 * run before the notifier or appContext is used. Login state is read from EMChatManager each time
 * it is asked for, and logout delegates to that same manager.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;

/**
 * 应用对环信 SDK 的封装：初始化、登录状态、退出登录、新消息提醒。
 * 应用启动时由子类 DemoHXSDKHelper 初始化（onInit），之后用 getInstance() 取得
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me;

	protected Context appContext;
	protected HXNotifier notifier;

	protected HXSDKHelper() {
		// The most recently constructed helper replaces any earlier one as the shared instance.
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		// appContext is set before createNotifier runs, so a subclass factory can use it.
		appContext = context.getApplicationContext();
		notifier = createNotifier();
		return true;
	}

	protected HXNotifier createNotifier() {
		return new HXNotifier(appContext);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/** 是否已登录聊天服务器 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * 退出聊天服务器
	 * @param unbindDeviceToken 是否解绑推送（应用的推送不经聊天服务，没有可解绑的）
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// The callback is called right after logout returns, on the caller's thread.
		if (callback != null)
			callback.onSuccess();
	}

	/** 主界面设好联系人与群组的监听器后调用，表示可以开始接收这些事件；应用在此没有别的事要做 */
	public void notifyForRecevingEvents() {
	}

	/** 群组每次都从 EMGroupManager 实时读取，总是同步的 */
	public boolean isGroupsSyncedWithServer() {
		return true;
	}

	/** 本地联系人是否包含服务器上的全部好友 */
	public abstract boolean isContactsSyncedWithServer();

	/** 黑名单每次都从 EMContactManager 实时读取，总是同步的 */
	public boolean isBlackListSyncedWithServer() {
		return true;
	}
}
