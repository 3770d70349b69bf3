/*
 * Builds a request URL from the event type and info type, sends it as a Volley JSON request
 * through the shared HttpRequestManager, and passes the reply string to the listener with the type
 * as its id. On a network error it falls back to the string cached under
 * MarketService.getCacheFile(mType), reporting it with the id shifted by
 * WorkingEventId.MSG_SECTION_SIZE. If nothing is cached, the listener is not called at all. Only
 * MSG_QUERY_HOLIDAY produces a request; other types do nothing.
 */
package com.yf.yfstock.module.market.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.WorkingEventId;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.CacheUtil;

import org.json.JSONObject;

public class WorkingRequestTask {

	private static final String TAG = "WorkingRequestTask";

	/**
	 * Both fields are set when the class loads, so DemoApplication.applicationContext must already
	 * be set by the time the class is first used.
	 */
	private static Context mContext = DemoApplication.applicationContext;
	private static HttpRequestManager manager = HttpRequestManager.getInstance(mContext);

	private IRequestInterface mIRequestInterface;
	private int mType, mMethod;
	private String mUrl = null;
	/**
	 * Cleared at each execute and filled by whichever callback runs.
	 */
	private String mResult;
	private int mInfoType;

	public WorkingRequestTask() {}

	public WorkingRequestTask(int type) {}

	public WorkingRequestTask(int type ,int infoType) {
		this.mType = type;
		this.mInfoType = infoType;
	}

	/**
	 * taskId is the request type for a live reply, or the type plus MSG_SECTION_SIZE for a cached
	 * one.
	 */
	public interface IRequestInterface {
		public void onTaskDone(int taskId, String result);
	}

	public void setListener(IRequestInterface iRequest) {
		mIRequestInterface = iRequest;
	}

	public void execute() {
		mResult = null;

		String finance_mic = null;
		
		switch (mType) {
		case WorkingEventId.Market.MSG_QUERY_HOLIDAY:
			// Only info type 0 maps to a market code, "SS".
			switch(this.mInfoType){
			case 0:
				finance_mic = "SS";
				break;
			}
			mUrl = String.format("http://open.hs.net/quote/v1/market/holiday?finance_mic=%s", finance_mic);
			requestWorkingResult();
			break;
		default:
			break;
		}
	}

	public void requestWorkingResult() {
		// With a null request body, Volley's JsonObjectRequest sends a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The JSON reply is turned back into a string because the listener takes
						// raw text.
						mResult = response.toString();
						mIRequestInterface.onTaskDone(mType , mResult);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// 请求失败时读取缓存
						mResult = CacheUtil.getInstance(
								DemoApplication.applicationContext)
								.getString(
										MarketService.getCacheFile(mType));

						// An empty or absent cache means no callback, so on failure the caller
						// hears nothing.
						if (!TextUtils.isEmpty(mResult)) {
							LogUtil.d(TAG, mResult);
							mIRequestInterface.onTaskDone(mType + WorkingEventId.MSG_SECTION_SIZE,
									mResult);
						}
					}
				});

		// The request runs asynchronously; either callback arrives later.
		manager.addRequest(jsonObjectRequest);
	}
}
