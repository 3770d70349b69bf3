/*
 * Static helpers for portfolio-related local data. Subscription flags live in SharedPreferences.
 * The chosen start and end dates and the cached holiday data go through the shared CacheUtil
 * files, and the holiday string returned here feeds DateUtil's trading-day search. It also writes
 * stock news text files under a cache subfolder and deletes file trees recursively.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.chatuidemo.DemoApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 组合相关的本地数据：订阅状态、组合资产、创建组合时选的日期、休市日、个股资讯正文文件
 */
public class CombineUtil {
	private static final String KEY_START_DATE = "combine_start_date";
	private static final String KEY_END_DATE = "combine_end_date";
	/** MarketService 缓存的休市信息 */
	private static final String KEY_HOLIDAY = "market_fragment_193";

	private static CacheUtil cache() {
		return CacheUtil.getInstance();
	}

	/** 订阅状态存在 "yf" 里，键 gid，已订阅为 gid，未订阅为 0 */
	private static SharedPreferences subPrefs() {
		return DemoApplication.applicationContext.getSharedPreferences("yf", Context.MODE_PRIVATE);
	}

	/** 记下已订阅 */
	public static void addSub(int gid) {
		// The key is the id as text and the value is the id itself; addSub(42) stores "42"→42, and
		// isSub(42) then returns 42. commit() writes before it returns.
		subPrefs().edit().putInt(gid + "", gid).commit();
	}

	/** 取消订阅 */
	public static void cancelSub(int gid) {
		// Writes 0 instead of removing the key; isSub reads 0 the same as never subscribed.
		subPrefs().edit().putInt(gid + "", 0).commit();
	}

	/** 已订阅返回 gid，否则返回 0 */
	public static int isSub(int gid) {
		return subPrefs().getInt(gid + "", 0);
	}

	/** 两个组合状态相同返回 1，否则 0 */
	public static int compareDel(int del1, int del2) {
		return del1 == del2 ? 1 : 0;
	}

	public static void saveDatas(String key, String value) {
		cache().putString(key, value);
	}

	public static String getDatas(String key) {
		return cache().getString(key);
	}

	/** 创建组合时选的启动日期 */
	public static void saveStartDate(String date) {
		cache().putString(KEY_START_DATE, date);
	}

	/** 创建组合时选的结束日期 */
	public static void saveDate(String date) {
		// Stores the end date under KEY_END_DATE, the key that getDate reads.
		cache().putString(KEY_END_DATE, date);
	}

	/** 选过的结束日期，没有时返回 defDate */
	public static String getDate(String defDate) {
		String date = cache().getString(KEY_END_DATE);
		// A missing or empty stored value falls back to defDate.
		return TextUtils.isEmpty(date) ? defDate : date;
	}

	/** 休市日列表（yyyyMMdd，逗号分隔），没有缓存时为空串 */
	public static String getHoliday() {
		String result = cache().getString(KEY_HOLIDAY);
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		try {
			// Expects the cached text to be JSON with data.en_holiday. Any parse failure or
			// missing field yields "", and then no date is treated as a holiday.
			return new JSONObject(result).getJSONObject("data").getString("en_holiday");
		} catch (Exception e) {
			return "";
		}
	}

	/** 个股资讯正文文件所在目录，以 "/" 结尾 */
	public static String getPath() {
		return DemoApplication.applicationContext.getCacheDir().getAbsolutePath() + "/stock_news/";
	}

	/** 把正文写进 getPath() 下的 name.txt */
	public static void writeText(String content, String name) {
		File dir = new File(getPath());
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".txt"));
			// String.valueOf writes "null" for null content instead of throwing.
			out.write(String.valueOf(content).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 删除文件或整个目录 */
	public static void delete(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory; listFiles
		// can return null, for example on an I/O error.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}
		}
		file.delete();
	}
}
