/*
 * Hosts the same combination home list as FreeListHome inside a fragment, building
 * FreeHomeListAdapter with its final flag set to true and with the FragmentManager handed to the
 * constructor. It registers with EventBus in onCreate, sets up the list and pull-to-refresh in
 * onCreateView, and its main-thread event handlers switch between the list, the progress bar and
 * the failure hint. Its public methods pass subscribe, follow, profile, refresh and about-text
 * changes on to the adapter. Because the adapter is created in onCreateView, those methods need
 * the view to exist first.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 公网页面
 * */
@SuppressLint("ValidFragment")
public class FreeTab1 extends Fragment {
	int gid;
	private FreeHomeListAdapter mAdapter;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	String userId = "";
	private RelativeLayout hintRl;
	private View v;
	int screenHeight;
	FragmentManager fragmentManager;
	/**
	 * Leaves gid at 0, userId at "" and fragmentManager at null, and nothing in this class
	 * restores them later.
	 */
	public FreeTab1() {

	}

	/**
	 * The values are only kept in fields; nothing here saves them to instance state.
	 */
	@SuppressLint("ValidFragment") public FreeTab1(int gid, String userId, int screenHeight, FragmentManager fragmentManager) {
		this.gid = gid;
		this.userId = userId;
		this.screenHeight = screenHeight;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.free_tab1, container, false);
		mProgressBar = (ProgressBar) v.findViewById(R.id.home_progressbar);
		mListView = (ListView) v.findViewById(R.id.free_home_list);
		hintRl = (RelativeLayout) v.findViewById(R.id.home_failed);
		// fragmentManager is set only by the four-argument constructor, so a fragment made with
		// the no-arg constructor passes null here.
		mAdapter = new FreeHomeListAdapter(getActivity(), mListView, gid, fragmentManager, screenHeight,true);
		mListView.setAdapter(mAdapter);
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.free_swipe);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// A zero-delay post on the main looper, so refreshDatas runs on a later loop pass
				// rather than inside onRefresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.refreshDatas();
					}
				}, 0L);
			}
		});
		return v;
	}

	/**SimpleEventBean
	 * 监听eventbus
	 * @param event
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if(event == SimpleEventBean.cancelSub){
			// The views and adapter used by these handlers are assigned in onCreateView, which
			// runs after the registration in onCreate.
			mAdapter.delFans();
		}else if(event == SimpleEventBean.successAdd){

		}else if(event == SimpleEventBean.falseAdd){
			// falseAdd hides the list and the swipe wrapper, stops the spinner and shows the
			// failure hint.
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setVisibility(View.GONE);
		}
	}
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
		case 23:// 免费组合主页头部数据
			// Unlike FreeListHome, id 23 sets no title and leaves hintRl as it is.
			mProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 定阅
	 * */
	public void subCombine() {
		mAdapter.subCombine();
	}

	/**
	 * 关注
	 * */
	public void followCombine() {
		mAdapter.followCombine();
	}

	public void refreshHomeView() {
		// With no network, only a toast appears and no refresh starts.
		if(!NetUtils.hasNetwork(getActivity())){
			ToastUtils.showToast("网络不可用");
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			mAdapter.refreshDatas();
		}
	}

	/**
	 * 调用公网个人主页
	 * */
	public void showPersonView() {
		mAdapter.otherPCHome();
	}

	/**
	 * 存储关于组合的内容
	 * */
	public void changeAbout(String string) {
		mAdapter.changeAbout(string);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("免费组合主页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免费组合主页");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the register in onCreate, not with onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
