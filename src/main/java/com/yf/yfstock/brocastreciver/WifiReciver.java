/*
 * Receives Wi-Fi network state broadcasts. Whenever the attached network info reports a connected
 * state, it posts SimpleEventBean.OnWifiConnected on the default EventBus.
 */
package com.yf.yfstock.brocastreciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

/**
 * WiFi 状态广播：连上 WiFi 时发出 SimpleEventBean.OnWifiConnected
 */
public class WifiReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered to this receiver is ignored.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// The extra can be missing, so it is checked for null. Connecting or disconnecting
			// states post nothing, and each broadcast that reports a connected state posts again.
			if (info != null && info.isConnected()) {
				EventBus.getDefault().post(SimpleEventBean.OnWifiConnected);
			}
		}
	}
}
