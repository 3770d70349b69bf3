/*
 * Refreshes one user's SuperUserBean from the server without checking the cache first, and falls
 * back to the GetGroupMap cache when the refresh yields nothing. It uses GetSuperBeanTask's
 * KeyType constants and callback interface, and builds the same request parameter and cache key.
 * On status 0 the fresh bean is cached and passed to the callback. After any other status, a JSON
 * error or a failed request, the callback gets whatever the cache holds for the key, which can be
 * null.
 */
package com.yf.yfstock.asynctask;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新单个用户数据
 * 
 * 
 */
public class UpdateSingleSuperUserTask {
	/**
	 * Holds a GetSuperBeanTask.KeyType value, which selects both the request parameter and the
	 * filled slot of the cache key.
	 */
	int keyType;
	String anyKey;
	SuperUserBean superUserBean;
	GetSuperBeanTask.GetSuperBeanCk callBack;

	public UpdateSingleSuperUserTask(int keyType, String anyKey,
			GetSuperBeanTask.GetSuperBeanCk callBack) {
		this.keyType = keyType;
		this.anyKey = anyKey;
		this.callBack = callBack;
	}

	public void excute() {
		String url = "https://api.example:30555/yfgp/user/selectUserSuper.do";
		Map<String, String> params = new HashMap<String, String>();
		SuperBeanCashKey key = null;
		switch (keyType) {
		case GetSuperBeanTask.KeyType.ID:
			params.put("userId", anyKey);
			key = new SuperBeanCashKey(anyKey, "", "", "");
			break;
		case GetSuperBeanTask.KeyType.EID:
			key = new SuperBeanCashKey("", anyKey, "", "");
			params.put("easemobId", anyKey);
			break;
		case GetSuperBeanTask.KeyType.USERNAEM:
			key = new SuperBeanCashKey("", "", anyKey, "");
			params.put("userName", anyKey);
			break;
		case GetSuperBeanTask.KeyType.PHONE:
			key = new SuperBeanCashKey("", "", "", anyKey);
			params.put("phone", anyKey);
			break;
		}
		// The anonymous handler can only capture a final local, and it reads the key after excute
		// has returned.
		final SuperBeanCashKey finalKey = key;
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
								superUserBean = JSON.parseObject(
										response.getString("data"),
										SuperUserBean.class);
								// 将查找到的添加到缓存中
								GetGroupMap.getInstance()
										.putSuperUserToCash(superUserBean);

								// The early return skips super.onSuccess and the cache fallback
								// below, so the callback runs once, with the fresh bean. With a
								// null callback, control falls through instead.
								if (callBack != null) {
									callBack.onGot(superUserBean);
									return;
								}

								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a non-zero status, a JSON error or a null callback. For
						// example, a status of -1 leads the callback, if present, to receive the
						// bean cached earlier for this key.
						super.onSuccess(statusCode, headers, response);

						// 如果前面获取用户信息错误，则从缓存中获取
						if (callBack != null) {
							superUserBean = GetGroupMap.getInstance()
									.getSuperUserFromCash(finalKey);
							callBack.onGot(superUserBean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// 请求失败时从缓存中获取
						if (callBack != null) {
							superUserBean = GetGroupMap.getInstance()
									.getSuperUserFromCash(finalKey);
							callBack.onGot(superUserBean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The string-body failure is routed to the JSONObject overload with a null
						// body, so both failure paths share one cache fallback. The cast selects
						// that overload among the inherited onFailure variants.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

				});

	}
}
