/*
 * Runs the screen for placing a simulated stock order inside one portfolio (gid), in buy mode or,
 * when type is 3, sell mode. Typed search text is filtered, sent to the quote wizard service, and
 * the matches come back through a SearchListEvent that fills the dropdown. Picking a stock calls
 * initRealDatas, whose response is posted as an AnalogListEvent. Its handler fills the five-level
 * bid/ask lists, prefills price and volume, and for type 2 or 3 also asks the server for cash or
 * holdings. Separately, initListDatas loads the holdings tab and then prices each position. The
 * order button runs showTradeDilog's checks before opening BuyDialogFragment, and an EventResult
 * with id 18 closes the screen.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.adapter.SellCommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.RealBean;
import com.yf.yfstock.bean.SellBean;
import com.yf.yfstock.bean.StorageBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.event.AnalogListEvent;
import com.yf.yfstock.event.SearchListEvent;
import com.yf.yfstock.fragment.BuyDialogFragment;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.KeyboardUtilXu;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class AnalogBuyActivity extends Activity {
	private TextView mTitleText;//标题
	private AutoCompleteTextView mSearchInput;//搜索输入框
	private ImageView mClearBtn;//清空按钮
	private TextView newPrice,newRate;
	private TextView highPrice,lowPrice;
	// Static copies of the "title" and "name" intent extras, written in onCreate and shared by
	// every instance of this activity.
	public static String title;//标题名称
	public static String selectName;//搜索名称
	// Trading mode from the "type" extra (default 1): 3 selects sell behaviour, 2 fetches
	// available cash from the server, and any other value sizes orders from the "asset" extra.
	private static int type;
	// Portfolio id from the "gid" extra (default 2), sent as the "gid" form field and used in the
	// holdings cache key.
	private static int mGid;
	private Button leftBtn;
	private EditText mPrice;//购买价格
	private EditText mVolume;//购买数量
	private LinearLayout delBtn;//减按钮
	private LinearLayout addBtn;//加按钮
	private LinearLayout focusLL;//获取焦点
	private SeekBar mSeekBar;//滑块
	private TextView mVolumeHint;//数量提示
	private TextView mVolumeTv;//数量提示文本
	private ListView mSellList;//卖盘listview
	private ListView mBuyList;//买盘listview
	// Row labels for the five ask rows, ordered from the farthest level to the nearest, and the
	// five bid rows from the nearest outward; the quote handler indexes the offer/bid arrays to
	// match this order.
	private String[] sellStrLevel = new String[]{"卖五","卖四","卖三","卖二","卖一"};
	private String[] buyStrLevel = new String[]{"买一","买二","买三","买四","买五"};
	// Backing rows for the ask and bid lists; every rebuild clears them and adds exactly five
	// rows, one per label.
	private List<SellBean> mSellDatas = new ArrayList<SellBean>();
	private List<SellBean> mBuyDatas = new ArrayList<SellBean>();
	private SellCommonAdapter<SellBean> mSellAdapter;
	private SellCommonAdapter<SellBean> mBuyAdapter;
	private int screenWidth;
	// Previous close used by both quote adapters to colour prices; it starts as "0.0" so
	// Float.parseFloat succeeds before the first quote arrives.
	private String preClosePrice = "0.0";
	// True once a stock has been chosen (intent name, dropdown pick or holdings row);
	// showTradeDilog refuses to open the order dialog while it is false.
	private Boolean isToNext = false;
	private int listHeight;
	private ListView mStorageList;//我的持仓
	private TextView mStorageText;
	private LinearLayout showLl1,showLl2;
	private LinearLayout listLl;//list_ll
	private TextView showText1,showText2;
    // Parallel arrays from parseTreadData: autoList holds "name(code)" display strings and
    // codeList the full suffixed codes at the same index.
    String[] autoList,codeList;
    List<SearchedStockEntity> list;
    public static BuyDialogFragment buyDialog;
	private int screenHeight;
	// buyCount is the volume ceiling computed by queryVol; curBuyNum is the buyable volume shown
	// in the hint after a quote.
	private int buyCount,curBuyNum;
    // Cash available for buying, from the "asset" extra (default 1000000) and replaced by the
    // server's "available" value in type 2.
    private double useAssets;
    // Sellable holding in lots; the code multiplies it by 100 wherever shares are shown, e.g. 12
    // becomes 1200.
    private int useVol;
    ArrayAdapter<String> adapter;
    // Best ask price saved for parseAssetDatas, which sizes the order only after the cash request
    // returns.
    private float curPrice;
    private List<RealBean> realData;
    List<StorageBean> mListDatas = new ArrayList<StorageBean>();
	CommonAdapter<StorageBean> mAdapter;
	// Suspension flag set from trade_status ("STOPT" or "HALT") by both quote parsers; it blocks
	// the order dialog.
	Boolean isStopt = false;
	String stockType;

    // Custom on-screen keyboard used for the search box instead of the system keyboard.
    KeyboardUtilXu keyboardUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// EventBus registration happens before initView because initView may already call
		// initRealDatas, whose response posts an AnalogListEvent to this activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_buy_layout);

		Intent intent = getIntent();
        title = intent.getStringExtra("title");
        selectName = intent.getStringExtra("name");
		mGid = intent.getIntExtra("gid", 2);
		type = intent.getIntExtra("type", 1);
		useAssets = intent.getDoubleExtra("asset", 1000000);
		EventBus.getDefault().register(this);
		
		//获取屏幕可见区域宽高
		Rect outRect = new Rect();
	    // The visible frame minus the status bar gives the usable height; it must be set before
	    // initView, which derives the list height from it.
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
	    screenHeight = outRect.height() - getStatusBarHeight();
	    screenWidth = outRect.width();

		initView();
		initListDatas();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// Page tracking always runs; the MobclickAgent session is reported only outside debug
		// mode, and onPause mirrors the same split.
		super.onResume();
		MobclickAgent.onPageStart("买入股票");
	    if (!Config.isDebugMode) {
	    	MobclickAgent.onResume(this);
	    }
	    MobileClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("买入股票");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
		// Hides the system keyboard so it does not stay up over the next screen.
		PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
	}

	/**
	 * 特殊字符过滤
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// Keeps only ASCII letters, digits, '*', '|' and CJK ideographs in U+4E00–U+9FA5, then
		// trims; for example "abc (600)" becomes "abc600".
		String regEx = "[^a-zA-Z0-9*|\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	/**
	 * 获取手机状态栏高度
	 */
	public int getStatusBarHeight() { 
        // Looks up the platform dimension resource by name; when it is not found (id 0) the height
        // falls back to 0.
        int result = 0; 
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android"); 
        if (resourceId > 0) { 
            result = getResources().getDimensionPixelSize(resourceId); 
        } 
        return result; 
    } 
	
	// Binds views, sizes the list area, wires all input listeners and builds the two empty quote
	// lists; a stock passed in the intent is loaded immediately.
	private void initView(){
		mTitleText = (TextView)findViewById(R.id.analog_title);
		newPrice = (TextView)findViewById(R.id.buy_new_price);
		newRate = (TextView)findViewById(R.id.buy_new_rate);
		highPrice = (TextView)findViewById(R.id.com_high);
		lowPrice = (TextView)findViewById(R.id.com_low);
		mSearchInput = (AutoCompleteTextView)findViewById(R.id.analog_search_input);
		mSearchInput.setThreshold(1);
		mClearBtn = (ImageView)findViewById(R.id.search_clear);
		mPrice = (EditText)findViewById(R.id.analog_price);
		mVolume = (EditText)findViewById(R.id.analog_volume);
		delBtn = (LinearLayout)findViewById(R.id.analog_vol_del);
		addBtn = (LinearLayout)findViewById(R.id.analog_vol_add);
		focusLL = (LinearLayout)findViewById(R.id.focus_ll);
		mSeekBar = (SeekBar)findViewById(R.id.analog_seek);
		mVolumeHint = (TextView)findViewById(R.id.analog_vol_hint);
		mVolumeTv = (TextView)findViewById(R.id.analog_vol_hint_tv);
		showText1 = (TextView)findViewById(R.id.com_show1);
		showText2 = (TextView)findViewById(R.id.com_show2);
		leftBtn = (Button)findViewById(R.id.analog_buy_btn);
		listLl = (LinearLayout)findViewById(R.id.com_list_ll);
		showLl1 = (LinearLayout)findViewById(R.id.com_show_ll1);
		showLl2 = (LinearLayout)findViewById(R.id.com_show_ll2);
		mSellList = (ListView)findViewById(R.id.analog_sell_list);
		mBuyList = (ListView)findViewById(R.id.analog_buy_list);
		mStorageText = (TextView)findViewById(R.id.com_storage_tv);
		mStorageList = (ListView)findViewById(R.id.com_storage_list);

		//设置listview高度
		listHeight = (int)(screenHeight - DisPlayUtils.getDisplayDensity()*400 - 6);
		ViewGroup.LayoutParams layoutParams = listLl.getLayoutParams();
		layoutParams.height = listHeight;
		listLl.setLayoutParams(layoutParams);
		//输入框显示键盘
		keyboardUtil = new KeyboardUtilXu(this, this);
		//设置输入框不唤起软键盘
		PublicMethod.hideSystemSoftKeyBoard(this, mSearchInput);
		mSearchInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is read before showKeyboard and written back after it, so the box
				// keeps its type once the custom keyboard opens; returning false lets the view
				// still handle the touch.
				PublicMethod.hideSystemSoftKeyBoard(AnalogBuyActivity.this, mSearchInput);
				int inputback = mSearchInput.getInputType();
				keyboardUtil.showKeyboard(mSearchInput);
				mSearchInput.setInputType(inputback);
				return false;
			}
		});

		mTitleText.setText(title);
		// The button label follows the mode; only type 3 shows the sell label.
		if (type != 3) {
			leftBtn.setText("买入");
		} else {
			leftBtn.setText("卖出");
		}
		//带入股票名称时直接加载行情
		if (!TextUtils.isEmpty(selectName)) {
			focusLL.setFocusable(true);
			focusLL.setFocusableInTouchMode(true);
			isToNext = true;
			mSearchInput.setText(selectName);
			String c = selectName.split("[(]|[)]")[1];
			if (c.subSequence(0, 1).equals("6")) {
				c = c+".SS";
            }else{
            	c = c+".SZ";
            }
			initRealDatas(c);
		}
		//滑动块设置
		mSeekBar.setMax(100);
		mSeekBar.setProgress(0);
		mSeekBar.setEnabled(false);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int i = seekBar.getProgress();
				mVolume.setText(""+i*100);
			}
		});
		//价格输入框事件
		mPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					queryVol();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//数量输入框事件
		mVolume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                if(!queryIsCanBuy()){
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//搜索输入框清空事件
		mClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetView();
				if (type != 3) {
					mSearchInput.requestFocus();
				}
				keyboardUtil.showKeyboard(mSearchInput);
			}
		});

		//搜索输入框事件监听
		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Refocusing the box after a stock was chosen resets the form so a new search
				// starts from empty lists.
				if(isToNext && hasFocus ){
					resetView();
				}
				PublicMethod.putAwaySoftKeyboard(AnalogBuyActivity.this, mSearchInput);

			}
		});
		
		//搜索框输入事件监听
		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears when one character is inserted and hides when an edit
				// at position 0 inserts nothing, as when the text is cleared; programmatic setText
				// calls also pass through here.
				if (start >= 0 && count == 1) {
					mClearBtn.setVisibility(View.VISIBLE);
				}else if (start == 0 &&count == 0) {
					mClearBtn.setVisibility(View.INVISIBLE);
				}
				String editable = s.toString();
				String str = stringFilter(editable);

				// Only filtered text is searched, so punctuation and spaces never reach the
				// request URL.
				filterDate(str);

				if(mSearchInput.length() == 0){
					mSearchInput.requestFocus();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//搜索结果列表点击事件监听
		mSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				isToNext = true;
				mBuyList.requestFocus();
				if(keyboardUtil.isShowing()){
					keyboardUtil.hideKeyboard();
				}
				// position indexes codeList, which parseTreadData filled in the same order as the
				// displayed autoList.
				initRealDatas(codeList[position]);
			} 
		});
		
		//初始化卖盘列表
		mSellDatas.clear();
		mBuyDatas.clear();
		for (int i = 0; i < 5; i++) {
			SellBean sellBean = new SellBean(sellStrLevel[i], null, null);
			mSellDatas.add(sellBean);
		}
		
		for (int i = 0; i < 5; i++) {
			SellBean sellBean = new SellBean(buyStrLevel[i], null, null);
			mBuyDatas.add(sellBean);
		}
    	// Prices are coloured against the previous close (below green, equal gray, above red), and
    	// volume is shown in lots by integer division by 100, e.g. "2550" → "25".
    	mSellList.setAdapter(mSellAdapter = new SellCommonAdapter<SellBean>(getApplicationContext(),mSellDatas,R.layout.com_sell_item,listHeight-8,1) {

			@Override
			public void convert(ViewHolder helper, SellBean item) {
				helper.setText(R.id.analog_sell_item_name, item.getName()+"");
				if(item.getPrice() != null && item.getVolume() != null){
					if (Float.parseFloat(item.getPrice()) < Float.parseFloat(preClosePrice)) {
						helper.setTextColor(R.id.analog_sell_item_price, ColorUtil.getColor(R.color.green));
					}else if(Float.parseFloat(item.getPrice()) == Float.parseFloat(preClosePrice)){
						helper.setTextColor(R.id.analog_sell_item_price, Color.GRAY);
					}else{
						helper.setTextColor(R.id.analog_sell_item_price, ColorUtil.getColor(R.color.red));
					}
					helper.setText(R.id.analog_sell_item_price, item.getPrice()+"");
					helper.setText(R.id.analog_sell_item_volume, Integer.parseInt(item.getVolume())/100+"");
				}
			}
			
		});
    	
    	// The bid list uses the same rendering rules as the ask list.
    	mBuyList.setAdapter(mBuyAdapter = new SellCommonAdapter<SellBean>(getApplicationContext(),mBuyDatas,R.layout.com_sell_item,listHeight-8,1) {

			@Override
			public void convert(ViewHolder helper, SellBean item) {
				helper.setText(R.id.analog_sell_item_name, item.getName()+"");
				if(item.getPrice() != null && item.getVolume() != null){
					if (Float.parseFloat(item.getPrice()) < Float.parseFloat(preClosePrice)) {
						helper.setTextColor(R.id.analog_sell_item_price, ColorUtil.getColor(R.color.green));
					}else if(Float.parseFloat(item.getPrice()) == Float.parseFloat(preClosePrice)){
						helper.setTextColor(R.id.analog_sell_item_price, Color.GRAY);
					}else{
						helper.setTextColor(R.id.analog_sell_item_price, ColorUtil.getColor(R.color.red));
					}
					helper.setText(R.id.analog_sell_item_price, item.getPrice()+"");
					helper.setText(R.id.analog_sell_item_volume, Integer.parseInt(item.getVolume())/100+"");
				}
			}
			
		});

		//点击成交
		showText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBuyList.requestFocus();
				resetShowText();
				showText1.setBackgroundResource(R.drawable.com_sell_bg);
				showText1.setTextColor(ColorUtil.getColor(R.color.white));
				showLl1.setVisibility(View.VISIBLE);
				showLl2.setVisibility(View.INVISIBLE);
			}
		});
		//点击持仓
		showText2.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				mStorageList.requestFocus();
				resetShowText();
				showText2.setBackgroundResource(R.drawable.com_sell_bg);
				showText2.setTextColor(ColorUtil.getColor(R.color.white));
				showLl1.setVisibility(View.INVISIBLE);
				showLl2.setVisibility(View.VISIBLE);
			}
		});
	}
	//重新设置showText
	private void resetShowText(){
		// Returns both tab labels to the unselected colour and a transparent background before one
		// is highlighted.
		showText1.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
		showText1.setBackgroundResource(R.color.transparent);
		
		showText2.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
		showText2.setBackgroundResource(R.color.transparent);
	}
	//初始化买卖列表
	private void resetView(){
		// Clears the chosen stock, inputs and both quote lists back to five label-only rows each.
		isToNext = false;
		mSearchInput.setText("");
		mPrice.setText("");
		// The volume box is cleared after the seek bar reset because the seek bar listener writes
		// progress*100 into the volume box.
		mSeekBar.setProgress(0);
		mVolume.setText("");
		mVolumeHint.setVisibility(View.GONE);
			
		mSellDatas.clear();
    	mBuyDatas.clear();
    	for (int i = 0; i < 5; i++) {
			SellBean sellBean = new SellBean(sellStrLevel[i], null, null);
			mSellDatas.add(sellBean);
    	}
    	for (int i = 0; i < 5; i++) {
			SellBean sellBean = new SellBean(buyStrLevel[i], null, null);
			mBuyDatas.add(sellBean);
		}
    	mSellAdapter.notifyDataSetChanged();
    	mBuyAdapter.notifyDataSetChanged();

		PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
	}
	
	// Shared click handler that dispatches on the clicked view's id; it first closes both
	// keyboards.
	public void showViewChange(View view) {
		if(keyboardUtil.isShowing()){
			keyboardUtil.hideKeyboard();
		}

		PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
		switch (view.getId()) {		
		case R.id.analog_price_del:
			// Steps the price down by 0.01 only while it is above 0.01, formatted to two decimals,
			// e.g. "10.00" → "9.99".
			if (mPrice.getText().toString()!=null && !mPrice.getText().toString().equals("") && Float.parseFloat(mPrice.getText().toString())>0.01) {
                mPrice.setText(new DecimalFormat("0.00").format(Float.parseFloat(mPrice.getText().toString())-0.01));
			}
			break;
		case R.id.analog_price_add:
			// Steps the price up by 0.01; an empty or non-positive price becomes "0.01".
			if (mPrice.getText().toString()!=null && !mPrice.getText().toString().equals("") && Float.parseFloat(mPrice.getText().toString())>0) {
                mPrice.setText(new DecimalFormat("0.00").format(Float.parseFloat(mPrice.getText().toString())+0.01));
			}else{
				mPrice.setText("0.01");
			}
			break;
		case R.id.analog_vol_del:
			// Steps the volume down by 100 only while it exceeds 100, so a stepped value does not
			// fall below 100.
			if (mVolume.getText().toString()!=null && !mVolume.getText().toString().equals("") && Integer.parseInt(mVolume.getText().toString())>100) {
				mVolume.setText(""+(Integer.parseInt(mVolume.getText().toString())-100));
			}
			break;
		case R.id.analog_vol_add:
			// Buy modes add 100 only while the volume is below buyCount, and an empty box is left
			// alone; sell mode caps at useVol*100 and turns an empty box into "0".
			if (3 != type) {
				if (!TextUtils.isEmpty((mVolume.getText().toString()))) {
					if (queryIsCanBuy()) {
	                    mVolume.setText(""+(Integer.parseInt(mVolume.getText().toString())+100));
					}else{
						ToastUtils.showToast("资金不足,已达最大购买数量");
					}
				}
			}else{
				if (!TextUtils.isEmpty((mVolume.getText().toString()))) {
					if (Integer.parseInt(mVolume.getText().toString())>=useVol*100) {
						ToastUtils.showToast("可卖数量不足");
					}else{
						mVolume.setText(""+(Integer.parseInt(mVolume.getText().toString())+100));
					}
				}else{
					mVolume.setText("0");
				}
			}
			break;
		case R.id.analog_buy_btn:
			// Suspended stocks are rejected here before the dialog checks run; showTradeDilog also
			// rejects them through isStopt.
			if ("STOPT".equals(stockType) ) {
				ToastUtils.showToast("股票已停牌，无法下单");
				return;
			}
			showTradeDilog("委托买入",type);
			break;
			//点击最多
		case R.id.com_select1:
			// Sizes the order at about a third: in buy mode floor(useAssets*0.9997/(300*price))
			// lots, e.g. 100000 at 10 → 33 lots → 3300; in sell mode useVol 30 → 3000/300*100 =
			// 1000. An empty price counts as 1.
			if (!TextUtils.isEmpty(mVolume.getText().toString())) {
				if (3 != type) {
					String pStr = mPrice.getText().toString();
					double price = 1;
					if (!TextUtils.isEmpty(pStr)) {
								price = Double.parseDouble(pStr);
					}
					mVolume.setText(""+((int)(useAssets*0.9997/(300*price)))*100);
				}else{
					mVolume.setText(""+(useVol*100)/300*100);
				}
				
			}
			break;
			//点击成本
		case R.id.com_select2:
			// Same as above with a divisor of 200, giving about half; 100000 at 10 → 49 lots →
			// 4900 shares.
			if (!TextUtils.isEmpty(mVolume.getText().toString())) {
				if (3 != type) {
					String pStr = mPrice.getText().toString();
					double price = 1;
					if (!TextUtils.isEmpty(pStr)) {
								price = Double.parseDouble(pStr);
					}
					mVolume.setText(""+((int)(useAssets*0.9997/(200*price)))*100);
				}else{
					mVolume.setText(""+(useVol*100)/200*100);
				}
			}
			break;
			//点击最大
		case R.id.com_select3:
			// Fills the full ceiling from queryVol; like the two presets, it runs only when the
			// volume box is not empty.
			if (!TextUtils.isEmpty(mVolume.getText().toString())) {
				queryVol();
				mVolume.setText(""+buyCount);
			}
			break;
		}
	}
	
	//查询可买资金
	private void queryVol(){ 
		// Buy modes compute floor(useAssets*0.9997/(100*price)) lots times 100, e.g. 1000000 at
		// 12.5 → 799 lots → 79900; a non-positive price leaves buyCount unchanged. Sell mode uses
		// useVol*100.
		if (3 != type) {
			String pStr = mPrice.getText().toString();
			double price = 1;
			if (!TextUtils.isEmpty(pStr)) {
				price = Double.parseDouble(pStr);
				
			}
			if (price>0) {
				buyCount = ((int)(useAssets*0.9997/(100*price)))*100;
				mVolumeTv.setText("可买：");
				mVolumeHint.setText(""+buyCount);
			}	
		}else{
			buyCount = useVol*100;
		}
	}
	//查询输入的购买数量是否可买
	private boolean queryIsCanBuy(){
		// True only for a non-empty volume strictly below buyCount, so the plus button stops once
		// the ceiling is reached.
		String nStr = mVolume.getText().toString();
		if (!TextUtils.isEmpty(nStr)) {
			if(Double.parseDouble(nStr)>=buyCount){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}
	}

	//查询输入数量是否正确
	private boolean queryParam(){
		// Validates the typed volume against the number currently shown in the hint; it returns
		// false when either is empty or the volume is larger.
		String nStr = mVolume.getText().toString();
		String vol = mVolumeHint.getText().toString();
		if (!TextUtils.isEmpty(vol)) {
			if (!TextUtils.isEmpty(nStr)) {
				if(Double.parseDouble(nStr)>Integer.parseInt(vol)){
					return false;
				}else{
					return true;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	private void showTradeDilog(String tradeWay,int curtype){
		// Checks run in order: stock chosen, positive price, volume present, then acceptance needs
		// no suspension, a multiple of 100, at least 100 and within the hint. Otherwise the first
		// matching message is shown; 150, for example, reaches the final generic message.
		if ((mSearchInput.getText().toString() == null || mSearchInput.getText().toString().equals("") || !isToNext )) {
			ToastUtils.showToast("请输入正确的股票代码");
		}else if ((mPrice.getText().toString() == null || mPrice.getText().toString().equals("") || !(Float.parseFloat(mPrice.getText().toString())>0))) {
			ToastUtils.showToast("请输入要交易的价格");
		}else if ((mVolume.getText().toString() == null || mVolume.getText().toString().equals("")) ) {
			ToastUtils.showToast("请输入要交易的股票数量");
		}else if (!isStopt && Integer.parseInt(mVolume.getText().toString())%100 == 0 && Integer.parseInt(mVolume.getText().toString()) >=100 && queryParam()) {
			// The search text "name(code)" splits into the name and the bare code that the dialog
			// receives.
			String [] curInput = mSearchInput.getText().toString().split("[(|)]");
			buyDialog = new BuyDialogFragment(AnalogBuyActivity.this,curInput[0],curInput[1],tradeWay,mPrice.getText().toString(),mVolume.getText().toString(),curtype,mGid);
			buyDialog.show(getFragmentManager(), "buy");
		}else if ("0".equals(mVolume.getText().toString())) {
			ToastUtils.showToast("输入参数有误");
		}else if (!queryParam()) {
			ToastUtils.showToast("数量输入错误");
		}else if (isStopt) {
			ToastUtils.showToast("股票已停牌，无法下单");
		}else {
			ToastUtils.showToast("输入参数有误");
		}
	}

	/**
	  * 请求实时数据
	  */
	private void initRealDatas(final String code){
		// Requests one stock's quote; the requested field order fixes the snapshot positions 2 to
		// 10 that parseRealDatas reads. Failures are logged and trigger a token refresh.
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String curUrl = QuotationUrl.getInstance().getReal()
				+ "/quote/v1/real?%s=%s&%s=%s";
		String url = String
				.format(curUrl, "en_prod_code", code, "fields",
						"prod_name,bid_grp,offer_grp,preclose_px,trade_status,last_px,px_change_rate,up_px,down_px");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							parseRealDatas(response.toString(),code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag", "response error" + error.getMessage(), error);
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * 解析实时行情，通知列表刷新数据
	 * 
	 * @param realDatas
	 */
	private void parseRealDatas(String realDatas,String code) throws JSONException {
		// Reads data.snapshot[code] as an array: 2 name, 3 bid group, 4 offer group, 5 previous
		// close, 6 trade status, 7 last, 8 change rate, 9 up limit and 10 down limit.
		JSONObject jsonObject = new JSONObject(realDatas.toString()).getJSONObject("data");
		JSONObject jsonObject1 = new JSONObject(jsonObject.toString()).getJSONObject("snapshot");
		JSONArray snapshot = jsonObject1.getJSONArray(code);
		realData = new ArrayList<RealBean>();
		realData.clear();
		String prodName = snapshot.get(2).toString();
		String [] bidGrp = snapshot.get(3).toString().split(",");
		String [] offerGrp = snapshot.get(4).toString().split(",");
		String preclosePx = snapshot.get(5).toString();
		stockType = snapshot.get(6).toString();
		isStopt = "STOPT".equals(stockType) || "HALT".equals(stockType);
		double price = snapshot.getDouble(7);
		double rate = snapshot.getDouble(8);
		double up = snapshot.getDouble(9);
		double down = snapshot.getDouble(10);
		// The last price is red only when strictly above the previous close; equal or lower is
		// green.
		if (price > snapshot.getDouble(5)) {
			newPrice.setTextColor(ColorUtil.getColor(R.color.red));
			newRate.setTextColor(ColorUtil.getColor(R.color.red));
		}else{
			newPrice.setTextColor(ColorUtil.getColor(R.color.green));
			newRate.setTextColor(ColorUtil.getColor(R.color.green));
		}
		RealBean real = new RealBean(prodName, bidGrp, offerGrp, preclosePx);
		realData.add(real);
		// Posting the bean hands the list refresh to onEventMainThread(AnalogListEvent) on the
		// main thread.
		EventBus.getDefault().post(new AnalogListEvent(realData));
		newPrice.setText(DecimalUtil.getValue(price));
		newRate.setText(DecimalUtil.getValue(rate)+"%");
		highPrice.setText(DecimalUtil.getValue(up));
		lowPrice.setText(DecimalUtil.getValue(down));
		// The three price labels become tap targets that copy their text into the price box; they
		// are reattached on every quote.
		newPrice.setOnClickListener(new View.OnClickListener() { // 最新价点击事件
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(newPrice.getText().toString())) {
					mPrice.setText(newPrice.getText().toString());
				}
			}
		});
		highPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(highPrice.getText().toString())) {
					mPrice.setText(highPrice.getText().toString());
				}
			}
		});
		lowPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(lowPrice.getText().toString())) {
					mPrice.setText(lowPrice.getText().toString());
				}
			}
		});
	}
	
	/**
	 * 刷新买卖盘口信息
	 * 
	 * @param event
	 */
	public void onEventMainThread(AnalogListEvent event) {
		// Rebuilds both quote lists from the comma-split groups, then prefills price and volume
		// according to the mode.
		List<RealBean> curReal = event.getItems();
		curReal.get(0).getProdName();
		String[] sellStr = curReal.get(0).getOfferGrp();
		String[] buyStr = curReal.get(0).getBidGrp();
		preClosePrice = curReal.get(0).getPreclosePx();

		//显示买卖五价格
		mSellDatas.clear();
    	mBuyDatas.clear();
		for (int i = 0; i < 5; i++) {
			// Each level takes three entries, and only the first two (price, volume) are read. The
			// ask rows read from index 12 down (i=0 → 12,13; i=4 → 0,1) so the nearest ask lands
			// last, while the bid rows read 3i and 3i+1 nearest-first.
			SellBean sellBean = new SellBean(sellStrLevel[i], sellStr[(12-i*3)], sellStr[(12-i*3 +1)]);
			mSellDatas.add(sellBean);
		}
		for (int i = 0; i < 5; i++) {
			SellBean sellBean = new SellBean(buyStrLevel[i], buyStr[0+i*3], buyStr[0+i*3 +1]);
			mBuyDatas.add(sellBean);
		}
		mSellAdapter.notifyDataSetChanged();
		mBuyAdapter.notifyDataSetChanged();
		
		//点击买盘，填充到价格框
		mBuyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				if (!TextUtils.isEmpty(mBuyDatas.get(position).getPrice())) {
					mPrice.setText(mBuyDatas.get(position).getPrice());
				}
			} 
		});
		
		//点击卖盘，填充到价格框
		mSellList.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				if (!TextUtils.isEmpty(mSellDatas.get(position).getPrice())) {
					mPrice.setText(mSellDatas.get(position).getPrice());
				}
			} 
		});
		
		//成交价格填充
		if (type != 3) {
			// Buy modes start from the best ask (offer index 0). If it is 0, the previous close is
			// used when it is positive and not 100; when the previous close is 0 or 100, the price
			// becomes "0.00" and the price box loses its touch listener.
			mPrice.setText(sellStr[0]);
			
			if (Float.parseFloat(sellStr[0]) == 0f && Float.parseFloat(preClosePrice) > 0f && 100f != Float.parseFloat(preClosePrice)) {
				mPrice.setText(""+preClosePrice);
			}else if (Float.parseFloat(sellStr[0]) == 0f && (100f == Float.parseFloat(preClosePrice) || Float.parseFloat(preClosePrice) == 0f)) {
				mPrice.setText("0.00");
				mPrice.setOnTouchListener(null);
			}
			
			// Type 1 sizes directly from useAssets: 1000000 at 10 → 999 lots, so volume is 99900,
			// the seek bar max and progress are 999, and the hint shows 99900.
			if (type != 2) {
				if (Float.parseFloat(sellStr[0])>0) {
					mVolume.setText(""+((int)(useAssets*0.9997/(Float.parseFloat(sellStr[0])*100)))*100);
					mSeekBar.setMax((int) (useAssets*0.9997/(Float.parseFloat(sellStr[0])*100)));
					mSeekBar.setProgress((int) (useAssets*0.9997/(Float.parseFloat(sellStr[0])*100)));
					mVolumeHint.setVisibility(View.VISIBLE);
					mSeekBar.setEnabled(true);
					curBuyNum = (int) (useAssets*0.9997/(Float.parseFloat(sellStr[0])*100))*100;
					mVolumeTv.setText("可买：");
					mVolumeHint.setText(""+curBuyNum);
				}else{
					curBuyNum = 0;
					mVolumeHint.setVisibility(View.VISIBLE);
					mVolume.setText("0");
					mSeekBar.setEnabled(false);
					mVolumeTv.setText("可买：");
					mVolumeHint.setText("0");
				}
			}else {
				// Type 2 saves the ask and waits for the server's cash figure, which
				// parseAssetDatas sizes the same way.
				if (Float.parseFloat(sellStr[0])>0) {
					curPrice = Float.parseFloat(sellStr[0]);
					queryAssetData();
				}else{
					curBuyNum = 0;
					mVolumeHint.setVisibility(View.VISIBLE);
					mVolume.setText("0");
					mSeekBar.setEnabled(false);
					mVolumeTv.setText("可买：");
					mVolumeHint.setText("0");
				}
			}
		
		}else if(type == 3){
			// Sell mode prefills the best bid and fetches holdings to learn the sellable volume.
			mPrice.setText(buyStr[0]);
			queryStorage();
		}	
	}
	
	/**
	 * 组合页面买入成功
	 * 
	 * @param result
	 */
	public void onEventMainThread(EventResult result) {
		// Only result id 18 is acted on: the keyboard is hidden and the screen closes; other ids
		// are ignored.
		switch (result.getId()) {
		case 18:
			PublicMethod.putAwaySoftKeyboard(this,mSearchInput);
			finish();
			break;
		}
	}
	
	/**
	 * 请求组合用户资产
	 */
	private void queryAssetData() {
		// POSTs userid, gid and token as form parameters supplied by getParams; errors are only
		// logged, so the volume fields keep their previous values.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://analog.example:30555/yfgp/zuhe/account.do");
		
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
        				LogUtil.i("Tag", "response -> " + response);
        				parseAssetDatas(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                    }
                }){
           @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
               	map.put("userid",AccountUtil.getId());
               	map.put("gid",""+mGid);
               	map.put("token", PublicMethod.getCurrentToken(AnalogBuyActivity.this));
                return map;
            }
        };
         mQueue.add(stringRequest);
	}
	
	//解析用户资产
	private void parseAssetDatas(String string) {
		// An empty body is ignored. A token-error status triggers a refresh, but parsing still
		// continues on the same body.
		if (!TextUtils.isEmpty(string)) {
			try {
				JSONObject jsb = new JSONObject(string);

				int status = jsb.getInt("status");
				if(Constants.TOKEN_ERROR == status){
					GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
				}
				JSONObject jsn = jsb.getJSONObject("data");
				mTitleText.setText(jsn.getString("gname"));
				useAssets = jsn.getDouble("available");
				
				// curPrice is positive here because queryAssetData is only reached when the best
				// ask is above 0.
				mVolume.setText(""+(int)(useAssets*0.9997/(curPrice*100))*100);
				mSeekBar.setMax((int) (useAssets*0.9997/(curPrice*100)));
				mSeekBar.setProgress((int) (useAssets*0.9997/(curPrice*100)));
				mVolumeHint.setVisibility(View.VISIBLE);
				mSeekBar.setEnabled(true);
				curBuyNum = (int) (useAssets*0.9997/(curPrice*100))*100;
				mVolumeTv.setText("可买：");
				mVolumeHint.setText(""+curBuyNum);
			} catch (Exception e) {
				LogUtil.e("Tag", "" + e.getMessage());
				curBuyNum = 0;
				mVolumeHint.setVisibility(View.VISIBLE);
				mVolume.setText("0");
				mSeekBar.setEnabled(false);
				mVolumeTv.setText("可买：");
				mVolumeHint.setText("0");
				ToastUtils.showToast("获取可用资金失败");
			}
		}
	}
	
	/**
	 * 请求用户持仓
	 */
	private void queryStorage() {
		// POSTs gid and token as form parameters; the response goes to parseJsonDatas to find the
		// sellable amount of the current stock.
		RequestQueue mQueue = VolleyUtil.getInstance();
	    String url = String.format("https://analog.example:30555/yfgp/zuhe/position.do");	
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
        				LogUtil.i("Tag", "response -> " + string);
						parseJsonDatas(string);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", error.getMessage());
                        
                    }
                }){
           @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
               	map.put("gid",""+mGid);
               	map.put("token", PublicMethod.getCurrentToken(AnalogBuyActivity.this));
                return map;
            }
        };
         mQueue.add(stringRequest);
	}
	
	//解析持仓盘口数据
	private void parseJsonDatas(String string){
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if(Constants.TOKEN_ERROR == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// An empty "data" zeroes the sell controls; the following getJSONArray then throws and
			// the catch zeroes them again.
			if (TextUtils.isEmpty((jsn.getString("data")))) {
				mSeekBar.setEnabled(false);
				delBtn.setClickable(false);
				addBtn.setClickable(false);
				mVolume.setText("0");
				mVolumeTv.setText("可卖：");
				mVolumeHint.setText("0");
				mVolumeHint.setVisibility(View.VISIBLE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				String code = js.getString("stockid");
				// Each position's stockid is compared with the code inside the parentheses of the
				// search text.
				String [] curInput = mSearchInput.getText().toString().split("[(|)]");
				if (curInput.length >= 1) {
					// On a match, useVol takes the "available" lots and the loop stops, so later
					// positions cannot overwrite it; e.g. 12 lots → volume and hint 1200 and seek
					// bar max 12. A non-matching row zeroes the controls but the search continues.
					if (code.equals(curInput[1])) {
						useVol = js.getInt("available");
						mSeekBar.setEnabled(true);
						delBtn.setClickable(true);
						addBtn.setClickable(true);
						mSeekBar.setMax(useVol);
						mSeekBar.setProgress(useVol*100);
						mVolume.setText(""+useVol*100);
						mVolumeHint.setText("可卖："+useVol*100);
						mVolumeTv.setText("可卖：");
						mVolumeHint.setText(""+useVol*100);
						break;
					}else{
						mSeekBar.setEnabled(false);
						delBtn.setClickable(false);
						addBtn.setClickable(false);
						mVolume.setText("0");
						mVolumeTv.setText("可卖：");
						mVolumeHint.setText("0");
					}
				}else{
					mSeekBar.setEnabled(false);
					delBtn.setClickable(false);
					addBtn.setClickable(false);
					mVolume.setText("0");
					mVolumeTv.setText("可卖：");
					mVolumeHint.setText("0");
					return;
				}
			}
			mVolumeHint.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			mSeekBar.setEnabled(false);
			delBtn.setClickable(false);
			addBtn.setClickable(false);
			mVolume.setText("0");
			mVolumeTv.setText("可卖：");
			mVolumeHint.setText("0");
			mVolumeHint.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 过滤数据
	 */
	private void filterDate(String str) {
		// Removes spaces and the characters > < % ^ before searching; empty text starts no
		// request.
		if (str.contains(" ")) {
			str = str.replace(" ", "");
			Log.d("SEARCH", str);
		}
		if (str.contains(">")) {
			str = str.replace(">", "");
		}
		if (str.contains("<")) {
			str = str.replace("<", "");
		}
		if (str.contains("%")) {
			str = str.replace("%", "");
		}
		if (str.contains("^")) {
			str = str.replace("^", "");
		}
		if (!TextUtils.isEmpty(str)) {
			try {
				getAndRefreshStockList(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 类比搜索股票
	 */
    private void getAndRefreshStockList(String code) throws UnsupportedEncodingException {
                // URL-encodes the query as UTF-8 and sends an asynchronous GET; success is parsed
                // by parseTreadData, and failure triggers a token refresh.
                String curUrl = QuotationUrl.getInstance().getWizard() + "/quote/v1/wizard?%s=%s";
        String url = String.format(curUrl,
                "prod_code", URLEncoder.encode(code, "UTF-8"));
        HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                 try {
                    parseTreadData(new String(responseBody));
                 } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
        });
    }

    /**
     * 解析类比搜索股票datas
     *
     * @param list
     */
    protected void parseTreadData(String json) throws JSONException {
        // Builds the display form "name(code)" with the exchange suffix dropped, e.g. "600000.SS"
        // → "name(600000)"; later splits on the parentheses rely on this form.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
        autoList = new String[jsonArray.length()];
        codeList = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            String code = jsonArray.getJSONObject(i).get("prod_code").toString();
            String name =  jsonArray.getJSONObject(i).get("prod_name").toString();
            autoList[i] = name+"("+code.split("[.]")[0] +")";
            codeList[i] = code;
        }
        // Posting the results moves the adapter update onto the main thread through
        // onEventMainThread(SearchListEvent).
        EventBus.getDefault().post(new SearchListEvent(autoList));
    }

    /**
	 * 刷新类比搜索股票
	 */
	public void onEventMainThread(SearchListEvent onEvent) {
        // Replaces the dropdown adapter and sizes the popup: more than 6 items gives 280dp,
        // exactly 1 gives 50dp, otherwise items × 40dp (4 → 160dp); the width is the screen width
        // minus 134dp.
        adapter= new ArrayAdapter<String>(this, R.layout.analog_search_item_arr,R.id.analog_arr_name, onEvent.getItems());
        mSearchInput.setAdapter(adapter);
        
        if (onEvent.getItems().length>6) {
        	mSearchInput.setDropDownHeight((int)(280*DisPlayUtils.getDisplayDensity()));
		}else if (onEvent.getItems().length == 1) {
	        mSearchInput.setDropDownHeight((int)(50*DisPlayUtils.getDisplayDensity()));
		}else{
	        mSearchInput.setDropDownHeight((int)(onEvent.getItems().length*40*DisPlayUtils.getDisplayDensity()));
		}
        mSearchInput.setDropDownWidth((int)(screenWidth - DisPlayUtils.getDisplayDensity()*134));
        adapter.notifyDataSetChanged();
	}
	
	/**
     * 初始化listview数据
     */
	private void initListDatas() {
		// Loads the holdings tab for this gid; on a network error it falls back to the response
		// cached under "chicang_data" plus the gid.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://analog.example:30555/yfgp/zuhe/position.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						parseStorageDatas(string);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("chicang_data" + mGid);
				    	if(!TextUtils.isEmpty(mResult)){
				    		parseStorageDatas(mResult);
				    	}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", ""+mGid);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseStorageDatas(String string) {
		// This local codeList hides the field of the same name and collects suffixed codes as
		// "600000.SS,000001.SZ,"; the trailing comma is cut before the quote request.
		String codeList = "";
		boolean valid = false;
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if(Constants.TOKEN_ERROR == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// An empty "data" shows the no-holdings label and marks the body valid; the
			// getJSONArray call that follows then throws into the catch.
			if (TextUtils.isEmpty((jsn.getString("data")))) {
				mStorageText.setText("暂无持仓");
				mStorageText.setVisibility(View.VISIBLE);
				CacheUtil.getInstance().putString("chicang_type", jsn.getString("data"));
				valid = true;
			}else{
				mStorageText.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			List<StorageBean> list = new ArrayList<StorageBean>();
			mListDatas.clear();
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int id = js.getInt("id");
				int combineId = js.getInt("gid");
				String combineName = js.getString("name");
				String code = js.getString("stockid");
				int ownVol = js.getInt("vol");
				int useVol = js.getInt("available");
				int freezeVol = js.getInt("frozen");
				double costPrice = js.getDouble("price");
				int curBuy = js.getInt("onway");
				list.add(new StorageBean(id, combineId, combineName, code, ownVol, useVol, freezeVol, 0, costPrice, curBuy));
				// The suffix rule matches the one in initView: a leading "6" gets ".SS", anything
				// else ".SZ".
				if (code.subSequence(0, 1).equals("6")) {
	                codeList+=code+".SS"+",";
            	}else{
            		codeList+=code+".SZ"+",";
            	}
			}
            CacheUtil.getInstance().putString("chicang_type", "1");
			mListDatas.addAll(list);
			valid = true;
		} catch (Exception e) {
			LogUtil.e("Tag", "" + e.getMessage());
			mListDatas.clear();
			codeList = "";
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		// Only bodies marked valid are cached for this gid, and they become the fallback in
		// initListDatas.
		if(valid && !TextUtils.isEmpty(string)){
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("chicang_data" + mGid, string);
    	}
		// Quotes are requested only when at least one position was parsed.
		if (!TextUtils.isEmpty(codeList)) {
			initStorageRealDatas(codeList.substring(0, codeList.length()-1));
		}
	}
	
	private void initStorageRealDatas(final String code){
			// Requests quotes for all positions at once; the field list puts last price at
			// snapshot index 3, previous close at 4 and trade status at 5.
			HttpRequestManager manager = HttpRequestManager.getInstance(this);
			String curUrl = QuotationUrl.getInstance().getReal()
					+ "/quote/v1/real?%s=%s&%s=%s";
			String url = String
					.format(curUrl, "en_prod_code", code, "fields",
							"prod_name,last_px,preclose_px,trade_status");
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							parseStorageRealDatas(response.toString(),code);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
							LogUtil.e("Tag", "response error" + error.getMessage());
						}
					});
			manager.addRequest(jsonObjectRequest);
	}

	/**
	 * 解析持仓实时行情，刷新持仓列表
	 * 
	 * @param realDatas
	 */
	private void parseStorageRealDatas(String realDatas,String code) {
		try {
			// codeStr follows the same order in which parseStorageDatas filled mListDatas, so
			// index i prices row i.
			String[] codeStr = code.split("[,]");
			JSONObject jsonObject = new JSONObject(realDatas.toString()).getJSONObject("data");
			JSONObject jsonObject1 = new JSONObject(jsonObject.toString()).getJSONObject("snapshot");
			for (int i = 0; i < codeStr.length; i++) {
				JSONArray snapshot = jsonObject1.optJSONArray(codeStr[i]);
				if (snapshot == null) {
					LogUtil.e("Tag", "no snapshot for " + codeStr[i]);
					continue;
				}
				// Uses the last price, falling back to the previous close when it is not positive
				// or the stock is suspended.
				double price = snapshot.getDouble(3);
				if (price <= 0) {
					price = snapshot.getDouble(4);
				}
				if ("STOPT".equals(snapshot.getString(5)) || "HALT".equals(snapshot.getString(5))) {
					price = snapshot.getDouble(4);
				}
				// The stock currently in the search box also refreshes isStopt from this quote.
				if (mSearchInput.getText().toString().contains("(" + codeStr[i].split("[.]")[0] + ")")) {
					isStopt = "STOPT".equals(snapshot.getString(5)) || "HALT".equals(snapshot.getString(5));
				}
				mListDatas.get(i).setCurPrice(price);
			}
		} catch (Exception e) {
			LogUtil.e("Tag", "" + e.getMessage());
		}
		// The adapter is rebuilt even after a parse failure, so the list shows whatever rows and
		// prices were set.
		mStorageList.setAdapter(mAdapter = new CommonAdapter<StorageBean>(YFApplication.getInstance(), mListDatas,R.layout.com_storage_item) {

			@Override
			public void convert(ViewHolder helper, StorageBean item) {
				helper.setText(R.id.com_item_tv1, item.getName());
				helper.setText(R.id.com_item_tv4, ""+item.getUseVolume()*100);
				helper.setText(R.id.com_item_tv2, new DecimalFormat("0.00").format(item.getCostPrice()));
				// Profit is (current − cost) × lots × 100 and rate is (current − cost) / cost;
				// cost 10, current 11 and 5 lots give 500 and 10.00%, coloured red.
				double totalProfit = (item.getCurPrice()-item.getCostPrice())*item.getOwnVolume()*100;
				double rate = (item.getCurPrice()-item.getCostPrice())/item.getCostPrice();
				if (totalProfit < 0) {
					helper.setTextColor(R.id.com_item_tv2, ColorUtil.getColor(R.color.green));
					helper.setTextColor(R.id.com_item_tv3, ColorUtil.getColor(R.color.green));
				}else if(totalProfit == 0){
					helper.setTextColor(R.id.com_item_tv2, ColorUtil.getColor(R.color.charge_grey));
					helper.setTextColor(R.id.com_item_tv3, ColorUtil.getColor(R.color.charge_grey));
				}else{
					helper.setTextColor(R.id.com_item_tv2, ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.com_item_tv3, ColorUtil.getColor(R.color.red));
				}
				// Without a current price the rate is forced to a gray "0.00%", overriding the
				// colour chosen above.
				if (item.getCurPrice()<=0) {  //无现价时涨跌幅显示灰色0.00%
					helper.setText(R.id.com_item_tv3, "0.00%");
					helper.setTextColor(R.id.com_item_tv3, ColorUtil.getColor(R.color.charge_grey));
				}else{
					helper.setText(R.id.com_item_tv3, new DecimalFormat("0.00%").format(rate));
				}
				helper.setOnStockClick(R.id.com_item_tv1,AnalogBuyActivity.this, mListDatas.get(mAdapter.getPosition()).getCode());
			}

		});
		
		mStorageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rapid repeat taps are ignored. Sell mode loads the tapped holding as the stock
				// to sell; the other modes open StockActivity with the suffixed code.
				if(!CommonUtil.isFastDoubleClick()){
					if (3 == type) {
						leftBtn.setText("卖出");
						mVolumeTv.setText("可卖：");
						isToNext = true;
						String nameStr = mListDatas.get(position).getName()+"("+mListDatas.get(position).getCode()+")";
						mSearchInput.setText(nameStr);
						String c = nameStr.split("[(]|[)]")[1];
						if (c.subSequence(0, 1).equals("6")) {
							c = c+".SS";
		                }else{
		                	c = c+".SZ";
		                }
						mBuyList.requestFocus();
						initRealDatas(c);
					}else{
						String code;
						if (mListDatas.get(position).getCode().subSequence(0, 1).equals("6")) {
							code = mListDatas.get(position).getCode()+".SS";
			            }else{
			            	code = mListDatas.get(position).getCode()+".SZ";
			            }
						StockActivity.actionStart(AnalogBuyActivity.this,code,1);
					}
				}
			} 
		});

	}

	
	/**
	 * 返回按钮点击
	 * 
	 * @param view
	 */
	public void showBack(View view) {
		// Hides the system keyboard, then takes the same path as the hardware back key.
		PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
		onBackPressed();
	}

	/**
	 * 按下物理返回键
	 */
	@Override
	public void onBackPressed() {
		// The first back press only closes the custom keyboard; a press with it closed releases it
		// and leaves the screen.
		if(keyboardUtil.isShowing()){
			keyboardUtil.hideKeyboard();
		}else{
			keyboardUtil.destoryKeyboard();
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the custom keyboard and unregisters from EventBus so posted events stop
		// reaching this activity.
		keyboardUtil.destoryKeyboard();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
