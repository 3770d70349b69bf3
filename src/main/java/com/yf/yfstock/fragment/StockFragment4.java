/*
 * Shows a stock's capital flow as a six-slice pie chart and six amount labels, fetched once each
 * time the view is created. onCreateView inflates the layout, wires the pie and labels in
 * initView, then starts the request in initFlowDatas. The response is passed to parseFlowData,
 * which turns the first three in/out pairs into percentages of the combined total of all pairs and
 * formats each amount in yuan or units of ten thousand. Tapping a slice highlights the label at
 * the same position. The code field is shared by the request URL and the JSON lookup, and it is
 * saved across recreation.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.FlowBean;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.view.PieHelper;
import com.yf.yfstock.view.PieView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票详情fragment --资金流向
 */
@SuppressLint("ValidFragment")
public class StockFragment4 extends Fragment {

	/**
	 * Stock code with a market suffix; set by the one-argument constructor or restored from the
	 * bundle, and rewritten to the SS form before the request.
	 */
	String code;
	private View v;
	/**
	 * Six-slice chart whose slice order matches the label order below.
	 */
	private PieView pieView;
	/**
	 * Labels for large, medium and small orders, inflow then outflow for each size; parseFlowData
	 * fills them from pairs 0, 1 and 2.
	 */
	private TextView largeInText;
	private TextView largeOutText;
	private TextView mediumInText;
	private TextView mediumOutText;
	private TextView smallInText;
	private TextView smallOutText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the code only when the constructor left it null, which happens when the
		// framework recreates the fragment through the empty constructor.
		if (code == null && savedInstanceState != null) {
			code = savedInstanceState.getString("code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the code, possibly already rewritten to SS, so a recreated fragment can request
		// the same data.
		outState.putString("code", code);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.stock_fragment1, container, false);
		// initView must run before the request, because parseFlowData, called from the response,
		// writes to the views it assigns.
		initView();
		initFlowDatas();
		return v;
	}

	public StockFragment4() {
	}

	/**
	 * A code passed here is lost on re-instantiation unless it is restored from the saved state in
	 * onCreate.
	 */
	public StockFragment4(String stockCode) {
		code = stockCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("股票资金流向"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("股票资金流向");
	}

	private void initView() {
		pieView = (PieView) v.findViewById(R.id.pie_view);
		// -999 is the same value the click listener skips, so the view starts with no label
		// highlighted.
		pieView.selectedPie(-999);
		pieView.showPercentLabel(true);
		largeInText = (TextView) v.findViewById(R.id.flow_tv1);
		largeOutText = (TextView) v.findViewById(R.id.flow_tv2);
		mediumInText = (TextView) v.findViewById(R.id.flow_tv3);
		mediumOutText = (TextView) v.findViewById(R.id.flow_tv4);
		smallInText = (TextView) v.findViewById(R.id.flow_tv5);
		smallOutText = (TextView) v.findViewById(R.id.flow_tv6);
		// Slice positions 0–5 map to largeInText–smallOutText in the same order the pies list is filled. The
		// clicked label takes color pie_N and every other label reverts to hot_text.
		pieView.setOnPieClickListener(new PieView.OnPieClickListener() {

			@Override
			public void onPieClick(int position) {
				// -999 skips the switch entirely and leaves every label color as it was.
				if (position != -999) {
					switch (position) {
					case 0:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_0));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						break;
					case 1:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_1));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						break;
					case 2:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_2));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						break;
					case 3:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_3));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						break;
					case 4:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_4));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						break;
					case 5:
						largeInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						largeOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						mediumOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallInText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.hot_text));
						smallOutText.setTextColor(DemoApplication.getInstance()
								.getApplicationContext().getResources()
								.getColor(R.color.pie_5));
						break;
					// Any position other than 0 to 5 also leaves every label color unchanged.
					default:
						break;
					}

				}

			}
		});
	}

	private void initFlowDatas() {
		HttpRequestManager requestManager = HttpRequestManager
				.getInstance(getActivity());
		// A market suffix of SH becomes SS, e.g. "600000.SH" to "600000.SS". The rewritten field
		// is the key parseFlowData looks up, so both must use the same form. A code without a dot
		// throws here.
		if ("SH".equals(code.split("[.]")[1])) {
			code = code.split("[.]")[0] + ".SS";
		}
		// This is the fragment's only request, and it is sent on each onCreateView; the parameters
		// are the normalised code and the type "bytrans".
		String url = String.format(
				"https://open.hs.net/quote/v1/fundflow?%s=%s&%s=%s",
				"en_prod_code", code, "get_type", "bytrans");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("Tag", "response.toString()=" + response.toString());

						try {
							// A JSONException is only printed, so the pie and labels keep whatever
							// they showed before.
							parseFlowData(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("Tag", "response error" + error.getMessage(),
								error);
					}
				});
		requestManager.addRequest(jsonObjectRequest);
	}

	/**
	 * Expects data.fundflow[code] to be an array of [in, out] pairs. At least three pairs must be
	 * present, read as large, medium and small, or get(2) below throws.
	 */
	protected void parseFlowData(String string) throws JSONException {
		JSONObject jsonObject = new JSONObject(string);
		JSONObject jsonObjectData = jsonObject.getJSONObject("data");
		Log.i("Tag", "jsonObject=" + jsonObjectData);
		jsonObjectData = jsonObjectData.getJSONObject("fundflow");
		JSONArray jsonArray = jsonObjectData.getJSONArray(code);

		List<FlowBean> list = new ArrayList<FlowBean>();
		List<FlowBean> flowList = new ArrayList<FlowBean>();
		// Divisor for every slice, copied from totalI after the loop. With a zero total the float
		// division yields NaN or infinite percentages rather than throwing.
		long totalP;

		// Sum of every in and out across all pairs. E.g. pairs (300,100), (200,200) and (100,100)
		// give 1000.
		long totalI = 0;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONArray jsonArrayI = jsonArray.getJSONArray(i);

			// Index 0 of each pair is inflow and index 1 is outflow; getLong throws if a value
			// cannot be read as a number.
			Long in = jsonArrayI.getLong(0);
			Long out = jsonArrayI.getLong(1);
			totalI += in + out;
			Log.i("Tag", "in=" + in);
			FlowBean lb = new FlowBean(in, out);
			list.add(lb);

		}
		totalP = totalI;
		flowList.addAll(list);
		ArrayList<PieHelper> pies = new ArrayList<PieHelper>();
		// Each slice is its amount's share of the total in percent; with the totals above, 300
		// gives 30.0. Multiplying by 100.0f first makes the division floating-point. Pairs after
		// the third still count in the total, so the six slices then add up to less than 100.
		pies.add(new PieHelper(flowList.get(0).getFlowIn() * 100.0f / totalP));
		pies.add(new PieHelper(flowList.get(0).getFlowOut() * 100.0f / totalP));
		pies.add(new PieHelper(flowList.get(1).getFlowIn() * 100.0f / totalP));
		pies.add(new PieHelper(flowList.get(1).getFlowOut() * 100.0f / totalP));
		pies.add(new PieHelper(flowList.get(2).getFlowIn() * 100.0f / totalP));
		pies.add(new PieHelper(flowList.get(2).getFlowOut() * 100.0f / totalP));

		// The pie is given the six percentages in the order 0 in, 0 out, 1 in, 1 out, 2 in, 2 out,
		// which is the order the click listener assumes.
		pieView.setDate(pies);
		// Amounts above 10000 are shown in units of ten thousand using long division, so 125000
		// shows "12万元" and the remainder is dropped. An amount of exactly 10000 stays "10000元".
		if (flowList.get(0).getFlowIn() > 10000) {
			largeInText.setText(flowList.get(0).getFlowIn() / 10000 + "万元");
		} else {
			largeInText.setText(flowList.get(0).getFlowIn() + "元");
		}
		if (flowList.get(0).getFlowOut() > 10000) {
			largeOutText.setText(flowList.get(0).getFlowOut() / 10000 + "万元");
		} else {
			largeOutText.setText(flowList.get(0).getFlowOut() + "元");
		}
		// The same threshold and truncation apply to the medium pair.
		if (flowList.get(1).getFlowIn() > 10000) {
			mediumInText.setText(flowList.get(1).getFlowIn() / 10000 + "万元");
		} else {
			mediumInText.setText(flowList.get(1).getFlowIn() + "元");
		}
		if (flowList.get(1).getFlowOut() > 10000) {
			mediumOutText.setText(flowList.get(1).getFlowOut() / 10000 + "万元");
		} else {
			mediumOutText.setText(flowList.get(1).getFlowOut() + "元");
		}
		// The same rule applies to the small pair, which is the last pair the view reads.
		if (flowList.get(2).getFlowIn() > 10000) {
			smallInText.setText(flowList.get(2).getFlowIn() / 10000 + "万元");
		} else {
			smallInText.setText(flowList.get(2).getFlowIn() + "元");
		}
		if (flowList.get(2).getFlowOut() > 10000) {
			smallOutText.setText(flowList.get(2).getFlowOut() / 10000 + "万元");
		} else {
			smallOutText.setText(flowList.get(2).getFlowOut() + "元");
		}
	}
}
