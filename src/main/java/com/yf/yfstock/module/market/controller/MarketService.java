/*
 * Fetches market holiday information through WorkingRequestTask and gets the raw JSON back in
 * onTaskDone. It reads data.en_holiday and posts it on the default EventBus as an EventResult
 * tagged MSG_QUERY_HOLIDAY. A live reply is cached under the key from getCacheFile. When the
 * request fails, the task replays that cache under the cache task id, which is parsed the same way
 * but not cached again.
 */
package com.yf.yfstock.module.market.controller;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.Singleton;
import com.yf.yfstock.appbase.util.WorkingEventId;
import com.yf.yfstock.util.CacheUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MarketService implements WorkingRequestTask.IRequestInterface{

	private static final String TAG = "MarketService";

	/**
	 * Prefix of the cache keys built by getCacheFile.
	 */
	private static final String CACHE_PREFIX = "market_fragment";
	
	private static final Singleton<MarketService, Context> mMS = new Singleton<MarketService, Context>() {

		@Override
		protected MarketService create(Context c) {
			return new MarketService(c);
		}

	};

	private Context mContext;

	public static final MarketService getInstance(Context c) {

		return mMS.get(c);

	}

	public MarketService(Context c) {

		super();

		// Only the application context is kept, so the shared instance holds no activity.
		mContext = c.getApplicationContext();

	}

	/**
	 * The info type is handed to the task, where 0 selects the SS market code.
	 */
	public void requestMarketHolidayInfo(int infoType){
		WorkingRequestTask task = new WorkingRequestTask(WorkingEventId.Market.MSG_QUERY_HOLIDAY, infoType);
		// The listener must be set before execute, since the task's callbacks call it without a
		// null check.
		task.setListener(this);
		task.execute();
	}

	@Override
	public void onTaskDone(int taskId, String result) {
		LogUtil.d(TAG, result);
		
		switch (taskId) {
		case WorkingEventId.Market.MSG_QUERY_HOLIDAY:
		// The cache id is the live id plus WorkingEventId.MSG_SECTION_SIZE, as sent by
		// WorkingRequestTask on a network error.
		case WorkingEventId.MarketCache.MSG_QUERY_HOLIDAY_CACHE:
			parseHolidayInfo(taskId,result);
			break;
		default:
			break;
		}
	}
	
	private void parseHolidayInfo( int taskId, String result){
		try {
			if (!TextUtils.isEmpty(result)) {
				// A missing "data" object or "en_holiday" key makes org.json throw, and the catch
				// below then drops the result without posting.
				JSONObject objectData = new JSONObject(result).getJSONObject("data");
				if(objectData != null){
					String en_holiday = new JSONObject(result).getJSONObject("data").getString("en_holiday");
					LogUtil.d(TAG, en_holiday);
					
					// Only live replies are written to the cache, so replaying the cache never
					// rewrites it.
					if (taskId == WorkingEventId.Market.MSG_QUERY_HOLIDAY) {// 缓存休市信息
						if (!TextUtils.isEmpty(result)) {
							CacheUtil.getInstance(
									DemoApplication.getInstance().getApplicationContext())
									.putString(getCacheFile(taskId), result);
							LogUtil.d(TAG, taskId+result);
						}
					}
					
					// The event always carries the live id, so subscribers get the same event
					// whether the data came from the network or from the cache.
					EventResult event = new EventResult(WorkingEventId.Market.MSG_QUERY_HOLIDAY);
					event.setData(en_holiday);
					EventBus.getDefault().post(event);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * For a task id of 7 the key is "market_fragment_7"; WorkingRequestTask reads with this same
	 * key, so both sides must build it here.
	 */
	public static String getCacheFile(int taskId) {
		return CACHE_PREFIX + "_" + taskId;
	}
}
