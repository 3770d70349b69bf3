/*
 * Lets the user pick one of their own portfolios, either to buy a stock into it (mTag 1) or to
 * follow the portfolio given by gid. initDatas posts the user id to the portfolio query endpoint.
 * parseJsonDatas turns the reply into CombineBean rows, filtered by attr according to mTag, and
 * binds them to a CommonAdapter. Tapping a row records curPosition, starts AnalogBuyActivity or
 * FollowActivity, then closes this page. When no row is left, the next-step area is shown, and its
 * button starts AddCombineActivity.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCombine extends Activity {
	
	private ListView mListView;
	CommonAdapter<CombineBean> mAdapter;
	/**
	 * Index of the row shown with the selection image; it starts at 0, so the first row is marked
	 * before any tap.
	 */
	private int curPosition = 0;
	private LinearLayout mNextLl;
	private Button mNextBtn;
	/**
	 * Id of the portfolio to follow; onCreate replaces this initial value with the gid extra, or
	 * with 2 when that extra is missing.
	 */
	public int comId = 8;
	public String mCombineName;
	public String perName;
	public String userImage;
	public double useAsset;
	/**
	 * 1 means buy mode: rows lead to AnalogBuyActivity and attr 7 rows may be listed. Any other
	 * value means follow mode.
	 */
	public int mTag = 0;
	public String curStockName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_layout);
		Intent intent = getIntent();
		comId = intent.getIntExtra("gid", 2);
		mCombineName = intent.getStringExtra("combineName");
		perName = intent.getStringExtra("perName");
		userImage = intent.getStringExtra("userImage");
		curStockName = intent.getStringExtra("curStockName");
		mTag = intent.getIntExtra("tag", 0);
		
		initView();
		initDatas();
	}
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.select_list);
		mNextLl = (LinearLayout) findViewById(R.id.combine_ll);
		mNextBtn = (Button) findViewById(R.id.combine_next);
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This page is finished right after AddCombineActivity starts, so backing out of
				// that screen does not return to this empty list.
				AddCombineActivity.actionStart(SelectCombine.this,0);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择组合列表"); // 页面开始统计
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this); // 统计时长
		}
		MobileClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择组合列表"); // 页面结束统计
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	private void initDatas(){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-server.example:30555/yfgp/zuhe/queryzuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						ToastUtils.showToast("网络不给力");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Sent as a form parameter of the POST body; the reply is expected to hold a
				// "data" array of portfolios.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	
	private void parseJsonDatas(String response){
		List<CombineBean> list = new ArrayList<>();
		try {
			if(!TextUtils.isEmpty(response)){
				JSONObject jsonObject = new JSONObject(response);
				// Only an empty "data" string affects visibility here; an array, even "[]", is not
				// empty as a string. The visibility set below from the filtered list is what
				// finally counts.
				if(TextUtils.isEmpty(jsonObject.getString("data"))){
					mNextLl.setVisibility(View.VISIBLE);
				}else{
					mNextLl.setVisibility(View.GONE);
				}
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if(null != jsonArray && jsonArray.length() > 0){
					for(int i = 0; i < jsonArray.length(); i++){
						
						JSONObject data = jsonArray.getJSONObject(i);
						// Every key read here is required: a missing one throws, the catch below
						// shows a load-failure toast, and no list is bound.
						int combineId = data.getInt("gid");
						String combineName = data.getString("gname");
						@SuppressWarnings("unused")
						double total = data.getDouble("total");
						double init = data.getDouble("init");
						double avai = data.getDouble("available");
						String runTime = data.getString("createtime");
						int gzNum = data.getInt("gznum");
						int gtNum = data.getInt("gtnum");
						int attr = data.getInt("attr");
						int del = data.getInt("del");
						String raisetime = data.getString("raisetime");
						// In buy mode attr 5 is always excluded, and attr 7 is kept only while del
						// is 0 and DateUtil.getProgress(raisetime) returns 1. For example, an attr
						// 7 row with del 1 is dropped.
						if(1 == mTag){//这里是判断是模拟买入段判断
							if(5 != attr ){//排除掉保险资金
								if(7 != attr){
									list.add(new CombineBean(combineId, combineName, avai,
											"", gzNum, gtNum, runTime, attr, 0, init, 0));
								}else{
									if(del == 0 && 1 == DateUtil.getProgress(raisetime)){//魔仙推荐正在募集中才能加入
										list.add(new CombineBean(combineId, combineName, avai,
												"", gzNum, gtNum, runTime, attr, 0, init, 0));
									}
								}
							}
						}else{
							// In follow mode both attr 5 and attr 7 rows are dropped, and every
							// other row is listed.
							if(5 != attr && 7 != attr){	//魔仙推荐和保险推荐不能跟单
								list.add(new CombineBean(combineId, combineName, avai,
										"", gzNum, gtNum, runTime, attr, 0, init, 0));
							}
						}
					}
					if(list.size() > 0){
						mNextLl.setVisibility(View.GONE);
					}else{
						mNextLl.setVisibility(View.VISIBLE);
					}
				}else{
					mNextLl.setVisibility(View.VISIBLE);
				}
				// The adapter is rebuilt around the local list, and the click listener below reads
				// the same list by position.
				mListView.setAdapter(mAdapter = new CommonAdapter<CombineBean>(
						getApplicationContext(), list, R.layout.select_item) {

					@Override
					public void convert(ViewHolder helper, final CombineBean item) {
						helper.setText(R.id.select_name, item.getName());
						// Available funds are cast to int, which drops the fraction: 12345.67
						// shows as 12345.
						helper.setText(R.id.select_asset, "可用资金:"+(int)item.getIncome());
						if (mAdapter.getPosition() == curPosition) {
							helper.setVisibility(R.id.select_img,
									View.VISIBLE);
						} else {
							helper.setVisibility(R.id.select_img,
									View.INVISIBLE);
						}
					}
				});
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						curPosition = position;
						mAdapter.notifyDataSetChanged();
						// Buy mode passes the chosen portfolio's id, name and available funds with
						// type 2. Follow mode passes the source gid as gid and the chosen
						// portfolio as subgid.
						if(1 == mTag){
							Intent intent = new Intent(SelectCombine.this,
									AnalogBuyActivity.class);
							intent.putExtra("title", list.get(position).getName());
							intent.putExtra("name", curStockName);
							intent.putExtra("gid", list.get(position).getId());
							intent.putExtra("asset", list.get(position).getIncome());
							intent.putExtra("type", 2);
							startActivity(intent);
						}else{
							Intent intent = new Intent(SelectCombine.this, FollowActivity.class);
							intent.putExtra("gid", comId);
							intent.putExtra("subgid", list.get(position).getId());
							intent.putExtra("combineName", mCombineName);
							intent.putExtra("perName", perName);
							intent.putExtra("userImage", userImage);
							startActivity(intent);
						}
						SelectCombine.this.finish();
					}
				});
			}
		} catch (Exception e) {
			// Reached on JSON errors or anything else thrown while binding, so a bad reply ends in
			// a toast rather than a crash.
			LogUtil.e("Tag", "parse error===" + e.getMessage());
			ToastUtils.showToast("数据加载失败");
		}
		
	}

	public void showBack(View view){
		onBackPressed();
	}
}
