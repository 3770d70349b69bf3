/*
 * Shows the trade records of one combination. Each onResume posts gid and token to the records
 * endpoint. parseJsonDatas builds a local list of RecodeBean rows, binds a new adapter to it, and
 * installs a click listener that reads the same list. Each row is labelled by trade type (1 or 3)
 * and by state (1, 2 or 3), which decides which price, volume, fee and time views are visible.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.RecodeBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The id-taking constructors set mCombineId; the no-argument constructor, which the system uses
 * when recreating the fragment, leaves it at 0.
 */
@SuppressLint({ "ClickableViewAccessibility", "ValidFragment" })
public class ChargePageFragment3 extends Fragment {

	private ListView mListView;
	private View v;
	private TextView mTextView;
	int mCombineId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the holdings layout, which is why initView looks up the storage_tv and
		// fragment_innerscrollview ids.
		v = inflater.inflate(R.layout.charge_fragment2, container, false);
		initView();
		return v;
	}

	public ChargePageFragment3() {

	}

	public ChargePageFragment3(int id) {
		mCombineId = id;
	}

	public ChargePageFragment3(int id, ScrollView scrollView) {
		mCombineId = id;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the records again on every resume; page tracking starts here and ends in
		// onPause.
		initListDatas();
		MobclickAgent.onPageStart("组合主页交易记录");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合主页交易记录");
	}

	private void initView() {
		mTextView = (TextView) v.findViewById(R.id.storage_tv);
		mTextView.setVisibility(View.GONE);
		mListView = (ListView) v.findViewById(R.id.fragment_innerscrollview);
	}

	// The request is a POST form through the shared Volley queue, with gid and the current token.
	// Errors are only logged, and the list keeps its previous adapter.
	private void initListDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/records.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);
				parseJsonDatas(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", error.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", "" + mCombineId);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	// The list is local and final so that the click listener indexes exactly the rows this adapter
	// shows. A status of 7 refreshes the token, but parsing goes on. An exception stops the loop,
	// yet the adapter is still bound with the rows parsed so far.
	private void parseJsonDatas(String json) {
		final List<RecodeBean> list = new ArrayList<RecodeBean>();
		try {
			JSONObject jsn = new JSONObject(json);
			int status = jsn.getInt("status");
			if (7 == status) {
				// token过期
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				mTextView.setText("暂无交易记录");
				mTextView.setVisibility(View.VISIBLE);
			} else {
				mTextView.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i); 
				int recodeId = js.getInt("rid");
				int gid = js.getInt("gid");
				String code = js.getString("stockid");
				double orderPrice = js.getDouble("orderprice");
				double charge = js.getDouble("charge");
				double tax = js.getDouble("stamp_tax");
				double volPrice = js.getDouble("traderice");
				int vol = js.getInt("vol");
				int tradeType = js.getInt("action");
				int state = js.getInt("status");
				String orderTime = js.getString("inserttime");
				String volTime = js.getString("tradetime");
				String name = js.getString("name");
				// The constructor takes the name third, ahead of the code, which differs from the
				// order the fields are read.
				list.add(new RecodeBean(recodeId, gid, name, code, orderPrice, volPrice, vol, tradeType, state, orderTime, volTime, charge, tax));
			}
		} catch (Exception e) {
		}
		mListView.setAdapter(new CommonAdapter<RecodeBean>(YFApplication.getInstance(), list, R.layout.recode_item) {

			@Override
			public void convert(ViewHolder helper, RecodeBean item) {
				helper.setText(R.id.recode_name, item.getStockName());
				helper.setText(R.id.recode_code, item.getStockCode());
				// Type 1 is labelled and coloured red, and type 3 green. Any other value sets no
				// label here.
				if (1 == item.getTradeType()) {
					helper.setText(R.id.recode_style, "买入");
					helper.setTextColor(R.id.recode_style, Color.RED);
				} else if (3 == item.getTradeType()) {
					helper.setText(R.id.recode_style, "卖出");
					helper.setTextColor(R.id.recode_style, Color.GREEN);
				}
				// A state of 3 shows fill price, filled volume (×100) and fees. A buy shows only
				// the charge, while a sell also shows the stamp tax.
				if (3 == item.getState()) {
					// 成交
					helper.setVisibility(R.id.recode_fee_rl, View.VISIBLE);
					helper.setText(R.id.recode_state, "成交");
					helper.setVisibility(R.id.recode_tv4, View.VISIBLE);
					helper.setVisibility(R.id.recode_vol_price, View.VISIBLE);
					helper.setVisibility(R.id.recode_vol, View.VISIBLE);
					helper.setVisibility(R.id.recode_tv6, View.VISIBLE);
					helper.setText(R.id.recode_vol_price, new DecimalFormat("0.00").format(item.getVolPrice()));
					helper.setText(R.id.recode_vol, "" + item.getVolume() * 100);
					if (1 == item.getTradeType()) {
						helper.setText(R.id.recode_order_fee, DecimalUtil.getValue(item.getCharge()));
						helper.setVisibility(R.id.recode_tv9, View.VISIBLE);
						helper.setVisibility(R.id.recode_order_fee, View.VISIBLE);
						helper.setVisibility(R.id.recode_tv10, View.GONE);
						helper.setVisibility(R.id.recode_tax, View.GONE);
					} else if (3 == item.getTradeType()) {
						helper.setText(R.id.recode_order_fee, DecimalUtil.getValue(item.getCharge()));
						helper.setText(R.id.recode_tax, DecimalUtil.getValue(item.getTax()));
						helper.setVisibility(R.id.recode_tv9, View.VISIBLE);
						helper.setVisibility(R.id.recode_order_fee, View.VISIBLE);
						helper.setVisibility(R.id.recode_tv10, View.VISIBLE);
						helper.setVisibility(R.id.recode_tax, View.VISIBLE);
					}

					// org.json's getString returns the text "null" for a JSON null, so this hides
					// the time row when the server sent no trade time.
					if (!"null".equals(item.getVolTime())) {
						helper.setVisibility(R.id.recode_time_rl, View.VISIBLE);
						helper.setText(R.id.recode_vol_time, item.getVolTime());
					} else {
						helper.setVisibility(R.id.recode_time_rl, View.GONE);
					}
				}
				else if (1 == item.getState()) {
					// 下单
					helper.setVisibility(R.id.recode_tv4, View.GONE);
					// A state of 1 hides the fill details, fees and trade time, leaving only the
					// order fields.
					helper.setVisibility(R.id.recode_tv6, View.GONE);
					helper.setVisibility(R.id.recode_vol_price, View.GONE);
					helper.setVisibility(R.id.recode_vol, View.GONE);
					helper.setText(R.id.recode_state, "下单");
					helper.setVisibility(R.id.recode_fee_rl, View.GONE);
					helper.setVisibility(R.id.recode_time_rl, View.GONE);
				}
				else if (2 == item.getState()) {
					// 撤单
					helper.setVisibility(R.id.recode_tv4, View.GONE);
					helper.setVisibility(R.id.recode_tv6, View.GONE);
					helper.setVisibility(R.id.recode_vol_price, View.GONE);
					helper.setVisibility(R.id.recode_vol, View.GONE);
					helper.setText(R.id.recode_state, "成功");
					// A state of 2 replaces the trade-type label with its own green label,
					// whatever the trade type was.
					helper.setText(R.id.recode_style, "撤单");
					helper.setTextColor(R.id.recode_style, Color.GREEN);
					helper.setVisibility(R.id.recode_fee_rl, View.GONE);
					helper.setVisibility(R.id.recode_time_rl, View.VISIBLE);
					helper.setText(R.id.recode_vol_time, item.getVolTime());
				}
				// These order fields are filled for every state, including values not handled
				// above; volume is shown ×100, so 5 displays as 500.
				helper.setText(R.id.recode_order_price, new DecimalFormat("0.00").format(item.getOrderPrice()));
				helper.setText(R.id.recode_order_vol, "" + item.getVolume() * 100);
				helper.setText(R.id.recode_order_time, item.getOrderTime());
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (CommonUtil.isFastDoubleClick()) {
					return;
				}
				String code;
				// A code starting with "6" gets ".SS", and any other gets ".SZ", before
				// StockActivity is opened.
				if (list.get(position).getStockCode().subSequence(0, 1).equals("6")) {
					code = list.get(position).getStockCode() + ".SS";

				} else {
					code = list.get(position).getStockCode() + ".SZ";
				}
				StockActivity.actionStart(getActivity(), code, 1);
			}
		});

	}

}
