/*
 * Shows the home page of a combination, picked by gid, as a full-screen list backed by
 * FreeHomeListAdapter, with a pull-to-refresh wrapper, a progress bar and a failure hint. onCreate
 * reads gid and userId from the intent, registers with EventBus and builds the adapter. Load
 * results come back as EventBus events, and the main-thread handlers switch between the list, the
 * progress bar and the hint. Click handlers pass subscribe, follow, profile and refresh actions to
 * the adapter, opening the login screen when needed. onDestroy unregisters from EventBus.
 */
package com.yf.yfstock.listhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.FansActivity;
import com.yf.yfstock.FollowListActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class FreeListHome extends FragmentActivity {
	int gid;
	private FreeHomeListAdapter mAdapter;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private SwipeRefreshLayout swipeRefreshLayout;
	String userId = "";
	private RelativeLayout hintRl;
	int screenHeight;
	/**
	 * Starts StickyFreeHome, not this class, with gid and userId as extras under the keys onCreate
	 * reads.
	 */
	public static void actionStart(Context context, int gid, String userId) {
		Intent intent = new Intent(context, StickyFreeHome.class);
		intent.putExtra("gid", gid);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freehome_layout);

		Intent intent = getIntent();
		// A missing gid extra gives 0, and a missing userId extra gives null in place of the
		// field's "" default.
		gid = intent.getIntExtra("gid", 0);
		userId = intent.getStringExtra("userId");
		// Paired with the unregister in onDestroy, so the bus does not keep holding a destroyed
		// activity.
		EventBus.getDefault().register(this);
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// The height given to the adapter is the visible window frame minus the status bar; for
		// example, a 1920 px frame and a 72 px status bar give 1848.
		screenHeight = outRect.height() - getStatusBarHeight();
		mTitle = (TextView) findViewById(R.id.home_title);
		mProgressBar = (ProgressBar) findViewById(R.id.home_progressbar);
		mListView = (ListView) findViewById(R.id.free_home_list);
		hintRl = (RelativeLayout) findViewById(R.id.home_failed);
		mAdapter = new FreeHomeListAdapter(this, mListView, gid, getSupportFragmentManager(), screenHeight,false);
		mListView.setAdapter(mAdapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.free_swipe);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// This Handler is bound to the main looper, so the zero delay only moves
				// refreshDatas to a later pass of the message loop instead of running it inside
				// onRefresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.refreshDatas();
					}
				}, 0L);
			}
		});
	}
	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		// Stays 0 when the platform has no status_bar_height dimen, and screenHeight is then the
		// full frame height.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**SimpleEventBean
	 * 监听eventbus
	 * @param event
	 */
	public void onEventMainThread(SimpleEventBean event) {
		// successAdd is matched but changes nothing.
		if(event == SimpleEventBean.cancelSub){
			mAdapter.delFans();
		}else if(event == SimpleEventBean.successAdd){
			
		}else if(event == SimpleEventBean.falseAdd){
    		// falseAdd hides the list and the swipe wrapper, stops the refresh spinner and shows
    		// the failure hint.
    		mProgressBar.setVisibility(View.GONE);
    		hintRl.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setVisibility(View.GONE);
		}
	}
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
		// Only id 23 is handled: its data's toString() becomes the title, and the list takes the
		// place of the progress bar and the hint.
		case 23:// 免费组合主页头部数据
			mTitle.setText(result.getData().toString());
			mProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
			hintRl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	public void refreshHomeView(View view){
		// With no network, only a toast is shown. Otherwise the progress bar stays visible until
		// the id 23 or falseAdd handler hides it.
		if(!NetUtils.hasNetwork(this)){
    		ToastUtils.showToast("网络不可用");
    	}else{
    		mProgressBar.setVisibility(View.VISIBLE);
    		mAdapter.refreshDatas();
    	}
	}
	/**
	 * 调用公网个人主页
	 * */
	public void showPersonView(View view) {
		mAdapter.otherPCHome();
	}

	/**
	 * 关注列表和更多操作
	 * */
	public void showFollowView(View view) {
		switch (view.getId()) {
		case R.id.my_fans_ll://我的粉丝
			Intent intentF = new Intent(this, FansActivity.class);
			intentF.putExtra("gid", gid);
			startActivity(intentF);
			break;
		case R.id.my_follow_ll://我的关注
			Intent intent = new Intent(this, FollowListActivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
			break;
		case R.id.sub_btn://定阅
			// When getLastUserLogoutStaus returns true, LoginRegistActivity opens and nothing is
			// subscribed. The follow case below works the same way.
			if(!AccountUtil.getLastUserLogoutStaus()){
				mAdapter.subCombine();
			}else{
				LoginRegistActivity.actionStart(this);
			}
			break;
		case R.id.follow_btn://关注
			if(!AccountUtil.getLastUserLogoutStaus()){
				mAdapter.followCombine();
			}else{
				LoginRegistActivity.actionStart(this);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. It reads the KEY_ABOUT string from the extras and passes it
		// to the adapter.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			String about = b.getString("KEY_ABOUT");
			mAdapter.changeAbout(about);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("免费组合主页");
		// Page start and end are logged every time. MobclickAgent session calls are skipped in
		// debug mode, while MobileClickAgent is called in both modes.
		if(!Config.isDebugMode){
		    MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免费组合主页");
		if(!Config.isDebugMode){
		    MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
    /**
     * 返回
     * @param view
     */
    public void showBack(View view){
		onBackPressed();
    }
}
