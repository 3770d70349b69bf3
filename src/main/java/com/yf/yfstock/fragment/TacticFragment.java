/*
 * Fetches the user's combination list with a Volley POST, shows it in a pull-to-refresh ListView,
 * and caches the raw response under "combine_data" so it can be reused when a request fails.
 * onCreateView inflates the layout, binds the views, starts the first request and installs the
 * refresh listener. Every response, live or cached, goes through parseJsonDatas, which builds the
 * beans, updates the cache and replaces the adapter and click handlers. An EventBus event with id
 * 17 triggers another fetch, and the fragment is registered for events from onCreate to onDestroy.
 */
package com.yf.yfstock.fragment;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.listhome.MetaHome;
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

public class TacticFragment extends Fragment{

	private View v;

	String curUser;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout hintLl;
	private ListView mListView;
	private ProgressBar mProgressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This pairs with unregister in onDestroy, so onEventMainThread only receives events
		// between the two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tactic_fragment, container, false);
		// initView must run before refreshCombine, because the request callbacks use
		// swipeRefreshLayout and mProgressBar.
		initView();
		refreshCombine();
		initListener();
		return v;
	}

	private void initView(){
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.combine_swipe);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		hintLl = (LinearLayout) v.findViewById(R.id.combine_hint_ll);
		mListView = (ListView) v.findViewById(R.id.combine_listview);
		mProgressBar = (ProgressBar) v.findViewById(R.id.combine_pro);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合"); 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Each call queues a new POST. Both listeners stop the refresh spinner and hide the progress
	 * bar before parsing. On error, the last cached response is parsed instead, and nothing
	 * happens if the cache is empty.
	 */
	private void refreshCombine(){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-server.example:30555/yfgp/zuhe/queryAdvanceAccounts.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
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
						// fall back to the cached list
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("combine_data");
						if(!TextUtils.isEmpty(mResult)){
							parseJsonDatas(mResult);
						}

					}
				})
		{
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<>();
				map.put("userid", AccountUtil.getId());
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}


	/**
	 * Status 7 only asks for a token update, and parsing continues with the same response. The
	 * hint layout is shown whenever "data" is an empty string.
	 */
	private void parseJsonDatas(String result){
		final List<CombineBean> list = new ArrayList<>();
		try {
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject js = new JSONObject(result);
			int status = js.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			if (TextUtils.isEmpty(js.getString("data"))) {
				hintLl.setVisibility(View.VISIBLE);
			} else {
				hintLl.setVisibility(View.GONE);
			}
			// An empty array is used only when status is 0 and "data" is empty. In any other case
			// getJSONArray runs, and an exception from it is caught below.
			JSONArray jsn = 0 == status && TextUtils.isEmpty(js.getString("data")) ? new JSONArray() : js.getJSONArray("data");
			for (int i  = 0; i < jsn.length(); i++) {
				JSONObject data = jsn.getJSONObject(i);
				int combineId = data.getInt("gid");
				String combineName = data.getString("gname");
				double income = data.getDouble("total");
				double init = data.getDouble("init");
				String runTime = data.getString("createtime");
				int gzNum = data.getInt("gznum");
				int gtNum = data.getInt("gtnum");
				int attr = data.getInt("attr");
				list.add(new CombineBean(combineId, combineName, income, "", gzNum, gtNum, runTime, attr, 0, init,0.0));
			}

		} catch (Exception e) {
			LogUtil.e("Tag", "parse combine data error===" + e.getMessage());
			return;
		}

		//缓存数据
		if (!TextUtils.isEmpty(result)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("combine_data", result);
		}

		// A new adapter is built on each parse. The click handlers below capture this call's list,
		// so the positions they receive index the beans shown.
		mListView.setAdapter(new CommonAdapter<CombineBean>(YFApplication.getInstance().getApplicationContext(), list, R.layout.combine_item_new) {

			@Override
			public void convert(ViewHolder helper, CombineBean item) {
				helper.setText(R.id.combine_name, item.getName());

				// A value stored by CombineUtil under "total_<id>" takes precedence over the
				// server total. The return is (total - init) / init, shown as a percentage. For
				// example, total 11000 and init 10000 give 0.1, which displays as "10.00%" in red.
				// A negative result is green and zero is grey.
				String incomeData = CombineUtil.getDatas("total_" + item.getId());
				double init = item.getInit(); 
				if (!TextUtils.isEmpty(incomeData)) {
					helper.setText(R.id.combine_item_income, new DecimalFormat("0.00%").format((Double.parseDouble(incomeData)-init)/init));
					if (Double.parseDouble(incomeData)-init < 0) {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.green));
					} else if (Double.parseDouble(incomeData)-init > 0){
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.red));
					} else {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.charge_grey));
					}
				} else{
					
					// This is the same formula using the total from the response. If init is 0,
					// the double division yields Infinity or NaN rather than throwing.
					helper.setText(R.id.combine_item_income, new DecimalFormat("0.00%").format((item.getIncome()-init)/init));
					if (item.getIncome()-init < 0) {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.green));
					} else if (item.getIncome()-init > 0){
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.red));
					} else {
						helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.charge_grey));
					}
				}
				helper.setText(R.id.combine_sub, item.getSubNum()+"人");
				helper.setText(R.id.combine_follow_num, item.getFollowNum()+"人");
				// Rows with attr 5 show the com_opt_hint view and a yellow name. All other rows
				// hide the hint and use the default name colour.
				if (5 == item.getAttr()) {
					helper.setVisibility(R.id.com_opt_hint, View.VISIBLE);
					helper.setTextColor(R.id.combine_name, YFApplication.getInstance().getResources().getColor(R.color.opt_yellow));
				} else {
					helper.setVisibility(R.id.com_opt_hint, View.GONE);
					helper.setTextColor(R.id.combine_name,
							YFApplication.getInstance().getResources().getColor(R.color.robot_nomorl));
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Opens MetaHome for the tapped id unless the last user is flagged as logged out,
				// in which case the login screen opens instead.
				if (!AccountUtil.getLastUserLogoutStaus()) {
					MetaHome.actionStart(getActivity(),  list.get(arg2).getId());
				} else {
					LoginRegistActivity.actionStart(getActivity());
				}

			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Passes 4 together with the row's id and attr to CancelDialogFragment. Returning
				// true consumes the long press, so the normal click does not also fire.
				CancelDialogFragment mDialog = new CancelDialogFragment(getActivity(), 
						4, list.get(arg2).getId(), list.get(arg2).getAttr());
				mDialog.show(getActivity().getSupportFragmentManager(), "delete");
				return true;
			}
		});

	}

	private void initListener() {
		// 设置下拉刷新监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Waits 800 ms before turning the spinner back on and fetching. The Handler is
				// created on the UI thread here, so run() also executes there.
				new Handler().postDelayed(new Runnable() {  
					@Override  
					public void run() {  
						// 表示开始刷新  
						swipeRefreshLayout.setRefreshing(true);  
						refreshCombine();
					}  
				},800);
			}

		});
	}

	/**
	 * EventBus calls this on the main thread because of the method name. Only id 17 triggers a
	 * refresh, and every other id is ignored.
	 */
	public void onEventMainThread(EventResult result){
		switch(result.getId()){
		case 17:
			refreshCombine();
			break;
		default:
			break;
		}
	}

}
