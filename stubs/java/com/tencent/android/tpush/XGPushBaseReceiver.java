// Stand-in for the XG push SDK's base receiver. There is no push service: a message is delivered
// by sending this receiver an intent whose extras hold it ("content", optional "title" and
// "custom_content"); onReceive hands it to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra(EXTRA_CONTENT);
		if (content != null) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE), content,
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
