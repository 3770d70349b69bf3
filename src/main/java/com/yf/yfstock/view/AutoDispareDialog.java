/*
 * Dialog that dismisses itself 2 seconds after each show.
 */
package com.yf.yfstock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 显示后自动消失的对话框(当作自定义样式的 Toast 用)
 */
public class AutoDispareDialog extends Dialog {

	private static final long SHOW_TIME = 2000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mDismissTask = new Runnable() {
		@Override
		public void run() {
			// The user may already have closed it.
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public AutoDispareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
		// Removing the pending task first restarts the countdown when show is called again while
		// visible.
		mHandler.removeCallbacks(mDismissTask);
		mHandler.postDelayed(mDismissTask, SHOW_TIME);
	}
}
