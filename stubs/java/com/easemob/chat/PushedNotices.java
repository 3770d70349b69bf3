// Stand-in for the chat SDK: the notices that a manager of the in-memory chat service pushes to its users (EMContactManager,
// EMGroupManager). Each is held for its user and posted to the main thread once he is the current user and the manager has
// a listener (at once if so, otherwise when he logs in or the listener is set).
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class PushedNotices {
	/** 用户不在线（或未设监听器）时待通知的事件 */
	private final Map<String, List<Runnable>> pending = new ConcurrentHashMap<String, List<Runnable>>();

	/** 管理器已设监听器 */
	abstract boolean listening();

	/** map 中 key 的列表，没有则新建 */
	static <T> List<T> listIn(Map<String, List<T>> map, String key) {
		List<T> list = map.get(key);
		if (list == null) {
			list = new CopyOnWriteArrayList<T>();
			map.put(key, list);
		}
		return list;
	}

	/** 通知某用户：是当前用户且已设监听器时立即通知，否则等他登录 */
	void post(String user, Runnable r) {
		listIn(pending, user).add(r);
		flush();
	}

	/** 当前用户待收的通知投递到主线程（如同聊天服务推来的通知） */
	void flush() {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null || !listening())
			return;
		List<Runnable> list = pending.remove(me);
		if (list != null) {
			Handler main = new Handler(Looper.getMainLooper());
			for (Runnable r : list) {
				main.post(r);
			}
		}
	}
}
