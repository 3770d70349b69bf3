/*
 * Shows the detail page of one paid portfolio, identified by gid. On view creation it posts to the
 * account endpoint, and parseJsonDatas fills the headline figures, status labels, timeline, owner
 * card, fees and action button from the del state code, from whether the viewer owns the portfolio
 * and from the follow flag. A running portfolio gets a second request whose score history gives
 * today's return. Subscribing runs from the button through nextPay to a payment activity, whose
 * result code leads to addChargeSub, and EventBus events can restart that step. A three-page
 * ViewPager is built only after data arrives and is shown or hidden according to access.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.EditCombineAboutActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.PayEmptyBoxActivity;
import com.yf.yfstock.PayFansActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.ChargePageFragment2;
import com.yf.yfstock.fragment.ChargePageFragment3;
import com.yf.yfstock.fragment.ChargeStatFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.friends.ShareImages;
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
 * The framework re-creates fragments through the empty constructor, which leaves gid at 0 and
 * fragmentManager null, so pages are meant to be built with the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class ChargeTab1 extends Fragment implements OnClickListener{

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it, so it must
     * be set first.
     */
    private View v;

	private StickyNavLayout contentRl;
	private ProgressBar mProgressBar;
	private RelativeLayout hintRl,subRl,yhRl;
	public ScrollView scrollView;
	private Button comfirmBtn;

	private TextView value1Text,value2Text,value3Text,item1Text, item2Text,item3Text,
					 lowText,statusText,djsText,djsHintText,infoHint;
	private LinearLayout djsLl;
	private TextView creatText,raiseText,endText,userText,successText,falseText;

	private TextView subText,editText,infoText,freeTitle1,freeTitle2,freeTitle3;
	private TextView memberText,feeText,yhText;
	private View yhView;
	private ImageView proImage,iconImage,item3Image;

	private ViewPager pager;
	RelativeLayout freeRl1,freeRl2,freeRl3;

	MyPagerAdapter mAdapter;
	private ChargeStatFragment mChildfragment1;
	private ChargePageFragment2 mChildfragment2;
	private ChargePageFragment3 mChildfragment3;
	/**
	 * Request code for the payment screen, used by nextPay and by the EventBus retry, and matched
	 * in onActivityResult.
	 */
	static final int GO_PAY_WINDOW = 1235;

	/**
	 * Portfolio id, sent with every request and handed to the dialogs, the activities started from
	 * here and the three child pages.
	 */
	private int gid;
	private String gname,hxId;
	/**
	 * Owner id taken from the response; comparing it with AccountUtil.getId() chooses between the
	 * owner and viewer branches for the edit link, the button text and the button's click action.
	 */
	private String userId = "";
	/**
	 * Built in parseJsonDatas and given to the share dialog; it stays null until a response has
	 * been parsed up to that point.
	 */
	CombineBean chargeBean;
	String delTime;
	/**
	 * Current and initial asset values of the portfolio; IncomeUtil formats returns from them, and
	 * the sign of total minus init picks red or green.
	 */
	private double total,init;
	/**
	 * del is the state code that selects every display branch; num is the member cap; follow is
	 * read from the response field pay, and 1 shows the already-subscribed state; joinNum is the
	 * current subscriber count.
	 */
	private int del,num,follow,joinNum;
	private String creatTime,raiseTime;
	FragmentManager fragmentManager;
	/**
	 * Request code for the description editor, 0x100, which is 256.
	 */
	final int REQUEST_INFO = 0x00000100;
	/**
	 * Amount passed to the payment screen. It starts as feeOrigin and may be replaced by fee in
	 * parseJsonDatas.
	 */
	float moneyToGive = 0f;
	public ChargeTab1(){

	}
	public ChargeTab1(int gid, FragmentManager fragmentManager){
		this.gid = gid;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy and is required for
		// onEventMainThread to receive the retry events.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initDatas because the network callbacks write straight into the
		// views it looks up.
		v = inflater.inflate(R.layout.charge_tab1, container,false);
		initView();
		initDatas();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer; onPause ends it under the same page name.
		MobclickAgent.onPageStart("付费组合主页"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("付费组合主页");
	}

	/**
	 * Only caches the views and wires the three tab rows; all other click listeners are attached
	 * in parseJsonDatas once the state is known.
	 */
	private void initView() {
		contentRl = (StickyNavLayout) v.findViewById(R.id.charge_sticky);
		hintRl = (RelativeLayout) v.findViewById(R.id.charge_failed);
		mProgressBar = (ProgressBar) v.findViewById(R.id.charge_progressbar);
		scrollView = (ScrollView) v.findViewById(R.id.charge_scroll);
		comfirmBtn = (Button) v.findViewById(R.id.charge_confirm);

		value1Text = (TextView) v.findViewById(R.id.charge_item1_value);
		value2Text = (TextView) v.findViewById(R.id.charge_item2_value);
		value3Text = (TextView) v.findViewById(R.id.charge_item3_value);
		item1Text = (TextView) v.findViewById(R.id.charge_item1_tv);
		item2Text = (TextView) v.findViewById(R.id.charge_item2_tv);
		item3Text = (TextView) v.findViewById(R.id.charge_item3_tv);
		item3Image = (ImageView) v.findViewById(R.id.charge_item3_img);
		lowText = (TextView) v.findViewById(R.id.charge_low);
		infoHint = (TextView) v.findViewById(R.id.info_hint);
		statusText = (TextView) v.findViewById(R.id.charge_status);
		djsLl = (LinearLayout) v.findViewById(R.id.charge_djs_ll);
		djsHintText = (TextView) v.findViewById(R.id.charge_djs_hint);
		djsText = (TextView) v.findViewById(R.id.charge_djs);
		creatText = (TextView) v.findViewById(R.id.charge_create);
		raiseText = (TextView) v.findViewById(R.id.charge_raise);
		endText = (TextView) v.findViewById(R.id.charge_end);
		userText = (TextView) v.findViewById(R.id.charge_user);
		successText = (TextView) v.findViewById(R.id.charge_success);
		falseText = (TextView) v.findViewById(R.id.charge_false);
		subText = (TextView) v.findViewById(R.id.charge_sub);
		editText = (TextView) v.findViewById(R.id.charge_edit);
		infoText = (TextView) v.findViewById(R.id.charge_info);
		feeText = (TextView) v.findViewById(R.id.charge_fee);
		yhText = (TextView) v.findViewById(R.id.charge_yh);
		yhView = v.findViewById(R.id.charge_yh_div);
		memberText = (TextView) v.findViewById(R.id.charge_member);
		subRl = (RelativeLayout) v.findViewById(R.id.charge_sub_rl);
		yhRl = (RelativeLayout) v.findViewById(R.id.charge_yh_rl);
		proImage = (ImageView) v.findViewById(R.id.charge_pro);
		iconImage = (ImageView) v.findViewById(R.id.charge_icon);

		pager = (ViewPager) v.findViewById(R.id.charge_pager);
		freeRl1 = (RelativeLayout) v.findViewById(R.id.free_rl1);
		freeRl2 = (RelativeLayout) v.findViewById(R.id.free_rl2);
		freeRl3 = (RelativeLayout) v.findViewById(R.id.free_rl3);
		freeTitle1 = (TextView) v.findViewById(R.id.free_title1);
		freeTitle2 = (TextView) v.findViewById(R.id.free_title2);
		freeTitle3 = (TextView) v.findViewById(R.id.free_title3);

		freeRl1.setOnClickListener(this);
		freeRl2.setOnClickListener(this);
		freeRl3.setOnClickListener(this);
	}

	/**
	 * Called from parseJsonDatas on every response, so a refresh installs a new adapter each time.
	 * The child pages are cached in fields, so the new adapter returns the same instances, and
	 * those keep the values they were created with.
	 */
	private void showPage(boolean isShow) {
		pager.setAdapter(mAdapter = new MyPagerAdapter(fragmentManager));
		pager.setCurrentItem(0);
		// Swiping updates the tab highlight; setTabChange then calls setCurrentItem with the index
		// that is already selected.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				setTabChange(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// Only visibility depends on isShow; the adapter and the listener are installed in both
		// cases.
		try {
			if (isShow) {
				pager.setVisibility(View.VISIBLE);
			} else {
				pager.setVisibility(View.GONE);
			}
		}catch (Exception e){

		}

	}

	/**
	 * Posts the portfolio request. Volley delivers both callbacks on the main thread, so they may
	 * touch views directly. Success parses the body and hides the failure hint; failure hides the
	 * spinner and shows the hint, which leaves the content hidden.
	 */
	private void initDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/account.do");
		StringRequest stringRequest = new StringRequest( Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "info response -> " + response);
						parseJsonDatas(response);
						hintRl.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				mProgressBar.setVisibility(View.GONE);
				hintRl.setVisibility(View.VISIBLE);
			}
		}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// userid is sent only while a user is logged in, so anonymous viewers get the page
				// data without it.
				if(!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", AccountUtil.getId());
				}
				map.put("gid", gid+"");
				map.put("token", PublicMethod.getCurrentToken(getActivity()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Reads data, user and raiseInfo from the response and fills the page. A missing required
	 * field throws inside the try, and the catch then skips the remaining view updates in that
	 * block. The button listener, button state and pager setup after the catch still run, using
	 * whatever field values were set.
	 */
	private void parseJsonDatas(String string) {
		JSONObject jsb,jsn;
		JSONObject js,js1;
		try {
			// An empty body returns before the end of the method, so the spinner stays visible and
			// the content stays hidden.
			if (TextUtils.isEmpty(string)) return;
			jsb = new JSONObject(string);
			int status=jsb.getInt("status");
			// Status 7 triggers a token refresh, but parsing continues with the same body.
			if(7 == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			jsn = jsb.getJSONObject("data");
			total = jsn.getDouble("total");
			init = jsn.getDouble("init");
			creatTime = jsn.getString("createtime");
			raiseTime = jsn.getString("raisetime");
			String endTime = jsn.getString("endtime");
			delTime = jsn.getString("deltime");
			del = jsn.getInt("del");
			String info = jsn.getString("info");
			String gname = jsn.getString("gname");
			js = jsn.getJSONObject("user");
			String userName = js.getString("userName");
			String imgUrl = js.getString("headImage");
			userId = js.getString("userId");
			hxId = js.getString("easemobId");
			js1 = jsn.getJSONObject("raiseInfo");
			double profit = js1.getDouble("profit");
			double fee = js1.getDouble("fee");
			double feeOrigin = js1.getDouble("feeOrigin");
			int floor = js1.getInt("floor");
			num = js1.getInt("num");
			follow = js1.getInt("pay");
			moneyToGive = (float)feeOrigin;
			double hb = js1.getDouble("bonus");
			joinNum = js1.getInt("joinNum");
			int sTimes = js1.getInt("stimes");
			int lTimes = js1.getInt("ltimes");
			// stop is optional; when it is absent it stays 0 and the label reads -0%.
			int 	stop= 0;
			try {
				stop = js1.getInt("stop");
			}catch (Exception e){

			}

			// Integer.parseInt throws on a non-numeric userId, which ends the try block at this
			// point.
			chargeBean = new CombineBean(Integer.parseInt(userId), userName, imgUrl, gid, gname,
					profit, IncomeUtil.getDoubleIncome(init, total), raiseTime, del,endTime,joinNum,hb,(int)fee);

			// For example, stop 10 gives -10%, and floor 5 with num 20 gives 5~20人.
			lowText.setText("-"+stop+"%");
			memberText.setText(floor+"~"+num+"人");
			// The left margin of the countdown box places it along the progress image. Each branch
			// picks 104, 192 or 275 and multiplies it by the display density, so 192 at density
			// 3.0 becomes 576 px.
			LayoutParams lp = (LayoutParams) djsLl.getLayoutParams();
			if(del == 0) {
				// A progress of 0 from raiseTime selects the pre-launch layout, with target,
				// duration and bonus. Any other value selects the running layout, whose first
				// figure is filled later by queryLastTotal.
				if (DateUtil.getProgress(raiseTime) == 0) {
					item1Text.setText("目标收益");
					item2Text.setText("运作时长");
					item3Text.setText("召集红包");
					item3Image.setVisibility(View.VISIBLE);
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
					value2Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
					value3Text.setTextColor(ColorUtil.getColor(R.color.charge_red_pocket));

					value1Text.setText(profit + "%");
					value2Text.setText(DateUtil.getDateBetween(raiseTime, endTime)+"天");
					// The bonus is truncated to whole units, so 12.8 shows as 12元.
					value3Text.setText((int)hb+"元");
					lp.setMargins((int) (104 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					djsLl.setLayoutParams(lp);
					statusText.setText("召集中");
					statusText.setTextColor(ColorUtil.getColor(R.color.com_yellow3));
					djsHintText.setText("距离启动时间");
					djsText.setText(DateUtil.getCurToEnd(raiseTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_1);
				}else {
					item1Text.setText("今日最新收益");
					item2Text.setText("累计收益");
					item3Text.setText("目标收益");
					value3Text.setTextColor(ColorUtil.getColor(R.color.red));
					// A zero or positive gain is shown in red and a loss in green; the same rule
					// is used in parseBaseScore.
					if ((total - init) >= 0) {
						value2Text.setTextColor(ColorUtil.getColor(R.color.red));
					}else {
						value2Text.setTextColor(ColorUtil.getColor(R.color.green));
					}
					value2Text.setText(IncomeUtil.getIncome(init,total));
					value3Text.setText(profit + "%");
					lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					djsLl.setLayoutParams(lp);
					statusText.setText("运作中");
					statusText.setTextColor(ColorUtil.getColor(R.color.charge_yz));
					// A result of "0" from getCurToEnd is treated as the end time having passed,
					// so the countdown text is hidden.
					if("0".equals(DateUtil.getCurToEnd(endTime))){
						djsHintText.setText("已截止");
						djsText.setVisibility(View.GONE);
					}else {
						djsHintText.setText("距离截止时间");
						djsText.setText(DateUtil.getCurToEnd(endTime));
					}
					proImage.setBackgroundResource(R.drawable.charge_pro_2);
					// value1Text is filled later by parseBaseScore when the second response
					// arrives.
					queryLastTotal();
				}
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.com_yellow3));
			}else if (2 == del) {
				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");
				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init,total));
				value3Text.setText(profit+"%");
				value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				value2Text.setTextColor(ColorUtil.getColor(R.color.red));
				value3Text.setTextColor(ColorUtil.getColor(R.color.red));
				lp.setMargins((int) (275 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
				djsLl.setLayoutParams(lp);
				djsHintText.setText("目标已达成");
				djsHintText.setTextColor(ColorUtil.getColor(R.color.com_white));
				// org.json returns the text "null" for a JSON null, so that text is compared to
				// skip an empty time.
				if(!"null".equals(delTime)) {
					djsText.setText(DateUtil.format(delTime));
					djsText.setTextColor(ColorUtil.getColor(R.color.com_white));
				}
				djsLl.setBackgroundResource(R.drawable.charge_rec_s);
				statusText.setText("成功");
				statusText.setTextColor(ColorUtil.getColor(R.color.red));
				proImage.setBackgroundResource(R.drawable.charge_pro_3);
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.com_yellow3));
			}else if (3 == del) {
				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");
				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init,total));
				value3Text.setText(profit+"%");
				value1Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value2Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value3Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				// A failed portfolio is split by whether endTime has been reached. If it has, the
				// box shows the end time at the far position; if not, it shows the cancel time,
				// further left when delTime falls in the pre-launch period.
				if(1 == DateUtil.getProgress(endTime)) {
					djsHintText.setText("收益未达成");
					if (!"null".equals(delTime)) {
						djsText.setText(DateUtil.format(endTime));
					}
					lp.setMargins((int) (275 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
				}else {
					if(DateUtil.getProgress(raiseTime,delTime) == 0){
						lp.setMargins((int) (104 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					}else {
						lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					}
					djsHintText.setText("任务已取消");
					if (!"null".equals(delTime)) {
						djsText.setText(DateUtil.format(delTime));
					}
				}
				djsLl.setLayoutParams(lp);
				proImage.setBackgroundResource(R.drawable.charge_pro_4);
				statusText.setText("失败");
				statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			}else if (4 == del) {
				item1Text.setText("今日最新收益");
				item2Text.setText("累计收益");
				item3Text.setText("目标收益");
				value1Text.setText("0.00%");
				value2Text.setText(IncomeUtil.getIncome(init,total));
				value3Text.setText(profit+"%");
				value1Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value2Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				value3Text.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
				djsHintText.setText("达到止损");
				if (!"null".equals(delTime)) {
					djsText.setText(DateUtil.format(delTime));
				}
				lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
				djsLl.setLayoutParams(lp);
				proImage.setBackgroundResource(R.drawable.charge_pro_4);
				statusText.setText("失败");
				statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			}else if (1 == del) {
				// Cancellation is split by whether delTime falls in the pre-launch period, which
				// keeps the pre-launch figures, or later, which shows the running figures in grey.
				if(DateUtil.getProgress(raiseTime,delTime) == 0){
					item1Text.setText("目标收益");
					item2Text.setText("运作时长");
					item3Text.setText("召集红包");
					item3Image.setVisibility(View.VISIBLE);
					value1Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value2Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value3Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));

					value1Text.setText(profit + "%");
					value2Text.setText(DateUtil.getDateBetween(raiseTime, endTime)+"天");
					value3Text.setText((int)hb+"元");
					lp.setMargins((int) (104 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					djsLl.setLayoutParams(lp);
					statusText.setText("失败");
					statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					djsHintText.setText("召集期取消");
					djsText.setText(DateUtil.format(delTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_4);
				}else{
					item1Text.setText("今日最新收益");
					item2Text.setText("累计收益");
					item3Text.setText("目标收益");
					value1Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value3Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					value2Text.setTextColor(ColorUtil.getColor(R.color.charge_grey));

					value1Text.setText("0.00");
					value2Text.setText(IncomeUtil.getIncome(init,total));
					value3Text.setText(profit + "%");
					lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()), 0, 0, 0);
					djsLl.setLayoutParams(lp);
					statusText.setText("失败");
					statusText.setTextColor(ColorUtil.getColor(R.color.charge_grey));
					djsHintText.setText("运作中取消");
					djsText.setText(DateUtil.format(delTime));
					proImage.setBackgroundResource(R.drawable.charge_pro_4);
				}

				subRl.setBackgroundColor(ColorUtil.getColor(R.color.charge_grey));
			}

			// Timeline, owner card and counts are the same for every state.
			creatText.setText(DateUtil.format(creatTime));
			raiseText.setText(DateUtil.format(raiseTime));
			endText.setText(DateUtil.format(endTime));
			ImageLoaderHelper.displayRoundImages(imgUrl, iconImage);
			userText.setText(userName);
			successText.setText("成功    " + sTimes);
			falseText.setText("失败    " + lTimes);
			subText.setText("" + joinNum);

			// The edit link appears only for the owner of a portfolio in state 0.
			if(AccountUtil.getId().equals(userId) && del == 0) {
				editText.setVisibility(View.VISIBLE);
			}else {
				editText.setVisibility(View.GONE);
			}

			// An empty or "null" description shows the placeholder 暂无, which the edit click turns
			// back into an empty string.
			if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
				infoText.setText(info);
			} else {
				infoText.setText("暂无");
			}
			// Full price shows feeOrigin when positive, otherwise fee. A discount row appears only
			// when fee is positive and below feeOrigin. For example, feeOrigin 50 and fee 30 show
			// 50元/人 with a 30元/人 discount, and the payment amount is 30. feeOrigin 0 and fee 20
			// show 20元/人 with no discount row.
			if(feeOrigin>0){
				feeText.setText((int)(feeOrigin)+"元/人");
			}else {
				feeText.setText((int)(fee)+"元/人");
				moneyToGive  = (float)fee;
			}

			if(fee>0&&feeOrigin>fee){
				yhText.setText((int)(fee)+"元/人");
				moneyToGive  = (float)fee;
			}else
			{
				yhRl.setVisibility(View.GONE);
				yhView.setVisibility(View.GONE);
			}
			// Opens the owner's profile only when the response carried a non-empty easemobId.
			iconImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(hxId)) {
						OthersPCActivity.actionStart(getActivity(), userId);
					}
				}
			});
		} catch (Exception e) {
		}
		// setOnClickListener makes a view clickable again, so this listener must be attached
		// before the setClickable(false) calls below; otherwise those disabled states would be
		// undone. The owner can cancel only in state 0, through dialog type 6. A viewer who has
		// not paid goes to payment after a token refresh when logged in, or to login otherwise.
		// Other combinations do nothing.
		comfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					if(AccountUtil.getId().equals(userId)){
						if(del == 0){
							CancelDialogFragment mDialog = new CancelDialogFragment(getActivity(), 6,
									 gid, comfirmBtn);
							mDialog.show(fragmentManager, "Cancel");
						}else if(2 == del){

						}
				}else {
						if(follow == 0){
							if(!AccountUtil.getLastUserLogoutStaus()) {
								GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
								nextPay();
							}else{
								LoginRegistActivity.actionStart(getActivity());
							}
						}
				}
			}
		});
		// The owner always gets the pager. The button text follows del, and every state except 0
		// disables the button.
		if(AccountUtil.getId().equals(userId)){
			if(del == 0){
				comfirmBtn.setText("取消任务");
				comfirmBtn.setBackgroundResource(R.drawable.charge_cancel_btn);
			}else if(2 == del) {
				comfirmBtn.setText("已完成");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}else if(3 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}else if(4 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}else if(1 == del) {
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
			showPage(true);
		}else {
			// For a viewer, the pager is shown only after payment. An unpaid viewer in the
			// pre-launch period can subscribe unless the portfolio is full: joinNum 20 with num 20
			// turns the button into 人数已满. After launch the button is disabled.
			if(del == 0){
				if(1 == follow){
					comfirmBtn.setText("已订阅");
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					comfirmBtn.setClickable(false);
					showPage(true);
				}else { if(DateUtil.getProgress(raiseTime) == 0){
					comfirmBtn.setText("马上订阅");
					comfirmBtn.setBackgroundResource(R.drawable.charge_btn);
					showPage(false);
					if(joinNum>=num){
						comfirmBtn.setText("人数已满");
						comfirmBtn.setClickable(false);
						comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					}
				}else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("已启动");
					comfirmBtn.setClickable(false);
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					showPage(false);
				}
				}
			}else if(2 == del){
				if(1 == follow){
					showPage(true);
				}else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					showPage(false);
				}
					comfirmBtn.setText("已结束");
					comfirmBtn.setClickable(false);
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}else if(3 == del){
				if(1 == follow){
					comfirmBtn.setText("召集资金已退回");
					showPage(true);
				}else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
					showPage(false);
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);

			}else if(4 == del) {
				if(1 == follow){
					comfirmBtn.setText("召集资金已退回");
					showPage(true);
				}else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
					showPage(false);
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
				showPage(true);
			}else if(1 == del) {
				if(1 == follow){
					showPage(true);
				}else {
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					showPage(false);
				}
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
		}

		// Opens the description editor with the current text; the result comes back to
		// onActivityResult under REQUEST_INFO.
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(del == 0 || 2 == del) {
					Intent intent = new Intent(getActivity(), EditCombineAboutActivity.class);
					intent.putExtra("gid", gid);
					intent.putExtra("type", 1);
					if ("暂无".equals(infoText.getText().toString())) {
						intent.putExtra("info", "");
					} else {
						intent.putExtra("info", infoText.getText().toString());
					}
					startActivityForResult(intent, REQUEST_INFO);
				}
			}
		});
		// The subscriber row opens the list of paying members for this gid.
		subRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PayFansActivity.actionStart(getActivity(),gid);
			}
		});

		// The content is revealed only after every branch above has set the labels, colors and
		// button state.
		mProgressBar.setVisibility(View.GONE);
		contentRl.setVisibility(View.VISIBLE);
	}

	/**
	 * Works only while the content is on screen. It saves a screenshot of the activity and opens
	 * the share dialog with that file and chargeBean.
	 */
	public void showWindow() {
		if (contentRl.isShown()) {
			String filePath = ChargeTab1.this.shootImage();
			if (!TextUtils.isEmpty(filePath)) {
				String description = "我创建了一个股哥组合，下载股哥客户端，订阅即可赚钱";
				new ShareImages().createShareDialog(getActivity(),"股哥客户端","http://www.share-site.example/",
						description, filePath, "", "", chargeBean);
			} else {
				ToastUtils.showToast("资源获取失败，请稍后再试");
			}
		}
	}
	/**
	 * The file is named Guge_ plus a timestamp in yyyy-MM-dd-HH-mm-ss plus .png, so the names have
	 * one-second resolution. The directory is created before ScreenShot writes into it.
	 */
	private String shootImage() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timeStr = format.format(curDate);
		File cacheDir = getDiskCacheDir(getActivity(),"GugeShots");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String filePath = cacheDir + "/Guge_" + timeStr + ".png";
		ScreenShot.shoot(getActivity(), new File(filePath));
		return filePath;
	}
	/**
	 * Uses the external cache when storage is mounted or not removable. If reading that directory
	 * throws, for example when getExternalCacheDir returns null, it falls back to the internal
	 * cache. The subdirectory is returned but not created here.
	 */
	@SuppressLint("NewApi")
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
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
	/**
	 * Offline, it only shows a toast. Otherwise it shows the spinner and repeats the full load,
	 * which re-runs every display branch and rebuilds the pager adapter.
	 */
	public void refreshChargeView(){
		if (!NetUtils.hasNetwork(getActivity())) {
			ToastUtils.showToast("网络不可用");
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			initDatas();
		}

	}

	/**
	 * Fetches the score history used for today's return. It is called only from the running branch
	 * of parseJsonDatas, and failures are only logged, which leaves value1Text unchanged.
	 */
	private void queryLastTotal() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest( Method.POST, url,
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
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", gid+"");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Computes today's return into value1Text and colors it red for a gain or green for a loss.
	 */
	private void parseBaseScore(String string) {
		JSONObject jsn;
		JSONArray jsa;
		JSONObject js;
		try {
			jsn = new JSONObject(string);
			int status=jsn.getInt("status");
			if(7 == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// When data is an empty string, the return since start is shown; getJSONArray below
			// then throws, and the catch keeps that value.
			if(TextUtils.isEmpty(jsn.getString("data"))){
				value1Text.setText(IncomeUtil.getIncome(init,total));
				if ((total - init) >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				}else{
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			}
			jsa = jsn.getJSONArray("data");
			// With a single entry, an entry dated today means the return is measured from init. An
			// older entry becomes the baseline for the current total instead.
			if(1==jsa.length()){
				if(DateUtil.formatDate(jsa.getJSONObject(0).getString("date")).equals(DateUtil.getCurDate())){
					value1Text.setText(IncomeUtil.getIncome(init,total));
				}else {
					value1Text.setText(IncomeUtil.getIncome(jsa.getJSONObject(0).getDouble("total"),total));
				}
				if ((total - init) >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				}else {
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			}else {
				// The baseline is the second-to-last entry's total, unless the last entry is not
				// dated today, in which case the last entry's total is used; the current value is
				// always total. For example, with dates older, yesterday, today, the baseline is
				// yesterday's total. An empty array leaves both values at 0.
				double lastData = 0,curData = 0;
				for (int i = 0; i < jsa.length(); i++) {
					js = jsa.getJSONObject(i);
					if (i == jsa.length() - 2) {
						lastData = js.getDouble("total");
					}
					if (i == jsa.length() - 1) {
						if(!DateUtil.formatDate(jsa.getJSONObject(i).getString("date")).equals(DateUtil.getCurDate())){
							lastData = js.getDouble("total");
						}
						curData = total;
					}
				}
				value1Text.setText(IncomeUtil.getIncome(lastData,curData));
				if ((curData - lastData) >= 0) {
					value1Text.setTextColor(ColorUtil.getColor(R.color.red));
				}else {
					value1Text.setTextColor(ColorUtil.getColor(R.color.green));
				}
			}

		} catch (Exception e) {
		}
	}
	/**
	 * Applies only to views whose layout params carry margins; requestLayout makes the new margins
	 * take effect.
	 */
	public void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Posts the subscription, with a blocking progress dialog. Status 0 marks the gid as
	 * subscribed, updates the button and count, and posts EventResult 22 carrying "2". Status 7
	 * refreshes the token and shows failure dialog type 9. Status 8 shows dialog type 10. Any
	 * other status shows type 9 with the server msg.
	 */
	private void addChargeSub(String password) {
		final ProgressDialog dialog = CustomProgressDialog.ctor(getActivity(), "订阅中...", true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/followraise.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);
				JSONObject jsn;
				try {
					jsn = new JSONObject(response.toString());
					if(0 == jsn.getInt("status")){
						ToastUtils.showToast("已添加订阅");
						CombineUtil.addSub(gid);
						comfirmBtn.setText("已订阅");
						comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
						dialog.dismiss();
						// The shown count is joinNum plus one; the field itself is not changed.
						subText.setText((joinNum+1)+"");
						EventResult result = new EventResult(22);
						result.setData("2");
						EventBus.getDefault().post(result);
					}else if(7 == jsn.getInt("status")) {
						UMUtil.onEvent("charge_error7");
						GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
						CancelDialogFragment faileDialog = new CancelDialogFragment(getActivity(), 9);
						faileDialog.show(fragmentManager, "");
						dialog.dismiss();
					}else if(8 == jsn.getInt("status")) {
						UMUtil.onEvent("charge_error" + jsn.getInt("status"));
						CancelDialogFragment faileDialog = new CancelDialogFragment(getActivity(), 10);
						faileDialog.show(fragmentManager, "");
						dialog.dismiss();
					}else {
						CancelDialogFragment faileDialog = new CancelDialogFragment(getActivity(), 9,jsn.getString("msg"));
						faileDialog.show(fragmentManager, "");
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
				LogUtil.e("Tag", "response error===" + error.getMessage());
				UMUtil.onEvent("charge_error_volley");
				ToastUtils.showToast("网络异常");
				CancelDialogFragment faileDialog = new CancelDialogFragment(getActivity(), 9,"网络异常");
				faileDialog.show(fragmentManager, "");
				dialog.dismiss();
			}
		}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("gid", gid+"");
				// password is sent only when non-empty; the no-password payment result passes an
				// empty string.
				if(!TextUtils.isEmpty(password)) {
					map.put("password", password);
				}
				map.put("token", PublicMethod.getCurrentToken(getActivity()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Opens the payment screen for moneyToGive; its result returns under GO_PAY_WINDOW.
	 */
	private void nextPay(){
		PayEmptyBoxActivity.actionStartForResult(getActivity(), moneyToGive, "订阅信息服务费", "塞钱进股哥钱包", GO_PAY_WINDOW);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * REQUEST_INFO updates the description, using the same placeholder rule as parseJsonDatas.
	 * GO_PAY_WINDOW subscribes without a password or with the one returned under PASS_KEY. Any
	 * other result code does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_INFO:
				if (data != null) {
					String result = data.getExtras().getString("KEY_ABOUT");
					if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
						infoText.setText(result);
					}else {
						infoText.setText("暂无");
					}
				}
				break;
			case GO_PAY_WINDOW:
				if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS){
					addChargeSub("");
				}else if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS) {
						addChargeSub(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Three fixed pages, with titles matching the tab order. getItem logs an analytics event and
	 * lazily creates each child page once.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "统计", "当前持仓", "交易记录" };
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
			Fragment fragment = null;
			switch (position) {
				case 0:
					UMUtil.onEvent(DemoApplication.getInstance()
								.getApplicationContext(), DemoApplication.getInstance()
						.getApplicationContext().getString(R.string.home_stat));
					if (mChildfragment1 == null) {
						// The statistics page receives raiseTime, total, del and delTime as they
						// are when it is first created.
						mChildfragment1 = new ChargeStatFragment( gid,raiseTime, total,del,delTime);
					}
					fragment = mChildfragment1;
					break;
				case 1:
					UMUtil.onEvent(DemoApplication
								.getInstance()
								.getApplicationContext(),
						DemoApplication.getInstance().getApplicationContext()
								.getString(R.string.home_storage));
					if (mChildfragment2 == null) {
						mChildfragment2 = new ChargePageFragment2(gid);
					}
					fragment = mChildfragment2;
					break;
				case 2:
					UMUtil.onEvent(DemoApplication
								.getInstance()
								.getApplicationContext(),
						DemoApplication.getInstance().getApplicationContext()
								.getString(R.string.home_recode));
					if (mChildfragment3 == null) {
						mChildfragment3 = new ChargePageFragment3(gid);
					}
					fragment = mChildfragment3;
					break;
				default:
					break;
			}
			return fragment;
		}
	}
	/**
	 * Maps each tab row to its page index: rows 1, 2 and 3 go to pages 0, 1 and 2.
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
		}
	}
	/**
	 * Clears all three highlights, then highlights the chosen row and moves the pager, so exactly
	 * one row is highlighted after each call.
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
		}
	}
	private void resetTab() {
		freeRl1.setBackgroundColor(Color.TRANSPARENT);
		freeRl2.setBackgroundColor(Color.TRANSPARENT);
		freeRl3.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * The greenrobot EventBus method-name convention delivers these events on the main thread.
	 * againSub repeats the subscription without a password, and passwordErrorSub reopens the
	 * payment screen with the same amount.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (!NetUtils.hasNetwork(getActivity())) {
			ToastUtils.showToast("请检查您的网络设置");
		}else {
			if(event == SimpleEventBean.againSub) {
				addChargeSub("");
			}else if(event == SimpleEventBean.passwordErrorSub) {
				PayEmptyBoxActivity.actionStartForResult(getActivity(), moneyToGive, "订阅信息服务费", "塞钱进股哥钱包", GO_PAY_WINDOW);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus no longer delivers events to this fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
	}


}
