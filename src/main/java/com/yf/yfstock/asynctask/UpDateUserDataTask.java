/*
 * Sends changes to the current user's profile (sex, title, brief, password) in one asynchronous
 * post and reports the outcome through UpdateCB. The constructor seeds the parameter map with the
 * user id. Each chainable setter adds one field, and excute posts whatever has been set. On status
 * 0 the callback receives userBrief from the returned data. Any other status, a JSON error or
 * either overridden failure path calls onUpdateFail.
 */
package com.yf.yfstock.asynctask;

import android.app.Activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息
 *
 *
 */
public class UpDateUserDataTask{
	Activity context;
	SuperUserBean superUserBean;
	/**更新数据
	 * 
	 */
	HashMap<String, String> params;
	/**
	 * Optional; every use of it is guarded by a null check.
	 */
	UpDateUserDataTask.UpdateCB updateCB;

	public UpDateUserDataTask(Activity context,
			UpDateUserDataTask.UpdateCB updateCB) {
		this.context = context;
		// The map lives as long as the task. A field set once is sent by every later excute on the
		// same instance, and setting it again replaces the value.
		params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		this.updateCB = updateCB;
	}

	/**
	 * Sex is sent as its decimal text, so 1 becomes "1". Every setter returns this so calls can be
	 * chained before excute.
	 */
	public UpDateUserDataTask updateSex(int sex) {
		params.put("userSex", sex + "");
		return this;
	}

	public UpDateUserDataTask UpDateUserTitle(String title) {
		params.put("userTitle", title);
		return this;
	}

	public UpDateUserDataTask UpDateUserBrief(String brief) {
		params.put("userBrief", brief);
		return this;
	}

	public UpDateUserDataTask UpDateUserPass(String password) {
		params.put("password", password);
		return this;
	}

	/**
	 * excute returns before the reply arrives; results come only through updateCB.
	 */
	public void excute() {
		String url = "https://api.example:30555/yfgp/user/updateUserSuper.do";
		HttpChatUtil.AsncPostObject(url, params,
				new JsonHttpResponseHandler() {
				
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							switch (status) {
							// Success passes back only the brief from the reply, even when other
							// fields were changed. A reply without "data" or "userBrief" throws
							// JSONException and is reported as a failure.
							case 0: {
								// 从返回数据中取出新的简介
								String newBrief = response.getJSONObject(
										"data").getString("userBrief");
								if (updateCB != null)
									updateCB.onUpdateDown(newBrief);
							}
								break;
							default:
								if (updateCB != null)
									updateCB.onUpdateFail();
								break;
							}
						} catch (JSONException e) {
							if (updateCB != null)
								updateCB.onUpdateFail();
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					// Only these two failure signatures are overridden. A failure delivered with a
					// JSONArray body goes to the superclass default and does not reach updateCB.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (updateCB != null)
							updateCB.onUpdateFail();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (updateCB != null)
							updateCB.onUpdateFail();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	/**
	 * onUpdateDown runs for status 0; onUpdateFail runs for every other outcome handled in excute.
	 */
	public interface UpdateCB {
		/**
		 * 更新成功
		 * 
		 * @param newBrief
		 *            新的简介
		 */
		public void onUpdateDown(String newBrief);

		/**
		 * 更新失败
		 */
		public void onUpdateFail();
	}

}
