/*
 * An activity that shows a paged list of pay combinations, with pull-to-refresh, load-more paging
 * and four column sort toggles. start() either schedules a network fetch or, when offline, parses
 * the cached first page. initPayCombinationDatas posts the request with an offset, and
 * parsePayCombinationDatas turns the JSON into beans for the adapter. mStartPosition is the shared
 * state: onRefresh sets it to 0 and onLoadMore sets it to the current list size. That value
 * decides whether the response is cached and whether load-more callbacks fire. The sort handlers
 * reorder only the adapter's current data and fetch nothing.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.bean.RaiseInfo;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.home.HomePagePayCombinationAdapter;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.TitleBarBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PayCombinationMoreList extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
		LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnRollListener {

	/**
	 * Holds the rows on screen; sort handlers and item clicks read its list through getListData
	 * rather than mData.
	 */
	private HomePagePayCombinationAdapter mAdapter;
	/**
	 * Only seeds the adapter at construction; later pages reach the adapter through notifyData.
	 */
	private List<PayCombinationBean> mData = new ArrayList<PayCombinationBean>();
	/**
	 * Offset sent as "start". A value of 0 marks the first page: only that page is cached, and
	 * failure or empty data on it skips the load-more callbacks.
	 */
	private int mStartPosition = 0;
	/**
	 * Each sort handler hides all four before showing its own, so at most one arrow is visible
	 * after a tap.
	 */
	private ImageView mArrowProfit, mArrowInfo, mArrowPay, mArrowTime;

	/**
	 * Each flag is true while its column is sorted ascending, and the next tap flips it. For
	 * example, isDefaultProfit false means a profit tap sorts ascending and sets the flag to true.
	 */
	private boolean isDefaultProfit = false, isDefaultInfo = false,
			isDefaultPay = false, isDefaultTime = false;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LoadMoreListView mLoadMoreListView;
	/**
	 * Replaced on each request and kept so onDestroy can cancel requests still in flight.
	 */
	private AsyncHttpClient mAsyncHttpClient;
	private CacheUtil mCacheUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_combination_more);
		mLoadMoreListView = (LoadMoreListView) findViewById(R.id.more_list);
		mCacheUtil = CacheUtil.getInstance(getApplicationContext());
		findViewById(R.id.click_profit).setOnClickListener(this);
		findViewById(R.id.click_info).setOnClickListener(this);
		findViewById(R.id.click_pay).setOnClickListener(this);
		findViewById(R.id.click_time).setOnClickListener(this);
		findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.common_bg));

		new TitleBarBuilder(this).setCenterText("领投哥").setLeftBackClick(this).setRightClick(this).setRightImageResource(R.drawable.search).bulider();

		mArrowProfit = (ImageView) findViewById(R.id.arrow1);
		mArrowInfo = (ImageView) findViewById(R.id.arrow2);
		mArrowPay = (ImageView) findViewById(R.id.arrow3);
		mArrowTime = (ImageView) findViewById(R.id.arrow4);
		// Only the profit arrow is visible before the first sort tap.
		mArrowProfit.setVisibility(View.VISIBLE);

		mLoadMoreListView.setOnItemClickListener(this);
		mLoadMoreListView.setOnLoadMoreListener(this);
		mLoadMoreListView.setOnIsRollListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.robot_refresh);
		PublicMethod.initSwipeRefreshColor(mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mAdapter = new HomePagePayCombinationAdapter(this, mData);
		mLoadMoreListView.setAdapter(mAdapter);

		start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("付费组合更多页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("付费组合更多页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	private void start() {
		// Online, the spinner is shown and the first fetch starts 600 ms later. Offline, the
		// cached first page is shown if there is one, and nothing happens otherwise.
		if (NetWorkUtils.isNetworkAvailable()) {
			PublicMethod.showRefresh(mSwipeRefreshLayout);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initPayCombinationDatas(mStartPosition);
				}
			},600);
		} else {
			// Written only by parsePayCombinationDatas for offset 0, so offline users see the last
			// first page that loaded.
			String cache = mCacheUtil.getString("more_pay_combination_cache");
			if (!TextUtils.isEmpty(cache)) {
				parsePayCombinationDatas(cache);
			}
		}
	}

	/**
	 * 初始化任务数据
	 */
	private void initPayCombinationDatas(int startPosition) {
		Map<String, String> params = new HashMap<String, String>();
		// The user id is sent only when the last user is not recorded as logged out; the token and
		// offset are always sent.
		if (!AccountUtil.getLastUserLogoutStaus()) {
			params.put("userid", AccountUtil.getId());
		}
		params.put("token", PublicMethod.getCurrentToken(this));
		// The offset is sent as a decimal string, e.g. 20 becomes "20".
		params.put("start", startPosition + "");
		mAsyncHttpClient = HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/zuhe/getraise.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset. An empty body is ignored,
				// which leaves the spinner running.
				String result = new String(responseBody);
				if (!TextUtils.isEmpty(result)) {
					parsePayCombinationDatas(result);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mSwipeRefreshLayout.setRefreshing(false);
				// For the first page a failure only stops the spinner; later pages also tell the
				// list that loading more failed.
				if (mStartPosition != 0) {
					mLoadMoreListView.onLoadMoreFailure();
				}
			}
		});
	}

	/**
	 * 关闭请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests from the most recent client so no callback touches views after the
		// activity is gone.
		if (mAsyncHttpClient != null) {
			mAsyncHttpClient.cancelAllRequests(true);
		}
	}

	/**
	 * 解析数据
	 * @param result 服务器返回的JSON
	 */
	private void parsePayCombinationDatas(String result) {
		List<PayCombinationBean> combinationBeans = new ArrayList<PayCombinationBean>();
		// Parses both live responses and the cached string, so cached data goes through the same
		// path.
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		// The spinner stops for every status, but only status 0 changes the list.
		mSwipeRefreshLayout.setRefreshing(false);
		if (status == 0) {
			// Empty data on a later page means the end of the list, so load-more is switched off.
			// Empty data on the first page changes nothing.
			if (TextUtils.isEmpty(jsonObject.getString("data"))) {
				if (mStartPosition != 0) {
					mLoadMoreListView.onLoadMoreComplete();
					mLoadMoreListView.setCanLoadMore(false);
				}
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// The raw first-page response is stored under the key start() reads when
					// offline.
					if (mStartPosition == 0) {
						mCacheUtil.putString("more_pay_combination_cache", result);
					}
					// Each item becomes one bean, including its nested raiseInfo and user objects.
					// An exception on any item falls into the catch, so that whole page is
					// dropped.
					for (int i = 0; i < jsonArray.size(); i++) {
						PayCombinationBean combinationBean = new PayCombinationBean();
						JSONObject item = jsonArray.getJSONObject(i);
						combinationBean.setRaisetime(item.getString("raisetime"));
						combinationBean.setGid(item.getIntValue("gid"));
						combinationBean.setGname(item.getString("gname"));
						combinationBean.setGznum(item.getIntValue("gznum"));
						combinationBean.setUserid(item.getIntValue("userid"));
						combinationBean.setDel(item.getIntValue("del"));

						RaiseInfo raiseInfo = new RaiseInfo();
						JSONObject raiseInfoJson = item.getJSONObject("raiseInfo");
						raiseInfo.setFee(raiseInfoJson.getDoubleValue("fee"));
						raiseInfo.setPay(raiseInfoJson.getIntValue("pay"));
						raiseInfo.setProfit(raiseInfoJson.getDoubleValue("profit"));
						raiseInfo.setStimes(raiseInfoJson.getIntValue("stimes"));
						raiseInfo.setBonus(raiseInfoJson.getDoubleValue("bonus"));
						raiseInfo.setJoinNum(raiseInfoJson.getIntValue("joinNum"));
						raiseInfo.setFeeOrigin(raiseInfoJson.getDoubleValue("feeOrigin"));
						combinationBean.setRaiseInfo(raiseInfo);

						UserBean user = new UserBean();
						JSONObject userJson = item.getJSONObject("user");
						user.setHeadImage(userJson.getString("headImage"));
						user.setUserName(userJson.getString("userName"));
						combinationBean.setUser(user);

						combinationBean.setCreatetime(item.getString("createtime"));
						combinationBean.setRaisetime(item.getString("raisetime"));
						combinationBean.setEndtime(item.getString("endtime"));
						combinationBeans.add(combinationBean);
					}
					// Hands the parsed page to the adapter together with the offset it was
					// requested at.
					mAdapter.notifyData(combinationBeans, mStartPosition);
					mLoadMoreListView.onLoadMoreComplete();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		if (NetWorkUtils.isNetworkAvailable()) {
			// Refreshing resets paging to the first page, re-enables load-more and restores the
			// profit-descending sort with a down arrow. Clearing isDefaultProfit makes the next
			// profit tap sort ascending.
			mStartPosition = 0;
			mLoadMoreListView.setCanLoadMore(true);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_PROFIT_DESCEND);
			resetArrow();

			mArrowProfit.setVisibility(View.VISIBLE);
			mArrowProfit.setImageResource(R.drawable.expected_bottom_arrow);
			isDefaultProfit = false;
			initPayCombinationDatas(mStartPosition);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The four column ids sort the list; the last two ids are the title bar's back and
		// right-side views.
		switch (v.getId()) {
		case R.id.click_profit:
			sortToProfit();
			break;
		case R.id.click_info:
			sortToInfo();
			break;
		case R.id.click_pay:
			sortToPay();
			break;
		case R.id.click_time:
			sortToTime();
			break;
		case R.id.imgv_back:
			finish();
			break;
		case R.id.imgv_right:
			HomePageSearch.actionStart(PayCombinationMoreList.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 箭头重置
	 */
	private void resetArrow() {
		mArrowProfit.setVisibility(View.GONE);
		mArrowInfo.setVisibility(View.GONE);
		mArrowPay.setVisibility(View.GONE);
		mArrowTime.setVisibility(View.GONE);
	}

	/**
	 * 排序方式,预期年化
	 */
	private void sortToProfit() {
		// Re-sorts the rows already loaded through the adapter without a new request. The first
		// tap gives ascending order because the flag starts false.
		resetArrow();
		mArrowProfit.setVisibility(View.VISIBLE);
		if (isDefaultProfit) {
			mArrowProfit.setImageResource(R.drawable.expected_bottom_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_PROFIT_DESCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultProfit = false;
		} else {
			mArrowProfit.setImageResource(R.drawable.expected_top_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_PROFIT_ASCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultProfit = true;
		}
	}

	/**
	 * 排序方式,任务进度
	 */
	private void sortToInfo() {
		// Same toggle as profit, for the gznum sort types and mArrowInfo with isDefaultInfo.
		resetArrow();
		mArrowInfo.setVisibility(View.VISIBLE);
		if (isDefaultInfo) {
			mArrowInfo.setImageResource(R.drawable.expected_bottom_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_GZNUM_DESCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultInfo = false;
		} else {
			mArrowInfo.setImageResource(R.drawable.expected_top_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_GZNUM_ASCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultInfo = true;
		}
	}

	/**
	 * 排序方式,每份价格
	 */
	private void sortToPay() {
		// Same toggle as profit, for the cost sort types and mArrowPay with isDefaultPay.
		resetArrow();
		mArrowPay.setVisibility(View.VISIBLE);
		if (isDefaultPay) {
			mArrowPay.setImageResource(R.drawable.expected_bottom_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_COST_DESCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultPay = false;
		} else {
			mArrowPay.setImageResource(R.drawable.expected_top_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_COST_ASCEND);
			mAdapter.notifyData(mAdapter.getListData());
			isDefaultPay = true;
		}
	}

	/**
	 * 排序方式,剩余时间
	 */
	private void sortToTime() {
		// Same toggle again, for the time sort types. The flag is flipped before the update, which
		// gives the same outcome as the other handlers.
		resetArrow();
		mArrowTime.setVisibility(View.VISIBLE);
		if (isDefaultTime) {
			isDefaultTime = false;
			mArrowTime.setImageResource(R.drawable.expected_bottom_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_TIME_DESCEND);
			mAdapter.notifyData(mAdapter.getListData());
		} else {
			isDefaultTime = true;
			mArrowTime.setImageResource(R.drawable.expected_top_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_TIME_ASCEND);
			mAdapter.notifyData(mAdapter.getListData());
		}
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips the position one past the last row (with 10 rows, position 10), so only data rows
		// open a detail page by gid.
		if (position != mAdapter.getListData().size()) {
			ChargeHome.actionStart(this, mAdapter.getListData().get(position).getGid());
		}
	}

	@Override
	protected void leftBack() {
		finish();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if (NetWorkUtils.isNetworkAvailable()) {
			// The next offset is the number of rows already loaded; with 20 rows the request sends
			// start=20.
			mStartPosition = mAdapter.getListData().size();
			initPayCombinationDatas(mStartPosition);
		} else {
			// Offline, the list is told there is no network and mStartPosition is left unchanged.
			mLoadMoreListView.onLoadMoreNoNetWork();
		}
	}

	@Override
	public void onIsRoll(boolean isRoll) {
		// Passes the list's rolling state to the adapter on every change.
		mAdapter.setIsRoll(isRoll);
	}
}
