/*
 * A process-wide singleton that collects Activities one at a time, then finishes them all in one
 * call and forgets them. The list holds strong references until finishActivitys runs, and nothing
 * stops the same Activity being added twice.
 */
package com.yf.yfstock.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下一组 Activity，之后一起关闭（发布动态流程用）
 */
public class ActivityManage {
	private static ActivityManage mInstance;
	private List<Activity> mActivitys = new ArrayList<Activity>();

	public static synchronized ActivityManage getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManage();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivitys.add(activity);
	}

	public int getActivityCount() {
		return mActivitys.size();
	}

	/** 关闭所有记下的 Activity 并清空 */
	public void finishActivitys() {
		for (Activity activity : mActivitys) {
			// Skips Activities that are already finishing, so finish() is not called on them
			// again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivitys.clear();
	}
}
