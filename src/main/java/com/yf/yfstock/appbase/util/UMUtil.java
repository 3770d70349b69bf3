/*
 * Static helpers that forward event ids to Umeng MobclickAgent, skipping calls whose context is
 * null or whose id is empty.
 */
package com.yf.yfstock.appbase.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.YFApplication;

import java.util.HashMap;

public class UMUtil {

    public static void onEvent(Context context, String eventId) {
        if (context != null && !TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * Uses the application context, for callers without a Context.
     */
    public static void onEvent(String id) {
        if (!TextUtils.isEmpty(id)) {
            MobclickAgent.onEvent(YFApplication.getInstance().getApplicationContext(), id);
        }
    }

    public static void onEvent(Context context, String id, String value) {
        if (context != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(value)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "common");
        }
    }
}
