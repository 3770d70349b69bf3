/*
 * Builds a home screen with an auto-scrolling banner, two lists that each have a header row, a
 * one-item panel of successful pay combinations and eight shortcut buttons, and hands all data
 * loading to a HomePagePresenter. On view creation, initViews wires the widgets and adapters, then
 * initData shows each section's cached response and, when the network is up, also asks the
 * presenter for fresh data. Results arrive through the HomePageView callbacks updataSucess and
 * updataError; on success the raw response is stored under the same cache key read at start-up,
 * and the matching adapter is refreshed. Lifecycle callbacks start and stop the banner auto-scroll
 * and the pay adapter together, and the scroll view reports its offset so that a re-shown fragment
 * returns to it.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.CombineActivity;
import com.yf.yfstock.Evaluation;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.MasterListActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.PayCombinationMoreList;
import com.yf.yfstock.R;
import com.yf.yfstock.SearchStockActivity;
import com.yf.yfstock.TaticPickActivity;
import com.yf.yfstock.VListActivity;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.bean.StockMarketLiveBean;
import com.yf.yfstock.emu.SelectTabBean;
import com.yf.yfstock.event.RefreshHomePageDataEvent;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.module.home.view.BannerAdapter;
import com.yf.yfstock.news.AutoScrollLoopViewPager;
import com.yf.yfstock.news.CircleIndicator;
import com.yf.yfstock.news.LoopViewPager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoopViewPager.OnUpdateTitleListener, View.OnClickListener, HomePageScrollView.OnScrollListener, ItemViewsCallBack, HomePageItemView.OnHomePageItemClickListener, HomePageView
{
    private View mViewHomePage;
    private AutoScrollLoopViewPager mViewPager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CircleIndicator mCircleIndicator;
    private ListView mPayCombinationList, mFineCombinationList;
    private HomePagePayCombinationAdapter mPayCombinationAdapter;
    private HomePageFineCombinationAdapter mFineCombinationAdapter;
    /**
     * Both lists are handed to their adapters in initViews and start out empty, so nothing is
     * shown until cache or network data arrives.
     */
    private List<MasterBean> mFineCombinationData = new ArrayList<MasterBean>();
    private List<PayCombinationBean> mPayCombinationData = new ArrayList<PayCombinationBean>();
    private HomePageItemView mPayCombinationSucess, mStockMarketLive;
    private ImageView mUserImage, mSucessAvatar, avatar, vTig;
    private TextView mSucessRatio, mSucessCount, mSucessName, mSucessNickName, mSucessTime;
    private TextView nickName;
    private LayoutInflater mInflater;
    private HomePagePresenter mHomePagePresenter;
    /**
     * Section ids 0 to 4, used as the content type everywhere: cache loading, presenter dispatch,
     * item binding and click handling.
     */
    public final static int TYPE_BUNNER = 0;
    public final static int TYPE_PAY = TYPE_BUNNER + 1;
    public final static int TYPE_FINE = TYPE_PAY + 1;
    public final static int TYPE_LIVE = TYPE_FINE + 1;
    public final static int TYPE_PAY_SUCESS = TYPE_LIVE + 1;
    private ItemAdapter<PayCombinationBean> mPayCombinationSucessItemAdapter;
    private ItemAdapter<StockMarketLiveBean> itemAdapter;
    private CacheUtil mCacheUtil;
    private HomePageScrollView mScrollView;
    /**
     * Last vertical offset reported by onScrollChangedY; onHiddenChanged scrolls back to it when
     * the fragment is shown again.
     */
    private int mLastScrollY;
    /**
     * Formats profit with exactly two decimals, so 12.3 becomes "12.30" and 7 becomes "7.00".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life and paired with the unregister in onDestroy, so
        // events still arrive while the view is hidden or stopped.
        EventBus.getDefault().register(this);// 注册
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 反注册
    }

    /**
     * EventBus delivers RefreshHomePageDataEvent here on the main thread because of the method
     * name; only message code 2 reloads the fine combination list, and every other code is
     * ignored.
     */
    public void onEventMainThread(RefreshHomePageDataEvent event)
    {
        switch (event.getMsgCode()) {
        case 2:
            mHomePagePresenter.startGetFineCombinationData();
            break;
        default:
            break;
        }
    }

    // 第一次默认不调用
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding stops the pay adapter and the banner timer; showing restarts both and restores
        // the saved scroll offset.
        if (hidden) {
            mPayCombinationAdapter.stop();
            mViewPager.stopAutoScroll();
        } else {
            mPayCombinationAdapter.start();
            mViewPager.startAutoScroll();
            mScrollView.smoothScrollTo(0, mLastScrollY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must be inflated before initViews, which looks up every widget from mViewHomePage.
        mViewHomePage = inflater.inflate(R.layout.robot_list_layout, container, false);
        initViews();
        return mViewHomePage;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops timed work when the fragment leaves the screen; onResume restarts it.
        mPayCombinationAdapter.stop();
        mViewPager.stopAutoScroll();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fragment that resumes while hidden keeps its timers stopped; onHiddenChanged starts
        // them when it is shown.
        if (!isHidden()) {
            mPayCombinationAdapter.start();
            mViewPager.startAutoScroll();
        }
        MobclickAgent.onPageStart("首页");
        // Reloads the account head image on every resume, so a change made on another screen
        // appears here.
        ImageLoaderHelper.displayRoundImages(AccountUtil.getHeadUrl(), mUserImage);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }

    private void initViews()
    {
        // The presenter is created first because initData, at the end of this method, calls it.
        mHomePagePresenter = new HomePagePresenterlmpl(getActivity(), this);
        mInflater = getActivity().getLayoutInflater();
        mCacheUtil = CacheUtil.getInstance(getActivity().getApplicationContext());
        mScrollView = (HomePageScrollView)mViewHomePage.findViewById(R.id.myScollview);
        mScrollView.setOnScrollListener(this);
        mUserImage = (ImageView)mViewHomePage.findViewById(R.id.robot_icon);
        mViewHomePage.findViewById(R.id.robot_way1).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way2).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way3).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way4).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way5).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way6).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way7).setOnClickListener(this);
        mViewHomePage.findViewById(R.id.robot_way8).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mViewHomePage.findViewById(R.id.robot_refresh);
        PublicMethod.initSwipeRefreshColor(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mViewPager = (AutoScrollLoopViewPager)mViewHomePage.findViewById(R.id.viewpager);
        // Banner height is 3/8 of the screen width, so a 1080 px wide screen gives a 405 px tall
        // banner.
        int height = DisPlayUtils.getScrrenWidthPixels() * 3 / 8;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mViewPager.setLayoutParams(params);
        mCircleIndicator = (CircleIndicator)mViewHomePage.findViewById(R.id.vip_indicator);
        mPayCombinationList = (ListView)mViewHomePage.findViewById(R.id.list_pay_combination);
        View payView = mInflater.inflate(R.layout.robot_master_head, null);
        // The header takes list position 0, so data item i sits at position i + 1.
        mPayCombinationList.addHeaderView(payView);
        payView.findViewById(R.id.pay_combination_more).setOnClickListener(this);
        mPayCombinationAdapter = new HomePagePayCombinationAdapter(getActivity(), mPayCombinationData);
        mPayCombinationList.setAdapter(mPayCombinationAdapter);
        mPayCombinationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks on the header row (position 0) are ignored; other rows subtract 1 to
                // index the adapter's data.
                if (position != 0)
                    ChargeHome.actionStart(getActivity(), mPayCombinationAdapter.getListData().get(position - 1).getGid());
            }
        });
        mFineCombinationList = (ListView)mViewHomePage.findViewById(R.id.list_fine_combination);
        View view = mInflater.inflate(R.layout.robot_v_head, null);
        mFineCombinationList.addHeaderView(view);
        view.findViewById(R.id.fine_check_more).setOnClickListener(this);
        mFineCombinationAdapter = new HomePageFineCombinationAdapter(getActivity(), mFineCombinationData);
        mFineCombinationList.setAdapter(mFineCombinationAdapter);
        mFineCombinationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Same header offset as the pay list; the user id is turned into a String by
                // concatenating it with an empty string.
                if (position != 0)
                    FreeListHome.actionStart(getActivity(), mFineCombinationAdapter.getListData().get(position - 1)
                            .getGid(), "" + mFineCombinationAdapter.getListData().get(position - 1).getUserId());
            }
        });
        mPayCombinationSucess = (HomePageItemView)mViewHomePage.findViewById(R.id.llayout_pay_combination_sucess);
        mPayCombinationSucess.setOnHomePageItemClickListener(this);
        // The fragment is passed as the ItemViewsCallBack, so its findWidgetViews and fillData
        // bind this item layout.
        mPayCombinationSucessItemAdapter = new ItemAdapter<PayCombinationBean>(getActivity(),
                R.layout.item_pay_combination_sucess, this);
        // Binds the adapter to the panel under TYPE_PAY_SUCESS, the type later passed back to
        // findWidgetViews, fillData and onItemClick.
        mPayCombinationSucess.setAdapter(mPayCombinationSucessItemAdapter, TYPE_PAY_SUCESS);
        // Starts the scroll view at the top when the view is first built.
        mScrollView.smoothScrollTo(0, 0);
        // Runs last because its results reach updataSucess, which uses the pager, adapters and
        // indicator set up above.
        initData();
    }

    private void initData()
    {
        // These keys match the ones written in updataSucess, so each launch starts from the last
        // stored response.
        getCacheData("home_page_bunner_cache_new", TYPE_BUNNER);
        getCacheData("home_page_pay_combination_cache", TYPE_PAY);
        getCacheData("home_page_pay_combination_sucess_cache", TYPE_PAY_SUCESS);
        getCacheData("home_page_fine_combination_cache", TYPE_FINE);
    }

    /**
     * Cached data is shown first whether or not the network is up; only a live connection adds a
     * network request. With no cache and no network, the section stays empty.
     */
    private void getCacheData(String type, int contentType)
    {
        String cacheData = mCacheUtil.getString(type);
        if (NetWorkUtils.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(cacheData))
                mHomePagePresenter.startPraseCacheData(contentType, cacheData);
            getNetWorkData(contentType);
        } else {
            if (!TextUtils.isEmpty(cacheData))
                mHomePagePresenter.startPraseCacheData(contentType, cacheData);
        }
    }

    /**
     * TYPE_LIVE and unknown types have no request and do nothing.
     */
    private void getNetWorkData(int contentType)
    {
        switch (contentType) {
        case TYPE_BUNNER:
            mHomePagePresenter.startGetBannerData();
            break;
        case TYPE_FINE:
            mHomePagePresenter.startGetFineCombinationData();
            break;
        case TYPE_PAY:
            mHomePagePresenter.startGetPayCombinationData();
            break;
        case TYPE_PAY_SUCESS:
            mHomePagePresenter.startGetPayCombinationSucessData();
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Requests all four sections; each success or error callback clears the spinner, so the
        // first response to return ends it.
        if (NetWorkUtils.isNetworkAvailable()) {
            mHomePagePresenter.startGetBannerData();
            mHomePagePresenter.startGetPayCombinationData();
            mHomePagePresenter.startGetPayCombinationSucessData();
            mHomePagePresenter.startGetFineCombinationData();
        } else {
            // Offline, no request is made and no callback would come, so the spinner is cleared
            // here.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void updateTitle(int position)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.fine_check_more:
            MasterListActivity.actionStart(getActivity());
            break;
        case R.id.pay_combination_more:
            startActivity(new Intent(getActivity(), PayCombinationMoreList.class));
            break;
        case R.id.robot_way1:
            // A true logout status sends the user to login; otherwise a chat opens with the help
            // id.
            if (!AccountUtil.getLastUserLogoutStaus()) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", ChatUtils.getInstance().helpId);
                startActivity(intent);
            } else {
                LoginRegistActivity.actionStart(getActivity());
            }
            break;
            
        case R.id.robot_way8:
        	TaticPickActivity.actionStart(getActivity());
        	break;
        	
        case R.id.robot_way2:
            if (!AccountUtil.getLastUserLogoutStaus()) {
                // If "isopt" is 1 or "isFirstCreate" is 0 (the default for a missing key), a
                // tab-switch event is posted; otherwise CombineActivity opens with tag 1. On a
                // fresh install neither key exists, so model is 0 and the tab event is posted.
                SharedPreferences datapref = getActivity().getSharedPreferences("yf", Context.MODE_PRIVATE);
                int num = datapref.getInt("isopt", 0);
                int model = datapref.getInt("isFirstCreate", 0);
                if (1 == num || model == 0) {
                    EventBus.getDefault().post(SelectTabBean.SELECT_TAB_TWO);
                } else {
                    Intent intent = new Intent(getActivity(), CombineActivity.class);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                }
            } else {
                LoginRegistActivity.actionStart(getActivity());
            }
            break;
        case R.id.robot_way3: {
            SharedPreferences datapref = getActivity().getSharedPreferences("yf", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = datapref.edit();
            // commit writes synchronously, so "zdId" is already stored when the search screen
            // starts.
            editor.putInt("zdId", 1);
            editor.commit();
            startActivity(new Intent(getActivity(), SearchStockActivity.class));
        }
            break;
        case R.id.robot_way4:
            Evaluation.actionStart(getActivity());
            break;
        case R.id.robot_way5:
            MasterListActivity.actionStart(getActivity());
            break;
        case R.id.robot_way6:
            VListActivity.actionStart(getActivity());
            break;
        case R.id.robot_way7:
            // Posts a tab selection over EventBus instead of starting an activity.
            EventBus.getDefault().post(SelectTabBean.SELECT_TAB_THREE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onScrollStateChanged(HomePageScrollView view, int scrollState)
    {
        // Rolling in the pay list is allowed only while the scroll view is idle and is paused
        // during any scroll movement.
        if (scrollState == HomePageScrollView.OnScrollListener.SCROLL_STATE_IDLE)
            mPayCombinationAdapter.setIsRoll(true);
        else
            mPayCombinationAdapter.setIsRoll(false);
    }

    @Override
    public void onScrollChangedY(int t, int oldt)
    {
        // t is the current vertical offset; oldt is not needed.
        mLastScrollY = t;
    }

    @Override
    public void findWidgetViews(View convertView, int contentType)
    {
        switch (contentType) {
        case HomePageFragment.TYPE_PAY_SUCESS:
            mSucessAvatar = (ImageView)convertView.findViewById(R.id.avatar);
            mSucessRatio = (TextView)convertView.findViewById(R.id.ratio);
            mSucessCount = (TextView)convertView.findViewById(R.id.s_count);
            mSucessName = (TextView)convertView.findViewById(R.id.name);
            mSucessNickName = (TextView)convertView.findViewById(R.id.nicename);
            mSucessTime = (TextView)convertView.findViewById(R.id.time);
            break;
        case HomePageFragment.TYPE_LIVE:
            avatar = (ImageView)convertView.findViewById(R.id.img_avatar);
            nickName = (TextView) convertView.findViewById(R.id.txt_nickname);
            vTig = (ImageView)convertView.findViewById(R.id.img_vtig);
            break;
        default:
            break;
        }
    }

    @Override
    public void fillData(int position, int type)
    {
        // Relies on findWidgetViews having run for the same type first, since the setters write
        // into the fields it fills.
        switch (type) {
        case HomePageFragment.TYPE_LIVE:
            setStockMarketLiveData(position);
            break;
        case HomePageFragment.TYPE_PAY_SUCESS:
            setPaySucessData(position);
            break;
        default:
            break;
        }
    }

    private void setPaySucessData(int position)
    {
        // A null bean at this position leaves the previous texts in place; success days get a
        // fixed suffix appended.
        PayCombinationBean bean = mPayCombinationSucessItemAdapter.getData().get(position);
        if (bean != null) {
            mSucessRatio.setText(mDecimalFormat.format(bean.getRaiseInfo().getProfit()) + "");
            mSucessName.setText(bean.getGname());
            mSucessCount.setText(bean.getRaiseInfo().getJoinNum() + "");
            ImageLoaderHelper.displaySquareImagesWithCorner(bean.getUser().getHeadImage(), mSucessAvatar);
            mSucessNickName.setText(bean.getUser().getUserName());
            mSucessTime.setText(bean.getSucessDays() + "天");
        }
    }

    private void setStockMarketLiveData(int position)
    {
        StockMarketLiveBean marketLiveBean = itemAdapter.getData().get(position);
        nickName.setText(marketLiveBean.getUserName());
        ImageLoaderHelper.displayRoundImages(marketLiveBean.getHeadImage(), avatar);
        // The badge is shown for the three user status constants checked here and hidden for every
        // other status.
        if (marketLiveBean.getUserStatus() == Constant.IS_BIG_V||marketLiveBean.getUserStatus() == Constant.IS_SPECIAL_V||marketLiveBean.getUserStatus() == Constant.IS_FAKE_USER_V){
        	vTig.setVisibility(View.VISIBLE);
        }else{
        vTig.setVisibility(View.GONE);}
    }

    @Override
    public <T> void onItemClick(T object, int position, int type)
    {
        // The object is cast by type, so the type must match the bean class the adapter holds or
        // the cast throws ClassCastException.
        switch (type) {
        case HomePageFragment.TYPE_PAY_SUCESS:
            PayCombinationBean cbb = (PayCombinationBean)object;
            ChargeHome.actionStart(getActivity(), cbb.getGid());
            break;
        case HomePageFragment.TYPE_LIVE:
            StockMarketLiveBean bean = (StockMarketLiveBean)object;
            OthersPCActivity.actionStart(getActivity(), String.valueOf(bean.getUserId()));
            break;
        default:
            break;
        }
    }

    @Override
    public void updataError(int type, Throwable e)
    {
        // Errors only stop the spinner; whatever was shown from cache or an earlier response stays
        // on screen.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public <T> void updataSucess(int type, String response, List<T> data)
    {
        mSwipeRefreshLayout.setRefreshing(false);
        switch (type) {
        case HomePageFragment.TYPE_BUNNER: {
            // Each banner success builds a new adapter, sets the title listener before the
            // adapter, restarts auto-scroll and then reattaches the indicator to the new pager
            // adapter.
            mCacheUtil.putString("home_page_bunner_cache_new", response);
            BannerAdapter mAdapter = new BannerAdapter(getActivity(), (List)data);
            mViewPager.setOnUpdateTitleListener(this);
            mViewPager.setAdapter(mAdapter);
            mViewPager.startAutoScroll();
            mCircleIndicator.setViewPager(mViewPager);
        }
            break;
        case HomePageFragment.TYPE_PAY:
            mCacheUtil.putString("home_page_pay_combination_cache", response);
            // Raw List casts pass the generic data to adapters whose element types are not checked
            // at compile time.
            mPayCombinationAdapter.notifyDataForHomePage((List)data);
            break;
        case HomePageFragment.TYPE_PAY_SUCESS:
            mCacheUtil.putString("home_page_pay_combination_sucess_cache", response);
            // Replaces the panel's data, then notifies the adapter so the item is filled again
            // through fillData.
            mPayCombinationSucessItemAdapter.setData((List<PayCombinationBean>)data);
            mPayCombinationSucessItemAdapter.notifyDataSetChanged();
            break;
        case HomePageFragment.TYPE_FINE:
            mCacheUtil.putString("home_page_fine_combination_cache", response);
            mFineCombinationAdapter.notifyData((List)data);
            break;
        default:
            break;
        }

    }
}
