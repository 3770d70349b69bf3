/*
 * Wallet screen showing the coin balance, cash balance and voucher count, with buttons that open
 * the related screens. Coupons are requested once in onCreate, while the gold and cash account
 * tasks run again on every onResume, so the balances reload each time the screen returns to the
 * front. Results come back through the three onEventMainThread overloads, which are selected by
 * argument type; they update the text views and keep cashAccount for the withdraw button.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.asynctask.GetCashAccountTask;
import com.yf.yfstock.asynctask.GetCouponTask;
import com.yf.yfstock.asynctask.GetGoldAccountTask;
import com.yf.yfstock.bean.CashAccountBean;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.bean.GoldAccountJSONBeen;
import com.yf.yfstock.news.BaseSwipeBackActivity;

import java.util.ArrayList;

/**
 * 钱包页面
 * 
 * 
 */
public class MyPocketActivity extends BaseSwipeBackActivity{
	Activity context;
	TextView money_ammount, money_left, coupon_num;
	GoldAccountJSONBeen goldAccount;
	/**
	 * Null until the cash account event arrives; withdraw passes the current value, so a tap
	 * before then passes null.
	 */
	CashAccountBean cashAccount;


	public static void actionStart(Context context){
		Intent intent = new Intent(context, MyPocketActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pocket_cash);
		super.onCreate(savedInstanceState);
		context = this;
		money_ammount = (TextView) findViewById(R.id.money_ammount);
		money_left = (TextView) findViewById(R.id.money_left);
		coupon_num = (TextView) findViewById(R.id.coupon_num);
		new GetCouponTask().execute(context);
	}
	@Override
	protected void onResume(){
		new GetGoldAccountTask().execute();
		new GetCashAccountTask().execute(context);
		MobclickAgent.onPageStart("钱包页面");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
		super.onResume();
	}
	/**
	 * 点击返回
	 * @param v
	 */
	public void back(View v){
		finish();
	}
	/**
	 * 跳转到消费记录
	 * @param v
	 */
	public void toRecord(View v){
		ComsumeRecordActivity.actionStart(context);
	}
	/**
	 * 常见问题
	 * @param v
	 */
	public void commonQuestion(View v){
		CommonQuestionActivity.actionStart(context);
	}
	/**
	 * 购买股哥币
	 * @param v
	 */
	public void buyCoin(View v){
		BuyGugeCoin.actionStart(context);
	}
	/**
	 * 充值现金
	 * @param v
	 */
	public void rechargeCash(View v){
		RechargeCashActivity.actionStart(context);
	}
	/**
	 * 提现
	 * @param v
	 */
	public void withdraw(View v){
		WithdrawActivity.actionStart(context, cashAccount);
	}
	/**
	 * 我的股哥金券
	 * @param v
	 */
	public void toMyVocher(View v){
		MyVoucherActivity.actionStart(context);
	}
   
	public void onEventMainThread(GetGoldAccountTask.GoldAccountEvent event){
		this.goldAccount = event.getGoldAccount();
		// Appends a unit suffix to the coin amount; for example, money 120 is shown as "120个".
		money_ammount.setText(goldAccount.money+"个");
	}
	public void onEventMainThread(CashAccountBean event){
		this.cashAccount = event;
		money_left.setText(cashAccount.getTotalCash()+"");
	}
	public void onEventMainThread(ArrayList<CouponBean> couponList){
		// Only the list size is shown here, so an empty list shows "0张金券".
		coupon_num.setText(couponList.size()+"张金券");
	}

	@Override
	protected void leftBack() {
		finish();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("钱包页面");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
		super.onPause();
	}
}
