/*
 * Shows a stock's shareholder data: total and A-share floating share counts in two text views, and
 * the largest floating shareholders in a list. onCreateView binds the views, then starts two
 * independent requests to the equity-structure and top-ten endpoints. Each response is parsed on
 * arrival by parseData1 or parseData2, in whichever order they return. initDatas1 rewrites a ".SH"
 * code to ".SS", and initDatas2 and both parsers read the same field afterwards, so initDatas1
 * must run first.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.bean.TopBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StockFragment6 extends Fragment {
	private View v;
	String code;
	private TextView totalSharesText, floatSharesText;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-creation goes through the no-argument constructor and leaves code null, so it is
		// restored from the "stock_code" key written in onSaveInstanceState.
		if (code == null && savedInstanceState != null) {
			code = savedInstanceState.getString("stock_code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("stock_code", code);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.stock_fragment6, container, false);
		initView();
		// Order matters: initDatas1 normalises code, and initDatas2 reads that value when it
		// builds its URL.
		initDatas1();
		initDatas2();
		return v;
	}

	public StockFragment6() {

	}

	public StockFragment6(String stockCode) {
		code = stockCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("股票股东");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("股票股东");
	}

	private void initView() {
		totalSharesText = (TextView) v.findViewById(R.id.stock_fragment6_value1);
		floatSharesText = (TextView) v.findViewById(R.id.stock_fragment6_value2);
		mListView = (ListView) v.findViewById(R.id.stock_fragment6_list);
	}

	private void initDatas1() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this
				.getActivity());
		// Example: "600000.SH" splits into "600000" and "SH", so code becomes "600000.SS"; both
		// parsers later use this value as the JSON key.
		if ("SH".equals(code.split("[.]")[1])) {
			code = code.split("[.]")[0] + ".SS";
		}
		String url = String
				.format("https://open.hs.net/info/v2/query/f10_equity_structure?"
						+ "%s=%s", "en_prod_code", code);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Tag", "response.toString()=" + response.toString());
						try {
							parseData1(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag", "response error" + error.getMessage(), error);
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	private void initDatas2() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this
				.getActivity());
		String url = String
				.format("https://open.hs.net/info/v2/query/f10_top10_float_shareholders?"
						+ "%s=%s", "en_prod_code", code);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Tag", "response.toString()=" + response.toString());
						try {
							parseData2(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag", "response error" + error.getMessage(), error);
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	protected void parseData1(String string) throws JSONException {
		JSONArray jsonArray1 = new JSONObject(string).getJSONArray("data");
		Log.i("Tag", "jsonObject=" + jsonArray1);
		// Share counts sit under data[0]["20101005"][0][code]; each entry overwrites both views,
		// so the last entry's values are the ones shown.
		JSONArray jsonArray2 = jsonArray1.getJSONObject(0)
				.getJSONArray("20101005").getJSONObject(0).getJSONArray(code);
		for (int i = 0; i < jsonArray2.length(); i++) {
			JSONObject jsonData = jsonArray2.getJSONObject(i);
			String total_shares = jsonData.getString("total_shares");
			String a_floats_shares = jsonData.getString("a_floats_shares");
			if (total_shares != null) {
				// Drops the last five characters and appends "万股", so "1234567890" is shown as
				// "12345万股"; the string needs at least five characters for subSequence to succeed.
				totalSharesText.setText(total_shares.subSequence(0,
						total_shares.length() - 5)
						+ "万股");
			}
			if (a_floats_shares != null) {
				floatSharesText.setText(a_floats_shares.subSequence(0,
						a_floats_shares.length() - 5)
						+ "万股");
			}
		}
	}

	protected void parseData2(String string) throws JSONException {
		JSONArray jsonArray1 = new JSONObject(string).getJSONArray("data");
		Log.i("Tag", "jsonObject=" + jsonArray1);
		// Shareholders are read from data[0]["20101014"][0][code]; each entry supplies the name
		// list, holding, percentage of total shares and the is_insti flag, in that constructor
		// order.
		JSONArray jsonArray2 = jsonArray1.getJSONObject(0)
				.getJSONArray("20101014").getJSONObject(0).getJSONArray(code);
		List<TopBean> datasList = new ArrayList<TopBean>();
		List<TopBean> dataList = new ArrayList<TopBean>();
		for (int i = 0; i < jsonArray2.length(); i++) {
			JSONObject jsonData = jsonArray2.getJSONObject(i);
			String sh_list = jsonData.getString("sh_list");
			String hold_sum = jsonData.getString("hold_sum");
			String pct_of_total_shares = jsonData
					.getString("pct_of_total_shares");
			String is_insti = jsonData.getString("is_insti");
			dataList.add(new TopBean(sh_list, hold_sum, pct_of_total_shares,
					is_insti));
		}
		datasList.addAll(dataList);
		// The adapter is rebuilt on every response with the application context, and convert fills
		// one stock_fragment6_item row per TopBean.
		CommonAdapter<TopBean> mAdapter = new CommonAdapter<TopBean>(
				DemoApplication.getInstance().getApplicationContext(),
				datasList, R.layout.stock_fragment6_item) {

			@Override
			public void convert(ViewHolder helper, TopBean item) {
				helper.setText(R.id.stock_fragment6_name, item.getName());
				// The percentage string is parsed as a double and formatted to two decimals, so
				// "5.1" shows as "5.10%".
				helper.setText(
						R.id.stock_fragment6_scale,
						new DecimalFormat("0.00").format(Double
								.parseDouble(item.getScale()))
								+ "%");
				// A type of "1" shows 增持 (increased), "0" shows 减少 (decreased), and any other
				// value, including null, shows 不变 (unchanged).
				if ("1".equals(item.getType())) {
					helper.setText(R.id.stock_fragment6_type, "增持");
				} else if ("0".equals(item.getType())) {
					helper.setText(R.id.stock_fragment6_type, "减少");
				} else {
					helper.setText(R.id.stock_fragment6_type, "不变");
				}
			}
		};
		mListView.setAdapter(mAdapter);
	}

}
