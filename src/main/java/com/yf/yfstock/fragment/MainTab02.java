/*
 * Shows a stock-market tab: a header with three index quotes, then an expandable list of four
 * groups (industries, concepts, risers, fallers) fed from the quote service. A Handler-posted
 * MyRunnable calls submitTast every 5 seconds while the tab is visible. On its first run it fills
 * the screen from cached response text, then fires the network requests. Each Volley callback
 * caches its raw JSON and parses it into entities, and the parsed lists reach the adapter as
 * EventBus events handled on the main thread. Lifecycle and visibility callbacks stop and restart
 * the polling loop.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.WorkingEventId;
import com.yf.yfstock.entity.QuotationEntity;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.IndustryAndConceptEvent;
import com.yf.yfstock.event.RoseAndDropEvent;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.SortCompataor;
import com.yf.yfstock.market.adapter.QuotationAdapter;
import com.yf.yfstock.module.market.controller.MarketService;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for three things: pull-to-refresh, taps on ranking rows and taps on the three index
 * cells in the header.
 */
@SuppressLint("SimpleDateFormat")
public class MainTab02 extends Fragment implements SwipeRefreshLayout.OnRefreshListener ,
		ExpandableListView.OnChildClickListener, View.OnClickListener{
	private View v;
	private ExpandableListView mQuotationExl;
	private QuotationAdapter mQuatationAdapter;

	/**
	 * Group titles in fixed order: index 0 industries, 1 concepts, 2 risers, 3 fallers; event
	 * message codes and expandGroup calls use the same indices.
	 */
	private List<String> list;
	/**
	 * Maps each group title to its child list; it is handed to QuotationAdapter, so its keys must
	 * match the titles in list.
	 */
	private HashMap<String, List<UpsAndDownEntity>> map;
	/**
	 * The latest child lists per group; event handlers replace these references, and onChildClick
	 * reads riseList and fallList by row position.
	 */
	private List<UpsAndDownEntity> industryList,conceptList,riseList,fallList;

	private SwipeRefreshLayout mSwipeRefresh;

	private QuotationUrl mQuotationUrl;

	/**
	 * Index codes in header order SH, SZ, CY; praseHeaderQuotationData parses them in this order
	 * and onClick opens them by the same indices.
	 */
	private ArrayList<String> mStockCode;
	/**
	 * Parsed index quotes in mStockCode order; refreshHeaderData only draws when it holds exactly
	 * three.
	 */
	private List<QuotationEntity> mHeaderQuotationData = new ArrayList<QuotationEntity>();

	private TextView mNameSH,mNewPriceSH,mQuotaSH,mRangeSH;
	private TextView mNameSZ,mNewPriceSZ,mQuotaSZ,mRangeSZ;
	private TextView mNameCY,mNewPriceCY,mQuotaCY,mRangeCY;
	private View mSH,mSZ,mCY;
	/**
	 * Background containers of the header cells, colored by the sign of each index's change rate.
	 */
	private View mHSH,mHSZ,mHCY;

	private CacheUtil mCacheUtls;
	
	/**
	 * Raw cached JSON text for each section, filled by LoadCacheData and parsed once on the first
	 * submitTast.
	 */
	private String headerCache,industryCache,conceptCache,roseCache,dropCache;
	/**
	 * Six slots of cached leading-share responses for industry blocks; LoadCacheData overwrites
	 * every slot with the text stored under the matching Constants key.
	 */
	private String[] industryLSCache = new String[]{"industryLSCache0",
			"industryLSCache1","industryLSCache2","industryLSCache3","industryLSCache4",
			"industryLSCache5"};
	private String[] conceptLSCache = new String[]{"conceptSCache0",
			"conceptLSCache1","conceptLSCache2","conceptLSCache3","conceptLSCache4",
			"conceptLSCache5"};

	private AppSharedPreference mAppSharedOreference;

	/**
	 * Each flag lets its group be auto-expanded only on the first data arrival, so later refreshes
	 * leave the user's collapse or expand state alone.
	 */
	private boolean isFristOne =true;
	private boolean isFristTwo =true;
	private boolean isFristThree =true;
	private boolean isFristFour =true;

	/**
	 * Polling task; it holds the fragment weakly so a pending post does not keep the fragment
	 * alive.
	 */
	private MyRunnable myRunnable;
	/**
	 * compataor1 orders industry and concept blocks, compataor2 the rise list and compataor3 the
	 * fall list.
	 */
	private SortCompataor compataor1;
	private SortCompataor compataor2;
	private SortCompataor compataor3;
	private int gnIndex = 0;
	private int hqIndex = 0;
	private int indexIndustryName = 0;
	private int indexConceptName = 0;
	/**
	 * Cache is read and shown only on the first submitTast, before any network data replaces it.
	 */
	private boolean isFirstLoadingCache = true;
	/**
	 * The holiday query goes out once per fragment instance, not on every 5-second poll.
	 */
	private boolean hasRequestHoliday = false;
	private boolean needFresh = true;
	private MarketService mMarketService;

	/**
	 * Every start and stop of polling goes through this single handler, so removeCallbacks here
	 * cancels any pending run.
	 */
	private Handler handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must pair with the unregister in onDestroyView; the onEventMainThread methods only
		// receive events while registered.
		EventBus.getDefault().register(this);
		v = inflater.inflate(R.layout.main_tab_02, container, false);
		initViews();
		mMarketService = MarketService.getInstance(getActivity());
		return v;
	}

	/**
	 * 初始化控件，为它们设置数据或显示
	 */
	private void initViews() {

		// initData must come first because the adapter below is built from list and map.
		initData();

		mAppSharedOreference = AppSharedPreference.getInstance();
		compataor1 = new SortCompataor(0, -1);
		compataor2 = new SortCompataor(1, 2);
		compataor3 = new SortCompataor(1, 3);

		mCacheUtls = CacheUtil.getInstance(DemoApplication.getInstance()
				.getApplicationContext());
		mQuotationUrl = QuotationUrl.getInstance();

		mSwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		mSwipeRefresh.setOnRefreshListener(this);
		PublicMethod.initSwipeRefreshColor(mSwipeRefresh);

		myRunnable = new MyRunnable(this);

		mQuotationExl = (ExpandableListView) v.findViewById(R.id.exl);
		mQuotationExl.setOnChildClickListener(this);
		mQuatationAdapter = new QuotationAdapter(getActivity(), list, map);
		// The header is added before setAdapter; ListView on older Android releases rejects
		// headers added after an adapter is set.
		setHeaderView();
		mQuotationExl.setAdapter(mQuatationAdapter);
	}
	private void setHeaderView() {
		//大盘的View
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.quotation_header, null);
		mNameSH = (TextView) headerView.findViewById(R.id.tv_stock_name_sh);
		mNameSZ = (TextView) headerView.findViewById(R.id.tv_stock_name_sz);
		mNameCY = (TextView) headerView.findViewById(R.id.tv_stock_name_cy);

		mNewPriceSH = (TextView) headerView.findViewById(R.id.tv_stock_price_sh);
		mNewPriceSZ = (TextView) headerView.findViewById(R.id.tv_stock_price_sz);
		mNewPriceCY = (TextView) headerView.findViewById(R.id.tv_stock_price_cy);

		mQuotaSH = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_quota_sh);
		mQuotaSZ = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_quota_sz);
		mQuotaCY = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_quota_cy);

		mRangeSH = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_range_sh);
		mRangeSZ = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_range_sz);
		mRangeCY = (TextView) headerView.findViewById(R.id.tv_ups_and_downs_range_cy);

		mSH = headerView.findViewById(R.id.ll_sh);
		mSH.setOnClickListener(this);
		mSZ = headerView.findViewById(R.id.ll_sz);
		mSZ.setOnClickListener(this);
		mCY = headerView.findViewById(R.id.ll_cy);
		mCY.setOnClickListener(this);

		mHSH = headerView.findViewById(R.id.llh_sh);
		mHSZ = headerView.findViewById(R.id.llh_sz);
		mHCY = headerView.findViewById(R.id.llh_cy);
		mQuotationExl.addHeaderView(headerView);
	}

	/**
	 * Draws the header only when all three quotes parsed; a partial parse leaves the previous
	 * values on screen.
	 */
	public void refreshHeaderData(){
		if (mHeaderQuotationData.size()!=0 && mHeaderQuotationData.size()==3) {
			mNameSH.setText(mHeaderQuotationData.get(0).getProd_name());
			mNameSZ.setText(mHeaderQuotationData.get(1).getProd_name());
			mNameCY.setText(mHeaderQuotationData.get(2).getProd_name());

			// A change rate of zero or more gives red, a negative rate green; for example 0.0 is
			// red and -0.01 is green.
			if(mHeaderQuotationData.get(0).getPx_change_rate()>=0){
				mHSH.setBackgroundColor(getResources().getColor(R.color.kline_red));
			}else{
				mHSH.setBackgroundColor(getResources().getColor(R.color.kline_green));
			}
			if(mHeaderQuotationData.get(1).getPx_change_rate()>=0){
				mHSZ.setBackgroundColor(getResources().getColor(R.color.kline_red));
			}else{
				mHSZ.setBackgroundColor(getResources().getColor(R.color.kline_green));
			}
			if(mHeaderQuotationData.get(2).getPx_change_rate()>=0){
				mHCY.setBackgroundColor(getResources().getColor(R.color.kline_red));
			}else{
				mHCY.setBackgroundColor(getResources().getColor(R.color.kline_green));
			}

			mNewPriceSH.setText(mHeaderQuotationData.get(0).getLast_px());
			mNewPriceSZ.setText(mHeaderQuotationData.get(1).getLast_px());
			mNewPriceCY.setText(mHeaderQuotationData.get(2).getLast_px());

			mQuotaSH.setText(mHeaderQuotationData.get(0).getPx_change_format());
			mQuotaSZ.setText(mHeaderQuotationData.get(1).getPx_change_format());
			mQuotaCY.setText(mHeaderQuotationData.get(2).getPx_change_format());

			// The formatted rate has no percent sign of its own, so one is appended, e.g. "1.25"
			// becomes "1.25%".
			mRangeSH.setText(mHeaderQuotationData.get(0).getPx_change_rate_format() + "%");
			mRangeSZ.setText(mHeaderQuotationData.get(1).getPx_change_rate_format() + "%");
			mRangeCY.setText(mHeaderQuotationData.get(2).getPx_change_rate_format() + "%");
		}
	}
	/**
	 * Receives the sorted industry (code 0) or concept (code 1) blocks posted by
	 * praseLeadingShares; any other code is ignored.
	 */
	public void onEventMainThread(IndustryAndConceptEvent event){
		if(event.getMsgCode()==0){
			industryList= event.getItems();
			mQuatationAdapter.refreshData(industryList,list.get(0));
			if (isFristOne) {
				mQuotationExl.expandGroup(0);
				isFristOne=false;
			}
		}else if(event.getMsgCode()==1){
			conceptList= event.getItems();
			mQuatationAdapter.refreshData(conceptList,list.get(1));
			if (isFristTwo) {
				mQuotationExl.expandGroup(1);
				isFristTwo=false;
			}
		}
	}
	/**
	 * Replacing riseList and fallList here keeps onChildClick indexing the same items the adapter shows.
	 */
	public void onEventMainThread(RoseAndDropEvent event){
		// Receives the sorted rise (code 2) or fall (code 3) list posted by praseRoseRankingData.
		if(event.getMsgCode()==2){
			riseList= event.getItems();
			mQuatationAdapter.refreshData(riseList,list.get(2));
			if (isFristThree) {
				mQuotationExl.expandGroup(2);
				isFristThree=false;
			}
		}else if(event.getMsgCode()==3){
			fallList= event.getItems();
			mQuatationAdapter.refreshData(fallList,list.get(3));
			if (isFristFour) {
				mQuotationExl.expandGroup(3);
				isFristFour=false;
			}
		}
	}
	/**
	 * Handles the holiday reply requested once in submitTast; the data is a comma-separated string
	 * of dates.
	 */
	public void onEventMainThread(EventResult result){
		switch (result.getId()){
			case WorkingEventId.Market.MSG_QUERY_HOLIDAY:
				if(result.getData()!=null){
					String date = (String) result.getData();
					//将该字符串解析
					String[] splits = date.split(",");

					// Today is formatted as yyyyMMdd so it can be matched as plain text against
					// the holiday string.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

					String currentDate = sdf.format(new Date());

					// The match is a substring search over the whole string; a hit cancels the
					// pending poll, so the loop stops until something posts the runnable again.
					if (date.indexOf(currentDate) >= 0) {
						needFresh = false;
						if (handler != null && myRunnable != null) {
							handler.removeCallbacks(myRunnable);
						}
					}
					//判断是否是周六，周日，如果是周六或者周日，就不用循环刷新了
					String dayOfWeek = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
					if ("1".equals(dayOfWeek) || "7".equals(dayOfWeek)){
						needFresh = false;
						if (handler != null && myRunnable != null) {
							handler.removeCallbacks(myRunnable);
						}
					}
				}
				break;
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			handler.removeCallbacks(myRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling starts only when the fragment is neither hidden nor marked invisible, so tabs
		// off screen make no requests.
		if (!isHidden() && getUserVisibleHint()){
			handler.post(myRunnable);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(myRunnable);
	}



	/**
	 * Builds the group titles, the index codes and four empty child lists, and registers each list
	 * in map under its title.
	 */
	private void initData(){
		list = new ArrayList<String>();
		list.add(getActivity().getString(R.string.hot_industries));
		list.add(getActivity().getString(R.string.popular_concept));
		list.add(getActivity().getString(R.string.rose_rank));
		list.add(getActivity().getString(R.string.drop_rank));

		mStockCode = new ArrayList<String>();
		// These three codes are also embedded literally in the getHeaderData URL and must stay in
		// the same order.
		mStockCode.add("1A0001.SS");
		mStockCode.add("2A01.SZ");
		mStockCode.add("399006.SZ");

		map = new HashMap<String, List<UpsAndDownEntity>>();
		industryList = new ArrayList<UpsAndDownEntity>();
		map.put(list.get(0), industryList);
		conceptList = new ArrayList<UpsAndDownEntity>();
		map.put(list.get(1), conceptList);
		riseList = new ArrayList<UpsAndDownEntity>();
		map.put(list.get(2), riseList);
		fallList = new ArrayList<UpsAndDownEntity>();
		map.put(list.get(3), fallList);
	}
	/** 
	 * 加载Cache 中的数据
	 * **/
	private void LoadCacheData(){
		headerCache = mCacheUtls.getString("quotation_hs_header_cache");
		industryCache = mCacheUtls.getString("quotation_hs_industry_cache");
		// Six entries match the six blocks asked for by data_count in getSort.
		for (int i = 0; i < 6; i++) {
			industryLSCache[i] = mCacheUtls.getString(Constants.HS_FOR_INDUSTRY_LEADING_SHARES[i]);
		}
		conceptCache = mCacheUtls.getString("quotation_hs_concept_cache");
		for (int i = 0; i < 6; i++) {
			conceptLSCache[i] = mCacheUtls.getString(Constants.HS_FOR_CONCEPT_LEADING_SHARES[i]);
		}
		roseCache = mCacheUtls.getString("quotation_hs_rose_cache");
		dropCache = mCacheUtls.getString("quotation_hs_drop_cache");
	}

	/**提交每一个请求**/
	private void submitTast() throws JSONException {
		// Cached data is parsed and shown immediately so the screen is not empty while network
		// replies are pending.
		if (isFirstLoadingCache) {
			LoadCacheData();
			if (!TextUtils.isEmpty(headerCache)) {
				praseHeaderQuotationData(headerCache);
			}
			if (!TextUtils.isEmpty(industryCache)) {
				try {
					praseSortCacheData(industryCache, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(conceptCache)) {
				try {
					praseSortCacheData(conceptCache, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(roseCache)) {
				praseRoseRankingData(roseCache, 2);
			}
			if (!TextUtils.isEmpty(dropCache)) {
				praseRoseRankingData(dropCache, 3);
			}
			isFirstLoadingCache = false;
		}
		// With no network, nothing is requested and the last shown data stays until a later poll
		// finds a connection.
		if (NetWorkUtils.isNetworkAvailable()){
			getHeaderData();
			requestIndustryAndConcept(0);
			requestIndustryAndConcept(1);
			getRankingData("1", 2);
			getRankingData("0", 3);
		}
		// Sent whether or not the network check passed, and only once.
		if (!hasRequestHoliday){
			mMarketService.requestMarketHolidayInfo(0);
			hasRequestHoliday = true;
		}

	}

	/**上证综指，深证成指，创业板指**/
	private void getHeaderData() {
		HttpRequestManager manager = HttpRequestManager
				.getInstance(getActivity());
		String url = String.format(mQuotationUrl.getReal()+"/quote/v1/real?%s=%s&%s=%s", "en_prod_code","1A0001.SS,2A01.SZ,399006.SZ","fields","prod_name,last_px,px_change,px_change_rate");


		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The raw text is cached before parsing, so the next first load shows it.
						if (!TextUtils.isEmpty(response.toString())) {//将缓存内容写入local 文件中
							mCacheUtls.putString("quotation_hs_header_cache",
									response.toString());
						}
						praseHeaderQuotationData(response.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		manager.addRequest(jsonObjectRequest);
	}
	/**解析指数数据**/
	private void praseHeaderQuotationData(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			JSONObject snapshot = jsonObject2.getJSONObject("snapshot");
			// Cleared before refilling so a partial failure leaves fewer than three entries and
			// refreshHeaderData skips drawing.
			mHeaderQuotationData.clear();
			for (int i = 0; i < mStockCode.size(); i++) {
				JSONArray array = snapshot.getJSONArray(mStockCode.get(i));
				QuotationEntity entity = new QuotationEntity();
				entity.setShares_per_hand(array.getInt(1));
				entity.setProd_name(array.get(2).toString());
				entity.setLast_px(array.getDouble(3));
				entity.setPx_change(array.getDouble(4));
				entity.setPx_change_rate(array.getDouble(5));
				mHeaderQuotationData.add(entity);
			}
			refreshHeaderData();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**每个市场下的行业代码**/
	private void getHotIndustryCode(final int type) {
		HttpRequestManager manager = HttpRequestManager
				.getInstance(getActivity());
		String url = String.format(mQuotationUrl.getBlockInfo()+"/quote/v1/block/info?%s=%s", "finance_mic","XBHS");

		JsonObjectRequest request = new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (type==0) {
							praseHangQingCodeData(response, type);
						} else if (type==1) {
							praseGaiNianCodeData(response, type);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		manager.addRequest(request);
	}
	/**
	 * Uses the code list saved in shared preferences when present, and otherwise fetches it first;
	 * either path ends in getSort.
	 */
	private void requestIndustryAndConcept(int type) {
		if (type == 0) {
			//为行情下的Code 的值
			String indutryCodeListCache = mAppSharedOreference
					.getIndutryCodeList();
			if (TextUtils.isEmpty(indutryCodeListCache)) {
				getHotIndustryCode(type);
			} else {
				getSort(indutryCodeListCache, type);
			}
		} else if (type == 1) {
			//为概念下的Code 的值
			String conceptCodeListCache = mAppSharedOreference
					.getConceptCodeList();
			if (TextUtils.isEmpty(conceptCodeListCache)) {
				getHotIndustryCode(type);
			} else {
				getSort(conceptCodeListCache, type);
			}
		}
	}
	/**行情下的行业代码**/
	private void praseHangQingCodeData(JSONObject result,int type) {
		try {
			JSONObject jsonObject = result.getJSONObject("data");
			JSONArray blocks = jsonObject.getJSONArray("blocks");
			// Position 3 of blocks is read as the industry branch; a change in the response layout
			// would select a different branch.
			JSONObject jsonObjectHangQing = blocks.getJSONObject(3);
			JSONArray block = jsonObjectHangQing.getJSONArray("block");

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < block.length(); i++) {
				JSONObject jsonObjectTable = block.getJSONObject(i);
				JSONArray jsonArrayTableDateList = jsonObjectTable.getJSONArray("block");

				for (int j = 0; j < jsonArrayTableDateList.length(); j++) {
					JSONObject jsonObject2 = jsonArrayTableDateList.getJSONObject(j);
					sb.append(jsonObject2.getString("prod_code") + ".XBHS,");
				}
			}
			// Drops the trailing comma, e.g. "A.XBHS,B.XBHS," becomes "A.XBHS,B.XBHS".
			String codeList = sb.toString().substring(0, sb.toString().length()-1);
			if (!TextUtils.isEmpty(codeList)) {
				// Saved so later polls skip the block/info request and go straight to getSort.
				mAppSharedOreference.saveIndutryCodeList(codeList);
			}
			getSort(codeList,type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**概念下的行业代码**/
	private void praseGaiNianCodeData(JSONObject result,int type) {
		try {
			JSONObject jsonObject = result.getJSONObject("data");
			JSONArray blocks = jsonObject.getJSONArray("blocks");
			JSONObject jsonObjectgaiNian = blocks.getJSONObject(1);
			JSONArray block = jsonObjectgaiNian.getJSONArray("block");

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < block.length(); i++) {
				JSONObject jsonObjectTable = block.getJSONObject(i);
				sb.append(jsonObjectTable.getString("prod_code") + ".XBHS,");
			}
			String conceptCodeList = sb.toString().substring(0, sb.toString().length()-1);
			if (!TextUtils.isEmpty(conceptCodeList)) {
				mAppSharedOreference.saveConceptCodeList(conceptCodeList);
			}
			getSort(conceptCodeList, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the six blocks from codeList ranked by px_change_rate; each reply is cached per
	 * type and then expanded into leading-share requests.
	 */
	private void getSort(String codeList, final int type) {
		HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
		String url = String.format(mQuotationUrl.getSort()+"/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
				"en_prod_code",codeList,"sort_field_name","px_change_rate","sort_type","1","fields","last_px,prod_name","data_count","6");
		JsonObjectRequest request = new JsonObjectRequest(url,null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The cache write is skipped for a null response, but the parse below
							// still runs.
							if (response != null) {
								if (type==0) {//将缓存内容写入local 文件中
									mCacheUtls.putString("quotation_hs_industry_cache", response.toString());
								} else if (type==1) {
									mCacheUtls.putString("quotation_hs_concept_cache", response.toString());
								}
							}
							praseSortData(response.toString(), type);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		manager.addRequest(request);
	}
	/**按涨跌幅排名行业（概念）数据Cache**/
	private void praseSortCacheData(String str,int type) throws JSONException {
		// A fresh list per call, so cached entries never mix with network entries.
		List<UpsAndDownEntity> quotaAndConceptList = new ArrayList<UpsAndDownEntity>();
		JSONObject jsonObject = new JSONObject(str);
		JSONObject jsonObject2 = jsonObject.getJSONObject("data");
		JSONObject jsonObjectS = jsonObject2.getJSONObject("sort");
		int industrySlot=0;
		int conceptSlot=0;
		// The "fields" key is metadata, not a block, so it is skipped and does not use up a slot.
		for (int i = 0; i < jsonObjectS.names().length(); i++) {
			if(!jsonObjectS.names().get(i).equals("fields")){
				JSONArray array = jsonObjectS.getJSONArray(jsonObjectS.names().getString(i));
				UpsAndDownEntity downEntity = new UpsAndDownEntity();
				downEntity.setSetConcept_plate_code(jsonObjectS.names().getString(i));
				downEntity.setConcept_plate_name(array.getString(1));
				downEntity.setConcept_plate_change_rate(array.getDouble(2));
				// Slot counters advance only for real blocks, matching the slot numbering
				// praseSortData used when writing the cache.
				if (type == 0) {
					praseLeadingShares(industryLSCache[industrySlot], downEntity, type,quotaAndConceptList);
					industrySlot++;
				} else if (type == 1) {
					praseLeadingShares(conceptLSCache[conceptSlot], downEntity, type,quotaAndConceptList);
					conceptSlot++;
				}
			}
		}
	}
	/**按涨跌幅排名行业（概念）数据**/
	private void praseSortData(String str,final int type) throws JSONException {
		HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
		// One list shared by all of this call's callbacks; each reply adds to it until it holds
		// six.
		final List<UpsAndDownEntity> quotaAndConceptList = new ArrayList<UpsAndDownEntity>();
		int position = 0;
		JSONObject jsonObject = new JSONObject(str);
		JSONObject jsonObject2 = jsonObject.getJSONObject("data");
		JSONObject jsonObjectS = jsonObject2.getJSONObject("sort");
		for (int i = 0; i < jsonObjectS.names().length(); i++) {
			if(!jsonObjectS.names().get(i).equals("fields")){
				JSONArray array = jsonObjectS.getJSONArray(jsonObjectS.names().getString(i));
				final UpsAndDownEntity downEntity = new UpsAndDownEntity();
				// Slot is captured per block so each callback writes to its own cache key,
				// regardless of the order replies arrive in.
				final int slot = position++;

				downEntity.setSetConcept_plate_code(jsonObjectS.names().getString(i));
				downEntity.setConcept_plate_name(array.getString(1));
				downEntity.setConcept_plate_change_rate(array.getDouble(2));

				// data_count 1 asks for only the top stock of the block ranked by change rate.
				String url = String.format(mQuotationUrl.getBlockSort()+"/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
						"prod_code",jsonObjectS.names().getString(i),"sort_field_name","px_change_rate","sort_type","1","fields","px_change_rate,last_px,prod_name","data_count","1");
				JsonObjectRequest request = new JsonObjectRequest(url,null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (response != null) {
									if (type == 0) {//将缓存内容写入local 文件中
										// slot % 6 keeps the index inside the six cache keys even
										// if more than six blocks come back.
										mCacheUtls.putString(
												Constants.HS_FOR_INDUSTRY_LEADING_SHARES[slot % 6],
												response.toString());
									} else if (type == 1) {//将缓存内容写入local 文件中
										mCacheUtls.putString(
												Constants.HS_FOR_CONCEPT_LEADING_SHARES[slot % 6],
												response.toString());
									}
								}
								praseLeadingShares(response.toString(), downEntity,type,quotaAndConceptList);
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
				manager.addRequest(request);
			}
		}
	}
	/**领涨股**/
	private void praseLeadingShares(String datas,UpsAndDownEntity downEntity,int type,List<UpsAndDownEntity> quotaAndConceptList){
		try {
			JSONObject jsonObject = new JSONObject(datas);
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			JSONObject jsonObjectS = jsonObject2.getJSONObject("sort");
			// Replies are expected to hold one stock; each non-"fields" entry adds the same entity
			// again, so extra entries count toward the six.
			for (int j = 0; j < jsonObjectS.names().length(); j++) {
				if(!jsonObjectS.names().get(j).equals("fields")){
					JSONArray leadingArray = jsonObjectS.getJSONArray(jsonObjectS.names().getString(j));
					downEntity.setLast_px(leadingArray.getDouble(0));
					downEntity.setProd_name(leadingArray.getString(1));
					downEntity.setPx_change_rate(leadingArray.getDouble(2));
					downEntity.setType(type);
					// Replies arrive in any order, so the list order is arbitrary until sort runs.
					quotaAndConceptList.add(downEntity);
				}
			}
			if (type == 0) {
				// Fires once this pass's list holds all six entries. Cached and network results
				// each fill their own list.
				if (quotaAndConceptList.size() == 6) {
					hqIndex = 0;
					EventBus.getDefault().post(new IndustryAndConceptEvent(sort(quotaAndConceptList), type));
				}
			} else if (type == 1) {
				if (quotaAndConceptList.size() == 6) {
					gnIndex = 0;
					EventBus.getDefault().post(new IndustryAndConceptEvent(sort(quotaAndConceptList), type));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts in place with compataor1 and returns the same list, which the event then carries.
	 */
	private List<UpsAndDownEntity> sort(List<UpsAndDownEntity> quotaAndConceptList){
		Collections.sort(quotaAndConceptList, compataor1);
		return quotaAndConceptList;
	}

	/**涨幅排名**/
	private void getRankingData(final String sortType,final int type) {
		HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
		String url = String.format(mQuotationUrl.getSort()+"/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
				"en_hq_type_code","SS.ESA,SZ.ESA","sort_field_name","px_change_rate","sort_type",sortType,"fields","last_px,prod_name","data_count","10");
		JsonObjectRequest request = new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response!= null) {
					if (type==2) {//将缓存内容写入local 文件中
						mCacheUtls.putString("quotation_hs_rose_cache",
								response.toString());
					} else if (type==3) {//将缓存内容写入local 文件中
						mCacheUtls.putString("quotation_hs_drop_cache",
								response.toString());
					}
				}
				praseRoseRankingData(response.toString(), type);
			}}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		manager.addRequest(request);
	}
	/**解析涨跌幅排名**/
	private void praseRoseRankingData(String result,int type){
		List<UpsAndDownEntity> list = new ArrayList<UpsAndDownEntity>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			JSONObject jsonObjectS = jsonObject2.getJSONObject("sort");
			for (int i = 0; i < jsonObjectS.names().length(); i++) {
				if(!jsonObjectS.names().get(i).equals("fields")){
					JSONArray array = jsonObjectS.getJSONArray(jsonObjectS.names().getString(i));
					UpsAndDownEntity andDownEntity = new UpsAndDownEntity();
					andDownEntity.setStock_code(jsonObjectS.names().getString(i));
					andDownEntity.setLast_px(array.getDouble(0));
					andDownEntity.setProd_name(array.get(1).toString());
					andDownEntity.setPx_change_rate(array.getDouble(2));
					andDownEntity.setType(type);
					list.add(andDownEntity);
				}
			}
			// A type other than 2 or 3 is posted unsorted.
			if (type==2) {
				Collections.sort(list, compataor2);
			} else if(type == 3){
				Collections.sort(list, compataor3);
			}
			// Posted even when empty, which clears the group on screen.
			EventBus.getDefault().post(new RoseAndDropEvent(list, type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(myRunnable);
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onPause() {
		handler.removeCallbacks(myRunnable);
		super.onPause();
	}
	/**
	 * Lets an outside caller, such as a tab switcher, start or stop polling when visibility
	 * changes.
	 */
	public void setState(boolean isVisible) {
		if (handler != null && myRunnable != null) {
			if (!isVisible) {
				handler.removeCallbacks(myRunnable);
			} else {
				handler.post(myRunnable);
			}
		}
	}
	@Override
	public void onRefresh() {
		handler.post(myRunnable);
		mSwipeRefresh.setRefreshing(false);
	}
	/**
	 * Runs one poll and then schedules the next one 5 seconds later, forming a loop that only
	 * removeCallbacks breaks.
	 */
	static class MyRunnable implements Runnable {
		private WeakReference<Fragment> weakReference;
		public MyRunnable(MainTab02 mainTab02) {
			weakReference = new WeakReference<Fragment>(mainTab02);
		}

		@Override
		public void run() {
			try {
				MainTab02 mainTab02 = (MainTab02) weakReference.get();
				// Removes any queued copy first so posts from several callers do not leave two
				// loops running.
				mainTab02.handler.removeCallbacks(mainTab02.myRunnable);
				mainTab02.submitTast();
				// Rescheduling happens after submitTast returns; if it throws JSONException, the
				// loop stops.
				mainTab02.handler.postDelayed(mainTab02.myRunnable, 5000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
								int groupPosition, int childPosition, long id) {
		if (!CommonUtil.isFastDoubleClick()){
			if (groupPosition == 2) {
				StockActivity.actionStart(getActivity(), riseList.get(childPosition).getStock_code(), 1);
			} else if (groupPosition == 3) {
				StockActivity.actionStart(getActivity(), fallList.get(childPosition).getStock_code(), 1);
			}
		}
		// Always returns true, so every child click counts as handled.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		if (!CommonUtil.isFastDoubleClick()){
			switch (arg0.getId()) {

				case R.id.ll_sh:
					StockActivity.actionStart(getActivity(), mStockCode.get(0), 2);
					break;
				case R.id.ll_sz:
					StockActivity.actionStart(getActivity(), mStockCode.get(1), 2);
					break;
				case R.id.ll_cy:
					StockActivity.actionStart(getActivity(), mStockCode.get(2), 2);
					break;
				default:
					break;
			}
		}
	}

}
