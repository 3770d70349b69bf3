/*
 * Collects stateless helpers used across screens: token lookup through GetTokenByHttp, parsing and
 * formatting of "yyyy-MM-dd HH:mm:ss" strings, clipboard, manifest and resource lookups,
 * soft-keyboard and emotion-panel toggling, pull-to-refresh styling and web text zoom. Several
 * reach the app through DemoApplication.applicationContext, so they rely on that static context
 * being set.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.bean.ImageBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 公共方法
 */
public class PublicMethod {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前登录 token，作为请求参数 token */
	public static String getCurrentToken(Context context) {
		return GetTokenByHttp.getInstance(context).getAccessToken();
	}

	/** "类型 token" 中空格后面的 token 部分 */
	public static String getCurrentTokenBySpace(Context context) {
		String token = GetTokenByHttp.getInstance(context).getToken();
		if (token == null) {
			return null;
		}
		// "Bearer abc" gives "abc"; with no space indexOf is -1, so the whole token is returned.
		return token.substring(token.indexOf(" ") + 1);
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getCurrentTime() {
		// A new SimpleDateFormat is made per call, since that class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTimeString() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/** 距 time（yyyy-MM-dd HH:mm:ss）是否已过去两天以上，无法解析时算作已过期 */
	public static boolean pastMoreThanTwoDay(String time) {
		try {
			Date date = new SimpleDateFormat(TIME_FORMAT).parse(time);
			// Two days is 172,800,000 ms; the L suffix makes the product long. A null or malformed
			// time lands in the catch and counts as expired.
			return System.currentTimeMillis() - date.getTime() > 2 * 24 * 60 * 60 * 1000L;
		} catch (Exception e) {
			return true;
		}
	}

	/** 到期时间（yyyy-MM-dd HH:mm:ss）是否已过 */
	public static boolean isOutOfDate(String timeExpire) {
		try {
			Date date = new SimpleDateFormat(TIME_FORMAT).parse(timeExpire);
			return date.getTime() < System.currentTimeMillis();
		} catch (Exception e) {
			return true;
		}
	}

	/** 两个时间（yyyy-MM-dd HH:mm:ss）相差的秒数 end - start，还没有时间（如红包未抢完）时为 0 */
	public static long getTimeDistance(String end, String start) {
		// Empty or null input gives 0. Example: end 10:01:30 and start 10:00:00 on the same day
		// give 90; an end before start gives a negative value.
		if (TextUtils.isEmpty(end) || TextUtils.isEmpty(start)) {
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		try {
			return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 秒数转成 "x小时x分"、"x分x秒" 或 "x秒" */
	public static String turnSecond(long second) {
		// 45 gives "45秒", 90 gives "1分30秒", 3725 gives "1小时2分" with the seconds dropped; negative
		// values take the first branch.
		if (second < 60) {
			return second + "秒";
		} else if (second < 3600) {
			return second / 60 + "分" + second % 60 + "秒";
		}
		return second / 3600 + "小时" + second % 3600 / 60 + "分";
	}

	/** 金额保留两位小数 */
	public static String convert(float value) {
		// Always two decimals: 3.456f gives "3.46", 5f gives "5.00".
		return new DecimalFormat("0.00").format(value);
	}

	/** 选股时间 "yyyy-MM-dd HH:mm:ss"（或带 T）转成 "yyyy-MM-dd HH:mm" */
	public static String convertToSimpleForm(String time) {
		// A T separator becomes a space, then anything past minute precision is cut, so
		// "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm"; strings of 16 characters or fewer pass
		// unchanged.
		time = time.replace('T', ' ');
		return time.length() > 16 ? time.substring(0, 16) : time;
	}

	/** 日期时间只留日期部分 */
	public static String convertSimpleToSimpleForm(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// After the T swap, the text before the first space is the date; a string with no space
		// comes back whole.
		return time.replace('T', ' ').split(" ")[0];
	}

	/** 去掉空白后为空返回 true（没有可发送的内容） */
	public static boolean isBlank(String str) {
		// \s strips spaces, tabs and newlines, so "  \n" counts as blank.
		return str == null || str.replaceAll("\\s", "").length() == 0;
	}

	/** 复制到剪贴板 */
	public static void copyText(String text) {
		ClipboardManager cm = (ClipboardManager) DemoApplication.applicationContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** 下载渠道：清单里的 UMENG_CHANNEL */
	public static String getDowndLoadPlat() {
		try {
			Context context = DemoApplication.applicationContext;
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns "" when the meta-data or the key is missing or the package lookup fails.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return info.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 按图片名取 drawable，没有时返回 null */
	public static Drawable getDrawableByPicName(String picName) {
		Context context = DemoApplication.applicationContext;
		int id = context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/** 九宫格前 count 个格子在屏幕上的位置 */
	public static ArrayList<ImageBean> getViewsPostion(int count, ViewGroup gridView) {
		ArrayList<ImageBean> list = new ArrayList<ImageBean>();
		// Stops at the smaller of count and the real child count, so the list can be shorter than
		// count.
		for (int i = 0; i < count && i < gridView.getChildCount(); i++) {
			int[] location = new int[2];
			// Fills location with the child's screen x and y.
			gridView.getChildAt(i).getLocationOnScreen(location);
			ImageBean bean = new ImageBean();
			bean.x = location[0];
			bean.y = location[1];
			list.add(bean);
		}
		return list;
	}

	/** 收起软键盘 */
	public static void putAwaySoftKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 隐藏系统软键盘 */
	public static void hideSystemSoftKeyBoard(Activity activity, EditText editText) {
		putAwaySoftKeyboard(activity, editText);
	}

	/** 软键盘开着就关，关着就开 */
	public static void openOrHideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when hidden and hides it when shown; HIDE_NOT_ALWAYS
		// skips hiding one opened with SHOW_FORCED.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 收起表情面板，按钮换回表情图标 */
	public static void hideEmotionDashBoard(FrameLayout dashboard, ImageView emotionButton) {
		dashboard.setVisibility(View.GONE);
		emotionButton.setImageResource(R.drawable.btn_insert_emotion);
	}

	/** 下拉刷新的颜色 */
	public static void initSwipeRefreshColor(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
	}

	/** 显示下拉刷新的圈 */
	public static void showRefresh(final SwipeRefreshLayout refreshLayout) {
		// Posted to the view's queue so the spinner is set after pending layout; called directly
		// before the first layout it may not appear.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	/** 按保存的字号设置网页文字缩放：0 大，1 中（默认），2 小 */
	public static void setTextSize(WebSettings settings) {
		int font = AppSharedPreference.getInstance().getWebviewFont();
		// Any value other than 0 or 2, including 1, gets 110.
		if (font == 0) {
			settings.setTextZoom(145);
		} else if (font == 2) {
			settings.setTextZoom(85);
		} else {
			settings.setTextZoom(110);
		}
	}
}
