/*
 * Shows one security's quote screen: a header with price, change and status, a five-level order
 * book, an intraday trend view, and day, week, month or minute candlestick charts with moving
 * averages over a volume chart. onCreate reads the code and type from the Intent, sizes the layout
 * and sends the first real-time request, and a Handler repeats that request every 3 seconds
 * between onStart and onStop until a non-trading status removes it. Each real-time response fills
 * the header and order book and then requests the trend data. Choosing a chart tab requests
 * candles into the shared list hsohlc, which may be annotated with buy/sell markers before
 * setkView draws it. Volume sticks and the latest moving-average values travel to the chart and
 * labels through two EventBus events handled on the main thread.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garnobex.androidcharts.axis.IAxis;
import cn.garnobex.androidcharts.entity.ColoredStickEntity;
import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.IStickEntity;
import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.ListChartData;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.MASlipCandleStickChart;
import cn.garnobex.androidcharts.view.MASlipStickChart;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.SellCommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.BsBean;
import com.yf.yfstock.bean.MinuteListBean;
import com.yf.yfstock.bean.RealBean;
import com.yf.yfstock.bean.SellBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.event.KLineMAEvent;
import com.yf.yfstock.event.KVolItemListEvent;
import com.yf.yfstock.fragment.StockFragment1;
import com.yf.yfstock.fragment.StockFragment2;
import com.yf.yfstock.fragment.StockFragment3;
import com.yf.yfstock.fragment.StockFragment4;
import com.yf.yfstock.fragment.StockFragment5;
import com.yf.yfstock.fragment.StockFragment6;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.http.AnalogHttpRequestManager;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.adapter.CommonAdapter;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.util.PagerSlidingTabStrip;
import com.yf.yfstock.util.ScreenShot;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.TimesView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the five chart tab buttons share the onClick below, which
 * dispatches on the view id.
 */
public class StockActivity extends FragmentActivity implements View.OnClickListener {

	private DisplayMetrics dm;
	private RelativeLayout klineRl;
	private FrameLayout mFrameLayout;
	private ScrollView mScrollView;
	private TextView high, low, turnoverPrice1, mTextAmount, mTextAmountRadio,
	       dayText, weekText, monthText, minuteText, zdContent;
	private TextView amountIn, amountOut;
	private TextView mTextMarketValue, winRate, rate, mTextflowValue;
	private ImageView addBtn;
	private TextView addText;
	private MASlipCandleStickChart kLines;
	private MASlipStickChart amountChart;
	/**
	 * Rebuilt as empty lists by initkLines and initAmountChart; each draw then appends MA5, MA10,
	 * MA20 and MA30 in that order, and refreshMAView relies on those four positions.
	 */
	List<LineEntity<DateValueEntity>> lines, vlines;
	private TimesView mTimesView;
	private ListView sellList,buyList;
	private LinearLayout zdLl, mBuyLl, trendLl;
	/**
	 * Both adapters are bound to the two list objects below; showRealView clears and refills those
	 * same lists, so the lists must keep their identity for notifyDataSetChanged to show new rows.
	 */
	private SellCommonAdapter<SellBean> mSellAdapter,mBuyAdapter;
	private List<SellBean> mSellDatas = new ArrayList<SellBean>();
	private List<SellBean> buyDatas = new ArrayList<SellBean>();
	private SellBean sellBean = null;
	private RelativeLayout mTabBtn01, mTabBtn02, mTabBtn03, mTabBtn04,
	       mTabBtn05;
	private View line1, line2, line3, line4, line5;
	private TextView trendText, mCurType, mCurTime;
	private TextView mTime1, mTime2, mTime3, klineTag;
	private TextView mLine5, mLine10, mLine20, mLine30;
	private String mStockName;
	/**
	 * Replaced in onCreate by the "code" extra; the part after the dot decides the market, the
	 * part before it is shown in the title, and the whole string is the key of every response
	 * array.
	 */
	private String mStockCode = "";
	private List<MinuteListBean> mMinuteListDatas;
	private MinuteListBean minuteBean = null;
	/**
	 * Sent as candle_period: 1 to 5 for the five minute entries (list position + 1), 6 for day, 7
	 * for week and 8 for month. Values above 5 make refreshTimeView print dates instead of clock
	 * times.
	 */
	private int curSelection = 6;
	private List<TimesEntity> timesList;
	private PagerSlidingTabStrip tabs1,tabs2;
	private LinearLayout mBottomLl;
	private StockFragment1 mChildfragment1;
	private StockFragment2 mChildfragment2;
	private StockFragment3 mChildfragment3;
	private StockFragment4 mChildfragment4;
	private StockFragment5 mChildfragment5;
	private StockFragment6 mChildfragment6;
	private PopupWindow popupWindow;
	ViewGroup.LayoutParams linearParams;
	String klineData;
	/**
	 * Shared candle list: parseKLineData clears and refills it, parseBsDatas writes markers into
	 * its entries, and setkView, initVMA and refreshTimeView read it.
	 */
	private List<IStickEntity> hsohlc;
	private TextView open, close;
	OptionalDB db;
	List<String> stockCodes;
	private TextView mTitleText, mTitleCode, mTitlePx, mTitlePxChange,
			mTitlePxRate;
	float mLine5Data, mLine10Data, mLine20Data, mLine30Data;
	/**
	 * Overwritten in onCreate, where a missing extra gives 3; type 3 shows only the trend tab on
	 * resume, and the news and fund pagers need type 1.
	 */
	private int mType = 1;
	long mTimeDate;
	// 用户当前是否自动滚动
	private Boolean isAuto = false;
	private int screenHeight;
	/**
	 * Sent as candle_mode with every kline request.
	 */
	private int mCandleMode = 0;
	private String preClosePrice;
	private List<RealBean> realData;
	/**
	 * Read from the "zdId" preference in onCreate; 1 shows the guidance row, requests its advice,
	 * and reserves 68 dp more height in the frame and list sizing.
	 */
	private int isShowZD ;
	/**
	 * Compared with the stock code by exact equality; a match hides the buy/sell area and clears
	 * isZS, which also keeps the info pagers hidden.
	 */
	private String[] zsCode = { "1A0001.SS", "2A01.SZ", "2C01.SZ",
			"399006.SZ", "399300.SZ", "HSI.HKI", "HZ5014.HKI", "HZ5015.HKI" };
	/**
	 * Starts true and stays true when the code has no dot, because the split in initViews then
	 * throws and the catch leaves it unchanged.
	 */
	private Boolean isHS = true;
	private Boolean isZS = true;
	// 切换返回时保存当前界面的状态
	public int changePos = 1; 
	/**
	 * Row-area height handed to both order book adapters; initViews must compute it before
	 * initTrend builds the adapters.
	 */
	public int curListHeight;
	/**
	 * Counts ACTION_MOVE events between a finger down and up on the scroll view, so a plain tap is
	 * told apart from a drag.
	 */
	private int index = 0;

	/**
	 * Starts the screen for a code such as "399006.SZ"; the suffix after the dot decides whether
	 * it is treated as a Shanghai or Shenzhen listing.
	 */
	public static void actionStart(Context context, String code, int type) {
		Intent intent = new Intent(context, StockActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	/**
	 * Left empty without calling super, so nothing is written to the bundle for recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Step order matters: the screen height is measured before initViews sizes the frame and
	 * lists, initViews runs before initTrend uses the list views and curListHeight, and the
	 * real-time request goes out last so its response finds every view bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_layout);
		Intent intent = getIntent();
		mStockCode = intent.getStringExtra("code");
		// A missing "type" extra gives 3, which onResume treats as the trend-only case.
		mType = intent.getIntExtra("type", 3);
		isShowZD = getSharedPreferences("yf", Context.MODE_PRIVATE).getInt("zdId", 0);
		changePos = 1;
		// 注册eventBus
		EventBus.getDefault().register(this);
		dm = getResources().getDisplayMetrics();
		// 获取屏幕尺寸（软键盘弹起后表现）
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Visible window height minus the status bar; the layout heights in initViews subtract
		// fixed dp amounts from this value.
		screenHeight = outRect.height() - getStatusBarHeight();
		initMinuteListDatas();
		initViews();
		initTrend();
		initRealDatas();
	}
	/**
	 * Each resume rebuilds both charts and empties them before restoring the tab saved in
	 * changePos, so returning from the landscape screen reloads the last chosen chart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Type 3 selects the trend tab only; the candle charts are neither configured nor
		// requested.
		if(3==mType){
			setTabSelection(0);
		}else{
			initkLines();
			initAmountChart();
			initEmptyData();
			switch (changePos) {
			case 0:
				setTabSelection(0);
				break;
			case 1:
				setTabSelection(1);
				break;
			case 2:
				setTabSelection(2);
				break;
			case 3:
				setTabSelection(3);
				break;
			case 4:
				// resetBtn writes "分钟" into the minute label, so the chosen interval name is set
				// after it; setTabSelection(4) skips resetBtn, so the label survives. The pattern
				// holds for cases 4 to 8, where curSelection is changePos - 3.
				resetBtn();
				minuteText.setText(mMinuteListDatas.get(0).getName());
				curSelection = 1;
				setTabSelection(4);
				break;
			case 5:
				resetBtn();
				minuteText.setText(mMinuteListDatas.get(1).getName());
				curSelection = 2;
				setTabSelection(4);
				break;
			case 6:
				resetBtn();
				minuteText.setText(mMinuteListDatas.get(2).getName());
				curSelection = 3;
				setTabSelection(4);
				break;
			case 7:
				resetBtn();
				minuteText.setText(mMinuteListDatas.get(3).getName());
				curSelection = 4;
				setTabSelection(4);
				break;
			case 8:
				resetBtn();
				minuteText.setText(mMinuteListDatas.get(4).getName());
				curSelection = 5;
				setTabSelection(4);
				break;
			}
		}
		// Page tracking started here is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("行情竖屏"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		if (Config.isDebugMode) {
			MobclickAgent.onResume(this); // 基础指标统计，不能遗漏
		}
		MobileClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("行情竖屏");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}
	/**
	 * Looks up the platform's status bar dimension by name and returns 0 when the resource id is
	 * not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/**
	 * Returns true only for landscape; portrait and any other orientation value give false.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}
	/*
	 *  顶部按钮：分享与搜索
	 */
	public void showSearchView(View view) {
		showWindow(view);
	}
	public void showSearch(View view) {
		startActivity(new Intent(this, SearchStockActivity.class));
	}
	/*
	 * 截图分享
	 */
	public void showWindow(View v) {
		CustomProgressDialog dialog = CustomProgressDialog.ctor(this,
				"请稍后...", true);
		dialog.show();
		String filePath = shootImage();
		if (!TextUtils.isEmpty(filePath)) {
			ShareImages share = new ShareImages();
			share.createShareDialog(this, "股哥客户端",
					"http://www.stockapp.example/", "瞧瞧今日股市如何吧！", filePath, "",
					"");
		} else {
			ToastUtils.showToast("资源获取失败，请稍后再试");
		}
		dialog.dismiss();
	}
	/*
	 * 截图
	 */
	@SuppressLint("SimpleDateFormat")
	private String shootImage() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = format.format(curDate);
		File imageFile = getDiskCacheDir(this, "GugeShots");
		if (!imageFile.exists()) {
			imageFile.mkdirs();
		}
		imageFile = new File(imageFile + "/" + "Guge" + "_" + timeStr + ".png");
		ScreenShot.shoot(this, imageFile);
		return imageFile.toString();
	}
    /*
     * 获取缓存目录
     */
	@SuppressLint("NewApi")
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir().getPath();
			} catch (Exception e) {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
    /*
     * 轮询
     */
	private Handler handler = new Handler();
	/**
	 * Polling loop: fetch quotes, then reschedule itself in 3 seconds. showRealView removes the
	 * pending run for non-trading statuses, which ends the loop until onStart starts it again.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			initRealDatas();
			handler.postDelayed(this, 3000);
		}
	};
    /*
     * 轮询
     */
	@Override
	public void onStart() {
		super.onStart();
		// Removing first prevents a second chain of runnables when onStart runs again without an
		// onStop in between.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stops scheduling further polls; a request already sent can still deliver its response.
		handler.removeCallbacks(runnable);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Clears the candle list and volume data only when quotes have arrived and both charts
		// exist.
		if (realData != null && kLines != null && amountChart != null) {
			hsohlc.clear();
			amountChart.setVolStickData(null);
		}
	}
	/**
	 * Binds the views, sizes the chart frame and order book lists, reads the favourites,
	 * classifies the code, and sets up either the info pagers or the hidden bottom area.
	 */
	private void initViews() {
		zdLl = (LinearLayout) findViewById(R.id.zd_ll);
		zdContent = (TextView)findViewById(R.id.zd_content);
		mTitleText = (TextView) findViewById(R.id.stock_top_name_tv);
		mTitleCode = (TextView) findViewById(R.id.stock_top_code_tv);
		mTitlePx = (TextView) findViewById(R.id.stock_top_px_tv);
		mTitlePxChange = (TextView) findViewById(R.id.stock_top_px_change_tv);
		mTitlePxRate = (TextView) findViewById(R.id.stock_top_px_rate_tv);
		mCurType = (TextView) findViewById(R.id.stock_top_type);
		mCurTime = (TextView) findViewById(R.id.stock_top_time);
		addText = (TextView) findViewById(R.id.stock_add_tv);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);

		mTabBtn01 = (RelativeLayout) findViewById(R.id.stock2_1);
		mTabBtn02 = (RelativeLayout) findViewById(R.id.stock2_2);
		mTabBtn03 = (RelativeLayout) findViewById(R.id.stock2_3);
		mTabBtn04 = (RelativeLayout) findViewById(R.id.stock2_4);
		mTabBtn05 = (RelativeLayout) findViewById(R.id.stock2_5);

		line1 = findViewById(R.id.stock2_line1);
		line2 = findViewById(R.id.stock2_line2);
		line3 = findViewById(R.id.stock2_line3);
		line4 = findViewById(R.id.stock2_line4);
		line5 = findViewById(R.id.stock2_line5);

		mTime1 = (TextView) findViewById(R.id.kline_time1);
		mTime2 = (TextView) findViewById(R.id.kline_time2);
		mTime3 = (TextView) findViewById(R.id.kline_time3);
		klineTag = (TextView) findViewById(R.id.kline_tag);
		trendText = (TextView) findViewById(R.id.trend2);
		dayText = (TextView) findViewById(R.id.kline2_day);
		weekText = (TextView) findViewById(R.id.kline2_week);
		monthText = (TextView) findViewById(R.id.kline2_month);
		minuteText = (TextView) findViewById(R.id.kline2_minute);
		open = (TextView) findViewById(R.id.open_price);
		close = (TextView) findViewById(R.id.last_close);
		mTextAmount = (TextView) findViewById(R.id.stock_amount);
		mTextAmountRadio = (TextView) findViewById(R.id.stock_amount_radio);
		trendLl = (LinearLayout) findViewById(R.id.stock2_trend_ll);
		klineRl = (RelativeLayout) findViewById(R.id.stock2_kline_rl);
		high = (TextView) findViewById(R.id.high_price);
		low = (TextView) findViewById(R.id.low_price);
		turnoverPrice1 = (TextView) findViewById(R.id.turnoverprice1);
		amountIn = (TextView) findViewById(R.id.amount_in);
		amountOut = (TextView) findViewById(R.id.amount_out);
		mTextMarketValue = (TextView) findViewById(R.id.stock_market_value_tv);
		winRate = (TextView) findViewById(R.id.win_rate);
		rate = (TextView) findViewById(R.id.rate);
		mTextflowValue = (TextView) findViewById(R.id.stock_market_flow_tv);
		addBtn = (ImageView) findViewById(R.id.stock_add_img);
		mFrameLayout = (FrameLayout) findViewById(R.id.stock_content);
	
		linearParams = mFrameLayout.getLayoutParams();
		// Example with density 2 and screenHeight 1800: the guidance row on gives 1800 - 696 =
		// 1104 px, off gives 1800 - 560 = 1240 px.
		if (1 == isShowZD) {
			linearParams.height = (int) (screenHeight - (DisPlayUtils
					.getDisplayDensity() * 348));
		} else {
			linearParams.height = (int) (screenHeight - (DisPlayUtils
					.getDisplayDensity() * 280));
		}

		mFrameLayout.setLayoutParams(linearParams);
		mTabBtn01.setOnClickListener(this);
		mTabBtn02.setOnClickListener(this);
		mTabBtn03.setOnClickListener(this);
		mTabBtn04.setOnClickListener(this);
		mTabBtn05.setOnClickListener(this);
		mTimesView = (TimesView) findViewById(R.id.timesview);

		mBottomLl = (LinearLayout) findViewById(R.id.stock_bottom);
		sellList = (ListView) findViewById(R.id.sell_list);
		// Half the remaining height per list. Example with density 2, screenHeight 1800 and no
		// guidance row: (int)(1800 - 620) = 1180, minus 3 is 1177, divided by 2 is 588 px.
		if (1 == isShowZD) {
			curListHeight =  (int) (screenHeight - (DisPlayUtils.getDisplayDensity() * 378) - 3) / 2;
			
		} else {
			curListHeight =  (int) (screenHeight - (DisPlayUtils.getDisplayDensity() * 310) - 3) / 2;
		}

		buyList = (ListView) findViewById(R.id.buy_list);
		mBuyLl = (LinearLayout) findViewById(R.id.buyLl);
		mLine5 = (TextView) findViewById(R.id.line1);
		mLine10 = (TextView) findViewById(R.id.line2);
		mLine20 = (TextView) findViewById(R.id.line3);
		mLine30 = (TextView) findViewById(R.id.line4);
		hsohlc = new ArrayList<IStickEntity>();
		db = new OptionalDB(this);
		stockCodes = new ArrayList<String>();
		// The favourites list read here is also the in-memory copy that addToMySelect keeps in
		// step with the database.
		stockCodes = db.getStocks();
		if (stockCodes.contains(mStockCode)) {
			addBtn.setVisibility(View.GONE);
			addText.setText("已自选");
		} else {
			addBtn.setVisibility(View.VISIBLE);
			addText.setText("自选");
		}
		// Splits on a literal dot and tests the suffix; SH, SZ and SS count as Shanghai or
		// Shenzhen listings.
		try{
			if ("SH".equals(mStockCode.split("[.]")[1])
					|| "SZ".equals(mStockCode.split("[.]")[1])||
					("SS".equals(mStockCode.split("[.]")[1]))) {
				isHS = true;
			} else {
				isHS = false;
			}
		}catch(Exception e){
			
		}
		// Every non-matching entry before a match sets the area visible; the break at a match
		// leaves it GONE.
		for (int i = 0; i < zsCode.length; i++) {
			if (mStockCode.equals(zsCode[i])) {
				mBuyLl.setVisibility(View.GONE);
				isZS = false;
				break;
			} else {
				mBuyLl.setVisibility(View.VISIBLE);
			}
		}
		// Guidance advice is requested once here with candle period 6, independent of the chart
		// tab.
		if(1 == isShowZD){
			zdLl.setVisibility(View.VISIBLE);
			initZDBs(QuotationUrl.getInstance().getBS() + "/quote/v1/bs/");
		}else{
			zdLl.setVisibility(View.GONE);
		}
		// News and fund pagers appear only for type 1 with an SH, SZ or SS suffix that is not in
		// the index list; otherwise the whole bottom area and both pagers are hidden.
		if (1 == mType  && isHS&&isZS) { 
			// 个股才显示资讯和资金标签页
			ViewPager pager1 = (ViewPager) findViewById(R.id.stock_pager1);
			tabs1 = (PagerSlidingTabStrip) findViewById(R.id.stock_tabs1);
			pager1.setAdapter(new MyPagerAdapter1(getSupportFragmentManager()));
			// A limit of 3 keeps all three pages of each pager alive while swiping.
			pager1.setOffscreenPageLimit(3);
			tabs1.setViewPager(pager1);
			setTabsValue(tabs1);

			ViewPager pager2 = (ViewPager) findViewById(R.id.stock_pager2);
			tabs2 = (PagerSlidingTabStrip) findViewById(R.id.stock_tabs2);
			pager2.setAdapter(new MyPagerAdapter2(getSupportFragmentManager()));
			pager2.setOffscreenPageLimit(3);
			tabs2.setViewPager(pager2);
			setTabsValue(tabs2);
			// Counts moves and, on a finger up after at least one move, checks whether the content
			// bottom is reached and logs it; returning false lets the ScrollView still scroll
			// normally.
			mScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						index++;
						break;
					}
					if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
						index = 0;
						// 手指松开，表示滑动停止
						View view = ((ScrollView) v).getChildAt(0);
						// 积累高度(包括滚动条的不可见高度) = view.getMeasuredHeight
						// 当前地段到底。(高度) = v.getScrollY() + v.getHeight()
						if (view.getMeasuredHeight() <= v.getScrollY()
								+ v.getHeight()) {
							// 已滚动到底部
							LogUtil.i("Tag", "view.getMeasuredHeight() ="
									+ view.getMeasuredHeight());
						}
					}
					return false;
				}
			});
		} else {
			mBottomLl.setVisibility(View.GONE);
			ViewPager pager1 = (ViewPager) findViewById(R.id.stock_pager1);
			tabs1 = (PagerSlidingTabStrip) findViewById(R.id.stock_tabs1);
			ViewPager pager2 = (ViewPager) findViewById(R.id.stock_pager2);
			tabs2 = (PagerSlidingTabStrip) findViewById(R.id.stock_tabs2);
			pager1.setVisibility(View.GONE);
			pager2.setVisibility(View.GONE);
			tabs1.setVisibility(View.GONE);
			tabs2.setVisibility(View.GONE);
		}

	}
	/*
	 * 买卖指导
	 */
	private void initZDBs(String urlTag) {
		AnalogHttpRequestManager manager = AnalogHttpRequestManager
				.getInstance(this);
		String url = String.format(urlTag + "?%s=%s&%s=%s", "prod_code",
				mStockCode, "candle_period", 6);
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "bs response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response)
									.getJSONObject("data");
							JSONObject bsObject = new JSONObject(jsonObject
									.toString()).getJSONObject("candle");
							String bsStr = bsObject.getString("advice");
							// org.json returns the text "null" for a JSON null, so that value and
							// any parse failure both show "暂无".
							if("null".equals(bsStr)){
								zdContent.setText("暂无");
							}else{
								zdContent.setText(bsStr);
							}
						} catch (JSONException e) {
							zdContent.setText("暂无");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Decodes the body as UTF-8 whatever charset the headers declare, and keeps
				// Volley's cache headers.
				try {
					String parsed = new String(response.data, "UTF-8");
					return Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		manager.addRequest(request);
	}
	/*
	 * 标题样式设置
	 */
	private void setTabsValue(PagerSlidingTabStrip tabs) {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// 设置Tab文字和Indicator的颜色
		tabs.setTextColor(getResources().getColor(R.color.navi_text));
		tabs.setIndicatorColor(getResources().getColor(R.color.bar_bg));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(getResources().getColor(R.color.bar_bg));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	/*
	 * 获取实时数据
	 */
	private void initRealDatas() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = String.format(
				QuotationUrl.getInstance().getReal()
						+ "/quote/v1/real?%s=%s&%s=%s", "en_prod_code",
				mStockCode, "fields",
				"prod_name,bid_grp,offer_grp,last_px,preclose_px,px_change,"
						+ "px_change_rate,market_value,dyn_pb_rate,pe_rate,turnover_ratio,"
						+ "trade_status,business_amount,open_px,high_px,low_px,business_balance,business_amount_in,business_amount_out,amplitude,circulation_value");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Tag", "response.toString()="
								+ response.toString());
						parseRealDatas(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error" + error.getMessage());
						// Any failure of this request asks for a new token, so the next poll can
						// succeed if the token had expired.
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
					}
				});
		manager.addRequest(jsonObjectRequest);
	}
	/*
	 * 解析实时数据
	 */
	private void parseRealDatas(String realDatas) {
		try {
			JSONObject dataJSONObject = new JSONObject(realDatas.toString())
					.getJSONObject("data");
			JSONObject snapshotJSONObject = new JSONObject(
					dataJSONObject.toString()).getJSONObject("snapshot");
			JSONArray jsonArray = snapshotJSONObject.getJSONArray(mStockCode);
			// Replaced before any field is read: a failure after this point leaves the list empty
			// and showRealView returns, while a failure in the JSON lookups above keeps the
			// previous quote and redraws it.
			realData = new ArrayList<RealBean>();
			realData.clear();
			String prod_name = jsonArray.get(2).toString();
			mStockName = prod_name;
			String[] bid_grp = jsonArray.get(3).toString().split(",");
			String[] offer_grp = jsonArray.get(4).toString().split(",");
			String last_px = jsonArray.get(5).toString();
			String preclose_px = jsonArray.get(6).toString();
			String px_change = jsonArray.get(7).toString();
			String px_change_rate = jsonArray.get(8).toString();
			String market_value = jsonArray.get(9).toString();
			String dyn_pb_rate = jsonArray.get(10).toString();
			String pe_rate = jsonArray.get(11).toString();
			String turnover_ratio = jsonArray.get(12).toString();
			String trade_status = jsonArray.get(13).toString();
			String business_amount = jsonArray.get(14).toString();
			float o = Float.parseFloat(jsonArray.get(15).toString());
			DecimalFormat df0 = new DecimalFormat("0.00");
			String opens = df0.format(o);
			open.setText(opens);
			float preclose_pxs = Float.parseFloat(preclose_px);
			DecimalFormat df1 = new DecimalFormat("0.00");
			String closes = df1.format(preclose_pxs);
			close.setText(closes);
			Double businessAmount = Double.parseDouble(business_amount);
			String volAmounts = "",turnoverRatio = "",businessBalance = "",amountInS = "",amountOutS = "",marketValues = "",flowValues = "";
			// Scaled to units of 10,000. Examples: 5000 gives "5000"; 350000 gives 35, which falls
			// to the last branch as "35.00万"; 2500000 gives "250.0万"; 50000000 gives "5000万";
			// 300000000 gives "3亿".
			Double businessAmountW = businessAmount / 10000;
			if (businessAmountW < 1) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				volAmounts = decimalFormat.format(businessAmountW * 10000);
			} else if (businessAmountW >= 100 && businessAmountW < 1000) {
				String sequence = "0.0";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				volAmounts = decimalFormat.format(businessAmountW) + "万";
			}else if (businessAmountW >= 1000 && businessAmountW < 10000) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				volAmounts = decimalFormat.format(businessAmountW) + "万";
			} else if (businessAmountW >= 10000) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				volAmounts = decimalFormat
						.format((businessAmountW / 10000)) + "亿";
			} else {
				String sequence = "0.00";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				volAmounts = decimalFormat.format(businessAmountW) + "万";
			}
			// 成交量
			mTextAmount.setText(volAmounts);
			// 换手
			float TurnoverRatio = Float.parseFloat(turnover_ratio);
			DecimalFormat df2 = new DecimalFormat("0.00");
			turnoverRatio = df2.format(TurnoverRatio) + "%";
			mTextAmountRadio.setText(turnoverRatio);
			high.setText(jsonArray.get(16).toString());
			low.setText(jsonArray.get(17).toString());
			String business_amount_balance = jsonArray.get(18).toString();
			// Turnover is tiered on the raw value. 500000 gives 0.005 × 10000 = "50.00万"; 25000000
			// gives 0.25 and "2500.0万"; 300000000 gives "3.00亿".
			float balance = Float.parseFloat(business_amount_balance) / 100000000;
			if(Float.parseFloat(business_amount_balance)<1000000){
				DecimalFormat df5 = new DecimalFormat("0.00");
				businessBalance = df5.format(balance*10000) + "万";
			}else if(Float.parseFloat(business_amount_balance)>=1000000 && balance<1){
				DecimalFormat df5 = new DecimalFormat("0.0");
				businessBalance = df5.format(balance*10000) + "万";
			}else{
				DecimalFormat df5 = new DecimalFormat("0.00");
				businessBalance = df5.format(balance) + "亿";
			}
			turnoverPrice1.setText(businessBalance);
			String business_amount_in = jsonArray.get(19).toString();
			Double amountInVal = Double.parseDouble(business_amount_in);
			// Same tiers as volume but without a 亿 step, so 300000000 becomes "30000万".
			Double amountInW = amountInVal / 10000;
			if (amountInW < 1) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountInS = decimalFormat.format(amountInW * 10000);
			} else if (amountInW >= 100 && amountInW < 1000) {
				String sequence = "0.0";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountInS = decimalFormat.format(amountInW) + "万";
			} else if (amountInW >= 1000) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountInS = decimalFormat.format(amountInW) + "万";
			} else {
				String sequence = "0.00";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountInS = decimalFormat.format(amountInW) + "万";
			}
			amountIn.setText(amountInS);
			String business_amount_out = jsonArray.get(20).toString();
			Double amountOutVal = Double.parseDouble(business_amount_out);
			Double amountOutW = amountOutVal / 10000;
			if (amountOutW < 1) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountOutS = decimalFormat.format(amountOutW * 10000);
			} else if (amountOutW >= 100 && amountOutW < 1000) {
				String sequence = "0.0";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountOutS = decimalFormat.format(amountOutW) + "万";
			} else if (amountOutW >= 1000) {
				String sequence = "#";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountOutS = decimalFormat.format(amountOutW) + "万";
			} else {
				String sequence = "0.00";
				DecimalFormat decimalFormat = new DecimalFormat(sequence);
				amountOutS = decimalFormat.format(amountOutW) + "万";
			}
			amountOut.setText(amountOutS);
			// Market value is always shown in units of 100,000,000 with two decimals, e.g.
			// 1234500000 as "12.35亿".
			float marketValue = Float.parseFloat(market_value) / 100000000;
			DecimalFormat df6 = new DecimalFormat("0.00");
			marketValues = df6.format(marketValue) + "亿";
			mTextMarketValue.setText(marketValues);
			String winRates = jsonArray.get(11).toString();
			winRate.setText(winRates);
			String rates = jsonArray.get(21).toString();
			rate.setText(rates);
			String circulation_value = jsonArray.get(22).toString();
			// Same tiering as turnover: below 1,000,000 or below one 亿 it is shown in 万, otherwise
			// in 亿.
			float flowValue = Float.parseFloat(circulation_value);
			float flowValueW = Float.parseFloat(circulation_value) / 100000000;
			if(flowValue<1000000){
				DecimalFormat df5 = new DecimalFormat("0.00");
				flowValues = df5.format(flowValueW*10000) + "万";
			}else if(flowValue>=1000000 && flowValueW<1){
				DecimalFormat df5 = new DecimalFormat("0.0");
				flowValues = df5.format(flowValueW*10000) + "万";
			}else{
				DecimalFormat df5 = new DecimalFormat("0.00");
				flowValues = df5.format(flowValueW) + "亿";
			}
			mTextflowValue.setText(flowValues);
			// Only the header and order book fields go into the bean; everything else was written
			// to its view above.
			RealBean realBean = new RealBean(prod_name, bid_grp, offer_grp,
					last_px, preclose_px, px_change, px_change_rate,
					market_value, dyn_pb_rate, pe_rate, turnover_ratio,
					trade_status, business_amount);
			realData.add(realBean);

		} catch (Exception e) {
		}
		// Called after the catch too, so a failed parse can still redraw from a previous quote.
		showRealView();
	}
	/*
	 * 根据交易状态显示UI， 
	 */
	private void showRealView() {
		List<RealBean> curReal = realData;
		// 解析失败时没有可显示的数据
		if (curReal == null || curReal.isEmpty()) {
			return;
		}
		// Stored for parseTrendData and the order book colouring, which compare prices against the
		// previous close.
		preClosePrice = curReal.get(0).getPreclosePx();
		// 当前涨跌额
		if (Float.parseFloat(curReal.get(0).getPxChange()) < 0) {
			DecimalFormat df = new DecimalFormat("0.00");
			double order = Double.parseDouble(curReal.get(0).getPxChange());
			String str = df.format(order);
			mTitlePxChange.setText(str);
		} else {
			mTitlePxChange.setText("+" + curReal.get(0).getPxChange());
		}

		// 当前涨跌幅
		if (Float.parseFloat(curReal.get(0).getPxChangeRate()) < 0) {
			DecimalFormat df = new DecimalFormat("0.00");
			double m = Double
					.parseDouble(curReal.get(0).getPxChangeRate());
			String str = df.format(m);
			mTitlePxRate.setText(str + "%");
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double p = Double.parseDouble(curReal.get(0).getPxChangeRate());
			String str = df.format(p);
			mTitlePxRate.setText("+" + str + "%");
		}

		// 当前价格
		if (Float.parseFloat(curReal.get(0).getLastPx()) < Float
				.parseFloat(preClosePrice)) {
			mTitlePx.setTextColor(getResources().getColor(
					R.color.kline_green));
			mTitlePxChange.setTextColor(getResources().getColor(
					R.color.kline_green));
			mTitlePxRate.setTextColor(getResources().getColor(
					R.color.kline_green));
			DecimalFormat df3 = new DecimalFormat("0.00");
			String lastpx = df3.format(Float.parseFloat(curReal.get(0)
					.getLastPx()));
			mTitlePx.setText(lastpx);
		} else {
			mTitlePx.setTextColor(getResources().getColor(R.color.kline_red));
			mTitlePxChange.setTextColor(getResources().getColor(
					R.color.kline_red));
			mTitlePxRate.setTextColor(getResources().getColor(
					R.color.kline_red));
			DecimalFormat df3 = new DecimalFormat("0.00");
			String lastpx = df3.format(Float.parseFloat(curReal.get(0)
					.getLastPx()));
			mTitlePx.setText(lastpx);
		}
		
		mTitleText.setText(curReal.get(0).getProdName());
		// Only the part before the dot is shown in the title, e.g. "399006" from "399006.SZ".
		mTitleCode.setText("(" + mStockCode.split("[.]")[0] + ")");
		// 获取当前交易状态
		String curType = curReal.get(0).getType();
		// ENDTR, STOPT/HALT, BREAK and any unknown status remove the pending poll; START,
		// STOPT/HALT and OCALL replace the price with the previous close in green.
		if ("ENDTR".equals(curType)) {
			mCurType.setText("交易结束");
			handler.removeCallbacks(runnable);
		} else if ("TRADE".equals(curType)) {
			mCurType.setText("交易中");
		} else if ("START".equals(curType)) {
			mCurType.setText("准备中");
			mTitlePx.setText(preClosePrice);
			mTitlePx.setTextColor(getResources().getColor(R.color.kline_green));
		} else if ("STOPT".equals(curType) || "HALT".equals(curType)) {
			mCurType.setText("停牌");
			mTitlePx.setText(preClosePrice);
			mTitlePx.setTextColor(getResources().getColor(R.color.kline_green));
			handler.removeCallbacks(runnable);
		} else if ("BREAK".equals(curType)) {
			mCurType.setText("午间休息");
			handler.removeCallbacks(runnable);
		} else if ("OCALL".equals(curType)) {
			mCurType.setText("集合竞价");
			mTitlePx.setText(preClosePrice);
			mTitlePx.setTextColor(getResources().getColor(R.color.kline_green));
		} else {
			mCurType.setText("休市中");
			handler.removeCallbacks(runnable);
		}
		// Sent on every displayed quote, so the trend view refreshes at the 3-second polling rate.
		initTimeTrendDatas();
		String[] sellStr = curReal.get(0).getOfferGrp();
		String[] buyStr = curReal.get(0).getBidGrp();
		mSellDatas.clear();
		buyDatas.clear();
		// Each group holds three comma-separated entries per level, price then volume first. Sell
		// rows read from the end (i = 0 uses entries 12 and 13, i = 4 uses 0 and 1), so 卖五 is on
		// top and 卖一 sits next to the buy list; both groups need at least 14 entries.
		for (int i = 0; i < 5; i++) {
			sellBean = new SellBean(sellStrLevel[i], sellStr[12 - i * 3],sellStr[12 - i * 3 + 1]);
			mSellDatas.add(sellBean);
		}
		for (int j = 0; j < 5; j++) {
			sellBean = new SellBean(buyStrLevel[j], buyStr[j * 3],buyStr[j * 3 + 1]);
			buyDatas.add(sellBean);
		}
		// The adapters exist once initTrend has run; the refill above is only shown after this
		// notification.
		if (null != mSellAdapter && null != mBuyAdapter) {
			mSellAdapter.notifyDataSetChanged();
			mBuyAdapter.notifyDataSetChanged();
		}
	}

	String[] sellStrLevel = { "卖五", "卖四", "卖三", "卖二", "卖一" };
	String[] buyStrLevel = { "买一", "买二", "买三", "买四", "买五" };
	int count = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock2_1:
			changePos = 0;
			setTabSelection(0);
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.stock2_2:
			changePos = 1;
			setTabSelection(1);
			break;
		case R.id.stock2_3:
			changePos = 2;
			setTabSelection(2);
			break;
		case R.id.stock2_4:
			changePos = 3;
			setTabSelection(3);
			break;
		case R.id.stock2_5:
			resetBtn();
			showDropWindow(v);
			break;
		}

	}

	// 切换分时/日K/周K/月K/分钟K标签
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		if (index != 4) {
			resetBtn();
		}
		switch (index) {
		case 0:
			trendText.setTextColor(getResources().getColor(R.color.bar_bg));
			line1.setVisibility(View.VISIBLE);
			// The trend area is hidden with INVISIBLE on the candle tabs, so it keeps its layout
			// space, while the candle area is removed with GONE here.
			trendLl.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.GONE);
			klineTag.setVisibility(View.GONE);
			break;
		case 1:
			dayText.setTextColor(getResources().getColor(R.color.bar_bg));
			line2.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			curSelection = 6;
			initkLinesDatas(curSelection);
			// The marker tag is shown only for day and week, the same two periods for which
			// parseKLineData requests buy/sell markers.
			klineTag.setVisibility(View.VISIBLE);
			break;
		case 2:
			weekText.setTextColor(getResources().getColor(R.color.bar_bg));
			line3.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			curSelection = 7;
			initkLinesDatas(curSelection);
			klineTag.setVisibility(View.VISIBLE);
			break;
		case 3:
			monthText.setTextColor(getResources().getColor(R.color.bar_bg));
			line4.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			klineTag.setVisibility(View.GONE);
			curSelection = 8;
			initkLinesDatas(curSelection);
			break;
		case 4:
			minuteText.setTextColor(getResources().getColor(R.color.bar_bg));
			line5.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			klineTag.setVisibility(View.GONE);
			initkLinesDatas(curSelection);
			break;
		}
	}
	/**
	 * Builds both order book adapters over the shared row lists, blocks touches on the lists, and
	 * makes a touch on the trend view open the landscape screen.
	 */
	private void initTrend() {
		// 卖盘（五档盘口）数据
		sellList.setAdapter(mSellAdapter = new SellCommonAdapter<SellBean>(
				StockActivity.this, mSellDatas, R.layout.sell_item, curListHeight, false) {

			@Override
			public void convert(ViewHolder helper, SellBean item) {
				helper.setText(R.id.sell_item_name, "" + item.getName());
				// Rows are drawn only after showRealView has set preClosePrice and filled the
				// lists; a price below it is green, equal is grey, above is red.
				if (Float.parseFloat(item.getPrice()) < Float.parseFloat(preClosePrice)) {
					helper.setTextColor(R.id.sell_item_price, getResources().getColor(R.color.kline_green));
				} else if (Float.parseFloat(item.getPrice()) == Float.parseFloat(preClosePrice)) {
					helper.setTextColor(R.id.sell_item_price, Color.GRAY);
				} else {
					helper.setTextColor(R.id.sell_item_price, getResources().getColor(R.color.kline_red));
				}
				helper.setText(R.id.sell_item_price, "" + item.getPrice());
				// Volume is shown in lots by integer division, e.g. "12345" shows 123; a value
				// with decimals would fail Integer.parseInt.
				helper.setText(R.id.sell_item_volume, ""+ Integer.parseInt(item.getVolume())/100);
			}
		});
		// 买盘（五档盘口）数据
		buyList.setAdapter(mBuyAdapter = new SellCommonAdapter<SellBean>(
				StockActivity.this, buyDatas, R.layout.sell_item, curListHeight, false) {
			@Override
			public void convert(ViewHolder helper, SellBean item) {
				helper.setText(R.id.sell_item_name, "" + item.getName());
				if (Float.parseFloat(item.getPrice()) < Float.parseFloat(preClosePrice)) {
					helper.setTextColor(R.id.sell_item_price, getResources().getColor(R.color.kline_green));
				} else if (Float.parseFloat(item.getPrice()) == Float.parseFloat(preClosePrice)) {
					helper.setTextColor(R.id.sell_item_price, Color.GRAY);
				} else {
					helper.setTextColor(R.id.sell_item_price, getResources().getColor(R.color.kline_red));
				}
				helper.setText(R.id.sell_item_price, "" + item.getPrice());
				helper.setText(R.id.sell_item_volume, ""+ Integer.parseInt(item.getVolume()) / 100);
			}
		});
		// 盘口列表不响应触摸
		sellList.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		buyList.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mTimesView.setOnLongClickListener(new android.view.View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
		// 点击分时图进入横屏行情
		mTimesView.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The double-click guard keeps a fast second touch from starting a second
					// landscape screen; returning false still passes the event on.
					if (!CommonUtil.isFastDoubleClick()) {
						Intent intent = new Intent(StockActivity.this,StockActivity2.class);
						intent.putExtra("code", mStockCode);
						intent.putExtra("type", mType);
						intent.putExtra("pos", changePos);
						startActivity(intent);
					}
					break;

				}
				return false;
			}
		});
	}
	/**
	 * Requests the intraday points; parseTrendData expects each row as time, last_px, avg_px,
	 * business_amount.
	 */
	private void initTimeTrendDatas() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = String.format(QuotationUrl.getInstance().getTrend()
				+ "/quote/v1/trend?%s=%s&%s=%s", "prod_code", mStockCode,
				"fields", "last_px,avg_px,business_amount");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Tag", "response.toString()="
								+ response.toString());
						try {
							parseTrendData(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error" + error.getMessage());
					}
				});
		manager.addRequest(jsonObjectRequest);
	}
	/**
	 * Builds the intraday point list and hands it to the trend view together with the previous
	 * close set earlier by showRealView.
	 */
	private void parseTrendData(String trend) throws JSONException {
		JSONObject dataJSONObject = new JSONObject(trend).getJSONObject("data");
		JSONObject trendJSONObject = new JSONObject(dataJSONObject.toString()).getJSONObject("trend");
		// The result is not kept; the call only makes parsing fail with JSONException when the
		// "fields" key is absent.
		trendJSONObject.getJSONArray("fields");
		JSONArray aSonArray = trendJSONObject.getJSONArray(mStockCode);

		List<TimesEntity> list = new ArrayList<TimesEntity>();
		timesList = new ArrayList<TimesEntity>();
		for (int i = 0; i < aSonArray.length(); i++) {
			JSONArray ArraySon = aSonArray.getJSONArray(i);
			String date = ArraySon.get(0).toString();
			Double last_px = Double.valueOf(ArraySon.get(1).toString());
			Double avg_px = Double.valueOf(ArraySon.get(2).toString());
			// Volume is divided by 100 before display, e.g. 25600 becomes 256; the same value
			// fills all three volume arguments.
			long amout = Long.parseLong(ArraySon.get(3).toString()) / 100;
			list.add(new TimesEntity(date, last_px, avg_px, amout, amout, amout));
		}
		timesList.addAll(list);
		mTimesView.setTimesList(this, timesList, Double.parseDouble(preClosePrice), mStockCode, mType, mCurTime, false);
	}
	/*
	 * bs数据
	 */
	private void initBsDatas(String urlTag, int which) {
		AnalogHttpRequestManager manager = AnalogHttpRequestManager
				.getInstance(this);
		String url = String.format(urlTag + "?%s=%s&%s=%s", "prod_code",
				mStockCode, "candle_period", which);
		StringRequest request = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "bs response -> " + response);
						parseBsDatas(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setkView(hsohlc);
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// Runs on Volley's worker thread, which is why the drawing below goes through the
			// main-thread handler.
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// The unmarked chart is queued to the main thread here, before the body is decoded. It is drawn again
				// from parseBsDatas or the error listener.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setkView(hsohlc);
					}
				});
				try {
					String parsed = new String(response.data, "UTF-8");
					return Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		manager.addRequest(request);
	}
	/*
	 * 解析BS
	 */
	private void parseBsDatas(String response) {
		try {
			List<BsBean> bsDatas = new ArrayList<BsBean>();
			List<BsBean> bsData = new ArrayList<BsBean>();
			JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
			JSONObject bsObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
			// The advice value is not used here; a missing key throws and leaves every candle
			// unmarked.
			bsObject.getString("advice");
			JSONArray aSonArray = bsObject.getJSONArray(mStockCode);
			for (int i = 0; i < aSonArray.length(); i++) {
				JSONArray ArraySon = aSonArray.getJSONArray(i);
				String date = ArraySon.get(0).toString();
				int type = ArraySon.getInt(1);
				bsData.add(new BsBean(date, type));
			}

			bsDatas.addAll(bsData);
			List<Integer> position = new ArrayList<Integer>();
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();
			for (int i = 0; i < hsohlc.size(); i++) {
				long d = hsohlc.get(i).getDate();
				String dStr = String.valueOf(d).substring(0, 8);
				// When two markers share a date both set the candle, the later one wins in the
				// map, and the index is added to position twice.
				for (int j = 0; j < bsDatas.size(); j++) {
					if (dStr.equals(bsDatas.get(j).getDate())) {
						hsohlc.get(i).setBs(bsDatas.get(j).getType());
						map.put(i, bsDatas.get(j).getType());
						position.add(i);
					}
				}
			}
			if (position.size() > 0) {
				// Fills the candles that have no marker. Before the first marker they get 4 when
				// it is type 1 and 3 when it is type 2; after the last marker the values are
				// swapped. Between consecutive markers, 1 then 2 fills with 3 and 2 then 1 fills
				// with 4. Example with 12 candles and markers at 5 (type 1) and 9 (type 2): 0..4
				// get 4, 6..8 get 3, 10..11 get 4.
				if (1 == map.get(position.get(0))) {
					for (int i = 0; i < position.get(0); i++) {
						hsohlc.get(i).setBs(4);
					}
				} else if (2 == map.get(position.get(0))) {
					for (int i = 0; i < position.get(0); i++) {
						hsohlc.get(i).setBs(3);
					}
				}
				if (1 == map.get(position.get(position.size() - 1))) {
					for (int i = position.get(position.size() - 1) + 1; i < hsohlc.size(); i++) {
						hsohlc.get(i).setBs(3);
					}
				} else if (2 == map.get(position.get(position.size() - 1))) {
					for (int i = position.get(position.size() - 1) + 1; i < hsohlc.size(); i++) {
						hsohlc.get(i).setBs(4);
					}
				}
				for (int i = 1; i < position.size(); i++) {
					if (1 == map.get(position.get(i - 1))
							&& 2 == map.get(position.get(i))) {
						for (int j = position.get(i - 1) + 1; j < position
								.get(i); j++) {
							hsohlc.get(j).setBs(3);
						}
					} else if (2 == map.get(position.get(i - 1))
							&& 1 == map.get(position.get(i))) {
						for (int j = position.get(i - 1) + 1; j < position
								.get(i); j++) {
							hsohlc.get(j).setBs(4);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		setkView(hsohlc);
	}
	/*
	 * 根据切换K线，获取数据, 并且加载和描绘相应K线。
	 */
	private void initkLinesDatas(int which) {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = String.format(QuotationUrl.getInstance().getKline()
				+ "/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "get_type",
				"offset", "prod_code", mStockCode, "candle_period", which,
				"data_count", "240", "candle_mode", mCandleMode);
		LogUtil.i("Tag", "kline url=" + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Tag", "response.toString()="
								+ response.toString());
						try {
							parseKLineData(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.i("Tag", "response error" + error.getMessage());
					}
				});
		manager.addRequest(jsonObjectRequest);
	}
	/*
	 * 解析K线数据
	 */
	private void parseKLineData(String response) throws JSONException {
		JSONObject dataJSONObject = new JSONObject(response.toString()).getJSONObject("data");
		JSONObject candleJSONObject = new JSONObject(dataJSONObject.toString()).getJSONObject("candle");
		JSONArray aSonArray = candleJSONObject.getJSONArray(mStockCode);
		// An empty array skips everything, so the previous candles stay on screen.
		if (aSonArray.length() > 0) {
			List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
			List<IStickEntity> vol = new ArrayList<IStickEntity>();
			hsohlc.clear();List<IStickEntity> kVol = new ArrayList<IStickEntity>();

			for (int i = 0; i < aSonArray.length(); i++) {
				JSONArray ArraySon = aSonArray.getJSONArray(i);
				long date = Long.parseLong(ArraySon.get(0).toString());
				Double open = Double.valueOf(ArraySon.get(1).toString());
				Double high = Double.valueOf(ArraySon.get(2).toString());
				Double low = Double.valueOf(ArraySon.get(3).toString());
				Double close = Double.valueOf(ArraySon.get(4).toString());
				long amount = Long.parseLong(ArraySon.get(5).toString());
				String businessBalance = ArraySon.get(6).toString();
				ohlc.add(new OHLCEntity(open, high, low, close, date, amount,businessBalance, 0));
				// 设置成交量信息
				if (close >= open) {
					// Each volume stick is amount × 100 high and red when close ≥ open, green
					// otherwise, matching the candle colours set in initkLines.
					vol.add(new ColoredStickEntity(amount * 100, 0 , date, DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_red)));
				} else {
					vol.add(new ColoredStickEntity(amount * 100, 0 , date, DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_green)));
				}
				kVol.add(vol.get(i));
			}
			// Filled before the event is posted because its handler reads hsohlc for the volume
			// averages.
			hsohlc.addAll (ohlc);
			// 成交量信息
			EventBus.getDefault().post(new KVolItemListEvent(kVol));

			// Markers are requested only for SH, SZ or SS codes on the day (6) or week (7) period;
			// all other cases draw at once.
			if (isHS&&(6 == curSelection || 7 == curSelection)) {
				initBsDatas(QuotationUrl.getInstance().getBS() + "/quote/v1/bs/", curSelection);
			} else {
				setkView(hsohlc);
			}
		}
	}
	/**
	 * 成交量柱形图数据设置
	 * @param event 成交量
	 */
	public void onEventMainThread(KVolItemListEvent event) {
		initAmountChart();
		amountChart.setVolStickData(new ListChartData<IStickEntity>(event.getItems()));
		// 成交量MA数据
		LineEntity<DateValueEntity> VMA5 = new LineEntity<DateValueEntity>();
		VMA5.setTitle("MA5");
		VMA5.setLineColor(DemoApplication.getInstance().getApplicationContext()
				.getResources().getColor(R.color.kline5));
		VMA5.setLineData(initVMA(5, hsohlc));
		vlines.add(VMA5);

		LineEntity<DateValueEntity> VMA10 = new LineEntity<DateValueEntity>();
		VMA10.setTitle("MA10");
		VMA10.setLineColor(DemoApplication.getInstance().getApplicationContext()
				.getResources().getColor(R.color.kline10));
		VMA10.setLineData(initVMA(10, hsohlc));
		vlines.add(VMA10);
		LineEntity<DateValueEntity> VMA20 = new LineEntity<DateValueEntity>();
		VMA20.setTitle("MA20");
		VMA20.setLineColor(DemoApplication.getInstance().getApplicationContext()
				.getResources().getColor(R.color.kline20));
		VMA20.setLineData(initVMA(20, hsohlc));
		vlines.add(VMA20);
		LineEntity<DateValueEntity> VMA30 = new LineEntity<DateValueEntity>();
		VMA30.setTitle("MA30");
		VMA30.setLineColor(DemoApplication.getInstance().getApplicationContext()
				.getResources().getColor(R.color.kline30));
		VMA30.setLineData(initVMA(30, hsohlc));
		vlines.add(VMA30);
		if (!isAuto) {
			// Fewer than 60 candles shows all of them from index 0; otherwise the window starts 60
			// from the end, e.g. 240 candles start at 180.
			if (hsohlc.size() < 60) {
				amountChart.setDisplayFrom(0);
				amountChart.setDisplayNumber(hsohlc.size());
			} else {
				amountChart.setDisplayFrom(hsohlc.size() - 60);
			}
		} else {
			amountChart.setDisplayFrom(amountChart.getDisplayFrom());
		}
		amountChart.setLineData(vlines);
		amountChart.postInvalidate();
	}
	/*
	 * 设置显示
	 */
	private void setkView(List<IStickEntity> hsohlc) {
		// K线数据设置
		initkLines();
		ListChartData<IStickEntity>  kLinesData = new ListChartData<IStickEntity>(hsohlc);
		// 价格均线数据设置
		LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
		MA5.setTitle("MA5");
		MA5.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline5));
		MA5.setLineData(initMA(5, hsohlc));
		lines.add(MA5);

		LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
		MA10.setTitle("MA10");
		MA10.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline10));
		MA10.setLineData(initMA(10, hsohlc));
		lines.add(MA10);

		LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
		MA20.setTitle("MA20");
		MA20.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline20));
		MA20.setLineData(initMA(20, hsohlc));
		lines.add(MA20);

		LineEntity<DateValueEntity> MA30 = new LineEntity<DateValueEntity>();
		MA30.setTitle("MA30");
		MA30.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline30));
		MA30.setLineData(initMA(30, hsohlc));
		lines.add(MA30);

		if (!isAuto) {
			if (hsohlc.size() < 60) {
				kLines.setDisplayFrom(0);
				kLines.setDisplayNumber(hsohlc.size());
			} else {
				kLines.setDisplayFrom(hsohlc.size() - 60);
			}
		} else {
			kLines.setDisplayFrom(kLines.getDisplayFrom());
		}
		kLines.setLinesData(lines);
		kLines.setStickData(kLinesData);
		kLines.postInvalidate();
		// The click listener and the time and MA labels are refreshed after the data is set; an
		// empty list passes -1, which refreshMAView rejects.
		initListener();
		refreshTimeView();
		refreshMAView(hsohlc.size() - 1);
	}

	/**
	 * 刷新表格上方的时间轴
	 */
	private void refreshTimeView() {
		try{
		if (kLines.getStickData() == null || kLines.getStickData().size() <= 0) {
			return;
		}
		// 时间轴展示
		long time1 = ((OHLCEntity) kLines.getStickData().get(kLines.getDisplayFrom())).getDate();
		long time2 = ((OHLCEntity) kLines.getStickData().get((kLines.getDisplayFrom() + kLines.getDisplayTo()) / 2)).getDate();
		long time3 = ((OHLCEntity) kLines.getStickData().get(kLines.getDisplayTo() - 1)).getDate();
		String curTime1, curTime2, curTime3;
		// Periods above 5 take digits 0–4, 4–6 and 6–8 of the date joined by "-"; minute periods
		// take digits 8–10 and 10–12 joined by ":". A shorter value throws and the catch keeps the
		// old labels.
		if(curSelection>5){
			curTime1 = String.valueOf(time1).substring(0, 4)+"-"+String.valueOf(time1).substring(4, 6)+"-"+
					String.valueOf(time1).substring(6, 8);
			curTime2 = String.valueOf(time2).substring(0, 4)+"-"+String.valueOf(time2).substring(4, 6)+"-"+
					String.valueOf(time2).substring(6, 8);
			curTime3 = String.valueOf(time3).substring(0, 4)+"-"+String.valueOf(time3).substring(4, 6)+"-"+
					String.valueOf(time3).substring(6, 8);
		}else{
			curTime1 = String.valueOf(time1).substring(8, 10)+":"+String.valueOf(time1).substring(10, 12);
			curTime2 = String.valueOf(time2).substring(8, 10)+":"+String.valueOf(time2).substring(10, 12);
			curTime3 = String.valueOf(time3).substring(8, 10)+":"+String.valueOf(time3).substring(10, 12);
		}
		mTime1.setText(curTime1);
		mTime2.setText(curTime2);
		mTime3.setText(curTime3);
		}catch(Exception e){
			
		}
	}

	/**
	 * 刷新显示MA值
	 * @param curPos 当前焦点对应的坐标（下标）值
	 */
	private void refreshMAView(int curPos) {
		if (kLines.getLinesData() == null || kLines.getLinesData().size() <= 0 || curPos < 0) {
			return;
		}
		// 读取各条均线的值
		mLine5Data = kLines.getLinesData().get(0).getLineData().get(curPos).getValue();
		mLine10Data = kLines.getLinesData().get(1).getLineData().get(curPos).getValue();
		mLine20Data = kLines.getLinesData().get(2).getLineData().get(curPos).getValue();
		mLine30Data = kLines.getLinesData().get(3).getLineData().get(curPos).getValue();
		DecimalFormat df = new DecimalFormat("0.00");
		String[] maDatas = new String[] { df.format(mLine5Data),df.format(mLine10Data),df.format(mLine20Data),df.format(mLine30Data) };
		// 更新价格均线显示
		EventBus.getDefault().post(new KLineMAEvent(maDatas));
	}
	/*
	 * 更新K线图上方的MA值
	 */
	public void onEventMainThread(KLineMAEvent event) {
		String[] mMADatas = event.getMADatas();
		mLine5.setText("5:" + mMADatas[0]);
		mLine10.setText("10:" + mMADatas[1]);
		mLine20.setText("20:" + mMADatas[2]);
		mLine30.setText("30:" + mMADatas[3]);
	}
	/*
	 * 量能图
	 */
	private void initAmountChart() {
		// 成交量指数
		amountChart = (MASlipStickChart) findViewById(R.id.amount_chart);
		vlines = new ArrayList<LineEntity<DateValueEntity>>();
		amountChart.setAxisXColor(Color.TRANSPARENT);
		amountChart.setAxisYColor(Color.TRANSPARENT);
		// 经度数目横向划分（虚线）
		amountChart.setLatitudeNum(2);
		// 维度划分（竖线）
		amountChart.setLongitudeNum(3);
		// 设置显示数据的个数
		amountChart.setDisplayNumber(60);
		// 滑动过程中最少显示个数
		amountChart.setMinDisplayNumber(20);
		// 设置长度标题（时间）
		amountChart.setDisplayLongitudeTitle(true);
		amountChart.setDisplayLatitudeTitle(true);
		amountChart.setDisplayLatitude(true);
		// 设置Y轴样式
		amountChart.setLatitudeFontColor( getResources().getColor(R.color.navi_text));
		amountChart.setCrossLinesColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.bar_bg));
		// 经度线字体颜色
		amountChart.setLatitudeFontColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.normal));
		amountChart.setZoomBaseLine(GridChart.ZOOM_BASE_LINE_RIGHT);
		// X轴顶部展示,底部展示
		amountChart.setAxisXPosition(IAxis.AXIS_X_POSITION_BOTTOM);

		amountChart.setDisplayCrossXOnTouch(false);
		amountChart.setDisplayCrossYOnTouch(false);
	}
	/**
	 * 均线生成器
	 * @param days 天数
	 * @param list 数据集
	 * @return 均线数据集
	 */
	protected List<DateValueEntity> initMA(int days, List<IStickEntity> list) {
		List<DateValueEntity> values = null;
		if (days < 2) {
			return values;
		}
		values = new ArrayList<DateValueEntity>();
		float sum = 0f;
		float ma = 0f;
		for (int i = 0; i < list.size(); i++) {
			// 如果是前days则只是加总
			float result = 0;
			float value = (float) ((OHLCEntity) list.get(i)).getClose();
			if (i < days) {
				sum += value;
				result = sum / (i+1);
			} else {
				ma = sum + value - (float) ((OHLCEntity) list.get(i - days)).getClose();
				sum = ma;
				result = ma / days;
			}
			values.add(new DateValueEntity(result, list.get(i).getDate()));
		}
		return values;
	}
	/**
	 * 均线生成器
	 * @param days 天数
	 * @param list 数据集
	 * @return 均线数据集
	 */
	protected List<DateValueEntity> initVMA(int days, List<IStickEntity> list) {
		List<DateValueEntity> values = null;
		if (days < 2) {
			return values;
		}
		values = new ArrayList<DateValueEntity>();
		long sum = 0l;
		long ma = 0;
		for (int i = 0; i < list.size(); i++) {
			// 如果是前days则只是加总
			long result = 0l;
			long value = ((OHLCEntity) list.get(i)).getAmount()*100;
			if (i < days) {
				sum += value;
				result = (long) (sum / (i + 1.0F));
			} else {
				ma = sum + value - ((OHLCEntity) list.get(i - days)).getAmount()*100;
				sum = ma;
				result = ma / days;
			}
			values.add(new DateValueEntity(result, list.get(i).getDate()));
		}
		return values;
	}

	Thread mThread;
	/**
	 * Configures the candle chart with a 60-candle window and a minimum of 20, red rising and
	 * green falling candles, and a fresh empty lines list.
	 */
	private void initkLines() {
		// K线初始化
		kLines = (MASlipCandleStickChart) findViewById(R.id.klines);
		lines = new ArrayList<LineEntity<DateValueEntity>>();
		// 设置边线颜色
		kLines.setAxisXColor(Color.TRANSPARENT);
		// 经度数目横向划分（虚线）
		kLines.setLatitudeNum(4);
		// 维度划分（竖线）
		kLines.setLongitudeNum(3);
		// 设置显示数据的个数
		kLines.setDisplayNumber(60);
		// 滑动过程中最少显示个数
		kLines.setMinDisplayNumber(20);
		kLines.setZoomBaseLine(GridChart.ZOOM_BASE_LINE_CENTER);
		kLines.setDisplayLatitudeTitle(true);
		kLines.setDisplayLatitude(true);
		// 设置Y轴样式
		kLines.setLatitudeFontColor( getResources().getColor(R.color.navi_text));
		// 扩展部分
		kLines.setCrossLinesColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.bar_bg));
		kLines.setLatitudeFontColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.normal));

		kLines.setPositiveStickBorderColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.kline_red));
		kLines.setPositiveStickFillColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.kline_red));
		kLines.setNegativeStickBorderColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.kline_green));
		kLines.setNegativeStickFillColor(DemoApplication.getInstance()
				.getApplicationContext().getResources()
				.getColor(R.color.kline_green));

		kLines.setDisplayCrossXOnTouch(false);
		kLines.setDisplayCrossYOnTouch(false);
	}
	/**
	 * 初始化K线图（不带任何数据）
	 */
	private void initEmptyData() {
		hsohlc.clear();
		ListChartData<IStickEntity> klines = new ListChartData<IStickEntity>(
				hsohlc);
		kLines.setStickData(klines);
		kLines.postInvalidate();
		amountChart.setVolStickData(null);
		amountChart.postInvalidate();
	}
	/**
	 * 初始化K线图监听器
	 */
	private void initListener() {
		mFrameLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					Intent intent = new Intent(StockActivity.this, StockActivity2.class);
					intent.putExtra("code", mStockCode);
					intent.putExtra("type", mType);
					intent.putExtra("pos", changePos);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Greys every tab label and hides every underline, and also resets the minute label to "分钟",
	 * so callers set a chosen interval name after calling it.
	 */
	private void resetBtn() {
		trendText.setTextColor(getResources().getColor(R.color.black_text));
		line1.setVisibility(View.INVISIBLE);
		dayText.setTextColor(getResources().getColor(R.color.black_text));
		line2.setVisibility(View.INVISIBLE);
		weekText.setTextColor(getResources().getColor(R.color.black_text));
		line3.setVisibility(View.INVISIBLE);
		monthText.setTextColor(getResources().getColor(R.color.black_text));
		line4.setVisibility(View.INVISIBLE);
		minuteText.setText("分钟");
		minuteText.setTextColor(getResources().getColor(R.color.black_text));
		line5.setVisibility(View.INVISIBLE);
	}
	/**
	 * Order matters: a list position p becomes candle period p + 1 and changePos p + 4, which
	 * onResume maps back to this list.
	 */
	private void initMinuteListDatas() {
		mMinuteListDatas = new ArrayList<MinuteListBean>();
		// 1分钟
		minuteBean = new MinuteListBean("1分钟");
		mMinuteListDatas.add(minuteBean);
		// 5分钟
		minuteBean = new MinuteListBean("5分钟");
		mMinuteListDatas.add(minuteBean);
		// 15分钟
		minuteBean = new MinuteListBean("15分钟");
		mMinuteListDatas.add(minuteBean);
		// 30分钟
		minuteBean = new MinuteListBean("30分钟");
		mMinuteListDatas.add(minuteBean);
		// 60分钟
		minuteBean = new MinuteListBean("60分钟");
		mMinuteListDatas.add(minuteBean);
	}
	/**
	 * Opens a dropdown as wide as the minute button; the background drawable with outside touch
	 * enabled lets a tap outside close it.
	 */
	public void showDropWindow(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
		ListView listView = (ListView) layout.findViewById(R.id.pinner_list);
		listView.getBackground().setAlpha(200);
		listView.setAdapter(new CommonAdapter<MinuteListBean>(getApplicationContext(), mMinuteListDatas,
				R.layout.minute_list_item) {
			@Override
			public void convert(com.yf.yfstock.market.adapter.ViewHolder helper,
					MinuteListBean item) {
				helper.setText(R.id.minute_item_tv, item.getName());
			}
		});
		popupWindow = new PopupWindow(v);
		popupWindow.setWidth(v.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v, 0, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popupWindow.dismiss();
				minuteText.setText(mMinuteListDatas.get(arg2).getName());
				// Example: position 2 ("15分钟") gives period 3 and changePos 6, the case onResume
				// restores as 15 minutes.
				curSelection = arg2 + 1;
				changePos = arg2+4;
				setTabSelection(4);
			}
		});
	}

	/**
	 * Toggles the code in the favourites database and the in-memory list; adding needs mStockName,
	 * which only a parsed quote sets, and stores the current list size as the entry's order.
	 */
	public void addToMySelect(View view) {
		if (stockCodes.contains(mStockCode)) {
			db.deleteStock(mStockCode);
			stockCodes.remove(mStockCode);
			ToastUtils.showToast("已删除");
			addText.setText("自选");
			addBtn.setVisibility(View.VISIBLE);
		} else {
			if (null != mStockCode && null != mStockName) {
				db.saveOptional(mStockCode, mStockName,stockCodes.size() + "");
				stockCodes.add(mStockCode);
				ToastUtils.showToast("已添加");
				addText.setText("已自选");
				addBtn.setVisibility(View.GONE);
			}
		}
	}
	public void showChangeView(View view) {
		if (!CommonUtil.isFastDoubleClick()) {
			Intent intent = new Intent(StockActivity.this,StockActivity2.class);
			intent.putExtra("code", mStockCode);
			intent.putExtra("type", mType);
			intent.putExtra("pos", changePos);
			startActivity(intent);
		}
	}
	/*
	 * 加入组合
	 */
	public void showBuyView(View view) {
		if (isHS) {
			if (!AccountUtil.getLastUserLogoutStaus()) {
				if ((null != mStockCode || mStockCode.length() > 0)) {
					Intent intent = new Intent(StockActivity.this,SelectCombine.class);
					intent.putExtra("curStockName",mStockName + "(" + mStockCode.substring(0, 6) + ")");
					intent.putExtra("tag", 1);
					startActivity(intent);
				}
			} else {
				LoginRegistActivity.actionStart(this);
			}
		} else {
			ToastUtils.showToast("暂不支持的股票类型");
		}
	}
	/*
	 * 返回首页
	 */
	public void closeAllView(View view) {
		Intent intent = new Intent(StockActivity.this,MainActivity.class);
		intent.putExtra("select", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (CombineUtil.getPath().length() >= 1) {
			CombineUtil.delete(new File(CombineUtil.getPath().substring(0,CombineUtil.getPath().length() - 1)));
		}
	}
	public void showRealBack(View view) {
		finish();
	}
	/*
	 * 全部的适配器
	 */
	public class MyPagerAdapter1 extends FragmentPagerAdapter {
		private final String[] titles = { "新闻", "公告", "研究报告" };

		public MyPagerAdapter1(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if (mChildfragment1 == null) {
					mChildfragment1 = new StockFragment1(mStockCode);
				}
				return mChildfragment1;
			case 1:
				if (mChildfragment2 == null) {
					mChildfragment2 = new StockFragment2(mStockCode);
				}
				return mChildfragment2;
			case 2:
				if (mChildfragment3 == null) {
					mChildfragment3 = new StockFragment3(mStockCode);
				}
				return mChildfragment3;
			}
			return null;
		}
	}
	/*
	 * 全部的适配
	 */
	public class MyPagerAdapter2 extends FragmentPagerAdapter {
		private final String[] titles = { "资金流向", "简况", "股东" };

		public MyPagerAdapter2(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if (mChildfragment4 == null) {
					mChildfragment4 = new StockFragment4(mStockCode);
				}
				return mChildfragment4;
			case 1:
				if (mChildfragment5 == null) {
					mChildfragment5 = new StockFragment5(mStockCode);
				}
				return mChildfragment5;
			case 2:
				if (mChildfragment6 == null) {
					mChildfragment6 = new StockFragment6(mStockCode);
				}
				return mChildfragment6;
			}
			return null;
		}
	}
}
