/*
 * Vibrates and plays the default notification sound, no more than once in any 1000 ms window.
 * lastNotifiyTime is the only state and is shared across calls.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

/**
 * 新消息、好友通知到来时振动并响提示音（两次提醒至少间隔一秒）
 */
public class HXNotifier {
	private static final long MIN_INTERVAL = 1000;

	protected Context appContext;
	private long lastNotifiyTime;

	public HXNotifier(Context context) {
		appContext = context;
	}

	/** 收到新消息 */
	public void onNewMsg(EMMessage message) {
		viberateAndPlayTone(message);
	}

	/** 振动并响铃；message 为 null 时是好友/群通知 */
	public void viberateAndPlayTone(EMMessage message) {
		// lastNotifiyTime starts at 0, so the first call goes through. Any call within a second of
		// the last sound that played returns silently and does not restart the window.
		if (System.currentTimeMillis() - lastNotifiyTime < MIN_INTERVAL)
			return;
		lastNotifiyTime = System.currentTimeMillis();
		Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(appContext, uri);
		if (ringtone != null)
			ringtone.play();
	}
}
