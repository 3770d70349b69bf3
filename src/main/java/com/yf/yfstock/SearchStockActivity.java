/*
 * Lets the user look up stocks through a search box that uses KeyboardUtilXu's on-screen keyboard.
 * Each text change is filtered, then sent as a prod_code query to the quote wizard endpoint. The
 * JSON reply is parsed and passed to MyHandler, which updates the adapter on the main thread.
 * While the box is empty the adapter shows recentList instead, which onResume reloads from
 * OptionalDB. The text callbacks and the HTTP callback share mLatestQuery, so only the reply to
 * the newest input is shown.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.SearchStockAdapter;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.view.KeyboardUtilXu;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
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

/**
 * 股票搜索页面
 */
public class SearchStockActivity extends Activity implements TextWatcher {
	private EditText mSearchInput;// 搜索框
	private ListView mListView;// 股票列表
	private SearchStockAdapter mAdapter;
	private List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
	private List<SearchedStockEntity> recentList = new ArrayList<SearchedStockEntity>();
	MyHandler handler = new MyHandler(this);
	private OptionalDB db;
	/**
	 * Message what value meaning no result, which makes handleMessage clear the list with null.
	 * Messages sent by parseTreadData leave what at 0, so they take the other branch.
	 */
	private static final int NORESULT = 0x21;
	/**
	 * Written by filterDate on every change, including empty input, and read by the HTTP callback
	 * to discard replies to older queries.
	 */
	private String mLatestQuery;// 最近一次输入的搜索内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_stock);
		mListView = (ListView) findViewById(R.id.stock_list);
		mSearchInput = (EditText) findViewById(R.id.search_input);
		db = new OptionalDB(this);
		mAdapter = new SearchStockAdapter(stockList, this, db);
		mListView.setAdapter(mAdapter);
		// The system keyboard is hidden so that only KeyboardUtilXu's keyboard is shown for the
		// search field.
		PublicMethod.hideSystemSoftKeyBoard(this, mSearchInput);
		keyboardUtil = new KeyboardUtilXu(this, this);
		mSearchInput.addTextChangedListener(this);
		keyboardUtil.showKeyboard(mSearchInput);
		mSearchInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PublicMethod.hideSystemSoftKeyBoard(
						SearchStockActivity.this, mSearchInput);
				// The input type is read before showKeyboard and set back after it, so the field
				// keeps the type it had before the keyboard was shown.
				int inputback = mSearchInput.getInputType();
				keyboardUtil.showKeyboard(mSearchInput);
				mSearchInput.setInputType(inputback);
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});
	}

	@Override
	public void afterTextChanged(Editable edit) {
		if (edit.toString() == null || edit.toString().length() == 0) {
			findViewById(R.id.recentScan_text).setVisibility(View.VISIBLE);
			mAdapter.updateListView(recentList);
		}
	}

	/**
	 * @description:特殊字符过滤
	 * @param str
	 * @return:过滤后的字符
	 * @throws PatternSyntaxException
	 **/
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Removes everything except ASCII letters, digits, the CJK ideograph range, '*' and '|',
		// so "600 519!" becomes "600519".
		String regEx = "[^a-zA-Z0-9*|\u4e00-\u9fa5]"; // 只保留字母、数字、汉字以及*和|
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// s is the text before the change, so this fires when the first character is about to be
		// typed into an empty box.
		if (s == null || s.length() == 0) {
			findViewById(R.id.recentScan_text).setVisibility(View.VISIBLE);
			mAdapter.updateListView(recentList);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		String stringFilter = SearchStockActivity.stringFilter(str);
		filterDate(stringFilter);
	}

	/**
	 * 根据输入的股票过滤展示的数据
	 * 
	 * @param text
	 *            输入的code
	 */
	private void filterDate(String text) {
		if (text.contains(" ")) {
			text = text.replace(" ", "");
			Log.d("SEARCH", text);
		}
		if (text.contains(">")) {
			text = text.replace(">", "");
		}
		if (text.contains("<")) {
			text = text.replace("<", "");
		}
		if (text.contains("%")) {
			text = text.replace("%", "");
		}
		if (text.contains("^")) {
			text = text.replace("^", "");
		}
		// Set before the empty check, so a reply still in flight for an earlier query is dropped
		// once the box is cleared.
		mLatestQuery = text;
		if (TextUtils.isEmpty(text)) {
			findViewById(R.id.recentScan_text).setVisibility(View.VISIBLE);
			mAdapter.updateListView(recentList);
			return;
		} else {
			findViewById(R.id.recentScan_text).setVisibility(View.GONE);
		}

		try {
			getRefresh(text);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	 private void getRefresh(final String name) throws
	 UnsupportedEncodingException {
	 String url = QuotationUrl.getInstance().getWizard() +
	 "/quote/v1/wizard?%s=%s";
	 String format = String.format(url, "prod_code", URLEncoder.encode(name,
	 "UTF-8"));
	 HttpChatUtil.AsyncGet(format, new AsyncHttpResponseHandler() {
	
	 @Override
	 public void onSuccess(int stateCode, Header[] headers, byte[] buff) {
	 // Replies can arrive out of order: after typing "60" then "600", a late reply for "60" no
	 // longer matches mLatestQuery and is ignored.
	 if (!name.equals(mLatestQuery)) {
	 return;
	 }
	 String str = new String(buff);
	 try {
	 parseTreadData(str);
	 } catch (JSONException e) {
	 e.printStackTrace();
	 }
	 }
	
	 // On failure nothing changes, so the list keeps whatever it showed before.
	 @Override
	 public void onFailure(int code, Header[] head, byte[] buff, Throwable th)
	 {
	 }
	 });
	 }

	/**
	 * 解析搜索结果，交给handler更新列表
	 * 
	 * @param str
	 *            :接口返回的数据
	 * @throws JSONException
	 */
	protected void parseTreadData(String str) throws JSONException {
		// A missing "data", or a missing prod_code or prod_name in any element, throws
		// JSONException. The HTTP callback only prints it, so the list stays unchanged.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		JSONObject object = new JSONObject(str);
		JSONArray jsonArray = object.getJSONArray("data");
		List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			String code = jsonArray.getJSONObject(i).get("prod_code")
					.toString();
			String name = jsonArray.getJSONObject(i).get("prod_name")
					.toString();
			stockList.add(new SearchedStockEntity(name, code));
		}
		// The list goes through MyHandler so the adapter is updated on the main thread rather than
		// from the HTTP callback.
		Message msg = Message.obtain();
		msg.obj = stockList;
		handler.sendMessage(msg);
	}

	/**
	 * 更新mListView的数据
	 * 
	 * @param 根据结果填充的List
	 */
	private void updateList(List<SearchedStockEntity> list) {
		mAdapter.updateListView(list);
	}

	/*
	 * 回收Activity占用的资源
	 */
	@Override
	protected void onDestroy() {
		keyboardUtil.destoryKeyboard();
		super.onDestroy();
		db.close();
	}

	/**
	 * 返回上一级页面
	 */
	public void back(View v) {
		PublicMethod.putAwaySoftKeyboard(this,mSearchInput);
		finish();
	}

	@SuppressLint("NewApi")
	/**
	 * 重写返回键的设置
	 */
	@Override
	public void onBackPressed() {
		// Back first closes the custom keyboard if it is open; only a second press leaves the
		// page.
		if (keyboardUtil.isShowing()) {
			keyboardUtil.hideKeyboard();
		} else {
			keyboardUtil.destoryKeyboard();
			super.onBackPressed();
		}
	}

	KeyboardUtilXu keyboardUtil;

	@Override
	protected void onResume() {
		// Reloaded from the database on every resume, so the recent list reflects changes made
		// while this page was paused.
		recentList = db.getRecentList();
		String searchText = mSearchInput.getText().toString();
		if (TextUtils.isEmpty(searchText)) {
			findViewById(R.id.recentScan_text).setVisibility(View.VISIBLE);
			mAdapter.updateListView(recentList);
		} else {
			mAdapter.notifyDataBaseChange();
		}

		super.onResume();
		MobclickAgent.onPageStart("股票搜索页面"); // 页面开始统计
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this); // 统计时长
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("股票搜索页面"); // 页面结束统计
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
		PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
		super.onPause();
	}

	/**
	 * 在主线程用搜索结果更新列表
	 */
	static class MyHandler extends Handler {
		/**
		 * A weak reference, so messages still in the queue do not keep a finished activity in
		 * memory; handleMessage returns once it has been cleared.
		 */
		private final WeakReference<Activity> context;

		public MyHandler(Activity context) {
			this.context = new WeakReference<Activity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.context.get() == null) {
				return;
			}
			super.handleMessage(msg);
			// A finishing activity is left alone. Otherwise NORESULT clears the list and any other
			// message is treated as a result list.
			if (context.get().isFinishing()) {

			} else {
				if (msg.what == NORESULT) {
					((SearchStockActivity) this.context.get())
							.updateList(null);
				} else {
					((SearchStockActivity) this.context.get())
							.updateList((List<SearchedStockEntity>) msg.obj);
				}
				super.handleMessage(msg);
			}
		}

	}
}
