/*
 * Reports whether the device has an active, available network connection, using the application
 * context.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chatuidemo.DemoApplication;

public class NetWorkUtils {

	public static boolean isNetworkAvailable(){
	        ConnectivityManager manager = (ConnectivityManager) DemoApplication.getInstance().getApplicationContext()
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = manager.getActiveNetworkInfo();
	        // No active network gives false; otherwise NetworkInfo.isAvailable decides.
	        if (info != null)
	        	return info.isAvailable();
	        else
	        	return false;
	}
}
