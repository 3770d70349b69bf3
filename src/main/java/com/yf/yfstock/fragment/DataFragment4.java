/*
 * Shows a ranked list of quotation items in an expandable list with one group, and refreshes it
 * every five seconds while the fragment is visible. MyRunnable runs on the Handler and calls
 * submitTast. On its first run submitTast parses the cached JSON, and whenever the network is
 * available it requests fresh sorted data. Each response is cached, parsed into UpsAndDownEntity
 * objects, sorted and posted as a RoseAndDropEvent4 through EventBus. onEventMainThread receives
 * that event and hands the list to the adapter. onResume, setState and onRefresh start the loop,
 * and onHiddenChanged, onStop and onDestroyView remove the pending tick.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.RoseAndDropEvent4;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.SortCompataor;
import com.yf.yfstock.market.adapter.FragmentData4Adapter;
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

/**
 * 描述: 行情--期货商品 涨幅榜
 */
public class DataFragment4 extends Fragment implements ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener {


    private View rootView; // contentView
    /**
     * Bound to the looper of the thread that constructs the fragment, and used to post and cancel
     * the refresh loop.
     */
    private Handler handler = new Handler();
    private SwipeRefreshLayout mSwipeRefresh;
    private ExpandableListView mQuotationExl;
    /**
     * Group titles; initData puts exactly one title here, and that title is also the key into map.
     */
    private List<String> list;
    private HashMap<String, List<UpsAndDownEntity>> map;

    private FragmentData4Adapter mQuatationAdapter;
    private MyRunnable myRunnable;
    /**
     * Replaced by the list from each event; onChildClick indexes it by child position, so it must
     * be the same list the adapter was last given.
     */
    private List<UpsAndDownEntity> upsAndDownList;
    /**
     * True until the first event arrives; later events leave the group's expanded or collapsed
     * state to the user.
     */
    private boolean isFristThree = true;
    private SortCompataor compataor1;
    private String roseCache;
    private CacheUtil mCacheUtils;
    /**
     * Makes the cached response load only on the first submitTast call on this instance.
     */
    private boolean isFirstLoadingCache = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_data4_layout, container, false);
        // initViews reads views from rootView, so the inflate must come first.
        initViews();
        return rootView;
    }

    private void initViews() {
        // Must run before the adapter is built, because the adapter receives list and map.
        initData();
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        compataor1 = new SortCompataor(1, 2);
        mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext());
        mSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(this);
        // MyRunnable keeps only a weak reference, so a tick still waiting in the Handler queue
        // does not keep the fragment alive.
        myRunnable = new MyRunnable(this);
        mQuotationExl = (ExpandableListView) rootView.findViewById(R.id.exl);
        mQuotationExl.setOnChildClickListener(this);
        mQuatationAdapter = new FragmentData4Adapter(getActivity(), list, map);
        mQuotationExl.setAdapter(mQuatationAdapter);
    }

    /**
     * 涨幅榜:
     *
     * @param event
     */
    public void onEventMainThread(RoseAndDropEvent4 event) {
        upsAndDownList = event.getItems();
        // The title at index 0 is the only group; the adapter receives that title with the new
        // items.
        mQuatationAdapter.refreshData(upsAndDownList, list.get(0));
        if (isFristThree) {
            // Group 0 is expanded only here, on the first event, so the user can collapse it later
            // and it stays collapsed.
            mQuotationExl.expandGroup(0);
            isFristThree = false;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding only stops the loop; showing the fragment again does not restart it here,
            // which needs onResume or setState(true).
            handler.removeCallbacks(myRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop starts only when the fragment is both not hidden and marked visible to the
        // user.
        if (!isHidden() && getUserVisibleHint()) {
            handler.post(myRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ties the refresh loop to the started state, so no requests are sent while the fragment
        // is stopped.
        handler.removeCallbacks(myRunnable);
    }

    private void initData() {
        list = new ArrayList<String>();
        list.add(getActivity().getString(R.string.futures_and_commodities));
        map = new HashMap<String, List<UpsAndDownEntity>>();
        upsAndDownList = new ArrayList<UpsAndDownEntity>();
        map.put(list.get(0), upsAndDownList);
    }

    /**
     * 加载缓存数据
     */
    private void LoadCacheData() {
        // This may return null or an empty string when nothing is cached, and the caller checks
        // with TextUtils.isEmpty.
        roseCache = mCacheUtils.getString("quotation_future_rose_cache");
    }

    //****************************************请求网络****************************************************************

    /***
     * 任务提交
     *
     * @throws JSONException
     */
    private void submitTast() throws JSONException {
        // The cache is shown at once so the list is filled before the first network reply.
        if (isFirstLoadingCache) {
            LoadCacheData();
            if (!TextUtils.isEmpty(roseCache)) {
                praseRoseRankingData(roseCache);
            }
            isFirstLoadingCache = false;
        }
        // With no network nothing is requested, and the list keeps its current contents.
        if (NetWorkUtils.isNetworkAvailable()) {
            getRankingData("1");
        }

    }

    // ***********************************************************************************************************************
    // 方法: 获取涨幅数据
    // ***********************************************************************************************************************
    private void getRankingData(final String sortType) {

        HttpRequestManager mReuestManager = HttpRequestManager.getInstance(getActivity());
        String prod_code = "XDCE,XSGE,XZCE";
        String sort_field_name = "px_change_rate";
        String data_count = "10";
        // The ten format arguments fill five name/value pairs, e.g.
        // ...?en_hq_type_code=XDCE,XSGE,XZCE&sort_field_name=px_change_rate&sort_type=1&fields=last_px,prod_name&data_count=10.
        String url = String.format(QuotationUrl.getInstance().getSort() + "/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "en_hq_type_code",
                prod_code,
                "sort_field_name",
                sort_field_name,
                "sort_type",
                sortType,
                "fields",
                "last_px,prod_name",
                "data_count",
                data_count);

        JsonObjectRequest objectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The raw reply is stored under the same key that LoadCacheData reads, so the
                    // next new instance starts from it.
                    mCacheUtils.putString("quotation_future_rose_cache", response.toString());
                }
                praseRoseRankingData(response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        mReuestManager.addRequest(objectRequest);

    }

    /**
     * 解析涨幅数据
     *
     * @param result
     */
    private void praseRoseRankingData(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Expects {"data":{"sort":{...}}}; a missing key throws JSONException, so no event is
            // posted and the display stays unchanged.
            JSONObject dataObj = jsonObj.getJSONObject("data");
            JSONObject sortObj = dataObj.getJSONObject("sort");
            List<UpsAndDownEntity> list = new ArrayList<UpsAndDownEntity>();
            // Every key of "sort" except "fields" is an item code mapping to an array read by
            // position. For example, "ABC":[3.5,"x",1.2] gives code ABC, last_px 3.5, prod_name
            // "x" and px_change_rate 1.2.
            for (int i = 0; i < sortObj.names().length(); i++) {
                if (!sortObj.names().get(i).equals("fields")) {
                    JSONArray array1 = sortObj.getJSONArray(sortObj.names().getString(i));
                    UpsAndDownEntity bean = new UpsAndDownEntity();
                    bean.setStock_code(sortObj.names().getString(i));
                    bean.setLast_px(array1.getDouble(0));
                    bean.setProd_name(array1.get(1).toString());
                    bean.setPx_change_rate(array1.getDouble(2));
                    list.add(bean);
                }
            }
            // A JSON object's key order is not defined, so the order shown comes from this sort
            // alone.
            Collections.sort(list, compataor1);
            // The event reaches onEventMainThread, which is where the adapter is updated.
            EventBus.getDefault().post(new RoseAndDropEvent4(list));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // *******************************************************************************************************

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loop is stopped before unregistering, so no later tick posts events to a fragment
        // whose view is gone.
        handler.removeCallbacks(myRunnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runnable;
     * 每5秒提交一次刷新任务
     */
    static class MyRunnable implements Runnable {
        private WeakReference<Fragment> weakReference;

        public MyRunnable(DataFragment4 dataFragment4) {
            weakReference = new WeakReference<Fragment>(dataFragment4);
        }

        @Override
        public void run() {
            try {
                DataFragment4 dataFragment4 = (DataFragment4) weakReference.get();
                // Any queued copy of this runnable is removed before one new tick is posted.
                // Overlapping starts from onResume, onRefresh and setState therefore leave at most
                // one pending tick.
                dataFragment4.handler.removeCallbacks(dataFragment4.myRunnable);
                dataFragment4.submitTast();
                // The next tick is scheduled 5000 ms later, but only when submitTast returns
                // without a JSONException; such an exception ends the loop.
                dataFragment4.handler.postDelayed(dataFragment4.myRunnable, 5 * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据显示状态启动或停止定时刷新
     *
     * @param state
     */
    public void setState(boolean state) {
        // myRunnable is null until initViews runs, so a call made before the view exists does
        // nothing.
        if (handler != null && myRunnable != null) {
            if (!state) {
                handler.removeCallbacks(myRunnable);
            } else {
                handler.post(myRunnable);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once; the refresh itself runs through the runnable, which also
        // restarts the five-second cycle.
        handler.post(myRunnable);
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // The analytics event is logged on every child click, including fast double clicks that
        // are otherwise ignored.
        UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.qh_dianji));

        // Fast double clicks are ignored, and only group 0 exists. The clicked item's code is
        // passed to StockActivity with the value 2.
        if (!CommonUtil.isFastDoubleClick() && groupPosition == 0) {
            StockActivity.actionStart(getActivity(), upsAndDownList.get(childPosition).getStock_code(), 2);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
