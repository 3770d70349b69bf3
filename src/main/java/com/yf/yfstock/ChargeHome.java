/*
 * Shows the detail page of one paid portfolio, identified by the "gid" extra, and lets the viewer
 * subscribe to it or, if they created it, cancel or edit it. onCreate binds the views and posts to
 * account.do, and parseJsonDatas fills the header, picks one of several layouts from the "del"
 * status code and the raise time, and sets the confirm button and pager visibility by ownership
 * and subscription. Subscribing runs nextPay, then PayEmptyBoxActivity for a result, then
 * onActivityResult, then addChargeSub, which posts to followraise.do. EventBus events can re-enter
 * that flow. Fields filled by the parse (total, init, del, follow, joinNum, moneyToGive, userId)
 * are read later by click listeners, queryLastTotal and the pager fragments.
 */
package com.yf.yfstock;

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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.util.NetUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.ChargePageFragment2;
import com.yf.yfstock.fragment.ChargePageFragment3;
import com.yf.yfstock.fragment.ChargeStatFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.listhome.ChargeListHome;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.IncomeUtil;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the three tab headers. Every other listener is an anonymous
 * class bound once the server data has arrived.
 */
public class ChargeHome extends FragmentActivity implements
		OnClickListener {
	/**
	 * Made visible only as the last step of a successful parseJsonDatas.
	 */
	private StickyNavLayout contentRl;
	private ViewPager pager;
	/**
	 * Failure hint. Shown when the request fails, the data is empty or parsing throws. Hidden as
	 * soon as any response arrives.
	 */
	private RelativeLayout hintRl;
	private TextView mTitleText, creatText, raiseText, endText, userText,
			successText, falseText, statusText, djsHintText, djsText,
			value1Text, value2Text, value3Text, item1Text, item2Text,
			infoHint, infoText, feeText, yhText,
			memberText, lowText, editText, item3Text;
	private Button comfirmBtn;
	private RelativeLayout subRl, feeRl, lowRl, yhRl;
	private LinearLayout djsLl;
	/**
	 * Request code for the description editor. It differs from GO_PAY_WINDOW (1235), so
	 * onActivityResult can tell the two results apart.
	 */
	final int REQUEST_INFO = 0x00000100;
	private ProgressBar mProgressBar;
	/**
	 * Current portfolio value. Paired with init, it drives the cumulative income text, which is
	 * red when total - init >= 0 and green otherwise.
	 */
	private double total;
	private double init;
	/**
	 * Raw server time string, passed straight to DateUtil for formatting and progress checks.
	 */
	private String creatTime;
	private String raiseTime;
	/**
	 * Portfolio id. Falls back to 2 when the intent has no "gid" extra. Sent with every request.
	 */
	private int gid;
	/**
	 * Creator's id from the response. Compared with AccountUtil.getId() to decide creator versus
	 * viewer behaviour.
	 */
	private String userId;
	/**
	 * Creator's easemobId. The avatar opens the profile page only when this is non-empty.
	 */
	private String hxId;
	private ImageView proImage, iconImage, item3Image, chargeShare;
	MyPagerAdapter mAdapter;
	/**
	 * Fragments are cached on the activity, not on the adapter, so each new adapter from showPage
	 * gets back the same instances.
	 */
	private ChargeStatFragment mChildfragment1;
	private ChargePageFragment2 mChildfragment2;
	private ChargePageFragment3 mChildfragment3;
	RelativeLayout freeRl1, freeRl2, freeRl3;
	TextView freeTitle1, freeTitle2, freeTitle3;
	/**
	 * The "pay" flag from raiseInfo. The code treats 1 as already subscribed, and only 0 lets a
	 * non-creator start payment.
	 */
	private int follow;
	private int joinNum;
	/**
	 * Status code that selects the layout: 0 active, 2 success, 3 and 4 failure screens, 1
	 * cancelled.
	 */
	private int del;
	/**
	 * May hold the literal text "null". Several branches check for that before formatting it.
	 */
	String delTime;
	/**
	 * Member cap. When joinNum >= num the subscribe button is disabled.
	 */
	private int num;
	private View yhView;
	private String gname;
	private TextView subText;
	/**
	 * Passed to the share dialog. Stays null until a parse succeeds.
	 */
	CombineBean chargeBean;

	public static void actionStart(Context context, int gid) {
		Intent intent = new Intent(context, ChargeListHome.class);
		intent.putExtra("gid", gid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views must be bound before showPage touches the pager, and the pager
		// stays hidden until parseJsonDatas decides whether this viewer may see it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_home);
		gid = getIntent().getIntExtra("gid", 2);
		// Paired with the unregister in onDestroy. The registration lets onEventMainThread receive
		// SimpleEventBean events.
		EventBus.getDefault().register(this);
		// Empty until the response supplies the creator id. Until then no account id can match it.
		userId = "";
		initView();
		showPage(false);
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
		// and end.
		MobclickAgent.onPageStart("付费组合主页");
		// Session tracking is skipped in debug mode, but page start and end and the second
		// analytics agent are always reported.
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("付费组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	/**
	 * Takes a View so it fits the signature of a layout onClick handler.
	 */
	public void showBack(View view) {
		this.onBackPressed();
	}

	/**
	 * Only caches view references. Everything that depends on server data is wired later in
	 * parseJsonDatas.
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(R.id.charge_name);

		contentRl = (StickyNavLayout) findViewById(R.id.charge_sticky);

		hintRl = (RelativeLayout) findViewById(R.id.charge_failed);

		mProgressBar = (ProgressBar) findViewById(R.id.charge_progressbar);

		comfirmBtn = (Button) findViewById(R.id.charge_confirm);
		value1Text = (TextView) findViewById(R.id.charge_item1_value);
		value2Text = (TextView) findViewById(R.id.charge_item2_value);
		value3Text = (TextView) findViewById(R.id.charge_item3_value);
		item1Text = (TextView) findViewById(R.id.charge_item1_tv);
		item2Text = (TextView) findViewById(R.id.charge_item2_tv);
		item3Text = (TextView) findViewById(R.id.charge_item3_tv);
		item3Image = (ImageView) findViewById(R.id.charge_item3_img);

		chargeShare = (ImageView) findViewById(R.id.charge_share);

		lowText = (TextView) findViewById(R.id.charge_low);

		infoHint = (TextView) findViewById(R.id.info_hint);
		statusText = (TextView) findViewById(R.id.charge_status);
		djsLl = (LinearLayout) findViewById(R.id.charge_djs_ll);
		djsHintText = (TextView) findViewById(R.id.charge_djs_hint);
		djsText = (TextView) findViewById(R.id.charge_djs);

		creatText = (TextView) findViewById(R.id.charge_create);
		raiseText = (TextView) findViewById(R.id.charge_raise);
		endText = (TextView) findViewById(R.id.charge_end);
		userText = (TextView) findViewById(R.id.charge_user);
		successText = (TextView) findViewById(R.id.charge_success);
		falseText = (TextView) findViewById(R.id.charge_false);
		subText = (TextView) findViewById(R.id.charge_sub);
		editText = (TextView) findViewById(R.id.charge_edit);
		infoText = (TextView) findViewById(R.id.charge_info);
		feeText = (TextView) findViewById(R.id.charge_fee);
		yhText = (TextView) findViewById(R.id.charge_yh);
		yhView = findViewById(R.id.charge_yh_div);
		memberText = (TextView) findViewById(R.id.charge_member);

		subRl = (RelativeLayout) findViewById(R.id.charge_sub_rl);
		feeRl = (RelativeLayout) findViewById(R.id.charge_fee_rl);
		lowRl = (RelativeLayout) findViewById(R.id.charge_low_rl);
		yhRl = (RelativeLayout) findViewById(R.id.charge_yh_rl);

		proImage = (ImageView) findViewById(R.id.charge_pro);
		iconImage = (ImageView) findViewById(R.id.charge_icon);
		pager = (ViewPager) findViewById(R.id.charge_pager);

		freeRl1 = (RelativeLayout) findViewById(R.id.free_rl1);
		freeRl2 = (RelativeLayout) findViewById(R.id.free_rl2);
		freeRl3 = (RelativeLayout) findViewById(R.id.free_rl3);
		freeTitle1 = (TextView) findViewById(R.id.free_title1);
		freeTitle2 = (TextView) findViewById(R.id.free_title2);
		freeTitle3 = (TextView) findViewById(R.id.free_title3);

		// The three tab headers share this activity's onClick, which maps each id to a page index.
		freeRl1.setOnClickListener(this);
		freeRl2.setOnClickListener(this);
		freeRl3.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Builds a fresh adapter on every call and returns to the first page. Swipes then sync the tab
	 * highlight through setTabChange.
	 */
	private void showPage(boolean isShow) {
		pager.setAdapter(mAdapter = new MyPagerAdapter(
				getSupportFragmentManager()));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the header highlight in step when the user swipes instead of tapping a
				// tab.
				setTabChange(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		try {
			if (isShow) {
				pager.setVisibility(View.VISIBLE);
			} else {
				pager.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called from onCreate and again from refreshChargeView. The success path hands the body to
	 * parseJsonDatas, and the error path swaps the spinner for the failure hint.
	 */
	private void initDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://backend.example:30555/yfgp/zuhe/account.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "info response -> " + response);
						hintRl.setVisibility(View.GONE);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag",
								"response error===" + error.getMessage());
						mProgressBar.setVisibility(View.GONE);
						hintRl.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", AccountUtil.getId());
				}
				map.put("gid", gid + "");
				map.put("token",
						PublicMethod.getCurrentToken(ChargeHome.this));
				return map;
			}
		};
		mQueue.add(stringRequest);

	}

	/**
	 * Turns the account.do JSON into the page. Any missing key or bad value throws into the catch
	 * at the end, which shows the failure hint and returns before any buttons are wired.
	 */
	private void parseJsonDatas(String string) {
		try {
			// An empty body returns without hiding the spinner or showing the hint.
			if (TextUtils.isEmpty(string))
				return;
			JSONObject jsb = new JSONObject(string);
			int status = jsb.getInt("status");
			// Status 7 triggers a token refresh in the background, but parsing continues with
			// whatever data came back.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}

			if (TextUtils.isEmpty(jsb.getString("data"))) {
				mProgressBar.setVisibility(View.GONE);
				hintRl.setVisibility(View.VISIBLE);
				return;
			}

			JSONObject jsn = jsb.getJSONObject("data");

			total = jsn.getDouble("total");
			init = jsn.getDouble("init");
			creatTime = jsn.getString("createtime");
			raiseTime = jsn.getString("raisetime");
			String endTime = jsn.getString("endtime");
			delTime = jsn.getString("deltime");
			del = jsn.getInt("del");
			String info = jsn.getString("info");
			String gname = jsn.getString("gname");
			JSONObject js = jsn.getJSONObject("user");
			String userName = js.getString("userName");
			String imgUrl = js.getString("headImage");
			userId = js.getString("userId");
			hxId = js.getString("easemobId");

			JSONObject js1 = jsn.getJSONObject("raiseInfo");
			double profit = js1.getDouble("profit");
			double fee = js1.getDouble("fee");
			double feeOrigin = js1.getDouble("feeOrigin");
			int floor = js1.getInt("floor");
			num = js1.getInt("num");
			follow = js1.getInt("pay");
			// Starting price is the original fee. The fee block further down may replace it with
			// the discounted fee.
			moneyToGive = (float) feeOrigin;
			double hb = js1.getDouble("bonus");
			joinNum = js1.getInt("joinNum");
			int sTimes = js1.getInt("stimes");
			int lTimes = js1.getInt("ltimes");
			int stop = 0;
			// "stop" is optional. When it is missing the stop-loss label shows "-0%".
			try {
				stop = js1.getInt("stop");
			} catch (Exception e) {
			}

			// Integer.parseInt throws on a non-numeric user id. That lands in the outer catch and
			// shows the failure hint.
			chargeBean = new CombineBean(Integer.parseInt(userId), userName,
					imgUrl, gid, gname, profit,
					IncomeUtil.getDoubleIncome(init, total), raiseTime, del,
					endTime, joinNum, hb, (int) fee);

			mTitleText.setText(gname);
			// Shows the stop-loss as a negative percent; for example, stop 10 gives "-10%".
			lowText.setText("-" + stop + "%");
			// Member range label; for example, floor 5 and num 20 give "5~20人".
			memberText
					.setText(new StringBuilder(String.valueOf(floor)).append(
							"~").append(num).append("人").toString());

			// The cast assumes djsLl sits in a LinearLayout. Each branch below sets only the left
			// margin to place the countdown box.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) djsLl
					.getLayoutParams();

			if (del == 0) {

				// A result of 0 selects the recruiting layout, with target return, duration and
				// red packet. Any other result selects the running layout, whose first value is
				// filled later by queryLastTotal.
				if (0 == DateUtil.getProgress(raiseTime)) {

					item1Text.setText("目标收益");
					item2Text.setText("运作时长");
					item3Text.setText("召集红包");
					item3Image.setVisibility(View.VISIBLE);
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
					value2Text.setTextColor(ColorUtil
							.getColor(R.color.robot_nomorl));
					value3Text.setTextColor(ColorUtil
							.getColor(R.color.charge_red_pocket));
					value1Text.setText(new StringBuilder(String.valueOf(profit))
							.append("%").toString());
					value2Text.setText(new StringBuilder(String.valueOf(DateUtil
							.getDateBetween(raiseTime, endTime))).append("天")
							.toString());
					value3Text.setText(new StringBuilder(String.valueOf((int) hb))
							.append("元").toString());

					// Margins are given in dp and scaled by density; for example, density 2.0
					// turns 104 into 208 px.
					lp.setMargins(
							(int) (DisPlayUtils.getDisplayDensity() * 104), 0,
							0, 0);
					djsLl.setLayoutParams(lp);

					statusText.setText("召集中");
					statusText.setTextColor(ColorUtil
							.getColor(R.color.com_yellow3));
					djsHintText.setText("距离启动时间");
					djsText.setText(DateUtil.getCurToEnd(raiseTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_1);

				} else {

					item1Text.setText("今日最新收益");
					item2Text.setText("累计收益");
					item3Text.setText("目标收益");
					value3Text.setTextColor(ColorUtil.getColor(R.color.red));
					if (total - init >= 0) {
						value2Text.setTextColor(ColorUtil.getColor(R.color.red));
					} else {
						value2Text.setTextColor(ColorUtil
								.getColor(R.color.green));
					}
					value2Text.setText(IncomeUtil.getIncome(init, total));
					value3Text.setText(new StringBuilder(String.valueOf(profit))
							.append("%").toString());

					lp.setMargins(
							(int) (DisPlayUtils.getDisplayDensity() * 192), 0,
							0, 0);
					djsLl.setLayoutParams(lp);

					statusText.setText("运作中");
					statusText.setTextColor(ColorUtil
							.getColor(R.color.charge_yz));
					// getCurToEnd returning "0" switches to the closed label and hides the
					// countdown number.
					if ("0".equals(DateUtil.getCurToEnd(endTime))) {
						djsHintText.setText("已截止");
						djsText.setVisibility(View.GONE);
					} else {
						djsHintText.setText("距离截止时间");
						djsText.setText(DateUtil.getCurToEnd(endTime));
					}

					proImage.setBackgroundResource(R.drawable.charge_pro_2);

					// Only the running state asks for the daily score history, which fills
					// value1Text asynchronously.
					queryLastTotal();
				}
				subRl.setBackgroundColor(ColorUtil
						.getColor(R.color.com_yellow3));
			} else if (2 == del) {
				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");
				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init, total));
				value3Text.setText(new StringBuilder(String.valueOf(profit))
						.append("%").toString());

				value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				value2Text.setTextColor(ColorUtil.getColor(R.color.red));
				value3Text.setTextColor(ColorUtil.getColor(R.color.red));

				lp.setMargins((int) (DisPlayUtils.getDisplayDensity() * 275), 0,
						0, 0);
				djsLl.setLayoutParams(lp);

				djsHintText.setText("目标已达成");
				djsHintText.setTextColor(ColorUtil.getColor(R.color.com_white));
				// org.json's getString returns the text "null" for a JSON null, so the date is
				// formatted only when a real value came back.
				if (!"null".equals(delTime)) {
					djsText.setText(DateUtil.format(delTime));
					djsText.setTextColor(ColorUtil.getColor(R.color.com_white));
				}
				djsLl.setBackgroundResource(R.drawable.charge_rec_s);
				statusText.setText("成功");
				statusText.setTextColor(ColorUtil.getColor(R.color.red));
				proImage.setBackgroundResource(R.drawable.charge_pro_3);
				subRl.setBackgroundColor(ColorUtil
						.getColor(R.color.com_yellow3));
			} else if (3 == del) {

				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");

				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init, total));
				value3Text.setText(new StringBuilder(String.valueOf(profit))
						.append("%").toString());

				value1Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value2Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value3Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));

				// A result of 1 from getProgress(endTime) shows the target-missed text with the
				// end date. Otherwise the cancelled text is shown, and the margin depends on
				// whether cancellation came before the raise time.
				if (1 == DateUtil.getProgress(endTime)) {

					djsHintText.setText("收益未达成");

					if (!"null".equals(delTime)) {
						djsText.setText(DateUtil.format(endTime));
					}

					lp.setMargins(
							(int) (DisPlayUtils.getDisplayDensity() * 275), 0,
							0, 0);
				} else {
					if (0 == DateUtil.getProgress(raiseTime, delTime)) {
						lp.setMargins(
								(int) (DisPlayUtils.getDisplayDensity() * 104),
								0, 0, 0);
					} else {
						lp.setMargins(
								(int) (DisPlayUtils.getDisplayDensity() * 192),
								0, 0, 0);
					}
					djsHintText.setText("任务已取消");

					if (!"null".equals(delTime)) {
						djsText.setText(DateUtil.format(delTime));
					}
				}

				// A single setLayoutParams covers both inner branches, since each only adjusted
				// lp.
				djsLl.setLayoutParams(lp);

				proImage.setBackgroundResource(R.drawable.charge_pro_4);
				statusText.setText("失败");
				statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			} else if (4 == del) {
				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");

				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init, total));
				value3Text.setText(new StringBuilder(String.valueOf(profit))
						.append("%").toString());

				value1Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value2Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value3Text
						.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));

				djsHintText.setText("达到止损");

				if (!"null".equals(delTime)) {
					djsText.setText(DateUtil.format(delTime));
				}

				lp.setMargins((int) (DisPlayUtils.getDisplayDensity() * 192), 0,
						0, 0);

				djsLl.setLayoutParams(lp);

				proImage.setBackgroundResource(R.drawable.charge_pro_4);
				statusText.setText("失败");
				statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			} else if (1 == del) {
				// Splits creator cancellation into the during-recruiting layout, which shows
				// target, duration and packet, and the while-running layout, which shows returns.
				if (0 == DateUtil.getProgress(raiseTime, delTime)) {
					item1Text.setText("目标收益");
					item2Text.setText("运作时长");
					item3Text.setText("召集红包");
					item3Image.setVisibility(View.VISIBLE);

					value1Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value2Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value3Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value1Text.setText(new StringBuilder(String.valueOf(profit))
							.append("%").toString());
					value2Text.setText(new StringBuilder(String.valueOf(DateUtil
							.getDateBetween(raiseTime, endTime))).append("天")
							.toString());
					value3Text.setText(new StringBuilder(String.valueOf((int) hb))
							.append("元").toString());

					lp.setMargins(
							(int) (DisPlayUtils.getDisplayDensity() * 104), 0,
							0, 0);
					djsLl.setLayoutParams(lp);

					statusText.setText("失败");
					statusText
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					djsHintText.setText("召集期取消");
					djsText.setText(DateUtil.format(delTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_4);
				} else {
					item1Text.setText("今日最新收益");
					item2Text.setText("累计收益");
					item3Text.setText("目标收益");

					value1Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value3Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value2Text
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));

					value1Text.setText("0.00");
					value2Text.setText(IncomeUtil.getIncome(init, total));
					value3Text.setText(new StringBuilder(String.valueOf(profit))
							.append("%").toString());

					lp.setMargins(
							(int) (DisPlayUtils.getDisplayDensity() * 192), 0,
							0, 0);
					djsLl.setLayoutParams(lp);

					statusText.setText("失败");
					statusText
							.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					djsHintText.setText("运作中取消");
					djsText.setText(DateUtil.format(delTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_4);
				}
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			}

			// These header fields are filled the same way whatever the status.
			creatText.setText(DateUtil.format(creatTime));
			raiseText.setText(DateUtil.format(raiseTime));
			endText.setText(DateUtil.format(endTime));

			ImageLoaderHelper.displayRoundImages(imgUrl, iconImage);
			userText.setText(userName);
			successText.setText("成功    " + sTimes);
			falseText.setText("失败    " + lTimes);

			subText.setText(joinNum + "");

			// The edit link appears only to the creator of an active portfolio.
			if (AccountUtil.getId().equals(userId) && del == 0) {
				editText.setVisibility(View.VISIBLE);
			} else {
				editText.setVisibility(View.GONE);
			}

			// Empty or "null" info shows a placeholder. The edit listener recognises that
			// placeholder and sends an empty string instead.
			if (TextUtils.isEmpty(info) || "null".equals(info)) {
				infoText.setText("暂无");
			} else {
				infoText.setText(info);
			}

			// Example: feeOrigin 100 and fee 80 give "100元/人", a discount row "80元/人" and
			// moneyToGive 80. feeOrigin 0 and fee 50 give "50元/人", hide the discount row and set
			// moneyToGive to 50.
			if (feeOrigin > 0) {
				feeText.setText(new StringBuilder(String.valueOf((int) feeOrigin))
						.append("元/人").toString());
			} else {
				feeText.setText(new StringBuilder(String.valueOf((int) fee))
						.append("元/人").toString());
				moneyToGive = (float) fee;
			}

			if (fee > 0 && feeOrigin > fee) {
				yhText.setText(new StringBuilder(String.valueOf((int) fee))
						.append("元/人").toString());
				moneyToGive = (float) fee;
			} else {
				yhRl.setVisibility(View.GONE);
				yhView.setVisibility(View.GONE);
			}

			// Opens the creator's profile only when an easemob id came back.
			iconImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(hxId)) {
						OthersPCActivity.actionStart(ChargeHome.this, userId);
					}

				}
			});
		} catch (Exception e) {
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			return;
		}

		// Bound before the status block below because setOnClickListener makes a view clickable
		// again. Binding it afterwards would undo the setClickable(false) calls.
		comfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The creator can only cancel, and only while del is 0, via dialog type 6. A
				// logged-in non-subscriber refreshes the token and goes to payment. A logged-out
				// viewer goes to login.
				if (AccountUtil.getId().equals(userId)) {
					if (del == 0) {
						CancelDialogFragment mDialog = new CancelDialogFragment(
								ChargeHome.this, 6, gid, comfirmBtn);
						mDialog.show(getSupportFragmentManager(), "Cancel");
					} else if (2 == del) {
					}
				} else {
					if (follow == 0) {
						if (!AccountUtil.getLastUserLogoutStaus()) {
							GetTokenByHttp.getInstance(
									YFApplication.getInstance()).updateToken();
							nextPay();
						} else {
							LoginRegistActivity.actionStart(ChargeHome.this);
						}
					}

				}
			}
		});

		// Default hint. Replaced below for viewers who have not subscribed.
		infoHint.setText("如组合失败或创建者取消组合将退还订阅费用");

		// The creator always sees the detail pager. The button text reflects the final status.
		if (AccountUtil.getId().equals(userId)) {
			if (del == 0) {
				comfirmBtn.setText("取消任务");
				comfirmBtn.setBackgroundResource(R.drawable.charge_cancel_btn);
			} else if (2 == del) {
				comfirmBtn.setText("已完成");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (3 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (4 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (1 == del) {
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
			showPage(true);
		} else {
			// Non-creators see the pager only after subscribing. Subscription is offered only
			// during recruiting, and only while seats remain.
			if (del == 0) {
				if (1 == follow) {
					comfirmBtn.setText("已订阅");
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					comfirmBtn.setClickable(false);
					showPage(true);
				} else {
					if (0 == DateUtil.getProgress(raiseTime)) {
						comfirmBtn.setText("马上订阅");
						comfirmBtn.setBackgroundResource(R.drawable.charge_btn);
						showPage(false);
						// For example, joinNum 20 with num 20 shows the full label and disables
						// the button.
						if (joinNum >= num) {
							comfirmBtn.setText("人数已满");
							comfirmBtn.setClickable(false);
							comfirmBtn
									.setBackgroundResource(R.drawable.charge_failed_btn);
						}
					} else {
						infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
						comfirmBtn.setText("已启动");
						comfirmBtn.setClickable(false);
						comfirmBtn
								.setBackgroundResource(R.drawable.charge_failed_btn);
						showPage(false);
					}
				}
			} else if (2 == del) {
				if (1 == follow) {
					showPage(true);
				} else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					showPage(false);
				}
				comfirmBtn.setText("已结束");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (3 == del) {
				if (1 == follow) {
					comfirmBtn.setText("召集资金已退回");
					showPage(true);
				} else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
					showPage(false);
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (4 == del) {
				if (1 == follow) {
					comfirmBtn.setText("召集资金已退回");
					showPage(true);
				} else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
					showPage(false);
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
				showPage(true);
			} else if (1 == del) {
				if (1 == follow) {
					showPage(true);
				} else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					showPage(false);
				}
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
		}

		// Passes gid, type 1 and the current description to the editor. The result comes back
		// under REQUEST_INFO.
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (del == 0 || 2 == del) {
					Intent intent;
					intent = new Intent(ChargeHome.this,
							EditCombineAboutActivity.class);
					intent.putExtra("gid", gid);
					intent.putExtra("type", 1);
					if (!"暂无".equals(infoText.getText().toString())) {
						intent.putExtra("info", infoText.getText().toString());
					} else {
						intent.putExtra("info", "");
					}
					ChargeHome.this.startActivityForResult(intent, REQUEST_INFO);
				}

			}
		});

		// Opens the subscriber list for this portfolio.
		subRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayFansActivity.actionStart(ChargeHome.this, gid);
			}
		});

		chargeShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow();
			}
		});

		// Reached only when parsing succeeded. Swaps the spinner for the content.
		mProgressBar.setVisibility(View.GONE);
		contentRl.setVisibility(View.VISIBLE);
	}

	/**
	 * Shares a screenshot of the page together with chargeBean. A toast is shown when no file path
	 * comes back.
	 */
	public void showWindow() {
		String filePath = shootImage();
		if (!TextUtils.isEmpty(filePath)) {
			String text = "我创建了一个股哥组合，下载股哥客户端，订阅即可赚钱";
			new ShareImages().createShareDialog(this, "股哥客户端",
					"http://www.homepage.example/", text, filePath, "", "",
					chargeBean);
		} else {
			ToastUtils.showToast("资源获取失败，请稍后再试");
		}
	}

	/**
	 * Saves a screenshot to GugeShots in the cache dir, named "Guge_" plus a second-resolution
	 * timestamp plus ".png", and returns that path.
	 */
	private String shootImage() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date(System.currentTimeMillis());
		String timeStr = format.format(date);
		File imageDir = getDiskCacheDir(this, "GugeShots");
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		String shootFile = imageDir + "/Guge_" + timeStr + ".png";
		ScreenShot.shoot(this, new File(shootFile));
		return shootFile;
	}

	/**
	 * Uses the external cache dir when storage is mounted or not removable, falling back to the
	 * internal cache if that lookup throws. The returned folder is not created here.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir().getPath();
			} catch (Exception e) {
				// external cache dir unavailable, use internal cache
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Retry entry point. Without a network it only shows a toast. Otherwise it shows the spinner
	 * and reruns initDatas.
	 */
	public void refreshChargeView(View view) {
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showToast("网络不可用");
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			initDatas();
		}
	}

	/**
	 * Fetches the daily total history so parseBaseScore can compute today's return. Failures are
	 * only logged, leaving value1Text unchanged.
	 */
	private void queryLastTotal() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://backend.example:30555/yfgp/zuhe/queryscore.do");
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
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", gid + "");

				map.put("token",
						PublicMethod.getCurrentToken(YFApplication
								.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Computes today's return from the history array. Example: entries totalling 1000 and 1050,
	 * the last dated today, with total 1060, give income(1000, 1060). If the last entry is not
	 * today, it gives income(1050, 1060). Any exception is swallowed and the text is left as it
	 * was.
	 */
	private void parseBaseScore(String string) {
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance())
						.updateToken();
			}

			if (TextUtils.isEmpty(jsn.getString("data"))) {
				// With no data the value falls back to the return since inception, init to total.
				value1Text.setText(IncomeUtil.getIncome(init, total));
				if (total - init >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				} else {
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			}

			JSONArray jsa = jsn.getJSONArray("data");
			// An empty array also reaches this branch, where both values stay 0.
			if (1 != jsa.length()) {
				double lastData = 0;
				double curData = 0;
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					// The second-to-last entry gives the baseline. The last entry replaces it when
					// that entry is not dated today, and the current value always comes from the
					// live total.
					if (i == jsa.length() - 2) {
						lastData = js.getDouble("total");
					}
					if (i == jsa.length() - 1) {
						if (!DateUtil.formatDate(
								jsa.getJSONObject(i).getString("date")).equals(
								DateUtil.getCurDate())) {
							lastData = js.getDouble("total");
						}
						curData = total;
					}
				}
				// 计算今日最新涨幅
				value1Text.setText(IncomeUtil.getIncome(lastData, curData));
				if (curData - lastData >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				} else {
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			} else {
				// A single entry dated today means there is no earlier close, so the return since
				// inception is shown instead.
				if (DateUtil.formatDate(jsa.getJSONObject(0).getString("date"))
						.equals(DateUtil.getCurDate())) {
					value1Text.setText(IncomeUtil.getIncome(init, total));
				} else {
					double lastTotal = jsa.getJSONObject(0).getDouble("total");
					value1Text.setText(IncomeUtil.getIncome(lastTotal, total));
				}

				if (total - init >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				} else {
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			}

		} catch (Exception e) {

		}
	}

	public void showHelpView(View view) {
		ChargeAboutActivity.actionStart(this);
	}

	/**
	 * Does nothing for views whose params lack margins. requestLayout applies the change.
	 */
	public void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Posts the subscription after payment and keeps a progress dialog up until a result arrives.
	 * Status 0 records the subscription, marks the button and posts EventResult 22 with "2".
	 * Status 7 refreshes the token and shows dialog type 9. Status 8 shows type 10. Any other
	 * status shows the server's msg.
	 */
	private void addChargeSub(String password) {

		final ProgressDialog dialog = CustomProgressDialog.ctor(this,
				"订阅中...", true);
		dialog.show();

		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://backend.example:30555/yfgp/zuhe/followraise.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						try {
							JSONObject jsn = new JSONObject(response.toString());

							if (jsn.getInt("status") == 0) {

								ToastUtils.showToast("已添加订阅");
								CombineUtil.addSub(gid);

								comfirmBtn.setText("已订阅");
								comfirmBtn
										.setBackgroundResource(R.drawable.charge_failed_btn);
								dialog.dismiss();
								// The displayed count is one more than the loaded joinNum. The
								// field itself is unchanged.
								subText.setText(joinNum + 1 + "");

								EventResult result = new EventResult(22);
								result.setData("2");
								EventBus.getDefault().post(result);
							} else if (7 == jsn.getInt("status")) {
								UMUtil.onEvent("charge_error7");
								GetTokenByHttp.getInstance(
										YFApplication.getInstance())
										.updateToken();
								CancelDialogFragment faileDialog = new CancelDialogFragment(
										ChargeHome.this, 9);
								faileDialog.show(getSupportFragmentManager(),
										"");
								dialog.dismiss();
							} else if (8 == jsn.getInt("status")) {
								UMUtil.onEvent("charge_error"
										+ jsn.getInt("status"));
								CancelDialogFragment faileDialog = new CancelDialogFragment(
										ChargeHome.this, 10);
								faileDialog.show(getSupportFragmentManager(),
										"");
								dialog.dismiss();
							} else {

								CancelDialogFragment faileDialog = new CancelDialogFragment(
										ChargeHome.this, 9, jsn
												.getString("msg"));
								faileDialog.show(getSupportFragmentManager(),
										"");
								dialog.dismiss();
							}

						} catch (JSONException e) {
							UMUtil.onEvent("charge_error_catch");
							ToastUtils.showToast("服务器异常，正在抢修");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag",
								"response error===" + error.getMessage());
						UMUtil.onEvent("charge_error_volley");
						ToastUtils.showToast("网络异常");
						CancelDialogFragment faileDialog = new CancelDialogFragment(
								ChargeHome.this, 9, "网络异常");
						faileDialog.show(getSupportFragmentManager(), "");
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Unlike initDatas, userid is always sent, since payment is reached only when
				// logged in.
				map.put("userid", AccountUtil.getId());
				map.put("gid", gid + "");
				// An empty password is omitted, which is how the no-password and retry paths call
				// this.
				if (!TextUtils.isEmpty(password)) {
					map.put("password", password);
				}
				map.put("token",
						PublicMethod.getCurrentToken(ChargeHome.this));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Amount passed to the payment screen. parseJsonDatas sets it to the discounted fee when one
	 * applies, otherwise to the original fee.
	 */
	float moneyToGive = 0;

	/**
	 * Opens the payment screen for a result under GO_PAY_WINDOW, so the outcome returns to
	 * onActivityResult.
	 */
	private void nextPay() {
		PayEmptyBoxActivity.actionStartForResult(this, moneyToGive, "订阅信息服务费",
				"塞钱进股哥钱包", GO_PAY_WINDOW);

	}

	static final int GO_PAY_WINDOW = 1235;

	/**
	 * REQUEST_INFO shows the edited description, with a placeholder for empty or "null" text.
	 * GO_PAY_WINDOW subscribes with or without the returned password. Any other result code, such
	 * as a back press, does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_INFO:
			if (data != null) {
				String result;
				result = data.getExtras().getString("KEY_ABOUT");
				if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
					infoText.setText(result);
				} else {
					infoText.setText("暂无");
				}
			}
			break;
		case GO_PAY_WINDOW:

			if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS) {
				addChargeSub("");
			} else if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS) {
				addChargeSub(data
						.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps each tab header to its pager index. setTabChange then updates both highlight and page.
	 */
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
	 * Clears all three highlights first so only one stays marked. An index outside 0 to 2 leaves
	 * none highlighted.
	 */
	private void setTabChange(int index) {
		resetTab();
		switch (index) {
		case 0:
			freeRl1.setBackgroundColor(getResources().getColor(
					R.color.opt_cancel));
			pager.setCurrentItem(0);
			break;
		case 1:
			freeRl2.setBackgroundColor(getResources().getColor(
					R.color.opt_cancel));
			pager.setCurrentItem(1);
			break;
		case 2:
			freeRl3.setBackgroundColor(getResources().getColor(
					R.color.opt_cancel));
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

	/**
	 * Three fixed pages. getCount follows the titles array, so positions beyond 2 never reach
	 * getItem's null return.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = new String[] { "统计", "当前持仓", "交易记录" };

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

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				// Logs an analytics event each time the pager asks for this page's fragment.
				UMUtil.onEvent(
						DemoApplication.getInstance().getApplicationContext(),
						DemoApplication.getInstance().getApplicationContext()
								.getString(R.string.home_stat));
				if (mChildfragment1 == null) {
					// Receives raiseTime, total, del and delTime as they are when first created.
					// Later calls reuse this instance, so a refresh does not pass it new values.
					mChildfragment1 = new ChargeStatFragment(gid, raiseTime,
							total, del, delTime);
				}
				return mChildfragment1;

			case 1:
				UMUtil.onEvent(
						DemoApplication.getInstance().getApplicationContext(),
						DemoApplication.getInstance().getApplicationContext()
								.getString(R.string.home_storage));
				if (mChildfragment2 == null) {
					mChildfragment2 = new ChargePageFragment2(gid);
				}
				return mChildfragment2;

			case 2:
				UMUtil.onEvent(
						DemoApplication.getInstance().getApplicationContext(),
						DemoApplication.getInstance().getApplicationContext()
								.getString(R.string.home_recode));
				if (mChildfragment3 == null) {
					mChildfragment3 = new ChargePageFragment3(gid);
				}
				return mChildfragment3;
			}
			return null;
		}
	}

	/**
	 * EventBus calls this on the main thread. againSub retries the subscription without a
	 * password, and passwordErrorSub reopens the payment screen with the same amount. Without a
	 * network it only shows a toast.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showToast("请检查您的网络设置");
		} else {
			if (event == SimpleEventBean.againSub) {
				addChargeSub("");
			} else if (event == SimpleEventBean.passwordErrorSub) {
				PayEmptyBoxActivity.actionStartForResult(this, moneyToGive,
						"订阅信息服务费", "塞钱进股哥钱包", GO_PAY_WINDOW);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

}
