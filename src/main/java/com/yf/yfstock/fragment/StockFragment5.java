/*
 * Shows one stock's company profile in a single fragment: name, listing date, issue price and
 * volume, registered address, industry and main business. onCreateView binds the text views and
 * gets the cache, then calls getCacheValue. That method either parses a cached response or calls
 * initDatas, whose network callback runs parseData. parseData stores the response and fills the
 * views. The code field is shared by every step and is rewritten from a ".SH" to a ".SS" suffix
 * before any cache key, URL or JSON lookup uses it.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CompanyBean;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StockFragment5 extends Fragment {
	private View v;
	/**
	 * Stock code, set by the one-argument constructor or restored from saved state; after
	 * getCacheValue it holds the ".SS" form, and that form is what gets saved.
	 */
	String code;
	private TextView nameText, dateText, priceText, volText, placeText, typeText, businessText;
	private CacheUtil mCacheUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework re-creates a fragment through the no-argument constructor, which leaves
		// code null, so the value from onSaveInstanceState is restored here; a code already set by
		// the constructor is kept.
		if (savedInstanceState != null && code == null) {
			code = savedInstanceState.getString("code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("code", code);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.stock_fragment4, container, false);
		initView();
		mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance()
				.getApplicationContext());
		getCacheValue();
		return v;
	}

	private void initView() {
		nameText = (TextView) v.findViewById(R.id.stock_fragment4_name);
		dateText = (TextView) v.findViewById(R.id.stock_fragment4_date);
		priceText = (TextView) v.findViewById(R.id.stock_fragment4_price);
		volText = (TextView) v.findViewById(R.id.stock_fragment4_vol);
		placeText = (TextView) v.findViewById(R.id.stock_fragment4_place);
		typeText = (TextView) v.findViewById(R.id.stock_fragment4_type);
		businessText = (TextView) v.findViewById(R.id.stock_fragment4_income);
	}

	public StockFragment5() {

	}

	public StockFragment5(String stockCode) {
		code = stockCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("股票简况");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("股票简况");
	}
	/**
	 * Example: "600000.SH" has length 9, so substring(0, 6) gives "600000" and code becomes
	 * "600000.SS", with cache keys "600000.SS_jk" for the body and "600000.SS_jk_t" for its time.
	 * Cached data is shown at once, and a fresh request follows when comparisonStockTime returns
	 * true; a cached body that fails to parse is only logged, and the time check still runs.
	 */
	private void getCacheValue() {
		if (code.endsWith(".SH")) {
			code = code.substring(0, code.length() - 3) + ".SS";
		}
		String cacheValue = mCacheUtils.getString(code + "_jk");
		String cacheTime = mCacheUtils.getString(code + "_jk_t");
		if (TextUtils.isEmpty(cacheValue)) {
			initDatas();
		} else {
			try {
				parseData(cacheValue);
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			boolean timeFlag = DateUtil.comparisonStockTime(cacheTime);
			/** 缓存时间已过期时重新请求 */
			if (timeFlag) {
				initDatas();
			}
		}
	}
	private void initDatas() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this
				.getActivity());
		// Same SH-to-SS mapping done by splitting on the dot, so the query string carries the
		// ".SS" form.
		if("SH".equals(code.split("[.]")[1])){
			code = code.split("[.]")[0] + ".SS";
		}
		String url = String
				.format("https://open.hs.net/info/v2/query/f10_company_profile?"
						+ "%s=%s", "en_prod_code", code);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Tag", "response.toString()=" + response.toString());
						// The fetch time is stored before parsing, so it is updated even if
						// parseData then throws; getCacheValue checks it the next time the view is
						// created.
						mCacheUtils.putString(code + "_jk_t",
								DateUtil.getFormatCommentTime());
						try {
							parseData(response.toString());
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

	/**
	 * Walks data[0]["20101002"][0][code], so the JSON key must match the normalised code used in
	 * the request. Every entry becomes a CompanyBean, but only the first is shown; an empty array
	 * still writes the cache but leaves the views unchanged.
	 */
	protected void parseData(String string) throws JSONException {

		JSONArray jsonArray1 = new JSONObject(string).getJSONArray("data");
		JSONArray jsonArray2 = jsonArray1.getJSONObject(0)
				.getJSONArray("20101002").getJSONObject(0)
				.getJSONArray(code);
		List<CompanyBean> datasList = new ArrayList<CompanyBean>();
		for (int i = 0; i < jsonArray2.length(); i++) {
			JSONObject jsonData = jsonArray2.getJSONObject(i);  
			String chi_name = jsonData.getString("chi_name");
			String list_date = jsonData.getString("list_date");
			String issue_price = jsonData.getString("issue_price");
			String issue_vol = jsonData.getString("issue_vol");
			String reg_addr = jsonData.getString("reg_addr");
			String indurstry = jsonData.getString("indurstry");
			String main_business = jsonData.getString("main_business");
			datasList.add(new CompanyBean(chi_name, list_date, issue_price,
					issue_vol, reg_addr, indurstry, main_business));
		}
		// Writes the string back under the body key whether it came from the network or from the
		// cache itself.
		mCacheUtils.putString(code +"_jk",
				string);
		if(datasList.size() > 0){			
			nameText.setText(datasList.get(0).getName());
			dateText.setText(datasList.get(0).getDate());
			priceText.setText(datasList.get(0).getPrice());
			volText.setText(datasList.get(0).getVol());
			placeText.setText(datasList.get(0).getPlace());
			typeText.setText(datasList.get(0).getType());
			 // Main business text under 18 characters is right-aligned, and longer text is left-aligned.
			 if(datasList.get(0).getMainBusiness().length() < 18){
				 businessText.setGravity(Gravity.RIGHT);
			 }else {
				 businessText.setGravity(Gravity.LEFT);
			}
			businessText.setText(datasList.get(0).getMainBusiness());
		}
	}

}
