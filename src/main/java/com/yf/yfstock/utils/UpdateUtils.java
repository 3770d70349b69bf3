/*
 * Asks the version endpoint for the newest build through Volley, records its code and name in
 * static fields, and compares the code with the installed versionCode. A newer code opens a dialog
 * whose confirm button binds the download service with the package URL, reporting through the
 * caller's ServiceConnection; an equal or older one calls the UpdateListener. Parse or network
 * errors are logged and shown as a toast unless isAuto is true.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.util.VolleyUtil;

import org.json.JSONObject;

/**
 * 检查新版本：向服务器取最新版本号，比本机新时提示，确认后绑定下载服务 UpdateServiceTwo 下载安装包
 */
public class UpdateUtils {
	private static final String TAG = "UpdateUtils";
	/** 最新版本信息 */
	private static final String NEWEST_VERSION_URL = "https://update.example:30555/yfgp/version/getNewestVersion.do";
	/** 下载服务 */
	private static final String UPDATE_SERVICE = "com.yf.yfstock.service.UpdateServiceTwo";

	/** 收到推送要求检查更新时置为 true，主页回到前台时检查 */
	public static boolean needToCheckUpdate = false;

	/**
	 * Last values read from the server, shared by the getters and the dialog title; 0 and null
	 * until a check succeeds.
	 */
	private static int newestVersionCode;
	private static String newestVersionName;

	public interface UpdateListener {
		/** 已是最新版本 */
		void onNoNeedUpdate();
	}

	public static int getLocalVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when the package cannot be found, so any positive server code counts as newer.
		return info == null ? 0 : info.versionCode;
	}

	public static String getLocalVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 上次检查得到的最新版本号，没检查过为 0 */
	public static int getNewestVersionCode() {
		return newestVersionCode;
	}

	/** 上次检查得到的最新版本名 */
	public static String getNewestVersionName() {
		return newestVersionName;
	}

	/**
	 * 检查更新
	 *
	 * @param conn 绑定下载服务后的回调（显示下载进度）
	 * @param listener 已是最新版本时回调，可为 null
	 * @param isAuto true 为启动时自动检查，检查失败不提示
	 */
	public static void checkAndUpdateVersion(final Activity activity, final ServiceConnection conn,
			final UpdateListener listener, final boolean isAuto) {
		StringRequest request = new StringRequest(NEWEST_VERSION_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Expects a data object holding versionCode, versionName and url; a missing
					// field throws and is caught below.
					JSONObject data = new JSONObject(response).getJSONObject("data");
					newestVersionCode = data.getInt("versionCode");
					newestVersionName = data.getString("versionName");
					String url = data.getString("url");
					// Example: server 12 against installed 11 shows the dialog; a server code of
					// 11 or less goes to the listener.
					if (newestVersionCode > getLocalVerCode(activity)) {
						showUpdateDialog(activity, conn, url);
					} else if (listener != null) {
						listener.onNoNeedUpdate();
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e);
					if (!isAuto) {
						ToastUtils.showToast("检查更新失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, error);
				if (!isAuto) {
					ToastUtils.showToast("检查更新失败");
				}
			}
		});
		VolleyUtil.getInstance().add(request);
	}

	private static void showUpdateDialog(final Activity activity, final ServiceConnection conn, final String url) {
		// Volley replies later, so the activity may be finishing by then; showing a dialog on it
		// would fail.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + newestVersionName)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service is chosen by class name and created by BIND_AUTO_CREATE if
						// not running; the package address goes in the url extra.
						Intent intent = new Intent().setClassName(activity, UPDATE_SERVICE);
						intent.putExtra("url", url);
						activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
