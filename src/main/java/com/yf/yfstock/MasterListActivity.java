/*
 * Shows a paged ranking of combinations fetched by POST from a rank service, with pull-to-refresh,
 * load-more paging and a dropdown that switches the sort key. Every load goes through
 * initListDatas, which sends the current sort key and row offset and passes the reply, or a cached
 * first page if the request fails, to parseJsonDatas. parseJsonDatas builds MasterBean rows, syncs
 * subscription flags, caches first pages per sort key and either replaces or extends the adapter
 * data. Callers set curSortType, pageNow and refreshFlag before calling initListDatas, because the
 * request parameters and the parser read these fields later, not at call time.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.MasterListAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.module.home.model.RankTypeData;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterListActivity extends FragmentActivity implements LoadMoreListView.OnLoadMoreListener,
		SwipeRefreshLayout.OnRefreshListener {

	private TextView hintText;
	private TextView typeText;
	private TextView incomeText;

	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView mListView;
	MasterListAdapter adapter;
	List<RankTypeData> rankTypeData;

	/**
	 * Each key is sent as sortby and also names the JSON field read as the income value;
	 * curSortType indexes this array and only the income dropdown changes it (0 to 3).
	 */
	private String[] sort = { "r7", "r30", "r6m", "r1y" };
	private int curSortType = 0;
	private List<MasterBean> masterData = new ArrayList<MasterBean>();

	private Handler handler = new Handler();
	/**
	 * 1 means the next first-page reply replaces the list instead of adding to it; parseJsonDatas
	 * sets it back to 0 once the replacement is done.
	 */
	private int refreshFlag = 0;
	/**
	 * Row offset sent as start, stepped by 20 per page and capped at 200 by loadNextPage; a failed
	 * page load steps it back by 20.
	 */
	private int pageNow = 0;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MasterListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_fragment);
		initView();
		// start posts the spinner so it appears after layout, and startQuestData then fires the
		// first request with refreshFlag 1.
		start();
		initListener();
		hintText.setVisibility(View.GONE);
		startQuestData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("高手排行");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("高手排行");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	private void initView() {
		this.hintText = (TextView) this.findViewById(R.id.master_hint);
		this.typeText = (TextView) this.findViewById(R.id.master_type);
		this.incomeText = (TextView) this.findViewById(R.id.master_income);
		this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.master_swipe);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		refreshLayout.setOnRefreshListener(this);

		mListView = (LoadMoreListView) this.findViewById(R.id.master_listview);
		mListView.setOnLoadMoreListener(this);
		adapter = new MasterListAdapter(this, masterData);
		mListView.setAdapter(adapter);
	}

	/**
	 * Enqueues one page request for sort key info; a reply goes to parseJsonDatas, and an error
	 * falls back to the cache or undoes the page step.
	 */
	private void initListDatas(final String info) {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://rank-service.example:30555/yfgp/zuhe/querystatrank.do");

		StringRequest stringRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);

				parseJsonDatas(response);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", error.getMessage());

				// fall back to the cached result for this sort type
				String mResult = CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).getString(
						"Master" + info);
				// The cache holds only first pages, under "Master" plus the sort key. On a later
				// page or an empty cache the offset is rolled back: a failed load at start 40
				// returns pageNow to 20, so the next load-more asks for 40 again.
				if (pageNow == 0 && !TextUtils.isEmpty(mResult)) {
					parseJsonDatas(mResult);
				} else {
					if (pageNow > 0)
						pageNow = pageNow - 20;
					refreshLayout.setRefreshing(false);
					mListView.onLoadMoreComplete();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", AccountUtil.getId());
				}
				map.put("sortby", info);
				map.put("start", pageNow + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Turns a reply into rows. On any JSON failure it rolls back the offset and stops both
	 * spinners without touching the list.
	 */
	private void parseJsonDatas(String string) {

		List<MasterBean> list = new ArrayList<MasterBean>();

		try {
			JSONObject jsn = new JSONObject(string);

			int status = jsn.getInt("status");
			// A token error starts a token update, but the reply is still parsed below.
			if (Constants.TOKEN_ERROR == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}

			// 末页时 data 为空串，不是错误
			JSONArray jsa = status == 0 && TextUtils.isEmpty(jsn.getString("data")) ? new JSONArray() : jsn.getJSONArray("data");

			// Each entry becomes one row unless its attr is 7.
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int combineId = js.getInt("gid");
				// Reads the field named by the current sort key; with curSortType 1 this reads
				// "r30".
				double income = js.getDouble(sort[curSortType]);

				JSONObject jsb = js.getJSONObject("accounts");
				String combineName = jsb.getString("gname");
				int userId = jsb.getInt("userid");
				int gzNum = jsb.getInt("gznum");
				int followNum = jsb.getInt("gtnum");
				int attr = jsb.getInt("attr");

				int isSub = jsb.getInt("follow");
				int optigid = jsb.getInt("optigid");

				String time = jsb.getString("createtime");
				// createtime is replaced by the whole days between that date and today, as a
				// string.
				time = getDateBetween(time);

				String hxId = "";
				String imgUrl = "";
				String name = "";
				// The user block is optional: fields read before a failure keep their values and
				// the rest stay empty strings.
				try {
					JSONObject jsb1 = jsb.getJSONObject("user");
					hxId = jsb1.getString("easemobId");
					imgUrl = jsb1.getString("headImage");
					name = jsb1.getString("userName");
				} catch (Exception e) {

				}

				// A follow flag of 0 or 1 updates the local subscription record; any other value
				// leaves it as it is.
				if (isSub == 0)
					CombineUtil.cancelSub(combineId);
				else if (1 == isSub)
					CombineUtil.addSub(combineId);

				if (7 == attr) {// attr 为 7 的组合不显示
					;
				} else {
					list.add(new MasterBean(
					hxId, combineId, combineName, income, userId, gzNum, followNum, curSortType, name,
							imgUrl, time, optigid));
				}
			}

			// Last page: status 0 with empty data stops load-more. The list is empty here, so the
			// size check below also turns load-more off.
			if (status == 0 && TextUtils.isEmpty(jsn.getString("data"))) {
				refreshLayout.setRefreshing(false);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
			}

		} catch (Exception e) {
			LogUtil.e("Tag", "parse master list failed: " + e.getMessage());
			// Same rollback as in the error listener, so a retry asks for the same offset.
			if (pageNow > 0)
				pageNow = pageNow - 20;
			refreshLayout.setRefreshing(false);
			mListView.onLoadMoreComplete();
			return;
		}

		// Only first pages are cached, so the offline fallback shows the first page last seen for
		// that sort key.
		if (pageNow == 0)
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
					.putString("Master" + sort[curSortType], string);

		// Pull-to-refresh, a sort change and the first open arrive with refreshFlag 1 and offset
		// 0. They clear the list, turn load-more back on and scroll to the top. Other replies pass
		// the new rows to refreshData without clearing.
		if (refreshFlag == 1 && pageNow == 0) {
			adapter.getListData().clear();
			refreshFlag = 0;
			mListView.setCanLoadMore(true);
			adapter.refreshData(list);
			mListView.setSelection(0);// 刷新置顶
		} else
			adapter.refreshData(list);
		refreshLayout.setRefreshing(false);
		mListView.onLoadMoreComplete();

		// A page shorter than 20 rows is taken as the last one: 13 rows turn load-more off, while
		// exactly 20 keep it on.
		if (list.size() < 20) {
			mListView.setCanLoadMore(false);
		} else {
			mListView.setCanLoadMore(true);
		}

		if (pageNow == 0 && !TextUtils.isEmpty(string))
			CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
					.putString("Master" + sort[curSortType], string);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.gaoshouzhuye));
				// Clicks at positions past the end of the adapter's list are ignored.
				if (position < adapter.getListData().size())
					FreeListHome.actionStart(MasterListActivity.this,
							adapter.getListData().get(position).getGid(),
							adapter.getListData().get(position).getUserId() + "");
			}
		});
	}

	/**
	 * Parses the leading yyyy-MM-dd of date and today's date, both at midnight, and divides the
	 * difference by one day's milliseconds. A date three days back gives "3". If parsing fails,
	 * the input comes back unchanged.
	 */
	private String getDateBetween(String date) {
		try {
			Date dt = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDate = sdf.format(dt);

			long from = sdf.parse(date).getTime();
			long to = sdf.parse(curDate).getTime();
			long days = (to - from) / (1000 * 60 * 60 * 24);
			date = days + "";
		} catch (Exception e) {

		}

		return date;
	}

	private void initListener() {
		this.typeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLeftWindow(v);
			}
		});

		this.incomeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRightWindow(v);
			}
		});
	}

	public void showBack(View view) {
		onBackPressed();
	}

	/**
	 * Only updates the label; it sends no new request. The popup is half the screen width plus one
	 * pixel.
	 */
	public void showLeftWindow(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.master_left_dropdown, null);
		final TextView mTextView = (TextView) layout.findViewById(R.id.master_left_tv);
		LinearLayout mLinearLayout = (LinearLayout) layout.findViewById(R.id.master_left_ll);

		final PopupWindow popupWindow = new PopupWindow(v);
		popupWindow.setWidth(DisPlayUtils.getScrrenWidthPixels() / 2 + 1);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// A background drawable is needed for outside touches to dismiss the popup together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow外部可点击
		popupWindow.setOutsideTouchable(true);
		// 设置弹出的窗口可以点击
		popupWindow.setFocusable(true);
		// 设置弹出窗体的布局
		popupWindow.setContentView(layout);
		// 设置窗体显示的位置
		popupWindow.showAsDropDown(v, 0, 0);

		/**
		 * 弹出框内按钮的事件的处理
		 */
		mLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.master_hs));
				typeText.setText(mTextView.getText().toString());
				popupWindow.dismiss();
			}
		});
	}

	public void showRightWindow(View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.master_right_dropdown, null);

		final TextView mTextView1 = (TextView) layout.findViewById(R.id.master_right_tv1);
		final TextView mTextView2 = (TextView) layout.findViewById(R.id.master_right_tv2);
		final TextView mTextView3 = (TextView) layout.findViewById(R.id.master_right_tv3);
		final TextView mTextView4 = (TextView) layout.findViewById(R.id.master_right_tv4);
		RelativeLayout mRelativeLayout1 = (RelativeLayout) layout.findViewById(R.id.master_right_rl1);
		RelativeLayout mRelativeLayout2 = (RelativeLayout) layout.findViewById(R.id.master_right_rl2);
		RelativeLayout mRelativeLayout3 = (RelativeLayout) layout.findViewById(R.id.master_right_rl3);
		RelativeLayout mRelativeLayout4 = (RelativeLayout) layout.findViewById(R.id.master_right_rl4);

		final PopupWindow popupWindow = new PopupWindow(v);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow外部可点击
		popupWindow.setOutsideTouchable(true);
		// 设置弹出的窗口可以点击
		popupWindow.setFocusable(true);
		// 设置弹出窗体的布局
		popupWindow.setContentView(layout);
		// 设置窗体显示的位置
		popupWindow.showAsDropDown(v, 0, 0);

		// Each of the four rows sets curSortType to its own index, restarts at offset 0 and sets
		// refreshFlag to 1, so the reply replaces the list.
		mRelativeLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.master_income_7));
				incomeText.setText(mTextView1.getText().toString());
				popupWindow.dismiss();
				curSortType = 0;
				pageNow = 0;
				refreshFlag = 1;
				initListDatas(sort[curSortType]);
			}
		});

		mRelativeLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.master_income_30));
				incomeText.setText(mTextView2.getText().toString());
				popupWindow.dismiss();
				curSortType = 1;
				pageNow = 0;
				refreshFlag = 1;
				initListDatas(sort[curSortType]);
			}
		});

		mRelativeLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.master_income_90));
				incomeText.setText(mTextView3.getText().toString());
				popupWindow.dismiss();
				curSortType = 2;
				pageNow = 0;
				refreshFlag = 1;
				initListDatas(sort[curSortType]);
			}
		});

		mRelativeLayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.master_income_180));
				incomeText.setText(mTextView4.getText().toString());
				popupWindow.dismiss();
				curSortType = 3;
				pageNow = 0;
				refreshFlag = 1;
				initListDatas(sort[curSortType]);
			}
		});

	}

	/**
	 * Posted so setRefreshing runs after the layout has been attached; a direct call in onCreate
	 * may not show the spinner.
	 */
	private void start() {
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Without a network the list shows its no-network state and the offset stays unchanged.
		if (NetWorkUtils.isNetworkAvailable()) {
			loadNextPage();
		} else {
			mListView.onLoadMoreNoNetWork();
		}

	}

	private void loadNextPage() {
		// After 500 ms the offset advances by 20. Offsets 0 through 200 are allowed, which is
		// eleven pages; the step to 220 stops paging, and pageNow stays there until a refresh or
		// sort change resets it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNow = pageNow + 20;
				if (pageNow <= 200) {
					initListDatas(sort[curSortType]);
				} else {
					mListView.setCanLoadMore(false);
					mListView.onLoadMoreComplete();
				}

			}
		}, 500);

	}

	private void refreshData() {
		// After 500 ms the offset and replace flag are reset and the first page of the current
		// sort key is requested again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNow = 0;
				refreshFlag = 1;
				initListDatas(sort[curSortType]);
			}
		}, 500);
	}

	private void startQuestData() {
		if (NetWorkUtils.isNetworkAvailable()) {
			refreshFlag = 1;
			initListDatas(sort[curSortType]);
		} else {
			// Posted after the post in start, so it runs later and the spinner ends up off.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Without a network the spinner is stopped at once and the current list is kept.
		if (NetWorkUtils.isNetworkAvailable()) {
			refreshData();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

}
