/*
 * Fragment that shows two tabbed lists of combinations, both filled from one POST endpoint that
 * returns the user's subscribed entries. initChargeDatas posts the user id and token and passes
 * the same response to parseChargeDatas and parseFreeDatas; initFreeDatas refreshes only the free
 * list. Each parser keeps its share of entries, split by the attr field, then sorts them, caches
 * the raw response under its own key and installs a new adapter. On a network error the cached
 * string is parsed instead. The fields select, showChargeHint, showFreeHint and showPro carry tab
 * and hint state between clicks and asynchronous responses, and EventBus events trigger reloads.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombineFragment3 extends Fragment implements View.OnClickListener {

	private LinearLayout chargeLl;
	private ListView chargeList, freeList;
	private ProgressBar mProgressBar;
	private TextView chargeHintText, chargeTv, freeTv, freeHintText;
	List<MasterBean> masterList = new ArrayList<MasterBean>();
	/**
	 * Active tab: 0 for the charge tab, 1 for the free tab. onClick sets it, and both parsers read
	 * it to decide which empty-list hint may become visible.
	 */
	int select = 0;
	private View v;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers keep
		// working while the view is destroyed and recreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.combine_fragment3,
				container, false);
		// initView must run before initChargeDatas, because the response callbacks use
		// swipeRefreshLayout1, mProgressBar and the list views it assigns. The first load uses
		// only initChargeDatas, which fills both lists from one response.
		initView();
		initChargeDatas();
		return v;
	}

	private void initView() {
		chargeLl = (LinearLayout) v.findViewById(R.id.charge_ll);
		chargeList = (ListView) v.findViewById(R.id.charge_list);
		freeList = (ListView) v.findViewById(R.id.free_list);
		mProgressBar = (ProgressBar) v.findViewById(R.id.charge_pro);
		chargeHintText = (TextView) v.findViewById(R.id.charge_hint);
		freeHintText = (TextView) v.findViewById(R.id.free_hint);

		chargeTv = (TextView) v.findViewById(R.id.charge_tv);
		freeTv = (TextView) v.findViewById(R.id.free_tv);

		chargeTv.setOnClickListener(this);
		freeTv.setOnClickListener(this);

		swipeRefreshLayout1 = (SwipeRefreshLayout)v.findViewById(R.id.combine_swipe1);
		swipeRefreshLayout2 = (SwipeRefreshLayout)v.findViewById(R.id.combine_swipe2);
		swipeRefreshLayout1.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A zero delay still queues the reload to run after the refresh callback returns,
				// not inside it.
				new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout1.setRefreshing(true);
								chargeHintText.setVisibility(View.GONE);
								initChargeDatas();
							}
						},
						0);
			}
		});
		swipeRefreshLayout2.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeRefreshLayout2.setRefreshing(true);
								freeHintText.setVisibility(View.GONE);
								initFreeDatas();
							}
						},
						0);
			}
		});
		// Only the charge tab's pull-to-refresh starts enabled, matching select = 0; onClick
		// switches which layout is enabled.
		swipeRefreshLayout1.setEnabled(true);
		swipeRefreshLayout2.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd so the analytics start and end
		// calls pair up.
		MobclickAgent.onPageStart("我的订阅");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订阅");
	}

	@Override
	public void onClick(View v) {
		// resetView greys both tabs, hides both contents and hints, and disables both refresh
		// layouts; each case then restores only the chosen tab.
		resetView();
		switch (v.getId()) {
		case R.id.charge_tv:
			select = 0;
			chargeTv.setTextColor(YFApplication.getInstance().getResources()
					.getColor(R.color.com_yellow3));
			chargeTv.setTextSize(17);
			chargeLl.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			swipeRefreshLayout1.setEnabled(true);
			// The hint comes back from the remembered parse result rather than from the view,
			// because resetView has just hidden it.
			if (1 == showChargeHint) {
				chargeHintText.setVisibility(View.VISIBLE);
			} else {
				chargeHintText.setVisibility(View.GONE);
			}
			break;
		case R.id.free_tv:
			// showPro stays 0 until parseFreeDatas has run once. The spinner therefore shows over
			// the free tab only while no free response has been parsed.
			if (showPro == 0) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			select = 1;
			freeTv.setTextColor(YFApplication.getInstance().getResources()
					.getColor(R.color.com_yellow3));
			freeTv.setTextSize(17);
			freeList.setVisibility(View.VISIBLE);
			swipeRefreshLayout2.setEnabled(true);
			if (1 == showFreeHint) {
				freeHintText.setVisibility(View.VISIBLE);
			} else {
				freeHintText.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void resetView() {
		chargeTv.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.charge_hint));
		freeTv.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.charge_hint));
		chargeTv.setTextSize(14);
		freeTv.setTextSize(14);
		chargeLl.setVisibility(View.INVISIBLE);
		freeList.setVisibility(View.INVISIBLE);
		swipeRefreshLayout1.setEnabled(false);
		swipeRefreshLayout2.setEnabled(false);
		chargeHintText.setVisibility(View.GONE);
		freeHintText.setVisibility(View.GONE);
	}

	/**
	 * Number of running (del 0) rows bound so far by the current charge adapter. Together with
	 * f_count and s_count, it decides where group headers appear.
	 */
	int z_count = 0;
	private SwipeRefreshLayout swipeRefreshLayout1;
	private SwipeRefreshLayout swipeRefreshLayout2;

	/**
	 * Charge-list order. When CombineUtil.compareDel returns 1 for the two del values, rows are
	 * ordered by their deltime. Otherwise they are ordered by ascending del, so 0 comes before 2,
	 * which comes before 3; the adapter's group headers rely on this grouping.
	 */
	static class DelComparator implements Comparator {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		@Override
		public int compare(Object object1, Object object2) {
			CombineBean bean1 = (CombineBean) object1;
			CombineBean bean2 = (CombineBean) object2;
			int result = 1;
			if (1 == CombineUtil.compareDel(bean1.getDel(),
					bean2.getDel())) {
				// firstLater and secondLater are each 1 when DateUtil.getProgress returns 0 for
				// that argument order. Their difference is 1 or -1, or 0 when both or neither are
				// 1.
				int firstLater = 0 == DateUtil.getProgress(bean1.getDeltime(),
						bean2.getDeltime()) ? 1 : 0;
				int secondLater = 0 == DateUtil.getProgress(bean2.getDeltime(),
						bean1.getDeltime()) ? 1 : 0;
				result = firstLater - secondLater;
			} else {
				result = (new Double(bean1.getDel())).compareTo(new Double(
						bean2.getDel()));
			}
			return result;
		}
	}

	int f_count = 0;
	int s_count = 0;
	CommonAdapter<CombineBean> mAdapter;

	/**
	 * Set to 1 when the last parse found no rows for that list; onClick reads them to restore the
	 * hint after a tab switch.
	 */
	int showChargeHint = 0;
	int showFreeHint = 0;
	private void initChargeDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryinterest.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						// The spinners stop before parsing, so they also stop when the parse
						// throws.
						swipeRefreshLayout1.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						// Both parsers filter the same response by attr, so this one request
						// refreshes both lists.
						parseChargeDatas(response);
						parseFreeDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						swipeRefreshLayout1.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						// Falls back to the last charge response cached by parseChargeDatas;
						// nothing happens if no cache exists. Both parsers replay that same
						// string.
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("sub_charge_data");
						if (!TextUtils.isEmpty(mResult)) {
							parseChargeDatas(mResult);
							parseFreeDatas(mResult);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams to build the POST form body, sending the account id and
				// current token.
				map.put("userid", AccountUtil.getId());
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseChargeDatas(String string) {
		final List<CombineBean> list = new ArrayList<CombineBean>();
		try {
			JSONObject jsn = new JSONObject(string);
			// Only status 0 fills the list. With any other status the list stays empty, and the
			// code below still caches the response and installs an adapter with no rows.
			int status = jsn.getInt("status");
			if (status == 0) {
				// An empty data string means no records. The charge hint becomes visible only on
				// the charge tab and only if the free hint is not already showing.
				if (TextUtils.isEmpty(jsn.getString("data"))) {
					showChargeHint = 1;
					if (0 == select && !freeHintText.isShown()) {
						chargeHintText.setVisibility(View.VISIBLE);
					}
				} else {
					showChargeHint = 0;
					if (0 == select) {
						freeHintText.setVisibility(View.GONE);
					}
					chargeHintText.setVisibility(View.GONE);
				}
				// Empty data becomes an empty array, so the loop runs zero times instead of
				// getJSONArray throwing.
				JSONArray jsa = TextUtils.isEmpty(jsn.getString("data")) ? new JSONArray() : jsn.getJSONArray("data");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					int gid = js.getInt("gid");

					JSONObject jsb = js.getJSONObject("accounts");
					int runStatus = jsb.getInt("del");
					int attr = jsb.getInt("attr");
					String raiseTime = jsb.getString("raisetime");
					String delTime = jsb.getString("deltime");
					String endTime = jsb.getString("endtime");
					String time = DateUtil.getDateBetween(raiseTime, endTime);
					String combineName = jsb.getString("gname");
					// The value is discarded, but the call still throws if total is missing or not
					// numeric. That ends the whole parse in the catch.
					jsb.getDouble("total");
					int userId = jsb.getInt("userid");
					int gz = jsb.getInt("gznum");
					double hb = 0;
					double profit = 0;
					// raiseInfo is optional: if it is absent or malformed, hb and profit stay 0
					// and the entry is still kept.
					try {
						JSONObject js1 = jsb.getJSONObject("raiseInfo");
						hb = js1.getDouble("bonus");
						profit = js1.getDouble("profit");
					} catch (Exception e) {

					}
					// Only attr 7 entries go to this list. parseFreeDatas keeps the complement (7
					// != attr), so each entry lands in exactly one list.
					if (7 == attr) {
						CombineUtil.addSub(gid);
						list.add(new CombineBean(userId, gid, combineName,
								profit, raiseTime, delTime, runStatus, time, gz,
								hb));
					}
				}

				// The hint is worked out again from the filtered count, because data can be
				// non-empty yet hold no attr 7 entries.
				if (list.size()>0) {
					showChargeHint = 0;
					if (0 == select) {
						freeHintText.setVisibility(View.GONE);
					}
					chargeHintText.setVisibility(View.GONE);
				} else {
					showChargeHint = 1;
					if (0 == select && !freeHintText.isShown()) {
						chargeHintText.setVisibility(View.VISIBLE);
					}
				}
			}	
			// Status 7 asks for a token refresh; the list stays empty for this response.
			if(7==status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
		} catch (Exception e) {
			// Any JSON error returns here, before caching and before the adapter is replaced, so
			// the previous list and cache remain.
			LogUtil.e("Tag", "parse charge data error===" + e.getMessage());
			return;
		}
		Collections.sort(list, new DelComparator());

		// The cache is written only after a parse that threw nothing, so the error fallback
		// replays a response that parsed.
		if (!TextUtils.isEmpty(string)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("sub_charge_data", string);
		}

		// The new adapter starts a fresh grouping pass. Counters go back to 0, and positions go
		// back to -1, meaning no header row has been chosen yet.
		z_count = 0;
		f_count = 0;
		s_count = 0;
		f_position = -1;
		s_position = -1;
		// The final list is shared by the adapter and both click listeners, so row positions map
		// to the same beans.
		mAdapter = new CommonAdapter<CombineBean>(YFApplication.getInstance(),
				list, R.layout.charge_item) {

			@Override
			public void convert(ViewHolder helper, CombineBean item) {
				helper.setText(R.id.charge_name, item.getName());
				helper.setText(
						R.id.charge_income,
						new DecimalFormat("0.00").format(item.getIncome()));
				helper.setText(R.id.charge_time,
						DateUtil.formatDate(item.getRaisetime()));
				helper.setText(R.id.charge_days, item.getEndtime() + "天");
				helper.setText(R.id.charge_sub, item.getSubNum() + "");
				// Running rows never show the group header. Their label depends on whether
				// DateUtil.getProgress returns 0 for the raise time.
				if (0 == item.getDel()){
					z_count++;
					helper.setVisibility(R.id.item3_ll, View.GONE);
					if (0 == DateUtil.getProgress(item.getRaisetime())) {
						helper.setText(R.id.charge_type, "召集中");
						helper.setTextColor(R.id.charge_type,
								ColorUtil.getColor(R.color.com_yellow3));
					} else {
						helper.setText(R.id.charge_type, "运作中");
						helper.setTextColor(R.id.charge_type,
								ColorUtil.getColor(R.color.charge_yz));
					}
					helper.setTextColor(R.id.charge_income,
							ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.charge_income_hint,
							ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.charge_hb,
							ColorUtil.getColor(R.color.red));
				} else if (3 == item.getDel() || 4 == item.getDel()) {
					// group header only on the first failed item that follows other groups
					if (f_position == mAdapter.getPosition() || (0 == f_count && (z_count>0||s_count>0))) {
						helper.setVisibility(R.id.item3_ll, View.VISIBLE);
						f_position = mAdapter.getPosition();
						f_count++;
					}else{
						helper.setVisibility(R.id.item3_ll, View.GONE);
					}
					helper.setText(R.id.charge_type, "失败");
					helper.setTextColor(R.id.charge_type,
							ColorUtil.getColor(R.color.charge_grey));
					helper.setTextColor(R.id.charge_income,
							ColorUtil.getColor(R.color.charge_grey));
					helper.setTextColor(R.id.charge_income_hint,
							ColorUtil.getColor(R.color.charge_grey));
					helper.setTextColor(R.id.charge_hb,
							ColorUtil.getColor(R.color.charge_grey));
				} else if (2 == item.getDel()) {
					// A success header appears only after at least one running row, so a list that
					// starts with del 2 rows shows no success header.
					if (s_position == mAdapter.getPosition() || (0 == s_count && z_count>0)) {
						helper.setVisibility(R.id.item3_ll, View.VISIBLE);
						s_position = mAdapter.getPosition();
						s_count++;
					}else{
						helper.setVisibility(R.id.item3_ll, View.GONE);
					}
					helper.setText(R.id.charge_type, "成功");
					helper.setTextColor(R.id.charge_type,
							ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.charge_income,
							ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.charge_income_hint,
							ColorUtil.getColor(R.color.red));
					helper.setTextColor(R.id.charge_hb,
							ColorUtil.getColor(R.color.charge_red));
				}
				// The cast truncates, so 12.9 is shown as 12 followed by the unit.
				helper.setText(R.id.charge_hb, (int) item.getHb() + "元");
			}
		};
		chargeList.setAdapter(mAdapter);

		chargeList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// When getLastUserLogoutStaus returns true, the login screen opens instead
						// of the detail page.
						if(!AccountUtil.getLastUserLogoutStaus()){
							ChargeHome.actionStart(getActivity(),
									list.get(arg2).getId());
						}else{
							LoginRegistActivity.actionStart(getActivity());
						}
					}
				});

		chargeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only del 3 or 4 rows offer the cancel dialog, but every long press returns true,
				// so no item click follows.
				if (3 == list.get(arg2).getDel() || 4 == list.get(arg2).getDel()) {
					CancelDialogFragment mDialog = new CancelDialogFragment(getActivity(),8,list.get(arg2).getId());
					mDialog.show(getActivity().getSupportFragmentManager(), "Cancel");

				}
				return true;
			}
		});
	}

	/**
	 * Free-list order: the arguments are swapped to sort by descending income, so 8.0 comes before
	 * 5.0.
	 */
	static class IncomeComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			CombineBean bean1 = (CombineBean) object1;
			CombineBean bean2 = (CombineBean) object2;
			return (new Double(bean2.getIncome()))
					.compareTo(new Double(bean1.getIncome()));
		}

	}

	/**
	 * 0 until parseFreeDatas first runs; onClick uses it to decide whether the free tab still
	 * needs the spinner.
	 */
	int showPro = 0;
	CommonAdapter<CombineBean> freeAdapter;

	private void initFreeDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryinterest.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						swipeRefreshLayout2.setRefreshing(false);
						mProgressBar.setVisibility(View.GONE);
						parseFreeDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						swipeRefreshLayout2.setRefreshing(false);
						// Uses sub_free_data, a separate cache key written only by parseFreeDatas.
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("sub_free_data");
						if (!TextUtils.isEmpty(mResult)) {
							parseFreeDatas(mResult);
						}
						mProgressBar.setVisibility(View.GONE);
					}
				}) {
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

	private void parseFreeDatas(String string) {
		// Set before parsing, so even a failed parse marks the free data as attempted and stops
		// onClick from showing the spinner.
		showPro = 1;
		final List<CombineBean> list = new ArrayList<CombineBean>();
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (status == 0) {
				// The free hint becomes visible only on the free tab and only while the charge
				// hint is not showing; on the charge tab it is hidden.
				if (TextUtils.isEmpty(jsn.getString("data"))) {
					showFreeHint = 1;
					if (1 == select) {
						if (!chargeHintText.isShown()) {
							freeHintText.setVisibility(View.VISIBLE);
						}
					} else {
						freeHintText.setVisibility(View.GONE);
					}
				} else {
					showFreeHint = 0;
					freeHintText.setVisibility(View.GONE);
					if (1 == select) {
						chargeHintText.setVisibility(View.GONE);
					}
				}
				JSONArray jsa = TextUtils.isEmpty(jsn.getString("data")) ? new JSONArray() : jsn.getJSONArray("data");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					int gid = js.getInt("gid");

					JSONObject jsb = js.getJSONObject("accounts");
					int attr = jsb.getInt("attr");
					String combineName = jsb.getString("gname");
					// total and init are kept separately; each row shows their difference.
					double income = jsb.getDouble("total");
					double init = jsb.getDouble("init");
					int userId = jsb.getInt("userid");

					int gz = jsb.getInt("gznum");
					int gt = jsb.getInt("gtnum");
					int optigid = jsb.getInt("optigid");
					// This is the complement of the charge filter: every entry whose attr is not
					// 7.
					if (7 != attr) {
						CombineUtil.addSub(gid);
						list.add(new CombineBean(gid, combineName, income,
								userId, gz, gt, optigid, init));
					}
				}
				if (list.size()>0) {
					showFreeHint = 0;
					freeHintText.setVisibility(View.GONE);
					if (1 == select) {
						chargeHintText.setVisibility(View.GONE);
					}
				} else {
					showFreeHint = 1;
					if (1 == select && !chargeHintText.isShown()) {
						freeHintText.setVisibility(View.VISIBLE);
					}
				}
			}
			if(7==status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
		} catch (Exception e) {
			LogUtil.e("Tag", "parse free data error===" + e.getMessage());
			return;
		}
		Collections.sort(list, new IncomeComparator());

		if (!TextUtils.isEmpty(string)) {
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("sub_free_data", string);
		}

		// A new adapter is built on each parse, so the click listeners below always index the list
		// that the adapter shows.
		freeAdapter = new CommonAdapter<CombineBean>(YFApplication.getInstance(), list, R.layout.free_item) {

			@Override
			public void convert(ViewHolder helper, CombineBean item) {
				double init = item.getInit();
				helper.setText(R.id.free_name, item.getName());

				helper.setText(
						R.id.free_income,
						new DecimalFormat("0.00").format((item.getIncome() - init) / 10000f));

				// The color follows the sign of total minus init: green when negative, red when
				// positive, grey when zero.
				if (item.getIncome() - init < 0) {
					helper.setTextColor(R.id.free_income, getResources()
							.getColor(R.color.green));
					helper.setTextColor(R.id.free_income_hint, getResources()
							.getColor(R.color.green));
				} else if (item.getIncome() - init > 0) {
					helper.setTextColor(R.id.free_income, getResources()
							.getColor(R.color.red));
					helper.setTextColor(R.id.free_income_hint, getResources()
							.getColor(R.color.red));
				} else {
					helper.setTextColor(R.id.free_income, getResources()
							.getColor(R.color.charge_grey));
					helper.setTextColor(R.id.free_income_hint, getResources()
							.getColor(R.color.charge_grey));
				}
				helper.setText(R.id.sub_tv, item.getSubNum() + "人");
				helper.setText(R.id.follow_tv, item.getFollowNum() + "人");
			}
		};
		freeList.setAdapter(freeAdapter);

		freeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// The same login check as the charge list; the user id is passed to the detail
				// page as a string.
				if(!AccountUtil.getLastUserLogoutStaus()){
					FreeListHome.actionStart(getActivity(), list.get(arg2).getId(),list.get(arg2).getUserId()+"");
				}else{
					LoginRegistActivity.actionStart(getActivity());
				}
			}
		});

		freeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int arg2, long arg3) {

				// Every free row offers the cancel dialog, with the same code 8 as the charge
				// list.
				CancelDialogFragment mDialog = new CancelDialogFragment(
						getActivity(),8, list.get(arg2).getId());
				mDialog.show(getActivity().getSupportFragmentManager(),
						"Cancel");
				return true;
			}
		});
	}

	public void onEventMainThread(SimpleEventBean event) {
		// Both event kinds run initChargeDatas, which reloads both lists.
		if(event == SimpleEventBean.refreshSub){
			initChargeDatas();
		}else if(event == SimpleEventBean.refreshCombine) {
			initChargeDatas();
		}
	}
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
			// Id 17 reloads both lists. Id 22 chooses by its data: "2" reloads both, "3" reloads
			// only the free list, and "4" reloads both after an 800 ms delay.
			case 17:
				initChargeDatas();
				break;
			case 22:
				if("2".equals(result.getData())) {
					initChargeDatas();
				}else if("3".equals(result.getData())) {
					initFreeDatas();
				}else if("4".equals(result.getData())) {
					new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									initChargeDatas();
								}
							},
							800);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Header row positions for the failed and success groups; -1 means none has been chosen, and
	 * they are reset for each new charge adapter.
	 */
	int f_position = -1;
	int s_position = -1;
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the destroyed fragment stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}
}
