/*
 * Shows the trade records of one combination. A SimpleEventBean tab event or a swipe-down posts a
 * request, and the response is parsed into RecodeBean rows bound through a CommonAdapter. Each
 * row's layout depends on the record's state and action. A full parse caches the raw response per
 * combination, and a failed request re-parses that cache, so the list can still fill without a
 * server answer. The "recode_type" flag decides whether the progress bar shows on the next tab
 * event, and a row tap opens the stock page for its code.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.RecodeBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组合交易记录
 * 
 */
@SuppressLint("ValidFragment")
public class Tab4Fragment4 extends Fragment {
	private View v;
	private ProgressBar mProgressBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView mTextView;
	private ListView mListView;
	/**
	 * Sent as "gid" and used in the cache key. It is restored from saved state when the fragment
	 * is rebuilt.
	 */
	private int mCombineId;

	public Tab4Fragment4() {

	}
	
	/**
	 * The system rebuilds fragments with the no-arg constructor, which is why the id also goes
	 * through onSaveInstanceState.
	 */
	public Tab4Fragment4(int combineId) {
		mCombineId = combineId;
	}

	/**
	 * Registration lasts until the unregister in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCombineId = savedInstanceState.getInt("gid");
		}
		EventBus.getDefault().register(this);
	}

	/**
	 * The combination id is saved, so a fragment rebuilt through the no-arg constructor gets it back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("gid", mCombineId);
	}

	/**
	 * initView must come first, since initListener sets a listener on the swipe layout it finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tab4_fragment2, container, false);
		initView();
		initListener();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("组合记录");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合记录");
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.storage_swipe);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mTextView = (TextView) v.findViewById(R.id.storage_tv);
		// Hidden at start; only a parse of an empty "data" string shows the empty message.
		mTextView.setVisibility(View.GONE);
		mListView = (ListView) v.findViewById(R.id.storage_list);
		mProgressBar = (ProgressBar) v.findViewById(R.id.storage_pro);
	}

	/**
	 * 根据缓存状态显示或隐藏进度条，并延迟加载列表数据
	 * 
	 * @param event
	 */
	public void onEventMainThread(SimpleEventBean event) {
		mTextView.setVisibility(View.GONE);
		// Once a parse has stored "1" here, the progress bar is skipped. While the flag is empty,
		// as on first open, the bar shows until a response or an error hides it.
		String mResult = CacheUtil.getInstance().getString("recode_type");
		if (!TextUtils.isEmpty(mResult)) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// Only AnalogTab4 loads data, 800 ms later on the main thread. Other events just reset the
		// two views.
		if (event == SimpleEventBean.AnalogTab4) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					initListDatas();
				}
			}, 800);
		}
	}

	private void initListDatas() {
		final RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-server.example:30555/yfgp/zuhe/records.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing runs before the progress bar is hidden, so the bar stays up
						// while the rows are built.
						LogUtil.i("Tag", "tab4 response -> " + response);
						swipeRefreshLayout.setRefreshing(false);
						parseJsonDatas(response);
						// 隐藏掉progressbar
						mProgressBar.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						LogUtil.e("Tag", error.getMessage());
						swipeRefreshLayout.setRefreshing(false);
						// 当服务端无返回结果时取出本地存储的缓存数据
						String mResult = CacheUtil
								.getInstance(DemoApplication.applicationContext).getString(
										"recode_data" + mCombineId);
						if (!TextUtils.isEmpty(mResult)) {
							parseJsonDatas(mResult);
						}
						mProgressBar.setVisibility(View.GONE);
					}
				}) {
			// Only the combination id and the token, read at send time, go in the POST form.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", mCombineId + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 解析json数据，赋予adapter
	 * 
	 * @param string
	 */
	private void parseJsonDatas(final String string) {
		final List<RecodeBean> list = new ArrayList<RecodeBean>();
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			// Status 7 requests a new token, but the rows in this response are still parsed and
			// shown.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONArray jsa = null;
			// An empty "data" string shows the empty message and stores the empty flag.
			// getJSONArray then throws into the empty catch, so an empty list is bound and neither
			// "1" nor the cache is written.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				mTextView.setText("暂无交易记录");
				mTextView.setVisibility(View.VISIBLE);
				CacheUtil.getInstance().putString("recode_type", jsn.getString("data"));
			} else {
				mTextView.setVisibility(View.GONE);
			}
			jsa = jsn.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int recodeId = js.getInt("rid");
				int gid = js.getInt("gid");
				String code = js.getString("stockid");
				double orderPrice = js.getDouble("orderprice");
				double volPrice = js.getDouble("traderice");
				double charge = js.getDouble("charge");
				double tax = js.getDouble("stamp_tax");
				int vol = js.getInt("vol");
				int tradeType = js.getInt("action");
				// This per-record status is separate from the top-level status read above; it
				// picks the row layout below.
				int state = js.getInt("status");
				String orderTime = js.getString("inserttime");
				String volTime = js.getString("tradetime");
				String name = js.getString("name");
				list.add(new RecodeBean(recodeId, gid, name, code, orderPrice, volPrice,
						vol, tradeType, state, orderTime, volTime, charge, tax));
			}
			// Reached only when all rows have parsed, so a response that fails mid-parse is not
			// cached for the fallback.
			CacheUtil.getInstance().putString("recode_type", "1");
			// 缓存返回的数据，请求失败时使用
			if (!TextUtils.isEmpty(string)) {
				CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
						.putString("recode_data" + mCombineId, string);
			}
		} catch (Exception e) {
		}
		// A new adapter is built per parse, and rows keep the order of the "data" array.
		mListView.setAdapter(new CommonAdapter<RecodeBean>(YFApplication.getInstance(),
				list, R.layout.recode_item) {
			@Override
			public void convert(ViewHolder helper, RecodeBean item) {
				helper.setText(R.id.recode_name, item.getStockName());
				helper.setText(R.id.recode_code, item.getStockCode());
				// Action 1 gives a red buy label and 3 a green sell label. Other actions leave the
				// label untouched.
				if (1 == item.getTradeType()) {
					helper.setText(R.id.recode_style, "买入");
					helper.setTextColor(R.id.recode_style, Color.RED);
				} else if (3 == item.getTradeType()) {
					helper.setText(R.id.recode_style, "卖出");
					helper.setTextColor(R.id.recode_style, Color.GREEN);
				}
				// GONE:该组件是不显示的， 这时候该组件是不会占空间位置的.
				// INVISIBLE:该组件是不显示的，该组件仍然在原来的位置占据空间.
				if (1 == item.getState()) {
					// State 1 is a placed order. The fill fields are hidden with INVISIBLE so the
					// row keeps its height, while the fee block is removed with GONE.
					helper.setText(R.id.recode_state, "下单");
					helper.setVisibility(R.id.recode_vol_time, View.INVISIBLE);
					helper.setVisibility(R.id.recode_vol, View.INVISIBLE);
					helper.setVisibility(R.id.recode_vol_price, View.INVISIBLE);
					helper.setVisibility(R.id.recode_tv4, View.INVISIBLE);
					helper.setVisibility(R.id.recode_tv6, View.INVISIBLE);
					helper.setVisibility(R.id.recode_time_rl, View.INVISIBLE);
					helper.setVisibility(R.id.recode_fee_rl, View.GONE);
				} else if (2 == item.getState()) {
					helper.setText(R.id.recode_state, "撤单");
					// State 2 shows its time in the time row, but no fill volume, price or fees.
					helper.setVisibility(R.id.recode_vol_time, View.VISIBLE);
					helper.setText(R.id.recode_vol_time, item.getVolTime());
					helper.setVisibility(R.id.recode_vol, View.INVISIBLE);
					helper.setVisibility(R.id.recode_vol_price, View.INVISIBLE);
					helper.setVisibility(R.id.recode_tv4, View.INVISIBLE);
					helper.setVisibility(R.id.recode_tv6, View.INVISIBLE);
					helper.setVisibility(R.id.recode_time_rl, View.VISIBLE);
					helper.setVisibility(R.id.recode_fee_rl, View.GONE);
				} else if (3 == item.getState()) {
					helper.setText(R.id.recode_state, "成交");
					// State 3 is a fill. It shows volume times 100 (e.g. 5 shows "500"), the fill
					// price to two places (e.g. 10.5 shows "10.50") and the fee block.
					helper.setVisibility(R.id.recode_vol_time, View.VISIBLE);
					helper.setText(R.id.recode_vol_time, item.getVolTime());
					helper.setText(R.id.recode_vol, item.getVolume() * 100 + "");
					helper.setText(R.id.recode_vol_price,
							new DecimalFormat("0.00").format(item.getVolPrice()));
					helper.setVisibility(R.id.recode_tv4, View.VISIBLE);
					helper.setVisibility(R.id.recode_tv6, View.VISIBLE);
					helper.setVisibility(R.id.recode_time_rl, View.VISIBLE);
					helper.setVisibility(R.id.recode_fee_rl, View.VISIBLE);
					// A buy shows only the charge; the tax label and value are removed.
					if (1 == item.getTradeType()) {
						helper.setText(R.id.recode_order_fee,
								DecimalUtil.getValue(item.getCharge()));
						helper.setVisibility(R.id.recode_tv9, View.VISIBLE);
						helper.setVisibility(R.id.recode_order_fee, View.VISIBLE);
						helper.setVisibility(R.id.recode_tv10, View.GONE);
						helper.setVisibility(R.id.recode_tax, View.GONE);
					} else if (3 == item.getTradeType()) {
						// A sell shows both the charge and the stamp tax.
						helper.setText(R.id.recode_order_fee, DecimalUtil.getValue(item.getCharge()));
						helper.setText(R.id.recode_tax, DecimalUtil.getValue(item.getTax()));
						// 均显示出来
						helper.setVisibility(R.id.recode_tv9, View.VISIBLE);
						helper.setVisibility(R.id.recode_order_fee, View.VISIBLE);
						helper.setVisibility(R.id.recode_tv10, View.VISIBLE);
						helper.setVisibility(R.id.recode_tax, View.VISIBLE);
					}
				} else if (2 == item.getState()) {
					helper.setVisibility(R.id.recode_tv4, View.GONE);
					helper.setVisibility(R.id.recode_tv6, View.GONE);
					helper.setVisibility(R.id.recode_vol_price, View.GONE);
					helper.setVisibility(R.id.recode_vol, View.GONE);
					helper.setText(R.id.recode_state, "成功");
					helper.setVisibility(R.id.recode_fee_rl, View.GONE);
					helper.setVisibility(R.id.recode_time_rl, View.VISIBLE);
					helper.setText(R.id.recode_vol_time, item.getVolTime());
					helper.setText(R.id.recode_style, "撤单");
					helper.setTextColor(R.id.recode_style, Color.GREEN);
				}
				// Order price, volume and time are set for every state, after the branches.
				helper.setText(R.id.recode_order_price,
						new DecimalFormat("0.00").format(item.getOrderPrice()));
				helper.setText(R.id.recode_order_vol, item.getVolume() * 100 + "");
				helper.setText(R.id.recode_order_time, item.getOrderTime());
			}
		});
		// 点击跳转到详情页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				// Codes starting with "6" get ".SS" and others ".SZ", e.g. "600000" becomes
				// "600000.SS" and "000001" becomes "000001.SZ".
				String code = "";
				if (list.get(position).getStockCode()
						.subSequence(0, 1).equals("6")) {
					code = list.get(position).getStockCode() + ".SS";
				} else {
					code = list.get(position).getStockCode() + ".SZ";
				}
				StockActivity.actionStart(getActivity(), code, 1);
			}
		});
	}

	private void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A zero delay still defers the reload until onRefresh has returned on the main
				// loop.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
						initListDatas();
					}
				}, 0);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the event delivery started in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
