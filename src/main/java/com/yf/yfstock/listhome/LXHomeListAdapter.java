/*
 * Backs a combination's home page with a two-row list: row 0 holds the profile, returns and
 * subscribe controls, and row 1 holds a tabbed panel with an income chart, current holdings and
 * trade records. getView inflates both rows and keeps their view holders in fields. refreshDatas
 * then fires independent Volley POST requests, and each parser writes its results into those
 * holders. So the rows must be bound before any response arrives. The chart data is built by a
 * chain of calls: queryBaseScore and parseBaseScore fill dayRate and startDate, setkLinesDatas and
 * parseDPData add the index series, and parseScore can overlay a second combination before
 * IncomeView receives the list.
 */
package com.yf.yfstock.listhome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.EditCombineAboutActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.SelectCombine;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.adapter.RecodeListAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.RecodeBean;
import com.yf.yfstock.bean.StorageBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.IncomeView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合主页适配器
 */
public class LXHomeListAdapter extends BaseAdapter implements OnClickListener {
	LinearLayout linearLayout;
	/**
	 * Two row layouts, so getViewTypeCount reports 2 and ListView keeps a separate recycle pool
	 * for each type.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	/**
	 * The last bound holder for each row type. Every parser and click handler below reads these
	 * fields directly, so they must be non-null before any network response is handled.
	 */
	public viewHolder1 holder1 = null;
	public viewHolder2 holder2 = null;
	Context mContext;
	ListView mListView;

	// 组合信息
	String title;
	String url; // 用户头像
	String userImage;
	String userName;
	String hxId;
	String userId;
	int gid;
	/**
	 * Set to 1 by refreshDatas and checked in parseIncomeRate to decide whether the statistics tab
	 * is forced back to the first choice.
	 */
	private int isSwipeRefresh;

	String createTime;
	int attr;
	String startDate;
	/**
	 * Per-tab heights for the content area, applied in setTabChange. tabHeight1 is derived from
	 * the screen height, and the other two are computed from row counts in the holdings and
	 * records parsers, falling back to tabHeight1 for short lists.
	 */
	private int tabHeight1;
	private int tabHeight2;
	private int tabHeight3;
	/**
	 * Length of the statistics window in data points: 7, 30, 180 or 360, chosen in setTabSelection
	 * and used by parseBaseScore to pick how many trailing entries to chart.
	 */
	private int curRateNum = 7; // 默认近7日收益率
	int screenHeight;

	FragmentManager fragmentManager;
	LayoutInflater inflater;
	/**
	 * Percentage shown in the rank text; it is truncated to an int when displayed.
	 */
	private double rank = 0.0;
	String mTitle;
	/**
	 * Starting capital. It is overwritten from the stat response and used both for the
	 * total-return figure and as the fallback base in parseScore.
	 */
	private double init = 1000000;
	String info;
	int gznum, follow;
	/**
	 * Holdings shown in the second tab. parseJsonDatas refills it, and parseRealDatas updates
	 * current prices by index, so its order must match the code list sent for quotes.
	 */
	List<StorageBean> mListDatas = new ArrayList<>();
	/**
	 * Running sums added to by the holdings row renderer each time a row is bound.
	 */
	private double allRate = 0.0;
	private double allPrice = 0.0;

	String name;
	boolean isShowGname = false;

	// 统计数据
	double weekRate;
	double monthRate;
	double sixRate;
	double yearRate;
	/**
	 * Chart points shared along the request chain: parseBaseScore creates it, parseDPData sets the
	 * index value on each point, and parseScore may set the weighted value before it is handed to
	 * IncomeView.
	 */
	protected List<TimesEntity> dayRate;
	protected List<TimesEntity> avgDayRate;
	List<RecodeBean> recodeList = new ArrayList<>();
	CommonAdapter<RecodeBean> recodeAdapter;
	/**
	 * Gid of the optimal combination from the stat response. When it is non-zero, differs from gid
	 * and attr is 5, the chart shows a comparison with that combination.
	 */
	int mOptigid;// 优秀组合gid

	/**
	 * Both start at 1 and become 2 after the first bind of row 0 and row 1 respectively, so the
	 * one-time setup in getView runs once per adapter. parseIncomeRate also checks s_count to know
	 * whether row 1 exists yet.
	 */
	int b_count = 1;
	int s_count = 1;

	/**
	 * Stores collaborators only; no request is sent until refreshDatas is called. screenHeight
	 * feeds the tab height, and isShowGname decides whether the combination name is shown or
	 * hidden.
	 */
	public LXHomeListAdapter(Context context, ListView listView, int gid,
			FragmentManager fm, int screenHeight, boolean isShowGname) {
		this.mContext = context;
		this.mListView = listView;
		this.fragmentManager = fm;
		this.isShowGname = isShowGname;
		this.screenHeight = screenHeight;
		this.gid = gid;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Position 0 maps to the profile row and position 1 to the statistics row; any other position
	 * falls back to the profile type, though getCount never yields one.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return TYPE_1;
		case 1:
			return TYPE_2;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Fixed at two rows whatever the data; content changes happen inside the rows instead of
	 * through item count.
	 */
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Inflates and caches the holder on first use and reuses the tagged holder on recycle. Either
	 * way it reassigns holder1 or holder2, so the adapter's fields always point at the views
	 * currently on screen.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:// 默认
				convertView = inflater.inflate(R.layout.lx_home_item1, parent,
						false);
				holder1 = new viewHolder1();
				holder1.mLl = (RelativeLayout) convertView
						.findViewById(R.id.home_ll);
				holder1.mHomeGname = (TextView) convertView
						.findViewById(R.id.home_gname);
				holder1.mHomeName = (TextView) convertView
						.findViewById(R.id.home_name);
				holder1.mHomeRank = (TextView) convertView
						.findViewById(R.id.home_rank);
				holder1.mFollow = (TextView) convertView
						.findViewById(R.id.home_follow);
				holder1.mFansText = (TextView) convertView
						.findViewById(R.id.home_fans);
				holder1.mYearIncome = (TextView) convertView
						.findViewById(R.id.home_year_rate);
				holder1.monthIncome = (TextView) convertView
						.findViewById(R.id.home_month_rate);
				holder1.rateHint = (TextView) convertView
						.findViewById(R.id.home_rate_hint);
				holder1.maxIncome = (TextView) convertView
						.findViewById(R.id.max_income);
				holder1.minIncome = (TextView) convertView
						.findViewById(R.id.min_income);
				holder1.mIconImage = (ImageView) convertView
						.findViewById(R.id.home_icon);
				holder1.mSubBtn = (Button) convertView
						.findViewById(R.id.sub_btn);
				holder1.about = (LinearLayout) convertView
						.findViewById(R.id.com_about_ll);
				holder1.aboutTv = (TextView) convertView
						.findViewById(R.id.com_about_tv);
				convertView.setTag(holder1);
				break;
			case TYPE_2:// 记录
				convertView = inflater.inflate(R.layout.freehome_item2, parent,
						false);
				holder2 = new viewHolder2();
				holder2.contentLl = (RelativeLayout) convertView
						.findViewById(R.id.list_content);
				holder2.freeRl1 = (RelativeLayout) convertView
						.findViewById(R.id.free_rl1);
				holder2.freeRl2 = (RelativeLayout) convertView
						.findViewById(R.id.free_rl2);
				holder2.freeRl3 = (RelativeLayout) convertView
						.findViewById(R.id.free_rl3);
				holder2.freeTitle1 = (TextView) convertView
						.findViewById(R.id.free_title1);
				holder2.freeTitle2 = (TextView) convertView
						.findViewById(R.id.free_title2);
				holder2.freeTitle3 = (TextView) convertView
						.findViewById(R.id.free_title3);
				holder2.freeContent1 = (LinearLayout) convertView
						.findViewById(R.id.free_content1);
				holder2.freeContent2 = (RelativeLayout) convertView
						.findViewById(R.id.free_content2);
				holder2.freeContent3 = (RelativeLayout) convertView
						.findViewById(R.id.free_content3);
				holder2.qtText = (TextView) convertView
						.findViewById(R.id.stat_tab_tv1);
				holder2.ssText = (TextView) convertView
						.findViewById(R.id.stat_tab_tv2);
				holder2.bnText = (TextView) convertView
						.findViewById(R.id.stat_tab_tv3);
				holder2.ynText = (TextView) convertView
						.findViewById(R.id.stat_tab_tv4);
				holder2.runTime = (TextView) convertView
						.findViewById(R.id.stat_run_time);
				holder2.statHint = (TextView) convertView
						.findViewById(R.id.stat_hint);
				holder2.mButton1 = (LinearLayout) convertView
						.findViewById(R.id.stat_tab_1);
				holder2.mButton2 = (LinearLayout) convertView
						.findViewById(R.id.stat_tab_2);
				holder2.mButton3 = (LinearLayout) convertView
						.findViewById(R.id.stat_tab_3);
				holder2.mButton4 = (LinearLayout) convertView
						.findViewById(R.id.stat_tab_4);
				holder2.optLl = (LinearLayout) convertView
						.findViewById(R.id.stat_opt_ll);

				holder2.mIncomeView = (IncomeView) convertView
						.findViewById(R.id.stat_income);

				holder2.freeList2 = (ListView) convertView
						.findViewById(R.id.free_list2);

				holder2.freeList3 = (ListView) convertView
						.findViewById(R.id.free_list3);

				holder2.freeHint2 = (TextView) convertView
						.findViewById(R.id.free_hint2);

				holder2.freeHint3 = (TextView) convertView
						.findViewById(R.id.free_hint3);

				convertView.setTag(holder2);
				break;
			}
		} else {
			// Recycled views of the same type carry the holder set by setTag above, so the cast
			// matches the type.
			switch (type) {
			case TYPE_1:// 默认
				holder1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:// 统计
				holder2 = (viewHolder2) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:// 默认

			// Only on the first bind of row 0 is a touch listener installed on the whole list; it
			// returns true for every action, so the list consumes all its touches until resetTab
			// replaces it.
			if (b_count == 1) {
				// 拦截列表的所有触摸事件
				mListView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						switch (arg1.getAction()) {
						case MotionEvent.ACTION_MOVE:
							// 正在滑动
							break;
						case MotionEvent.ACTION_DOWN:
							// 手指按在屏幕上
							break;
						case MotionEvent.ACTION_CANCEL:
							break;
						case MotionEvent.ACTION_UP:
							// 手指离开屏幕
							break;
						}
						// Returning true marks each event as handled by the list's listener.
						return true;
					}
				});
			}
			b_count = 2;
			break;
		case TYPE_2:// 记录
			// The first bind of row 1 sizes the first tab and wires the click listeners; later
			// binds skip this so layout and listeners are not redone.
			if (s_count == 1) {
				// Screen height minus 267 dp and 4 pixels; for example 1920 px at density 3 gives
				// 1920 - 801 - 4 = 1115 px.
				tabHeight1 = (int) (screenHeight
						- DisPlayUtils.getDisplayDensity() * 267 - 4);
				LayoutParams layoutParams = holder2.freeContent1
						.getLayoutParams();
				layoutParams.height = tabHeight1;
				// Click handlers must be attached here because holder2 exists only after this row
				// is inflated.
				initPagerView();
			}
			s_count = 2;
			break;
		}

		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void refreshDatas() {
		// Flags the refresh, then starts four requests that complete in any order. Each response
		// writes into holder1 or holder2, so both rows must already be bound.
		isSwipeRefresh = 1;
		queryIncomeRate();
		queryBaseScore();
		initListDatas();
		initRecodeDatas();
	}

	/**
	 * 取消/重新订阅组合
	 */
	public void subCombine() {
		// CombineUtil.isSub returns gid itself when this combination counts as subscribed, which
		// opens the cancel dialog with the subscribe button to update. Otherwise a subscribe
		// request with act 1 is sent.
		int isSub = CombineUtil.isSub(gid);
		if (gid == isSub) {
			CancelDialogFragment mDialog = new CancelDialogFragment(mContext, 1,
					gid, holder1.mSubBtn);
			mDialog.show(fragmentManager, "Cancel");
		} else {
			addSubscription(1);
		}
	}

	/**
	 * 添加/取消订阅
	 * 
	 * @param act
	 *            1：添加，3：取消
	 */
	private void addSubscription(final int act) {
		// The progress dialog is dismissed on success, on any server status and on network error,
		// but not when the response fails JSON parsing, since the exception is caught after
		// dismiss runs.
		final ProgressDialog dialog = CustomProgressDialog.ctor(mContext,
				"订阅中...", true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/follow.do");
		// POST with form parameters supplied by getParams below; the request goes to the shared
		// Volley queue.
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						dialog.dismiss();
						try {
							JSONObject jsn = new JSONObject(response.toString());
							// Status 0 is success, 7 triggers a token refresh with no retry here,
							// and any other value restores the button text for the attempted
							// action.
							if (jsn.getInt("status") == 0) {
								if (1 == act) {
									ToastUtils.showToast("已添加订阅");
									CombineUtil.addSub(gid);
									holder1.mSubBtn.setText("取消订阅");
									String num = holder1.mFansText.getText()
											.toString();
									// The fan count is only incremented when the text view already
									// holds a number; Integer.parseInt would throw on non-numeric
									// text.
									if (!TextUtils.isEmpty(num)) {
										holder1.mFansText.setText((Integer
												.parseInt(num) + 1) + "");
									}
								} else if (3 == act) {
									ToastUtils.showToast("已取消订阅");
									CombineUtil.cancelSub(gid);
									holder1.mSubBtn.setText("订阅");
								}
								// Event code 22 with data "3" is posted on the EventBus after a
								// successful add or cancel so other screens can react.
								EventResult result = new EventResult(22);
								result.setData("3");
								EventBus.getDefault().post(result);
							} else if (7 == jsn.getInt("status")) {
								GetTokenByHttp
										.getInstance(YFApplication.getInstance())
										.updateToken();
							} else {
								if (1 == act) {
									ToastUtils.showToast("订阅失败，请重试");
									holder1.mSubBtn.setText("订阅");
								} else if (3 == act) {
									ToastUtils.showToast("取消失败,请重试");
									holder1.mSubBtn.setText("取消订阅");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						ToastUtils.showToast("网络异常，请重试");
						dialog.dismiss();
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				// userid comes from the current account, and act is 1 to add or 3 to cancel;
				// subgid and amount are sent as zero.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("act", act + "");
				map.put("gid", gid + ""); // 组合id
				map.put("subgid", "0");
				map.put("amount", "0");
				map.put("token", PublicMethod.getCurrentToken(mContext));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * 跟单
	 */
	public void followCombine() {
		// Passes the combination title, owner name and avatar URL, all filled by parseIncomeRate,
		// so they are null if that response has not yet arrived.
		Intent intent = new Intent(mContext, SelectCombine.class);
		intent.putExtra("gid", gid); // 要发起跟单的组合ID
		intent.putExtra("combineName", title);
		intent.putExtra("perName", name);
		intent.putExtra("userImage", url);
		mContext.startActivity(intent);
	}

	/**
	 * 粉丝数减一
	 */
	public void delFans() {
		// The mirror of the increment in addSubscription: the number is decreased only when the
		// text is non-empty, and parseInt throws on non-numeric text.
		String num = holder1.mFansText.getText().toString();
		if (!TextUtils.isEmpty(num)) {
			holder1.mFansText.setText((Integer.parseInt(num) - 1) + "");
		}
	}

	/**
	 * 组合简介修改
	 * 
	 * @param text
	 */
	public void changeAbout(String text) {
		if (!TextUtils.isEmpty(text)) {
			holder1.aboutTv.setText(text);
		}
	}

	/**
	 * 订阅查看个人主页
	 */
	public void otherPCHome() {
		// The check is on hxId, but the activity receives userId; both are set together from the
		// user object in parseIncomeRate.
		if (!TextUtils.isEmpty(hxId)) {
			OthersPCActivity.actionStart(mContext, userId);
		}
	}

	/**
	 * 查询组合收益信息
	 */
	public void queryIncomeRate() {
		// Fetches the combination's stats. userid is added only when AccountUtil reports no
		// recorded logout, so a logged-out viewer still gets the data.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/querystat.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "stat response -> " + response);
						parseIncomeRate(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
						EventBus.getDefault().post(SimpleEventBean.falseAdd);
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// A guest request omits userid entirely instead of sending an empty value.
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", "" + AccountUtil.getId());
				}
				map.put("gid", "" + gid); // 组合id
				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * 解析收益率数据
	 * 
	 * @param string
	 *            收益率json
	 */
	private void parseIncomeRate(String string) {
		// Parsing continues after a status 7 token refresh, and any missing field aborts the rest
		// of the try block silently. The code after the catch still runs using whatever fields
		// were set before the failure.
		try {
			JSONObject js = new JSONObject(string);
			int status = js.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}
			// r7, r30, r6m and r1y are cached so setTabSelection can switch the displayed return
			// without another request.
			JSONObject jsa = js.getJSONObject("data");
			weekRate = jsa.getDouble("r7");
			monthRate = jsa.getDouble("r30");
			sixRate = jsa.getDouble("r6m");
			yearRate = jsa.getDouble("r1y");
			double maxRate = jsa.getDouble("maxProfit");
			double minRate = jsa.getDouble("maxLost");

			// The selected-range label starts with the 7-day figure, matching the default
			// curRateNum of 7.
			holder1.monthIncome.setText(DecimalUtil.getValue(weekRate) + "%");
			holder1.maxIncome.setText(DecimalUtil.getValue(maxRate) + "%");
			holder1.minIncome.setText(DecimalUtil.getValue(minRate) + "%");

			if (TextUtils.isEmpty(string)) {
				return;
			}

			// Profile figures come from the nested accounts object, and mOptigid and attr set here
			// decide the comparison mode used by the chart parsers.
			JSONObject jsn = jsa.getJSONObject("accounts");
			title = jsn.getString("gname");
			init = jsn.getDouble("init");
			rank = jsn.getDouble("rank");
			gznum = jsn.getInt("gznum");
			follow = jsn.getInt("follow");
			int gtnum = jsn.getInt("gtnum");
			attr = jsn.getInt("attr");
			double total = jsn.getDouble("total");
			createTime = jsn.getString("createtime");
			mOptigid = jsn.getInt("optigid");

			// Total return in percent: (total - init) / init * 100, so a total of 1,100,000 on an
			// init of 1,000,000 shows 10.
			holder1.mYearIncome.setText(DecimalUtil.getValue((total - init)
					/ init * 100));
			info = jsn.getString("info");

			if (isShowGname) {
				holder1.mHomeGname.setText(title);
			} else {
				holder1.mHomeGname.setVisibility(View.GONE);
			}
			// The rank is truncated to a whole number, so 87.9 shows as 87.
			holder1.mHomeRank.setText("已超过平台" + (int) rank + "%的组合");
			holder1.mFansText.setText(gznum + "");
			holder1.mFollow.setText(gtnum + "");

			// 用户信息
			try {
				// User fields sit in their own try so a missing or malformed user object leaves
				// the profile numbers already set above intact.
				JSONObject jsn1 = jsn.getJSONObject("user");
				userId = String.valueOf(jsn1.getInt("userId"));
				hxId = jsn1.getString("easemobId");
				name = jsn1.getString("userName");
				url = jsn1.getString("headImage"); // 头像

				holder1.mHomeName.setText(name);
				ImageLoaderHelper.displayRoundImages(url, holder1.mIconImage);
			} catch (Exception e) {
			}
			// The server's follow flag overrides local state: 1 records the subscription in
			// CombineUtil and shows the cancel text, and anything else clears it.
			if (1 == follow) {
				holder1.mSubBtn.setText("取消订阅");
				CombineUtil.addSub(gid);
			} else {
				holder1.mSubBtn.setText("订阅");
				CombineUtil.cancelSub(gid);
			}
		} catch (Exception e) {
		}
		// When the viewer owns the combination, the icon layout is hidden and the about text
		// becomes editable; an info string that is empty or the literal "null" gets an edit prompt
		// instead.
		if (!TextUtils.isEmpty(userId) && AccountUtil.getId().equals(userId)) {
			tabHeight1 = (int) (screenHeight
					- DisPlayUtils.getDisplayDensity() * 267 - 4);
			holder1.mLl.setVisibility(View.GONE);
			// The server may send the text "null" for a missing intro, so it is treated the same
			// as empty.
			if (TextUtils.isEmpty(info) || "null".equals(info)) {
				holder1.aboutTv.setText("点击此处编辑");
			} else {
				holder1.aboutTv.setText(info);
			}
			// The click opens the editor for a result; the placeholder texts are sent as an empty
			// string so the editor does not start with prompt wording.
			holder1.about.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EditCombineAboutActivity.class);
					intent.putExtra("gid", gid);
					intent.putExtra("type", 0);
					// Both placeholders are compared so either the owner prompt or the empty
					// marker counts as no intro.
					if ("暂无".equals(holder1.aboutTv.getText().toString())
							|| "点击此处编辑".equals(holder1.aboutTv.getText()
									.toString())) {
						intent.putExtra("info", "");
					} else {
						intent.putExtra("info", holder1.aboutTv.getText()
								.toString());
					}
					((Activity) mContext).startActivityForResult(intent, 0);
				}
			});
		} else {
			holder1.mLl.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(info) || "null".equals(info)) {
				holder1.aboutTv.setText("暂无");
			} else {
				holder1.aboutTv.setText(info);
			}
		}
		// The first tab's height is reapplied on every stats response, using the owner-path value
		// when it was just recomputed.
		LayoutParams layoutParams = holder2.freeContent1.getLayoutParams();
		layoutParams.height = tabHeight1;
		// Row 1 must have been bound, shown by s_count being 2, before its run time and chart tabs
		// are touched.
		if (2 == s_count) {
			// 防止刷新时界面变换回近7日收益
			if (1 != isSwipeRefresh) {
				setTabSelection(0);
			}

			// Run time in days is derived from createtime by DateUtil.
			holder2.runTime.setText("（运行" + DateUtil.getRunTime(createTime)
					+ "天）");

			// The optimal-combination hint hides unless mOptigid is non-zero, differs from this
			// gid and attr equals 5, the same test that turns on comparison mode in the chart
			// parsers.
			if (mOptigid == 0 || mOptigid == gid || 5 != attr) {
				holder2.optLl.setVisibility(View.GONE); // 隐藏优秀组合提示
			}
		}

		// Event code 23 carries the combination title, possibly null if parsing failed early, to
		// other listeners on the EventBus.
		EventResult result = new EventResult(23);
		result.setData(title);
		EventBus.getDefault().post(result);
	}

	/**
	 * 初始化选项卡和统计按钮的点击事件
	 */
	private void initPagerView() {
		// The adapter itself handles all seven clicks; onClick dispatches on view id.
		holder2.freeRl1.setOnClickListener(this);
		holder2.freeRl2.setOnClickListener(this);
		holder2.freeRl3.setOnClickListener(this);
		holder2.mButton1.setOnClickListener(this);
		holder2.mButton2.setOnClickListener(this);
		holder2.mButton3.setOnClickListener(this);
		holder2.mButton4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three content tabs go through setTabChange and the four period buttons through
		// setTabSelection; unknown ids are ignored.
		switch (v.getId()) {
		case R.id.free_rl1:
			setTabChange(0);
			break;
		case R.id.free_rl2:
			setTabChange(1);
			break;
		case R.id.free_rl3:
			LogUtil.i("Tag", "click1");
			setTabChange(2);
			break;
		case R.id.stat_tab_1:
			setTabSelection(0);
			break;
		case R.id.stat_tab_2:
			setTabSelection(1);
			break;
		case R.id.stat_tab_3:
			setTabSelection(2);
			break;
		case R.id.stat_tab_4:
			setTabSelection(3);
			break;
		}

	}

	/**
	 * Hides every tab first, then shows the chosen one and sizes the shared content layout to that
	 * tab's stored height; an index outside 0 to 2 leaves all tabs hidden.
	 */
	private void setTabChange(int index) {
		resetTab();
		LogUtil.i("Tag", "click2");

		// The same layout params object is mutated, so the new height takes effect on the next
		// layout pass.
		LayoutParams layoutParams = holder2.contentLl.getLayoutParams();
		switch (index) {
		case 0:
			holder2.freeRl1.setBackgroundColor(ColorUtil
					.getColor(R.color.opt_cancel));
			holder2.freeContent1.setVisibility(View.VISIBLE);
			layoutParams.height = tabHeight1;
			break;
		case 1:
			holder2.freeRl2.setBackgroundColor(ColorUtil
					.getColor(R.color.opt_cancel));
			holder2.freeContent2.setVisibility(View.VISIBLE);
			layoutParams.height = tabHeight2;
			break;
		case 2:
			holder2.freeRl3.setBackgroundColor(ColorUtil
					.getColor(R.color.opt_cancel));
			holder2.freeContent3.setVisibility(View.VISIBLE);
			layoutParams.height = tabHeight3;
			break;
		default:
			break;
		}

	}

	/**
	 * 把所有的选项置为未选中
	 */
	private void resetTab() {
		// Clearing all three tabs before setTabChange shows one keeps exactly one tab visible.
		holder2.freeContent1.setVisibility(View.GONE);
		holder2.freeContent2.setVisibility(View.GONE);
		holder2.freeContent3.setVisibility(View.GONE);
		holder2.freeRl1.setBackgroundColor(ColorUtil
				.getColor(R.color.transparent));
		holder2.freeRl2.setBackgroundColor(ColorUtil
				.getColor(R.color.transparent));
		holder2.freeRl3.setBackgroundColor(ColorUtil
				.getColor(R.color.transparent));

		// Replaces the consume-all touch listener installed in getView with one that returns
		// false, so list touches are handled normally after the first tab click.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
	}

	/**
	 * Each choice highlights its button, sets curRateNum to the window length, shows the cached
	 * return for that period and re-requests the daily series so the chart is rebuilt for the new
	 * window.
	 */
	private void setTabSelection(int index) {
		resetBtn();
		switch (index) {
		case 0:
			holder2.mButton1.setBackgroundResource(R.color.robot_voice_key);
			holder2.qtText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			// curRateNum must be set before queryBaseScore, because parseBaseScore reads it when
			// the response arrives.
			curRateNum = 7;
			holder1.rateHint.setText("近7日收益");
			holder1.monthIncome.setText(DecimalUtil.getValue(weekRate) + "%");
			queryBaseScore();
			break;
		case 1:
			holder2.mButton2.setBackgroundResource(R.color.robot_voice_key);
			holder2.ssText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 30;
			holder1.rateHint.setText("近30日收益");
			holder1.monthIncome.setText(DecimalUtil.getValue(monthRate) + "%");
			queryBaseScore();
			break;
		case 2:
			holder2.mButton3.setBackgroundResource(R.color.robot_voice_key);
			holder2.bnText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 180;
			holder1.rateHint.setText("近6个月收益");
			holder1.monthIncome.setText(DecimalUtil.getValue(sixRate) + "%");
			queryBaseScore();
			break;
		case 3:
			holder2.mButton4.setBackgroundResource(R.color.robot_voice_key);
			holder2.ynText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 360;
			holder1.rateHint.setText("近1年收益");
			holder1.monthIncome.setText(DecimalUtil.getValue(yearRate) + "%");
			queryBaseScore();
			break;
		}
	}

	/**
	 * 按钮复位
	 */
	private void resetBtn() {
		// All four period buttons return to the unselected colors before one is highlighted.
		holder2.mButton1.setBackgroundResource(R.color.white);
		holder2.mButton2.setBackgroundResource(R.color.white);
		holder2.mButton3.setBackgroundResource(R.color.white);
		holder2.mButton4.setBackgroundResource(R.color.white);

		holder2.qtText.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.robot_voice_key));
		holder2.ssText.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.robot_voice_key));
		holder2.bnText.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.robot_voice_key));
		holder2.ynText.setTextColor(YFApplication.getInstance().getResources()
				.getColor(R.color.robot_voice_key));
	}

	/**
	 * 查询优秀组合的每日资产数据
	 */
	private void queryScore() {
		// Same endpoint as queryBaseScore but for mOptigid; it is only reached from parseDPData in
		// comparison mode, after startDate and dayRate exist.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						parseScore(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Uses the optimal combination's gid, not this one.
				map.put("gid", "" + mOptigid); // 组合id
				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * 查询本组合的每日资产数据
	 */
	private void queryBaseScore() {
		// Daily asset totals for this combination; the response feeds parseBaseScore, which starts
		// the chart chain.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						parseBaseScore(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", "" + gid); // 组合id
				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * Turns daily totals into percent change against the first charted day and starts the index
	 * request with the same point count and start date. Any parsing error stops the chain with
	 * nothing drawn.
	 */
	private void parseBaseScore(String string) {
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}
			// An empty data string shows the no-data hint; getJSONArray then throws and the catch
			// ends the method.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				holder2.statHint.setVisibility(View.VISIBLE);
			}
			// An empty array also shows the hint and returns before dayRate is rebuilt or any
			// later request is sent.
			JSONArray jsa = jsn.getJSONArray("data");
			if (jsa.length() == 0) {
				holder2.statHint.setVisibility(View.VISIBLE);
				return;
			}
			List<TimesEntity> list = new ArrayList<>();
			dayRate = new ArrayList<>();
			// With the whole series charted, the first entry is the base.
			Double baseData = jsa.getJSONObject(0).getDouble("total");
			dayRate.clear();
			// The first ten characters are the date portion, and getNumbers keeps only their
			// digits, so the result can be compared with index and parseScore dates in the same
			// form.
			startDate = getNumbers(jsa.getJSONObject(0).getString("date")
					.substring(0, 10));
			// With no more entries than the window, every entry is charted; otherwise only the
			// last curRateNum are kept.
			if (jsa.length() <= curRateNum) {
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					double curData = js.getDouble("total");
					String date = js.getString("date").substring(0, 10);
					// Percent change rounded to two places, for example a base of 1,000,000 and a
					// current total of 1,050,000 gives 5.00.
					double rate = Double
							.parseDouble(new DecimalFormat("0.00")
									.format((curData - baseData) / baseData
											* 100));
					// In comparison mode the rate goes in the fourth constructor argument, leaving
					// the second for parseScore's weighted value; otherwise it goes in the second.
					if (mOptigid != 0 && mOptigid != gid && 5 == attr) {
						list.add(new TimesEntity(date, 0.0, 0.0, rate));
					} else {
						list.add(new TimesEntity(date, rate, 0.0, 0.0));
					}
				}
				dayRate.addAll(list);
				setkLinesDatas(jsa.length(), startDate);
			} else {
				startDate = getNumbers(jsa.getJSONObject(
						jsa.length() - curRateNum).getString("date")
						.substring(0, 10));
				Double baseData1 = jsa.getJSONObject(
						jsa.length() - curRateNum).getDouble("total");
				for (int i = jsa.length() - curRateNum; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					double curData = js.getDouble("total");
					String date = js.getString("date").substring(0, 10);
					double rate = Double
							.parseDouble(new DecimalFormat("0.00")
									.format((curData - baseData1) / baseData1
											* 100));
					if (mOptigid != 0 && mOptigid != gid && 5 == attr) {
						list.add(new TimesEntity(date, 0.0, 0.0, rate));
					} else {
						list.add(new TimesEntity(date, rate, 0.0, 0.0));
					}
				}
				dayRate.addAll(list);
				// The index request asks for exactly as many points as were charted, starting at
				// the same digit-only date.
				setkLinesDatas(curRateNum, startDate);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebases the optimal combination's totals on its entry for this combination's start date and
	 * writes them into dayRate by position. The chart is then drawn with mode 1 even if parsing
	 * failed.
	 */
	private void parseScore(String string) {
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}
			JSONArray jsa = jsn.getJSONArray("data");
			// If no entry matches startDate, the base stays init and the loop starts at index 0.
			Double baseData = init;
			int tag = 0;
			int k = 0;
			// 找到与本组合起始日期相同的那一天作为基准
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				String time = getNumbers(js.getString("date").substring(0, 10));
				// Dates are compared after getNumbers, so both sides are digit-only strings.
				if (startDate.equals(time)) {
					baseData = js.getDouble("total");
					tag = i;
					break;
				}
			}
			for (int i = tag; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				double curData = js.getDouble("total");
				double rate = Double.parseDouble(new DecimalFormat("0.00")
						.format((curData - baseData) / baseData * 100));
				// k counts from the matched entry, so point k of this series lines up with point k
				// of dayRate; extra entries beyond dayRate's size are ignored.
				if (k < dayRate.size()) {
					dayRate.get(k).setWeightedIndex(rate);
				}
				k++;
			}
		} catch (Exception e) {
		}
		// Mode 1 is used for the three-series comparison; a list of one point or fewer also shows
		// the no-data hint.
		holder2.mIncomeView.setTimesList(dayRate, 0.0, 1);
		if (dayRate.size() <= 1) {
			holder2.statHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 沪深300指数
	 * @param count
	 * @param startDate
	 */
	private void setkLinesDatas(int count, String startDate) {
		// Builds a kline query for the benchmark code with the point count and start date from
		// parseBaseScore; the response goes to parseDPData.
		HttpRequestManager manager = HttpRequestManager.getInstance(mContext);
		// Parameters are formatted in name/value pairs onto the kline base URL from QuotationUrl.
		String url = String
				.format(QuotationUrl.getInstance().getKline()
						+ "/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
						"get_type", "offset", "candle_mode", "1", "prod_code",
						"399300.SZ", "candle_period", 6, "data_count", count,
						"start_date", startDate);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("Tag", "kLines=" + response.toString());
						try {
							parseDPData(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag", "response error == " + error.getMessage(), error);
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * 解析沪深300指数数据
	 * 
	 * @param string
	 * @throws JSONException
	 */
	private void parseDPData(String string) throws JSONException {
		// The candle array is keyed by the same product code as the request.
		JSONObject jsonObject = new JSONObject(string).getJSONObject("data");
		JSONObject jsonObject1 = new JSONObject(jsonObject.toString())
				.getJSONObject("candle");
		JSONArray jsonArray2 = jsonObject1.getJSONArray("399300.SZ");
		// Column 1 of the first candle is the base, so the index line also starts at zero, for
		// example 3500 then 3535 gives 1.00.
		Double baseDPData = jsonArray2.getJSONArray(0).getDouble(1);
		for (int i = 0; i < jsonArray2.length(); i++) {
			JSONArray jsn2 = jsonArray2.getJSONArray(i);
			double curDPData = jsn2.getDouble(1);
			double dpRate = Double
					.parseDouble(new DecimalFormat("0.00")
							.format(((curDPData - baseDPData) / baseDPData) * 100));
			// Candles beyond dayRate's length are skipped, so a longer index series cannot index
			// past the list.
			if (i < dayRate.size()) {
				dayRate.get(i).setNonWeightedIndex(dpRate);
			}
		}
		// In comparison mode drawing waits for queryScore; otherwise the chart is drawn now with
		// mode 0.
		if (mOptigid != 0 && mOptigid != gid && 5 == attr) {
			queryScore();
		} else {
			holder2.mIncomeView.setTimesList(dayRate, 0.0, 0);
			if (dayRate.size() <= 1) {
				holder2.statHint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Deletes every non-digit character, so any separators in a date string are dropped and only
	 * the digit run remains; trim has nothing left to remove.
	 */
	public String getNumbers(String content) {
		Pattern pattern = Pattern.compile("[^0-9]");
		return pattern.matcher(content).replaceAll("").trim();
	}

	/**
	 * 持仓记录
	 */
	private void initListDatas() {
		// Requests current positions for this combination; parseJsonDatas fills mListDatas and
		// starts the quote request.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/position.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", "" + gid); // 组合id
				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * 解析持仓json
	 * 
	 * @param string
	 */
	private void parseJsonDatas(String string) {
		// Builds a comma-separated quote code list while reading positions; its order matches
		// mListDatas, which parseRealDatas relies on.
		List<StorageBean> list = new ArrayList<>();
		String codeList = "";
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}
			// An empty data string shows the no-holdings hint and clears the list; getJSONArray
			// then throws, so the code after the catch runs with an empty list.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				holder2.freeHint2.setText("暂无持仓记录");
				holder2.freeHint2.setVisibility(View.VISIBLE);
				mListDatas.clear();
			} else {
				holder2.freeHint2.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			// Cleared before adding so a refresh replaces the old holdings instead of appending.
			mListDatas.clear();
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int id = js.getInt("id");
				int combineId = js.getInt("gid");
				String combineName = js.getString("name");
				String code = js.getString("stockid");
				int ownVol = js.getInt("vol");
				int useVol = js.getInt("available");
				int freezeVol = js.getInt("frozen");
				double costPrice = js.getDouble("price");
				int curBuy = js.getInt("onway");
				list.add(new StorageBean(id, combineId, combineName, code,
						ownVol, useVol, freezeVol, 0.0, costPrice, curBuy));
				// A code beginning with 6 gets the .SS suffix and any other code gets .SZ, so
				// 6xxxxx becomes 6xxxxx.SS.
				if (code.subSequence(0, 1).equals("6")) {
					codeList += (code + ".SS,");
				} else {
					codeList += (code + ".SZ,");
				}
			}
			// Added only after every row parsed, so a malformed row leaves the list empty instead
			// of partly filled.
			mListDatas.addAll(list);
		} catch (Exception e) {
		}

		// The list is sized to show every row at 108 dp each, so it does not scroll inside the
		// outer list; three rows at density 2 give 648 px.
		LayoutParams layoutParams = holder2.freeList2.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = (int) (108 * DisPlayUtils.getDisplayDensity() * mListDatas.size());
		// Three or more holdings use their full height as the tab height, and fewer fall back to
		// the first tab's height.
		if (mListDatas.size() >= 3) {
			tabHeight2 = (int) (108 * DisPlayUtils.getDisplayDensity() * mListDatas
					.size());
		} else {
			tabHeight2 = tabHeight1;
		}
		// The trailing comma is removed before requesting quotes; with no holdings no quote
		// request is sent and the adapter is not rebuilt.
		if (!TextUtils.isEmpty(codeList)) {
			initRealDatas(codeList.substring(0, codeList.length() - 1));
		}
	}

	/**
	 * 实时行情
	 * 
	 * @param code
	 */
	private void initRealDatas(final String code) {
		// Requests the listed fields for all held codes in one call; the code string is passed on
		// so parseRealDatas can match quotes to holdings.
		HttpRequestManager manager = HttpRequestManager.getInstance(mContext);
		String url = String
				.format(QuotationUrl.getInstance().getReal()
						+ "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", code,
						"fields", "prod_name,last_px,preclose_px,trade_status");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Tag", "response.toString()=" + response.toString());
						parseRealDatas(response.toString(), code);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag", "response error" + error.getMessage(), error);
						// A failed quote request triggers a token refresh here.
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * Matches each requested code to its snapshot array and sets the current price on the holding
	 * at the same index, then rebuilds the holdings adapter even if parsing stopped early.
	 */
	private void parseRealDatas(String realDatas, String code) {
		try {
			// The split gives one code per holding, in the same order the list was built.
			String[] codeStr = code.split("[,]");
			JSONObject jsonObject = new JSONObject(realDatas.toString())
					.getJSONObject("data");
			JSONObject snapshot = new JSONObject(jsonObject.toString())
					.getJSONObject("snapshot");
			for (int i = 0; i < codeStr.length; i++) {
				// Codes missing from the snapshot are skipped, leaving that holding's price at the
				// 0.0 it was created with.
				JSONArray quote = snapshot.optJSONArray(codeStr[i]);
				if (quote == null) {
					continue;
				}
				// Element 3 is the price used; when it is zero or negative, or element 5 equals
				// the value checked below, element 4 is used instead.
				double price = quote.getDouble(3);
				if (price <= 0.0) {
					price = quote.getDouble(4);
				}
				// 停牌时取昨收价
				if ("STOPT".equals(quote.getString(5))) {
					price = quote.getDouble(4);
				}
				// Relies on codeStr[i] and mListDatas.get(i) referring to the same holding.
				mListDatas.get(i).setCurPrice(price);
			}
		} catch (Exception e) {
		}
		// A new adapter is set on each quote response, so the list always reflects the latest
		// prices.
		holder2.freeList2
				.setAdapter(new CommonAdapter<StorageBean>(YFApplication
						.getInstance(), mListDatas, R.layout.storage_item) {
					@Override
					public void convert(ViewHolder helper, StorageBean item) {
						helper.setText(R.id.storage_name, item.getName());
						helper.setText(R.id.storage_code, item.getCode());
						// Volumes are shown multiplied by 100, so a stored volume of 3 displays as
						// 300.
						helper.setText(R.id.storage_own_volume, item
								.getOwnVolume() * 100 + "");
						helper.setText(R.id.storage_use_volume, item
								.getUseVolume() * 100 + "");
						helper.setText(R.id.storage_freeze, item
								.getFreezeVolume() * 100 + "");
						helper.setText(R.id.storage_cur_buy,
								item.getCurBuy() * 100 + "");
						helper.setText(R.id.storage_cost_price,
								item.getCostPrice() + "");
						helper.setText(R.id.storage_cur_price, new DecimalFormat(
								"0.00").format(item.getCurPrice()));

						// Profit is (current - cost) * volume * 100 and rate is (current - cost) /
						// cost; current 10.5, cost 10 and volume 3 give 150.00 and 5.00%.
						double total_rate = (item.getCurPrice() - item
								.getCostPrice()) * item.getOwnVolume() * 100;
						double rate = (item.getCurPrice() - item
								.getCostPrice()) / item.getCostPrice();
						double total_price = item.getCurPrice()
								* item.getOwnVolume() * 100;

						// These sums grow each time a row is bound, including rebinds while
						// scrolling.
						allRate += total_rate;
						allPrice += total_price;
						helper.setText(R.id.storage_total_rate, new DecimalFormat(
								"0.00").format(total_rate));
						if (total_rate < 0)// 跌,绿色
						{
							helper.setTextColor(R.id.storage_total_rate, ColorUtil
									.getColor(R.color.green));
							helper.setTextColor(R.id.storage_rate, ColorUtil
									.getColor(R.color.green));
						} else if (total_rate == 0) {
							helper.setTextColor(R.id.storage_total_rate, ColorUtil
									.getColor(R.color.charge_grey));
							helper.setTextColor(R.id.storage_rate, ColorUtil
									.getColor(R.color.charge_grey));
						} else {
							helper.setTextColor(R.id.storage_total_rate, ColorUtil
									.getColor(R.color.red));
							helper.setTextColor(R.id.storage_rate, ColorUtil
									.getColor(R.color.red));
						}

						// With no price, zero or below, the rate and market value show as zero in
						// grey, overriding the colors chosen above.
						if (item.getCurPrice() <= 0.00) {
							helper.setText(R.id.storage_rate, "0.00%");
							helper.setText(R.id.storage_total_price, "0.00");
							helper.setTextColor(R.id.storage_total_rate, ColorUtil
									.getColor(R.color.charge_grey));
							helper.setTextColor(R.id.storage_rate, ColorUtil
									.getColor(R.color.charge_grey));
						} else {
							helper.setText(R.id.storage_rate, new DecimalFormat(
									"0.00%").format(rate));
							helper.setText(R.id.storage_total_price, new DecimalFormat(
									"0.00").format(total_price));
						}
					}
				});
		// The row position indexes mListDatas directly; the same 6-prefix rule builds the market
		// suffix before opening the stock page.
		holder2.freeList2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 忽略快速点击
				if (!CommonUtil.isFastDoubleClick()) {
					String code;
					// Fast repeat taps are filtered by CommonUtil before any navigation.
					if (mListDatas.get(arg2).getCode().subSequence(0, 1)
							.equals("6")) {
						code = mListDatas.get(arg2).getCode() + ".SS";
					} else {
						code = mListDatas.get(arg2).getCode() + ".SZ";
					}
					StockActivity.actionStart(mContext, code, 1);
				}
			}
		});
	}

	/**
	 * 获取交易记录
	 */
	private void initRecodeDatas() {
		// Requests trade records for this combination; parseRecodeDatas fills recodeList and sizes
		// the third tab.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/records.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "recode response -> " + response);
						parseRecodeDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			// 添加POST参数
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", "" + gid); // 组合id
				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	/**
	 * 解析交易记录json
	 * 
	 * @param string
	 */
	private void parseRecodeDatas(String string) {
		// Cleared up front, so a failed parse leaves an empty list rather than old records.
		recodeList.clear();
		int count_1 = 0;
		int count_2 = 0;
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}
			// Empty data shows the no-records hint, and getJSONArray then throws into the catch.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				holder2.freeHint3.setText("暂无交易记录");
				holder2.freeHint3.setVisibility(View.VISIBLE);
			} else {
				holder2.freeHint3.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int recodeId = js.getInt("rid");
				int gid = js.getInt("gid");
				String code = js.getString("stockid");
				double orderPrice = js.getDouble("orderprice");
				// The value is read again on the next line into volPrice.
				js.getDouble("traderice");
				double charge = js.getDouble("charge");
				double tax = js.getDouble("stamp_tax");
				double volPrice = js.getDouble("traderice");
				int vol = js.getInt("vol");
				int tradeType = js.getInt("action");
				int state = js.getInt("status");
				String orderTime = js.getString("inserttime");
				String volTime = js.getString("tradetime");
				String name = js.getString("name");
				// Records are counted by status because each status uses a different row height
				// below.
				if (1 == state) {
					count_1++;
				} else if (2 == state) {
					count_2++;
				}
				recodeList.add(new RecodeBean(recodeId, gid, name, code,
						orderPrice, volPrice, vol, tradeType, state, orderTime,
						volTime, charge, tax));
			}
		} catch (Exception e) {
		}

		// 按记录状态分别计算每一项的高度
		LayoutParams layoutParams = holder2.freeList3.getLayoutParams();
		// Three or more records get a height summing 84 dp per status-1 row, 101 dp per status-2
		// row and 118 dp per other row, plus one pixel per row; at density 2 with one of each that
		// is 168 + 202 + 236 + 3 = 609.
		if (recodeList.size() >= 3) {
			layoutParams.height = (int) (count_1
					* DisPlayUtils.getDisplayDensity() * 84);
			layoutParams.height = layoutParams.height
					+ (int) (count_2 * DisPlayUtils.getDisplayDensity() * 101);
			layoutParams.height = layoutParams.height
					+ (int) ((recodeList.size() - count_1 - count_2)
							* DisPlayUtils.getDisplayDensity() * 118);
			// One pixel per record is added on top of the dp totals.
			layoutParams.height = layoutParams.height + recodeList.size();
			tabHeight3 = layoutParams.height;
		} else {
			// Fewer than three records use the first tab's height instead.
			layoutParams.height = tabHeight1;
			tabHeight3 = layoutParams.height;
		}
		LogUtil.i("Tag", "click5");
		recodeAdapter();
	}

	/**
	 * listview数据和点击事件
	 */
	private void recodeAdapter() {
		// A fresh adapter is set each time records are parsed; item clicks index recodeList by
		// position.
		holder2.freeList3.setAdapter(new RecodeListAdapter(mContext, recodeList));
		holder2.freeList3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 忽略快速点击
				if (!CommonUtil.isFastDoubleClick()) {
					String code;
					// A stock code starting with 6 is opened with .SS and any other with .SZ, as
					// in the holdings list.
					if (recodeList.get(arg2).getStockCode().subSequence(0, 1)
							.equals("6")) {
						code = recodeList.get(arg2).getStockCode() + ".SS";
					} else {
						code = recodeList.get(arg2).getStockCode() + ".SZ";
					}
					StockActivity.actionStart(mContext, code, 1);
				}
			}
		});
	}

	/**
	 * 第一项（组合概况）的控件
	 */
	class viewHolder1 {
		/**
		 * Views of row 0, found once in getView and reused through the view tag.
		 */
		ImageView mIconImage;// 头像
		TextView mHomeName;// 姓名
		TextView mHomeRank;// 排行位于平台前。。。
		TextView mFollow;// 跟单数量
		TextView mYearIncome;// 收益。。。
		TextView monthIncome;// 所选区间收益
		TextView minIncome;// 最大亏损
		TextView maxIncome;// 最大收益
		RelativeLayout mLl;// 图标布局
		TextView aboutTv;// 简介
		LinearLayout about;
		Button mSubBtn;// 订阅按钮
		TextView mHomeGname;// 组合名称
		TextView mFansText;// 粉丝
		TextView rateHint;
		CancelDialogFragment mDialog;
	}

	/**
	 * Views of row 1: three tab headers with their content panes, four period buttons, the income
	 * chart, and the holdings and records lists with their empty hints.
	 */
	public static class viewHolder2 {
		/**
		 * The container whose height setTabChange swaps between the three stored tab heights.
		 */
		RelativeLayout contentLl;
		RelativeLayout freeRl1;
		RelativeLayout freeRl2;
		RelativeLayout freeRl3;
		TextView freeTitle1;
		TextView freeTitle2;
		TextView freeTitle3;
		LinearLayout freeContent1;
		RelativeLayout freeContent2;
		RelativeLayout freeContent3;
		public TextView qtText;
		public TextView ssText;
		public TextView bnText;
		public TextView ynText;
		public TextView runTime;
		public TextView statHint;
		private LinearLayout optLl; // 优秀组合提示

		IncomeView mIncomeView;

		ListView freeList2;
		ListView freeList3;

		TextView freeHint2;
		TextView freeHint3;
		private LinearLayout mButton1;
		private LinearLayout mButton2;
		private LinearLayout mButton3;
		private LinearLayout mButton4;
	}
}
