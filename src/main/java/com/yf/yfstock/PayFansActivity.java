/*
 * Shows a paged list of users for one group id, loaded by POST requests that send the group id, a
 * row offset and the current token. onCreate reads the id and starts the first request. Each
 * load-more event then advances the shared offset pageNow by 20 after a short delay and requests
 * again. Each response is parsed into MasterBean rows and handed to the adapter. Failed or
 * unparsable pages move pageNow back, so the next load-more asks for the same rows again.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.FansListAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFansActivity extends Activity {


	private LoadMoreListView mListView;
	private LinearLayout mNextLl;
	/**
	 * Sent as the "gid" parameter; it is 2 when the launching intent carries no "gid" extra.
	 */
	public int curGid;
	FansListAdapter mAdapter;
	List<MasterBean> fansData = new ArrayList<MasterBean>();
	final DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	/**
	 * Set to 1 in onCreate so that the first page at offset 0 replaces the adapter's list rather
	 * than appending to it; it drops back to 0 once that has happened.
	 */
	private int refreshFlag = 0;
	/**
	 * Row offset sent as "start", moved in steps of 20; for example, the third page is requested
	 * with start=40.
	 */
	private int pageNow = 0;

	public static void actionStart(Context context, int gid) {
		Intent intent = new Intent(context, PayFansActivity.class);
		intent.putExtra("gid", gid);
		context.startActivity(intent);

	}

	ProgressBar mProgressBar;
	String userIdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_layout);
		curGid = getIntent().getIntExtra("gid", 2);
		mListView = (LoadMoreListView) findViewById(R.id.fans_list);
		mNextLl = (LinearLayout) findViewById(R.id.fans_ll);
		mProgressBar = (ProgressBar) findViewById(R.id.fans_pro);
		// initDatas runs before mAdapter is created below, but Volley delivers the response later
		// on the main thread, so the adapter exists by the time parseJsonDatas uses it.
		refreshFlag = 1;
		initDatas();

		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (NetWorkUtils.isNetworkAvailable()) {
					loadNextPage();
				} else {
					// With no network the offset is left unchanged, and the list is told to show
					// its no-network state.
					mListView.onLoadMoreNoNetWork();
				}

			}
		});

		mAdapter = new FansListAdapter(this, fansData);
		mListView.setAdapter(mAdapter);

	}

	private Handler handler = new Handler();

	private void loadNextPage() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The offset is advanced before initDatas, so the request's getParams reads the
				// new value.
				pageNow = pageNow + 20;
				// Past an offset of 100000 no further request is sent, and load-more is switched
				// off.
				if (pageNow <= 100000) {
					initDatas();
				} else {
					// Paging limit reached: stop further loading
					mListView.setCanLoadMore(false);
					mListView.onLoadMoreComplete();
				}
			}
		}, 500);
	}

	protected void onResume() {
		super.onResume();
		// Opens the analytics page session that onPause closes with the same page name.
		MobclickAgent.onPageStart("付费组合订阅");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("付费组合订阅");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	private void initDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://api.example:30555/yfgp/zuhe/getpayuser.do");

		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						parseJsonDatas(response);
						mProgressBar.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						// A failure on the first page shows mNextLl and hides the spinner. On
						// later pages the offset is rolled back by 20 so the same page can be
						// fetched again.
						if (0 == pageNow) {
							mNextLl.setVisibility(View.VISIBLE);
							mProgressBar.setVisibility(View.GONE);
						} else {
							pageNow = pageNow - 20;
							mListView.onLoadMoreComplete();
						}

					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", curGid + "");
				map.put("start", pageNow + "");
				map.put("token", PublicMethod.getCurrentToken(PayFansActivity.this));
				return map;
			}
		};

		mQueue.add(stringRequest);

	}

	private void parseJsonDatas(final String json) {
		List<MasterBean> list = new ArrayList<MasterBean>();
		try {
			JSONObject jsn = new JSONObject(json);
			int status = jsn.getInt("status");
			// Status 7 triggers a token refresh, but parsing still continues with this response.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}

			// An empty "data" value on the first page means there are no rows, so mNextLl is shown
			// and paging stops.
			if (pageNow == 0 && TextUtils.isEmpty(jsn.getString("data"))) {
				mNextLl.setVisibility(View.VISIBLE);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
			} else {
				mNextLl.setVisibility(View.GONE);
			}

			JSONArray jsa = jsn.getJSONArray("data");
			// An empty array on the first page is handled the same way as an empty "data" string.
			if ((pageNow == 0) && (jsa.length() == 0)) {
				mNextLl.setVisibility(View.VISIBLE);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
			} else {
				mNextLl.setVisibility(View.GONE);

			}
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int userId = js.getInt("userId");
				String name = js.getString("userName");
				String hxId = js.getString("easemobId");
				String imgUrl = js.getString("headImage");
				final String userTitle = js.getString("userTitle");
				final String brief = js.getString("userBrief");
				// "member" is optional; when it is missing or not an int, the value stays 0.
				int ownhb = 0;
				try {
					ownhb = js.getInt("member");
				} catch (Exception e) {

				}

				list.add(new MasterBean(hxId, userId, name, imgUrl, ownhb, userTitle, brief));
			}
		} catch (Exception e) {
			LogUtil.e("Tag", "parse error===" + e.getMessage());
			// A parse failure undoes the page advance, so a later load-more retries the same
			// offset; on the first page it shows mNextLl instead.
			if (pageNow > 0) {
				pageNow = pageNow - 20;
			} else {
				mNextLl.setVisibility(View.VISIBLE);
			}
			mListView.onLoadMoreComplete();
			return;
		}

		// Only the first load clears the existing rows and scrolls back to the top; later pages
		// are added with refreshData alone.
		if (refreshFlag == 1 && pageNow == 0) {
			mAdapter.getListData().clear();
			refreshFlag = 0;
			mListView.setCanLoadMore(true);
			mAdapter.refreshData(list);
			mListView.setSelection(0);
		} else {

			mAdapter.refreshData(list);
		}

		mListView.onLoadMoreComplete();
		// A page with fewer than 20 rows is taken as the last page; for example, 13 rows turns
		// load-more off.
		if (list.size() < 20) {
			mListView.setCanLoadMore(false);
		} else {

			mListView.setCanLoadMore(true);
		}

		// The listener is set again after every page. The index check ignores positions at or
		// beyond the number of data rows.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 < mAdapter.getListData().size()) {
					OthersPCActivity.actionStart(PayFansActivity.this, mAdapter.getListData().get(arg2).getUserId()
							+ "");
				}
			}
		});
	}

	/**
	 * Takes a View argument, so it can be bound as a click handler that acts as the back button.
	 */
	public void showBack(View view) {
		onBackPressed();
	}
}
