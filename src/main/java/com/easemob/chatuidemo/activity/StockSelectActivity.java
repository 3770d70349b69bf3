/*
 * Lets the user search stocks by typing and returns the chosen stock to the calling activity. Each
 * text change passes through stringFilter and filterDate, which records the key in mLatestKey and
 * fires an asynchronous wizard request. parseTreadData turns a matching response into
 * SearchedStockEntity items and posts them to handler, which passes them to the adapter. Tapping a
 * row runs callBack, which sets RESULT_OK with the code and name and finishes.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chatuidemo.adapter.SelectStockAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.QuotationUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSelectActivity extends SwipeBackActivity implements
		TextWatcher {
	private final int NORESULT = 33;
	private SelectStockAdapter mAdapter;

	private EditText mSearchInput;
	private ListView mListView;
	private List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
	/**
	 * Holds the last key sent; responses for any other key are dropped. A slow answer for "60"
	 * that arrives after "600" was typed therefore cannot overwrite the newer results.
	 */
	private String mLatestKey;
	
	/**
	 * Callers read the result under "StockCode" and "stockName", two keys whose first letters
	 * differ in case.
	 */
	SelectStockAdapter.ItemClickCallBack callBack  = 
			new SelectStockAdapter.ItemClickCallBack() {
				
				@Override
				public void onClick(String code, String stockName) {
					Intent intent = new Intent();
					intent.putExtra("StockCode", code);
					intent.putExtra("stockName", stockName);
					setResult(RESULT_OK, intent);
					finish();
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_stock);
		mListView = (ListView) findViewById(R.id.stock_list);
		mSearchInput = (EditText) findViewById(R.id.search_input);

		mAdapter = new SelectStockAdapter(stockList, this, callBack);
		mListView.setAdapter(mAdapter);
		mSearchInput.addTextChangedListener(this);

	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke, so each change of the filtered text starts its own request.
		String searchkey = s.toString();
		searchkey = stringFilter(searchkey);
		filterDate(searchkey);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A NORESULT message clears the list and then still passes msg.obj on. Messages from
			// parseTreadData have what 0 and go straight to the update.
			if (msg.what == NORESULT) {
				mAdapter.updateListView(null);
			}
			super.handleMessage(msg);
			List<SearchedStockEntity> list = (List<SearchedStockEntity>) msg.obj;
			mAdapter.updateListView(list);
		};
	};

	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[^a-zA-Z0-9*|\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	/**
	 * 过滤搜索空格等字符
	 * @param str
	 */
	private void filterDate(String str) {
		if (str.contains(" ")) {
			str = str.replace(" ", "");
			Log.d("SEARCH", str);
		}
		if (str.contains(">")) {
			str = str.replace(">", "");
		}
		if (str.contains("<")) {
			str = str.replace("<", "");
		}
		if (str.contains("%")) {
			str = str.replace("%", "");
		}
		if (str.contains("^")) {
			str = str.replace("^", "");
		}
		// Stored even when empty, so once the box is cleared any earlier response still in flight
		// fails the key check and cannot refill the list.
		mLatestKey = str;
		if (TextUtils.isEmpty(str)) {
			mAdapter.updateListView(null);
		} else {
			try {
				getRefresh(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void getRefresh(final String str) throws UnsupportedEncodingException {
		
		// Builds "<wizard base>/quote/v1/wizard?prod_code=<key>", with the key UTF-8
		// percent-encoded so that Chinese input survives in the query.
		String url = String.format(
				QuotationUrl.getInstance().getWizard() + "/quote/v1/wizard?%s=%s","prod_code",URLEncoder.encode(str, "UTF-8"));
		HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (!str.equals(mLatestKey)) {
					return;
				}
				try {
					// Decodes the body with the platform default charset.
					parseTreadData(new String(responseBody));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the list keeps its previous results.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * Reads the "data" array and takes prod_code and prod_name from each element. A missing field
	 * throws JSONException, which onSuccess catches, and the list stays as it was. The local list
	 * shadows the field and reaches the adapter only through the handler message.
	 */
	protected void parseTreadData(String json) throws JSONException {
		if (TextUtils.isEmpty(json)) {
			return;
		}

		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		String code = null;
		String name = null;
		List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			code = jsonArray.getJSONObject(i).get("prod_code").toString();
			name = jsonArray.getJSONObject(i).get("prod_name").toString();
			stockList.add(new SearchedStockEntity(name, code));
		}
		Message msg = Message.obtain();
		msg.obj = stockList;
		handler.sendMessage(msg);
	}

	public void back(View v) {
		// Hides the soft keyboard tied to the search box before finishing; leftBack does the same.
		BaseActivity.putAwaySoftKeyboard(StockSelectActivity.this, mSearchInput);
		finish();
	}

	@Override
	protected void onResume() {
		// The page name here must match the one passed to onPageEnd in onPause so the two calls
		// pair up.
		MobclickAgent.onPageStart("选择股票页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("选择股票页面"); // （仅有Activity的应用中SDK自动调用，不需要单独写）保证
													// onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
		super.onPause();
	}

	
	@Override
	protected void leftBack() {
		BaseActivity.putAwaySoftKeyboard(StockSelectActivity.this, mSearchInput);
		finish();
	}


}
