/*
 * Lists every industry or every concept block, chosen by groupPosition, each with its leading
 * stock. Each request runs in up to three stages. First it fetches the block codes, unless they
 * are cached in preferences. Next it fetches one page of those blocks ranked by change rate. Last
 * it fetches each block's leading stock and posts the sorted batch on EventBus. The msgCode passed
 * along picks the event, and its onEventMainThread handler replaces the list, appends a page or
 * overwrites the visible rows. A timer reloads page one every five seconds until the list scrolls;
 * a second timer then refreshes only the rows on screen.
 */
package com.yf.yfstock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.IndustryFirstRefrshEvent;
import com.yf.yfstock.event.IndustryMoreListEvent;
import com.yf.yfstock.event.RefreshIndustryMoreData;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.adapter.IndustryAndConceptMoreAdapter;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.news.CircularProgress;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 热门行业、热门概念更多页面：全部行业（groupPosition 0）或全部概念（groupPosition 1）按涨跌幅排列，
 * 每个板块带领涨股
 */
public class IndustryAndConceptMoreActivity extends BaseSwipeBackActivity {

	/**
	 * These codes tell postResult which event to post: page one, an appended page, or new data for
	 * the visible rows.
	 */
	private static final int FIRST_REFRESH_CODE = 0;
	private static final int LOAD_MORE_CODE = 1;
	private static final int REFRESH_DATA_CODE = 2;
	/**
	 * Rows per request, both for page one and for each load-more step.
	 */
	private static final int PAGE_SIZE = 20;

	private String mName;
	private int groupPosition;
	private ListView mMore;
	private IndustryAndConceptMoreAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefresh;
	private CircularProgress mFooterPb;
	private QuotationUrl mQuotationUrl;
	private SortCompataor compataor;
	/** start_pos 偏移：0、20、40… */
	private int currentPage = 0;
	/**
	 * Set by onScroll when the last item is on screen, and read when scrolling stops.
	 */
	private boolean isBottom;
	/**
	 * These two values give the window that refreshRunnable requests, as start_pos and data_count.
	 */
	private int firstVisiblePosition;
	private int visibleItemCounts;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_more);
		mQuotationUrl = QuotationUrl.getInstance();
		compataor = new SortCompataor(0, -1);
		mName = getIntent().getStringExtra("name");
		// 0 selects industries and any other value selects concepts. The same value picks the
		// cached code list and the JSON branch in praseBlockCode.
		groupPosition = getIntent().getIntExtra("groupPosition", 0);

		((TextView) findViewById(R.id.tv_title_description)).setText(mName);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mFooterPb = (CircularProgress) findViewById(R.id.footer_progressbar);
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
		mSwipeRefresh.setOnRefreshListener(refreshListener);
		mMore = (ListView) findViewById(R.id.lsv_more);
		mAdapter = new IndustryAndConceptMoreAdapter(this, new ArrayList<UpsAndDownEntity>());
		mMore.setAdapter(mAdapter);
		mMore.setOnItemClickListener(itemClickListener);
		mMore.setOnScrollListener(moreScroll);
		// The first run loads page one at once, then repeats every five seconds.
		handler.post(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热门行业或热门概念更多页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热门行业或热门概念更多页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops both timers so no new requests start once the activity is gone.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}

	@Override
	protected void leftBack() {
		finish();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// No header is added to this list, so the click position indexes the adapter data
			// directly.
			if (!CommonUtil.isFastDoubleClick()) {
				UpsAndDownEntity entity = mAdapter.getListData().get(i);
				Intent intent = new Intent(IndustryAndConceptMoreActivity.this, IndustryAndConceptDetailActivity.class);
				intent.putExtra("code", entity.getSetConcept_plate_code());
				intent.putExtra("stock_name", entity.getConcept_plate_name());
				startActivity(intent);
			}
		}
	};

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (NetWorkUtils.isNetworkAvailable()) {
				// Resets paging so that a later load-more continues from start_pos 20.
				currentPage = 0;
				requestBlocks(FIRST_REFRESH_CODE, 0, PAGE_SIZE);
			} else {
				// Without a network the spinner is stopped here, since no request will end it.
				mSwipeRefresh.setRefreshing(false);
				ToastUtils.showToast(getString(R.string.not_network));
			}
		}
	};

	private AbsListView.OnScrollListener moreScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// 到底部加载下一页，并停止第一页的定时刷新
			if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Stopping the page-one timer matters because it would reset currentPage to 0.
				// Each idle stop at the bottom moves start_pos on by PAGE_SIZE, for example from 0
				// to 20, and disables the list until the page arrives or fails.
				handler.removeCallbacks(runnable);
				currentPage = currentPage + PAGE_SIZE;
				mMore.setEnabled(false);
				mFooterPb.setVisibility(View.VISIBLE);
				requestBlocks(LOAD_MORE_CODE, currentPage, PAGE_SIZE);
			}
			// 停在中间时只定时刷新可见的行
			if (!isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Switches from the page-one timer to the visible-rows timer; removing
				// refreshRunnable first keeps only one chain of it running.
				handler.removeCallbacks(runnable);
				handler.removeCallbacks(refreshRunnable);
				handler.post(refreshRunnable);
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			firstVisiblePosition = firstVisibleItem;
			visibleItemCounts = visibleItemCount;
			// True when the last item is visible, e.g. 20 items with rows 12–19 showing gives 12 +
			// 8 = 20; an empty list also counts, since 0 == 0 + 0.
			isBottom = totalItemCount == firstVisibleItem + visibleItemCount;
		}
	};

	/** 每 5 秒刷新第一页 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// This reload feeds page one, so currentPage goes back to 0.
			if (NetWorkUtils.isNetworkAvailable()) {
				currentPage = 0;
				requestBlocks(FIRST_REFRESH_CODE, 0, PAGE_SIZE);
			} else {
				mFooterPb.setVisibility(View.GONE);
			}
			// Reschedules itself whether or not a request was sent, so polling continues until
			// removeCallbacks.
			handler.postDelayed(runnable, 5000);
		}
	};

	/** 每 5 秒刷新屏幕上可见的行 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// No request is sent until onScroll has reported visible rows.
			if (NetWorkUtils.isNetworkAvailable() && visibleItemCounts > 0) {
				// Asks for exactly the visible window, e.g. rows 12 to 19 give start_pos 12 and
				// data_count 8.
				requestBlocks(REFRESH_DATA_CODE, firstVisiblePosition, visibleItemCounts);
			}
			handler.postDelayed(refreshRunnable, 5000);
		}
	};

	/**
	 * 行业或概念的代码列表：有缓存就直接排序，否则先请求板块信息
	 */
	private void requestBlocks(int msgCode, int startPos, int count) {
		AppSharedPreference preference = AppSharedPreference.getInstance();
		// Once praseBlockCode has saved a list for this group, later requests go straight to
		// getSort.
		String codeList = groupPosition == 0 ? preference.getIndutryCodeList() : preference.getConceptCodeList();
		if (TextUtils.isEmpty(codeList)) {
			getBlockCode(msgCode, startPos, count);
		} else {
			getSort(codeList, msgCode, startPos, count);
		}
	}

	/** 板块代码 **/
	private void getBlockCode(final int msgCode, final int startPos, final int count) {
		String url = String.format(mQuotationUrl.getBlockInfo() + "/quote/v1/block/info?%s=%s", "finance_mic", "XBHS");
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String codeList = praseBlockCode(response);
						if (!TextUtils.isEmpty(codeList)) {
							getSort(codeList, msgCode, startPos, count);
						} else {
							// An empty code list is handled like a network error; the listener
							// ignores its argument, so null is accepted.
							errorListener.onErrorResponse(null);
						}
					}
				}, errorListener);
		HttpRequestManager.getInstance(this).addRequest(request);
	}

	/**
	 * 行业在 blocks[3] 下两层嵌套，概念在 blocks[1] 下一层
	 */
	private String praseBlockCode(JSONObject result) {
		// Every code gets the .XBHS suffix and a comma, e.g. codes A and B give A.XBHS,B.XBHS once
		// the final comma is cut below.
		StringBuffer sb = new StringBuffer();
		try {
			JSONArray blocks = result.getJSONObject("data").getJSONArray("blocks");
			if (groupPosition == 0) {
				JSONArray block = blocks.getJSONObject(3).getJSONArray("block");
				for (int i = 0; i < block.length(); i++) {
					JSONArray table = block.getJSONObject(i).getJSONArray("block");
					for (int j = 0; j < table.length(); j++) {
						sb.append(table.getJSONObject(j).getString("prod_code") + ".XBHS,");
					}
				}
			} else {
				JSONArray block = blocks.getJSONObject(1).getJSONArray("block");
				for (int i = 0; i < block.length(); i++) {
					sb.append(block.getJSONObject(i).getString("prod_code") + ".XBHS,");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If nothing was collected, the method returns null, so getBlockCode takes the error path.
		if (sb.length() == 0) {
			return null;
		}
		String codeList = sb.substring(0, sb.length() - 1);
		// Saved per group so requestBlocks can skip the block-info request next time.
		if (groupPosition == 0) {
			AppSharedPreference.getInstance().saveIndutryCodeList(codeList);
		} else {
			AppSharedPreference.getInstance().saveConceptCodeList(codeList);
		}
		return codeList;
	}

	/** 按涨跌幅排名的板块 **/
	private void getSort(String codeList, final int msgCode, int startPos, int count) {
		// Ranks the given codes by px_change_rate and returns count rows from startPos, e.g. the
		// second page asks for start_pos 20 and data_count 20.
		String url = String.format(mQuotationUrl.getSort() + "/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
				"en_prod_code", codeList, "sort_field_name", "px_change_rate", "sort_type", "1",
				"fields", "last_px,prod_name", "data_count", count + "", "start_pos", startPos + "");
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						praseSortData(response, msgCode, startPos);
					}
				}, errorListener);
		HttpRequestManager.getInstance(this).addRequest(request);
	}

	/**
	 * Turns one ranked page into block entries, then sends one leading-stock request per block and
	 * posts only after every request has finished.
	 */
	private void praseSortData(JSONObject result, final int msgCode, final int offset) {
		final List<UpsAndDownEntity> blocks = new ArrayList<UpsAndDownEntity>();
		try {
			JSONObject sort = result.getJSONObject("data").getJSONObject("sort");
			JSONArray names = sort.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				// The fields key is skipped; every other key is a block code whose array holds the
				// name at index 1 and the change rate at index 2.
				if (!names.get(i).equals("fields")) {
					JSONArray array = sort.getJSONArray(names.getString(i));
					UpsAndDownEntity entity = new UpsAndDownEntity();
					entity.setSetConcept_plate_code(names.getString(i));
					entity.setConcept_plate_name(array.getString(1));
					entity.setConcept_plate_change_rate(array.getDouble(2));
					entity.setType(groupPosition);
					blocks.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty or unparsable page still posts an empty list, so the matching handler stops the
		// spinners and re-enables the list.
		if (blocks.isEmpty()) {
			postResult(new ArrayList<UpsAndDownEntity>(), msgCode, offset);
			return;
		}
		// 每个板块再请求领涨股，全部返回后一起发出
		final List<UpsAndDownEntity> items = new ArrayList<UpsAndDownEntity>();
		// Counts outstanding requests; it is an array because the callbacks can only capture an
		// effectively final local.
		final int[] left = {blocks.size()};
		for (final UpsAndDownEntity entity : blocks) {
			String url = String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
					"prod_code", entity.getSetConcept_plate_code(), "sort_field_name", "px_change_rate", "sort_type", "1",
					"fields", "px_change_rate,last_px,prod_name", "data_count", "1");
			JsonObjectRequest request = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// A block whose leading stock does not parse is dropped, so the batch
							// can be shorter than the page.
							if (praseLeadingShares(response, entity)) {
								items.add(entity);
							}
							// Whichever response arrives last, success or failure, posts the
							// batch. Items are added in arrival order, so postResult sorts them.
							if (--left[0] == 0) {
								postResult(items, msgCode, offset);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures count down too; otherwise one failed request would keep the
							// batch from ever being posted.
							if (--left[0] == 0) {
								postResult(items, msgCode, offset);
							}
						}
					});
			HttpRequestManager.getInstance(this).addRequest(request);
		}
	}

	/** 领涨股 **/
	private boolean praseLeadingShares(JSONObject result, UpsAndDownEntity entity) {
		// Only the first non-fields entry is read, which with data_count 1 is the single top
		// stock. Its array gives last price, name and change rate at indexes 0, 1 and 2. The
		// method returns false when no such entry is found.
		try {
			JSONObject sort = result.getJSONObject("data").getJSONObject("sort");
			JSONArray names = sort.names();
			for (int j = 0; names != null && j < names.length(); j++) {
				if (!names.get(j).equals("fields")) {
					JSONArray leading = sort.getJSONArray(names.getString(j));
					entity.setLast_px(leading.getDouble(0));
					entity.setProd_name(leading.getString(1));
					entity.setPx_change_rate(leading.getDouble(2));
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void postResult(List<UpsAndDownEntity> items, int msgCode, int offset) {
		// Sorted with compataor, so the order in which responses arrived does not decide the row
		// order.
		Collections.sort(items, compataor);
		if (msgCode == FIRST_REFRESH_CODE) {
			EventBus.getDefault().post(new IndustryFirstRefrshEvent(items));
		} else if (msgCode == LOAD_MORE_CODE) {
			EventBus.getDefault().post(new IndustryMoreListEvent(items));
		} else {
			// The count passed is the batch size, which limits how many rows the handler
			// overwrites.
			EventBus.getDefault().post(new RefreshIndustryMoreData(items, offset, items.size()));
		}
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Puts the screen back in its idle state whichever stage failed; the error itself is
			// not used.
			mMore.setEnabled(true);
			mFooterPb.setVisibility(View.GONE);
			mSwipeRefresh.setRefreshing(false);
		}
	};

	public void onEventMainThread(IndustryFirstRefrshEvent event) {
		mAdapter.refresh(event.getItems());
		mSwipeRefresh.setRefreshing(false);
		mFooterPb.setVisibility(View.GONE);
	}

	public void onEventMainThread(IndustryMoreListEvent event) {
		// Appends through loadMoreRefresh and re-enables the list that the load-more step
		// disabled.
		mAdapter.loadMoreRefresh(event.getItems());
		mMore.setEnabled(true);
		mFooterPb.setVisibility(View.GONE);
	}

	public void onEventMainThread(RefreshIndustryMoreData event) {
		// 用新数据覆盖可见的那几行
		List<UpsAndDownEntity> data = mAdapter.getListData();
		int location = 0;
		// Copies the batch over the rows from its first position on, stopping at the end of the
		// list or of the batch, e.g. position 12 with 8 items overwrites rows 12–19.
		for (int fir = event.getFirstPosition(); fir < data.size() && location < event.getVisiableCount(); fir++) {
			data.set(fir, event.getItems().get(location));
			location++;
		}
		mAdapter.notifyDataSetChanged();
	}
}
