/*
 * Shows one portfolio's home screen, found by a numeric id. Three requests start together in
 * onCreate: portfolio statistics, the user's trial or payment status, and a single quote for a
 * fixed instrument code. When the statistics parse, the title, return and run-time fields are
 * filled and the four-page pager is built; a failed request or parse posts an EventBus event that
 * swaps the content for a failure hint. Four tab rows and the pager's page-change listener both go
 * through setTabChange, which keeps the row highlight and the current page in step.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.easemob.util.NetUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.BuyTaticActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.HomePageFragment2;
import com.yf.yfstock.fragment.HomePageFragment3;
import com.yf.yfstock.fragment.MetaFragment4;
import com.yf.yfstock.fragment.StatFragment;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.StickyNavLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MetaHome extends FragmentActivity implements View.OnClickListener{

	private StickyNavLayout contentRl;
	private TextView mTitleText;
	private StatFragment mChildfragment1;
	private HomePageFragment2 mChildfragment2;
	private HomePageFragment3 mChildfragment3;
	private MetaFragment4 mChildfragment4;
	private TextView mYearIncome,newIncome,runTime,runInfo,runType,runTimeText,dpIncome,delText;
	/**
	 * Portfolio id from the launching intent; it defaults to 0 when the extra is absent, and it is
	 * sent with the statistics request and passed to every child fragment.
	 */
	private int gid;
	protected List<TimesEntity> dayRate;
	protected List<TimesEntity> avgDayRate;
	private ProgressBar mProgressBar;
	private RelativeLayout hintRl;
	private ViewPager pager;
	public ScrollView scrollView;
	RelativeLayout freeRl1,freeRl2,freeRl3,freeRl4,mLl;
	TextView freeTitle1,freeTitle2,freeTitle3,freeTitle4;
	LinearLayout mTopLl,zdLl,about;
	MyPagerAdapter mAdapter;
	String title,url,userName,userImage,info,name;
	double yearRate,sixRate,monthRate,weekRate;	
	CancelDialogFragment mDialog;
	String startDate,createTime;
	/**
	 * Starting capital, used as the divisor of the return ratio; parseIncomeRate overwrites it
	 * before using it, so the 1000000 here is only a starting value.
	 */
	private double init = 1000000;
	/**
	 * hxId stays null until the user block of the statistics response parses, and otherPCHome does
	 * nothing while it is empty.
	 */
	private String userId="",hxId;
	/**
	 * Both come from the statistics response and are handed to the first page's fragment, so they
	 * must be parsed before the pager is built.
	 */
	int mOptigid,attr;
	int gznum;
	boolean isShowGname = false;
	int top_height;
	
	/**
	 * Use this to open the screen, because onCreate reads the portfolio id only from the "gid"
	 * extra.
	 */
	public static void actionStart(Context context,int gid){
		Intent intent = new Intent(context,MetaHome.class);
		intent.putExtra("gid", gid);
		context.startActivity(intent);
	}

	/**
	 * The id must be read before the requests start, because getParams reads gid when Volley
	 * builds the request body. Registering with EventBus before sending means a failure event
	 * posted by a callback is not missed.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meta_home);
		gid = getIntent().getIntExtra("gid", 0);
		EventBus.getDefault().register(this);
		initView();
		initMetadDatas();
		queryStatus();
		getDpIncome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name used in analytics must match the one ended in onPause; session tracking
		// for this agent is skipped in debug mode, while the second agent always records it.
		MobclickAgent.onPageStart("配资组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("配资组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	/**
	 * Only the four tab rows get click listeners here, and onClick maps each row to a page index
	 * from 0 to 3.
	 */
	private void initView(){
		contentRl = (StickyNavLayout) findViewById(R.id.charge_sticky);
		mTitleText = (TextView) findViewById(R.id.home_title);
		mYearIncome = (TextView) findViewById(R.id.lx_income);
		newIncome = (TextView) findViewById(R.id.lx_new_income);
		dpIncome = (TextView) findViewById(R.id.lx_dp_income);
		runTimeText = (TextView) findViewById(R.id.lx_run_time);
		runInfo = (TextView) findViewById(R.id.lx_info);
		runType = (TextView) findViewById(R.id.lx_fee_type);
		runTime = (TextView) findViewById(R.id.lx_del_time);
		mProgressBar = (ProgressBar) findViewById(R.id.charge_progressbar);
		hintRl = (RelativeLayout) findViewById(R.id.charge_failed);
		pager = (ViewPager) findViewById(R.id.charge_pager);
		freeRl1 = (RelativeLayout) findViewById(R.id.free_rl1);
		freeRl2 = (RelativeLayout) findViewById(R.id.free_rl2);
		freeRl3 = (RelativeLayout) findViewById(R.id.free_rl3);
		freeRl4 = (RelativeLayout) findViewById(R.id.free_rl4);
		freeTitle1 = (TextView) findViewById(R.id.free_title1);
		freeTitle2 = (TextView) findViewById(R.id.free_title2);
		freeTitle3 = (TextView) findViewById(R.id.free_title3);
		freeTitle4 = (TextView) findViewById(R.id.free_title4);
		freeRl1.setOnClickListener(this);
		freeRl2.setOnClickListener(this);
		freeRl3.setOnClickListener(this);
		freeRl4.setOnClickListener(this);
	}

	/**
	 * POSTs to the statistics endpoint; the string reply goes to parseIncomeRate, and a network
	 * error posts falseAdd so the failure hint is shown.
	 */
	public void initMetadDatas(){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock.example:30555/yfgp/zuhe/querystat.do");	
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag","meta response -> "+response);
				parseIncomeRate(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", error.getMessage());
				EventBus.getDefault().post(SimpleEventBean.falseAdd);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", AccountUtil.getId() + "");
				}
				map.put("gid", gid + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * POSTs the user's status to the cash endpoint, here under the key "userId"; errors are only
	 * logged, so the screen does not depend on this reply.
	 */
	public void queryStatus(){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock.example:30555/yfgp/cash/statusforadvance.do");	
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag","cash response -> "+response);
				parsequeryStatus(response);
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
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userId", AccountUtil.getId() + "");
				}
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Any parse exception is swallowed, so the labels keep their layout text unless the reply
	 * parses.
	 */
	private void parsequeryStatus(String response){
		try {
			JSONObject js = new JSONObject(response);
			int status = js.getInt("status");
			// Status 7 starts a token refresh, but parsing goes on with the same reply.
			if(7 == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONObject jsa = js.getJSONObject("data");
			String use = jsa.getString("use");
			String pay = jsa.getString("pay");
			// The trial labels are set only when both "use" and "pay" are empty strings; a missing
			// key throws before this point.
			if(TextUtils.isEmpty(use) && TextUtils.isEmpty(pay)){
				runInfo.setText("待启动");
				runType.setText("立即试用");
				runTime.setText("--/--/--");
			}
		}
		catch(Exception e){

		}
		runType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Reads the statistics reply into fields, fills the header views, then builds the pager. An
	 * exception at any step posts falseAdd and returns before showPage, so the pager is never
	 * built from a partial parse.
	 */
	private void parseIncomeRate(String string) {
		try {
			JSONObject js = new JSONObject(string);
			int status = js.getInt("status");
			if(7 == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONObject jsa = js.getJSONObject("data");
			yearRate = jsa.getDouble("r1y");
			if (TextUtils.isEmpty(string))
				return;
			// Everything after this comes from the nested "accounts" object; a missing key throws
			// into the outer catch.
			JSONObject jsn = jsa.getJSONObject("accounts");
			title = jsn.getString("gname");
			init = jsn.getDouble("init");
			attr = jsn.getInt("attr");
			double total = jsn.getDouble("total");
			createTime = jsn.getString("createtime");
			mOptigid = jsn.getInt("optigid");
			info = jsn.getString("info");
			// The user block has its own try, so a missing author still lets the header show;
			// userId and hxId then keep their old values.
			try {
				JSONObject jsn1 = jsn.getJSONObject("user");
				userId = jsn1.getInt("userId") + "";
				hxId = jsn1.getString("easemobId");
				name = jsn1.getString("userName");
				url = jsn1.getString("headImage");
			} catch (Exception e) {

			}

			mTitleText.setText(title);
			// Return is (total - init) / init as a percentage: init 1000000 and total 1050000 give
			// 50000 / 1000000 * 100 = 5.0, which goes to DecimalUtil.getValue for display.
			newIncome.setText(DecimalUtil.getValue(((total-init)/init)*100));
			mYearIncome.setText(DecimalUtil.getValue(yearRate)+"%");
			runTimeText.setText("（运行" +DateUtil.getRunTime(createTime)+"天）");
		} catch (Exception e) {
			LogUtil.e("Tag", "meta parse error -> " + e.getMessage());
			EventBus.getDefault().post(SimpleEventBean.falseAdd);
			return;
		} 
		// The pager is built only after createTime, init, mOptigid and attr hold parsed values,
		// since getItem passes them to the first fragment.
		showPage(true);
		completeView();
	}
	/**
	 * GETs the real-time quote for one instrument code, asking only for the px_change_rate field.
	 */
	private void getDpIncome() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		String url = String.format(QuotationUrl.getInstance().getReal() + "/quote/v1/real?%s=%s&%s=%s",
				"en_prod_code", "399300.SZ", "fields", "px_change_rate");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.i("Tag", "dp ="+ response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString()).getJSONObject("data");
					// Takes element 2 of the array keyed by the instrument code under
					// data.snapshot; if the shape differs, the exception is swallowed and the
					// label stays unchanged.
					double rate = new JSONObject(jsonObject.toString()).getJSONObject("snapshot").getJSONArray("399300.SZ").getDouble(2);
					dpIncome.setText(""+rate);
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Tag","response error" + error.getMessage(), error);
				// Any error on this request starts a token refresh.
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
		});
		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * Makes a new adapter each time it is called. Fragments the adapter has already made are kept
	 * in the activity's fields, so they are reused and not built again.
	 */
	private void showPage(final boolean isShow) {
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
		try{
			if (isShow) {
				pager.setVisibility(View.VISIBLE);
			} else {
				pager.setVisibility(View.GONE);
			}
		}
		catch(Exception e){

		}
	}

	/**
	 * Four fixed pages; the title array sets the count, so a page added here also needs a case in
	 * getItem and a tab row.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{
		private final String[] titles = {"统计","当前持仓","交易记录","股票池"};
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
		 * Each fragment is made once, on first request, and kept in a field so refreshDatas can
		 * reach the list pages; a position outside 0..3 returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if(mChildfragment1 == null){
					mChildfragment1 = new StatFragment(MetaHome.this,gid,mOptigid,attr,createTime,init);
				}
				fragment = mChildfragment1;
				break;
			case 1:
				if(mChildfragment2 == null)
					mChildfragment2 = new HomePageFragment2(gid);
				fragment=mChildfragment2;
				break;
			case 2:
				if(mChildfragment3 == null)
					mChildfragment3 = new HomePageFragment3(gid); 
				fragment=mChildfragment3;
				break;
			case 3: 
				if(mChildfragment4 == null)
					mChildfragment4 = new MetaFragment4(gid);
				fragment=mChildfragment4;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	/**
	 * Tab rows change the page through setTabChange, which moves the pager; the pager's own swipes
	 * reach the same method through onPageSelected.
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
		case R.id.free_rl4:
			setTabChange(3);
			break;
		default:
			break;
		}
	}

	public void buyMetaView(View view){
		BuyTaticActivity.actionStart(MetaHome.this, 1);
	}

	/**
	 * Clears every highlight first, so exactly one row is marked for an index from 0 to 3; any
	 * other index leaves all rows clear and the page unchanged.
	 */
	private void setTabChange(int whichPage){
		resetTab();
		switch (whichPage) {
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
		case 3:
			freeRl4.setBackgroundColor(getResources().getColor(R.color.opt_cancel));
			pager.setCurrentItem(3);
			break;

		default:
			break;
		}

	}

	private void resetTab(){
		freeRl1.setBackgroundColor(Color.TRANSPARENT);
		freeRl2.setBackgroundColor(Color.TRANSPARENT);
		freeRl3.setBackgroundColor(Color.TRANSPARENT);
		freeRl4.setBackgroundColor(Color.TRANSPARENT);
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregisters to match the register call in onCreate, so EventBus holds no reference to
		// the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * With no network, only a toast is shown. Otherwise the progress bar stays visible until
	 * completeView hides it, which happens on the id 23 event or after a successful statistics
	 * parse.
	 */
	public void refreshHomeView(View view){
		if(!NetUtils.hasNetwork(this))
			ToastUtils.showToast("网络不可用");
		else{
			mProgressBar.setVisibility(View.VISIBLE);
			refreshDatas();
		}
	}

	/**
	 * Reloads only the list pages that have already been made; pages not yet shown are skipped.
	 */
	public void refreshDatas(){
		if(mChildfragment2 != null)
			mChildfragment2.initListDatas();
		if(mChildfragment3 != null)
			mChildfragment3.initListDatas();
	}

	public void showPersonView(View view){
		otherPCHome();
	}

	/**
	 * Opens the author's page only when the response carried a non-empty easemobId, passing the
	 * parsed userId.
	 */
	public void otherPCHome(){
		if(!TextUtils.isEmpty(hxId))
			OthersPCActivity.actionStart(MetaHome.this, userId);
	}

	/**
	 * EventBus delivers these on the main thread, so the views can be changed here directly.
	 */
	public void  onEventMainThread(SimpleEventBean event){
		switch (event) {
		case cancelSub:
			break;
		case successAdd:
			break;
		// The failure state hides the content and progress bar and shows the retry hint; this is
		// the reverse of completeView.
		case falseAdd:
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			contentRl.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * super is not called, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Only event id 23 is handled: it restores the loaded-content state.
	 */
	public void onEventMainThread(EventResult result){
		switch (result.getId()) {
		case 23:
			completeView();
			break;
		}
	}
	/**
	 * Shows the content and hides both the loading bar and the failure hint.
	 */
	private void completeView(){
		mProgressBar.setVisibility(View.GONE);
		contentRl.setVisibility(View.VISIBLE);
		hintRl.setVisibility(View.GONE);
	}

	public void showBack(View view){
		onBackPressed();
	}
}
