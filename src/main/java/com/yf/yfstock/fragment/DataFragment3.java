/*
 * Shows two top-ten rankings in an expandable list and reloads them every five seconds while the
 * fragment is visible, with its own cache keys and product codes. The first run of MyRunnable
 * replays cached JSON, and every run fetches fresh rankings. praseRoseRankingData sorts the rows
 * and posts a RoseAndDropEvent3. onEventMainThread receives the event on the UI thread and updates
 * the matching group. onResume, onRefresh and setState start the loop, and onHiddenChanged,
 * onStop, setState and onDestroyView stop it.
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
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.RoseAndDropEvent3;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.SortCompataor;
import com.yf.yfstock.market.adapter.FragmentData3Adapter;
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

public class DataFragment3 extends Fragment implements ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "DataFragment3";

	private ExpandableListView mQuotationExl;
	
	private List<String> list;
	
	private List<UpsAndDownEntity> list1;
	
	private List<UpsAndDownEntity> list2;
	
	private FragmentData3Adapter mQuatationAdapter;
	
	private CacheUtil mCacheUtils;
	
    private SwipeRefreshLayout mSwipeRefresh;

	private String roseCache;
	
    private String dropCache;

    private boolean isFirstLoadingCache = true;

    private boolean isFristThree = true;

    private boolean isFristFour = true;
	
	private Handler handler = new Handler();
	
	private MyRunnable myRunnable;
	
	private View v;

	/**
	 * Each group title maps to its initial row list. Later updates reach the adapter through
	 * refreshData, not through this map.
	 */
	private HashMap<String,List<UpsAndDownEntity>> map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_data3_layout, container, false);

		initViews();

		return v;
	}

	private void initViews() {
		
		initData();
		// Registers for the RoseAndDropEvent3 posts made by praseRoseRankingData; onDestroyView
		// unregisters.
		EventBus.getDefault().register(this);
		
		mQuotationUrl = QuotationUrl.getInstance();
		compataor1 = new SortCompataor(1, 2);

		mCacheUtils = CacheUtil.getInstance(
				DemoApplication.getInstance().getApplicationContext());
		
		mSwipeRefresh  = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
		mSwipeRefresh.setOnRefreshListener(this);
		myRunnable = new MyRunnable(DataFragment3.this);
		mQuotationExl = (ExpandableListView) v.findViewById(R.id.exl);
		mQuotationExl.setOnChildClickListener(this);
		mQuatationAdapter = new FragmentData3Adapter(getActivity(),list,map);
		mQuotationExl.setAdapter(mQuatationAdapter);
		
	}
	
	
	/**
	 * Runs on the main thread by EventBus naming rules. Code 2 replaces the first group and code 3
	 * the second, and each group expands only on its first delivery.
	 */
	public void onEventMainThread(RoseAndDropEvent3 event){
		
		if(event.getMsgCode() == 2){
			list1 = event.getItems();
			mQuatationAdapter.refreshData(list1,list.get(0));
			if (isFristThree == true) {
                mQuotationExl.expandGroup(0);
                isFristThree = false;
            }
		}else if(event.getMsgCode() == 3){
			list2 = event.getItems();
			mQuatationAdapter.refreshData(list2,list.get(1));
			if (isFristFour == true) {
                mQuotationExl.expandGroup(1);
                isFristFour = false;
            }
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding is handled here; the loop restarts through onResume, setState or onRefresh,
		// not when the fragment is shown again.
		if (hidden) {
	        handler.removeCallbacks(myRunnable);
	    }

	}

	
	
	@Override
    public void onResume()
    {
        super.onResume();
        // Polls only while the fragment is both shown and marked visible to the user.
        if (!this.isHidden() && getUserVisibleHint()) {
            handler.post(myRunnable);
        }
    }

	
	@Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(myRunnable);
    }
	
	

	private void initData()
	{
		list = new ArrayList<String>();
		list.add(getActivity().getString(R.string.almost_shares_rose_rankings));
		list.add(getActivity().getString(R.string.star_stocks_rose_rankings));
		map = new HashMap<String,List<UpsAndDownEntity>>();
		list1 = new ArrayList<UpsAndDownEntity>();
		
		map.put(list.get(0), list1);
		list2 = new ArrayList<UpsAndDownEntity>();
		map.put(list.get(1), list2);
	}

	private QuotationUrl mQuotationUrl;

    private SortCompataor compataor1;
    
	/**
	 * 加载缓存数据
	 */
	private void LoadCacheData(){
		roseCache = mCacheUtils.getString("quotation_usa_rose_cache");
		dropCache = mCacheUtils.getString("quotation_usa_drop_cache");
	}

	/**
	 * @discription: 提交任务
	 */
	private void submitTast() throws JSONException {
		// Cached replies are parsed once per instance, so saved rankings appear before the network
		// answers.
		if(isFirstLoadingCache){
			LoadCacheData();
			if(!TextUtils.isEmpty(roseCache)){
				praseRoseRankingData(roseCache, 2);
			}
			if(!TextUtils.isEmpty(dropCache)){
				praseRoseRankingData(dropCache, 3);
			}
			isFirstLoadingCache = false;
		}
		
		if(NetWorkUtils.isNetworkAvailable()){	
			getRankingData("1", 2);
			getRankingData("0", 3);
		}
	}
		
	
	private void getRankingData(String sortType,final int type) {

        HttpRequestManager httpRequestManager = HttpRequestManager.getInstance(getActivity());

        // Type 2 keeps this product code and type 3 switches to the other; the code becomes the
        // prod_code query parameter.
        String prod_code = "2.XBUS";
        
        if(type == 3){
           	//美股
         	prod_code = "1.XBUS";
        }


        // The query requests the top 10 by px_change_rate with sort_type 1, plus last_px and
        // prod_name for each entry.
        String mUrl = String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s","prod_code", prod_code,"sort_field_name",
                "px_change_rate","sort_type",1,"fields","last_px,prod_name","data_count","10");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(mUrl,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A non-null reply is cached under the key for its type before it is parsed.
                if (jsonObject != null) {
                	 if (type == 2)
                     {
                         mCacheUtils.putString("quotation_usa_rose_cache", jsonObject.toString());
                     }
                     else if (type == 3)
                     {
                         mCacheUtils.putString("quotation_usa_drop_cache", jsonObject.toString());
                     }
                }
                praseRoseRankingData(jsonObject.toString(), type);
            }
        }, new Response.ErrorListener() {

            // Failures are ignored; the rows on screen stay until a later successful tick.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        httpRequestManager.addRequest(jsonObjectRequest);

    }
	
	/**
	 * @discription: 解析排行数据，排序后通过 EventBus 发送
	 */
	private void praseRoseRankingData(String json,int type) {
	    // Each key of data.sort except "fields" is a stock code with an array [last_px, prod_name,
	    // px_change_rate]. For example, "X1":[3.2,"N",-1.5] gives code X1, price 3.2 and rate
	    // -1.5.
	    List<UpsAndDownEntity> upsAndDownEntityList = new ArrayList<UpsAndDownEntity>();

	    try
	    {
	        JSONObject jsonObject = new JSONObject(json);
	        JSONObject data = jsonObject.getJSONObject("data");
	        JSONObject sortObj = data.getJSONObject("sort");
	        for (int i = 0; i < sortObj.names().length(); i++) {
	            if (!sortObj.names().get(i).equals("fields")) {
	                JSONArray jsonArray = sortObj.getJSONArray(sortObj.names().getString(i));
	                UpsAndDownEntity upsAndDownEntity = new UpsAndDownEntity();
	                upsAndDownEntity.setStock_code(sortObj.names().getString(i));
	                upsAndDownEntity.setLast_px(jsonArray.getDouble(0));
	                upsAndDownEntity.setProd_name(jsonArray.get(1).toString());
	                upsAndDownEntity.setPx_change_rate(jsonArray.getDouble(2));
	                upsAndDownEntity.setType(type);
	                upsAndDownEntityList.add(upsAndDownEntity);
	            }
	        }
	        // Sorts with compataor1 before the post, so the adapter receives ordered rows.
	        Collections.sort(upsAndDownEntityList, compataor1);
	        EventBus.getDefault().post(new RoseAndDropEvent3(upsAndDownEntityList,type));
	    }
	    catch (JSONException e)
	    {
	        e.printStackTrace();
	    }

	}

	
	@Override
    public void onDestroyView()
    {
        // Stops the loop and unregisters before the view is torn down, so no later event reaches a
        // destroyed list.
        handler.removeCallbacks(myRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        
    }

	public void setState(boolean state)
	{
	    // myRunnable exists only after onCreateView, so early calls do nothing.
	    if (handler == null || myRunnable == null) {
	        return;
	    }
		if (!state) {
		    handler.removeCallbacks(myRunnable);
		    LogUtil.d(TAG, "remove runnable");
		} else {
		    handler.post(myRunnable);
		    LogUtil.d(TAG, "post runnable");
		}
		
	}
	
	
	// Reloads the ranking data and reschedules itself every 5 seconds
	static class MyRunnable implements Runnable {
        /**
         * A weak reference, so a queued tick does not keep a destroyed fragment alive.
         */
        private WeakReference<Fragment> weakReference;

        public MyRunnable(DataFragment3 fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void run()
        {
            try
            {
                DataFragment3 fragment = (DataFragment3) weakReference.get();
                // Clearing pending copies before rescheduling keeps a single chain of ticks,
                // however many extra posts arrived.
                fragment.handler.removeCallbacks(fragment.myRunnable);
                fragment.submitTast();
                // Reschedules for 5000 ms later; if submitTast throws, this line is skipped and
                // polling stops.
                fragment.handler.postDelayed(fragment.myRunnable, 5000);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRefresh()
    {
        handler.post(myRunnable);
        // The spinner is cleared immediately; new rows arrive later through onEventMainThread.
        mSwipeRefresh.setRefreshing(false);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        // Taps within the fast double-click window are ignored, and the click is reported as
        // handled in either case.
        if (!CommonUtil.isFastDoubleClick())
        { 
            if(groupPosition == 0 ){
            	StockActivity.actionStart(getActivity(),list1.get(childPosition).getStock_code(),2);
            }else if(groupPosition == 1 ){
            	StockActivity.actionStart(getActivity(),list2.get(childPosition).getStock_code(),2);
            }
        }

        return true;
    }
	
}
