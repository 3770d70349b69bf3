/*
 * Shows the pending orders of one combination and lets the user pick one to cancel. A
 * SimpleEventBean tab event, a RefreshOrderEvent or a swipe-down each start a POST request. The
 * response is parsed into OrderBean rows, which are bound through a CommonAdapter, and a row tap
 * opens a cancel dialog. The cache flag "order_type" is shared between calls: it is set to "1"
 * after a full parse and decides whether the progress bar shows on the next tab event. The view
 * must be inflated before events arrive, since the handlers touch its widgets directly.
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
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.OrderBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.event.RefreshOrderEvent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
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
 * 组合撤单
 * 
 */
@SuppressLint("ValidFragment")
public class Tab4Fragment3 extends Fragment {
	private View v;
	private ProgressBar mProgressBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView mTextView; // 默认“暂无委托中的交易”
	private ListView mListView;
	/**
	 * A new adapter is built on every parse with a fresh list, so it replaces the previous
	 * response's rows.
	 */
	CommonAdapter<OrderBean> mAdapter;
	private OrderCancelDialogFragment dialog;
	/**
	 * Sent as "gid" with each request and passed to the cancel dialog. It comes from the
	 * constructor or, after recreation, from saved state.
	 */
	private int mCombineId;

	/**
	 * Registers with EventBus here; the matching unregister is in onDestroy.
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

	public Tab4Fragment3() {

	}

	/**
	 * The system rebuilds fragments through the no-arg constructor, so this id survives recreation
	 * only through the saved state.
	 */
	public Tab4Fragment3(int combineId) {
		mCombineId = combineId;
	}

	/**
	 * initView must run before initListener, because the listener is set on the swipe layout that
	 * initView looks up.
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
		MobclickAgent.onPageStart("组合撤单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合撤单");
	}

	/**
	 * 根据缓存状态显示或隐藏进度条，并延迟加载列表数据
	 * 
	 * @param event
	 */
	public void onEventMainThread(SimpleEventBean event) {
		// Once a successful parse has stored "1" under "order_type", the progress bar stays
		// hidden. While the flag is empty, as on first open, the bar shows until the response
		// arrives.
		mTextView.setVisibility(View.GONE);
		String mResult = CacheUtil.getInstance().getString("order_type");
		if (!TextUtils.isEmpty(mResult)) {
			// 隐藏掉progressbar
			mProgressBar.setVisibility(View.GONE);
		} else {
			// 显示progressbar
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// Only AnalogTab3 loads data, 800 ms later on the main thread. Other SimpleEventBean
		// values just reset the empty text and the progress bar.
		if (event == SimpleEventBean.AnalogTab3) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					initListDatas();
				}
			}, 800);
		}
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.storage_swipe);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		mTextView = (TextView) v.findViewById(R.id.storage_tv);
		mListView = (ListView) v.findViewById(R.id.storage_list);
		mProgressBar = (ProgressBar) v.findViewById(R.id.storage_pro);
	}

	private void initListDatas() {
		final RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-server.example:30555/yfgp/zuhe/queryorder.do");
		// Volley calls both listeners on the main thread, so they update views directly. Either
		// way, the swipe spinner and the progress bar are cleared.
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "tab3 response -> " + response);
						swipeRefreshLayout.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						swipeRefreshLayout.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// These are the POST form fields. The token is read at send time, and the id is sent
			// as text, e.g. 12 becomes "12".
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("gid", mCombineId + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseJsonDatas(String string) {
		final List<OrderBean> list = new ArrayList<OrderBean>();
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			// Status 7 asks for a fresh token, but parsing still goes on with this same response.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// An empty "data" string shows the empty message and stores that empty value as the
			// flag. getJSONArray then throws, so the catch skips the loop and the "1" flag, and an
			// empty list is bound.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				mTextView.setText("暂无委托中的交易");
				mTextView.setVisibility(View.VISIBLE);
				CacheUtil.getInstance().putString("order_type",
						jsn.getString("data"));
			} else {
				mTextView.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int orderId = js.getInt("orderid");
				int gid = js.getInt("gid");
				String code = js.getString("stockid");
				double price = js.getDouble("price");
				int vol = js.getInt("vol");
				int tradeType = js.getInt("action");
				String time = js.getString("inserttime");
				String name = js.getString("name");
				list.add(new OrderBean(orderId, gid, name, code, price, vol, tradeType,
						time));
			}

			// Reached only when every row has parsed, so a half-parsed response leaves the flag as
			// it was.
			CacheUtil.getInstance().putString("order_type", "1");
			if (!TextUtils.isEmpty(string)) {
				// The raw response is cached under one fixed key, not per combination.
				CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
						.putString("cancel_order", string);
			}
		} catch (Exception e) {
			// Rows added before a JSON error are still shown, because the adapter is built after
			// the try.
			LogUtil.e("Tag", "tab3 parse order list failed -> " + e.toString());
		}
		mAdapter = new CommonAdapter<OrderBean>(YFApplication.getInstance(), list,
				R.layout.cancel_item) {
			@Override
			public void convert(ViewHolder helper, OrderBean item) {
				helper.setText(R.id.cancel_name, item.getStockName());
				helper.setText(R.id.cancel_code, item.getStockCode());
				// Action 1 shows a red buy label and 3 a green sell label. Any other value sets
				// nothing on that view.
				if (1 == item.getTradeType()) {
					helper.setText(R.id.cancel_style, "买入");
					helper.setTextColor(R.id.cancel_style, Color.RED);
				} else if (3 == item.getTradeType()) {
					helper.setText(R.id.cancel_style, "卖出");
					helper.setTextColor(R.id.cancel_style, Color.GREEN);
				}
				helper.setText(R.id.cancel_price,
						new DecimalFormat("0.00").format(item.getPrice()));
				// The shown volume is the parsed value times 100, e.g. 5 shows "500".
				helper.setText(R.id.cancel_volume, item.getVolume() * 100 + "");
				helper.setText(R.id.cancel_time, item.getOrderTime());
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Reads the same final list the adapter shows, so the position maps to the tapped
				// order. The label joins name and code, e.g. "X(600000)".
				dialog = new OrderCancelDialogFragment(getActivity(),
						list.get(position).getOrderId(),
						list.get(position).getStockName() + "("
								+ list.get(position).getStockCode() + ")",
						list.get(position).getGid());
				dialog.show(getActivity().getFragmentManager(), "order");
			}
		});
	}

	/**
	 * Reloads at once, without the 800 ms delay or the progress handling of the tab event.
	 */
	public void onEventMainThread(RefreshOrderEvent event) {
		// 请求接口
		initListDatas();
	}

	private void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A zero delay still defers the reload until onRefresh has returned.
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
		EventBus.getDefault().unregister(this);
	}
}
