/*
 * Hosts two child tabs in the tab5_content container and switches between them with hide and show,
 * so each tab is created on its first selection and kept afterwards. Two header buttons select tab
 * 0 or 1, and the search icon only writes a log line. onCreateView and onStart both select tab 0,
 * onStart only when the last user did not log out.
 */
package com.yf.yfstock.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yf.yfstock.R;
import com.yf.yfstock.util.AccountUtil;

/**
 * 个人主页的点买
 */
public class PersonalMarket extends Fragment implements OnClickListener {

	private String TAG = "PersonalMarket";
	// 获取到Fragment管理器
	private FragmentManager fragmentManager;
	private LinearLayout mButton1;
	private LinearLayout mButton2;
	private ImageView mButton3;
	private MainTab01 mTab01;
	private MarketFragment mTab02;
	private View v;
	private Dialog dialog;
	//发表文字的活动
	private static final int RELEASE_WORD_REQUEST_CODE = 0;
	//发表图片的活动
	private static final int RELEASE_IMAGE_REQUEST_CODE = 1;

	public PersonalMarket(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated on every onCreateView, and initView then looks up the buttons in
		// that new view.
		v = inflater.inflate(R.layout.main_tab_market, container, false);
		initView();

		// Must be set before setTabSelection, which opens its transaction on this manager.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start returns to the first tab unless the last user logged out.
		if(!AccountUtil.getLastUserLogoutStaus()){
			setTabSelection(0);
		}
	}
	private void initView() {
		
		mButton1 = (LinearLayout) v.findViewById(R.id.master_top_btn1);
		mButton2 = (LinearLayout) v.findViewById(R.id.master_top_btn2);
		mButton3 = (ImageView) v.findViewById(R.id.search_zone);
		
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.master_top_btn1:
			setTabSelection(0);
			break;
		case R.id.master_top_btn2:
			setTabSelection(1);
			break;
		case R.id.search_zone://点击右上侧按钮，我要搜索
			search();
			break;

		}
	}

	/**
	 * 点击搜索
	 */
	public void search() {
		Log.d(TAG, "click on search");
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标
	 */
	private void setTabSelection(int index) {

		// 每次选中之前先清除掉上次的选中状态
		resetBtn();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Any index other than 0 or 1 only hides both tabs and highlights neither button.
		switch (index) {
		case 0:
			// The chosen button gets bar_item_normal, while resetBtn has just given both buttons
			// bar_item_select.
			mButton1.setBackgroundResource(R.color.bar_item_normal);
			// The first selection adds the tab to the container; later selections only show the
			// existing instance, so its state survives switching tabs.
			if (mTab01 == null) {
				mTab01 = new MainTab01();
				transaction.add(R.id.tab5_content, mTab01);
			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			mButton2.setBackgroundResource(R.color.bar_item_normal);
			if (mTab02 == null) {
				mTab02 = new MarketFragment();
				transaction.add(R.id.tab5_content, mTab02);
			} else {
				transaction.show(mTab02);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的选中状态重置为未选中
	 */
	private void resetBtn() {

		mButton1.setBackgroundResource(R.color.bar_item_select);

		mButton2.setBackgroundResource(R.color.bar_item_select);

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only tabs that have been created are hidden; a tab that was never selected has nothing
		// to hide.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
	}



}
