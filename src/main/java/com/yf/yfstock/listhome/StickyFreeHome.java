/*
 * Activity showing the home page of one free portfolio (identified by gid) along with its owner,
 * headline returns, subscription state and three tabbed fragments. onCreate sends one POST to the
 * stats endpoint, and parseIncomeRate fills the header from the JSON reply. On success it builds
 * the pager and posts EventResult 23, and the EventBus handler then swaps the progress bar for the
 * content. Any request or parse failure posts SimpleEventBean.falseAdd instead, which shows the
 * failure layout. Subscribe and unsubscribe go through addSubscription, and CombineUtil keeps the
 * local subscribed state in step with the button text and fan count.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.util.NetUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.EditCombineAboutActivity;
import com.yf.yfstock.FansActivity;
import com.yf.yfstock.FollowListActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.SelectCombine;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.HomePageFragment2;
import com.yf.yfstock.fragment.HomePageFragment3;
import com.yf.yfstock.fragment.StatFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.ScreenShot;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.StickyNavLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class StickyFreeHome extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Sticky container holding the header and pager; it is resized in parseIncomeRate when the
	 * viewer owns the portfolio and hidden whenever loading fails.
	 */
	private StickyNavLayout contentRl;
	TextView mTitleText;
	private ProgressBar mProgressBar;
	RelativeLayout mLl;
	TextView mHomeGname;
	TextView mHomeName, mHomeRank0, mHomeRank;
	TextView mFollow, mFansText, mYearIncome, monthIncome, rateHint, maxIncome, minIncome;
	ImageView mIconImage;
	Button mSubBtn;
	public ScrollView scrollView;
	LinearLayout about, mTopLl;
	TextView aboutTv;
	private RelativeLayout hintRl;
	private ViewPager pager;
	
	/**
	 * The three tab fragments are cached here so refreshDatas can reload tabs 2 and 3 without
	 * going through the adapter.
	 */
	MyPagerAdapter mAdapter;
	private StatFragment mChildfragment1;
	private HomePageFragment2 mChildfragment2;
	private HomePageFragment3 mChildfragment3;
	
	// 免费组合布局
	RelativeLayout freeRl1, freeRl2, freeRl3;
	TextView freeTitle1, freeTitle2, freeTitle3;

	/**
	 * Portfolio id from the launching intent; it defaults to 0 when the extra is missing and is
	 * sent with every request.
	 */
	private int gid;
	/**
	 * Replaced by the owner's id from the stats reply; it is compared with the logged-in id to
	 * pick the owner layout.
	 */
	private String userId = "";
	private double rank = 0;
	/**
	 * Starting capital; it is overwritten by accounts.init and is the base of the total-return
	 * figure and StatFragment.
	 */
	private double init = 1000000;
	protected List<TimesEntity> dayRate;
	protected List<TimesEntity> avgDayRate;
	String userName;
	String userImage;
	String name;
	String title;
	String url;
	// 登陆环信的帐号
	private String hxId;
	// 关注 或 取消 返回的参数
	private int follow;
	String info;
	
	int gznum;
	int attr;
	String createTime;
	double weekRate, monthRate, sixRate, yearRate;
	// 优化后的组合id
	int mOptigid;
	String startDate;
	// 是否显示组合名称
	boolean isShowGname = false;
	int top_height;
	CancelDialogFragment mDialog;

	/**
	 * Activity 入口
	 *
	 * @param context
	 * @param gid
	 * @param userid
	 */
	public static void actionStart(Context context, int gid, String userid) {
		// Callers must use this entry point, since onCreate reads exactly the "gid" and "userId"
		// extras set here.
		Intent intent = new Intent(context, StickyFreeHome.class);
		intent.putExtra("gid", gid);
		intent.putExtra("userId", userid);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticky_free_home);
		Intent intent = getIntent();
		gid = intent.getIntExtra("gid", 0);
		userId = intent.getStringExtra("userId");
		// Registers before the request is sent so the success or failure events posted from its
		// callbacks reach this activity; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initView();
		queryIncomeRate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("免费组合主页"); // 统计页面
		// Page timing is always recorded, but the per-activity session calls to this agent are
		// skipped in debug builds; the second agent always runs.
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免费组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	private void initView() {
		contentRl = (StickyNavLayout) findViewById(R.id.charge_sticky);
		mTitleText = (TextView) findViewById(R.id.home_title);
		mProgressBar = (ProgressBar) findViewById(R.id.charge_progressbar);
		mLl = (RelativeLayout) findViewById(R.id.home_ll);
		mHomeGname = (TextView) findViewById(R.id.home_gname);
		mHomeName = (TextView) findViewById(R.id.home_name);
		mHomeRank0 = (TextView) findViewById(R.id.home_rank_0);
		mHomeRank = (TextView) findViewById(R.id.home_rank);
		mFollow = (TextView) findViewById(R.id.home_follow);
		mFansText = (TextView) findViewById(R.id.home_fans);
		mYearIncome = (TextView) findViewById(R.id.home_year_rate);
		monthIncome = (TextView) findViewById(R.id.home_month_rate);
		rateHint = (TextView) findViewById(R.id.home_rate_hint);
		maxIncome = (TextView) findViewById(R.id.max_income);
		minIncome = (TextView) findViewById(R.id.min_income);
		mIconImage = (ImageView) findViewById(R.id.home_icon);
		mSubBtn = (Button) findViewById(R.id.sub_btn);
		about = (LinearLayout) findViewById(R.id.com_about_ll);
		mTopLl = (LinearLayout) findViewById(R.id.charge_top);
		aboutTv = (TextView) findViewById(R.id.com_about_tv);
		hintRl = (RelativeLayout) findViewById(R.id.charge_failed);
		pager = (ViewPager) findViewById(R.id.charge_pager);
		
		freeRl1 = (RelativeLayout) findViewById(R.id.free_rl1);
		freeRl2 = (RelativeLayout) findViewById(R.id.free_rl2);
		freeRl3 = (RelativeLayout) findViewById(R.id.free_rl3);
		freeTitle1 = (TextView) findViewById(R.id.free_title1);
		freeTitle2 = (TextView) findViewById(R.id.free_title2);
		freeTitle3 = (TextView) findViewById(R.id.free_title3);
		
		freeRl1.setOnClickListener(this);
		freeRl2.setOnClickListener(this);
		freeRl3.setOnClickListener(this);
		
		// Read in onCreate before the first layout pass, so the height here is whatever has been
		// measured at that point.
		top_height = mTopLl.getMeasuredHeight();
	}

	/**
	 * 组合首页请求-->统计，七日，1月，6月，1年收益率数据
	 */
	public void queryIncomeRate() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		// The stats endpoint returns the portfolio's period returns, drawdown figures, account
		// block and owner block in a single reply.
		String url = String.format("https://stock.example:30555/yfgp/zuhe/querystat.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "stat response -> " + response);
						parseIncomeRate(response);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
						EventBus.getDefault().post(SimpleEventBean.falseAdd);
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The user id is sent only when the last user has not logged out, so anonymous
				// viewers get stats without personal subscription state.
				if (!AccountUtil.getLastUserLogoutStaus())
					map.put("userid", AccountUtil.getId() + "");
				map.put("gid", gid + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	// 处理数据
	private void parseIncomeRate(String string) {
		// Reads data.r7/r30/r6m/r1y into fields for later EventResult 25 switching, then reads
		// data.accounts and its nested user. Any missing key jumps to the outer catch, which posts
		// falseAdd and skips the pager setup.
		JSONObject js = null;
		try {
			js = new JSONObject(string);
			int status = js.getInt("status");
			// Status 7 triggers a token refresh, but parsing still continues with the same reply.
			if (7 == status) {
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONObject jsa = js.getJSONObject("data");
			weekRate = jsa.getDouble("r7");
			monthRate = jsa.getDouble("r30");
			sixRate = jsa.getDouble("r6m");
			yearRate = jsa.getDouble("r1y");
			double maxRate = jsa.getDouble("maxProfit");
			double minRate = jsa.getDouble("maxLost");
			maxIncome.setText(DecimalUtil.getValue(maxRate) + "%");
			minIncome.setText(DecimalUtil.getValue(minRate) + "%");
			if (TextUtils.isEmpty(string))
				return;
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
			// Total return in percent from total and init; for example, total 1,100,000 on init
			// 1,000,000 gives (100,000 / 1,000,000) * 100 = 10.
			mYearIncome.setText(DecimalUtil.getValue((total - init) / init * 100));

			info = jsn.getString("info");
			
			mTitleText.setText(title);
			if (isShowGname) {
				mHomeGname.setText(title);
			} else {
				mHomeGname.setVisibility(View.GONE);
			}
			// attr 5 switches the label to the optimized wording; in both branches the rank is
			// cast to int, so 87.9 shows as 87%.
			if (attr == 5) {
				mHomeRank0.setText("优化后超过平台");
				mHomeRank.setText((int) rank + "%");
			} else {
				mHomeRank0.setText("已超过平台");
				mHomeRank.setText((int) rank + "%");
			}

			mFansText.setText("" + gznum);
			mFollow.setText(gtnum + "");
			
			// The owner block has its own catch, so a missing or bad user object leaves name and
			// avatar unset without failing the whole page.
			try {
				JSONObject jsn1 = jsn.getJSONObject("user");
				userId = jsn1.getInt("userId") + "";
				hxId = jsn1.getString("easemobId");
				name = jsn1.getString("userName");
				url = jsn1.getString("headImage");
				mHomeName.setText(name);
				ImageLoaderHelper.displayRoundImages(url, mIconImage);
			} catch (Exception e) {
			}

			// Mirrors the server's subscription flag into CombineUtil, which subCombine later
			// checks to choose between cancelling and subscribing.
			if (1 == follow) {
				mSubBtn.setText("取消订阅");
				CombineUtil.addSub(gid);
			} else {
				mSubBtn.setText("订阅");
				CombineUtil.cancelSub(gid);
			}
		} catch (Exception e) {
			LogUtil.e("Tag", "parse stat error: " + e.getMessage());
			EventBus.getDefault().post(SimpleEventBean.falseAdd);
			return;

		}
		
		// Owner layout: the header area mLl is hidden and the about text becomes editable. Heights
		// scale with density; at density 2 the top section is capped at 450 px and the pager at
		// the measured height minus 80 px.
		if (!TextUtils.isEmpty(userId) && AccountUtil.getId().equals(userId)) {
			// 设置整体高度
			contentRl.setViewPagerMaxHeight(
					(int) (contentRl.getMeasuredHeight() - 40 * DisPlayUtils.getDisplayDensity()));
			contentRl.setTopMaxViewHeight((int) (225 * DisPlayUtils.getDisplayDensity()));
			mLl.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
				aboutTv.setText(info);
			} else {
				aboutTv.setText("点击此处编辑");
			}
			about.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StickyFreeHome.this, EditCombineAboutActivity.class);
					intent.putExtra("gid", gid);
					intent.putExtra("type", 0);
					// The two placeholder texts are sent as an empty string, so the editor opens
					// blank instead of prefilled with a placeholder.
					if (!"暂无".equals(aboutTv.getText().toString()) &&
							!"点击此处编辑".equals(aboutTv.getText().toString())) {
						intent.putExtra("info", aboutTv.getText().toString());
					} else {
						intent.putExtra("info", "");
					}
					startActivityForResult(intent, 0);
				}
			});
		} else {
			mLl.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
				aboutTv.setText(info);
			} else {
				aboutTv.setText("暂无");
			}
		}
		// 初始化viewpager
		showPage(true);
		// Id 23 carries the portfolio title; the handler below uses it to hide the progress bar
		// and show the content.
		EventResult result = new EventResult(23);
		result.setData(title);
		EventBus.getDefault().post(result);
	}
	
	/**
	 * Creates a new adapter on each successful load. Because the fragments are cached in fields, a
	 * refresh reuses the same instances. Swiping goes through setTabChange, so the tab highlight
	 * follows the visible page.
	 */
	private void showPage(boolean isShow) {
		// 初始化viewpager
		pager.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTabChange(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		try {
			if (isShow)
				pager.setVisibility(View.VISIBLE);
			else
				pager.setVisibility(View.GONE);
		} catch (Exception e1) {
		}
	}
	
	/**
	 * 分享截屏
	 *
	 * @return
	 */
	private String shootImage() {
		// The timestamp format goes down to the second, giving each capture its own file name
		// within the cache folder.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = formatter.format(curDate);
		File cacheDir = getDiskCacheDir(this, "GugeShots");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String filePath = cacheDir + "/Guge_" + timeStr + ".png";
		ScreenShot.shoot(this, new File(filePath));
		return filePath;
	}

	/**
	 * 获取缓存总路径
	 *
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
		// Uses external cache when storage is mounted or built in. If getExternalCacheDir fails
		// (for example by returning null and throwing on getPath), it falls back to internal
		// cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir().getPath();
			} catch (Exception e) {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}
	
	public void setMargins(View v, int l, int t, int r, int b) {
		// Margins are applied only when the view's layout params support them; other views are
		// left unchanged.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.free_rl1:
				setTabChange(0);
				break;
			case R.id.free_rl2:
				setTabChange(1);
				break;
			case R.id.free_rl3:
				setTabChange(2);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Shared by tab taps and page swipes: it clears all three highlights, then highlights one tab
	 * and moves the pager. Indexes outside 0 to 2 only clear the highlights.
	 */
	private void setTabChange(int index) {
		resetTab();
		switch (index) {
		case 0:
			freeRl1.setBackgroundColor(getResources().getColor(R.color.opt_cancel));
			pager.setCurrentItem(0);
			break;
		case 1:
			freeRl2.setBackgroundColor(getResources().getColor(R.color.opt_cancel));
			pager.setCurrentItem(1);
			break;
		case 2:
			freeRl3.setBackgroundColor(getResources().getColor(R.color.opt_cancel));
			pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	private void resetTab() {
		freeRl1.setBackgroundColor(Color.TRANSPARENT);
		freeRl2.setBackgroundColor(Color.TRANSPARENT);
		freeRl3.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 界面交互
	 *
	 * @param view
	 */
	public void showFollowView(View view) {
		// Dispatches on the tapped view's id. The subscribe and follow actions require a logged-in
		// user and otherwise open the login screen.
		switch (view.getId()) {
			case R.id.my_fans_ll:
				Intent intent = new Intent(this, FansActivity.class);
				intent.putExtra("gid", gid);
				startActivity(intent);
				break;
			case R.id.my_follow_ll:
				Intent intent1 = new Intent(this, FollowListActivity.class);
				intent1.putExtra("gid", gid);
				startActivity(intent1);
				break;
			case R.id.sub_btn:
				if (!AccountUtil.getLastUserLogoutStaus())
					subCombine();
				else
					LoginRegistActivity.actionStart(this);
				break;
			case R.id.follow_btn:
				if (!AccountUtil.getLastUserLogoutStaus())
					followCombine();
				else
					LoginRegistActivity.actionStart(this);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, whatever the request code; data must be non-null here,
		// because getExtras is called on it directly.
		switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle b = data.getExtras(); // 编辑页回传的数据
				String result = b.getString("KEY_ABOUT");
				changeAbout(result);
				break;
		}
	}
	
	/**
	 * 修改About文字
	 * @param text
	 */
	public void changeAbout(String text) {
		// Empty results are ignored, so the current about text or placeholder stays in place.
		if (!TextUtils.isEmpty(text))
			aboutTv.setText(text);
	}
	
	/**
	 * 已订阅时弹出取消对话框，否则添加订阅
	 */
	public void subCombine() {
		// CombineUtil.isSub returns the gid itself when subscribed; a match opens the cancel
		// dialog (act 1), and anything else subscribes directly.
		int isSub = CombineUtil.isSub(gid);
		if (gid == isSub) {
			CancelDialogFragment mDialog = new CancelDialogFragment(this, 1, gid, mSubBtn);
			mDialog.show(getSupportFragmentManager(), "Cancel");
		} else {
			addSubscription(1);
		}
	}
	
	/**
	 * 添加订阅，1，3
	 * @param act
	 */
	private void addSubscription(final int act) {
		// act 1 subscribes and act 3 cancels. The dialog is dismissed in both callbacks before
		// anything else is handled.
		final ProgressDialog dialog = CustomProgressDialog.ctor(this, "订阅中...", true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock.example:30555/yfgp/zuhe/follow.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						dialog.dismiss();
						try {
							JSONObject jsn = new JSONObject(response.toString());
							// Status 0 updates CombineUtil, the button and (on subscribe) the fan
							// count, then posts EventResult 22 with "3". Status 7 only refreshes
							// the token, and any other status restores the button text and shows a
							// retry toast.
							if (jsn.getInt("status") == 0) {
								if (1 == act) {
									ToastUtils.showToast("已添加订阅");
									CombineUtil.addSub(gid);
									mSubBtn.setText("取消订阅");
									String num = mFansText.getText().toString();
									if (!TextUtils.isEmpty(num)) {
										// Fan count is kept locally; for example "12" becomes
										// "13". Unsubscribing decrements it through the cancelSub
										// event instead.
										mFansText.setText((Integer.parseInt(num) + 1) + "");
									}
								} else if (3 == act) {
									ToastUtils.showToast("已取消订阅");
									CombineUtil.cancelSub(gid);
									mSubBtn.setText("订阅");
								}
								EventResult result = new EventResult(22);
								result.setData("3");
								EventBus.getDefault().post(result);
							} else if (7 == jsn.getInt("status")) {
                                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
							} else {
								if (1 == act) {
									ToastUtils.showToast("订阅失败，请重试");
									mSubBtn.setText("订阅");
								} else if (3 == act) {
									ToastUtils.showToast("取消失败,请重试");
									mSubBtn.setText("取消订阅");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				ToastUtils.showToast("网络异常，请重试");
				dialog.dismiss();
			}
		}) {
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Unlike the stats request, the user id is always sent here, because callers reach
				// this only after the login check.
				map.put("userid", AccountUtil.getId());
				map.put("act", act + "");
				map.put("gid", gid + "");
				map.put("subgid", "0");
				map.put("amount", "0");
				map.put("token", PublicMethod.getCurrentToken(StickyFreeHome.this));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	
	/**
	 * 打开选择组合页面
	 **/
	public void followCombine() {
        Intent intent = new Intent(this, SelectCombine.class);
        intent.putExtra("gid", gid);
        intent.putExtra("combineName", title);
        intent.putExtra("perName", name);
        intent.putExtra("userImage", url);
        startActivity(intent);
	}

	public void refreshHomeView(View view) {
		// Without network, the refresh stops before showing the progress bar, so the current
		// content stays as it is.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showToast("网络不可用");
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// 刷新数据
		refreshDatas();
	}
	
	/**
	 * Reloads the header through queryIncomeRate and the list tabs only if they have been created;
	 * tab 0 is not reloaded here.
	 */
	public void refreshDatas() {
		queryIncomeRate();
		if (mChildfragment2 != null)
			mChildfragment2.initListDatas();
		if (mChildfragment3 != null)
			mChildfragment3.initListDatas();
	}

	/**
	 * 进入用户主页*
	 *
	 * @param view
	 */
	public void showPersonView(View view) {
		otherPCHome();
	}

	/**
	 * 进入个人主页
	 */
	public void otherPCHome() {
		if (!TextUtils.isEmpty(hxId)) {
			OthersPCActivity.actionStart(this, userId);
		}
	}
	
	/**
	 * cancelSub lowers the fan count by one, for example "13" to "12". falseAdd is the shared
	 * failure signal from the stats request and its parsing.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.cancelSub) {
			// 取消订阅
			String num = mFansText.getText().toString();
			if (!TextUtils.isEmpty(num)) {
				mFansText.setText((Integer.parseInt(num) - 1) + "");
			}
		} else if (event == SimpleEventBean.falseAdd) {
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			contentRl.setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(EventResult result) {
		// Id 23 marks a finished load. Id 25 carries "0" to "3" to pick the 7-day, 30-day, 6-month
		// or 1-year return shown in the header; other values leave the text unchanged.
		switch (result.getId()) {
			case 23:
				mProgressBar.setVisibility(View.GONE);
				contentRl.setVisibility(View.VISIBLE);
				hintRl.setVisibility(View.GONE);
				break;
			case 25:
				// 切换文字
				if ("0".equals(result.getData())) {
					// 七日收益率
					rateHint.setText("近7日收益");
					monthIncome.setText(DecimalUtil.getValue(weekRate) + "%");
				} else if ("1".equals(result.getData())) {
					// 一月收益率
					rateHint.setText("近30日收益");
					monthIncome.setText(DecimalUtil.getValue(monthRate) + "%");
				} else if ("2".equals(result.getData())) {
					// 六月收益率
					rateHint.setText("近6个月收益");
					monthIncome.setText(DecimalUtil.getValue(sixRate) + "%");
				} else if ("3".equals(result.getData())) {
					// 一年收益率
					rateHint.setText("近1年收益");
					monthIncome.setText(DecimalUtil.getValue(yearRate) + "%");
				}
				break;
		}
	}
	
	public void showBack(View view) {
		onBackPressed();
	}
	
	/**
	 * Three fixed pages whose titles line up with positions 0 to 2 in getItem.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = {"统计", "当前持仓", "交易记录"};
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Each fragment is created once and stored in the activity fields; an unknown position
		 * returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					if (mChildfragment1 == null)
						mChildfragment1 = new StatFragment(StickyFreeHome.this, gid, mOptigid, attr, createTime, init);
					fragment = mChildfragment1;
					break;
				case 1:
					if (mChildfragment2 == null)
						mChildfragment2 = new HomePageFragment2(gid);
					fragment = mChildfragment2;
					break;
				case 2:
					if (mChildfragment3 == null)
						mChildfragment3 = new HomePageFragment3(gid);
					fragment = mChildfragment3;
					break;
				default:
					break;
			}
			return fragment;
		}
	}
	
}
