/*
 * Application subclass that keeps process-wide user state in static fields, logs usage once for
 * each new value of the current-time string, and copies the launcher icon from assets to external
 * storage at startup. On every activity resume, the stored LAST_USE_TIME is compared with
 * PublicMethod.getCurrentTime(); when it is absent or differs, the new value is stored and
 * tagUserLog is called. getIocnPath relies on loadIcon having set icDirPath during onCreate.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.appbase.util.BaseUtil;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.SuperUserDao;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.PublicMethod;

public class YFApplication extends DemoApplication {
	private static final String IC_FILE_NAME = "ic_launcher.png";
	private static String icDirPath;
	static String currentUserID ="";
	static String IC_DIR_NAME = "icLaucnce";
	/**
	 * Process-wide flag that this class only stores and returns.
	 */
	private static boolean isLoginingMob = false;

	public static boolean isLoginingMob() {
		return isLoginingMob;
	}

	public static void setLoginingMob(boolean isLoginingMob) {
		YFApplication.isLoginingMob = isLoginingMob;
	}

	public static String getCurrentUserID() {
		// After a logout the cached ID is cleared; otherwise an empty ID first triggers the disk
		// load, and the field is then returned as that call left it.
		if(AccountUtil.getLastUserLogoutStaus()){
			currentUserID= "";
		}else if(TextUtils.isEmpty(currentUserID)){
			AccountUtil.LoadLastIDDisk2Memory();
		}
		return currentUserID;
	}

	public static void setCurrentUserID(String currentUserID) {
		YFApplication.currentUserID = currentUserID;
	}

	@Override
	public void onLowMemory() {
		// Closes the shared database to free memory.
		SuperUserDao.getInstance().closePublicDB();
		super.onLowMemory();
	}

	String ic_name = IC_FILE_NAME;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				String last_date = CacheUtil.getInstance(getApplicationContext())
						.getString("LAST_USE_TIME");
				String current_date = PublicMethod.getCurrentTime();
				// 上次日期去掉回车
				if(!TextUtils.isEmpty(last_date)&&last_date.contains("\n")){
					last_date = last_date.replace("\n", "");
				}
				try {
					// An absent value and a differing value are handled alike: store the current
					// string and log once; an equal value does nothing.
					if (!TextUtils.isEmpty(last_date)) {

						if (current_date.equals(last_date)) {
							// 当天已经统计过了啊
						} else {
							// 统计一次啊
							CacheUtil.getInstance(getApplicationContext()).putString(
									"LAST_USE_TIME", 
									current_date);
							ChatUtils.getInstance().tagUserLog(getApplicationContext());
						}
					} else {
						CacheUtil.getInstance(getApplicationContext()).putString(
								"LAST_USE_TIME", 
								current_date);
						ChatUtils.getInstance().tagUserLog(getApplicationContext());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
		});
		// Runs after the callbacks are registered; the icon copy comes before the DAO is
		// initialized.
		loadIcon();
		SuperUserDao.initSuperUserDao();
	}

	private void loadIcon() {
		// The path is computed once per process and reused afterwards.
		if(icDirPath==null){
			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			icDirPath = sdcardPath + "/" + IC_DIR_NAME;
		}
		

		BaseUtil.makeDir(icDirPath);
		BaseUtil.copyFromAssetsToSdcard(true, IC_FILE_NAME, icDirPath + "/"
				+ ic_name);
	}

	public static String getIocnPath() {
		return icDirPath + "/" + IC_FILE_NAME;
	}
}
