/*
 * Lists the user's vouchers. actionStart sends logged-out users to login; otherwise onCreate
 * builds the list view and adapter in initView and then starts GetCouponTask. The coupon list
 * comes back through onEventMainThread, which switches between the list container and an
 * empty-state text and hands the list to the adapter.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.VoucherAdapter;
import com.yf.yfstock.asynctask.GetCouponTask;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;

import java.util.ArrayList;

/**
 * 我的优惠金券界面
 */
public class MyVoucherActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	Activity context;
	private LinearLayout invitationRootView;
	private TextView notInvitation;
	private TextView tv_expire;

	ArrayList<CouponBean> couponList;

	public static void actionStart(Context context) {
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(context);
		}else{
			Intent intent = new Intent(context, MyVoucherActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的股哥金券"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的股哥金券");
		MobclickAgent.onPause(this);
	}
	
	ListView listView;
	VoucherAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoucher);
		context = this;
		// initView runs before the task starts, so mAdapter and the views exist by the time a
		// result reaches onEventMainThread.
		initView();
		new GetCouponTask().execute(context);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		invitationRootView = (LinearLayout) findViewById(R.id.inivation_root_view);
		notInvitation = (TextView) findViewById(R.id.not_inivation);
		tv_expire = (TextView) findViewById(R.id.tv_expire);
		// The adapter receives tv_expire as well as the context, so it can update that view
		// itself.
		mAdapter = new VoucherAdapter(context, tv_expire);
		listView.setAdapter(mAdapter);
	}

	public void back(View v) {
		finish();
	}

	public void onEventMainThread(ArrayList<CouponBean> couponList) {
		this.couponList = couponList;
		// A size of zero hides the list container and shows the empty-state text, and any other
		// size does the reverse. The adapter receives the list in both cases.
		if(couponList.size() == 0){
			invitationRootView.setVisibility(View.GONE);
			notInvitation.setVisibility(View.VISIBLE);
		}else{
			invitationRootView.setVisibility(View.VISIBLE);
			notInvitation.setVisibility(View.GONE);
		}
		mAdapter.updateList(couponList);
	}

	@Override
	protected void leftBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
