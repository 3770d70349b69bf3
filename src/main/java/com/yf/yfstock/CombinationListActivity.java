/*
 * Loads one user's portfolio list with two chained POST requests: first the raise (charge)
 * portfolios, then the free ones. Both are merged into comList and shown in a ListView.
 * parseChargeDatas clears the list, adds charge items and ends by requesting the free list on
 * every path. parseJsonDatas then appends the free items, toggles the empty hint and binds the
 * adapter. Each successfully parsed response is cached under its own key ("he_zh1" for charge,
 * "he_zh2" for free), and on a network error the cached copy is parsed instead. Tapping an item
 * opens a different screen depending on whether its attr is 7.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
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
 * 根据用户id加载组合列表
 */
public class CombinationListActivity extends Activity {
	private ListView mListView;
	String userId;
	/**
	 * Shared by both parse steps: charge items are added first and free items appended after them;
	 * only parseChargeDatas clears it.
	 */
	List<CombineBean> comList = new ArrayList<CombineBean>();
	private TextView hintText;

	public static void actionStart(Context context, String userid) {
		Intent i = new Intent(context, CombinationListActivity.class);
		i.putExtra("userId", userid);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combine_list_layout);

		Intent intent = getIntent();
		userId = intent.getExtras().getString("userId");
		initView();
		// Only the charge request starts here; the free list is requested from the charge path
		// once that finishes or fails.
		initChargeList();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.com_list);
		hintText = (TextView) findViewById(R.id.com_list_hint);
	}

	private void initFreeDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		final String url = String.format("https://stock.example:30555/yfgp/zuhe/queryfreezuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);
				CombinationListActivity.this.parseJsonDatas(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				// On failure the last cached free response is reused; if nothing is cached, no
				// adapter is set and the list is not rebound.
				String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("he_zh2");
				if (!TextUtils.isEmpty(mResult)) {
					parseJsonDatas(mResult);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userId);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Builds beans from the "data" array, skipping attr 7 entries, which come from the charge
	 * request instead. It then appends them to comList, caches the raw text, toggles the hint and
	 * binds the adapter and the click handler.
	 */
	private void parseJsonDatas(String result) {
		List<CombineBean> list = new ArrayList<CombineBean>();
		try {
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject js = new JSONObject(result);
			JSONArray jsn = js.getJSONArray("data");
			for (int i = 0; i < jsn.length(); i++) {
				JSONObject data = jsn.getJSONObject(i);
				// 组合id
				int combineId = data.getInt("gid");
				// 组合名称
				String combineName = data.getString("gname");
				double income = data.getDouble("total");
				double init = data.getDouble("init");
				// 运行时间
				String runTime = data.getString("createtime");
				int gzNum = data.getInt("gznum");
				int gtNum = data.getInt("gtnum");
				// 组合属性
				int attr = data.getInt("attr");
				int optigid = data.getInt("optigid");
				// 属性为7的列表项不添加
				if (7 != attr) {
					list.add(new CombineBean(combineId, combineName, income, "", gzNum, gtNum, runTime, attr, optigid, init, 0.0));
				}
			}
			// Appending happens only after the whole loop succeeds, so a parse error adds none of
			// this response's items.
			comList.addAll(list);
		} catch (Exception e) {
			LogUtil.e("Tag", "parse free error===" + e.getMessage());
			// Nulling result keeps an unparseable payload from overwriting the cached copy.
			result = null;
		}

		if (!TextUtils.isEmpty(result)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("he_zh2", result);
		}
		// The hint appears only when the merged charge and free list is empty.
		if (comList.size() < 1) {
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.GONE);
		}
		mListView.setAdapter(new CommonAdapter<CombineBean>(DemoApplication.getInstance().getApplicationContext(), comList, R.layout.combine_list_item) {

			@Override
			public void convert(ViewHolder helper, CombineBean item) {
				double init = item.getInit();
				helper.setText(R.id.com_list_name, item.getName());
				if (7 == item.getAttr()) { // 如果是众筹组合名称变为红色
					helper.setTextColor(R.id.com_list_name, getResources().getColor(R.color.red));
				} else if (5 == item.getAttr()) { // 属性为5时名称变为黄色
					helper.setTextColor(R.id.com_list_name, getResources().getColor(R.color.com_yellow3));
				} else {
					helper.setTextColor(R.id.com_list_name, getResources().getColor(R.color.robot_nomorl));
				}
				// 收益率百分比
				helper.setText(R.id.com_list_income,
						new DecimalFormat("0.00%").format((item.getIncome() - init)/init));
				if (item.getIncome() - init < 0) {
					helper.setTextColor(R.id.com_list_income, getResources().getColor(R.color.green));
				} else if (item.getIncome() - init > 0) {
					helper.setTextColor(R.id.com_list_income, getResources().getColor(R.color.red));
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Charge items (attr 7) open ChargeHome; all others open FreeListHome with the
				// owner's user id.
				if (comList.get(position).getAttr() != 7){
					FreeListHome.actionStart(CombinationListActivity.this, comList.get(position).getId(), userId);
				} else {
					ChargeHome.actionStart(CombinationListActivity.this, comList.get(position).getId());
				}
			}
		});
	}

	private void initChargeList() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		final String url = String.format("https://stock.example:30555/yfgp/zuhe/queryraisezuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "charge response -> " + response);
				CombinationListActivity.this.parseChargeDatas(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				// Falls back to the cached charge response, whose parse then requests the free
				// list; with no cache it goes straight to the free list.
				String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("he_zh1");
				if (!TextUtils.isEmpty(mResult)) {
					parseChargeDatas(mResult);
				} else {
					initFreeDatas();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userId);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseChargeDatas(String result) {
		// Clearing here resets the list at the start of each full load so the later append from
		// parseJsonDatas does not duplicate items.
		comList.clear();
		List<CombineBean> list = new ArrayList<CombineBean>();
		try {
			if (TextUtils.isEmpty(result)) {
				initFreeDatas();
				return;
			}
			JSONObject js = new JSONObject(result);
			int status = js.getInt("status");
			// A token-expired status only triggers a refresh; parsing of the data array still
			// continues.
			if (Constants.TOKEN_ERROR == status) { // Token 过期
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONArray jsn = js.getJSONArray("data");
			for (int i = 0; i < jsn.length(); i++) {
				JSONObject data = jsn.getJSONObject(i);
				// 组合id
				int combineId = data.getInt("gid");
				// 组合名称
				String combineName = data.getString("gname");
				double income = data.getDouble("total");
				double init = data.getDouble("init");
				int del = data.getInt("del");
				// 募集时间
				String raiseTime = data.getString("raisetime");
				// 结束时间
				String endTime = data.getString("endtime");
				// Every charge item is given attr 7, so the adapter colours its name red and a tap
				// opens ChargeHome.
				list.add(new CombineBean(combineId, combineName, income, del, raiseTime, endTime, 7, init));
			}
		} catch (Exception e) {
			LogUtil.e("Tag", "parse charge error===" + e.getMessage());
			// Nulling result keeps the bad payload out of the cache; items parsed before the
			// failure stay in list and are still added below.
			result = null;
		}

		if (!TextUtils.isEmpty(result)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("he_zh1", result);
		}
		// 将众筹组合添加在前面
		comList.addAll(list);
		// The free list is requested only after charge items are in comList, which keeps charge
		// portfolios at the top.
		initFreeDatas();
	}

	public void back(View view) {
		finish();
	}
}
