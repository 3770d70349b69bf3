// Stand-in for the Mob tools UI handler: hands a message to the given callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	private static Handler handler;

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return mainHandler().post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = Message.obtain();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	private static synchronized Handler mainHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
