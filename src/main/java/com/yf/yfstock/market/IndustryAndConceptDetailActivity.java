/*
 * Shows the member stocks of one industry or concept block in a list whose columns scroll sideways
 * together, and polls the quote server every five seconds while the page is visible. MyRunnable is
 * posted on the handler and calls getIndustryDetailSork, and Volley hands the JSON to praseData.
 * praseData builds entities, sorts them by the current direction and posts an
 * IndustryDetailListEvent, which onEventMainThread passes to the adapter. Each row's
 * DetailCHScrollView is registered in mHScrollViews so that horizontal scrolling stays aligned
 * across the header and all rows.
 */
package com.yf.yfstock.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.IndustryDetailListEvent;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.adapter.IndustryAndConceptDetailAdapter;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.news.CircularProgress;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryAndConceptDetailActivity extends BaseSwipeBackActivity
		implements IndustryAndConceptDetailAdapter.AddHViewsCallBack, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/** 当前是否按降序排列 */
	private boolean mDescend = true;

	private ListView mDetailListView;

	private List<UpsAndDownEntity> list = new ArrayList<UpsAndDownEntity>();

	private IndustryAndConceptDetailAdapter mAdapter;

	/**
	 * The row the user is dragging; onScrollChanged skips it so it is not pushed back while it
	 * moves.
	 */
	public HorizontalScrollView mTouchView;

	/**
	 * The header scroller is added first in initViews, so the list is never empty by the time rows
	 * register.
	 */
	private List<DetailCHScrollView> mHScrollViews = new ArrayList<DetailCHScrollView>();

	private SortCompataor descendComparator, ascendComparator;

	private Handler handler = new Handler();
	private static final int SORT_TYPE_ASCENDING = 0; // 升序
	private static final int SORT_TYPE_DESCENDING = 1; // 降序
	private CircularProgress mFooterPb;
	private MyRunnable myRunnable;
	private String code;
	private String stockName;
	private SwipeRefreshLayout mSwipeRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_detail);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热门行情或热门概念详情页");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热门行情或热门概念详情页");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		// The two comparators differ only in their second argument; praseData picks one by
		// mDescend.
		descendComparator = new SortCompataor(1, 2);
		ascendComparator = new SortCompataor(1, 3);

		code = getIntent().getStringExtra("code");
		stockName = getIntent().getStringExtra("stock_name");

		initViews();
	}

	private void initViews() {
		TextView tvName = (TextView) findViewById(R.id.tv_title_description);
		DetailCHScrollView headerScroll = (DetailCHScrollView) findViewById(R.id.item_scroll_title);
		mHScrollViews.add(headerScroll);
		findViewById(R.id.tv_px_change_rate).setOnClickListener(this);
		mFooterPb = (CircularProgress) findViewById(R.id.footer_progressbar);

		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
		mSwipeRefresh.setOnRefreshListener(this);

		mDetailListView = (ListView) findViewById(R.id.lsv_industry_detail);
		findViewById(R.id.back).setOnClickListener(this);
		mAdapter = new IndustryAndConceptDetailAdapter(this, list, this);
		mDetailListView.setAdapter(mAdapter);

		tvName.setText(stockName);

		// The runnable holds the activity weakly, so a queued post does not keep a finished
		// activity alive.
		myRunnable = new MyRunnable(this);

		handler.post(myRunnable);

	}

	@Override
	protected void leftBack() {

	}

	/**
	 * Mirrors the scroll offset of the moving view onto every other registered view, which keeps
	 * the header and row columns aligned.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (DetailCHScrollView scrollView : mHScrollViews) {
			if (mTouchView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * A newly created row scroller adopts the offset of the last registered one. The scrollTo is
	 * posted on the list view so that it runs after the row has been laid out. An offset of 0
	 * needs no change.
	 */
	public void addHViews(final DetailCHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			DetailCHScrollView lastScrollView = mHScrollViews.get(size - 1);
			final int scrollX = lastScrollView.getScrollX();
			if (scrollX != 0) {
				mDetailListView.post(new Runnable() {
					@Override
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Builds the block sort request from four key/value pairs. For example, code and type 1 give
	 * prod_code=<code>&sort_field_name=px_change_rate&sort_type=1 followed by the field list. Type
	 * 0 asks for ascending order and 1 for descending.
	 */
	private void getIndustryDetailSork(String code,int type) {
		HttpRequestManager httpRequestManager = HttpRequestManager
				.getInstance(this);
		String url = String
				.format(QuotationUrl.getInstance().getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s",
						"prod_code", code, "sort_field_name",
						"px_change_rate", "sort_type", String.valueOf(type),
						"fields", "last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio");
		JsonObjectRequest objectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						praseData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		httpRequestManager.addRequest(objectRequest);

	}

	/**
	 * The "sort" object maps each stock code to an array of values, plus a "fields" entry that is
	 * skipped. Values are read by position, so indices 0 to 12 must match the column order the
	 * server returns. Any JSONException drops the whole batch and posts no event.
	 */
	private void praseData(JSONObject response) {
		List<UpsAndDownEntity> items = new ArrayList<UpsAndDownEntity>();
		try {
			JSONObject jsonObject = response.getJSONObject("data").getJSONObject("sort");

			for (int i = 0; i < jsonObject.names().length(); i++) {
				if (!jsonObject.names().get(i).equals("fields")) {
					UpsAndDownEntity upsAndDownEntity = new UpsAndDownEntity();
					JSONArray array = jsonObject.getJSONArray(jsonObject.names().getString(i));

					upsAndDownEntity.setStock_code(jsonObject.names().getString(i));

					upsAndDownEntity.setLast_px(array.getDouble(0));
					upsAndDownEntity.setVol_ratio(array.getDouble(1));
					upsAndDownEntity.setDyn_pb_rate(array.getDouble(2));
					upsAndDownEntity.setAmplitude(array.getDouble(3));
					upsAndDownEntity.setProd_name(array.get(4).toString());
					upsAndDownEntity.setTurnover_ratio(array.getDouble(5));
					upsAndDownEntity.setPreclose_px(array.getDouble(6));
					upsAndDownEntity.setHigh_px(array.getDouble(7));
					upsAndDownEntity.setLow_px(array.getDouble(8));
					upsAndDownEntity.setBusiness_amount(array.getLong(9));
					upsAndDownEntity.setBusiness_balance(array.getLong(10));
					upsAndDownEntity.setPx_change_rate(array.getDouble(11));
					upsAndDownEntity.setPe_rate(array.getDouble(12));

					items.add(upsAndDownEntity);

				}
			}

			// Sorting here makes the shown order follow mDescend whichever sort_type the request
			// used.
			if (mDescend) {
				Collections.sort(items, descendComparator);
			} else {
				Collections.sort(items, ascendComparator);
			}
			EventBus.getDefault().post(new IndustryDetailListEvent(items));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the main thread and ends both loading indicators once data arrives.
	 */
	public void onEventMainThread(IndustryDetailListEvent items) {
		mAdapter.notifiSetChangeData(items.getItems());
		mSwipeRefresh.setRefreshing(false);
		mFooterPb.setVisibility(View.GONE);
	}

	static class MyRunnable implements Runnable {
		private WeakReference<Activity> weakReference;

		public MyRunnable(IndustryAndConceptDetailActivity activity) {
			weakReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void run() {
			IndustryAndConceptDetailActivity detailActivity = (IndustryAndConceptDetailActivity) weakReference
					.get();
			if (NetWorkUtils.isNetworkAvailable()) {
				detailActivity.handler.removeCallbacks(detailActivity.myRunnable);
				detailActivity.getIndustryDetailSork(detailActivity.code,SORT_TYPE_DESCENDING);

			} else {
				detailActivity.mFooterPb.setVisibility(View.GONE);
			}

			// 每 5 秒刷新一次
			detailActivity.handler.postDelayed(detailActivity.myRunnable, 5000);

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.post(myRunnable);
	}

	@Override
	protected void onStop() {
		// Polling stops when the page is not visible and starts again in onRestart.
		handler.removeCallbacks(myRunnable);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops further polls from touching the views after the activity is gone.
		handler.removeCallbacks(myRunnable);
		mAdapter.getItems().clear();
		super.onDestroy();
	}

	@Override
	public void onAddViews(DetailCHScrollView hScrollView) {
		 addHViews(hScrollView);
	}

	@Override
	public void onAddViews(MoreCHScrollView hScrollView) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			
			break;

		// The request direction is the opposite of the current one, and the flag is flipped so the
		// local sort in praseData matches it. For example, with mDescend true, a tap requests
		// sort_type 0 and sets mDescend false.
		case R.id.tv_px_change_rate:
			if (NetWorkUtils.isNetworkAvailable()) {
				if (mDescend) {
					getIndustryDetailSork(code,SORT_TYPE_ASCENDING);
					mDescend = false;

				} else {
					getIndustryDetailSork(code,SORT_TYPE_DESCENDING);
					mDescend = true;
				}

			} else {
				ToastUtils.showToast("网络错误，请检查网络设置！");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Offline, the spinner is stopped at once, since no response will arrive to stop it.
		if (NetWorkUtils.isNetworkAvailable()) {
			getIndustryDetailSork(code,SORT_TYPE_DESCENDING);
		}else {
			mSwipeRefresh.setRefreshing(false);
		}
	}

}
