/*
 * Lists a stock's research reports, taking the stock code from the launching Intent. onCreate
 * calls getCacheValue, which parses a cached JSON string under code + "_yb" when one exists and
 * otherwise fetches the reports with Volley. On success the request stores a fetch time under code
 * + "_yb_t" and then parses the response. parseNewsData turns each report into a NewsBean that
 * includes its invest_stat and org_name values. It resets newsList to an empty list on any parse
 * failure, and it installs a new adapter and click listener.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.bean.NewsBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockFragment3ListActivity extends FragmentActivity {
	private ListView mListView;
	public int type = 1;
	/**
	 * Stock code as "digits.suffix"; initNewsDatas may rewrite a ".SH" suffix to ".SS", and
	 * parseNewsData uses the current value as a JSON key.
	 */
	private String code;
	/**
	 * Set by every call to parseNewsData, even a failed one, and read by position in the click
	 * handler.
	 */
	public List<NewsBean> newsList;
	private CacheUtil mCacheUtils;
	private TextView mTitleText;

	/**
	 * The code must contain a '.', since initNewsDatas reads the part after it.
	 */
	public static void actionStart(Context context, String code) {
		Intent intent = new Intent(context,StockFragment3ListActivity.class);
		intent.putExtra("code", code);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_layout);
		code = getIntent().getStringExtra("code");
		mListView = (ListView) findViewById(R.id.news_list);
		mTitleText = (TextView) findViewById(R.id.news_list_name);
		mTitleText.setText("研究报告");
		mCacheUtils = CacheUtil
				.getInstance(DemoApplication.getInstance().getApplicationContext());
		getCacheValue();
	}

	private void getCacheValue() {
		// A null or empty cached value leads to the network load; a cached value is parsed at once
		// with no request.
		String value = mCacheUtils.getString(code + "_yb");
		if (TextUtils.isEmpty(value)) {
			initNewsDatas();
		} else {
			parseNewsData(value);
		}
	}

	/**
	 * volley请求获取新闻
	 */
	private void initNewsDatas() {
		HttpRequestManager mRequestManager = HttpRequestManager.getInstance(this);
		// the service expects ".SS" for Shanghai codes; the JSON key follows it
		String[] codes = code.split("[.]");
		// "601318.SH" becomes "601318.SS" and other suffixes stay; a code with no '.' makes
		// codes[1] throw.
		if ("SH".equals(codes[1])) {
			code = codes[0] + ".SS";
		}
		// Requests from start_id 0, e.g. "?prod_code=601318.SS&start_id=0".
		String httpUrl = String
				.format("https://open.hs.net/info/v2/news/company_researchreport?%s=%s&%s=%s",
						"prod_code", code, "start_id", 0);
		JsonObjectRequest request = new JsonObjectRequest(httpUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Written before parsing, so it is stored even if the parse then fails;
						// code was already rewritten above, so a Shanghai key reads like
						// "601318.SS_yb_t".
						mCacheUtils.putString(code + "_yb_t", DateUtil.getFormatCommentTime());
						parseNewsData(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure is only logged; no adapter is set.
						Log.e("Tag", "response error" + error.getMessage(), error);
					}
				});
		mRequestManager.addRequest(request);
	}

	protected void parseNewsData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray dataArray = jsonObject.getJSONArray("data");
			// The key under data[0]["20103004"][0] is code as it now stands: the ".SS" form after
			// a network load, the code as passed in for a cached parse.
			JSONArray companyArray = dataArray.getJSONObject(0).getJSONArray("20103004")
					.getJSONObject(0).getJSONArray(code);
			// Reports gather in lastData and join newsList only after the loop finishes, so one
			// bad report leaves nothing half added.
			List<NewsBean> lastData = new ArrayList<NewsBean>();
			newsList = new ArrayList<NewsBean>();
			for (int i = 0; i < companyArray.length(); i++) {
				JSONObject itemDataObj = companyArray.getJSONObject(i);
				NewsBean newsBean;
				String date = itemDataObj.getString("date");
				String id = itemDataObj.getString("id");
				String title = itemDataObj.getString("title");
				String content = itemDataObj.getString("content");
				String investStat = itemDataObj.getString("invest_stat");
				String orgName = itemDataObj.getString("org_name");
				// invest_stat and org_name fill the last two fields; org_name is what the click
				// handler later passes through getOrgName.
				newsBean = new NewsBean(date, id, title, content, investStat, orgName);
				lastData.add(newsBean);

			}
			newsList.addAll(lastData);
		} catch (Exception e) {
			// Resets to an empty list, so the adapter below never gets null from this method and a
			// partly parsed batch is dropped.
			newsList = new ArrayList<NewsBean>();
		}
		mListView.setAdapter(new CommonAdapter<NewsBean>(DemoApplication.getInstance()
				.getApplicationContext(), newsList, R.layout.stock_fragment2_item) {
			@Override
			public void convert(ViewHolder helper, NewsBean item) {
				// Characters 5 to 9 of a "yyyy-MM-dd..." date give "MM-dd", then two spaces and
				// the title; a date under 10 characters throws.
				String result = item.getDate().substring(5, 10) + "  " + item.getTitle();
				SpannableStringBuilder builder = new SpannableStringBuilder(result);
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(
						R.color.bar_bg));
				ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(
						R.color.black));
				// The first span colours the five date characters; positions 5 and 6 are the
				// spaces, and the title span starts at 7.
				builder.setSpan(blueSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(graySpan, 7, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				helper.setBuildText(R.id.stock_fragment2_title, builder);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Passes organisation name, title, report id and the code before its first '.',
				// e.g. "601318".
				NewsContentActivity.actionStart(StockFragment3ListActivity.this,
						newsList.get(position).getOrgName(), newsList.get(position).getTitle(),
						newsList.get(position).getId(), code.split("[.]")[0]);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("行情新闻列表");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("行情新闻列表");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	/**
	 * Takes a View so it can serve as a click handler; it only runs the back action.
	 */
	public void showBack(View view) {
		onBackPressed();
	}
}
