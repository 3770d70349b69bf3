/*
 * Loads the signed-in user's list of combinations from a server, shows it in a swipe-to-refresh
 * list, and replays the last cached reply when the request fails. refreshCombine reads a stored
 * flag and posts the user id and token. parseJsonDatas turns the JSON reply into an ordered
 * CombineBean list, persists a new flag and rebuilds the adapter with click handlers. The
 * isShownOpt field is shared across these steps and decides whether the opt banner and an extra
 * row view are shown. Refreshes come from view creation, the swipe gesture and EventBus events;
 * registration runs from onCreate to onDestroy.
 */
package com.yf.yfstock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.CombineActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.listhome.FreeHome;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombineFragment1 extends Fragment {

	private ListView mListView;
	private View v;
	CommonAdapter<CombineBean> mAdapter;
	private OptDialogFragment optDialog;
	private RelativeLayout optLl;
	private LinearLayout hintLl;
	/**
	 * Reset to 0 on each refresh and set to 1 while parsing; it drives optLl, item1_ll and the
	 * persisted "isopt" preference.
	 */
	int isShownOpt = 0;
	/**
	 * Value of "isopt" read at refresh start, so the banner matches the last parse before the
	 * reply arrives.
	 */
	int isOpt;
	private CancelDialogFragment mDialog;
	/**
	 * Number of rows built by the most recent parse.
	 */
	int count;
	private ProgressBar mProgressBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	String curUser;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so both onEventMainThread overloads receive posted events; it is balanced by
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.combine_fragment1, container, false);
		initView();
		// The spinner is hidden again by both the success and error listeners.
		mProgressBar.setVisibility(View.VISIBLE);
		refreshCombine();
		initListener();
		return v;
	}

	private void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.combine_swipe);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		optLl = (RelativeLayout)v.findViewById(R.id.opt_ll);
		hintLl = (LinearLayout)v.findViewById(R.id.combine_hint_ll);
		mListView = (ListView) v.findViewById(R.id.combine_listview);
		mProgressBar = (ProgressBar) v.findViewById(R.id.combine_pro);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so analytics can time the
		// visible span.
		MobclickAgent.onPageStart("组合");
	}

	/**
	 * Must run before the request goes out: it clears isShownOpt so that only the coming parse can
	 * set it again.
	 */
	private void refreshCombine(){
		curUser = AccountUtil.getName();
		isShownOpt = 0;
		SharedPreferences sharedPreferences = YFApplication.getInstance().
				getSharedPreferences("yf", Context.MODE_PRIVATE);
		isOpt = sharedPreferences.getInt("isopt", 0);
		if (1 == isOpt) {
			optLl.setVisibility(View.GONE);
		}else{
			optLl.setVisibility(View.VISIBLE);
		}
		initAddToServer();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合");
	}

	private void initAddToServer() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryfreezuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						// Both listeners stop the swipe indicator and spinner, so no refresh path
						// leaves them running.
						swipeRefreshLayout.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);

						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				swipeRefreshLayout.setRefreshing(false);
				mProgressBar.setVisibility(View.GONE);

				// fall back to the last cached response
				String mResult = CacheUtil.getInstance(DemoApplication.applicationContext)
						.getString("combine_data");
				// With no cached reply the list is left as it was.
				if (!TextUtils.isEmpty(mResult)) {
					parseJsonDatas(mResult);
				}
			}
		}) {

			// Evaluated when Volley builds the request body, so it uses the id and token current
			// at send time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseJsonDatas(String result){
		final List<CombineBean> list = new ArrayList<CombineBean>();
		try{
			// Returning here skips the preference write, the cache write and the adapter rebuild,
			// so the shown list stays unchanged.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject js = new JSONObject(result);
			int status = js.getInt("status");
			// A status of 7 asks for a new token, but parsing still goes on with the same reply.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// Only a literal empty string shows the hint, because an empty array reads back as
			// "[]". For "", getJSONArray below throws, and the catch leaves the list empty.
			if(TextUtils.isEmpty(js.getString("data"))){
				hintLl.setVisibility(View.VISIBLE);
				isShownOpt = 1;
			}else{
				hintLl.setVisibility(View.GONE);
			}
			JSONArray jsn = js.getJSONArray("data");
			for(int i = 0;i<jsn.length();i++){
				JSONObject data = jsn.getJSONObject(i);
				int combineId = data.getInt("gid");
				String combineName = data.getString("gname");
				double income = data.getDouble("total");
				double init = data.getDouble("init");
				double rank = data.getDouble("rank");
				String runTime = data.getString("createtime");
				int gzNum = data.getInt("gznum");
				int gtNum = data.getInt("gtnum");
				int attr = data.getInt("attr");
				// Ordering: attr 6 goes to the front, attr 5 after the first entry goes to index 1
				// (or 0 if the list is empty), attr 7 is dropped and all others are appended.
				// Example: attrs 1,6,5,2 build [1], then [6,1], then [6,5,1], then [6,5,1,2]. An
				// attr 5 entry at i == 0 falls to the append branch.
				if (5 == attr && i > 0) {
					list.add(Math.min(1, list.size()), new CombineBean(combineId, combineName, income, "", gzNum, gtNum, runTime, attr, 0, init, rank));
					isShownOpt = 1;
				}else if(6 == attr){
					list.add(0, new CombineBean(combineId, combineName, income, "", gzNum, gtNum, runTime, attr, 0, init, rank));
				}else if (7 != attr){
					list.add(new CombineBean(combineId, combineName, income, "", gzNum, gtNum, runTime, attr, 0, init, rank));
				}

			}
		}catch(Exception e){
		}

		// Any JSON error is swallowed, so the code from here works on the rows parsed before it.
		count = list.size();
		SharedPreferences.Editor editor = YFApplication.getInstance().
				getSharedPreferences("yf", Context.MODE_PRIVATE).edit();
		// Storing the flag lets the next refreshCombine set the banner before the server replies.
		if (1 == isShownOpt) {
			optLl.setVisibility(View.GONE);
			editor.putInt("isopt", 1);
			editor.commit();
		}else{
			optLl.setVisibility(View.VISIBLE);
			editor.putInt("isopt", 0);
			editor.commit();
		}
		// The reply is cached only when it is non-empty, and only this path writes the cache.
		if (!TextUtils.isEmpty(result)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("combine_data", result);
		}
		// Each parse builds a new adapter around the local list. The click listeners capture the
		// same list, so the tapped positions index the rows shown.
		mListView.setAdapter(mAdapter = new CommonAdapter<CombineBean>(YFApplication.getInstance()
				.getApplicationContext(), list, R.layout.combine_item_new){
			@Override
			public void convert(ViewHolder helper, CombineBean item) {
				helper.setText(R.id.combine_name, item.getName());
				// The cast truncates the rank, so 87.9 is shown as 87.
				helper.setText(R.id.combine_rank, "已超过平台" + (int)item.getRank() + "%的组合");
				// A total stored under "total_<id>" takes the place of the item's own income.
				String incomeData = CombineUtil.getDatas("total_" + item.getId());
				double init = item.getInit();

				if (!TextUtils.isEmpty(incomeData)) {
					// Return is (total - init) / init. For example, init 100000 and total 105000
					// give "5.00%", coloured red; a loss is green and zero is grey.
					helper.setText(R.id.combine_item_income,
							new DecimalFormat("0.00%").format((Double.parseDouble(incomeData) - init)/init));
					if (Double.parseDouble(incomeData) - init < 0) {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.green));
					}else if(Double.parseDouble(incomeData) - init > 0){
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.red));
					}else{
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.charge_grey));
					}
				}else{
					helper.setText(R.id.combine_item_income, new DecimalFormat("0.00%").format((item.getIncome() - init)/init));
					if (item.getIncome() - init < 0) {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.green));
					}else if(item.getIncome() - init > 0){
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.red));
					}else{
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.charge_grey));
					}
				}

				helper.setText(R.id.combine_sub, item.getSubNum() + "人");
				helper.setText(R.id.combine_follow_num, item.getFollowNum() + "人");

				// attr 5 rows show the hint view and a yellow name; every other row resets both,
				// because views are recycled.
				if (5 == item.getAttr()) {
					helper.setVisibility(R.id.com_opt_hint, View.VISIBLE);
					helper.setTextColor(R.id.combine_name, YFApplication.getInstance().getResources().getColor(R.color.opt_yellow));
				}else{
					helper.setVisibility(R.id.com_opt_hint, View.GONE);
					helper.setTextColor(R.id.combine_name, YFApplication.getInstance().getResources().getColor(R.color.robot_nomorl));
				}
				// The extra block is shown only when the flag is set and the adapter reports
				// position 2.
				if (1 == isShownOpt && 2 == mAdapter.getPosition()) {
					helper.setVisibility(R.id.item1_ll, View.VISIBLE);
				}else{
					helper.setVisibility(R.id.item1_ll, View.GONE);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Logged-in users open the entry by id and attr; otherwise the login screen opens.
				if(!AccountUtil.getLastUserLogoutStaus()){
					FreeHome.actionStart(getActivity(), list.get(arg2).getId(), list.get(arg2).getAttr());
				}else{
					LoginRegistActivity.actionStart(getActivity());
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   final int arg2, long arg3) {
				// 长按弹出dialog，可以进行取消操作
				mDialog = new CancelDialogFragment(getActivity(), 4, list.get(arg2) .getId(),list.get(arg2).getAttr());

				// Returning true consumes the long press, so no ordinary click follows it.
				mDialog.show(getActivity().getSupportFragmentManager(), "delete");
				return true;
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
			// Id 17 refreshes at once. Id 22 refreshes only when its data is "0", and then after
			// 800 ms.
			case 17:
				refreshCombine();
				break;
			case 22:
				if ("0".equals(result.getData())) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshCombine();
						}
					}, 800);
				}
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(SimpleEventBean event) {
		// Only the refreshCombine constant triggers a reload; other constants are ignored.
		if (event == SimpleEventBean.refreshCombine) {
			refreshCombine();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A zero-delay post runs setRefreshing and the request after the current listener
				// call returns.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(true);
						refreshCombine();
					}
				}, 0);
			}
		});
		optLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the banner opens CombineActivity with a "tag" extra of 1.
				Intent intent = new Intent(getActivity(), CombineActivity.class);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}
		});
	}


}
