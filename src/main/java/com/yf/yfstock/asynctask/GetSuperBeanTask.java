/*
 * Looks up one user's SuperUserBean by a single kind of key (user id, easemob id, user name or
 * phone). It serves the bean from the GetGroupMap cache when present and otherwise from the
 * server. excute builds the request parameter and a SuperBeanCashKey with only the chosen slot
 * filled, then checks the cache. On a miss it sends an asynchronous post; a status 0 reply stores
 * the bean in the cache and hands it to the callback. A failed request, a non-zero status or a
 * JSON error never reaches the callback.
 */
package com.yf.yfstock.asynctask;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.baidu.android.common.logging.Log;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器获取信息SuperBean
 *
 *
 */
public class GetSuperBeanTask {
	/**
	 * Holds one of the KeyType constants; it selects both the request parameter that is sent and
	 * the slot of the cache key that holds anyKey.
	 */
	int keyType;
	String anyKey;
	Activity context;
	/**
	 * Set either by a cache hit or by the network reply, so it holds the latest result of excute.
	 */
	SuperUserBean superUserBean;
	GetSuperBeanCk callBack;

	public GetSuperBeanTask(Activity context, int keyType, String anyKey,
			GetSuperBeanCk callBack) {
		this.keyType = keyType;
		this.anyKey = anyKey;
		this.context = context;
		this.callBack = callBack;
	}

	public void excute() {
		String url = "https://api.example:30555/yfgp/user/selectUserSuper.do";
		Map<String, String> params = new HashMap<String, String>();
		SuperBeanCashKey key = null;
		// A keyType outside 0 to 3 leaves key null and sends no lookup parameter, and the cache is
		// then queried with a null key.
		switch (keyType) {
		case KeyType.ID:
			params.put("userId", anyKey);
			key = new SuperBeanCashKey(anyKey, "", "", "");
			break;
		case KeyType.EID:
			key = new SuperBeanCashKey("", anyKey, "", "");
			params.put("easemobId", anyKey);
			break;
		case KeyType.USERNAEM:
			key = new SuperBeanCashKey("", "", anyKey, "");
			params.put("userName", anyKey);
			break;
		case KeyType.PHONE:
			key = new SuperBeanCashKey("", "", "", anyKey);
			params.put("phone", anyKey);
			break;
		}
		// 首先从缓存中获取
		superUserBean = GetGroupMap.getInstance().getSuperUserFromCash(key);
		// With a null callback, the cache hit is passed over and the request still goes to the
		// server, whose reply refreshes the cache.
		if (superUserBean != null && callBack != null) {
			callBack.onGot(superUserBean);
		} else {
			// The post is asynchronous and excute returns before the reply arrives, so results
			// reach the caller only through the callback.
			HttpChatUtil.AsncPostObject(url, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								Log.i("Tag", "response = " + response);
								int status = response.getInt("status");
								switch (status) {
								case 0:
									// The bean is put in the cache before the callback runs, so a
									// later excute with the same key can be answered without a
									// request.
									superUserBean = JSON.parseObject(
											response.getString("data"),
											SuperUserBean.class);
									// 将查找到的添加到缓存中
									GetGroupMap.getInstance().putSuperUserToCash(superUserBean);
									
									if (callBack != null)
										callBack.onGot(superUserBean);

									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The superclass call runs after the callback, and also after a
							// JSONException, which is only printed.
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							// Each failure override passes straight to JsonHttpResponseHandler's
							// default handling with the same arguments.
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}
					});

		}
	}

	/**
	 * Called at most once per excute, either on a cache hit or on a status 0 reply.
	 */
	public interface GetSuperBeanCk {
		public void onGot(SuperUserBean superBeanUser);
	}

	/**
	 * The values 0 to 3 are matched by the switch in excute here and in UpdateSingleSuperUserTask.
	 */
	public class KeyType {
		public static final int ID = 0;
		public static final int EID = 1;
		public static final int USERNAEM = 2;
		public static final int PHONE = 3;
	}

}
