/*
 * Shows the detail screen for one strategy series, chosen by the "tatic_type" extra. It fills a
 * text header, a tabbed pager of a list fragment and a second fragment, and a bottom bar with try
 * and buy buttons. On each resume it asks the server on a background executor for the user's paid
 * and trial records. It then posts ShowMask or ShowList on EventBus so the fragments can hide or
 * reveal content, and updates the buttons and expiry text through runOnUiThread. The try button
 * posts a trial request and the buy button opens the purchase screen; logged-out users are sent to
 * login instead.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yf.yfstock.bean.ComsumeRecordBean;
import com.yf.yfstock.bean.TaticScribeBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.util.PagerSlidingTabStrip;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaticPickDetailActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Titles are looked up by page position in getPageTitle, so their order must match the
	 * fragment slots in mFragments.
	 */
	private String[] mTitles = { "免费", "精选" };
	ViewPager mViewPager;
	PagerSlidingTabStrip mIndicator;
	FragmentPagerAdapter mAdapter;
	Fragment[] mFragments = new Fragment[2];
	/**
	 * Defaults to 2 when the intent has no "tatic_type" extra. Values 0, 1 and 2 pick the header
	 * texts in initTopView, and 0 also limits the pager to one page.
	 */
	int taticType = 2;
	Context context;
	LinearLayout bottom_bar;
	Button scrBtn;	//购买按钮
	Button tryBtn;	//试用按钮

	/**
	 * Starts this screen with the strategy series number that onCreate later reads back from the
	 * intent.
	 */
	static public void actionStart(Context context,int tatic_type) {
		context.startActivity(new Intent(context, TaticPickDetailActivity.class).putExtra("tatic_type", tatic_type));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tatic_pick_detail);
		this.context = this;
		// Must be read before initViews, because initTopView picks its texts from taticType.
		taticType = getIntent().getIntExtra("tatic_type", taticType);
		initViews();
		initDatas();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		judgeSubscribe();
	}
	
	private void initDatas() {
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// Runs whenever the pager asks for its page count, so for type 0 it also hides the
				// buy/try bar each time and leaves only the first page.
				if(taticType==0) {
					bottom_bar.setVisibility(View.GONE);
					return 1;
				}
				return mFragments.length;
			}

			@Override
			public Fragment getItem(int pos) {
				// Fragments are created once and cached by position, so later calls for the same
				// position return the same instance.
				if(mFragments[pos] == null) {
					if(pos == 0) {
						mFragments[0] = TaticListFragment.newInstance(taticType);
					} else {
						mFragments[1] = TaticNomalFragment.newInstance(taticType);
					}
				}
				return mFragments[pos];
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles[position];
			}
		};

		mViewPager.setAdapter(mAdapter);

		// 将ViewPager关联起来
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// The purchase bar belongs only to the second page, so selecting any other page
				// hides it.
				if(pos==1) {
					bottom_bar.setVisibility(View.VISIBLE);
				} else {
					bottom_bar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 各种属性的设置
		// 设置Tab是自动填充满屏幕的
		setTabsValue();
	}

	private void initViews() {	
		initTopView();
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
		scrBtn = (Button) findViewById(R.id.scrBtn);
		tryBtn = (Button) findViewById(R.id.tryBtn);
		
		scrBtn.setOnClickListener(this);
		tryBtn.setOnClickListener(this);
	}
	
	TextView info,tatic_type,watchword,detail_watch,free_time;

	private void initTopView() {
		info = (TextView) findViewById(R.id.info);
		tatic_type = (TextView) findViewById(R.id.tatic_type);
		watchword = (TextView) findViewById(R.id.watchword);
		detail_watch = (TextView) findViewById(R.id.detail_watch);
		free_time = (TextView) findViewById(R.id.free_time);

		switch (taticType) {
		case 0:
			tatic_type.setText("龙头系列");
			watchword.setText("赢在龙头");
			detail_watch.setText("股哥独家龙头战法系统选股，各种概念龙头，一网打尽");
			info.setText("龙头是一波或一轮大牛市的标志，也是牛市的代表，更是超级资金介入的核心品种。每波行情中，涨幅最大的、涨势最猛的、上涨时间最长的就是龙头品种的股票。股哥独家龙头战法系统选股，各种概念龙头一网打尽，股价异动即时监控，龙头股启动时实时把握，专抓龙头，成就股市大赢家。");
			break;
		case 1:
			tatic_type.setText("中线系列");
			watchword.setText("中线擒牛");
			detail_watch.setText("最顶尖趋势择时模型，进行综合分析评估，实现基金稳健，高效，增值");
			info.setText("行业最顶端、胜率最高的算法机器人精选技术牛股，在股价中线转升信号出现时第一时间捕捉，顶尖基本 面分析大师进行行业发展以及个股基本面综合分析评估。个股高成长性结合精准技术买卖点把握，买在潜力 牛股的拐点上，实现资金稳健、高效、增值。");
			break;
		case 2:
			tatic_type.setText("短线系列");
			watchword.setText("闪电短线");
			detail_watch.setText("快、狠、一买即涨，坐享急速短线暴利");
			info.setText("行业最顶端、胜率最高的算法机器人精选牛股，顶尖短线高手买卖点和买卖时机精准把控，人机合一。快 、准、狠，一买即涨，坐享极速短线暴利，让资产收益直线上升。");
			break;
		}
	}

	/**
	 * The underline uses COMPLEX_UNIT_PX, so a value of 1 stays exactly 1 pixel. The indicator and
	 * text sizes are converted from dp and sp, for example 2dp becomes 6px on a density 3.0
	 * screen.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mIndicator.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mIndicator.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mIndicator.setUnderlineHeight(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm));
		// 设置Tab 底线的颜色
		mIndicator.setUnderlineColor(Color.parseColor("#d6d6d6"));
		// 设置Tab Indicator的高度
		mIndicator.setIndicatorHeight(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab字体大小
		mIndicator.setTextSize(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// tab标题的颜色
		mIndicator.setTextColor(Color.parseColor("#525252"));
		// 设置Tab Indicator的颜色
		mIndicator.setIndicatorColor(getResources().getColor(R.color.bar_bg));
		// 设置选中Tab文字的颜色
		mIndicator.setSelectedTextColor(getResources().getColor(R.color.bar_bg));
		// 取消点击Tab时的背景色
		mIndicator.setTabBackground(0);
	}

	public void back(View v) {
		finish();
	}
	
	/**
	 * The background thread in judgeSubscribe fills this field and the runOnUiThread callbacks
	 * read it later, so it holds the latest server answer for both threads.
	 */
	TaticScribeBean scribeBean = new TaticScribeBean();
	//判断订阅情况
	private void judgeSubscribe() {
		// Logged-out users get no status query, so this method posts no ShowMask or ShowList event
		// for them.
		if(AccountUtil.getLastUserLogoutStaus()) {
			return;
		}
		// The network call runs on the shared executor. View changes go back through
		// runOnUiThread, and results reach the fragments as EventBus events.
		ExecutorManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				String baseUrl = "https://api.example:30555/yfgp/cash/statusforstrategy.do";
				String id = AccountUtil.getId();
				String token = PublicMethod.getCurrentTokenBySpace(TaticPickDetailActivity.this);
				Map<String,String> params = new HashMap<>();
				params.put("userId", id);
				params.put("token", token);
				String json = HttpChatUtil.sendPost(baseUrl, params);
				// An empty reply or the "TimeOut" marker from HttpChatUtil is treated as having no
				// access, so the content stays masked.
				if(TextUtils.isEmpty(json)||json.equals("TimeOut")) {
					EventBus.getDefault().post(SimpleEventBean.ShowMask);
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					int status = object.getInt("status");
					if(status==0) {
						String payStr = object.getJSONObject("data").getString("pay");
						scribeBean.pay = JSON.parseObject(payStr, ComsumeRecordBean.class);
						String tryStr = object.getJSONObject("data").getString("try");
						scribeBean.tryBean = JSON.parseObject(tryStr, ComsumeRecordBean.class);
						// With neither a paid nor a trial record the trial is still on offer, so
						// the try button is enabled and the content masked.
						if(scribeBean.tryBean==null&&scribeBean.pay==null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tryBtn.setEnabled(true);
								}
							});
							EventBus.getDefault().post(SimpleEventBean.ShowMask);
						} else if(scribeBean.pay!=null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Only the part of timeExpire before the first space is shown,
									// so a value "D T" is displayed as "D".
									free_time.setText("浏览权限有效期："+scribeBean.pay.timeExpire.split(" ")[0]);
									tryBtn.setEnabled(false);
									tryBtn.setText("已试用");
								}
							});

							// Access that has not expired posts ShowList to unmask the content,
							// and expired access posts ShowMask; the try button stays disabled
							// either way.
							if(PublicMethod.isOutOfDate(scribeBean.pay.timeExpire)) {
								EventBus.getDefault().post(SimpleEventBean.ShowMask);
							} else {
								EventBus.getDefault().post(SimpleEventBean.ShowList);
							}
						} else if(scribeBean.tryBean!=null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									free_time.setText("浏览权限有效期："+scribeBean.tryBean.timeExpire.split(" ")[0]);
									tryBtn.setEnabled(false);
									tryBtn.setText("已试用");
								}
							});
							if(PublicMethod.isOutOfDate(scribeBean.tryBean.timeExpire)) {
								EventBus.getDefault().post(SimpleEventBean.ShowMask);
							} else {
								EventBus.getDefault().post(SimpleEventBean.ShowList);
							}
						}
					} else {
						EventBus.getDefault().post(SimpleEventBean.ShowMask);
					}

				} catch (JSONException e) {
					// A malformed reply only logs the stack trace and posts no event, so the
					// fragments keep their previous state.
					e.printStackTrace();
				}
		
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tryBtn:
			clickTryBtn(v);
			break;
		case R.id.scrBtn:
			clickScrBtn(v);
			break;

		default:
			break;
		}
	}
	
	public void clickTryBtn(View v) {
		// Logged-out users are sent to login instead of requesting a trial.
		if(AccountUtil.getLastUserLogoutStaus()) {
			//登录注册
			LoginRegistActivity.actionStart(this);
			return;
		}
		ExecutorManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				String baseUrl = "https://api.example:30555/yfgp/cash/tryforstrategy.do";
				String id = AccountUtil.getId();
				String token = PublicMethod.getCurrentTokenBySpace(TaticPickDetailActivity.this);
				Map<String,String> params = new HashMap<>();
				params.put("userId", id);
				params.put("token", token);
				String json = HttpChatUtil.sendPost(baseUrl, params);
				if(TextUtils.isEmpty(json)||json.equals("TimeOut")) {
					EventBus.getDefault().post(SimpleEventBean.ShowMask);
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					int status = object.getInt("status");
					// With status 0 and a data object, the trial counts as granted: the try button
					// is disabled and ShowList unmasks the content.
					if(status==0) {
						JSONObject payObj = object.getJSONObject("data");
						if(payObj!=null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tryBtn.setEnabled(false);
									tryBtn.setText("已试用");
								}
							});
							
							EventBus.getDefault().post(SimpleEventBean.ShowList);
						} else {
							EventBus.getDefault().post(SimpleEventBean.ShowMask);
						}
					} else {
						EventBus.getDefault().post(SimpleEventBean.ShowMask);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void clickScrBtn(View v) {
		if(AccountUtil.getLastUserLogoutStaus()) {
			//登录注册
			LoginRegistActivity.actionStart(this);
			return;
		}
		// Purchase happens in BuyTaticActivity. On return, onResume runs judgeSubscribe again and
		// refreshes the access state.
		BuyTaticActivity.actionStart(this, 0);
	}

	
}
