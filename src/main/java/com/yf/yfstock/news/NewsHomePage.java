/*
 * Shows the news home screen: an auto-scrolling banner of headline articles above a grid of twelve
 * channels, under a title bar whose background fades in as the page scrolls. onCreate builds the
 * views and the channel list, then loads banner data; a cached copy is shown first and fetched
 * again when a network is available, and with no cache it is fetched directly. Parsed banner data,
 * cached or fresh, is posted as a NewsBunnerEvent, and onEventMainThread handles that event by
 * filling the pager adapter and the titles that updateTitle reads. Scroll callbacks call
 * dynamicChangeAphla, which sets the title bar's alpha from the banner frame's position on screen.
 */
package com.yf.yfstock.news;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.ChannelAdapter;
import com.yf.yfstock.adapter.NewsHomePageAdapter;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.event.NewsBunnerEvent;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewsHomePage extends
        BaseSwipeBackActivity implements LoopViewPager.OnUpdateTitleListener,
        ObservableScrollView.OnScrollistener {
    private AutoScrollLoopViewPager viewPager;
    private NewsHomePageAdapter mViewPagerAdapter;
    private NoScrollGridView gridView;
    private ChannelAdapter mChannelAdapter;
    /**
     * Banner rows given to the pager adapter; onEventMainThread clears and refills them through
     * the adapter.
     */
    private List<NewsEntity> mBunnerData = new ArrayList<NewsEntity>();
    /**
     * Banner titles by pager position, read by updateTitle and rebuilt on each NewsBunnerEvent.
     */
    private List<String> titles = new ArrayList<String>();
    private List<ChannelEntity> items;
    private FrameLayout mFrameLayout;
    private ObservableScrollView mScrollView;
    private RelativeLayout mInformationTitleBar;
    private TextView tvTitle;
    private CircleIndicator pageIndicator;
    /**
     * Cached banner JSON read at start and kept as the fallback when a fresh reply is rejected.
     */
    private String cacheData;
    private CacheUtil mCacheUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_information_homepage);
        initViews();
    }

    /**
     * Left empty, so the base class's left-back hook does nothing on this screen.
     */
    @Override
    protected void leftBack() {
    }

    /**
     * Finishes without the slide animation that onKeyDown applies for the back key.
     */
    public void onBack(View view) {
        NewsHomePage.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name; both
        // analytics agents are also resumed and paused together.
        MobclickAgent.onPageStart("\u8d44\u8baf\u9996\u9875");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u8d44\u8baf\u9996\u9875");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    private void initViews() {
        mCacheUtil = CacheUtil.getInstance(DemoApplication.getInstance()
                .getApplicationContext());
        mInformationTitleBar = (RelativeLayout) findViewById(R.id.infomation_title_bar);
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        viewPager = (AutoScrollLoopViewPager) findViewById(R.id.viewpager);
        pageIndicator = (CircleIndicator) findViewById(R.id.indicator);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        gridView = (NoScrollGridView) findViewById(R.id.dg_channel);
        setViewPagerHeight();
        // Must run after the view lookups and before ChannelAdapter is created, because
        // initChannelList inside it fills items.
        FillTopData();
        mChannelAdapter = new ChannelAdapter(this, items);
        gridView.setAdapter(mChannelAdapter);
        mScrollView.smoothScrollTo(0, 0);
        mInformationTitleBar.setBackgroundColor(Color.argb(0, 228, 77, 66));// transparent by default

        mScrollView.setOnScrollistener(this);
    }

    /**
     * Banner height is screen width divided by 1.8, so a 1080 px wide screen gives 600 px.
     */
    private void setViewPagerHeight() {
        int screenWidth = DisPlayUtils.getScrrenWidthPixels();
        double scale = 1.8;
        ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
        layoutParams.height = (int) (screenWidth / scale);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mFrameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds twelve channel entries, pairing each name with the image name at the same index; both
     * arrays must hold at least twelve entries.
     */
    private void initChannelList() {
        items = new ArrayList<ChannelEntity>();
        String[] channelName = getResources().getStringArray(
                R.array.information_channel_name);
        String[] imageName = getResources().getStringArray(
                R.array.information_channel_image_name);
        for (int i = 0; i < 12; i++) {
            ChannelEntity channelEntity = new ChannelEntity();
            channelEntity.setChannelName(channelName[i]);
            channelEntity.setChannelImage(imageName[i]);
            items.add(channelEntity);
        }
    }

    /**
     * With a cache it shows the cache first and fetches again only when online; with no cache it
     * always sends the request.
     */
    private void FillTopData() {
        initChannelList();
        mViewPagerAdapter = new NewsHomePageAdapter(this, mBunnerData);
        viewPager.setOnUpdateTitleListener(this);
        cacheData = mCacheUtil.getString("information_bunner_cache");
        if (!TextUtils.isEmpty(cacheData)) {
            praseBunnerData(cacheData);
            if (NetWorkUtils.isNetworkAvailable()) {
                getNewsBunnerData();
            }
        } else {
            getNewsBunnerData();
        }
    }

    /**
     * Sends the request without parameters. A failure is ignored and leaves any cached banner in
     * place, and a JSONException while parsing is caught and dropped.
     */
    private void getNewsBunnerData() {
        HttpChatUtil.AsyncPostNoParams("https://news.example:30555/yfgp/article/selectBigNewsList.do",
                 new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        String bunnerData = new String(responseBody);
                        if (!TextUtils.isEmpty(bunnerData)) {
                            try {
                                praseBunnerData(bunnerData);
                            } catch (JSONException e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                    }
                });
    }

    /**
     * Accepts only status 0 with non-empty data; such a reply is cached whole and its rows are
     * posted as an event. Any other reply falls back to the cached JSON read at start.
     */
    private void praseBunnerData(String result) {
        List<NewsEntity> entities = new ArrayList<NewsEntity>();
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
            entities = JSON.parseArray(jsonObject.getString("data"),
                    NewsEntity.class);
            // Stored under the same key that FillTopData reads.
            mCacheUtil.putString("information_bunner_cache", result);
            EventBus.getDefault().post(new NewsBunnerEvent(entities));
        } else if (!TextUtils.isEmpty(cacheData)) {
            praseBunnerData(cacheData);
        }
    }

    /**
     * Rebuilds titles in item order so that updateTitle's positions match the pages, then
     * reattaches the adapter and indicator and starts auto-scroll.
     */
    public void onEventMainThread(NewsBunnerEvent event) {
        titles.clear();
        for (int i = 0; i < event.getItems().size(); i++) {
            titles.add(event.getItems().get(i).getTitle());
        }
        mViewPagerAdapter.getListData().clear();
        mViewPagerAdapter.refreshData(event.getItems());
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.startAutoScroll();
        viewPager.setStopScrollWhenTouch(true);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the title bar's background back to full opacity on exit.
        mInformationTitleBar.getBackground().setAlpha(255);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.move_left_in_activity,
                    R.anim.move_right_out_activity);
            return true;
        }
        // Only the back key is handled here; other keys reach default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the title bar's alpha from the banner frame's Y position in the window. Within 10 px of
     * the status bar height the bar is transparent; as the frame moves up, alpha is |currentY| /
     * (statusBarHeight + frameHeight) * 255, and within two title heights of the frame leaving it
     * turns opaque. Example: status bar 60, frame 600, currentY -270 gives 270 / 660 * 255, about
     * 104.
     */
    private void dynamicChangeAphla(int startY, int endY) {
        int statusBarHeight = DisPlayUtils.getStatusBarHeight();
        int titleHeight = mInformationTitleBar.getLayoutParams().height;
        int mFrameLayoutHeight = mFrameLayout.getLayoutParams().height;
        int[] location = new int[2];
        mFrameLayout.getLocationInWindow(location); // absolute position within the current window
        int currentY = location[1];
        int offSetY = 10;
        if (currentY > statusBarHeight - offSetY) {
            mInformationTitleBar.setBackgroundColor(Color.argb(0, 228, 77, 66));
        }
        if (currentY < statusBarHeight
                && statusBarHeight >= -mFrameLayoutHeight) {// alpha follows how far the top view has scrolled
            double changeValue = Math.abs(currentY)
                    / ((statusBarHeight + mFrameLayoutHeight) * 1.0) * 255;
            // When endY is greater than startY, the drawable's alpha is also set before the color
            // is replaced; equal values change nothing in this branch.
            if (endY > startY) {
                mInformationTitleBar.getBackground().setAlpha(
                        (int) (changeValue));
                mInformationTitleBar.setBackgroundColor(Color.argb(
                        (int) (changeValue), 228, 77, 66));
            } else if (endY < startY) {
                mInformationTitleBar.setBackgroundColor(Color.argb(
                        (int) (changeValue), 228, 77, 66));
            }
        }
        // Checked last so that it overrides the faded value near the end of the scroll.
        if (currentY < -mFrameLayoutHeight + titleHeight * 2) {
            mInformationTitleBar.setBackgroundColor(Color.argb(255, 228, 77, 66));
        }
    }

    @Override
    public void onScroll(int startY, int endY) {
        dynamicChangeAphla(startY, endY);
    }

    @Override
    public void updateTitle(int position) {
        // position must be a valid index into titles, which has entries only after a banner event.
        tvTitle.setText(titles.get(position));
    }
}
