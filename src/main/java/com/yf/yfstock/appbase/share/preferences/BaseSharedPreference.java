/*
 * Gives subclasses typed read and write access to one private preferences file named
 * app_preference. Each read takes the value to return when the key was never saved.
 * DemoApplication.applicationContext must be set before any subclass is constructed.
 */
package com.yf.yfstock.appbase.share.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chatuidemo.DemoApplication;

/**
 * SharedPreferences 的基本读写；读取时第二个参数是没有保存过时的返回值
 */
public class BaseSharedPreference {
	private static final String PREFERENCE_NAME = "app_preference";
	private SharedPreferences mPreferences;

	protected BaseSharedPreference() {
		mPreferences = DemoApplication.applicationContext.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	protected boolean getBaseData(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	protected int getBaseData(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	protected String getBaseData(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	protected void saveBaseData(String key, boolean value) {
		// commit writes to disk synchronously, so each save blocks the calling thread until it is
		// stored.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	protected void saveBaseData(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	protected void saveBaseData(String key, Integer value) {
		// Unboxes the value, so a null Integer throws NullPointerException instead of being saved.
		saveBaseData(key, value.intValue());
	}

	protected void saveBaseData(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
