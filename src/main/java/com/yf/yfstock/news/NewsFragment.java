/*
 * Shows one news channel's article list, page by page, with pull-to-refresh and load-more. When
 * the field list is empty at view creation, the channel's cached first page is shown first, and
 * the network is asked only when there is no cache or DateUtil.comparisonTime accepts the cached
 * "time". Every request posts getParams and passes its reply to praseResult, which caches page 1,
 * replaces rows after a refresh, appends rows after load-more, and turns load-more on or off by
 * page size. pageNow and refreshFlag are shared by the refresh, load-more and failure paths.
 * Praise and collect events update rows in place.
 */
package com.yf.yfstock.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.NewsAdapter;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.event.ArticlePraiseEvent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as its own listener for the back button, pull-to-refresh, load-more, row taps and title-bar
 * touches, all wired up in initViews.
 */
public class NewsFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Handed to the adapter in initViews, and initViews loads data only while this list is empty;
     * parsed pages reach the adapter through refreshData, not through this field.
     */
    private List<NewsEntity> listData = new ArrayList<NewsEntity>();
    private String channelName;
    private LoadMoreListView moreList;
    private SwipeRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    private Handler handler = new Handler();
    /**
     * 1 means the next successful page-1 reply replaces the adapter rows instead of adding to
     * them; praseResult sets it back to 0 after clearing.
     */
    private int refreshFlag = 0;
    /**
     * 1-based page sent to the server; load-more raises it before the request, loadFailed lowers
     * it again and refresh sets it back to 1.
     */
    private int pageNow = 1;
    private TextView tvTtitle;
    private ImageView mBack;
    private View informationView;
    private RelativeLayout titleBar;
    /**
     * Time of the last title-bar ACTION_DOWN that opened a new double-tap window, in milliseconds.
     */
    private long startTime = 0;
    private CacheUtil mCacheUtils;
    /**
     * Set the first time an article is marked read, so onResume redraws the rows; nothing here
     * clears it, so every later resume also redraws.
     */
    private boolean isNeedToRefresh = false;
    /**
     * Page size: a page with fewer than 20 rows is taken as the last one and turns load-more off.
     */
    private final int ONECE_CONUNT = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive ArticlePraiseEvent posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        Bundle args = this.getArguments();
        // Empty when no arguments were given; this name is used as the title, as the request type
        // and to choose the cache key.
        channelName = args != null ? args.getString("channelName") : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.getListData().clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies a praise or collect change made elsewhere onto the row at the event's position:
     * msgCode 0 copies praise state and count, 1 copies collect state, and any other code is
     * ignored. No notifyDataSetChanged is called here.
     */
    public void onEventMainThread(ArticlePraiseEvent articlePraiseEvent) {
        List<NewsEntity> listData = adapter.getListData();
        NewsEntity newsEntity = articlePraiseEvent.getNewsEntity();
        int position = articlePraiseEvent.getPosition();
        int msgCode = articlePraiseEvent.getMsgCode();
        if (msgCode == 0) {
            listData.get(position).setPraise(newsEntity.getPraise());
            listData.get(position).setPraiseCount(newsEntity.getPraiseCount());
        } else if (msgCode == 1) {
            listData.get(position).setCollect(newsEntity.getCollect());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The views must exist before initViews looks them up, so the layout is inflated first.
        informationView = inflater.inflate(R.layout.fragment_information, container, false);
        initViews();
        return informationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedToRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        tvTtitle = (TextView) informationView.findViewById(R.id.tv_title);
        tvTtitle.setText(channelName);
        titleBar = (RelativeLayout) informationView.findViewById(R.id.title_bar);
        // Touches on the title bar feed the double-tap-to-top check in onTouch.
        titleBar.setOnTouchListener(this);
        mBack = (ImageView) informationView.findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance()
                .getApplicationContext());
        moreList = (LoadMoreListView) informationView.findViewById(R.id.listview);
        moreList.setOnLoadMoreListener(this);
        moreList.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) informationView.findViewById(R.id.swipe_refresh_layout);
        PublicMethod.initSwipeRefreshColor(refreshLayout);
        adapter = new NewsAdapter(getActivity(), listData);
        moreList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // A fragment that already holds rows skips both the cache and the network load.
        if (listData.size() == 0) {
            getCacheValue();
        }
    }

    /**
     * With no channel name or no cache entry it goes straight to the network; on a cache hit the
     * cached rows are shown first, and a request still follows when comparisonTime returns true
     * for the cached time.
     */
    private void getCacheValue() {
        String cacheValue = "";
        if (!TextUtils.isEmpty(channelName)) {
            cacheValue = mCacheUtils.getString(getCacheKey(channelName));
        }
        if (TextUtils.isEmpty(cacheValue)) {
            startQuestData();
        } else {
            praseResult(cacheValue);
            if (DateUtil.comparisonTime(JSON.parseObject(cacheValue).getString(
                    "time"))) {
                startQuestData();
            }
        }
    }

    private void startQuestData() {
        // Posting defers setRefreshing until the view's message queue runs, rather than calling it
        // directly here.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        if (NetWorkUtils.isNetworkAvailable()) {
            // refreshFlag 1 makes praseResult clear the old rows once the first page arrives.
            refreshFlag = 1;
            getData();
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void getData() {
        // Captures the page at request time so the callback can compare it with pageNow when the
        // reply arrives.
        final int requestedPage = pageNow;
        HttpChatUtil.AsyncPost("https://news.example:30555/yfgp/article/selectNewsList.do", getParams(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        // A response for a page other than the current one is out of date.
                        if (requestedPage != pageNow) {
                            return;
                        }
                        // The body is decoded with the platform default charset.
                        praseResult(new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        loadFailed();
                    }
                });
    }

    /**
     * Undoes a load-more increment without going below page 1, then stops both the pull spinner
     * and the load-more footer. Example: a failed load of page 3 leaves pageNow at 2, so the next
     * load-more asks for page 3 again.
     */
    private void loadFailed() {
        if (pageNow > 1) {
            pageNow -= 1;
        }
        refreshLayout.setRefreshing(false);
        moreList.onLoadMoreFailure();
    }

    private Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A user who is not recorded as logged out sends userId; otherwise the field is left out.
        boolean logoutStaus = AccountUtil.getLastUserLogoutStaus();
        if(!logoutStaus) {
         map.put("userId", AccountUtil.getId());
        }
        map.put("type", channelName.replaceAll("\u00b7", ""));
        map.put("pageNow", String.valueOf(pageNow));
        return map;
    }

    /**
     * Expects {status, data}. With status 0 and non-empty data, rows are appended. With status 0
     * and empty data, both indicators stop and load-more is switched off. Any other status leaves
     * the list as it is, stops the indicators and undoes the load-more page increment.
     */
    private void praseResult(String result) {
        // This local list shadows the field, so parsed rows reach only the adapter.
        List<NewsEntity> listData = new ArrayList<NewsEntity>();
        // An empty result changes nothing, including the refresh and load-more indicators.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int status = jsonObject.getIntValue("status");
            if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                listData = JSON
                        .parseArray(jsonObject.getString("data"),
                                NewsEntity.class);
                // Only page 1 is cached, so a later start shows the newest first page that was
                // fetched successfully.
                if (pageNow == 1) {
                    mCacheUtils.putString(getCacheKey(channelName), result);
                }
                // A refresh clears rows only after the new page has arrived, so a failed refresh
                // keeps the old list.
                if (refreshFlag == 1 && pageNow == 1) {
                    adapter.getListData().clear();
                    refreshFlag = 0;
                    moreList.setCanLoadMore(true);
                }
                adapter.refreshData(listData);
                refreshLayout.setRefreshing(false);
                moreList.onLoadMoreComplete();
                // Example: 20 rows keep load-more on; 7 rows mark the last page and turn it off.
                if (listData.size() < ONECE_CONUNT) {
                    moreList.setCanLoadMore(false);
                } else {
                    moreList.setCanLoadMore(true);
                }
            }
            // A missing or empty data field means there are no more rows.
            if (status == 0 && TextUtils.isEmpty(jsonObject.getString("data"))) {
                refreshLayout.setRefreshing(false);
                moreList.onLoadMoreComplete();
                moreList.setCanLoadMore(false);
            }
            if (status != 0) {
                loadFailed();
            }
        }
    }

    /**
     * Maps a channel name to a fixed cache key by its index 0 to 11 in information_channel_name; a
     * name that matches none of those entries, or a fragment that is not attached, gives an empty
     * key. isAdded guards getResources, which needs an attached host.
     */
    private String getCacheKey(String channelName) {
        String cacheName = "";
        if (isAdded()) {
            String[] channelNames = getResources().getStringArray(
                    R.array.information_channel_name);
            if (channelName.equals(channelNames[0])) {
                cacheName = "hot_topic_cache";
            } else if (channelName.equals(channelNames[1])) {
                cacheName = "market_news_cache";
            } else if (channelName.equals(channelNames[2])) {
                cacheName = "trend_strategy_cache";
            } else if (channelName.equals(channelNames[3])) {
                cacheName = "hot_theme_cache";
            } else if (channelName.equals(channelNames[4])) {
                cacheName = "stocks_intelligence_cache";
            } else if (channelName.equals(channelNames[5])) {
                cacheName = "research_report_essence_cache";
            } else if (channelName.equals(channelNames[6])) {
                cacheName = "da_ka_cache";
            } else if (channelName.equals(channelNames[7])) {
                cacheName = "fund_viewpoint_cache";
            } else if (channelName.equals(channelNames[8])) {
                cacheName = "futures_cache";
            } else if (channelName.equals(channelNames[9])) {
                cacheName = "new_stock_broadcast_cache";
            } else if (channelName.equals(channelNames[10])) {
                cacheName = "us_stocks_cache";
            } else if (channelName.equals(channelNames[11])) {
                cacheName = "hong_kong_stocks_cache";
            }
        }

        return cacheName;
    }

    /**
     * Waits 500 ms on the fragment's handler, then raises pageNow and requests, so the page number
     * changes only when the request is sent.
     */
    private void loadNextPage() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNow++;
                getData();
            }
        }, 500);
    }

    /**
     * Uses the same 500 ms delay, then goes back to page 1 and sets refreshFlag so the reply
     * replaces the rows.
     */
    private void refreshData() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNow = 1;
                refreshFlag = 1;
                getData();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
            if (NetWorkUtils.isNetworkAvailable()) {
                refreshData();
            }  else {
                // Without a network the spinner started by the pull is stopped at once.
                refreshLayout.setRefreshing(false);
            }
    }

    @Override
    public void onLoadMore() {
            if (NetWorkUtils.isNetworkAvailable()) {
                loadNextPage();
            } else {
                // Lets the list footer show its no-network state instead of sending a request.
                moreList.onLoadMoreNoNetWork();
            }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A tap on an empty list, or at the position equal to the row count (one past the last
        // row), opens nothing.
        int size = adapter.getListData().size();
        if (size != 0 && position != size) {
            List<String> list = AppSharedPreference.getInstance()
                    .getReadedArticelList();
            // Article ids are kept as strings in the shared read list.
            String currentArticelId = String.valueOf(adapter.getListData().get(position).getArticleId());
            if (list == null) {
                list = new ArrayList<String>();
            }
            if (!list.contains(currentArticelId)) {
                // The first read of an article flags onResume to redraw the rows when the user
                // returns.
                isNeedToRefresh = true;
                list.add(currentArticelId);
                AppSharedPreference.getInstance().saveReadedArticelList(list);
            }
            Intent intent = new Intent(getActivity(), NewsDetail.class);
            intent.putExtra("informationBean", adapter.getListData().get(position));
            // The tapped row and its position are passed to NewsDetail as extras.
            intent.putExtra("temPosition", position);
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only for the second tap of a pair, which consumes that event.
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - startTime) > 500) {// a second tap within 500 ms scrolls back to the top
                startTime = System.currentTimeMillis();
            } else {
                moreList.setSelection(0);
                flag = true;
            }
        }
        return flag;
    }
}
