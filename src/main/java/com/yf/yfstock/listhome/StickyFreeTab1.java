/*
 * Shows one portfolio's home screen. On view creation it posts the portfolio id and token to a
 * stats endpoint, fills the header views, fan and follow counts and owner profile from the reply,
 * then installs a three-page ViewPager of statistics, holdings and trade records. Outcome is
 * signalled over EventBus: a failed request posts falseAdd, which swaps the content for the
 * failure hint, and a parsed reply posts EventResult 23, which hides the progress bar and reveals
 * the content. The three-argument constructor supplies the context, gid and FragmentManager that
 * requests, child pages and dialogs read. The fragment also handles subscribing, screenshot
 * sharing and switching the displayed period return when an EventResult 25 arrives.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.EditCombineAboutActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.SelectCombine;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.HomePageFragment2;
import com.yf.yfstock.fragment.HomePageFragment3;
import com.yf.yfstock.fragment.StatFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.ScreenShot;
import com.yf.yfstock.util.VolleyUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check on non-default fragment constructors is silenced because state comes through the
 * three-argument constructor; an instance built with the no-argument one keeps gid 0 and a null
 * mContext and fragmentManager.
 */
@SuppressLint("ValidFragment")
public class StickyFreeTab1 extends Fragment implements View.OnClickListener{

	private View v;
	public ScrollView scrollView;
	private StickyNavLayout contentRl;
	private HomePageFragment2 mChildfragment2;
	private HomePageFragment3 mChildfragment3;
	private StatFragment mChildfragment1;
	private ProgressBar mProgressBar;
	private RelativeLayout hintRl;
	RelativeLayout mLl;
	private ViewPager pager;
	MyPagerAdapter mAdapter;
	private int gid;
	/**
	 * Header views written by parseIncomeRate; mHomeRank0 holds the ranking prefix and mHomeRank
	 * the truncated percentage.
	 */
	TextView mHomeRank0, mHomeRank, mYearIncome,  monthIncome, rateHint, mFollow, mFansText, mHomeGname,mHomeName;
	TextView aboutTv;
	ImageView mIconImage;
    Button mSubBtn;
	LinearLayout about;
	/**
	 * Stays empty until a reply carries a user object; parseIncomeRate compares it with the
	 * logged-in id to decide whether the viewer owns this portfolio.
	 */
	private String userId = "";
	String userName, userImage;
	private int curRateNum = 7;
	private double rank = 0;

	TextView maxIncome, minIncome;

	/**
	 * Base value for the total-return formula until the reply's "init" replaces it; it is also
	 * handed to StatFragment when that page is first built.
	 */
	private double init = 1000000;
	/**
	 * title, name and url come from the last parsed reply and are forwarded by followCombine, so
	 * they are null before any reply arrives.
	 */
	String info, mTitle, title, name, url;
	private String hxId, gname;
	/**
	 * 1 when the reply marks the portfolio as followed, 0 otherwise.
	 */
	private int follow;
	int gznum, attr;
	private String raiseTime;
	private String creatTime;
	String delTime;
	String startDate;
	protected List<TimesEntity> avgDayRate;
	protected List<TimesEntity> dayRate;
	CancelDialogFragment mDialog;
	float moneyToGive = 0;

	/**
	 * 三个tab切换
	 */
	private int selectTab = 0;
	RelativeLayout freeRl1, freeRl2, freeRl3;
	TextView freeTitle1, freeTitle2, freeTitle3;

	/**
	 * Read from the reply and passed to StatFragment on its first creation.
	 */
	int mOptigid;

	/**
	 * While false, parseIncomeRate hides the name view instead of filling it with the title.
	 */
	boolean isShowGname = false;

	public StickyFreeTab1(){
		
	}
	final int REQUEST_INFO = 256;
	String createTime;
	/**
	 * Only this constructor sets the context, gid and FragmentManager that queryIncomeRate,
	 * showPage and the subscription dialogs depend on.
	 */
	public StickyFreeTab1(Context mContext, int gid, FragmentManager fragmentManager){
		this.mContext = mContext;
		this.gid = gid;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Registration lets both onEventMainThread overloads receive falseAdd, cancelSub and
		// EventResult 23/25; onDestroy undoes it.
		EventBus.getDefault().register(this);//EventBus
	}
	
	FragmentManager fragmentManager;
	Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before queryIncomeRate, because the response callback writes straight
		// into the views it binds.
		v = inflater.inflate(R.layout.sticky_free_tab1, container, false);
		initView();
		queryIncomeRate();
		return v;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing under this page name; onPause ends it with the same name so
        // the pair match.
        MobclickAgent.onPageStart("付费组合主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("付费组合主页");
    }

    /**
     * Binds every view used later. Only the three tab rows get a listener here; the intro row's
     * listener is added in parseIncomeRate and only for the owner.
     */
    private void initView(){
		contentRl = (StickyNavLayout) v.findViewById(R.id.charge_sticky);
		mProgressBar = (ProgressBar) v.findViewById(R.id.charge_progressbar);
		mLl = (RelativeLayout) v.findViewById(R.id.home_ll);
		mHomeGname = (TextView) v.findViewById(R.id.home_gname);
		mHomeName = (TextView) v.findViewById(R.id.home_name);
		mHomeRank0 = (TextView) v.findViewById(R.id.home_rank_0);
		mHomeRank = (TextView) v.findViewById(R.id.home_rank);
		mFollow = (TextView) v.findViewById(R.id.home_follow);
		mFansText = (TextView) v.findViewById(R.id.home_fans);

		mYearIncome = (TextView) v.findViewById(R.id.home_year_rate);
		monthIncome = (TextView) v.findViewById(R.id.home_month_rate);
		rateHint = (TextView) v.findViewById(R.id.home_rate_hint);

		maxIncome = (TextView) v.findViewById(R.id.max_income);
		minIncome = (TextView) v.findViewById(R.id.min_income);

		mIconImage = (ImageView) v.findViewById(R.id.home_icon);
		mSubBtn = (Button) v.findViewById(R.id.sub_btn);
		about = (LinearLayout) v.findViewById(R.id.com_about_ll);
		aboutTv = (TextView) v.findViewById(R.id.com_about_tv);
		hintRl = (RelativeLayout) v.findViewById(R.id.charge_failed);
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
	 * Sends a form POST through the shared Volley queue. A reply goes to parseIncomeRate; a
	 * network error posts falseAdd so the failure hint is shown.
	 */
	public void queryIncomeRate(){
		RequestQueue mQueue = VolleyUtil.getInstance();//Volley请求队列
		String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/querystat.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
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
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The user id is sent only while the last user is not logged out, so anonymous
				// viewers send just gid and token.
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userid", AccountUtil.getId()+"");
				}
				map.put("gid", gid + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		//添加任务到队列，请求就会开始
		mQueue.add(stringRequest);
	}

	double weekRate, monthRate, sixRate, yearRate;
	/**
	 * Parses the stats reply into fields and views, then sets up the owner or visitor layout,
	 * installs the pager and posts EventResult 23. Any JSON error skips the rest of the try block,
	 * but the layout, pager and event steps after it still run.
	 */
	private void parseIncomeRate(String string) {
		try {
			JSONObject js = new JSONObject(string);//对请求回来的字符串进行解析
			int status = js.getInt("status");//状态码
			// Status 7 only triggers a token refresh; parsing carries on with the same reply
			// rather than retrying.
			if (7 == status) {//如果是7，令牌过期
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONObject jsa = js.getJSONObject("data");

			// The four period returns are kept in fields so a later EventResult 25 can switch
			// between them without another request.
			weekRate = jsa.getDouble("r7");
			monthRate = jsa.getDouble("r30");
			sixRate = jsa.getDouble("r6m");
			yearRate = jsa.getDouble("r1y");

			double maxRate = jsa.getDouble("maxProfit");
			double minRate = jsa.getDouble("maxLost");

			maxIncome.setText(DecimalUtil.getValue(maxRate) + "%");
			minIncome.setText(DecimalUtil.getValue(minRate) + "%");

			if(TextUtils.isEmpty(string))
				return;

			// Portfolio details sit in data.accounts; a missing key throws and leaves earlier-set
			// views as they are.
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

			// Total return as a percent of the base: init 1,000,000 and total 1,050,000 give
			// (50,000 / 1,000,000) * 100 = 5.
			mYearIncome.setText(DecimalUtil.getValue((total - init)/init * 100));
			info = jsn.getString("info");
            if(isShowGname) {
				mHomeGname.setText(title);
			}else{
				mHomeGname.setVisibility(View.GONE);
			}
			// attr 5 only changes the prefix text; both branches truncate rank, so 87.9 displays
			// as 87%.
			if(attr == 5){
				mHomeRank0.setText("优化后超过平台");
				mHomeRank.setText((int)rank + "%");
			}else{
				mHomeRank0.setText("已超过平台");
				mHomeRank.setText((int)rank + "%");
			}
			mFansText.setText(gznum + "");
			mFollow.setText(gtnum + "");

            // A separate try so a missing or malformed user object leaves userId and hxId
            // unchanged without aborting the subscription update below.
            try {
                JSONObject jsn1 = jsn.getJSONObject("user");
                userId = jsn1.getInt("userId") + "";
                hxId = jsn1.getString("easemobId");

                name = jsn1.getString("userName");
                url = jsn1.getString("headImage");//头像
                mHomeName.setText(name);
                ImageLoaderHelper.displayRoundImages(url, mIconImage);
            }catch(Exception e){

            }


			// Keeps the local subscription cache in CombineUtil in step with the server's follow
			// flag, which subCombine later reads.
			if (1 == follow) {//1代表已关注，0代表未关注
				mSubBtn.setText("取消订阅");
				CombineUtil.addSub(gid);
			} else {
				mSubBtn.setText("订阅");
				CombineUtil.cancelSub(gid);
			}
		} catch (Exception e) {

		}
		// Runs even after a parse failure. The viewer owns the portfolio when the reply's userId
		// matches the logged-in id, and then the subscribe row is hidden.
		if(!TextUtils.isEmpty(userId) && AccountUtil.getId().equals(userId)){
			mLl.setVisibility(View.GONE);
			// getString returns the text "null" for a JSON null, so that literal is treated like
			// an empty intro.
			if(TextUtils.isEmpty(info) || "null".equals(info)){
				aboutTv.setText("点击此处编辑");
			}else{
				aboutTv.setText(info);
			}
			// Lets the owner edit the intro. Placeholder texts are sent as an empty info, and the
			// editor is started for a result with request code 0 on the hosting activity, so
			// mContext must be an Activity.
			about.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent about = new Intent(mContext, EditCombineAboutActivity.class);
					about.putExtra("gid", gid);
					about.putExtra("type", 0);
					if("暂无".equals(aboutTv.getText().toString()) || "点击此处编辑".equals(aboutTv.getText().toString())){
						about.putExtra("info", "");
					}else{
						about.putExtra("info", aboutTv.getText().toString());
					}
					((Activity)mContext).startActivityForResult(about, 0);
				}
			});
		}else{
			// Visitors see the subscribe row and a fixed placeholder when there is no intro.
			mLl.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(info) || "null".equals(info)){
				aboutTv.setText("暂无");
			}else{
				aboutTv.setText(info);
			}
		}
		// The pager is rebuilt on every parse. EventResult 23 is handled by this same fragment to
		// reveal the content, and it carries the title for any other subscriber.
		showPage(true);
		EventResult result = new EventResult(23);
		result.setData(title);
		EventBus.getDefault().post(result);
	}

	/**
	 * Each call installs a new adapter, but getItem reuses the child fragments cached in this
	 * class's fields, so existing pages are not rebuilt.
	 */
	private void showPage(boolean isShow) {

		pager.setAdapter(mAdapter = new MyPagerAdapter(fragmentManager));

		pager.setCurrentItem(0);
		// Swiping calls setTabChange so the highlighted tab row follows the visible page.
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
			if (isShow) {
				pager.setVisibility(View.VISIBLE);
			} else {
				pager.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 创建选择分享方式对话框
	 */
	public void showWindow() {

		// Shares only while the content layout is shown, so nothing happens while the progress or
		// failure view is up.
		if (contentRl.isShown()) {
			String filePath = shootImage();
			if (!TextUtils.isEmpty(filePath)) {
				String details = "我创建了一个股哥组合，下载股哥客户端，订阅即可赚钱";
				ShareImages shareImages = new ShareImages();//创建自定义的shareImages对象
				shareImages.createShareDialog(getActivity(), "股哥客户端", "http://www.stockapp.example/", details, filePath, "", "", chargeBean);
			}else{
				ToastUtils.showToast("资源获取失败，请稍后再试");
			}
		}
	}

	private String shootImage() {
		// The file name has one-second resolution, so two shots within the same second go to the
		// same path.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String timeStr = formatter.format(curDate);//格式化

		// The directory is created on demand under the cache directory chosen by getDiskCacheDir.
		File mediaStorageDir = this.getDiskCacheDir(this.getActivity(), "GugeShots");//get到该目录路径
		if (!mediaStorageDir.exists()){//判断不存在
			mediaStorageDir.mkdirs();//创建目录
		}
		String filePath = mediaStorageDir + "/Guge_" + timeStr + ".png";//目录路径+该图片名 构成保存到本地的路径
		ScreenShot.shoot(this.getActivity(), new File(filePath));//截屏

		return  filePath;
	}

	/**
	 * Prefers the external cache when storage is mounted or not removable. An exception there, for
	 * example a null from getExternalCacheDir, falls back to the internal cache.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())|| !Environment.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir().getPath();
				//截屏时可能崩溃，故用try
			} catch (Exception e) {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	CombineBean chargeBean;
	/**
	 * Checks connectivity first, so offline it only shows a toast and leaves the current views
	 * untouched.
	 */
	public void refreshChargeView() {
		if(!NetUtils.hasNetwork(getActivity())){
			ToastUtils.showToast("网络不可用");
		}else{
			queryIncomeRate();
		}
	}

	/**
	 * Posts gid and token to the score endpoint; the reply goes to parseBaseScore, and errors are
	 * only logged.
	 */
	private void queryLastTotal(){
		RequestQueue mQueue = VolleyUtil.getInstance();//Volley请求队列
		String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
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
		}){
			@Override
			public Map<String, String> getParams(){
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", gid + "");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};

		mQueue.add(stringRequest);
	}

	/**
	 * A status of 7 refreshes the token; an empty "data" value returns before the array is read.
	 */
	private void parseBaseScore(String string){
		try{
			JSONObject jsn =  new JSONObject(string);
			int status = jsn.getInt("status");
			if(7 == status){
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			if (TextUtils.isEmpty(jsn.getString("data"))){
			   return;
			}
			JSONArray jsa =jsn.getJSONArray("data");

			if(1 == jsa.length()){
				String specialDate = jsa.getJSONObject(0).getString("date");
				if(!DateUtil.formatDate(specialDate).equals(DateUtil.getCurDate())){
				}
			}else{
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					if(i == jsa.length() - 2){
						double d = js.getDouble("total");
					}

					if(i == jsa.length() - 1){
						if(!DateUtil.formatDate(jsa.getJSONObject(i).getString("date")).equals(DateUtil.getCurDate())){
							double d = js.getDouble("total");
						}
					}
				}
			}
		}catch(Exception e){

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Pages are positions 0 to 2, in the order of the titles array.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = { "统计", "当前持仓", "交易记录" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 2 index past the array and throw.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			// Children are created once and cached in the outer fields. StatFragment therefore
			// keeps the mOptigid, attr, createTime and init values from its first creation, even
			// after later refreshes.
			switch (position) {

				case 0:
					if(mChildfragment1 == null){
						mChildfragment1 = new StatFragment(mContext, gid, mOptigid, attr, createTime, init);
					}
					fragment = mChildfragment1;
					break;
				case 1:
					if(mChildfragment2 == null){
						mChildfragment2 = new HomePageFragment2(gid);
					}
					fragment = mChildfragment2;
					break;

				case 2:
					if(mChildfragment3 == null){
						mChildfragment3 = new HomePageFragment3(gid);
					}
					fragment = mChildfragment3;
					break;

			}
			return fragment;
		}
	}

	/**
	 *  设置组件外边距
	 */
	public void setMargins(View v, int l, int t, int r, int b) {
		// The margins change only when the view's params support them; otherwise the call does
		// nothing.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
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
	 * Clears all three highlights before painting the chosen row, so only one row stays
	 * highlighted, then moves the pager to the matching page.
	 */
	private void setTabChange(int index){
		resetTab();
		switch (index){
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

	private void resetTab(){
		freeRl1.setBackgroundColor(Color.TRANSPARENT);
		freeRl2.setBackgroundColor(Color.TRANSPARENT);
		freeRl3.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the bus drops its reference to this fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Empty text is ignored, so the current intro stays.
	 */
	public void changeAbout(String info){
		if (!TextUtils.isEmpty(info)) {
			aboutTv.setText(info);
		}
	}

	/**
	 * CombineUtil.isSub returns this gid when it is cached as subscribed. In that case a cancel
	 * dialog, given the button so it can relabel it, is shown; otherwise act 1 adds a
	 * subscription.
	 */
	public void subCombine(){//订阅组合
		int isSub = CombineUtil.isSub(gid);
		if (gid == isSub) {//已订阅该组合   isSub是gid
			CancelDialogFragment mDialog = new CancelDialogFragment(mContext, 1, gid, mSubBtn);
			mDialog.show(fragmentManager, "Cancel");
		} else {//没有订阅该组合，添加订阅
			addSubscription(1);
		}
	}

	/**
	 * act 1 subscribes and act 3 unsubscribes. The progress dialog is dismissed on both reply and
	 * network error.
	 */
	private void addSubscription(final int act) {
		final ProgressDialog dialog = CustomProgressDialog.ctor(mContext, "订阅中...", true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();//Volley请求队列
		String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/follow.do");

		StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);
				dialog.dismiss();

				try {
					JSONObject jsn = new JSONObject(response.toString());
					if (jsn.getInt("status") == 0) {
						if (1==act) {
							ToastUtils.showToast("已添加订阅");
							CombineUtil.addSub(gid);
							mSubBtn.setText("取消订阅");
							// The fan count is read back from its own text view and bumped: "12"
							// becomes "13". Non-numeric text would throw a NumberFormatException.
							String num = mFansText.getText().toString();
							if (!TextUtils.isEmpty(num)) {
								int i = Integer.parseInt(num);
								mFansText.setText(i + 1 + "");
							}

						}
						else if (3==act) {
							ToastUtils.showToast("已取消订阅");
							CombineUtil.cancelSub(gid);
							mSubBtn.setText("订阅");
						}

						// After any successful act, EventResult 22 carrying "3" is broadcast to
						// other subscribers.
						EventResult result = new EventResult(22);
						result.setData("3");
						EventBus.getDefault().post(result);

					} else if (7 == jsn.getInt("status") ){
						GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
					} else{
						if(1==act){
							ToastUtils.showToast("订阅失败，请重试");
							mSubBtn.setText("订阅");
						}else if(3==act){
							ToastUtils.showToast("取消失败,请重试");
							mSubBtn.setText("取消订阅");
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
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// subgid and amount are fixed at "0" for this request.
				map.put("userid", AccountUtil.getId());//用户的id
				map.put("act", act+"");//订阅操作类型
				map.put("gid", gid+"");//组合的id
				map.put("subgid", "0");
				map.put("amount", "0");
				map.put("token", PublicMethod.getCurrentToken(mContext));//令牌
				return map;
			}
		};
		//添加任务到队列，请求就会开始
		mQueue.add(stringRequest);
	}

	static final int GO_PAY_WINDOW = 1235;

	/**
	 * 订阅组合
	 */
	public void followCombine(){
		// Passes the title, owner name and avatar from the last parsed reply to SelectCombine.
		Intent intent = new Intent(mContext,SelectCombine.class);
		intent.putExtra("gid",gid);
		intent.putExtra("combineName",title);
		intent.putExtra("perName",name);
		intent.putExtra("userImage",url);
		mContext.startActivity(intent);
	}

	/**
	 * Shows the progress bar, which EventResult 23 or falseAdd hides again once the request
	 * finishes.
	 */
	public void refreshHomeView() {
		if(!NetUtils.hasNetwork(getActivity())){
			ToastUtils.showToast("网络不可用");
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			refreshDatas();
		}
	}

	/**
	 * Re-queries the stats and reloads the holdings and trade pages only if they have already been
	 * created.
	 */
	public void refreshDatas(){
		queryIncomeRate();
		if(mChildfragment2 != null){
			mChildfragment2.initListDatas();
		}

		if(mChildfragment3 != null) {
			mChildfragment3.initListDatas();
		}
	}

	public void otherPCHome() {
		// Opens the profile only once the reply has set hxId, but the activity receives userId.
		if(!TextUtils.isEmpty(hxId)){
			OthersPCActivity.actionStart(mContext,userId);

		}
	}

	/**
	 * cancelSub lowers the fan count by one from its current text, and falseAdd replaces the
	 * content with the failure hint.
	 */
	public void onEventMainThread(SimpleEventBean event){
		if(event == SimpleEventBean.cancelSub){
			String num = mFansText.getText().toString();
			if (!TextUtils.isEmpty(num)) {
				int i = Integer.parseInt(num);
				mFansText.setText(i-1 + "");
			}
		}else if(event == SimpleEventBean.falseAdd){
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			contentRl.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 23 reveals the content after a parse; 25 switches the period return, and other ids are
	 * ignored.
	 */
	public void onEventMainThread(EventResult result){
		switch (result.getId()){
			case 23:
				mProgressBar.setVisibility(View.GONE);
				contentRl.setVisibility(View.VISIBLE);
				hintRl.setVisibility(View.GONE);
				break;
			case 25:
				// "0" to "3" pick the 7-day, 30-day, 6-month and 1-year values stored by the last
				// parse; before any parse they are 0.
				if ("0".equals(result.getData())) {
					rateHint.setText("近7日收益");
					monthIncome.setText(DecimalUtil.getValue(weekRate) + "%");
				} else if ("1".equals(result.getData())) {
					rateHint.setText("近30日收益");
					monthIncome.setText(DecimalUtil.getValue(monthRate) + "%");
				} else if ("2".equals(result.getData())) {
					rateHint.setText("近6个月收益");
					monthIncome.setText(DecimalUtil.getValue(sixRate) + "%");
				} else if ("3".equals(result.getData())) {
					rateHint.setText("近1年收益");
					monthIncome.setText(DecimalUtil.getValue(yearRate) + "%");
				}
				break;
		}
	}

}
