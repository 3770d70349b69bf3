/*
 * Shows a stock's research-report list, first from a cached JSON response and then from the
 * network when nothing is cached or the cache-time check returns true. getCacheValue chooses
 * between the cache and initNewsDatas, and both paths end in parseNewsData. parseNewsData rebuilds
 * newsList, writes the raw JSON back to the cache, binds the adapter and click handlers, and hands
 * each report body to a background thread. The code field is shared by every step and is rewritten
 * from the SH suffix to SS before it serves as cache key, request parameter and JSON key.
 * payDialog builds a separate dialog that leads to a purchase or login screen.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.BuyGugeCoin;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.NewsContentActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.StockFragment3ListActivity;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.bean.NewsBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票详情fragment -- 研报
 */
@SuppressLint("ValidFragment")
public class StockFragment3 extends Fragment {

	/**
	 * Stock code with a market suffix, such as "600000.SH"; it is rewritten in place to the SS
	 * form and carried across recreation in the saved-state bundle.
	 */
	String code;
	private View v;
	private ListView mListView;
	private RelativeLayout mRl;

	/**
	 * Rows shown by the list; replaced on each successful parse and indexed by position in the
	 * item click handler.
	 */
	private List<NewsBean> newsList;
	/**
	 * Holds the raw response under code + "_yb" and its fetch time under code + "_yb_t".
	 */
	private CacheUtil mCacheUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the code only when no constructor argument set it, which is the case when the
		// system recreates the fragment through the empty constructor.
		if (savedInstanceState != null && code == null) {
			code = savedInstanceState.getString("code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("code", code);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The views must be assigned before getCacheValue runs below, because a cache hit binds
		// the list synchronously.
		v = inflater.inflate(R.layout.stock_fragment2, container, false);

		mListView = (ListView) v.findViewById(R.id.stock_fragment2_list);
		mRl = (RelativeLayout) v.findViewById(R.id.stock_fragment2_more);
		mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance()
				.getApplicationContext());
		getCacheValue();
		return v;
	}

	public StockFragment3() {
	}

	/**
	 * A code passed here does not survive re-instantiation by the framework, so
	 * onSaveInstanceState writes it to the bundle.
	 */
	public StockFragment3(String stockCode) {
		code = stockCode;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("股票研报"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("股票研报");
	}

	private void getCacheValue() {
		// E.g. "600000.SH" becomes "600000.SS", so the cache keys match the ones written after a
		// network load.
		if (code.endsWith(".SH")) {
			code = code.substring(0, code.length() - 3) + ".SS";
		}
		String cacheValue = mCacheUtils.getString(code + "_yb");
		String cacheTime = mCacheUtils.getString(code + "_yb_t");
		if (TextUtils.isEmpty(cacheValue)) {
			initNewsDatas();
		} else {
			try {
				parseNewsData(cacheValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cached rows are shown at once; when the time check returns true, a fresh request
			// follows and its response redraws the list.
			boolean comparisonTime = DateUtil.comparisonStockTime(cacheTime);
			if (comparisonTime) {
				initNewsDatas();
			}
		}
	}

	private void initNewsDatas() {
		HttpRequestManager requestManager = HttpRequestManager
				.getInstance(getActivity());
		// Splitting on the dot means a code with no dot throws here.
		if ("SH".equals(code.split("[.]")[1])) {
			code = code.split("[.]")[0] + ".SS";
		}
		String url = String
				.format("https://open.hs.net/info/v2/news/company_researchreport?%s=%s&%s=%s",
						"prod_code", code, "start_id", 0);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The fetch time is stored before parsing, so it is updated even when
						// parsing then fails and the cached body stays the older one.
						mCacheUtils.putString(code + "_yb_t",
								DateUtil.getFormatCommentTime());
						try {
							parseNewsData(response.toString());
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
	 * Walks data[0], then the array under a fixed numeric key, then its first object, then the
	 * array keyed by the exact code string. A missing level throws JSONException before newsList
	 * is touched, so the list keeps its previous rows.
	 */
	protected void parseNewsData(String string) throws JSONException {
		JSONObject jsonObject = new JSONObject(string);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		jsonObject = jsonArray.getJSONObject(0);

		jsonArray = jsonObject.getJSONArray("20103004");

		jsonObject = jsonArray.getJSONObject(0);
		jsonArray = jsonObject.getJSONArray(code);

		List<NewsBean> list = new ArrayList<NewsBean>();

		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			String date = jsonObject.getString("date");
			String id = jsonObject.getString("id");
			String title = jsonObject.getString("title");
			String content = jsonObject.getString("content");
			String investStat = jsonObject.getString("invest_stat");
			String orgName = jsonObject.getString("org_name");

			NewsBean lb = new NewsBean(date, id, title, content, investStat,
					orgName);
			list.add(lb);

		}
		newsList = new ArrayList<NewsBean>();
		newsList.addAll(list);
		// Reached only after every row parsed, so a body that fails parsing here is never cached.
		mCacheUtils.putString(code + "_yb", string);
		mRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StockFragment3ListActivity.actionStart(getActivity(),
						code);
			}
		});

		mListView.setAdapter(new CommonAdapter<NewsBean>(DemoApplication
				.getInstance().getApplicationContext(), newsList,
				R.layout.stock_fragment2_item) {

			@Override
			public void convert(ViewHolder helper, NewsBean item) {

				// Takes the five characters of the date starting at index 5 and adds two spaces,
				// which puts the title at index 7 as the spans below assume; a date shorter than
				// 10 characters throws.
				String title = item.getDate().substring(5, 10) + "  "
						+ item.getTitle();
				SpannableStringBuilder stylet = new SpannableStringBuilder(
						title);
				ForegroundColorSpan colort1 = new ForegroundColorSpan(
						getActivity().getResources().getColor(R.color.bar_bg));
				ForegroundColorSpan colort2 = new ForegroundColorSpan(
						getActivity().getResources().getColor(
								R.color.hot_text));
				// The first span covers indices 0–4, the date. The second runs from 7 up to the
				// end, the title.
				stylet.setSpan(colort1, 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stylet.setSpan(colort2, 7, title.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				helper.setBuildText(R.id.stock_fragment2_title, stylet);

			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes newsList directly, matching the adapter's row order; the code is
				// passed without its market suffix.
				NewsContentActivity.actionStart(getActivity(), newsList
						.get(arg2).getOrgName(), newsList.get(arg2).getTitle(),
						newsList.get(arg2).getId(), code.split("[.]")[0]);
			}
		});
		// Writes each report body on a worker thread under the name bare code + "_" + id, e.g.
		// "600000_" followed by the id, reading the local list rather than newsList.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					CombineUtil.writeText(
							list.get(i).getContent(),
							code.split("[.]")[0] + "_" + list.get(i).getId());
				}

			}
		}).start();

	}
	
	/**
	 * Shows the pay layout as a dialog. Close and sure only dismiss it, while go opens the coin
	 * purchase screen when AccountUtil.getLastUserLogoutStaus returns true, or the login screen
	 * otherwise, and then dismisses.
	 */
	private void payDialog(int number) {
		LinearLayout layout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.pay_layout, null);
		AlertDialog.Builder payBuilder = new AlertDialog.Builder(getActivity()).setView(layout);
		final Dialog dialog = payBuilder.show();
		ImageView iv = (ImageView) layout.findViewById(R.id.pay_dia_close);
		TextView sure = (TextView) layout.findViewById(R.id.pay_sure);
		TextView go = (TextView) layout.findViewById(R.id.pay_go);
		TextView title = (TextView) layout.findViewById(R.id.pay_title);	
		title.setText("研报信息查看");
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AccountUtil.getLastUserLogoutStaus()){
					BuyGugeCoin.actionStart(getActivity());
				}else{
					LoginRegistActivity.actionStart(getActivity());
				}
				dialog.dismiss();
			}
		});
		
	}
}
