/*
 * Shows a paged list of instruments ranked by price change rate and keeps it current by polling.
 * On start, a runnable reloads the first 20 rows every 5 seconds. When scrolling stops at the
 * bottom, that poll is stopped and the next 20 rows are requested; when it stops anywhere else, a
 * second runnable takes over and re-fetches only the visible rows every 5 seconds. Every reply
 * goes through praseRankingData, which sorts the rows and posts one of three EventBus events
 * chosen by a message code; the matching onEventMainThread handler then passes the rows to the
 * adapter or overwrites the visible slice. Header and row horizontal scroll views are kept in step
 * through mHScrollViews.
 */
package com.yf.yfstock.market;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.event.RankFirstRefreshEvent;
import com.yf.yfstock.event.RankingMoreListEvent;
import com.yf.yfstock.event.RefreshRankMoreData;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.adapter.IndustryAndConceptDetailAdapter;
import com.yf.yfstock.market.adapter.RankingMoreAdapter;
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
 * @Description 行情涨跌幅更多页面
 */
public class RankingMoreActivity extends BaseSwipeBackActivity implements IndustryAndConceptDetailAdapter.AddHViewsCallBack {

    //上涨
    private static final String ROSE = "0";
    //下跌
    private static final String DROP = "1";
    /**
     * Title text read from the "name" intent extra and shown in mTextView.
     */
    private String mName;

    /**
     * The horizontal scroll view being dragged; onScrollChanged skips it so it is not driven by
     * its own movement. It is public and is not assigned in this class.
     */
    public HorizontalScrollView mTouchView;

    /**
     * Holds the header scroll view plus every row scroll view registered through addHViews;
     * onScrollChanged moves them all to the same offset.
     */
    private List<MoreCHScrollView> mHScrollViews  ;

    private ListView mMore;

    private RankingMoreAdapter mAdapter;

    /**
     * Initial backing list handed to the adapter; praseRankingData declares a local list with the
     * same name, which shadows this field there.
     */
    private List<UpsAndDownEntity> list = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefresh;

    private TextView mTextView;

    private QuotationUrl mQuotationUrl;
    //页数
    private int currentPage = 0;

    private CircularProgress mFooterPb;

    /**
     * Set by onScroll when the last item is visible, and read when scrolling settles to choose
     * between loading the next page and refreshing the visible window.
     */
    private boolean isBottom;

    private SortCompataor descendComparator;

    private SortCompataor ascendComparator;

    /**
     * Market kind from the "type" intent extra, default 0. Together with groupPosition it picks
     * the request URL and the ROSE or DROP direction. Values 0 to 4 are handled; any other value
     * sends no request.
     */
    private int type;

    private int groupPosition;

    private TextView tvTitle;

    /**
     * Message codes carried through a request to praseRankingData to pick which event is posted:
     * 36 for a next page, 38 for a visible-window refresh, 39 for a first-page reload.
     */
    private static final int UP_AND_DORP_MSG_CODE = 36;

    private static final int UP_AND_DORP_REFRESH_DATA_MSG_CODE = 38;

    private static final int RANK_FIRST_TIME_REFRESH_CODE = 39;


    /**
     * Created during field initialisation on the main thread, so both runnables and their 5-second
     * reposts run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Last values seen in onScroll; refreshRankingData uses them as start_pos and data_count.
     */
    private int firstVisiblePosition;
    private int visibleItemCounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header scroll view is registered first, so the first row added later copies its
        // horizontal offset.
        mHScrollViews = new ArrayList<>();
        mQuotationUrl = QuotationUrl.getInstance();
        setContentView(R.layout.activity_ranking_more);
        // descendComparator sorts by px_change_rate highest first and is used for DROP replies.
        // ascendComparator sorts lowest first and is used for ROSE replies.
        descendComparator = new SortCompataor(1,2);
        ascendComparator = new SortCompataor(1,3);
        mTextView = (TextView) findViewById(R.id.tv_title_description);
        MoreCHScrollView headerScroll = (MoreCHScrollView) findViewById(R.id.item_scroll_title);
        mHScrollViews.add(headerScroll);
        mFooterPb = (CircularProgress) findViewById(R.id.footer_progressbar);
        findViewById(R.id.back).setOnClickListener(backClick);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(refreshListener);
        mMore = (ListView) findViewById(R.id.lsv_more);
        mMore.setOnItemClickListener(itemClickListener);
        mMore.setOnScrollListener(moreScroll);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        // Must run before any request, because it sets type and groupPosition and creates the
        // adapter that the event handlers write into.
        initData();
        // Starts the 5-second first-page poll at once.
        handler.post(runnable);

    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("行情涨跌幅更多页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both runnables repost themselves, so they must be removed here or they keep firing after
        // the activity is destroyed.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Receives the offset of a scrolled view and moves every other registered view to it, so the
     * header and all rows stay aligned horizontally.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (MoreCHScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView) {
                // smoothScrollTo animates the move, so the followers ease to the new offset
                // instead of jumping.
                scrollView.smoothScrollTo(l, t);
            }
        }
    }



    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A second tap in quick succession is ignored; position i indexes the adapter's list
            // to get the stock code to open.
            if (!CommonUtil.isFastDoubleClick()){
                StockActivity.actionStart(RankingMoreActivity.this,mAdapter.getListData().get(i).getStock_code(),1);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener  = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads from offset 0 with the first-page code. Without network, the
            // spinner is stopped at once so it does not keep spinning.
            if (NetWorkUtils.isNetworkAvailable()) {
                    currentPage = 0 ;
                    commitRankingRequest(groupPosition,RANK_FIRST_TIME_REFRESH_CODE);
            } else {
                    mSwipeRefresh.setRefreshing(false);
                    ToastUtils.showToast(getString(R.string.not_network));
            }
        }
    };

    private AbsListView.OnScrollListener moreScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // On settling at the bottom, the first-page poll is stopped so it cannot reset
                // currentPage during the load. The offset moves on by one page of 20, and the list
                // stays disabled until a reply or an error re-enables it. Example: offset 20
                // becomes 40, so rows 40 to 59 are requested.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(runnable);
                    currentPage = currentPage + 20;
                    mMore.setEnabled(false);
                    mFooterPb.setVisibility(View.VISIBLE);
                    commitRankingRequest(groupPosition,UP_AND_DORP_MSG_CODE);
                }
            // Settling anywhere else swaps the first-page poll for the visible-window poll;
            // removing refreshRunnable before posting keeps only one copy of it scheduled.
            if (!isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
            }
        }
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            firstVisiblePosition = firstVisibleItem;
            visibleItemCounts = visibleItemCount;
            // Bottom means the last visible item is the last item. With 20 items, first visible 12
            // and 8 visible, 12 + 8 = 20. An empty list also counts as bottom, since 0 == 0 + 0.
            if (totalItemCount == firstVisibleItem + visibleItemCount) {
                isBottom = true;
            } else {
                isBottom = false;
            }

        }
    };

    /**
     * Uses the same direction choice as commitRankingRequest, but calls refreshRankingData for
     * just the visible rows.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetWorkUtils.isNetworkAvailable()) {
                if (type==0) {
                    if (groupPosition==2){
                        refreshRankingData(DROP);
                    }else {
                        refreshRankingData(ROSE);
                    }
                }else if (type==1){
                    if (groupPosition==0){
                        refreshRankingData(DROP);
                    }else {
                        refreshRankingData(ROSE);
                    }
                }else if (type==2){
                    if (groupPosition==0){
                        refreshRankingData(DROP);
                    }else {
                        refreshRankingData(ROSE);
                    }
                }else if (type==3){
                    if (groupPosition==0){
                        refreshRankingData(DROP);
                    }else {
                        refreshRankingData(ROSE);
                    }
                }else if (type==4){
                    refreshRankingData(DROP);
                }

            }
            // Reposts even when there is no network, so polling resumes once the connection
            // returns.
            handler.postDelayed(refreshRunnable,5000);
        }
    };

    /**
     * 定时获取第一页数据的runnable
      */

    private Runnable runnable = new Runnable() {
           @Override
           public void run() {
               // Each tick resets the offset to 0 and reloads the first 20 rows; without network
               // it only hides the footer spinner.
               if (NetWorkUtils.isNetworkAvailable()){
                   currentPage=0;
                   commitRankingRequest(groupPosition,RANK_FIRST_TIME_REFRESH_CODE);
               }else {
                   mFooterPb.setVisibility(View.GONE);
               }
               handler.postDelayed(runnable,5000);
           }
       };


    private View.OnClickListener backClick  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * @Description 获取行情EventBus的返回的更新数据
     * @param event 行情更新的list
     */
    public void onEventMainThread(RankingMoreListEvent event){
        // Reply to a next-page request: the rows go to the adapter, and the busy state set in
        // onScrollStateChanged is undone.
        mAdapter.moreRefreshData(event.getItems());
        mMore.setEnabled(true);
        mFooterPb.setVisibility(View.GONE);
        mSwipeRefresh.setRefreshing(false);
    }


    /**
     * @Description 获取行情EventBus的返回的刷新数据
     * @param event 行情更新的list
     */
    public void onEventMainThread(RefreshRankMoreData event){
        // Overwrites the visible slice of the adapter's list in place, stopping at the end of
        // the reply or of the current list.
        int firstPosition = event.getFirstPosition();
        int visiableCount = event.getVisiableCount();
        int location = 0 ;
        // Example: firstPosition 15, count 8, a list of 20 and 8 items in the reply writes reply
        // items 0 to 4 into positions 15 to 19 and drops the other three.
        for (int fir = firstPosition ; fir<firstPosition+visiableCount && fir<mAdapter.getListData().size() && location<event.getItems().size();fir++){
            mAdapter.getListData().set(fir,event.getItems().get(location));
            location++;
        }
        mAdapter.notifyDataSetChanged();
        mFooterPb.setVisibility(View.GONE);
    }


    /**
     * @Description 获取行情EventBus的返回的刷新列表数据
     * @param event 行情更新的list
     */
    public void onEventMainThread(RankFirstRefreshEvent event){
        // Only a full 20-row reply replaces the list; a shorter reply leaves the list and both
        // spinners unchanged.
        if (event.getItems().size() == 20) {
            mAdapter.refreshData(event.getItems());
            mSwipeRefresh.setRefreshing(false);
            mFooterPb.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("行情涨跌幅更多页更多页");
        MobclickAgent.onResume(this);
    }

    private void initData() {
        mName = getIntent().getStringExtra("name");
        // Defaults to -1 when the extra is absent. Every direction check then takes its
        // non-matching branch, which means ROSE for types 0 to 3.
        groupPosition= getIntent().getIntExtra("groupPosition",-1);
        type=getIntent().getIntExtra("type",0);
        if (type==4){
            tvTitle.setText("期货合约");
        }
        mTextView.setText(mName);
        // The adapter gets this activity as its callback, and row scroll views come back through
        // onAddViews.
        mAdapter = new RankingMoreAdapter(this, list, this);
        mMore.setAdapter(mAdapter);
    }

    /**
     * 先请求行情数据列表页
     * @param groupPosition groupPosition
     */
    private void commitRankingRequest(int groupPosition,int msgCode) {
        // Direction rules: type 0 is DROP only for groupPosition 2; types 1 to 3 are DROP only for
        // groupPosition 0; type 4 is always DROP; any other type sends nothing.
        if (type==0) {
            if (groupPosition==2){
                getRankingData(DROP,msgCode);
            }else {
                getRankingData(ROSE,msgCode);
            }
        }else if (type==1){
            if (groupPosition==0){
                getRankingData(DROP,msgCode);
            }else {
                getRankingData(ROSE,msgCode);
            }
        }else if (type==2){
            if (groupPosition==0){
                getRankingData(DROP,msgCode);
            }else {
                getRankingData(ROSE,msgCode);
            }
        }else if (type==3){
            if (groupPosition==0){
                getRankingData(DROP,msgCode);
            }else {
                getRankingData(ROSE,msgCode);
            }
        }else if (type==4){
                getRankingData(DROP,msgCode);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only refreshRunnable is removed here; the first-page runnable is removed in onDestroy.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * @Description 获取行情涨跌幅更多页的数据
     * @param sortType
     */
    private void getRankingData(final String sortType,final int msgCode){
        HttpRequestManager manager = HttpRequestManager.getInstance(this);
        // This is the default code list for types 0, 2 and 3; types 1 and 4 replace it, and types
        // 2 and 3 then switch to the block endpoint below.
        String en_hq_type_code = "SS.ESA,SZ.ESA";
        if (type == 1){
            en_hq_type_code = "HKM.ES";
        }
        if (type ==4){
            en_hq_type_code = "XDCE,XSGE,XZCE";
        }
        // Requests 20 rows sorted by px_change_rate, starting at currentPage, with sortType passed
        // straight into sort_type. Example: currentPage 40 with ROSE gives sort_type=0,
        // data_count=20, start_pos=40.
        String url = String.format(mQuotationUrl.getSort() + "/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "en_hq_type_code",en_hq_type_code, "sort_field_name","px_change_rate","sort_type",sortType,"fields","last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio", "data_count","20","start_pos", currentPage+"");
        // Types 2 and 3 use the block endpoint with sort_type fixed to 1; sortType only chooses
        // between two prod_code values, and ROSE selects the second.
        if (type == 2){
            String prod_code  = "HGTHGT.XBHK";
            if (sortType=="0"){
                prod_code  = "HGTGGT.XBHK";
            }
            url =String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s","prod_code",prod_code,"sort_field_name","px_change_rate","sort_type",1,"fields","last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio","data_count","20","start_pos",currentPage+"");
        }

        if (type == 3){
            String prod_code  = "2.XBUS";
            if (sortType=="0"){
                prod_code  = "1.XBUS";
            }
            url =String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s","prod_code",prod_code,"sort_field_name","px_change_rate","sort_type",1,"fields","last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio","data_count","20","start_pos",currentPage+"");
        }


        JsonObjectRequest request = new JsonObjectRequest(false, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Block replies are always parsed as DROP, so they are sorted highest
                        // first.
                        if (type == 2 || type == 3){
                            praseRankingData(response,msgCode,"1",0,0);
                        }else {
                            praseRankingData(response,msgCode,sortType,0,0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only clears the busy state; unlike a parse failure, it leaves
                // currentPage advanced.
                mMore.setEnabled(true);
                mFooterPb.setVisibility(View.GONE);
            }
        });
        manager.addRequest(request);
    }


    /**
     * 解析数据
     * 涨跌幅更多页
     * @param result
     * @param msgCode
     * @param sortType
     * @param firstPosition
     * @param visiableCount
     */
    private void praseRankingData(JSONObject result,int msgCode,String sortType,int firstPosition,int visiableCount) {
        // Builds entities from the reply, sorts them by direction and posts the event chosen by
        // msgCode, along with the window position used by visible-row refreshes.
        final List<UpsAndDownEntity> list = new ArrayList<>();
        try {
            // Expected shape: data.sort maps each stock code to an array of values, plus a
            // "fields" entry that is skipped.
            JSONObject sortData = result.getJSONObject("data")
                    .getJSONObject("sort");
            for (int i = 0; i < sortData.names().length(); i++) {
                if (!sortData.names().get(i).equals("fields")) {
                    JSONArray array = sortData.getJSONArray(sortData.names()
                            .getString(i));
                    UpsAndDownEntity andDownEntity = new UpsAndDownEntity();
                    andDownEntity.setStock_code(sortData.names().getString(i));
                    // Values are read by fixed position, not looked up through the fields entry.
                    // optDouble yields NaN for a missing or non-numeric value, while getDouble and
                    // getLong at positions 8 to 10 throw JSONException, which discards the whole
                    // reply.
                    andDownEntity.setLast_px(array.optDouble(0));
                    andDownEntity.setVol_ratio(array.optDouble(1));
                    andDownEntity.setDyn_pb_rate(array.optDouble(2));
                    andDownEntity.setAmplitude(array.optDouble(3));
                    andDownEntity.setProd_name(array.get(4).toString());
                    andDownEntity.setTurnover_ratio(array.optDouble(5));
                    andDownEntity.setPreclose_px(array.optDouble(6));
                    andDownEntity.setHigh_px(array.optDouble(7));
                    andDownEntity.setLow_px(array.getDouble(8));
                    andDownEntity.setBusiness_amount(array.getLong(9));
                    andDownEntity.setBusiness_balance(array.getLong(10));
                    andDownEntity.setPx_change_rate(array.optDouble(11));
                    andDownEntity.setPe_rate(array.optDouble(12));
                    list.add(andDownEntity);
                }
            }
            // Sorted locally by px_change_rate: ROSE lowest first, DROP highest first; any other
            // sortType keeps the order of the reply's names.
            if (sortType.equals(ROSE)) {
                Collections.sort(list, ascendComparator);
            } else if (sortType.equals(DROP)) {
                Collections.sort(list, descendComparator);
            }
            // A msgCode other than the three known codes parses the reply but posts nothing.
            if (msgCode == UP_AND_DORP_MSG_CODE) {
                EventBus.getDefault().post(new RankingMoreListEvent(list));
            }else if (msgCode == UP_AND_DORP_REFRESH_DATA_MSG_CODE){
                EventBus.getDefault().post(new RefreshRankMoreData(list,firstPosition,visiableCount));
            }else if(msgCode == RANK_FIRST_TIME_REFRESH_CODE){
                EventBus.getDefault().post(new RankFirstRefreshEvent(list));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed next page gives back its step of 20, never going below 0: 40 returns to 20,
            // and 0 stays 0.
            if (msgCode == UP_AND_DORP_MSG_CODE) {
                currentPage = Math.max(0, currentPage - 20);
            }
            mMore.setEnabled(true);
            mFooterPb.setVisibility(View.GONE);
            mSwipeRefresh.setRefreshing(false);
        }
    }


    /**
     * 刷新请求部分数据
     *
     * @param sortType
     */
    private void refreshRankingData(final String sortType) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this);
        String en_hq_type_code = "SS.ESA,SZ.ESA";
        if (type == 1) {
            en_hq_type_code = "HKM.ES";
        }
        if (type == 4) {
            en_hq_type_code = "XDCE,XSGE,XZCE";
        }
        // Same query as getRankingData, but the window comes from the last onScroll: first visible
        // 15 and 8 visible gives start_pos=15, data_count=8.
        String url = String.format(mQuotationUrl.getSort() + "/quote/v1/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "en_hq_type_code", en_hq_type_code, "sort_field_name", "px_change_rate", "sort_type", sortType, "fields", "last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio", "data_count", visibleItemCounts + "", "start_pos", firstVisiblePosition + "");
        if (type == 2) {
            String prod_code = "HGTHGT.XBHK";
            if (sortType == "0") {
                prod_code = "HGTGGT.XBHK";
            }
            url = String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "prod_code", prod_code, "sort_field_name", "px_change_rate", "sort_type", 1, "fields", "last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio", "data_count", visibleItemCounts + "", "start_pos", firstVisiblePosition + "");
        }
        if (type == 3){
            String prod_code  = "2.XBUS";
            if (sortType=="0"){
                prod_code  = "1.XBUS";
            }
            url =String.format(mQuotationUrl.getBlockSort() + "/quote/v1/block/sort?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s","prod_code",prod_code,"sort_field_name","px_change_rate","sort_type",1,"fields","last_px,prod_name,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,pe_rate,vol_ratio,pe_rate,dyn_pb_rate,turnover_ratio","data_count",visibleItemCounts + "","start_pos",firstVisiblePosition + "");
        }

        // Captured now, so the reply is written back to the rows that were visible when the
        // request was sent, even if the list scrolls before the reply arrives.
        final int offset = firstVisiblePosition;
        final int visiableCount = visibleItemCounts;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Block types again parse as DROP; the captured offset and count travel with the
                // RefreshRankMoreData event.
                praseRankingData(response, UP_AND_DORP_REFRESH_DATA_MSG_CODE, (type == 2 || type == 3) ? "1" : sortType, offset, visiableCount);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the list is re-enabled here; the footer spinner is left as it is.
                mMore.setEnabled(true);
            }
        });
        manager.addRequest(request);
    }

    @Override
    protected void leftBack() {
        finish();
    }


    /**
     * 行情列表的浮动CHscrollview集合
     *
     * @param chScrollView
     */
    public void addHViews(final MoreCHScrollView chScrollView) {
        // A new row copies the horizontal offset of the last registered view. The scroll is
        // deferred with post so it is applied after the current pass. Example: if the last view
        // sits at 120 px, the new row is moved to 120 as well.
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            MoreCHScrollView scrollView = mHScrollViews.get(size - 1);
            final int scrollX = scrollView.getScrollX();
            if (scrollX != 0) {
                mMore.post(new Runnable() {
                    @Override
                    public void run() {
                        chScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mHScrollViews.add(chScrollView);
    }

    /**
     * This overload has an empty body; on this page only MoreCHScrollView instances are
     * registered.
     */
    @Override
    public void onAddViews(DetailCHScrollView detailCHScrollView) {

    }

    @Override
    public void onAddViews(MoreCHScrollView moreCHScrollView) {
        addHViews(moreCHScrollView);
    }


}
