/*
 * Shows one stock's quote screen: a header and five-level order book that refresh on a timer, an
 * intraday trend view, and candle charts (day, week, month or a minute period) with a volume, MACD
 * or line-indicator pane underneath. Requests go out through Volley request managers, and their
 * responses are parsed into entity lists for the charts. Several of these lists reach the charts
 * as events posted on the default EventBus and received by this activity's onEventMainThread
 * overloads. Shared fields carry state between steps: hsohlc holds the candles that every chart
 * and readout reads, curSelection is the candle period sent with each chart request, and tecType
 * chooses which indicator parser runs. A long press on the candle chart turns on cross lines in
 * all panes, and later finger moves step the selection one candle at a time; an ordinary scroll
 * slides every chart's window together.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnobex.androidcharts.entity.ColoredStickEntity;
import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.IStickEntity;
import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.ListChartData;
import cn.garnobex.androidcharts.entity.MACDEntity;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.event.IGestureDetector;
import cn.garnobex.androidcharts.event.SlipGestureDetector;
import cn.garnobex.androidcharts.view.GridChart;
import cn.garnobex.androidcharts.view.MACDChart;
import cn.garnobex.androidcharts.view.MASlipCandleStickChart;
import cn.garnobex.androidcharts.view.MASlipStickChart;
import cn.garnobex.androidcharts.view.SlipLineChart;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.SellCommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.BsBean;
import com.yf.yfstock.bean.MinuteListBean;
import com.yf.yfstock.bean.RealBean;
import com.yf.yfstock.bean.SellBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.event.ItemListEvent;
import com.yf.yfstock.event.KLineMAEvent;
import com.yf.yfstock.event.KLineViewShownEvent;
import com.yf.yfstock.event.KVolItemListEvent;
import com.yf.yfstock.event.MacdEvent;
import com.yf.yfstock.http.AnalogHttpRequestManager;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.market.adapter.CommonAdapter;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.TimesView;

import de.greenrobot.event.EventBus;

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
 * Serves as the click listener for the tabs and switches, the touch listener for the candle chart
 * and the GestureDetector listener. onTouch passes every event on to mGestureDetector, so onDown,
 * onScroll and onLongPress fire only for touches on the candle chart.
 */
public class StockActivity2 extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Axis labels under the candle chart for the first, middle and last visible candle;
	 * refreshTimeView rewrites them whenever the window moves.
	 */
	private TextView mTime1, mTime2, mTime3;

	/**
	 * Header row with the name, the change text, the traded volume and the device's current date,
	 * filled by showRealView and initViews.
	 */
	private TextView mTitleName, mTitleRate, mTitleVol, mTitleTime, mVolText;
	/**
	 * Readout for one point of the intraday trend, written by the SimpleEventBean and EventResult
	 * handlers.
	 */
	private TextView mTrendTime, mTrendPrice, mTrendRate, mTrendVol, mTrendAvePrice;

	/**
	 * klineDetailLl shows the selected candle during a long press and trendDetailLl shows the
	 * trend readout; each takes the place of trendTabLl while visible. macdLl and kdjLl hold the
	 * lower-pane readouts, and mLl is the order-book panel, hidden for codes listed in zsCode.
	 */
	private LinearLayout trendLl, klineDetailLl, trendDetailLl, trendTabLl, macdLl, kdjLl, mLl;

	private RelativeLayout klineRl;

	private TimesView mTimesView;

	/**
	 * Candle chart with four moving-average lines. Its display window, selected index and data
	 * quadrant are the reference that the other panes and the touch maths follow.
	 */
	private MASlipCandleStickChart kLines;

	/**
	 * Volume pane under the candles, kept in step with kLines by moving both display windows
	 * together.
	 */
	private MASlipStickChart amountChart;

	/**
	 * Lower pane for MACD bars; scrolling and cross lines drive it only once isShowMacdTouch is
	 * set.
	 */
	MACDChart macdChart;

	/**
	 * Lower pane shared by the KDJ, RSI, CCI, WR, BOLL and BIAS lines; tecType decides which
	 * parser filled it.
	 */
	SlipLineChart kdjChart;

	private TextView trendText, dayText, weekText, monthText, minuteText;
	private View line1, line2, line3, line4, line5;

	/**
	 * The five tab buttons: trend, day, week, month and the minute-period dropdown, matching
	 * setTabSelection indexes 0 to 4.
	 */
	private RelativeLayout mTabBtn01, mTabBtn02, mTabBtn03, mTabBtn04, mTabBtn05;

	/** x轴的每个点的间距 */
	float mMoveWidth;

	/** 蜡烛的宽度 */
	float mStickWidth;

	/** 显示面板最左端位置 */
	float leftPosition;
	/** 显示面板最右端位置 */
	float rightPosition;

	/**
	 * Fed only from onTouch, so its callbacks see only the candle chart's touch stream.
	 */
	private GestureDetector mGestureDetector;

	/**
	 * Line set for the lower indicator pane. Each indicator parser replaces the whole list, which
	 * holds one to three lines.
	 */
	List<LineEntity<DateValueEntity>> kdjDatas;

	/**
	 * Both adapters wrap mSellDatas and buyDatas directly, so showRealView refills those same list
	 * objects and calls notifyDataSetChanged instead of replacing them.
	 */
	private SellCommonAdapter<SellBean> mSellAdapter;
	private SellCommonAdapter<SellBean> mBuyAdapter;

	/**
	 * Five minute periods in dropdown order. The item at position p is requested as candle_period
	 * p + 1, so reordering the list changes which period number is sent.
	 */
	private List<MinuteListBean> mMinuteListDatas;

	/**
	 * Long-press readout fields for the selected candle, filled by refreshView.
	 */
	private TextView high, low, open, close, time, rate;

	/**
	 * MA5, MA10, MA20 and MA30 values for the current candle, filled from KLineMAEvent.
	 */
	private TextView mLine5, mLine10, mLine20, mLine30;
	private TextView macd_diff, macd_dea, macd_data;
	private TextView kdj_k, kdj_d, kdj_j;

	/**
	 * switchText1 to switchText3 choose mCandleMode 0, 1 or 2. The other switches choose the lower
	 * pane: volume, MACD, one of the line indicators, or BS.
	 */
	private TextView switchText1, switchText2, switchText3, switchVol, switchMacd, switchKdj, switchRsi, switchCci,
			switchWr, switchBoll, switchBias, switchBs;

	/**
	 * Shows the advice text from the BS response; it is visible only while the BS switch is
	 * chosen.
	 */
	private TextView bsText;

	private PopupWindow popupWindow;

	/**
	 * Candles for the current period in one list created in initViews. The list is cleared and
	 * refilled on each k-line response, marked in place by parseBsDatas, and read by setkView, the
	 * volume averages and the BS matching.
	 */
	private List<IStickEntity> hsohlc;
	/**
	 * Holds at most one RealBean, the latest snapshot; it stays null until the first parse gets
	 * that far.
	 */
	private List<RealBean> realData;
	private MinuteListBean minuteBean = null;
	private SellBean sellBean = null;
	/**
	 * Read from the "type" extra (default 3) and passed unchanged to TimesView.
	 */
	public int mType = 1;
	// 记录股票code
	public String mStockCode;
	/**
	 * Set from the snapshot's product name on every real-time parse that gets that far.
	 */
	public String mStockName;
	/**
	 * Candle period sent as candle_period in every chart request: 6, 7 and 8 for the day, week and
	 * month tabs, and 1 to 5 for the minute entries. Values above 5 also switch the time labels to
	 * date format.
	 */
	private int curSelection = 6;
	private List<SellBean> mSellDatas = new ArrayList<SellBean>();
	private List<SellBean> buyDatas = new ArrayList<SellBean>();
	ListChartData<IStickEntity> kLinesData;
	/**
	 * X position where the current cross-line step started. It moves by one candle width after
	 * each step, so the next step needs another full width of travel.
	 */
	float downX;
	/**
	 * Cross-line point in chart pixels, computed from the selected candle's index and its close.
	 */
	float XPosition, YPosition;
	Thread mThread;
	List<String> stockCodes;
	// 卖5到卖1
	String[] sellStrLevel = { "卖五", "卖四", "卖三", "卖二", "卖一" };
	// 买1到买5
	String[] buyStrLevel = { "买一", "买二", "买三", "买四", "买五" };

	/**
	 * Step counter: reset to 1 by onLongPress and increased on each ACTION_MOVE step.
	 */
	int i = 1;

	// Start 最大值与最小值与收盘价
	double maxValue;
	double minValue;
	double closePrice;
	double highPrice;
	double openPrice;
	double lowPrice;
	/**
	 * Reference for the change rate and colours in refreshView: the previous candle's close, or
	 * the candle's own open for the first candle.
	 */
	double lastClosePrice;
	/**
	 * Previous close from the snapshot, kept as text. The trend chart, the order-book colours and
	 * the trend readouts all parse it, so it must be set before any of them run.
	 */
	private String preClosePrice;
	/**
	 * Raw date value of the candle shown in the readout, as sent by the server.
	 */
	long mTimeDate;
	// 成交量
	double amount;
	// 成交金额
	private String balance;

	/**
	 * Set true only by a long press inside the plot area. While it is true, onScroll stops sliding
	 * the charts and ACTION_MOVE steps the cross line instead.
	 */
	Boolean isLongPress = false;

	/**
	 * When false, each chart rebuild jumps to the newest 60 candles; when true, the chart keeps
	 * its current start.
	 */
	private Boolean isAuto = false;
	/**
	 * Set once the MACD or indicator data has been drawn, and cleared on request errors. They gate
	 * scrolling, slip gestures and cross lines on those two panes.
	 */
	private Boolean isShowMacdTouch = false, isShowKdjTouch = false;
	/**
	 * Sent as candle_mode and chosen by switchText1 to switchText3.
	 */
	private int mCandleMode = 0;

	public int screenHeight;

	/**
	 * Row-area height given to each order-book adapter: half of screenHeight after 105 dp is taken
	 * off.
	 */
	private int curListHeight;
	/**
	 * Latest intraday points. The trend readout handlers index into this list, so it must be
	 * filled before they run.
	 */
	private List<TimesEntity> timesList;

	OptionalDB db;
	String klineData;
	private int curShowType;// 0 成交量 ; 1 Macd; 2 kdj
	String trend;
	/**
	 * Start tab taken from the "pos" extra: 0 to 3 pick the trend, day, week and month tabs, and 4
	 * to 8 pick the five minute periods.
	 */
	private int changePos = 1;
	/**
	 * True when the code's suffix after the dot is SH, SZ or SS; only then do day and week candles
	 * fetch BS marks.
	 */
	private Boolean isHS = true;
	/**
	 * Codes for which the order-book panel is hidden.
	 */
	private String zsCode[] = { "1A0001.SS", "2A01.SZ", "2C01.SZ", "399006.SZ", "HSI.HKI", "HZ5014.HKI", "HZ5015.HKI" };

	/**
	 * Created by a field initializer while the activity is constructed, so it posts to the main
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	// 每3秒刷新一次实时行情
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			initRealDatas();
			// Re-posts itself after sending each request, so polling continues until
			// removeCallbacks(runnable) is called. It does not wait for the previous response.
			handler.postDelayed(this, 3000);
		}
	};
	// 隐藏指标详情并关闭十字线
	private Runnable hideTouchDetailRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs two seconds after the finger lifts (see the KLineViewShownEvent handler). It
			// hides all three readouts whichever one was shown, then turns off cross lines on the
			// candle and volume panes and on any loaded indicator pane.
			mVolText.setVisibility(View.GONE);
			macdLl.setVisibility(View.GONE);
			kdjLl.setVisibility(View.GONE);
			setCurType(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 填充Activity内容
		setContentView(R.layout.stock_layout2);

		Intent intent = getIntent();
		// The code is read before initViews because initViews splits it on the dot and compares it
		// with zsCode; the code must contain a dot.
		mStockCode = intent.getStringExtra("code");
		// Missing extras fall back to type 3 and start tab 1, the day chart.
		mType = intent.getIntExtra("type", 3);
		changePos = intent.getIntExtra("pos", 1);
		EventBus.getDefault().register(this);

		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Height of the visible window frame less the status bar, measured before initViews
		// derives the order-book row height from it.
		screenHeight = outRect.height() - getStatusBarHeight();
		// Set before any chart is built because initMACDView, reached after the first k-line
		// response, requests the indicator named by tecType.
		tecType = "kdj";

		// The order matters. initViews binds the views, including the lists initTrend needs, and
		// creates hsohlc; initChartView configures the charts; initMinuteListDatas must come
		// before the switch below; and initEmptyData needs both hsohlc and the charts.
		initViews();
		initChartView();
		initMinuteListDatas();
		initTrend();
		initRealDatas();
		mGestureDetector = new GestureDetector(this, this);
		initEmptyData();
		// Cases 4 to 8 reset the tabs first, then write the chosen minute period's name and set
		// curSelection to pos - 3. setTabSelection(4) skips its own reset, so that name survives.
		// Example: pos 6 shows the third entry and requests candle_period 3.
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
		default:
			break;
		}
	}

	/**
	 * The body is empty and calls no super method, so nothing is put into the bundle for
	 * recreation, including view and fragment state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is recorded in every build, while the MobclickAgent session callbacks are
		// skipped in debug mode.
		MobclickAgent.onPageStart("行情横屏");
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("行情横屏");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	/**
	 * Fills the dropdown list. showDropWindow, the onCreate switch and curSelection all index it
	 * by position.
	 */
	private void initMinuteListDatas() {
		mMinuteListDatas = new ArrayList<MinuteListBean>();
		minuteBean = new MinuteListBean("1分钟");
		mMinuteListDatas.add(minuteBean);
		minuteBean = new MinuteListBean("5分钟");
		mMinuteListDatas.add(minuteBean);
		minuteBean = new MinuteListBean("15分钟");
		mMinuteListDatas.add(minuteBean);
		minuteBean = new MinuteListBean("30分钟");
		mMinuteListDatas.add(minuteBean);
		minuteBean = new MinuteListBean("60分钟");
		mMinuteListDatas.add(minuteBean);
	}

	/**
	 * @return Resources里面的status_bar_height对应的数值
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks the dimension up by name in the platform's resources. When it is not found the
		// identifier is 0 and the method returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Removing the callback first means a restart does not start a second three-second polling
		// chain.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops polling while the activity is not visible; onStart schedules it again.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the candle and snapshot lists. The guard requires the snapshot list to exist, so
		// nothing is cleared if no snapshot ever arrived.
		if (realData != null && kLines != null && amountChart != null) {
			hsohlc.clear();
			realData.clear();
		}
		handler.removeCallbacks(runnable);
		// Both runnables are removed so that no delayed callback touches the views after
		// destruction; unregistering stops further event delivery.
		handler.removeCallbacks(hideTouchDetailRunnable);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Binds every view and click listener. It also derives isHS and the order-book visibility from
	 * mStockCode, so the code must already be set.
	 */
	private void initViews() {

		mTitleName = (TextView) findViewById(R.id.stock2_name);
		mTitleRate = (TextView) findViewById(R.id.stock2_rate);
		mTitleVol = (TextView) findViewById(R.id.stock2_vol);
		mTitleTime = (TextView) findViewById(R.id.stock2_time);

		mTrendTime = (TextView) findViewById(R.id.stock2_trend_time);
		mTrendPrice = (TextView) findViewById(R.id.stock2_trend_price);
		mTrendRate = (TextView) findViewById(R.id.stock2_trend_rate);
		mTrendVol = (TextView) findViewById(R.id.stock2_trend_vol);
		mTrendAvePrice = (TextView) findViewById(R.id.stock2_trend_ave_price);

		mTime1 = (TextView) findViewById(R.id.kline_time1);
		mTime2 = (TextView) findViewById(R.id.kline_time2);
		mTime3 = (TextView) findViewById(R.id.kline_time3);

		switchText1 = (TextView) findViewById(R.id.stock2_tv1);
		switchText2 = (TextView) findViewById(R.id.stock2_tv2);
		switchText3 = (TextView) findViewById(R.id.stock2_tv3);

		switchVol = (TextView) findViewById(R.id.stock2_tv4);
		switchMacd = (TextView) findViewById(R.id.stock2_tv5);
		switchKdj = (TextView) findViewById(R.id.stock2_tv6);
		switchRsi = (TextView) findViewById(R.id.stock2_tv7);
		switchCci = (TextView) findViewById(R.id.stock2_tv8);
		switchWr = (TextView) findViewById(R.id.stock2_tv9);
		switchBoll = (TextView) findViewById(R.id.stock2_tv10);
		switchBias = (TextView) findViewById(R.id.stock2_tv11);
		switchBs = (TextView) findViewById(R.id.stock2_tv12);

		bsText = (TextView) findViewById(R.id.bs_text);

		// 初始化五个TabBtn
		mTabBtn01 = (RelativeLayout) findViewById(R.id.stock2_1);
		mTabBtn02 = (RelativeLayout) findViewById(R.id.stock2_2);
		mTabBtn03 = (RelativeLayout) findViewById(R.id.stock2_3);
		mTabBtn04 = (RelativeLayout) findViewById(R.id.stock2_4);
		mTabBtn05 = (RelativeLayout) findViewById(R.id.stock2_5);

		trendLl = (LinearLayout) findViewById(R.id.stock2_trend_ll);
		trendTabLl = (LinearLayout) findViewById(R.id.stock2_ll);

		trendDetailLl = (LinearLayout) findViewById(R.id.stock2_detal);

		klineDetailLl = (LinearLayout) findViewById(R.id.stock2_kline_detail);
		klineRl = (RelativeLayout) findViewById(R.id.stock2_kline_rl);
		time = (TextView) findViewById(R.id.stock2_kline_time);
		open = (TextView) findViewById(R.id.stock2_kline_open);
		high = (TextView) findViewById(R.id.stock2_kline_high);
		low = (TextView) findViewById(R.id.stock2_kline_low);
		close = (TextView) findViewById(R.id.stock2_kline_close);
		rate = (TextView) findViewById(R.id.stock2_kline_rate);

		trendText = (TextView) findViewById(R.id.trend2);
		dayText = (TextView) findViewById(R.id.kline2_day);
		weekText = (TextView) findViewById(R.id.kline2_week);
		monthText = (TextView) findViewById(R.id.kline2_month);
		minuteText = (TextView) findViewById(R.id.kline2_minute);

		line1 = findViewById(R.id.stock2_line1);
		line2 = findViewById(R.id.stock2_line2);
		line3 = findViewById(R.id.stock2_line3);
		line4 = findViewById(R.id.stock2_line4);
		line5 = findViewById(R.id.stock2_line5);

		// VOL
		mVolText = (TextView) findViewById(R.id.vol_change_tv);
		// MACD
		macdLl = (LinearLayout) findViewById(R.id.macd_ll);
		// KDJ
		kdjLl = (LinearLayout) findViewById(R.id.kdj_ll);
		// MACD
		macd_diff = (TextView) findViewById(R.id.macd_diff);
		macd_dea = (TextView) findViewById(R.id.macd_dea);
		macd_data = (TextView) findViewById(R.id.macd_data);
		// KDJ
		kdj_k = (TextView) findViewById(R.id.kdj_k);
		kdj_d = (TextView) findViewById(R.id.kdj_d);
		kdj_j = (TextView) findViewById(R.id.kdj_j);

		klineTag = (TextView) findViewById(R.id.kline_tag);

		mTabBtn01.setOnClickListener(this);
		mTabBtn02.setOnClickListener(this);
		mTabBtn03.setOnClickListener(this);
		mTabBtn04.setOnClickListener(this);
		mTabBtn05.setOnClickListener(this);

		switchText1.setOnClickListener(this);
		switchText2.setOnClickListener(this);
		switchText3.setOnClickListener(this);

		mTimesView = (TimesView) findViewById(R.id.timesview);
		mLl = (LinearLayout) findViewById(R.id.buyLl);

		sellList = (ListView) findViewById(R.id.sell_list);
		// Example: a visible height of 700 px at density 2 gives 700 - 210 = 490, halved to 245 px
		// for each list.
		curListHeight = (int) (screenHeight - 105 * DisPlayUtils.getDisplayDensity());
		curListHeight = curListHeight / 2;

		buyList = (ListView) findViewById(R.id.buy_list);

		mLine5 = (TextView) findViewById(R.id.line1);
		mLine10 = (TextView) findViewById(R.id.line2);
		mLine20 = (TextView) findViewById(R.id.line3);
		mLine30 = (TextView) findViewById(R.id.line4);

		hsohlc = new ArrayList<IStickEntity>();

		// The part after the first dot decides isHS; a code without a dot makes this indexing
		// throw.
		if (!("SH").equals((mStockCode.split("[.]"))[1]) && !("SZ").equals((mStockCode.split("[.]"))[1])
				&& !("SS").equals((mStockCode.split("[.]"))[1])) {
			isHS = false;
		} else {
			isHS = true;
		}

		// The title shows the device's current date, not a date taken from the quote data.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = simpleDateFormat.format(curDate);
		mTitleTime.setText("时间：" + timeStr);

		// A code matching any zsCode entry hides the order-book panel.
		for (int i = 0; i < zsCode.length; i++) {
			if (mStockCode.equals(zsCode[i])) {
				mLl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A true event shows the readout for the current lower pane and turns cross lines on. A false
	 * event only schedules hiding two seconds later; it replaces any hide already pending, so the
	 * delay starts again.
	 */
	public void onEventMainThread(KLineViewShownEvent event) {
		if (event.isShown()) {
			if (curShowType == 0) {
				mVolText.setVisibility(View.VISIBLE);
			} else if (1 == curShowType) {
				macdLl.setVisibility(View.VISIBLE);
			} else if (2 == curShowType) {
				kdjLl.setVisibility(View.VISIBLE);
			}
			setCurType(true);
		} else {
			handler.removeCallbacks(hideTouchDetailRunnable);
			handler.postDelayed(hideTouchDetailRunnable, 2 * 1000);
		}
	}

	/**
	 * Fetches the real-time snapshot. On success the chain continues through parseRealDatas,
	 * showRealView and the intraday trend request; errors are only logged, so the header keeps its
	 * previous values.
	 */
	private void initRealDatas() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);

		String url = QuotationUrl.getInstance().getReal();
		// The fields list fixes the order of the values in the response array, and parseRealDatas
		// reads them by position.
		url = String.format(url + "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", mStockCode, "fields",
				"prod_name,bid_grp,offer_grp,last_px,preclose_px,px_change,px_change_rate,"
						+ "market_value,dyn_pb_rate,pe_rate,turnover_ratio,trade_status,business_amount");

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				LogUtil.i("Tag", "response.toString()=" + response.toString());
				// 解析数据
				parseRealDatas(response.toString());
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error" + error.getMessage());
			}
		});

		manager.addRequest(jsonObjectRequest);
	}

	private void parseRealDatas(String realDatas) {
		JSONObject jsonObject;
		try {
			// Every failure is swallowed. If it happens before realData is replaced, showRealView
			// redraws the previous snapshot. If it happens after, the new list stays empty and
			// showRealView returns early.
			jsonObject = new JSONObject(realDatas.toString()).getJSONObject("data");
			JSONObject snapshotObject = new JSONObject(jsonObject.toString()).getJSONObject("snapshot");
			JSONArray stockArray = snapshotObject.getJSONArray(mStockCode);
			realData = new ArrayList<RealBean>();
			realData.clear();
			// The snapshot array for this code starts with two values that are not read. Indices 2
			// to 14 follow the order of the fields list in the request, so adding or removing a
			// field shifts every index below.
			String prodName = stockArray.get(2).toString();
			mStockName = prodName;
			// The bid and offer groups each arrive as one comma-separated string and are split
			// into flat arrays for showRealView.
			String[] bidGrp = stockArray.get(3).toString().split(",");
			String[] offerGrp = stockArray.get(4).toString().split(",");
			String lastPx = stockArray.get(5).toString();
			String preclosePx = stockArray.get(6).toString();
			String pxChange = stockArray.get(7).toString();
			String pxChangeRate = stockArray.get(8).toString();
			String marketValue = stockArray.get(9).toString();
			String dynPbRate = stockArray.get(10).toString();
			String peRate = stockArray.get(11).toString();
			String turnoverRatio = stockArray.get(12).toString();
			String tradeStatus = stockArray.get(13).toString();
			String businessAmount = stockArray.get(14).toString();
			realData.add(new RealBean(prodName, bidGrp, offerGrp, lastPx, preclosePx, pxChange, pxChangeRate,
					marketValue, dynPbRate, peRate, turnoverRatio, tradeStatus, businessAmount));
		} catch (Exception e) {
		}
		// Runs even after a parse failure, which is why showRealView guards against a null or
		// empty list.
		showRealView();

	}

	private void showRealView() {
		List<RealBean> curReal = realData;
		if (curReal == null || curReal.isEmpty()) {
			return;
		}

		mTitleName.setText(curReal.get(0).getProdName());

		// A negative change is shown in green with its own minus sign; zero or a positive change
		// is shown in red with an explicit plus. Example: change "-0.12" and rate "-1.234" give
		// "-0.12(-1.23%)".
		if (Float.parseFloat(curReal.get(0).getPxChange()) < 0) {
			mTitleRate.setText(String.valueOf(curReal.get(0).getPxChange()) + "("
					+ new DecimalFormat("0.00").format(Double.parseDouble(curReal.get(0).getPxChangeRate())) + "%" + ")");
			mTitleRate.setTextColor(getResources().getColor(R.color.kline_green));
		} else {
			mTitleRate.setText(String.valueOf(curReal.get(0).getPxChange()) + "(+"
					+ new DecimalFormat("0.00").format(Double.parseDouble(curReal.get(0).getPxChangeRate())) + "%" + ")");
			mTitleRate.setTextColor(getResources().getColor(R.color.kline_red));
		}

		// Volume in shares is scaled to units of ten thousand. Example: 1,234,567 gives 123.4567,
		// which falls in the 100 to 1000 band and shows "123.5万股"; 5,000 gives 0.5 and shows
		// "5000股"; 300,000,000 gives 30,000 and shows "3亿股". Values from 1 up to 100 use two
		// decimals.
		Double volAmount = Double.parseDouble(curReal.get(0).getVolAmount());
		Double amo = volAmount / 10000;
		String volAmo = "";
		if (amo < 1) {
			volAmo = new DecimalFormat("#").format(amo * 10000) + "股";
		} else if (amo >= 100 && amo < 1000) {
			volAmo = new DecimalFormat("0.0").format(amo) + "万股";
		} else if (amo >= 1000 && amo < 10000) {
			volAmo = new DecimalFormat("#").format(amo) + "万股";
		} else if (amo >= 10000) {
			volAmo = new DecimalFormat("#").format(amo / 10000) + "亿股";
		} else {
			volAmo = new DecimalFormat("0.00").format(amo) + "万股";
		}
		mTitleVol.setText(volAmo);
		// Stored before the trend request so that the ItemListEvent handler and the order-book
		// colouring can parse it. Because this runs on every snapshot, the intraday trend is
		// fetched again with each three-second poll.
		preClosePrice = curReal.get(0).getPreclosePx();

		// 获取时间分时数据
		initTimeTrendDatas();

		String[] sellStr = curReal.get(0).getOfferGrp();
		String[] buyStr = curReal.get(0).getBidGrp();
		mSellDatas.clear();
		buyDatas.clear();
		// The offer and bid arrays hold three values per level, first level first. The sell loop
		// walks backwards: i = 0 takes indices 12 and 13 for the fifth level and i = 4 takes 0 and
		// 1 for the first, so the list reads from the fifth level down. Each array needs at least
		// 14 entries.
		for (int i = 0; i < 5; i++) {
			sellBean = new SellBean(sellStrLevel[i], sellStr[(12 - i * 3)], sellStr[(12 - i * 3 + 1)]);
			mSellDatas.add(sellBean);
		}
		// Bids run forwards: i = 0 takes indices 0 and 1 for the first level, and i = 4 takes 12
		// and 13.
		for (int i = 0; i < 5; i++) {
			sellBean = new SellBean(buyStrLevel[i], buyStr[(0 + i * 3)], buyStr[(0 + i * 3 + 1)]);
			buyDatas.add(sellBean);
		}

		if (mSellAdapter != null && mBuyAdapter != null) {
			mSellAdapter.notifyDataSetChanged();
			mBuyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks log an analytics event and stop or restart the snapshot poll. Candle-mode
		// switches fetch the candles again, and lower-pane switches change the visible chart and
		// curShowType.
		switch (v.getId()) {
		case R.id.stock2_1:
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_p_trend));
			// Only the trend tab restarts polling. The other tabs remove it, so the snapshot and
			// trend stop refreshing while candles are shown.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
			setTabSelection(0);
			break;
		case R.id.stock2_2:
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_p_kline));
			handler.removeCallbacks(runnable);
			// A pending hide of the readouts is cancelled as the view changes.
			handler.removeCallbacks(hideTouchDetailRunnable);
			setTabSelection(1);
			break;
		case R.id.stock2_3:
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_p_trend));
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(hideTouchDetailRunnable);
			setTabSelection(2);
			break;
		case R.id.stock2_4:
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_p_kline));
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(hideTouchDetailRunnable);
			setTabSelection(3);
			break;
		case R.id.stock2_5:
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_p_kline));
			handler.removeCallbacks(runnable);
			handler.removeCallbacks(hideTouchDetailRunnable);
			// The tabs are reset before the dropdown opens, and the chosen period's name is
			// written after a selection.
			resetBtn();
			showDropWindow(v);
			break;
		case R.id.stock2_tv1:
			switchText1.setTextColor(getResources().getColor(R.color.kline5));
			switchText2.setTextColor(getResources().getColor(R.color.navi_text));
			switchText3.setTextColor(getResources().getColor(R.color.navi_text));
			// A candle-mode change fetches the current period again; the lower panes follow when
			// setkView runs on the response.
			mCandleMode = 0;
			initkLinesDatas(curSelection);
			break;
		case R.id.stock2_tv2:
			switchText1.setTextColor(getResources().getColor(R.color.navi_text));
			switchText2.setTextColor(getResources().getColor(R.color.kline5));
			switchText3.setTextColor(getResources().getColor(R.color.navi_text));
			mCandleMode = 1;
			initkLinesDatas(curSelection);
			break;
		case R.id.stock2_tv3:
			switchText1.setTextColor(getResources().getColor(R.color.navi_text));
			switchText2.setTextColor(getResources().getColor(R.color.navi_text));
			switchText3.setTextColor(getResources().getColor(R.color.kline5));
			mCandleMode = 2;
			initkLinesDatas(curSelection);
			break;
		case R.id.stock2_tv4:
			setVol();
			break;
		case R.id.stock2_tv5:
			// MACD data was already loaded by initMACDView, so this case only changes which pane
			// is visible.
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.kline5));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.VISIBLE);
			kdjChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			curShowType = 1;
			break;
		case R.id.stock2_tv6:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.kline5));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			// Each line-indicator case sets tecType before fetching, because both the response
			// handler and the readout labels branch on it.
			tecType = "kdj";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv7:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.kline5));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			tecType = "rsi";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv8:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.kline5));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			tecType = "cci";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv9:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.kline5));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			tecType = "wr";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv10:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.kline5));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			tecType = "boll";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv11:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.kline5));
			switchBs.setTextColor(getResources().getColor(R.color.navi_text));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			bsText.setVisibility(View.INVISIBLE);
			// The bias response is parsed by parseBollDatas, which reads three value columns after
			// the date.
			tecType = "bias";
			initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
			kdjChart.setVisibility(View.VISIBLE);
			curShowType = 2;
			break;
		case R.id.stock2_tv12:
			switchVol.setTextColor(getResources().getColor(R.color.navi_text));
			switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
			switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
			switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
			switchCci.setTextColor(getResources().getColor(R.color.navi_text));
			switchWr.setTextColor(getResources().getColor(R.color.navi_text));
			switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
			switchBias.setTextColor(getResources().getColor(R.color.navi_text));
			switchBs.setTextColor(getResources().getColor(R.color.kline5));
			amountChart.setVisibility(View.INVISIBLE);
			macdChart.setVisibility(View.INVISIBLE);
			// BS marks are drawn on the candles, so the indicator pane is hidden and only the
			// advice text is shown; initBsDatas then rebuilds the candle view through setkView.
			bsText.setVisibility(View.VISIBLE);
			tecType = "bs";

			initBsDatas(QuotationUrl.getInstance().getBS() + "/quote/v1/bs/", curSelection);
			kdjChart.setVisibility(View.INVISIBLE);
			curShowType = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * The null checks allow this to run before the charts exist. It brings back the volume pane
	 * and sets curShowType to 0.
	 */
	private void setVol() {
		switchVol.setTextColor(getResources().getColor(R.color.kline5));
		switchMacd.setTextColor(getResources().getColor(R.color.navi_text));
		switchKdj.setTextColor(getResources().getColor(R.color.navi_text));
		switchRsi.setTextColor(getResources().getColor(R.color.navi_text));
		switchCci.setTextColor(getResources().getColor(R.color.navi_text));
		switchWr.setTextColor(getResources().getColor(R.color.navi_text));
		switchBoll.setTextColor(getResources().getColor(R.color.navi_text));
		switchBias.setTextColor(getResources().getColor(R.color.navi_text));
		switchBs.setTextColor(getResources().getColor(R.color.navi_text));

		if (amountChart != null) {
			amountChart.setVisibility(View.VISIBLE);
		}
		if (macdChart != null) {

			macdChart.setVisibility(View.INVISIBLE);
		}
		if (kdjChart != null) {
			kdjChart.setVisibility(View.INVISIBLE);
		}
		bsText.setVisibility(View.INVISIBLE);
		curShowType = 0;
	}

	/**
	 * Builds a dialog with three actions: close only dismisses it, sure starts the payMoney
	 * request, and go opens the coin purchase screen. Without a login, sure and go both open the
	 * login screen, and every action dismisses the dialog.
	 */
	private void payDialog() {
		AlertDialog.Builder dialog;

		LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.pay_layout, null);
		dialog = new AlertDialog.Builder(this).setView(inflate);

		final Dialog dialog1 = dialog.show();
		ImageView close = (ImageView) inflate.findViewById(R.id.pay_dia_close);
		TextView sure = (TextView) inflate.findViewById(R.id.pay_sure);
		TextView go = (TextView) inflate.findViewById(R.id.pay_go);
		TextView title = (TextView) inflate.findViewById(R.id.pay_title);
		title.setText("BS买卖点查看");
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLastUserLogoutStaus returning false is treated as logged in.
				if (!AccountUtil.getLastUserLogoutStaus()) {

					try {
						payMoney();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					LoginRegistActivity.actionStart(StockActivity2.this);
				}
				dialog1.dismiss();
			}
		});

		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!AccountUtil.getLastUserLogoutStaus()) {
					BuyGugeCoin.actionStart(StockActivity2.this);
				} else {
					LoginRegistActivity.actionStart(StockActivity2.this);
				}
				dialog1.dismiss();
			}
		});

	}

	/**
	 * Posts a form with the user id and fixed trade fields. Status 0 loads and shows the BS data
	 * and status 4 shows the server's message; other statuses or unparsable replies are only
	 * logged.
	 */
	private void payMoney() throws JSONException {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = String.format("https://pay.example:30555/yfgp/integral/consume.do");

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			public void onResponse(String response) {
				LogUtil.i("Tag", "payMoney response -> " + response);
				try {
					JSONObject js = new JSONObject(response.toString());
					int status = js.getInt("status");
					String msg = js.getString("message");
					if (status == 0) {
						// 显示数据
						tecType = "bs";
						initBsDatas(QuotationUrl.getInstance().getBS() + "/quote/v1/bs/", curSelection);
						kdjChart.setVisibility(View.INVISIBLE);
						curShowType = 2;
					} else if (4 == status) {
						ToastUtils.showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				LogUtil.e("Tag", error.getMessage());
			}
		}) {
			// Volley sends these as form parameters in the POST body.
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", AccountUtil.getId());
				map.put("tradeUserId", "0");
				map.put("tradeInfo", "BS买卖点支付");
				map.put("tradeType", "12");
				map.put("moneyChange", "10");
				return map;
			}
		};

		manager.addRequest(stringRequest);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示分时，1表示日K，2表示周K，3表示月K，4表示分钟K。
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 重置选项
		if (index != 4) {
			// Index 4 skips the reset because its callers reset first and then write the chosen
			// period's name into minuteText, which resetBtn would overwrite with the generic
			// label.
			resetBtn();
		}
		switch (index) {
		case 0:
			trendText.setTextColor(getResources().getColor(R.color.bar_bg));
			line1.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.GONE);
			klineTag.setVisibility(View.GONE);
			break;
		case 1:
			dayText.setTextColor(getResources().getColor(R.color.bar_bg));
			line2.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			// The day, week and month tabs set curSelection to 6, 7 and 8 before fetching; the
			// minute tab keeps whatever value the caller set.
			curSelection = 6;
			initKline(curSelection);
			klineTag.setVisibility(View.VISIBLE);
			break;
		case 2:
			weekText.setTextColor(getResources().getColor(R.color.bar_bg));
			line3.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			curSelection = 7;
			initKline(curSelection);
			klineTag.setVisibility(View.VISIBLE);

			break;
		case 3:
			monthText.setTextColor(getResources().getColor(R.color.bar_bg));
			line4.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			klineTag.setVisibility(View.GONE);
			curSelection = 8;
			initKline(curSelection);
			break;
		case 4:
			minuteText.setTextColor(getResources().getColor(R.color.bar_bg));
			line5.setVisibility(View.VISIBLE);
			klineRl.setVisibility(View.VISIBLE);
			trendLl.setVisibility(View.INVISIBLE);
			klineTag.setVisibility(View.GONE);
			initKline(curSelection);
			break;
		default:
			break;
		}
	}

	/**
	 * Declared here in the middle of the class and bound in initViews.
	 */
	private ListView sellList, buyList;
	private TextView klineTag;
	private String tecType;

	/**
	 * 初始化买卖五档列表
	 */
	private void initTrend() {
		// Both adapters colour a level's price against preClosePrice: green below, grey equal, red
		// above. The volume is shown divided by 100 with integer division, so "12345" shows 123.
		// preClosePrice must be set before rows bind, which holds because the lists stay empty
		// until showRealView has stored it.
		sellList.setAdapter(mSellAdapter = new SellCommonAdapter<SellBean>(this, mSellDatas, R.layout.sell_item,
				curListHeight, true) {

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
				helper.setText(R.id.sell_item_volume, "" + Integer.parseInt(item.getVolume()) / 100);
			}
		});

		buyList.setAdapter(mBuyAdapter = new SellCommonAdapter<SellBean>(this, buyDatas, R.layout.sell_item, curListHeight,
				true) {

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
				helper.setText(R.id.sell_item_volume, "" + Integer.parseInt(item.getVolume()) / 100);
			}
		});

		// Returning true consumes every touch, so the order-book lists cannot scroll or react to
		// taps.
		sellList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		buyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Returning false leaves the long press unconsumed.
		mTimesView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	/**
	 * 获取分时数据
	 */
	private void initTimeTrendDatas() {
		// Requests the intraday series. showRealView sends it with every snapshot, after
		// preClosePrice is known.
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = QuotationUrl.getInstance().getTrend();
		url = String.format(url + "/quote/v1/trend?%s=%s&%s=%s", "prod_code", mStockCode, "fields",
				"last_px,avg_px,business_amount");

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				LogUtil.i("Tag", "response.toString()=" + response.toString());
				try {
					// 解析数据
					parseTrendData(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				LogUtil.e("Tag", "response error" + error.getMessage());
			}
		});

		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * 解析数据
	 * 
	 * @param trend
	 * @throws JSONException
	 */
	private void parseTrendData(String trend) throws JSONException {
		// Each row holds the time, last price, average price and volume, in the order requested.
		// The volume is divided by 100 and passed three times to TimesEntity.
		JSONObject jsonObject = new JSONObject(trend).getJSONObject("data");
		JSONObject trendObject = new JSONObject(jsonObject.toString()).getJSONObject("trend");
		trendObject.getJSONArray("fields");
		JSONArray trendArray = trendObject.getJSONArray(mStockCode);

		List<TimesEntity> list = new ArrayList<TimesEntity>();
		// timesList is replaced rather than cleared, so the readout handlers see either the old
		// list or the new complete one.
		timesList = new ArrayList<TimesEntity>();
		for (int i = 0; i < trendArray.length(); i++) {
			JSONArray jsonData = trendArray.getJSONArray(i);
			String date = jsonData.get(0).toString();
			Double last_px = Double.valueOf(jsonData.get(1).toString());
			Double avg_px = Double.valueOf(jsonData.get(2).toString());
			long amount = Long.parseLong(jsonData.get(3).toString()) / 100;

			list.add(new TimesEntity(date, last_px, avg_px, amount, amount, amount));
		}
		timesList.addAll(list);
		// The post happens in a Volley callback on the main thread, so the event goes straight to
		// the handler below.
		EventBus.getDefault().post(new ItemListEvent(timesList));
	}

	public void onEventMainThread(ItemListEvent event) {
		// Draws the series against the previous close; mType and the code are passed through
		// unchanged.
		mTimesView.setTimesList(this, event.getItems(), Double.parseDouble(preClosePrice), mStockCode, mType, null, true);
	}

	/*********************************** 日K ****************************************/
	private void initKline(int curSelection) {
		initkLinesDatas(curSelection);
	}

	/**
	 * 获取k线数据
	 */
	private void initkLinesDatas(int curSelection) {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = QuotationUrl.getInstance().getKline();
		// Always asks for 240 candles of the current period and candle mode; the chart then shows
		// the newest 60 of them.
		url = String.format(url + "/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "get_type", "offset", "prod_code",
				mStockCode, "candle_period", curSelection, "data_count", "240", "candle_mode", mCandleMode);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
				LogUtil.i("Tag", "response.toString()=" + response.toString());
				// 解析数据
				try {
					parseKLineData(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {

				LogUtil.e("Tag", "response error" + error.getMessage());
			}
		});

		manager.addRequest(jsonObjectRequest);
	}

	private void parseKLineData(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		// An empty candle array leaves every chart as it was, because hsohlc is cleared only after
		// this check.
		if (candleArray.length() > 0) {

			List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
			List<IStickEntity> vol = new ArrayList<IStickEntity>();
			hsohlc.clear();
			List<IStickEntity> kVol = new ArrayList<IStickEntity>();

			for (int i = 0; i < candleArray.length(); i++) {
				JSONArray jsonData = candleArray.getJSONArray(i);

				// Columns in each row: date, open, high, low, close, volume and turnover; the
				// turnover is kept as text.
				long date = Long.parseLong(jsonData.get(0).toString());
				Double open = Double.valueOf(jsonData.get(1).toString());
				Double high = Double.valueOf(jsonData.get(2).toString());
				Double low = Double.valueOf(jsonData.get(3).toString());
				Double close = Double.valueOf(jsonData.get(4).toString());
				long amount = Long.parseLong(jsonData.get(5).toString());
				String balance = jsonData.get(6).toString();

				ohlc.add(new OHLCEntity(open, high, low, close, date, amount, balance, 0));
				// A volume bar is red when the candle closes at or above its open and green
				// otherwise, and its height is the volume times 100.
				if (close >= open) {
					vol.add(new ColoredStickEntity(amount * 100, 0.0, date, DemoApplication.getInstance()
							.getApplicationContext().getResources().getColor(R.color.kline_red)));
				} else {
					vol.add(new ColoredStickEntity(amount * 100, 0.0, date, DemoApplication.getInstance()
							.getApplicationContext().getResources().getColor(R.color.kline_green)));
				}
				kVol.add(vol.get(i));

			}

			hsohlc.addAll(ohlc);
			// The volume pane is drawn through this event. Because the post happens on the main
			// thread, the handler runs before the branch below.
			EventBus.getDefault().post(new KVolItemListEvent(kVol));

			// For codes with isHS set, day and week candles (periods 6 and 7) wait for BS marks,
			// which end in setkView; other periods are drawn at once.
			if (isHS && (6 == curSelection || 7 == curSelection)) {

				initBsDatas(QuotationUrl.getInstance().getBS() + "/quote/v1/bs/", curSelection);
			} else {
				setkView(hsohlc);
			}

		}

	}

	/**
	 * Rebuilds the volume pane: re-reads and reconfigures the chart, sets the bars, adds four
	 * volume averages from hsohlc, then sets the window the same way setkView does for the
	 * candles.
	 */
	public void onEventMainThread(KVolItemListEvent event) {
		initAmountChart();

		List<LineEntity<DateValueEntity>> vlines = new ArrayList<LineEntity<DateValueEntity>>();
		amountChart.setVolStickData(new ListChartData<IStickEntity>(event.getItems()));

		LineEntity<DateValueEntity> VMA5 = new LineEntity<DateValueEntity>();
		VMA5.setTitle("MA5");
		VMA5.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		// The averages come from hsohlc rather than the event's bars, so hsohlc must already hold
		// this response's candles, which the post order in parseKLineData guarantees.
		VMA5.setLineData(initVMA(5, hsohlc));
		vlines.add(VMA5);
		LineEntity<DateValueEntity> VMA10 = new LineEntity<DateValueEntity>();
		VMA10.setTitle("MA10");
		VMA10.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		VMA10.setLineData(initVMA(10, hsohlc));
		vlines.add(VMA10);
		LineEntity<DateValueEntity> VMA20 = new LineEntity<DateValueEntity>();
		VMA20.setTitle("MA20");
		VMA20.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline20));
		VMA20.setLineData(initVMA(20, hsohlc));
		vlines.add(VMA20);
		LineEntity<DateValueEntity> VMA30 = new LineEntity<DateValueEntity>();
		VMA30.setTitle("MA30");
		VMA30.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline30));
		VMA30.setLineData(initVMA(30, hsohlc));
		vlines.add(VMA30);

		if (!isAuto) {
			if (hsohlc.size() < 60) {
				// Example: 40 candles show all 40 starting at index 0, while 240 candles start at
				// 180 and keep the configured 60.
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

	/**
	 * Builds the candle chart from the given list, then runs the dependent work: indicator fetches
	 * and switch listeners, gesture detectors, time labels and the readout for the newest candle.
	 * On BS-enabled periods it runs twice for one response, once from parseNetworkResponse and
	 * once after the BS marks are parsed.
	 */
	private void setkView(List<IStickEntity> hsohlc) {
		// initkLines re-reads the view and resets its settings, including a 60-candle window,
		// before the window is set below.
		initkLines();
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		kLinesData = new ListChartData<IStickEntity>(hsohlc);
		LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
		MA5.setTitle("MA5");
		MA5.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		MA5.setLineData(initMA(5, hsohlc));
		lines.add(MA5);
		LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
		MA10.setTitle("MA10");
		MA10.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		MA10.setLineData(initMA(10, hsohlc));
		lines.add(MA10);
		LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
		MA20.setTitle("MA20");
		MA20.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline20));
		MA20.setLineData(initMA(20, hsohlc));
		lines.add(MA20);
		LineEntity<DateValueEntity> MA30 = new LineEntity<DateValueEntity>();
		MA30.setTitle("MA30");
		MA30.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline30));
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
		initMACDView();
		initListener();
		refreshTimeView();
		// The readouts start at the newest candle.
		refreshView(kLinesData.size() - 1);
		refreshMAView(hsohlc.size() - 1);
	}

	/**
	 * Collects the four MA values, the MACD values and the indicator line values at one candle
	 * index, formats each with two decimals and posts them as one KLineMAEvent. Nothing is posted
	 * when the candle chart has no lines or the index is negative.
	 */
	private void refreshMAView(int curPos) {
		if (kLines.getLinesData() != null && kLines.getLinesData().size() > 0) {
			if (curPos >= 0) {
				// If the index falls outside a line, mLine5Data to mLine30Data keep their previous
				// values.
				try {
					mLine5Data = kLines.getLinesData().get(0).getLineData().get(curPos)
							.getValue();
					mLine10Data = kLines.getLinesData().get(1).getLineData().get(curPos)
							.getValue();
					mLine20Data = kLines.getLinesData().get(2).getLineData().get(curPos)
							.getValue();
					mLine30Data = kLines.getLinesData().get(3).getLineData().get(curPos)
							.getValue();
				} catch (Exception e) {
				}
				// 设置macd的值
				double diff = 0, dea = 0, macd = 0;
				double k_data = 0, d_data = 0, j_data = 0;

				// MACD and indicator values stay 0 unless their data is loaded. With CCI or WR the
				// missing lines throw and are caught, so the remaining values stay 0.
				try {
					if (isShowMacdTouch) {
						if (macdChart.getStickData() != null || macdChart.getStickData().size() > 0) {
							diff = ((MACDEntity) (macdChart.getStickData().get(curPos))).getDiff();
							dea = ((MACDEntity) (macdChart.getStickData().get(curPos))).getDea();
							macd = ((MACDEntity) (macdChart.getStickData().get(curPos))).getMacd();
						}
					}
					if (isShowKdjTouch) {
						if (kdjChart.getLinesData() != null || kdjChart.getLinesData().size() > 0) {
							k_data = kdjChart.getLinesData().get(0).getLineData().get(curPos)
									.getValue();
							d_data = kdjChart.getLinesData().get(1).getLineData().get(curPos)
									.getValue();
							j_data = kdjChart.getLinesData().get(2).getLineData().get(curPos)
									.getValue();
						}
					}

				} catch (Exception e) {
				}

				// Array positions: 0 to 3 hold the MA values, 4 to 6 hold DIFF, DEA and MACD, and
				// 7 to 9 hold the indicator lines. The handler below reads them by these
				// positions.
				String data[] = { new DecimalFormat("0.00").format(mLine5Data),
						new DecimalFormat("0.00").format(mLine10Data), new DecimalFormat("0.00").format(mLine20Data),
						new DecimalFormat("0.00").format(mLine30Data), new DecimalFormat("0.00").format(diff),
						new DecimalFormat("0.00").format(dea), new DecimalFormat("0.00").format(macd),
						new DecimalFormat("0.00").format(k_data), new DecimalFormat("0.00").format(d_data),
						new DecimalFormat("0.00").format(j_data) };
				EventBus.getDefault().post(new KLineMAEvent(data));
			}
		}
	}

	public void onEventMainThread(KLineMAEvent event) {
		String[] mMADatas = event.getMADatas();

		mLine5.setText("5:" + mMADatas[0]);
		mLine10.setText("10:" + mMADatas[1]);
		mLine20.setText("20:" + mMADatas[2]);
		mLine30.setText("30:" + mMADatas[3]);

		macd_diff.setText("DIFF:" + mMADatas[4]);
		macd_dea.setText("DEA:" + mMADatas[5]);
		macd_data.setText("MACD:" + mMADatas[6]);
		// The indicator labels follow tecType: CCI uses one value, WR two and the others three.
		// With tecType "bs" none of these branches runs, so the labels keep their previous text.
		if ("kdj".equals(tecType)) {
			kdj_k.setText("K:" + mMADatas[7]);
			kdj_d.setText("D:" + mMADatas[8]);
			kdj_j.setText("J:" + mMADatas[9]);
		} else if ("rsi".equals(tecType)) {
			kdj_k.setText("RSI1:" + mMADatas[7]);
			kdj_d.setText("RSI2:" + mMADatas[8]);
			kdj_j.setText("RSI3:" + mMADatas[9]);
		} else if ("cci".equals(tecType)) {
			kdj_k.setText("CCI:" + mMADatas[7]);
			kdj_d.setText("");
			kdj_j.setText("");
		} else if ("wr".equals(tecType)) {
			kdj_k.setText("WR1:" + mMADatas[7]);
			kdj_d.setText("WR2:" + mMADatas[8]);
			kdj_j.setText("");
		} else if ("boll".equals(tecType)) {
			kdj_k.setText("BOLL1:" + mMADatas[7]);
			kdj_d.setText("BOLL2:" + mMADatas[8]);
			kdj_j.setText("BOLL3:" + mMADatas[9]);
		} else if ("bias".equals(tecType)) {
			kdj_k.setText("BIAS1:" + mMADatas[7]);
			kdj_d.setText("BIAS2:" + mMADatas[8]);
			kdj_j.setText("BIAS3:" + mMADatas[9]);
		}

	}

	/** 成交量图视图 */
	private void initAmountChart() {
		// Called from initChartView and from every volume rebuild, so these settings, including a
		// 60-candle window and a 20-candle minimum, are applied again each time.
		amountChart = (MASlipStickChart) findViewById(R.id.amount_chart);

		amountChart.setAxisXColor(Color.TRANSPARENT);
		amountChart.setAxisYColor(Color.TRANSPARENT);
		amountChart.setLatitudeNum(2);
		amountChart.setLongitudeNum(3);
		amountChart.setDisplayNumber(60);
		amountChart.setMinDisplayNumber(20);
		amountChart.setDisplayLatitudeTitle(true);
		amountChart.setLatitudeFontColor(getResources().getColor(R.color.navi_text));
		amountChart.setCrossLinesColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.news_divider_bg));
		amountChart.setLatitudeFontColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.normal));
		amountChart.setZoomBaseLine(GridChart.ZOOM_BASE_LINE_RIGHT);
		amountChart.setDisplayCrossXOnTouch(false);
		amountChart.setDisplayCrossYOnTouch(false);

	}

	/**
	 * Gives the charts empty data so they draw blank until the first k-line response.
	 */
	private void initEmptyData() {
		hsohlc.clear();
		ListChartData<IStickEntity> emptyData = new ListChartData<IStickEntity>(hsohlc);
		kLines.setStickData(emptyData);
		kLines.postInvalidate();

		amountChart.setVolStickData(null);
		amountChart.postInvalidate();
	}

	/**
	 * Binds and styles all four chart views. It must run before initEmptyData and before any touch
	 * or parse code.
	 */
	private void initChartView() {

		initkLines();
		initAmountChart();
		macdChart = (MACDChart) findViewById(R.id.macdchart);

		macdChart.setLatitudeFontColor(getResources().getColor(R.color.navi_text));
		macdChart.setCrossLinesColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.news_divider_bg));
		kdjChart = (SlipLineChart) findViewById(R.id.kdjchart);
		kdjChart.setLatitudeFontColor(getResources().getColor(R.color.navi_text));
		kdjChart.setCrossLinesColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.news_divider_bg));
	}

	/**
	 * Fetches MACD and the current tecType indicator for curSelection, then attaches listeners to
	 * the lower-pane switches. The switches do nothing until the first candle view has been built.
	 */
	private void initMACDView() {
		initMacdDatas(curSelection);
		initKdjDatas(QuotationUrl.getInstance().getKDJ() + "/quote/v1/" + tecType + "/", curSelection, tecType);
		switchVol.setOnClickListener(this);
		switchMacd.setOnClickListener(this);
		switchKdj.setOnClickListener(this);
		switchRsi.setOnClickListener(this);
		switchCci.setOnClickListener(this);
		switchWr.setOnClickListener(this);
		switchBoll.setOnClickListener(this);
		switchBias.setOnClickListener(this);
		switchBs.setOnClickListener(this);
	}

	/**
	 * macd
	 */
	List<IStickEntity> macdDatas;

	/**
	 * The offset parameter is sent as candle_period.
	 */
	private void initMacdDatas(int offset) {
		AnalogHttpRequestManager manager = AnalogHttpRequestManager.getInstance(this);
		String url = QuotationUrl.getInstance().getMACD();
		url = String.format(url + "/quote/v1/macd/?%s=%s&%s=%s&%s=%s&%s=%s", "get_type", "offset", "prod_code",
				mStockCode, "candle_period", offset, "data_count", "240");

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				LogUtil.i("Tag", "macd response -> " + response);
				try {
					// 解析数据
					parseMacdDatas(response.toString());
				} catch (JSONException e) {
					// A parse failure or request error clears isShowMacdTouch, so the scroll and
					// cross-line code skip the MACD pane.
					isShowMacdTouch = false;
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isShowMacdTouch = false;
				LogUtil.e("Tag", error.getMessage());
			}
		});
		manager.addRequest(stringRequest);
	}

	/**
	 * kdj
	 */
	private void initKdjDatas(String urlTag, int offset, final String type) {
		AnalogHttpRequestManager manager = AnalogHttpRequestManager.getInstance(this);
		String url = urlTag;

		// Same query as for MACD. The indicator name comes in the path through urlTag, and type
		// picks the parser.
		url = String.format(url + "?%s=%s&%s=%s&%s=%s&%s=%s", "get_type", "offset", "prod_code", mStockCode,
				"candle_period", offset, "data_count", "240");
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				LogUtil.i("Tag", "kdj response -> " + response);
				try {
					// 解析数据
					if ("kdj".equals(type)) {
						parseKdjDatas(response.toString());
					} else if ("rsi".equals(type)) {
						parseRsiDatas(response.toString());
					} else if ("cci".equals(type)) {
						parseCciDatas(response.toString());
					} else if ("wr".equals(type)) {
						parseWrDatas(response.toString());
					} else if ("boll".equals(type)) {
						parseBollDatas(response.toString());
					} else if ("bias".equals(type)) {
						parseBollDatas(response.toString());
					}
				} catch (JSONException e) {
					// Unlike the MACD fetch, a parse failure here leaves isShowKdjTouch unchanged.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isShowKdjTouch = false;
				LogUtil.e("Tag", error.getMessage());
			}
		});
		manager.addRequest(stringRequest);
	}

	/**
	 * Sends only the code and the period. The overridden parseNetworkResponse runs on a Volley
	 * worker thread, so it posts setkView to the main handler to draw plain candles at once;
	 * onResponse then marks hsohlc and draws again.
	 */
	private void initBsDatas(String urlTag, int offset) {

		AnalogHttpRequestManager manager = AnalogHttpRequestManager.getInstance(this);
		String url = String.format(urlTag + "?%s=%s&%s=%s", "prod_code", mStockCode, "candle_period", offset);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			public void onResponse(String response) {
				LogUtil.i("Tag", "bs response -> " + response);
				parseBsDatas(response.toString());

			}
		}, new Response.ErrorListener() {
			// On error the candles are still drawn, just without marks.
			public void onErrorResponse(VolleyError error) {
				// 避免服务器出错影响行情图的显示
				setkView(hsohlc);
				LogUtil.e("Tag", error.getMessage());
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setkView(hsohlc);
					}
				});
				String dataString = null;
				Response parsed = null;
				try {
					// The body is decoded as UTF-8 whatever charset the headers name.
					dataString = new String(response.data, "UTF-8");
					parsed = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					parsed = Response.error(new ParseError(e));
				}
				return parsed;
			}
		};
		manager.addRequest(request);
	}

	/**
	 * 解析macd数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseMacdDatas(String response) throws JSONException {

		// Columns: date, DIF, DEA and MACD; note that MACDEntity takes DEA before DIF.
		macdDatas = new ArrayList<IStickEntity>();
		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			Double dif = Double.valueOf(jsonData.get(1).toString());
			Double dea = Double.valueOf(jsonData.get(2).toString());
			Double macd = Double.valueOf(jsonData.get(3).toString());

			macdDatas.add(new MACDEntity(dea, dif, macd, date));
		}
		// Example: 240 rows show rows 180 to 239, while 50 rows show all 50.
		if (macdDatas.size() > 60) {
			macdChart.setDisplayFrom(macdDatas.size() - 60);
			macdChart.setDisplayNumber(60);
		} else {
			macdChart.setDisplayFrom(0);
			macdChart.setDisplayNumber(macdDatas.size());
		}
		macdChart.setLatitudeFontColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.normal));

		macdChart.setDeaLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		macdChart.setDiffLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		macdChart.setPositiveStickColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline_red));
		macdChart.setNegativeStickColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline_green));
		macdChart.setDisplayCrossXOnTouch(false);
		macdChart.setDisplayCrossYOnTouch(false);

		macdChart.setLatitudeNum(2);
		macdChart.setLongitudeNum(3);
		macdChart.setMinDisplayNumber(20);
		// The event handler sets the data and turns on MACD touch.
		EventBus.getDefault().post(new MacdEvent(macdDatas));

	}

	public void onEventMainThread(MacdEvent event) {
		ListChartData<IStickEntity> datas = new ListChartData<IStickEntity>(event.getItems());
		macdChart.setStickData(datas);
		macdChart.postInvalidate();

		// A new slip detector is built for each data set, and isShowMacdTouch is set only after it
		// exists, because onTouch calls the detector whenever the flag is true.
		slipGestureMacd = new SlipGestureDetector<>(macdChart);
		// 开启macd触摸
		isShowMacdTouch = true;

	}

	/**
	 * 解析kdj数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseKdjDatas(String response) throws JSONException {
		// Builds three lines, K, D and J, from columns 2, 3 and 4; column 1 is skipped.
		kdjDatas = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> lines1 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines2 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines3 = new LineEntity<DateValueEntity>();
		List<DateValueEntity> datas1 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas2 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas3 = new ArrayList<DateValueEntity>();

		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			float k = (float) jsonData.getDouble(2);
			float d = (float) jsonData.getDouble(3);
			float j = (float) jsonData.getDouble(4);
			// Rows with a date of 0 are left out of all lines, so the line lengths can differ from
			// the candle count.
			if (date != 0) {
				datas1.add(new DateValueEntity(k, date));
				datas2.add(new DateValueEntity(d, date));
				datas3.add(new DateValueEntity(j, date));
			}
		}
		lines1.setLineData(datas1);
		lines2.setLineData(datas2);
		lines3.setLineData(datas3);
		lines1.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		lines2.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		lines3.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline20));
		kdjDatas.add(lines1);
		kdjDatas.add(lines2);
		kdjDatas.add(lines3);

		// Above 60 points the window copies the candle chart's current count and ends at the
		// newest point. Example: 240 points with kLines showing 60 start at 180.
		if (datas1.size() > 60) {
			kdjChart.setDisplayFrom(datas1.size() - kLines.getDisplayNumber());
			kdjChart.setDisplayNumber(kLines.getDisplayNumber());
		} else {
			kdjChart.setDisplayFrom(0);
			kdjChart.setDisplayNumber(datas1.size());
		}

		kdjChart.setDisplayCrossXOnTouch(false);
		kdjChart.setDisplayCrossYOnTouch(false);
		kdjChart.setLatitudeNum(2);
		kdjChart.setLongitudeNum(3);
		kdjChart.setMinDisplayNumber(20);
		kdjChart.setLinesData(kdjDatas);
		kdjChart.postInvalidate();

		// Only this parser builds slipGestureKdj. The other indicator parsers leave the last one
		// in place, and onTouch uses it whenever isShowKdjTouch is true.
		slipGestureKdj = new SlipGestureDetector<>(kdjChart);
		// 开启kdj触摸
		isShowKdjTouch = true;

	}

	/**
	 * 解析Rsi数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseRsiDatas(String response) throws JSONException {
		// RSI rows give three lines from columns 1, 2 and 3, labelled RSI1 to RSI3.
		kdjDatas = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> lines1 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines2 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines3 = new LineEntity<DateValueEntity>();
		List<DateValueEntity> datas1 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas2 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas3 = new ArrayList<DateValueEntity>();

		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			float f = (float) jsonData.getDouble(1);
			float s = (float) jsonData.getDouble(2);
			float th = (float) jsonData.getDouble(3);
			if (date != 0) {
				datas1.add(new DateValueEntity(f, date));
				datas2.add(new DateValueEntity(s, date));
				datas3.add(new DateValueEntity(th, date));
			}
		}
		lines1.setLineData(datas1);
		lines2.setLineData(datas2);
		lines3.setLineData(datas3);
		lines1.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		lines2.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		lines3.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline20));
		kdjDatas.add(lines1);
		kdjDatas.add(lines2);
		kdjDatas.add(lines3);

		if (datas1.size() > 60) {
			kdjChart.setDisplayFrom(datas1.size() - kLines.getDisplayNumber());
			kdjChart.setDisplayNumber(kLines.getDisplayNumber());
		} else {
			kdjChart.setDisplayFrom(0);
			kdjChart.setDisplayNumber(datas1.size());
		}

		kdjChart.setDisplayCrossXOnTouch(false);
		kdjChart.setDisplayCrossYOnTouch(false);
		kdjChart.setLatitudeNum(2);
		kdjChart.setLongitudeNum(3);
		kdjChart.setMinDisplayNumber(20);
		kdjChart.setLinesData(kdjDatas);
		kdjChart.postInvalidate();

		// 开启kdj触摸
		isShowKdjTouch = true;

	}

	/**
	 * 解析cci数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseCciDatas(String response) throws JSONException {
		// CCI has one line from column 1, so the kdj_d and kdj_j labels are blanked.
		kdjDatas = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> lines1 = new LineEntity<DateValueEntity>();

		List<DateValueEntity> datas1 = new ArrayList<DateValueEntity>();

		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			float cci = (float) jsonData.getDouble(1);
			if (date != 0) {
				datas1.add(new DateValueEntity(cci, date));
			}
		}
		lines1.setLineData(datas1);
		lines1.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		kdjDatas.add(lines1);

		if (datas1.size() > 60) {
			kdjChart.setDisplayFrom(datas1.size() - kLines.getDisplayNumber());
			kdjChart.setDisplayNumber(kLines.getDisplayNumber());
		} else {
			kdjChart.setDisplayFrom(0);
			kdjChart.setDisplayNumber(datas1.size());
		}

		kdjChart.setDisplayCrossXOnTouch(false);
		kdjChart.setDisplayCrossYOnTouch(false);
		kdjChart.setLatitudeNum(2);
		kdjChart.setLongitudeNum(3);
		kdjChart.setMinDisplayNumber(20);
		kdjChart.setLinesData(kdjDatas);
		kdjChart.postInvalidate();

		// 开启kdj触摸
		isShowKdjTouch = true;

	}

	/**
	 * 解析wr数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseWrDatas(String response) throws JSONException {
		// WR has two lines, from columns 1 and 2.
		kdjDatas = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> lines1 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines2 = new LineEntity<DateValueEntity>();
		List<DateValueEntity> datas1 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas2 = new ArrayList<DateValueEntity>();

		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			float f = (float) jsonData.getDouble(1);
			float s = (float) jsonData.getDouble(2);
			if (date != 0) {
				datas1.add(new DateValueEntity(f, date));
				datas2.add(new DateValueEntity(s, date));
			}
		}
		lines1.setLineData(datas1);
		lines2.setLineData(datas2);
		lines1.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		lines2.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		kdjDatas.add(lines1);
		kdjDatas.add(lines2);

		if (datas1.size() > 60) {
			kdjChart.setDisplayFrom(datas1.size() - kLines.getDisplayNumber());
			kdjChart.setDisplayNumber(kLines.getDisplayNumber());
		} else {
			kdjChart.setDisplayFrom(0);
			kdjChart.setDisplayNumber(datas1.size());
		}

		kdjChart.setDisplayCrossXOnTouch(false);
		kdjChart.setDisplayCrossYOnTouch(false);
		kdjChart.setLatitudeNum(2);
		kdjChart.setLongitudeNum(3);
		kdjChart.setMinDisplayNumber(20);
		kdjChart.setLinesData(kdjDatas);
		kdjChart.postInvalidate();

		// 开启kdj触摸
		isShowKdjTouch = true;

	}

	/**
	 * 解析boll数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void parseBollDatas(String response) throws JSONException {
		// Three lines from columns 1, 2 and 3; this parser serves both BOLL and BIAS.
		kdjDatas = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> lines1 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines2 = new LineEntity<DateValueEntity>();
		LineEntity<DateValueEntity> lines3 = new LineEntity<DateValueEntity>();
		List<DateValueEntity> datas1 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas2 = new ArrayList<DateValueEntity>();
		List<DateValueEntity> datas3 = new ArrayList<DateValueEntity>();

		JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
		JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
		JSONArray candleArray = candleObject.getJSONArray(mStockCode);

		for (int i = 0; i < candleArray.length(); i++) {
			JSONArray jsonData = candleArray.getJSONArray(i);

			long date = Long.parseLong(jsonData.get(0).toString());
			float f = (float) jsonData.getDouble(1);
			float s = (float) jsonData.getDouble(2);
			float th = (float) jsonData.getDouble(3);
			if (date != 0) {
				datas1.add(new DateValueEntity(f, date));
				datas2.add(new DateValueEntity(s, date));
				datas3.add(new DateValueEntity(th, date));
			}
		}
		lines1.setLineData(datas1);
		lines2.setLineData(datas2);
		lines3.setLineData(datas3);
		lines1.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline5));
		lines2.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline10));
		lines3.setLineColor(DemoApplication.getInstance().getApplicationContext().getResources()
				.getColor(R.color.kline20));
		kdjDatas.add(lines1);
		kdjDatas.add(lines2);
		kdjDatas.add(lines3);

		if (datas1.size() > 60) {
			kdjChart.setDisplayFrom(datas1.size() - kLines.getDisplayNumber());
			kdjChart.setDisplayNumber(kLines.getDisplayNumber());
		} else {
			kdjChart.setDisplayFrom(0);
			kdjChart.setDisplayNumber(datas1.size());
		}

		kdjChart.setDisplayCrossXOnTouch(false);
		kdjChart.setDisplayCrossYOnTouch(false);
		kdjChart.setLatitudeNum(2);
		kdjChart.setLongitudeNum(3);
		kdjChart.setMinDisplayNumber(20);
		kdjChart.setLinesData(kdjDatas);
		kdjChart.postInvalidate();

		// 开启kdj触摸
		isShowKdjTouch = true;

	}

	/**
	 * 解析买卖点数据
	 */

	private void parseBsDatas(String response) {
		// Matches each BS row to candles by date and writes its type into the candle, then fills
		// the candles between marks with 3 or 4 according to the marks around them. Any failure is
		// ignored and the candles are still drawn.
		try {
			List<BsBean> bsDatas = new ArrayList<BsBean>();
			List<BsBean> bsData = new ArrayList<BsBean>();
			JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
			JSONObject candleObject = new JSONObject(jsonObject.toString()).getJSONObject("candle");
			// The advice text is shown before the rows are read, so it appears even if a row fails
			// to parse.
			String bsStr = candleObject.getString("advice");
			bsText.setText(bsStr);
			JSONArray candleArray = candleObject.getJSONArray(mStockCode);
			for (int i = 0; i < candleArray.length(); i++) {
				JSONArray jsonData = candleArray.getJSONArray(i);
				// Each row gives a date string and a mark type; the fill rules below act on types
				// 1 and 2.
				String buy = jsonData.get(0).toString();
				int bs = jsonData.getInt(1);
				BsBean bsBean = new BsBean(buy, bs);
				bsData.add(bsBean);
			}
			bsDatas.addAll(bsData);

			List<Integer> keyList = new ArrayList<Integer>();
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();

			for (int i = 0; i < hsohlc.size(); i++) {
				long d = hsohlc.get(i).getDate();

				// Only the first eight digits of the candle date are compared with the BS date, so
				// candles with longer date values still match by those digits.
				String dateStr = d + "";
				dateStr = dateStr.substring(0, 8);
				for (int j = 0; j < bsDatas.size(); j++) {
					if (dateStr.equals(bsDatas.get(j).getDate())) {
						hsohlc.get(i).setBs(bsDatas.get(j).getType());
						map.put(i, bsDatas.get(j).getType());

						// keyList collects candle indexes in ascending order; a candle matched by
						// two rows appears twice.
						keyList.add(i);
					}
				}

			}

			// Fill rules. Before the first mark, type 1 gives 4 and type 2 gives 3. After the last
			// mark, type 1 gives 3 and type 2 gives 4. Between a 1 and a following 2 the gap gets
			// 3, between a 2 and a following 1 it gets 4, and equal neighbours leave the gap
			// unchanged.
			if (keyList.size() > 0) {
				if (1 == map.get(keyList.get(0))) {

					for (int i = 0; i < keyList.get(0); i++) {
						hsohlc.get(i).setBs(4);
					}
				} else if (2 == map.get(keyList.get(0))) {
					for (int i = 0; i < keyList.get(0); i++) {
						hsohlc.get(i).setBs(3);
					}

				}

				if (1 == map.get(keyList.get(keyList.size() - 1))) {

					for (int i = keyList.get(keyList.size() - 1) + 1; i < hsohlc.size(); i++) {
						hsohlc.get(i).setBs(3);
					}
				} else if (2 == map.get(keyList.get(keyList.size() - 1))) {
					for (int i = keyList.get(keyList.size() - 1) + 1; i < hsohlc.size(); i++) {
						hsohlc.get(i).setBs(4);
					}

				}

				// Example with eight candles, a type-1 mark at index 2 and a type-2 mark at index
				// 5: indexes 0 and 1 get 4, indexes 3 and 4 get 3, and indexes 6 and 7 get 4.
				for (int i = 1; i < keyList.size(); i++) {
					if (1 == map.get(keyList.get(i - 1)) && 2 == map.get(keyList.get(i))) {
						for (int j = keyList.get(i - 1) + 1; j < keyList.get(i); j++) {
							hsohlc.get(j).setBs(3);
						}
					} else if (2 == map.get(keyList.get(i - 1)) && 1 == map.get(keyList.get(i))) {
						for (int j = keyList.get(i - 1) + 1; j < keyList.get(i); j++) {
							hsohlc.get(j).setBs(4);
						}

					}
				}
			}

		} catch (Exception e) {
		}

		// Always redraws, so the candles appear with or without marks.
		setkView(hsohlc);

	}

	/**
	 * MA
	 * 
	 * @param days
	 * @param list
	 * @return
	 */
	protected List<DateValueEntity> initMA(int days, List<IStickEntity> list) {
		// Simple moving average of the closes, kept with a running sum; until the first days
		// candles exist it averages what is there. Example with days 5 and closes 10, 11, 12, 13,
		// 14, 15: the values are 10, 10.5, 11, 11.5, 12, then 13 once the 10 drops out.
		List<DateValueEntity> values = null;
		float sum = 0;
		// A period below 2 returns null instead of a list.
		if (days < 2) {
			return null;
		}
		values = new ArrayList<DateValueEntity>();
		for (int i = 0; i < list.size(); ++i) {
			// Every entry must be an OHLCEntity or the cast throws.
			float close = (float) ((OHLCEntity) list.get(i)).getClose();
			float value = 0l;
			if (i < days) {
				sum += close;
				value = sum / (i + 1f);
			} else {
				sum = sum + close - (float) ((OHLCEntity) list.get(i - days)).getClose();
				value = sum / days;

			}
			values.add(new DateValueEntity(value, list.get(i).getDate()));
		}
		return values;
	}

	/**
	 * VMA
	 * 
	 * @param days
	 * @param list
	 * @return
	 */
	protected List<DateValueEntity> initVMA(int days, List<IStickEntity> list) {
		// The same running average over volume times 100, in long arithmetic. Early values are
		// truncated from a float division and later ones use integer division. Example with days 2
		// and scaled volumes 300, 400, 500: the values are 300, 350, then (700 + 500 - 300) / 2 =
		// 450.
		List<DateValueEntity> values = null;
		long sum = 0l;
		if (days < 2) {
			return null;
		}
		values = new ArrayList<DateValueEntity>();
		for (int i = 0; i < list.size(); ++i) {
			long volume = ((OHLCEntity) list.get(i)).getAmount() * 100;
			long value = 0l;
			if (i < days) {
				sum += volume;
				value = (long) (sum / (i + 1f));
			} else {
				sum = sum + volume - ((OHLCEntity) list.get(i - days)).getAmount() * 100;
				value = sum / days;

			}
			values.add(new DateValueEntity(value, list.get(i).getDate()));
		}
		return values;
	}

	/** 初始化k线图 */
	private void initkLines() {

		// setkView runs this on every rebuild, so the window is reset to 60 candles before
		// setkView positions it.
		kLines = (MASlipCandleStickChart) findViewById(R.id.klines);
		kLines.setAxisXColor(Color.TRANSPARENT);
		kLines.setLatitudeNum(4);

		kLines.setLongitudeNum(3);
		kLines.setDisplayNumber(60);
		kLines.setMinDisplayNumber(20);
		kLines.setZoomBaseLine(GridChart.ZOOM_BASE_LINE_RIGHT);
		kLines.setDisplayLatitudeTitle(true);
		kLines.setDisplayLatitude(true);
		kLines.setLatitudeFontColor(getResources().getColor(R.color.navi_text));
		kLines.setCrossLinesColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.news_divider_bg));
		kLines.setLatitudeFontColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.normal));
		kLines.setPositiveStickBorderColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_red));
		kLines.setPositiveStickFillColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_red));
		kLines.setNegativeStickBorderColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_green));
		kLines.setNegativeStickFillColor(
				DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.kline_green));
		kLines.setDisplayCrossXOnTouch(false);
		kLines.setDisplayCrossYOnTouch(false);

	}

	IGestureDetector slipGestureKLines, slipGestureVol, slipGestureMacd, slipGestureKdj;

	/** 添加监听 */
	private void initListener() {
		// New detectors wrap the candle and volume charts on each rebuild, and onTouch feeds them.
		slipGestureKLines = new SlipGestureDetector<>(kLines);
		slipGestureVol = new SlipGestureDetector<>(amountChart);

		kLines.setOnTouchListener(this);
	}

	/** 刷新时间 */
	private void refreshTimeView() {
		// Labels the first, middle and last visible candles. For curSelection above 5, the first
		// eight digits of the date become groups of four, two and two joined by dashes; otherwise
		// digits 8 to 11 become HH:mm. A short date or an empty window throws, and the labels keep
		// their text.
		try {
			if ((kLines.getStickData() != null) && (kLines.getStickData().size() > 0)) {

				long time1, time2, time3;
				String curTime1 = "", curTime2 = "", curTime3 = "";
				time1 = ((OHLCEntity) kLines.getStickData().get(kLines.getDisplayFrom())).getDate();
				time2 = (((OHLCEntity) kLines.getStickData()
						.get((kLines.getDisplayFrom() + kLines.getDisplayTo()) / 2)).getDate());
				time3 = (((OHLCEntity) kLines.getStickData().get(kLines.getDisplayTo() - 1)).getDate());
				// 日周月K时间格式
				if (curSelection > 5) {
					curTime1 = String.valueOf(time1).substring(0, 4) + "-" + String.valueOf(time1).substring(4, 6) + "-"
							+ String.valueOf(time1).substring(6, 8);
					curTime2 = String.valueOf(time2).substring(0, 4) + "-" + String.valueOf(time2).substring(4, 6) + "-"
							+ String.valueOf(time2).substring(6, 8);
					curTime3 = String.valueOf(time3).substring(0, 4) + "-" + String.valueOf(time3).substring(4, 6) + "-"
							+ String.valueOf(time3).substring(6, 8);
				}

				// 分钟K时间格式
				else {
					curTime1 = String.valueOf(time1).substring(8, 10) + ":" + String.valueOf(time1).substring(10, 12);
					curTime2 = String.valueOf(time2).substring(8, 10) + ":" + String.valueOf(time2).substring(10, 12);
					curTime3 = String.valueOf(time3).substring(8, 10) + ":" + String.valueOf(time3).substring(10, 12);
				}

				mTime1.setText(curTime1);
				mTime2.setText(curTime2);
				mTime3.setText(curTime3);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 通过位置刷新蜡烛图详情
	 * 
	 * @param curPosition
	 */

	private void refreshView(int curPosition) {
		// Fills the long-press readout for one candle, then the MA readout. An index of -1 or
		// empty data returns early; any other failure leaves the readout partly updated.
		if ((kLines.getStickData() == null) || (kLines.getStickData().size() == 0) || curPosition == -1) {
			return;
		}
		try {
			mTimeDate = ((OHLCEntity) kLines.getStickData().get(curPosition)).getDate();
			openPrice = ((OHLCEntity) kLines.getStickData().get(curPosition)).getOpen();
			closePrice = ((OHLCEntity) kLines.getStickData().get(curPosition)).getClose();
			highPrice = ((OHLCEntity) kLines.getStickData().get(curPosition)).getHigh();
			lowPrice = ((OHLCEntity) kLines.getStickData().get(curPosition)).getLow();
			amount = ((OHLCEntity) kLines.getStickData().get(curPosition)).getAmount();
			balance = ((OHLCEntity) kLines.getStickData().get(curPosition)).getBalance();

			if (curPosition > 0) {
				lastClosePrice = ((OHLCEntity) kLines.getStickData().get(curPosition - 1)).getClose();
			} else {
				lastClosePrice = openPrice;
			}
			// Change rate against the previous close: a close of 10.50 after 10.00 gives 0.05,
			// which the #.##% pattern shows as "5%".
			double curRate = (closePrice - lastClosePrice) / lastClosePrice;
			String curKlineStr[] = new String[9];
			// amo is the volume in millions and bal is the turnover in hundred-millions.
			float amo = (float) amount / 1000000;
			float bal = Float.parseFloat(balance) / 100000000;

			// Above period 5 the raw date is shown; minute candles show HH:mm when the value has
			// at least 12 digits.
			if (curSelection > 5) {
				curKlineStr[0] = String.valueOf(mTimeDate);
			} else {
				if ((mTimeDate + "").length() >= 12) {
					curKlineStr[0] = String.valueOf(mTimeDate).substring(8, 10) + ":"
							+ String.valueOf(mTimeDate).substring(10, 12);
				} else {
					curKlineStr[0] = String.valueOf(mTimeDate);
				}
			}

			curKlineStr[1] = String.valueOf(openPrice);
			curKlineStr[2] = String.valueOf(closePrice);
			curKlineStr[3] = String.valueOf(highPrice);
			curKlineStr[4] = String.valueOf(lowPrice);
			// Volume text: 500,000 gives amo 0.5 and shows "5000"; 150,000,000 gives 150 and shows
			// "150.0万"; 2,000,000 gives 2 and shows "2.00万".
			if (amo < 1) {
				curKlineStr[5] = new DecimalFormat("#").format(amo * 10000);
			} else if (amo >= 100 && amo < 1000) {
				curKlineStr[5] = new DecimalFormat("0.0").format(amo) + "万";
			} else if (amo >= 1000) {
				curKlineStr[5] = new DecimalFormat("#").format(amo) + "万";
			} else {
				curKlineStr[5] = new DecimalFormat("0.00").format(amo) + "万";
			}

			// Turnover text: 500,000 shows "50.00万", while 250,000,000 gives bal 2.5 and shows
			// "2.50亿".
			if (Float.parseFloat(balance) < 1000000) {
				curKlineStr[6] = new DecimalFormat("0.00").format(bal * 10000) + "万";
			} else if (Float.parseFloat(balance) >= 1000000 && bal < 1) {
				curKlineStr[6] = new DecimalFormat("0.0").format(bal * 1000) + "万";
			} else {

				curKlineStr[6] = new DecimalFormat("0.00").format(bal) + "亿";
			}
			curKlineStr[7] = new DecimalFormat("#.##%").format(curRate);
			curKlineStr[8] = String.valueOf(lastClosePrice);

			mVolText.setText("VOL:" + (curKlineStr[5]));

			// Open and close are compared as floats with the reference close: above is red, equal
			// is grey and below is green. The rate takes the close's colour.
			if (Float.parseFloat(curKlineStr[1]) > Float.parseFloat(curKlineStr[8])) {
				open.setTextColor(getResources().getColor(R.color.kline_red));
			} else if (Float.parseFloat(curKlineStr[1]) == Float.parseFloat(curKlineStr[8])) {
				open.setTextColor(Color.GRAY);
			} else {
				open.setTextColor(getResources().getColor(R.color.kline_green));
			}
			if (Float.parseFloat(curKlineStr[2]) > Float.parseFloat(curKlineStr[8])) {
				close.setTextColor(getResources().getColor(R.color.kline_red));
				rate.setTextColor(getResources().getColor(R.color.kline_red));
			} else if (Float.parseFloat(curKlineStr[2]) == Float.parseFloat(curKlineStr[8])) {
				close.setTextColor(Color.GRAY);
				rate.setTextColor(Color.GRAY);
			} else {
				close.setTextColor(getResources().getColor(R.color.kline_green));
				rate.setTextColor(getResources().getColor(R.color.kline_green));
			}
			// High and low are red only when they are above both the reference close and the open,
			// grey when equal to the reference, and green otherwise.
			if (Float.parseFloat(curKlineStr[3]) > Float.parseFloat(curKlineStr[8])
					&& Float.parseFloat(curKlineStr[3]) > Float.parseFloat(curKlineStr[1])) {
				high.setTextColor(getResources().getColor(R.color.kline_red));
			} else if (Float.parseFloat(curKlineStr[3]) == Float.parseFloat(curKlineStr[8])) {
				high.setTextColor(Color.GRAY);
			} else {
				high.setTextColor(getResources().getColor(R.color.kline_green));
			}
			if (Float.parseFloat(curKlineStr[4]) > Float.parseFloat(curKlineStr[8])
					&& Float.parseFloat(curKlineStr[4]) > Float.parseFloat(curKlineStr[1])) {
				low.setTextColor(getResources().getColor(R.color.kline_red));
			} else if (Float.parseFloat(curKlineStr[4]) == Float.parseFloat(curKlineStr[8])) {
				low.setTextColor(Color.GRAY);
			} else {
				low.setTextColor(getResources().getColor(R.color.kline_green));
			}

			time.setText(curKlineStr[0]);
			open.setText(curKlineStr[1]);
			close.setText(curKlineStr[2]);
			high.setText(curKlineStr[3]);
			low.setText(curKlineStr[4]);
			rate.setText(curKlineStr[7]);
			refreshMAView(curPosition);
		} catch (Exception e) {
		}

	}

	/**
	 * 重置各tab按钮状态
	 */
	private void resetBtn() {
		// Resets all five tabs to the default text colour, hides their underlines and sets the
		// minute tab text back to the generic label, which is why a chosen period's name must be
		// written after this call.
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
	 * Anchors a popup listing the five periods under the minute tab, at the tab's width. Choosing
	 * one dismisses the popup and loads that period.
	 */
	public void showDropWindow(final View v) {

		LinearLayout mpinner_popwin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
		ListView listView = (ListView) mpinner_popwin.findViewById(R.id.pinner_list);
		listView.getBackground().setAlpha(200);
		listView.setAdapter(new CommonAdapter<MinuteListBean>(this.getApplicationContext(), mMinuteListDatas,
				R.layout.minute_list_item) {

			@Override
			public void convert(com.yf.yfstock.market.adapter.ViewHolder helper, MinuteListBean item) {
				helper.setText(R.id.minute_item_tv, item.getName());
			}
		});
		popupWindow = new PopupWindow(v);
		popupWindow.setWidth(v.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景图片, 可以实现外边点击取消弹出框, 否则点击外边不消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(mpinner_popwin);
		popupWindow.showAsDropDown(v, 0, 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				popupWindow.dismiss();
				minuteText.setText(mMinuteListDatas.get(arg2).getName());
				// Positions 0 to 4 become candle_period 1 to 5, which setTabSelection(4) reads.
				curSelection = arg2 + 1;
				setTabSelection(4);
			}
		});

	}

	/**
	 * 判断手势
	 */

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Each new touch turns the cross lines off and ends long-press mode. Returning true lets
		// the detector go on to report scrolls and long presses.
		setCurType(false);
		isLongPress = false;

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is negative when the finger moves right. Each callback moves every chart four
		// steps in the same direction and, after each step, refreshes the time labels and the MA
		// readout for the last visible candle; the MACD and indicator panes move only once loaded.
		if (!isLongPress) {
			if (distanceX < 0) {
				for (int i = 0; i < 4; i++) {
					kLines.moveLeft();
					amountChart.moveLeft();
					if (isShowMacdTouch) {
						macdChart.moveLeft();
					}
					if (isShowKdjTouch) {
						kdjChart.moveLeft();
					}
					refreshTimeView();
					refreshMAView(kLines.getDisplayTo() - 1);
				}
				return true;

			} else if (distanceX > 0) {
				for (int i = 0; i < 4; i++) {
					kLines.moveRight();
					amountChart.moveRight();
					if (isShowMacdTouch) {
						macdChart.moveRight();
					}
					if (isShowKdjTouch) {
						kdjChart.moveRight();
					}
					refreshTimeView();
					refreshMAView(kLines.getDisplayTo() - 1);
				}

			}
		}

		return true;

	}

	/**
	 * Recomputes the plot edges and candle widths, then puts XPosition at the centre of the
	 * leftmost candle (moveWay 1) or the rightmost candle (moveWay 2); any other value leaves
	 * XPosition unchanged.
	 */
	public void getCurrentPositonInfo(int moveWay) {
		leftPosition = kLines.getDataQuadrant().getPaddingStartX();// 返回显示区最左边的位置
		rightPosition = kLines.getDataQuadrant().getPaddingEndX();// 返回显示区最右边的位置
		mMoveWidth = kLines.getDataQuadrant().getPaddingWidth() / kLines.getDisplayNumber();
		mStickWidth = mMoveWidth - kLines.getStickSpacing();

		if (1 == moveWay) {
			XPosition = leftPosition + mStickWidth / 2;
		} else if (2 == moveWay) {
			XPosition = rightPosition - mStickWidth / 2;
		}

	}

	@Override
	public void onLongPress(MotionEvent e) {
		// The shown event and cross lines are turned on before the position check, so a press
		// outside the plot still shows the lower readout until the finger lifts.
		EventBus.getDefault().post(new KLineViewShownEvent(true));
		setCurType(true);

		UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(),
				DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_kline_action_up));

		downX = e.getX();
		i = 1;
		// The candle pitch is the plot width divided by the visible count: 600 px and 60 candles
		// give 10 px, and a 2 px spacing leaves an 8 px candle.
		mMoveWidth = kLines.getDataQuadrant().getPaddingWidth() / kLines.getDisplayNumber();
		mStickWidth = mMoveWidth - kLines.getStickSpacing();
		rightPosition = kLines.getDataQuadrant().getPaddingEndX();
		leftPosition = kLines.getDataQuadrant().getPaddingStartX();
		// A press at or left of the left edge, or beyond the right edge, does not enter long-press
		// mode.
		if (downX > rightPosition || downX <= leftPosition) {
			isLongPress = false;
			return;
		}
		isLongPress = true;
		klineDetailLl.setVisibility(View.VISIBLE);
		trendDetailLl.setVisibility(View.GONE);
		trendTabLl.setVisibility(View.GONE);
		// X is the selected candle's centre, counted back from the right edge: a right edge of
		// 620, displayTo 60 and selected index 57 give 620 - 4 - 2 × 10 = 596.
		XPosition = rightPosition - mStickWidth / 2
				- (kLines.getDisplayTo() - kLines.getSelectedIndex() - 1) * (mMoveWidth);
		// Before the first candle view is built there is nothing to select, so only the panels are
		// switched.
		if (null == kLinesData) {
			return;
		}
		closePrice = ((OHLCEntity) kLines.getStickData().get(kLines.getSelectedIndex())).getClose();
		refreshView(kLines.getSelectedIndex());

		// Y maps the close into the plot with the maximum at the top: min 10, max 20, close 15,
		// height 200 and top 20 give (1 - 0.5) × 200 + 20 = 120.
		YPosition = (float) (((1 - (closePrice - kLines.getMinValue())
				/ (kLines.getMaxValue() - kLines.getMinValue())) * kLines.getDataQuadrant().getPaddingHeight())
				+ kLines.getDataQuadrant().getPaddingStartY());
		kLines.setTouchPoint(new PointF(XPosition, YPosition));
		// The lower panes get the same X with Y 0, so their vertical cross lines line up with the
		// candle's.
		amountChart.setTouchPoint(new PointF(XPosition, 0));
		macdChart.setTouchPoint(new PointF(XPosition, 0));
		kdjChart.setTouchPoint(new PointF(XPosition, 0));
		kLines.postInvalidate();
		amountChart.postInvalidate();
		macdChart.postInvalidate();
		kdjChart.postInvalidate();

	}

	/**
	 * 设置 蜡烛图，成交量，macd区域当前tip显示
	 * 
	 * @param isShow
	 */
	protected void setCurType(Boolean isShow) {
		// Turns cross lines on or off for the candle and volume panes, and for the MACD and
		// indicator panes according to their loaded flags; when turning on, panes that are not
		// loaded stay off.
		if (isShow) {
			kLines.setDisplayCrossXOnTouch(true);
			kLines.setDisplayCrossYOnTouch(true);
			amountChart.setDisplayCrossXOnTouch(true);
			amountChart.setDisplayCrossYOnTouch(true);
			if (isShowMacdTouch) {
				macdChart.setDisplayCrossXOnTouch(true);
				macdChart.setDisplayCrossYOnTouch(true);
			} else {
				macdChart.setDisplayCrossXOnTouch(false);
				macdChart.setDisplayCrossYOnTouch(false);
			}
			if (isShowKdjTouch) {
				kdjChart.setDisplayCrossXOnTouch(true);
				kdjChart.setDisplayCrossYOnTouch(true);
			} else {
				kdjChart.setDisplayCrossXOnTouch(false);
				kdjChart.setDisplayCrossYOnTouch(false);
			}
		} else {
			kLines.setDisplayCrossXOnTouch(false);
			kLines.setDisplayCrossYOnTouch(false);
			amountChart.setDisplayCrossXOnTouch(false);
			amountChart.setDisplayCrossYOnTouch(false);

			kLines.postInvalidate();
			amountChart.postInvalidate();
			if (isShowMacdTouch) {
				macdChart.setDisplayCrossXOnTouch(false);
				macdChart.setDisplayCrossYOnTouch(false);
				macdChart.postInvalidate();
			}
			if (isShowKdjTouch) {
				kdjChart.setDisplayCrossXOnTouch(false);
				kdjChart.setDisplayCrossYOnTouch(false);
				kdjChart.postInvalidate();
			}
		}
	}

	/**
	 * 设置 蜡烛图，成交量，macd区域Cross位置
	 * 
	 * @param isShow
	 */
	protected void setCrossLinesCurType(Boolean isShow) {
		// Turning on goes through each chart's crossLines object, while turning off uses the
		// charts' own setters.
		if (isShow) {
			kLines.getCrossLines().setDisplayCrossXOnTouch(true);
			kLines.getCrossLines().setDisplayCrossYOnTouch(true);
			amountChart.getCrossLines().setDisplayCrossXOnTouch(true);
			amountChart.getCrossLines().setDisplayCrossYOnTouch(true);
			if (isShowMacdTouch) {
				macdChart.getCrossLines().setDisplayCrossXOnTouch(true);
				macdChart.getCrossLines().setDisplayCrossYOnTouch(true);
			}
			if (isShowKdjTouch) {
				kdjChart.getCrossLines().setDisplayCrossXOnTouch(true);
				kdjChart.getCrossLines().setDisplayCrossYOnTouch(true);
			}
		} else {
			kLines.setDisplayCrossXOnTouch(false);
			kLines.setDisplayCrossYOnTouch(false);
			amountChart.setDisplayCrossXOnTouch(false);
			amountChart.setDisplayCrossYOnTouch(false);
			if (isShowMacdTouch) {
				macdChart.setDisplayCrossXOnTouch(false);
				macdChart.setDisplayCrossYOnTouch(false);

			}
			if (isShowKdjTouch) {
				kdjChart.setDisplayCrossXOnTouch(false);
				kdjChart.setDisplayCrossYOnTouch(false);
			}
		}
	}

	/**
	 * 设置 蜡烛图，成交量，macd起始
	 * 
	 * @param count
	 */
	protected void setCurDisplayFrom(int count) {
		// Moves the candle and volume windows to start at count. The MACD window is pinned to its
		// last page once its window end reaches its data size.
		kLines.setDisplayFrom(count);
		amountChart.setDisplayFrom(count);
		if (isShowMacdTouch) {
			if (macdChart.getDisplayTo() >= macdChart.getStickData().size()) {
				macdChart.setDisplayFrom(macdChart.getStickData().size() - macdChart.getDisplayNumber());
			} else {
				macdChart.setDisplayFrom(count);
			}
		}
		if (isShowKdjTouch) {
			if (macdChart.getDisplayTo() >= kdjChart.getLinesData().size()) {
				kdjChart.setDisplayFrom(kdjChart.getLinesData().size() - kdjChart.getDisplayNumber());
			} else {
				kdjChart.setDisplayFrom(count);
			}
		}

	}

	/**
	 * 设置 蜡烛图，成交量，macd显示几天
	 * 
	 * @param count
	 */
	protected void setCurDisplay(int count) {
		// Sets the visible candle count on the candle and volume panes. MACD uses its whole data
		// set when it has 60 entries or fewer, and count otherwise.
		kLines.setDisplayNumber(count);
		amountChart.setDisplayNumber(count);
		if (isShowMacdTouch) {
			if (macdDatas.size() <= 60) {
				macdChart.setDisplayNumber(macdDatas.size());
			} else {
				macdChart.setDisplayNumber(count);
			}
		}
		if (isShowKdjTouch) {
			if (kdjDatas.size() <= 60) {
				kdjChart.setDisplayNumber(kdjDatas.size());
			} else {
				kdjChart.setDisplayNumber(count);
			}
		}

	}

	/**
	 * Last MA values read by refreshMAView. They are kept between calls, so a failed lookup shows
	 * the previous numbers.
	 */
	float mLine5Data, mLine10Data, mLine20Data, mLine30Data;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event goes first to the slip detectors of the loaded panes, then through the action
		// switch, and last to mGestureDetector, whose result is returned; if the gesture detector
		// throws, the method returns false.
		boolean consumed = true;
		try {
			slipGestureKLines.onTouchEvent(event);
			slipGestureVol.onTouchEvent(event);
			if (isShowMacdTouch) {
				slipGestureMacd.onTouchEvent(event);
			}
			if (isShowKdjTouch) {
				slipGestureKdj.onTouchEvent(event);
			}
		} catch (Exception e) {
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			kLines.setVisibility(View.VISIBLE);
			if (hsohlc == null || hsohlc.equals("")) {
				return consumed;
			}
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger schedules the readouts to hide after two seconds and brings the
			// tab bar back at once.
			EventBus.getDefault().post(new KLineViewShownEvent(false));

			klineDetailLl.setVisibility(View.GONE);
			trendDetailLl.setVisibility(View.GONE);
			trendTabLl.setVisibility(View.VISIBLE);

			break;

		case MotionEvent.ACTION_MOVE:

			// Steps happen only in long-press mode and only while the finger is inside the plot
			// horizontally.
			if (event.getX() > rightPosition || event.getX() < kLines.getDataQuadrant().getPaddingStartX()
					|| !isLongPress) {
				break;
			}
			EventBus.getDefault().post(new KLineViewShownEvent(true));
			// Movement since the last step. A step needs at least one candle pitch, mMoveWidth, so
			// small movements add up until that width is reached.
			float curMoveX = event.getX() - downX;
			float currentLoc = kLines.getTouchPoint().x;

			// 前一位
			if (curMoveX < 0 && null != kLinesData) {
				// A leftward move of at least one pitch reads the candle before the selected one,
				// unless the first candle is selected. It refreshes the readout for that candle,
				// recomputes Y from its close and moves the touch point one pitch left on all four
				// panes.
				if (Math.abs(curMoveX) >= mMoveWidth && kLines.getSelectedIndex() > 0) {
					if (null == ((OHLCEntity) kLines.getStickData().get(kLines.getSelectedIndex() - 1))) {
						return false;
					}
					closePrice = ((OHLCEntity) kLines.getStickData().get(kLines.getSelectedIndex() - 1)).getClose();
					refreshView(kLines.getSelectedIndex() - 1);
					YPosition = (float) (((1 - (closePrice - kLines.getMinValue())
							/ (kLines.getMaxValue() - kLines.getMinValue()))
							* kLines.getDataQuadrant().getPaddingHeight())
							+ kLines.getDataQuadrant().getPaddingStartY());
					kLines.setTouchPoint(new PointF((currentLoc - mMoveWidth), YPosition));
					kLines.postInvalidate();
					amountChart.setTouchPoint(new PointF((currentLoc - mMoveWidth), 0));
					amountChart.postInvalidate();
					macdChart.setTouchPoint(new PointF((currentLoc - mMoveWidth), 0));
					macdChart.postInvalidate();
					kdjChart.setTouchPoint(new PointF((currentLoc - mMoveWidth), 0));
					kdjChart.postInvalidate();
					i++;
					// downX jumps to the new touch position, so the next step is measured from
					// there.
					downX = currentLoc - mMoveWidth;

				}
			} else if (curMoveX > 0 && null != kLinesData && Math.abs(curMoveX) >= mMoveWidth
					&& kLines.getSelectedIndex() < kLinesData.size() - 1) {

				// Rightward moves mirror this and stop at the last candle.
				if (null == ((OHLCEntity) kLines.getStickData().get(kLines.getSelectedIndex() + 1))) {
					return false;
				}

				closePrice = ((OHLCEntity) kLines.getStickData().get(kLines.getSelectedIndex() + 1)).getClose();
				refreshView(kLines.getSelectedIndex() + 1);
				YPosition = (float) (((1 - (closePrice - kLines.getMinValue())
						/ (kLines.getMaxValue() - kLines.getMinValue())) * kLines.getDataQuadrant().getPaddingHeight())
						+ kLines.getDataQuadrant().getPaddingStartY());
				kLines.setTouchPoint(new PointF(mMoveWidth + currentLoc, YPosition));
				kLines.postInvalidate();
				amountChart.setTouchPoint(new PointF((mMoveWidth + currentLoc), 0));
				amountChart.postInvalidate();
				macdChart.setTouchPoint(new PointF(mMoveWidth + currentLoc, 0));
				macdChart.postInvalidate();
				kdjChart.setTouchPoint(new PointF(mMoveWidth + currentLoc, 0));
				kdjChart.postInvalidate();
				i++;
				downX = mMoveWidth + currentLoc;

			}

			break;
		default:
			break;
		}

		// The gesture detector sees the event last, after the slip detectors and the step logic
		// have handled it.
		consumed = false;
		try {
			consumed = mGestureDetector.onTouchEvent(event);
		} catch (Exception e) {
		}
		return consumed;
	}

	/**
	 * refreshTrendView shows the newest trend point, while refreshShownView and refreshUnShownView
	 * swap between the trend readout and the tab bar.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.refreshTrendView) {

			TimesEntity fenshiData = timesList.get(timesList.size() - 1);
			String time = fenshiData.getTime();

			// Time strings must have at least 12 characters; characters 8 to 11 become HH:mm.
			String timeTop = time.substring(8, 10);
			String timeTail = time.substring(10, 12);
			mTrendTime.setText(timeTop + ":" + (timeTail));
			double curPx = fenshiData.getWeightedIndex();
			if (curPx >= Double.parseDouble(preClosePrice)) {
				mTrendPrice.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
				mTrendRate.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
			} else {
				mTrendPrice.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_green));
				mTrendRate.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_green));
			}
			mTrendPrice.setText(new DecimalFormat("0.00").format(curPx));
			mTrendAvePrice.setText(new DecimalFormat("0.00").format(fenshiData.getNonWeightedIndex()));
			// Change against the previous close: 10.25 against 10.00 shows "2.50%".
			double rate = (fenshiData.getWeightedIndex() - Double.parseDouble(preClosePrice))
					/ Double.parseDouble(preClosePrice);
			mTrendRate.setText(new DecimalFormat("0.00%").format(rate));
			long curVolume = fenshiData.getVolume();
			// The volume shown is the difference from the previous point: 1500 after 1200 shows
			// 300, and a single point shows its own value.
			if (timesList.size() > 1) {
				curVolume = (fenshiData.getVolume()) - (timesList.get(timesList.size() - 2)).getVolume();
			}
			mTrendVol.setText(String.valueOf(curVolume));

		} else if (event == SimpleEventBean.refreshShownView) {
			trendDetailLl.setVisibility(View.VISIBLE);
			trendTabLl.setVisibility(View.GONE);
			klineDetailLl.setVisibility(View.GONE);

		} else if (event == SimpleEventBean.refreshUnShownView) {
			trendDetailLl.setVisibility(View.GONE);
			trendTabLl.setVisibility(View.VISIBLE);
			klineDetailLl.setVisibility(View.GONE);
		}

	}

	/**
	 * Results with id 19 carry an index into timesList and get the same readout as above for that
	 * point; other ids are ignored.
	 */
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
		case 19:
			int curPosition = (Integer) result.getData();
			TimesEntity fenshiData = timesList.get(curPosition);
			String time = fenshiData.getTime();

			String timeTop = time.substring(8, 10);
			String timeTail = time.substring(10, 12);
			mTrendTime.setText(timeTop + ":" + (timeTail));
			double curPx = fenshiData.getWeightedIndex();
			fenshiData.getNonWeightedIndex();
			if (curPx >= Double.parseDouble(preClosePrice)) {
				mTrendPrice.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
				mTrendRate.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
			} else {
				mTrendPrice.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_green));
				mTrendRate.setTextColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_green));
			}
			mTrendPrice.setText(new DecimalFormat("0.00").format(curPx));
			mTrendAvePrice.setText(new DecimalFormat("0.00").format(fenshiData.getNonWeightedIndex()));
			double rate = (fenshiData.getWeightedIndex() - Double.parseDouble(preClosePrice))
					/ Double.parseDouble(preClosePrice);
			mTrendRate.setText(new DecimalFormat("0.00%").format(rate));
			long curVolume = fenshiData.getVolume();
			// The first point shows its own volume, and later points show the difference from the
			// point before.
			if (curPosition > 0) {
				curVolume = (fenshiData.getVolume()) - (timesList.get(curPosition - 1)).getVolume();
			}
			mTrendVol.setText(String.valueOf(curVolume));
			break;

		default:
			break;
		}
	}

	/**
	 * Finishes the activity; the public signature with a View parameter fits a layout onClick
	 * handler.
	 */
	public void showStockBack(View view) {
		finish();
	}
}
