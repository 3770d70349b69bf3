/*
 * Shows a paged list of paid combinations with pull-to-refresh, load-more paging and four sortable
 * header columns, loading data only when the fragment is first shown. onCreateView inflates the
 * view once and calls initViews, which wires the listeners, builds the adapter over mData, sets
 * isPrepared and calls lazyLoad. When the fragment is visible, start turns on the spinner and
 * initPayCombinationDatas posts a request; parsePayCombinationDatas turns the reply into
 * PayCombinationBean items and hands them to the adapter. mStartPosition is the shared paging
 * state: 0 marks a first load or refresh, and any other value marks a load-more whose outcome is
 * reported to the list footer.
 */
package com.yf.yfstock.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.bean.RaiseInfo;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.home.HomePagePayCombinationAdapter;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 更多付费组合碎片
 */
public class MorePayCombinationFragment extends LazyFragment implements OnRefreshListener,OnClickListener,
OnItemClickListener,LoadMoreListView.OnLoadMoreListener,LoadMoreListView.OnRollListener{
	/**
	 * Bundle key that newInstance writes and initViews reads back into mCurrentIndex.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * 更多付费组合
	 */
	private View mMorePayCombinationView;
	/**
	 * 刷新组件
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * 付费组合适配器
	 */
	private HomePagePayCombinationAdapter mAdapter;
	/**
	 * 付费组合数据集合
	 */
	private List<PayCombinationBean> mData = new ArrayList<PayCombinationBean>();
	/**
	 * 分页的开始请求位置
	 */
	private int mStartPosition = 0;
	/**
	 * 当前位置索引
	 */
	private int mCurrentIndex;
	/**
	 * 是否从缓存读取到了数据
	 */
	private boolean isExitCacheData;
	/**
	 * mSwipeRefreshLayout是否可用
	 */
	private boolean isPrepared;
	/**
	 * 是否已经加载过一次，第二次就不再去请求数据了
	 */
	private boolean mHasLoadedOnce;
	/**
	 * 缓存工具类
	 */
	private CacheUtil mCacheUtil;
	/**
	 * 上拉下拉刷新listview
	 */
	private LoadMoreListView mLoadMoreListView;
	//以下为点击排序四个ImageView
	/**
	 * 点击预期收益时不颠倒箭头
	 */
	private boolean isDefaultProfit = false;
	private ImageView mArrowProfit;
	/**
	 * 点击配资信息时不颠倒箭头
	 */
	private boolean isDefaultInfo = false;
	private ImageView mArrowInfo;
	/**
	 * 点击订阅数时不颠倒箭头
	 */
	private boolean isDefaultPay = false;
	private ImageView mArrowPay;
	/**
	 * 点击投顾时长时不颠倒箭头
	 */
	private boolean isDefaultTime = false;
	private ImageView mArrowTime;
	
	/**
	 * The index goes into the arguments Bundle rather than a field, so the framework keeps it when
	 * it recreates the fragment.
	 */
	public static MorePayCombinationFragment newInstance(int select) {
		MorePayCombinationFragment fragment = new MorePayCombinationFragment();
		Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, select);
        fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, so inflation and initViews run once per fragment instance; later
		// calls return the same view with its list and adapter intact.
		if(null == mMorePayCombinationView){
			mMorePayCombinationView = inflater.inflate(R.layout.fragment_more_pay_combination,
					null);
			initViews();
		}
		// A cached view can still be attached to the container from a previous pass, and adding a
		// view that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) mMorePayCombinationView.getParent();
		if (parent != null)
		{
			parent.removeView(mMorePayCombinationView);
		}
		return mMorePayCombinationView;
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		mSwipeRefreshLayout = (SwipeRefreshLayout) mMorePayCombinationView.findViewById(
				R.id.swipeRefreshLayout);
		PublicMethod.initSwipeRefreshColor(mSwipeRefreshLayout);
		//获取点击的位置索引
		Bundle bundle = getArguments();
        if (bundle != null)
        {
        	mCurrentIndex = bundle.getInt(ARG_SECTION_NUMBER);
        }
		mLoadMoreListView = (LoadMoreListView) mMorePayCombinationView
				.findViewById(R.id.more_list);
		mCacheUtil = CacheUtil.getInstance(getActivity().getApplicationContext());
		//点击预期收益
		mMorePayCombinationView.findViewById(R.id.click_profit).setOnClickListener(this);
		//点击风格信息
		mMorePayCombinationView.findViewById(R.id.click_info).setOnClickListener(this);
		//点击订阅数
		mMorePayCombinationView.findViewById(R.id.click_pay).setOnClickListener(this);
		//点击投顾时长
		mMorePayCombinationView.findViewById(R.id.click_time).setOnClickListener(this);
		mMorePayCombinationView.findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(
				R.color.common_bg));
		
		mArrowProfit = (ImageView) mMorePayCombinationView.findViewById(R.id.arrow1);
		mArrowInfo = (ImageView) mMorePayCombinationView.findViewById(R.id.arrow2);
		mArrowPay = (ImageView) mMorePayCombinationView.findViewById(R.id.arrow3);
		mArrowTime = (ImageView) mMorePayCombinationView.findViewById(R.id.arrow4);
		
		//初始化，点击预期收益，默认从大到小排
		mArrowProfit.setVisibility(View.VISIBLE);
		mLoadMoreListView.setOnItemClickListener(this);
		mLoadMoreListView.setOnLoadMoreListener(this);
		mLoadMoreListView.setOnIsRollListener(this);
		// 设置swiperefresh刷新组件
		mSwipeRefreshLayout = (SwipeRefreshLayout) mMorePayCombinationView.findViewById(
				R.id.swipeRefreshLayout);
		PublicMethod.initSwipeRefreshColor(mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		// 设置listview的适配器
		mAdapter = new HomePagePayCombinationAdapter(getActivity(), mData);
		mLoadMoreListView.setAdapter(mAdapter);
		// isPrepared is set only after every view and the adapter exist, so lazyLoad cannot reach
		// start with null views; calling lazyLoad here covers a fragment that is already visible
		// when its view is built.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the views are ready, the fragment is visible and no page has loaded yet.
		// mHasLoadedOnce is set only when a reply carries data, so a failed or empty first load
		// lets a later lazyLoad try again.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		start();
	}
	
	private void start(){
		// The spinner is turned on through the view's message queue, so it runs after the current
		// view-creation work rather than in the middle of it.
		mSwipeRefreshLayout.post(new Runnable() {//第一次进来，先转两圈吧
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(true);
					}
				});
		// 初始化数据,加载到listview中
		initPayCombinationDatas(mStartPosition);
	}
	
	/**
	 * 初始化付费组合数据
	 */
	private void initPayCombinationDatas(int startPosition) {
		Map<String, String> params = new HashMap<String,String>();
		// userid is sent only when the last user did not log out; token and start are always sent.
		// start is the number of items already held, for example "0" for the first page.
		if(!AccountUtil.getLastUserLogoutStaus()){
			// 未注销，正常获取当前用户的id
			params.put("userid",AccountUtil.getId());
		}
		params.put("token",PublicMethod.getCurrentToken(getActivity()));
		params.put("start",startPosition + "");
		HttpChatUtil.AsyncPost("https://stock.example:30555/yfgp/zuhe/getraise.do",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);

						if (!TextUtils.isEmpty(result)) {
							parsePayCombinationDatas(result);
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// 停止刷新
						mSwipeRefreshLayout.setRefreshing(false);
						// A nonzero start means the request was a load-more, so the list footer is
						// told it failed; for a first load or refresh, only the spinner is
						// stopped.
						if (mStartPosition != 0){
							mLoadMoreListView.onLoadMoreFailure();
						}
					}
				});
	}
	
	/**
	 * 解析付费组合数据
	 * 
	 * @param result
	 */
	private void parsePayCombinationDatas(String result) {
		List<PayCombinationBean> list = new ArrayList<PayCombinationBean>();
		JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		// 停止刷新
		mSwipeRefreshLayout.setRefreshing(false);
		// Status 0 is the only success case; other values go to the final else branch.
		if (status == 0) {
			// A missing or empty data field means no more rows: on a load-more, the footer is
			// closed and further load-more is switched off; on a first load, the list is left as
			// it is.
			if(TextUtils.isEmpty(jsonObject.getString("data"))){
				if(mStartPosition != 0){
					mLoadMoreListView.onLoadMoreComplete();
					mLoadMoreListView.setCanLoadMore(false);
				}
			}else{
				// 停止刷新
				mSwipeRefreshLayout.setRefreshing(false);
				// 可以显示网络数据
				mHasLoadedOnce = true;
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Each array element becomes one bean. An element without a raiseInfo or user
					// object throws a NullPointerException, which the catch below handles by
					// dropping the whole page.
					for (int i = 0; i < jsonArray.size(); i++) {
						PayCombinationBean bean = new PayCombinationBean();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// 按照实体部分包含的内容逐个设置
						bean.setRaisetime(jsonObject2.getString("raisetime"));
						bean.setGid(jsonObject2.getIntValue("gid"));
						bean.setGname(jsonObject2.getString("gname"));
						bean.setGznum(jsonObject2.getIntValue("gznum"));
						bean.setUserid(jsonObject2.getIntValue("userid"));
						bean.setDel(jsonObject2.getIntValue("del"));
						RaiseInfo raiseInfo = new RaiseInfo();
						JSONObject jsonObject3 = jsonObject2
								.getJSONObject("raiseInfo");
						raiseInfo.setFee(jsonObject3.getDoubleValue("fee"));
						raiseInfo.setPay(jsonObject3.getIntValue("pay"));
						raiseInfo.setProfit(jsonObject3
								.getDoubleValue("profit"));
						raiseInfo.setStimes(jsonObject3.getIntValue("stimes"));
						raiseInfo.setBonus(jsonObject3.getDoubleValue("bonus"));
						raiseInfo.setJoinNum(jsonObject3
								.getIntValue("joinNum"));
						raiseInfo.setFeeOrigin(jsonObject3
								.getDoubleValue("feeOrigin"));
						bean.setRaiseInfo(raiseInfo);
						UserBean user = new UserBean();
						JSONObject jsonObject4 = jsonObject2
								.getJSONObject("user");
						user.setHeadImage(jsonObject4.getString("headImage"));
						user.setUserName(jsonObject4.getString("userName"));
						bean.setUser(user);
						bean.setCreatetime(jsonObject2.getString("createtime"));
						bean.setRaisetime(jsonObject2.getString("raisetime"));
						bean.setEndtime(jsonObject2.getString("endtime"));
						list.add(bean);
					}
					// The adapter gets the new page together with its start offset, so it can tell
					// a fresh first page (0) from an appended one.
					mAdapter.notifyData(list,mStartPosition);
					mLoadMoreListView.onLoadMoreComplete();
				} catch (Exception e) {
					// The page is dropped; only a load-more reports the failure to the footer, and
					// a first load fails silently.
					if (mStartPosition != 0){
						mLoadMoreListView.onLoadMoreFailure();
					}
					return;
				}
			}
		} else if (mStartPosition != 0){
			mLoadMoreListView.onLoadMoreFailure();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		//判断网络是否可用
		if(NetWorkUtils.isNetworkAvailable()){
			// A refresh restarts paging at 0 and restores the initial state: profit sorted in
			// descending order, with only the profit arrow shown and pointing down. Clearing
			// isDefaultProfit makes the next profit click sort in ascending order.
			mStartPosition = 0;
			//保证可以加载更多
			mLoadMoreListView.setCanLoadMore(true);
			//点击预期收益
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_PROFIT_DESCEND);
			// 重新全部隐藏
			this.resetArrow();   
			//显示点击预期收益的箭头，默认为倒三角
			mArrowProfit.setVisibility(View.VISIBLE);
			mArrowProfit.setImageResource(R.drawable.expected_bottom_arrow);
			isDefaultProfit = false;
			initPayCombinationDatas(mStartPosition);
		}else{
			// With no network, nothing is requested; only the spinner is stopped.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	
	/**
	 * 全部隐藏四个箭头
	 */
	private void resetArrow() {
		mArrowProfit.setVisibility(View.GONE);
		mArrowInfo.setVisibility(View.GONE);
		mArrowPay.setVisibility(View.GONE);
		mArrowTime.setVisibility(View.GONE);
	}
	
	/**
	 * 点击预期收益，在升序和降序排序之间切换
	 */
	private void sortToProfit() {
		// 重新全部隐藏
		this.resetArrow();
		//显示点击预期收益的箭头
		mArrowProfit.setVisibility(View.VISIBLE);

		// isDefaultProfit true means the list is currently ascending. Starting from false, the
		// first click sorts ascending with the up arrow and sets the flag, and a second click
		// returns to descending.
		if (isDefaultProfit) {
			mArrowProfit.setImageResource(R.drawable.expected_bottom_arrow);
			mAdapter.setSortType(HomePagePayCombinationAdapter.SORT_TYPE_PROFIT_DESCEND);
			// After the sort type changes, the adapter's own current list is passed back to it to
			// be redrawn under the new order.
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
	 * 点击配资信息，在升序和降序排序之间切换
	 */
	private void sortToInfo() {
		this.resetArrow();    
		//显示点击配资信息的箭头
		mArrowInfo.setVisibility(View.VISIBLE);

		// Each column keeps its own direction flag, and switching columns does not reset the
		// others. If info was clicked twice (now descending), then profit, the next info click
		// sorts ascending again.
		if (isDefaultInfo) {
			mArrowInfo.setImageResource(R.drawable.expected_bottom_arrow);
			// The info column maps to the adapter's GZNUM sort types.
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
	 * 点击订阅数，在升序和降序排序之间切换
	 */
	private void sortToPay() {
		this.resetArrow();    
		//显示点击订阅数目的箭头
		mArrowPay.setVisibility(View.VISIBLE);

		if (isDefaultPay) {
			mArrowPay.setImageResource(R.drawable.expected_bottom_arrow);
			// The subscriber column maps to the adapter's COST sort types.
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
	 * 点击投顾时长，在升序和降序排序之间切换
	 */
	private void sortToTime() {
		this.resetArrow();    
		//显示点击投顾时长的箭头
		mArrowTime.setVisibility(View.VISIBLE);

		if (isDefaultTime) {
			// The flag is flipped before the arrow and sort change, unlike the other columns; the
			// result is the same because nothing in between reads it.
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
	
	@Override
	public void onIsRoll(boolean isRoll) {
		// Passes the list's scrolling state on to the adapter.
		mAdapter.setIsRoll(isRoll);
	}
	
	/**
	 * listview上拉更多
	 */
	@Override
	public void onLoadMore() {
		if (NetWorkUtils.isNetworkAvailable()) {
			// The next page starts at the number of rows the adapter already holds. With 20 rows,
			// start becomes 20, which also marks the reply as a load-more in the callbacks.
			mStartPosition= mAdapter.getListData().size();
			initPayCombinationDatas(mStartPosition);
		} else {
			// The footer shows its no-network state, and mStartPosition is left unchanged.
			mLoadMoreListView.onLoadMoreNoNetWork();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the row count is the load-more footer row, which has no bean behind
		// it.
		if (position != mAdapter.getListData().size()) {//如果点击的不是加载更多那项
			ChargeHome.actionStart(getActivity(), mAdapter
					.getListData().get(position).getGid());
		}
	}
	
	@Override
	public void onClick(View v) {
		// All four header cells share this handler, and each click toggles the direction of its
		// own column.
		switch(v.getId()){
		case R.id.click_profit://点击预期收益
			sortToProfit();
			break;
		case R.id.click_info://点击配资信息
			sortToInfo();
			break;
		case R.id.click_pay://点击订阅数
			sortToPay();
			break;
		case R.id.click_time://点击投顾时长
			sortToTime();
			break;
		}
	}
}
