/*
 * Lets the user add one stock to a locally stored combination, using a custom keyboard instead of
 * the system one. Each edit of the search text is filtered and sent as a wizard query. The reply
 * rebuilds the parallel arrays autoList and codeList and the autocomplete drop-down. Picking an
 * item sets curCode and isToNext; once a start date is also chosen, checkView requests that day's
 * k-line, and parseKLineData stores high and low and moves isToPrice to 3 (or 2 when no candle
 * exists), which unlocks the price dialog. The add button saves a StockBean through LitePal when
 * fewer than 20 rows exist and the name is not yet stored; a refreshStock event from EventBus,
 * registered in onCreate and unregistered in onDestroy, overwrites the stored row with the same
 * name.
 */
package com.yf.yfstock;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.StockBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.ChargeDialogFragment;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * <br/>功能简述:添加组合页面
 * <br/>功能详细描述:
 * <br/>注意:
 */
public class AddCombineStock extends FragmentActivity implements View.OnClickListener{

	private ImageView mClearBtn;
	private AutoCompleteTextView mSearchInput;
	private RelativeLayout searchRl;
	private RelativeLayout timeRl;
	private TextView timeText;
	private RelativeLayout priceRl;
	private TextView priceText;
	private RelativeLayout volRl;
	private TextView volText;
	private TextView resetText;
	private TextView addText;
	private int screenWidth;
	/**
	 * Moves only between these three values: resetView sets 1, and parseKLineData sets 3 when the
	 * day has a candle or 2 when the candle array is empty.
	 */
	private int isToPrice = 1; //1为正在查，2为不支持股票类型，3为正常
	String curCode = "";
	/**
	 * Becomes true only through a drop-down pick and false only in resetView; typing alone never
	 * sets it, so checkView and the price dialog both need a real pick.
	 */
	private Boolean isToNext = false;  //是否继续
	/**
	 * Starts at "0.0", so before any quote the price dialog stays blocked because
	 * Float.parseFloat("0.0") > 0 is false.
	 */
	String low = "0.0";   //低价
	String high = "0.0";  //高价
	/**
	 * The date picker rejects any date whose DateUtil.formatHoliday form is contained in this
	 * string.
	 */
	String holiday = "";  //节假日
	/**
	 * autoList and codeList are rebuilt together for each search reply, so an item's index in
	 * autoList also indexes the matching code.
	 */
	String [] autoList;  
	String [] codeList;
	KeyboardUtilXu keyboardUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_combine_stock);

		EventBus.getDefault().register(this);
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Visible frame width, used only in parseTreadData to size the drop-down width.
		screenWidth = outRect.width();

		mSearchInput = (AutoCompleteTextView) findViewById(R.id.com_search_input);
		mSearchInput.setThreshold(1); //输入一个字符就开始检索
		mClearBtn = (ImageView) findViewById(R.id.com_stock_clear);
		searchRl = (RelativeLayout) findViewById(R.id.com_search_input_rl);
		timeRl = (RelativeLayout) findViewById(R.id.add_stock_time_rl);
		timeText = (TextView) findViewById(R.id.add_stock_time);
		priceRl = (RelativeLayout) findViewById(R.id.add_stock_price_rl);
		priceText = (TextView) findViewById(R.id.add_stock_price);
		volRl = (RelativeLayout) findViewById(R.id.add_stock_vol_rl);
		volText = (TextView) findViewById(R.id.add_stock_vol);
		resetText = (TextView) findViewById(R.id.com_stock_reset);
		addText = (TextView) findViewById(R.id.com_stock_add);
		holiday = CombineUtil.getHoliday();
		keyboardUtil = new KeyboardUtilXu(this, this);
		//隐藏系统软键盘，改用自定义键盘
		PublicMethod.hideSystemSoftKeyBoard(this, mSearchInput);
		mSearchInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
						//隐藏系统自带软键盘
						PublicMethod.hideSystemSoftKeyBoard(AddCombineStock.this, mSearchInput);
						// The input type is read before the custom keyboard is shown and written
						// back afterwards, so any change made during that call is undone.
						int inputback = mSearchInput.getInputType();
						keyboardUtil.showKeyboard(mSearchInput);
	                    //恢复输入类型
	                    mSearchInput.setInputType(inputback);
				// Returning false leaves the touch to the view itself, so cursor placement and
				// focus still work.
				return false;
			}
		});
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetView();
				mSearchInput.requestFocus();
				keyboardUtil.showKeyboard(mSearchInput);

			}
		});
		
		mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input again after a pick clears the picked stock, so a new search
				// starts from empty text.
				if (isToNext && hasFocus) {
					resetView();
				}

				PublicMethod.putAwaySoftKeyboard(AddCombineStock.this, mSearchInput);
			}
		});
		
		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button when exactly one character is inserted and hides it when
				// text is removed from position 0 with nothing inserted; other edits, such as
				// pasting several characters, leave visibility as it was.
				if(start >= 0 && count == 1){
					mClearBtn.setVisibility(View.VISIBLE);
				}else if(start == 0 && count == 0){
					mClearBtn.setVisibility(View.INVISIBLE);
				}

				String str=s.toString();
				// Every change, including the setText("") in resetView, goes through here; a
				// string that filters down to empty sends no request.
				String newString = stringFilter(str); // 过滤掉不允许的字符
				filterDate(newString);
				
				if (mSearchInput.length() == 0) {
					mSearchInput.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mSearchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				isToNext = true;
				// Moving focus to the container fires the input's focus listener with hasFocus
				// false, which puts the keyboard away; because isToNext is already true, the next
				// focus on the input will reset the pick.
				searchRl.setFocusable(true);
				searchRl.setFocusableInTouchMode(true);
				searchRl.requestFocus();
				if (keyboardUtil.isShowing()) {
					//隐藏软键盘
					keyboardUtil.hideKeyboard();
				}
				// Maps the picked display text back to its code through its index; for example, if
				// autoList is ["A(111)", "B(222)"] and "B(222)" is picked, indexOf gives 1 and
				// curCode becomes codeList[1]. With duplicate texts the first match wins.
				curCode = codeList[Arrays.asList(autoList).indexOf(parent.getItemAtPosition(position))];
				checkView();
			}
		});

		timeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(AddCombineStock.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1.
						String currentTime = year + "-" + DecimalUtil.getDay((monthOfYear + 1)) + "-"+ DecimalUtil.getDay(dayOfMonth);
						// A valid date is shown and checkView runs, so the price lookup starts if
						// a stock was already picked; weekend is tested before holiday, so a date
						// that is both gets the weekend message.
						if (!DateUtil.isWeekDate(currentTime) && !holiday.contains(DateUtil.formatHoliday(currentTime))) {
							timeText.setText(currentTime);
							checkView();
						}else if (DateUtil.isWeekDate(currentTime)) {
							ToastUtils.showToast("不允许设置周末为启动日期");
						}else if (holiday.contains(DateUtil.formatHoliday(currentTime))) {
							ToastUtils.showToast("不允许设置节假日为启动日期");
						}
					}

				}, DateUtil.getDatePosToCur(DateUtil.getCurDate(), 0),
						DateUtil.getDatePosToCur(DateUtil.getCurDate(), 1) - 1,
						DateUtil.getDatePosToCur(DateUtil.getCurDate(), 2));
				datePicker.show();
			}
		});

		priceRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The price dialog opens only after a pick, a date and a completed lookup with a
				// positive high; otherwise the else chain reports the first failing condition in
				// the order stock, date, pick, lookup pending (which also retries the lookup),
				// empty candle, and non-positive high.
				if(isToNext && !TextUtils.isEmpty(mSearchInput.getText().toString())
						&& !TextUtils.isEmpty(timeText.getText().toString()) && !TextUtils.isEmpty(high)
						&& 3 == isToPrice && Float.parseFloat(high) > 0){
					ChargeDialogFragment volDialog = new ChargeDialogFragment(AddCombineStock.this, 11, low,high);
					volDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {

						@Override
						public void clickSure(String data) {
							if(!TextUtils.isEmpty(data)){
								priceText.setText(data);
							}

						}

						@Override
						public void clickCancel() {


						}
					});
					volDialog.show(getSupportFragmentManager(), "charge");
				}else if(TextUtils.isEmpty(mSearchInput.getText().toString())){
					ToastUtils.showToast("请先选择股票");
				}else if (TextUtils.isEmpty(timeText.getText().toString())) {
					ToastUtils.showToast("请先选择时间");
				}else if (!isToNext) {
					ToastUtils.showToast("请填写正确股票");
				}else if (1 == isToPrice) {
					ToastUtils.showToast("正在查询股价，请稍后");
					checkView();
				}else if (2 == isToPrice) {
					ToastUtils.showToast("不支持的股票类型");
				}else if (Float.parseFloat(high) <= 0) {
					ToastUtils.showToast("不支持的股票类型");
				}

			}
		});

		volRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChargeDialogFragment volDialog = new ChargeDialogFragment(AddCombineStock.this, "", 9);
				volDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {

					@Override
					public void clickSure(String data) {
						if(!TextUtils.isEmpty(data)){
							// The dialog value is multiplied by 100 before display, e.g. "5"
							// becomes "500股"; the "股" suffix is stripped again when saving.
							volText.setText(Integer.parseInt(data) * 100 + "股");
						}

					}

					@Override
					public void clickCancel() {


					}
				});
				volDialog.show(getSupportFragmentManager(), "charge");
			}
		});

		resetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// resetView clears only the stock input and its state, so the date, price and
				// volume fields are cleared here.
				resetView();
				timeText.setText("");
				priceText.setText("");
				volText.setText("");
			}
		});

		addText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cheackNext()) {
					// The limit of 20 counts every stored StockBean row, not only the ones added
					// on this screen.
					List<StockBean> lists = DataSupport.findAll(StockBean.class);
					if (lists.size() < 20) {
						String nameStr = mSearchInput.getText().toString();
						List<StockBean> stockList = DataSupport.select("name")
                                .where("name = ?", nameStr).find(StockBean.class);
						// Rows are matched by display name; when one exists nothing is saved here,
						// and the overwrite happens in onEventMainThread when a refreshStock event
						// arrives.
						if(stockList.size() < 1){
							StockBean sb = new StockBean();
							sb.setName(mSearchInput.getText().toString());
							sb.setTime(timeText.getText().toString());
							sb.setPrice(DecimalUtil.getValue(priceText.getText().toString()));
							sb.setVol(volText.getText().toString().replaceAll("股",""));
							sb.save();
							ToastUtils.showToast("已添加成功");
							resetView();
							timeText.setText("");
							priceText.setText("");
							volText.setText("");
						}else {
							CancelDialogFragment dialog = new CancelDialogFragment(AddCombineStock.this, 11);
							dialog.show(getSupportFragmentManager(), "");
						}
					}else {
						ToastUtils.showToast("最多添加20只股票");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Called both after a pick and after a date is set, so whichever of the two comes second sends
	 * the k-line request.
	 */
	private void checkView(){
		if(isToNext && !TextUtils.isEmpty(timeText.getText().toString())){
			initkLinesDatas();
		}
	}

	/**
	 * Setting isToPrice back to 1 blocks the price dialog until a new lookup finishes, and the
	 * empty setText also triggers the text watcher.
	 */
	private void resetView(){
		isToNext = false;
		isToPrice = 1;
		mSearchInput.setText("");
		PublicMethod.putAwaySoftKeyboard(AddCombineStock.this, mSearchInput);
	}

	/**
	 * Returns true only when all four fields have text; otherwise it toasts about the first empty
	 * one in the order name, time, price, volume.
	 */
	private Boolean cheackNext(){
		Boolean b = false;
		if (!TextUtils.isEmpty(mSearchInput.getText().toString())
				&& !TextUtils.isEmpty(timeText.getText().toString())
				&& !TextUtils.isEmpty(priceText.getText().toString())
				&& !TextUtils.isEmpty(volText.getText().toString())) {
			b = true;
		}else if (TextUtils.isEmpty(mSearchInput.getText().toString())) {
			b = false;
			ToastUtils.showToast("请输入股票名称");
		}else if (TextUtils.isEmpty(timeText.getText().toString())) {
			b = false;
			ToastUtils.showToast("请选择时间");
		}else if (TextUtils.isEmpty(priceText.getText().toString())) {
			b = false;
			ToastUtils.showToast("请输入股票价格");
		}else if (TextUtils.isEmpty(volText.getText().toString())) {
			b = false;
			ToastUtils.showToast("请输入股票数量");
		}
		return b;
	}

	public String stringFilter(String str) throws PatternSyntaxException {
		// 只允许字母数字和中文和*
		String regEx = "[^a-zA-Z0-9*|\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	private void filterDate(String str){
		if(str.contains(" ")){
			str = str.replace(" ", "");
			Log.d("SEARCH",str);
		}
		if(str.contains(">")){
			str = str.replace(">", "");
		}
		if(str.contains("<")){
			str = str.replace("<", "");
		}
		if(str.contains("%")){
			str = str.replace("%", "");
		}
		if(str.contains("^")){
			str = str.replace("^", "");
		}
		// An empty key sends no query, so the drop-down keeps its last list.
		if (!TextUtils.isEmpty(str)) {
			try {
				getAndRefreshStockList(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void getAndRefreshStockList(String searchKey) throws UnsupportedEncodingException {
		String url = String.format(QuotationUrl.getInstance().getWizard() + "/quote/v1/wizard?%s=%s", "prod_code", URLEncoder.encode(searchKey,"UTF-8"));
		HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					parseTreadData(new String(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// A failed search only asks for a token update; the search is not retried until
				// the text changes again.
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
		});
	}
	/**
	 * Both arrays are replaced together and have the same length, so indexes match. The display
	 * text is the name plus the code up to its first dot; for example, code "123.AB" with name "X"
	 * is shown as "X(123)", while codeList keeps "123.AB" for the k-line query.
	 */
	protected void parseTreadData(String json) throws JSONException {
		JSONObject dataItem = new JSONObject(json);
		JSONArray dataList = dataItem.getJSONArray("data");
		autoList = new String[dataList.length()];
		codeList = new String[dataList.length()];
		for(int i = 0; i < dataList.length(); i++){
			String prodCode = dataList.getJSONObject(i).get("prod_code").toString();
			String prodName = dataList.getJSONObject(i).get("prod_name").toString();
			autoList[i] = prodName + "(" + prodCode.split("[.]")[0] + ")";
			codeList[i] = prodCode;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddCombineStock.this, R.layout.analog_search_item_arr, R.id.analog_arr_name, autoList);
		mSearchInput.setAdapter(adapter);
		// Drop-down height in dp scaled by density: 240 for more than 5 items, 50 for exactly one,
		// otherwise 40 per item (3 items give 120, and 0 items give 0). The width is the screen
		// width minus 134 dp.
		if(autoList.length > 5){
			mSearchInput.setDropDownHeight((int)(240 * DisPlayUtils.getDisplayDensity()));
		}else if(autoList.length == 1){
			mSearchInput.setDropDownHeight((int)((50) * DisPlayUtils.getDisplayDensity()));
		}else{
			mSearchInput.setDropDownHeight((int)((autoList.length * 40) * DisPlayUtils.getDisplayDensity()));
		}
		mSearchInput.setDropDownWidth((int) (screenWidth - DisPlayUtils.getDisplayDensity() * 134));
		adapter.notifyDataSetChanged();
	}

	private void initkLinesDatas() {
		String time = DateUtil.stockFormatTime(timeText.getText().toString());

		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		// Start and end date are both the chosen day, so the reply covers at most that single day.
		String url = String.format(QuotationUrl.getInstance().getKline() + "/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", "get_type", "range",
				"prod_code", curCode, "candle_period", 6, "start_date", time,"end_date", time,  "fields", "high_px,low_px");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("Tag", "real response.toString()=" + response.toString());
				parseKLineData(response.toString());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error is only logged; isToPrice stays 1, so tapping the price row shows the
				// "querying" toast and calls checkView again.
				LogUtil.i("Tag", "response error" + error.getMessage());

			}
		});
		manager.addRequest(jsonObjectRequest);
	}

	private void parseKLineData(String response) {
		try {
			// Expects data.candle to hold an array keyed by curCode. From the first row it reads
			// element 1 as high and element 2 as low; any parse error is swallowed and leaves
			// isToPrice, high and low unchanged.
			JSONObject objects = new JSONObject(response.toString()).getJSONObject("data").getJSONObject("candle");
			JSONArray kLineArray = objects.getJSONArray(curCode);
			if (kLineArray.length() > 0) {
				JSONArray everyData = kLineArray.getJSONArray(0);
				high = DecimalUtil.getValue(everyData.get(1).toString());
				low = DecimalUtil.getValue(everyData.get(2).toString());
				isToPrice = 3;
			}else {
				isToPrice = 2;
			}
		} catch (Exception e) {
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name and returns 0 when it is not found.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/**
	 * 事件接受回调函数
	 *
	 * @param ev
	 */
	public void onEventMainThread(SimpleEventBean ev) {
		// Overwrites time, price and volume of every row whose name equals the current input text,
		// using the same value conversions as a new save.
		if(ev == SimpleEventBean.refreshStock){
			ContentValues values = new ContentValues();
			values.put("time", timeText.getText().toString());
			values.put("price", DecimalUtil.getValue(priceText.getText().toString()));
			values.put("vol", volText.getText().toString().replaceAll("股",""));
			DataSupport.updateAll(StockBean.class, values, "name = ?", mSearchInput.getText().toString());
			ToastUtils.showToast("已覆盖成功");
		}
	}


	public void showBack(View v){
		Intent intent = new Intent();
		// Always reports RESULT_OK, whether or not anything was saved.
		AddCombineStock.this.setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * If any row is already stored, it finishes at once and does not save the form. Otherwise it
	 * saves and finishes only when the form is complete and the name is new; in all other cases
	 * the screen stays open.
	 */
	public void showComplete(View v){
		List<StockBean> lists = DataSupport.findAll(StockBean.class);
		if (lists.size() > 0) {
			Intent intent = new Intent();
			AddCombineStock.this.setResult(RESULT_OK, intent);
			finish();
		}else if (cheackNext()) {

			String nameStr = this.mSearchInput.getText().toString();
			List<StockBean> stockList = DataSupport.select("name")
					.where("name = ?", nameStr).find(StockBean.class);
			if(stockList.size() < 1){
				StockBean sb = new StockBean();
				sb.setName(mSearchInput.getText().toString());
				sb.setTime(timeText.getText().toString());
				sb.setPrice(DecimalUtil.getValue(priceText.getText().toString()));
				sb.setVol(volText.getText().toString().replaceAll("股",""));
				sb.save();
				Intent intent = new Intent();
				AddCombineStock.this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so the bus stops delivering events to this
		// finished activity.
		EventBus.getDefault().unregister(this);

	}

}
