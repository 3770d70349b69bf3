/*
 * Shows the user's saved stocks as a list with live quotes. GetFromDB reads the saved stocks and
 * their codes from OptionalDB off the main thread and fills the adapter. It then starts a runnable
 * that requests quotes for the stored codes every 5 seconds, and the parsed rows reach the adapter
 * through the handler as GET_SUCCE or GET_FAIL messages. Polling stops on pause, hide and destroy,
 * and restarts after a reload triggered by resume, unhiding or a RefreshOptionalStock event. Each
 * row's horizontal scroll view is registered in mHScrollViews, so scrolling one row moves the
 * header and every other row to the same offset.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yf.yfstock.EditStockActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OptionalCHScrollView;
import com.yf.yfstock.R;
import com.yf.yfstock.SearchStockActivity;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.event.RefreshOptionalStock;
import com.yf.yfstock.friends.OptionalStockSync;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.optional.dto.OptionalStock;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.OptionalDB;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选股页：从数据库读取自选股，并轮询行情进行显示
 * 
 */
@SuppressLint("NewApi")
public class MainTab01 extends Fragment implements View.OnClickListener {
	private View v;
	private TextView edit;
	private static final String TAG = "MainTab01";
	/**
	 * Static, so it is shared by every instance of this fragment; onCreateView replaces it with a
	 * new adapter over mDatas each time the view is built.
	 */
	public static OptionalAdapter mAdapter;
	private List<OptionalStock> mDatas = new ArrayList<OptionalStock>();
	private ImageView add, search, refresh;
	private OptionalDB db;
	OptionalStock optionalstock = null;
	/** 行情自选股列表 */
	private ListView mListView;
	private Animation operatingAnim;
	private LinearInterpolator lin;
	/**绿色*/
	final int GREEN = 0x0;
	/**红色*/
	final int RED = 0x1;
	final int NEW_STOCK = 0x12;
	final int GET_FAIL = 0x36;
	final int GET_SUCCE = 0x45;
	/**
	 * Saved by onCreateContextMenu for onContextItemSelected to use when the selected item carries
	 * no menu info of its own.
	 */
	private AdapterView.AdapterContextMenuInfo selectedMenuInfo = null;
	/** 是否第一次进入页面*/
	public boolean firstTime = true;
	/** 下拉刷新的模块**/
	private SwipeRefreshLayout swipLayout;

	/** 
	* 声明滚动对象
	*/
	protected List<OptionalCHScrollView> mHScrollViews = new ArrayList<OptionalCHScrollView>();
	// 创建 Runnable：每5秒轮询一次行情
	private Runnable runnable = new Runnable() {
		// Reads the stockCodes field on every run, so a reload or a deletion changes what the next
		// poll asks for. It re-posts itself, and only removeCallbacks in onPause, onHiddenChanged,
		// onDestroy, setState or GetFromDB ends the chain.
		public void run() {
			getData(stockCodes);
			MainTab01.this.handler.postDelayed(MainTab01.this.runnable, 5000);
		}
	};
	// 创建 Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A success replaces the adapter's whole list with the freshly parsed one, in
			// stockCodes order. Both outcomes end any pull-to-refresh spinner.
			if (msg.what == GET_SUCCE) {

				mAdapter.update((List<OptionalStock>) msg.obj);
				swipLayout.setRefreshing(false);
			}
			
			if (msg.what == GET_FAIL) {
				swipLayout.setRefreshing(false);
			}
		}
	};
	/** 存储需要查询的股票代码*/
	private List<String> stockCodes;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The id it builds is returned but not stored here.
		getMyUUID();
		v = inflater.inflate(R.layout.stock_optional_market, container, false);
		EventBus.getDefault().register(this);
		mListView = (ListView) v.findViewById(R.id.center_tab_list);
		add = (ImageView) v.findViewById(R.id.add);
		// The adapter must exist before GetFromDB runs, because onPostExecute calls
		// mAdapter.update. onPostExecute runs on the main thread after this method returns, so
		// initView has already set swipLayout by then.
		db = new OptionalDB(getActivity());
		mListView.setAdapter(mAdapter = new OptionalAdapter(mDatas));
		registerForContextMenu(mListView);
		new GetFromDB(getActivity()).execute();
		initView();
		return v;
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so events are only delivered while the
		// view exists.
		EventBus.getDefault().unregister(this);
	}
	

	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			// Stops the poll while the tab is hidden. Showing the tab reloads from the database,
			// and that load restarts the poll.
			handler.removeCallbacks(runnable);
			firstTime=false;
		} else {

			new GetFromDB(getActivity()).execute();

		}
		super.onHiddenChanged(hidden);
	}
	public void onPause() {
		firstTime=false;
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, android.view.View v,
			android.view.ContextMenu.ContextMenuInfo menuInfo) {

		getActivity().getMenuInflater().inflate(R.menu.optional_list, menu);
		selectedMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onResume() {
		// A hidden tab does not reload; unhiding does it instead.
		if (!isHidden()) {
			new GetFromDB(getActivity()).execute();
		}
		super.onResume();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = null;
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (menuInfo == null) {
			menuInfo = selectedMenuInfo;
		}
		// The position indexes the adapter's current list, which the next poll may replace with a
		// new list in the same order.
		int index = menuInfo.position;
		OptionalStock stock = mAdapter.getItem(index);
		switch (item.getItemId()) {
		case R.id.delete_stock:
			// Removes the stock in three places: the shown list, the database, and the codes the
			// next poll requests. Without the last step, the next poll would still ask for the
			// deleted code.
			mAdapter.reMove(stock);
			db.deleteStock(stock.getStockCode());
			// 删除MainTab01对应的需要查询的股票代码
			stockCodes.remove(stock.getStockCode());
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	private void initView() {
		edit = (TextView) v.findViewById(R.id.edit);
		edit.setOnClickListener(this);
		search = (ImageView) v.findViewById(R.id.search);
		search.setOnClickListener(this);
		this.add.setOnClickListener(this);
		v.findViewById(R.id.sync).setOnClickListener(this);
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);
		lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		swipLayout = (SwipeRefreshLayout) v.findViewById(R.id.asset_swipe);
		swipLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 2 seconds before fetching; the spinner keeps turning until the handler
				// receives GET_SUCCE or GET_FAIL, or until getData finds no codes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData(stockCodes);
					}
				}, 2000);
			}
		});
		
		//item_scroll_title是listview头部
		OptionalCHScrollView headerScroll = (OptionalCHScrollView) v
		.findViewById(R.id.item_scroll_title);
		// The header takes part in scroll syncing like any row, so it is the first entry in
		// mHScrollViews.
		headerScroll.setFragment(this);
		mHScrollViews.add(headerScroll);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	public void onEventMainThread(RefreshOptionalStock optionalStock) {
		int refreshStatus = optionalStock.getRefreshStatus();
		// Only status 0 triggers a reload; other values are ignored here.
		if (refreshStatus == 0) {
			new GetFromDB(getActivity()).execute();
		}
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param stockCodes
	 *            需要查询的股票代码
	 */
	private void getData(final List<String> stockCodes) {
		
		
		
		// With no codes, no request is sent and only the spinner is stopped.
		String str = convertListToString(stockCodes);
		
		if (str == null) {
			
			swipLayout.setRefreshing(false);
		
		}else {
			HttpRequestManager manager = HttpRequestManager.getInstance(getActivity());
			// The fields list fixes the array positions that parseJson reads, so the two must
			// change together.
			String url = String.format("https://open.hs.net/quote/v1/real?%s=%s&%s=%s",
					"en_prod_code", str,
					"fields",
					"prod_name,last_px,px_change,px_change_rate,preclose_px,business_amount,business_balance,high_px,low_px,amplitude,turnover_ratio,vol_ratio,pe_rate,dyn_pb_rate");
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						public void onResponse(JSONObject response) {
							
								try {
									// Parses against the same list object that built the URL. If a
									// stock is deleted before the response arrives, it is skipped
									// because the list no longer holds it.
									List<OptionalStock> temp = parseJson(response.toString(), stockCodes);
									Message msg = Message.obtain();
									msg.obj=temp;
									msg.what = GET_SUCCE;
									handler.sendMessage(msg);
								} catch (JSONException | NumberFormatException e) {
									e.printStackTrace();
						            handler.sendEmptyMessage(GET_FAIL);
									
								}
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(GET_FAIL);
						}
					});

			manager.addRequest(jsonObjectRequest);
		}
		
	}
	
	/**
	 * Joins the codes with commas in list order, for example ["A", "B", "C"] becomes "A,B,C". A
	 * null or empty list returns null, which tells getData to skip the request.
	 */
	private String convertListToString(List<String> stockCodes){
		if(stockCodes==null||stockCodes.isEmpty()){
		
			return null;
		}
		StringBuffer head = new StringBuffer();
		head.append(stockCodes.get(0));
		for (int i = 1; i < stockCodes.size(); i++) {
			head.append("," + stockCodes.get(i));

		}

		

		return head.toString();
		
		
	}
	
	/**
	 * Expects data.snapshot to hold one array per requested code. A missing code makes
	 * getJSONArray throw, and a price that is no number makes convert throw, so the whole batch
	 * ends in GET_FAIL. Each index is the field's position
	 * in the URL's fields list plus 2: prod_name is 2 and dyn_pb_rate is 15. Changing the fields
	 * list shifts every index.
	 */
	private List<OptionalStock> parseJson(String real, List<String> stockCodes) throws JSONException{
		List<OptionalStock> list=new ArrayList<OptionalStock>();
		JSONObject jsonObject = new JSONObject(real).getJSONObject("data").getJSONObject("snapshot");
		for(String code:stockCodes){
			JSONArray array =jsonObject.getJSONArray(code);
			OptionalStock stock = new OptionalStock();
			
			stock.setStockName(array.getString(2));
			stock.setNowPrice(convert(array.getString(3)));
			stock.setRatio(convert(array.getString(5)) + "%");
			stock.setRatioNumb(array.getString(4));
			stock.setStockCode(code);

			stock.setPreClose(array.getString(6));
			stock.setAmmount(array.getString(7));
			stock.setBalance(array.getString(8));
			stock.setHigh(array.getString(9));
			stock.setLow(array.getString(10));
			stock.setAmplitude(array.getString(11));
			stock.setTurnover(array.getString(12));
			stock.setVol(array.getString(13));
			stock.setPe_rate(array.getString(14));
			stock.setPb_rate(array.getString(15));
			list.add(stock);
		}
		return list;
	}
	
	/**
	 * 将字符串进行千分位和两位小数的格式化
	 * 
	 * @param str
	 *            需要格式化的字符串
	 * @return 格式化后的字符串
	 */
	public static String convert(String str) {
		// Null or empty input is returned unchanged. A string that is not a number throws
		// NumberFormatException, which onResponse catches.
		if (!TextUtils.isEmpty(str)) {
			// Adds thousands separators and rounds to two decimals, for example "1234.5" becomes
			// "1,234.50" and "-0.5" becomes "-0.50".
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			Double d = new Double(str);
			return decimalFormat.format(d);
		}
		return str;
	}

	class OptionalAdapter extends BaseAdapter {
		


		private List<OptionalStock> mDatas;

		public OptionalAdapter(List<OptionalStock> datas) {
			mDatas = datas;
		}

		public int getCount() {

			// getItem and getCount both accept a null list, but update and reMove assume a
			// non-null list.
			return mDatas != null ? mDatas.size() : 0;
		}

		public OptionalStock getItem(int position) {

			return mDatas != null ? mDatas.get(position) : null;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final OptionalStock item = getItem(position);
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered. Its scroll view is
			// registered just then, so mHScrollViews grows with the number of row views created,
			// not with the number of stocks.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.stock_optional_listview_item, null);
				
				// 添加HScrollView对象，使其参与水平滑动同步
				MainTab01.this.addHViews((OptionalCHScrollView)convertView.findViewById(R.id.item_scroll));

				holder.mScroll = (LinearLayout)convertView.findViewById(R.id.ll_scroll);
				holder.stockName = (TextView) convertView
						.findViewById(R.id.tv_child_stock_name);
				holder.stockCode = (TextView) convertView
						.findViewById(R.id.tv_child_stock_code);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_child_last_px);
				holder.ratio = (TextView) convertView
						.findViewById(R.id.tv_child_px_change_rate);
				holder.close = (TextView) convertView
						.findViewById(R.id.tv_child_preclose_px);
				holder.Ammount = (TextView) convertView
						.findViewById(R.id.tv_child_business_amount);
				holder.Balance = (TextView) convertView
						.findViewById(R.id.tv_child_business_balance);
				holder.high = (TextView) convertView
						.findViewById(R.id.tv_child_high_px);
				holder.low = (TextView) convertView
						.findViewById(R.id.tv_child_low_px);
				holder.Amplitude = (TextView) convertView
						.findViewById(R.id.tv_child_amplitude);
				holder.turnOver = (TextView) convertView
						.findViewById(R.id.tv_child_turnover_ratio);
				holder.Vol = (TextView) convertView
						.findViewById(R.id.tv_child_vol_ratio);
				holder.peRate = (TextView) convertView
						.findViewById(R.id.tv_child_pe_rate);
				holder.pbRate = (TextView) convertView
						.findViewById(R.id.tv_child_dyn_pb_rate);
				
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			if(item!=null){
				holder.stockName.setText(item.getStockName());
				// Drops the last three characters of the code, for example a nine-character code
				// shows its first six.
				holder.stockCode.setText(item.getStockCode().subSequence(0,
						item.getStockCode().length() - 3));
				setText(holder.price, item.getNowPrice());
				// The colour follows the sign of the formatted change rate: "-1.23%" is green,
				// "0.00%" is gray, and "2.50%" is red and shown as "+2.50%". An empty rate shows
				// "---" in gray.
				if(TextUtils.isEmpty(item.getRatio())){
					holder.ratio.setTextColor(getResources().getColor(R.color.gray));
					holder.price.setTextColor(getResources().getColor(R.color.gray));
					holder.ratio.setText("---");
				}else if(item.getRatio().compareTo("0.00%")==0){
					holder.ratio.setTextColor(getResources().getColor(R.color.gray));
					holder.ratio.setText("0.00%");
				}else if (item.getRatio().startsWith("-")) {
					holder.ratio.setText(item.getRatio());
					holder.ratio.setTextColor(getResources().getColor(R.color.green));
					holder.price.setTextColor(getResources().getColor(R.color.green));
				} else {
					holder.ratio.setTextColor(getResources().getColor(R.color.red));
					holder.price.setTextColor(getResources().getColor(R.color.red));
					holder.ratio.setText("+" + item.getRatio());
				}
				setText(holder.close, item.getPreClose());
				if (item.getAmmount() == null) {
					holder.Ammount.setText("---");
				} else {
					// Whole-number volume is shown in units of 亿 (100,000,000) when above that,
					// otherwise in units of 万 (10,000). Integer division truncates, so 250,000,000
					// shows "2亿", 56,789 shows "5万", and exactly 100,000,000 shows "10000万".
					long ammount = Long.parseLong(item.getAmmount());
					if (ammount > 100000000l) {
						ammount = ammount / 100000000l;
						holder.Ammount.setText(new StringBuilder(String
								.valueOf(ammount)).append("亿").toString());
					} else {
						ammount = ammount / 10000l;
						holder.Ammount.setText(new StringBuilder(String
								.valueOf(ammount)).append("万").toString());
					}
				}
				if (item.getBalance() == null) {
					holder.Balance.setText("---");
				} else {
					// Turnover follows the same unit rule as volume.
					long balance = Long.parseLong(item.getBalance());
					if (balance > 100000000l) {
						balance = balance / 100000000l;
						holder.Balance.setText(new StringBuilder(String
								.valueOf(balance)).append("亿").toString());
					} else {
						balance = balance / 10000l;
						holder.Balance.setText(new StringBuilder(String
								.valueOf(balance)).append("万").toString());
					}
				}
				setText(holder.high, item.getHigh());
				setText(holder.low, item.getLow());
				setText(holder.Amplitude, item.getAmplitude());
				setText(holder.Vol, item.getVol());
				setText(holder.peRate, item.getPe_rate());
				setText(holder.pbRate, item.getPb_rate());
				setText(holder.turnOver, item.getTurnover());
			}
			// Tapping the row or its scrolling part opens the stock page with the code and mode 1.
			// The fast-double-click guard keeps a double tap from opening the page twice.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						StockActivity.actionStart(getActivity(), item
								.getStockCode(), 1);
					}

				}
			});
			((ViewHolder) convertView.getTag()).mScroll.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (!CommonUtil.isFastDoubleClick()) {
						StockActivity.actionStart(getActivity(), item
								.getStockCode(), 1);
					}
					
				}
			});

			return convertView;
		}

		private void setText(TextView v, String str) {
			if (str == null) {
				v.setText("---");
			} else {
				v.setText(str);
			}
		}

		public void update(List<OptionalStock> datas) {
			// Replaces the list reference rather than copying it, so later removals change the
			// list passed in.
			mDatas = datas;
			notifyDataSetChanged();
		}

		public void reMove(OptionalStock sotck) {
			mDatas.remove(sotck);
			notifyDataSetChanged();
		}

		public List<OptionalStock> getList() {

			return mDatas;
		}

		class ViewHolder {
			LinearLayout mScroll;
			TextView stockName;
			TextView stockCode;
			TextView price;
			TextView ratio;
			TextView close;
			TextView Ammount;
			TextView Balance;
			TextView high;
			TextView low;
			TextView Amplitude;
			TextView turnOver;
			TextView Vol;
			TextView peRate;
			TextView pbRate;
		}
	}

	

	//获取手机唯一的标识符
	private String getMyUUID() {
		final TelephonyManager tm = (TelephonyManager) getActivity()
				.getBaseContext().getSystemService(
						android.content.Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null" rather than throwing. Reading
		// the device id needs the phone-state permission.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(getActivity()
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits come from the hash of the Android id. The low 64 bits put the device-id
		// hash in the upper half and OR the SIM serial hash into it.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.search:
			startActivity(new Intent(getActivity(), SearchStockActivity.class));
			break;
		case R.id.edit:
			// 设置编辑股票列表
			Intent i = new Intent(getActivity(), EditStockActivity.class);
			// The cast requires a Serializable list. The adapter here is only given ArrayList
			// instances, from the field initialiser, GetFromDB or parseJson.
			i.putExtra("StockList", (Serializable) mAdapter.getList());
			startActivity(i);
			break;
		case R.id.add:
			UMUtil.onEvent(getActivity(), YFApplication.getInstance().getApplicationContext().getString(R.string.zx_tianjia));
			startActivity(new Intent(getActivity(), SearchStockActivity.class));
			break;
		case R.id.sync:
			// 同步自选股（对话框模式2）：获取云端、覆盖云端或合并；未登录时去登录
			if (AccountUtil.getLastUserLogoutStaus()) {
				LoginRegistActivity.actionStart(getActivity());
			} else {
				new OptionalStockSync(getActivity()).setDialogMode(2).selectSyncStockMode();
			}
			break;
			
		default:
			break;
		}
	}

	
	
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moves every registered view except mTouchView to the new offset (l, t). This keeps the
		// view being touched from receiving its own scroll back. mTouchView is not assigned within
		// this class.
		for (OptionalCHScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}

	/** 
	 * 当前触摸的view
	 */
	public HorizontalScrollView mTouchView;
	
	/**
	 * 添加滑动的HScrollView
	 * @param hScrollView
	 */
	public void addHViews(final OptionalCHScrollView hScrollView) {
		// A newly created row copies the horizontal offset of the most recently registered view.
		// The scroll is posted to the list so it runs after the row is laid out.
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();

			OptionalCHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollX = scrollView.getScrollX();

			// 新加入的Item同步到上一个ScrollView的水平位置
			if (scrollX != 0) {

				mListView.post(new Runnable() {
					public void run() {
						
						hScrollView.scrollTo(scrollX, 0);// 滑动到最后位置
					}
				});
			}
		}
		hScrollView.setFragment(this);
		mHScrollViews.add(hScrollView);
	}
	
	/**
	 * 设置后台是否可以执行轮询
	 * @param state
	 */
	public void setState(boolean state){
		if(handler==null||runnable==null){
			return;
		}
		// Turning polling on always removes any pending run first, so at most one chain of
		// runnables is queued.
		if (!state) {
			handler.removeCallbacks(runnable);
			LogUtil.d(TAG, "remove runnable");
		}else{
			handler.removeCallbacks(runnable); // one poll, even if a load already started it
			handler.post(runnable);
			LogUtil.d(TAG, "post runnable");
		}
	}
	
	/**
	 * 从数据库中获取自选股相关信息
	 *
	 */
	private class GetFromDB extends AsyncTask<Void, Void, ArrayList<OptionalStock>>{
		WeakReference<Context> weakReference;
		public GetFromDB(Context context) {
			weakReference = new WeakReference<Context>(context);
		}
		
		@Override
		protected ArrayList<OptionalStock> doInBackground(Void... arg0) {
			// Runs on a background thread and reassigns the shared stockCodes field there; the
			// poll and delete code read that field on the main thread.
			ArrayList<OptionalStock> list = (ArrayList<OptionalStock>) db.getStocksList();
			stockCodes = db.getStocks();
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<OptionalStock> result) {
			// Only the Context is checked here; the fragment's own views and fields are used
			// without further checks.
			if(weakReference.get()!=null){//Activity没被销毁
				mDatas = result;
				// 显示添加入口
				if (result.size() == 0) {
					
						// The add entry is shown only when there are no saved stocks.
						add.setVisibility(View.VISIBLE);
					
				} else {
					add.setVisibility(View.INVISIBLE);
				}
				
				
				mAdapter.update(mDatas);
				super.onPostExecute(result);

				// An immediate fetch follows every load. onResume, unhiding and refresh events
				// each start the poll this way; a running poll is replaced, not doubled, and a load that
				// ends while the tab is paused or hidden leaves it to onResume or unhiding.
				handler.removeCallbacks(runnable);
				if (isResumed() && !isHidden()) {
					handler.post(runnable);
				}
				
			}
		}
		
	}
	
}
