/*
 * Shows a market quote screen: a header with three index snapshots and an expandable list holding
 * a rise ranking and a fall ranking. A MyRunnable posted on the fragment's Handler calls
 * submitTast and then reposts itself every 5000 ms. The first pass replays cached JSON, and every
 * pass with network available sends one header request and two ranking requests through Volley.
 * Responses are cached and parsed; rankings are sorted and posted as RoseAndDropEvent1 through
 * EventBus, and onEventMainThread feeds them to the adapter. Lifecycle callbacks, setState and
 * pull-to-refresh start or stop the polling loop.
 */
package com.yf.yfstock.fragment;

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
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.entity.QuotationEntity;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.RoseAndDropEvent1;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.SortCompataor;
import com.yf.yfstock.market.adapter.FragmentData1Adapter;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment1 extends Fragment implements ExpandableListView.OnChildClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private Handler handler = new Handler();
    /**
     * Group titles: index 0 is the rise ranking and index 1 the fall ranking; they are also the
     * keys of map.
     */
    private List<String> list;
    /**
     * Replaced on each ranking event so onChildClick indexes into the same list the adapter was
     * last given.
     */
    private List<UpsAndDownEntity> riseList;
    private List<UpsAndDownEntity> fallList;
    private HashMap<String, List<UpsAndDownEntity>> map;
    private ExpandableListView mQuotationExl;
    private FragmentData1Adapter mQuatationAdapter;
    private SortCompataor compataor1;
    private SortCompataor compataor2;
    private View v;
    private QuotationUrl mQuotationUrl;
    private MyRunnable myRunnable;
    /**
     * Each flag lets its group auto-expand only on the first ranking delivered for it, so groups
     * the user collapses later stay collapsed.
     */
    private boolean isFristThree = true;
    private boolean isFristFour = true;
    /**
     * Cached responses are replayed only on the first poll; later polls rely on the network.
     */
    private boolean isFirstLoadingCache = true;
    private CacheUtil mCacheUtils;
    private String headerCache;
    private String roseCache;
    private String dropCache;
    private List<String> mStockCode;
    /**
     * Filled in the same order as mStockCode, so index 0..2 here and in onClick refer to the same
     * index.
     */
    private List<QuotationEntity> mHeaderQuotationData = new ArrayList<>();
    private TextView mNameSH;
    private TextView mNameSZ;
    private TextView mNameCY;
    private TextView mNewPriceSH;
    private TextView mNewPriceSZ;
    private TextView mNewPriceCY;
    private TextView mQuotaSH;
    private TextView mQuotaSZ;
    private TextView mQuotaCY;
    private TextView mRangeSH;
    private TextView mRangeSZ;
    private TextView mRangeCY;
    private View mSH;
    private View mSZ;
    private View mCY;
    private View mHSH;
    private View mHSZ;
    private View mHCY;
    private SwipeRefreshLayout mSwipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_data1_layout, container, false);
        // initViews reads and writes v, so the inflate must come first.
        initViews();
        return v;
    }

    private void initViews() {
        // Must run before the adapter is built, since list and map are handed to its constructor.
        initData();
        // Registration here is balanced by the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);

        mQuotationUrl = QuotationUrl.getInstance();
        compataor1 = new SortCompataor(1, 2);
        compataor2 = new SortCompataor(1, 3);
        mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext());
        mSwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        myRunnable = new MyRunnable(this);
        mQuotationExl = (ExpandableListView) v.findViewById(R.id.exl);
        mQuotationExl.setOnChildClickListener(this);
        mQuatationAdapter = new FragmentData1Adapter(getActivity(), list, map);
        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        setHeaderView();//头布局
        mQuotationExl.setAdapter(mQuatationAdapter);

    }

    private void setHeaderView() {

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

    private void refreshHeaderData() {
        // Fills the header only when exactly three entries were parsed; a parse that failed midway
        // leaves fewer and nothing is shown.
        if (mHeaderQuotationData.size() != 0 && mHeaderQuotationData.size() == 3) {
            mNameSH.setText(mHeaderQuotationData.get(0).getProd_name());
            mNameSZ.setText(mHeaderQuotationData.get(1).getProd_name());
            mNameCY.setText(mHeaderQuotationData.get(2).getProd_name());
            // A change rate of zero or more gets the red background and a negative one the green,
            // so an unchanged index shows red.
            if (mHeaderQuotationData.get(0).getPx_change_rate() >= 0) {
                mHSH.setBackgroundColor(getResources().getColor(R.color.kline_red));
            } else {
                mHSH.setBackgroundColor(getResources().getColor(R.color.kline_green));
            }

            if (mHeaderQuotationData.get(1).getPx_change_rate() >= 0) {
                mHSZ.setBackgroundColor(getResources().getColor(R.color.kline_red));
            } else {
                mHSZ.setBackgroundColor(getResources().getColor(R.color.kline_green));
            }

            if (mHeaderQuotationData.get(2).getPx_change_rate() >= 0) {
                mHCY.setBackgroundColor(getResources().getColor(R.color.kline_red));
            } else {
                mHCY.setBackgroundColor(getResources().getColor(R.color.kline_green));
            }

            mNewPriceSH.setText(mHeaderQuotationData.get(0).getLast_px());
            mNewPriceSZ.setText(mHeaderQuotationData.get(1).getLast_px());
            mNewPriceCY.setText(mHeaderQuotationData.get(2).getLast_px());

            mQuotaSH.setText(mHeaderQuotationData.get(0).getPx_change_format());
            mQuotaSZ.setText(mHeaderQuotationData.get(1).getPx_change_format());
            mQuotaCY.setText(mHeaderQuotationData.get(2).getPx_change_format());

            // The rate is shown with a percent sign appended, for example a formatted rate of 1.25
            // shows as "1.25%".
            mRangeSH.setText(mHeaderQuotationData.get(0).getPx_change_rate_format() + "%");
            mRangeSZ.setText(mHeaderQuotationData.get(1).getPx_change_rate_format() + "%");
            mRangeCY.setText(mHeaderQuotationData.get(2).getPx_change_rate_format() + "%");

        }
    }

    /**
     * Code 2 feeds group 0 (rise ranking) and code 3 feeds group 1 (fall ranking). riseList and fallList
     * are replaced here so child clicks index into the list currently shown.
     */
    public void onEventMainThread(RoseAndDropEvent1 event) {
        // Code 2 comes from the rise request or rise cache and code 3 from the fall ones, matching
        // the type passed to praseRoseRankingData.
        if (event.getMsgCode() == 2) {
            riseList = event.getItems();
            mQuatationAdapter.refreshData(riseList, list.get(0));
            if (isFristThree) {
                mQuotationExl.expandGroup(0);
                isFristThree = false;
            }
        } else if (event.getMsgCode() == 3) {
            fallList = event.getItems();
            mQuatationAdapter.refreshData(fallList, list.get(1));
            if (isFristFour) {
                mQuotationExl.expandGroup(1);
                isFristFour = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only stops polling; it restarts through onResume, setState or onRefresh.
        if (hidden) {
            handler.removeCallbacks(myRunnable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polls only when the fragment is neither hidden nor flagged invisible to the user, so
        // fragments in the background do not start polling.
        if (!isHidden() && getUserVisibleHint()) {
            handler.post(myRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without this the runnable would keep reposting itself every 5000 ms after the screen is
        // gone.
        handler.removeCallbacks(myRunnable);
    }

    private void initData() {
        list = new ArrayList<String>();
        list.add(getActivity().getString(R.string.rose_rank));
        list.add(getActivity().getString(R.string.drop_rank));

        mStockCode = new ArrayList<String>();
        // The order of these codes fixes both the header slots and the click targets in onClick.
        mStockCode.add("HSI.HKI"); // 恒生指数
        mStockCode.add("HZ5014.HKI");
        mStockCode.add("HZ5015.HKI");
        map = new HashMap<String, List<UpsAndDownEntity>>();
        riseList = new ArrayList<UpsAndDownEntity>();
        map.put(list.get(0), riseList);
        fallList = new ArrayList<UpsAndDownEntity>();
        map.put(list.get(1), fallList);

    }

    private void LoadCacheData() {
        // These keys must match the ones written in the response listeners of getHeaderData and
        // getRankingData.
        headerCache = mCacheUtils.getString("quotation_hk_header_cache");
        roseCache = mCacheUtils.getString("quotation_hk_rose_cache");
        dropCache = mCacheUtils.getString("quotation_hk_drop_cache");


    }

    /**
     * Called once per polling tick. Cached data is parsed before requests go out so the screen
     * shows something before the network answers.
     */
    private void submitTast() {
        if (isFirstLoadingCache) {
            LoadCacheData();

            if (!TextUtils.isEmpty(headerCache)) {
                praseHeaderQuotationData(headerCache);
            }
            if (!TextUtils.isEmpty(roseCache)) {
                praseRoseRankingData(roseCache, 2);
            }
            if (!TextUtils.isEmpty(dropCache)) {
                praseRoseRankingData(dropCache, 3);
            }
            isFirstLoadingCache = false;
        }

        // With no network only cached data, if any, is ever shown.
        if (NetWorkUtils.isNetworkAvailable()) {
            getHeaderData();
            // Sort type "1" pairs with event code 2 and "0" with code 3; the code decides which
            // cache key and comparator are used.
            getRankingData("1", 2);//涨幅榜
            getRankingData("0", 3);//跌幅榜
        }
    }


    /***
     * 头布局。显示三个指数的数据
     */

    private void getHeaderData() {

        HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
        // The format fills key/value pairs into the query; the three codes must match mStockCode,
        // since parsing looks each one up by name.
        String url = String.format(mQuotationUrl.getReal() + "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", "HSI.HKI,HZ5014.HKI,HZ5015.HKI", "fields", "prod_name,last_px,px_change,px_change_rate");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a non-empty body is cached, so an empty reply does not overwrite a good
                // cached header.
                if (!TextUtils.isEmpty(response.toString())) {
                    mCacheUtils.putString("quotation_hk_header_cache", response.toString());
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

    private void praseHeaderQuotationData(String result) {

        try {
            // The list is cleared before parsing, so a JSONException partway leaves it short and
            // refreshHeaderData is never reached.
            mHeaderQuotationData.clear();
            JSONObject o = new JSONObject(result);
            JSONObject o1 = o.getJSONObject("data").getJSONObject("snapshot");
            for (int i = 0; i < mStockCode.size(); i++) {
                // Each code's array is read by position: 1 shares per hand, 2 name, 3 last price,
                // 4 change, 5 change rate.
                JSONArray o2 = o1.getJSONArray(mStockCode.get(i));
                QuotationEntity quotationEntity = new QuotationEntity();
                quotationEntity.setShares_per_hand(o2.getInt(1));
                quotationEntity.setProd_name(o2.get(2).toString());
                quotationEntity.setLast_px(o2.getDouble(3));
                quotationEntity.setPx_change(o2.getDouble(4));
                quotationEntity.setPx_change_rate(o2.getDouble(5));
                mHeaderQuotationData.add(quotationEntity);
            }
            refreshHeaderData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取涨跌幅榜
     */

    private void getRankingData(String sortType, final int type) {
        HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
        // Asks for ten rows sorted by change rate with only last price and name as fields.
        String url = String.format(mQuotationUrl.getSort() + "/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "en_hq_type_code", "HKM.ES", "sort_field_name", "px_change_rate", "sort_type", sortType, "fields", "last_px,prod_name", "data_count", "10");

        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is cached under the key chosen by type, so the first poll after a
                // restart shows the last ranking seen.
                if (response != null) {
                    if (type == 2) {
                        mCacheUtils.putString("quotation_hk_rose_cache", response.toString());
                    } else if (type == 3) {
                        mCacheUtils.putString("quotation_hk_drop_cache", response.toString());
                    }
                }
                praseRoseRankingData(response.toString(), type);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        manager.addRequest(request);
    }

    private void praseRoseRankingData(String result, int type) {
        List<UpsAndDownEntity> list = new ArrayList<UpsAndDownEntity>();
        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("data").getJSONObject("sort");
            // Every key of the sort object except "fields" is a stock code whose array holds last
            // price, name and change rate at positions 0, 1 and 2.
            for (int i = 0; i < object1.names().length(); i++)
                if (!object1.names().get(i).equals("fields")) {
                    JSONArray jSONArray = object1.getJSONArray(object1.names().getString(i));
                    UpsAndDownEntity entity = new UpsAndDownEntity();
                    entity.setStock_code(object1.names().getString(i));
                    entity.setLast_px(jSONArray.getDouble(0));
                    entity.setProd_name(jSONArray.get(1).toString());
                    entity.setPx_change_rate(jSONArray.getDouble(2));
                    entity.setType(type);
                    list.add(entity);
                }
            // JSONObject key order is not a ranking order, so the rows are sorted here with the
            // comparator chosen by type.
            if (type == 2) {
                Collections.sort(list, compataor1);
            } else if (type == 3) {
                Collections.sort(list, compataor2);
            }

            // The result reaches the UI only through the event, so the cache replay and network
            // paths share one update route in onEventMainThread.
            EventBus.getDefault().post(new RoseAndDropEvent1(list, type));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling and unregisters together, so no event or tick reaches a fragment whose
        // views are gone.
        handler.removeCallbacks(myRunnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and holding the fragment weakly, so a pending post on the Handler does not keep the
     * fragment itself strongly referenced.
     */
    static class MyRunnable implements Runnable {

        private WeakReference<Fragment> weakReference;

        public MyRunnable(DataFragment1 dataFragment1) {
            weakReference = new WeakReference<Fragment>(dataFragment1);
        }

        @Override
        public void run() {
            DataFragment1 fragment = (DataFragment1) weakReference.get();
            // Removing pending posts first keeps a single chain: if a tick is queued for 5000 ms
            // and a pull-to-refresh posts the runnable now, this run cancels the queued tick and
            // schedules one new tick.
            fragment.handler.removeCallbacks(fragment.myRunnable);
            fragment.submitTast();
            fragment.handler.postDelayed(fragment.myRunnable, 5000);
        }
    }

    public void setState(boolean state) {
        // Both are null-checked because setState may be called before initViews has created
        // myRunnable.
        if (handler != null && myRunnable != null) {
            if (state == false) {
                handler.removeCallbacks(myRunnable);
            } else {
                handler.post(myRunnable);
            }
        }
    }

    @Override
    public void onRefresh() {
        handler.post(myRunnable);
        // The spinner is cleared at once rather than when the responses arrive, since the poll
        // runs asynchronously.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sh:
                // Each header row opens the stock screen for the code at the matching index of
                // mStockCode, unless the click follows too closely on a previous one.
                if (!CommonUtil.isFastDoubleClick()) {
                    StockActivity.actionStart(getActivity(), mStockCode.get(0), 2);
                }
                break;
            case R.id.ll_sz:
                if (!CommonUtil.isFastDoubleClick()) {
                    StockActivity.actionStart(getActivity(), mStockCode.get(1), 2);
                }
                break;
            case R.id.ll_cy:
                if (!CommonUtil.isFastDoubleClick()) {
                    StockActivity.actionStart(getActivity(), mStockCode.get(2), 2);
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The analytics event is logged on every child click, even when the fast double-click
        // check then blocks navigation.
        UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.gg_dianji));
        if (!CommonUtil.isFastDoubleClick()) {
            // Group 0 maps to riseList and group 1 to fallList, the same order as the titles in
            // list.
            if (groupPosition == 0) {
                StockActivity.actionStart(getActivity(), riseList.get(childPosition).getStock_code(), 2);
            } else if (groupPosition == 1) {
                StockActivity.actionStart(getActivity(), fallList.get(childPosition).getStock_code(), 2);
            }
        }
        // Returning true marks the click as handled.
        return true;
    }
}
