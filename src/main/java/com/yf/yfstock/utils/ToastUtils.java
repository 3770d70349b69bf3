/*
 * Shows one reusable Toast from any thread.
 */
package com.yf.yfstock.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.easemob.chatuidemo.DemoApplication;

/**
 * 全局 Toast，用应用的 Context，可在任意线程调用
 */
public class ToastUtils {
	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final String text) {
		// Off the main thread the call is posted to the main looper and rerun there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(text);
				}
			});
			return;
		}
		if (mToast == null) {
			// Reusing one Toast replaces its text instead of queueing toasts.
			mToast = Toast.makeText(DemoApplication.applicationContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
