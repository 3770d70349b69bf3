/*
 * Shows a pay-password screen that, once the user enters a password, returns it to the caller as
 * an activity result. In normal mode it shows the amount to pay and the user's cash balance. In
 * coupon mode it shows the coupon cost and the number of coupons left instead. The screen is
 * subscribed to the default EventBus from onCreate until onDestroy, and the balance text is filled
 * in from CashAccountBean events posted on it.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yf.yfstock.asynctask.GetCashAccountTask;
import com.yf.yfstock.bean.CashAccountBean;
import com.yf.yfstock.view.MyEditText;

import de.greenrobot.event.EventBus;

public class MoneyLeftPayPassActivity extends Activity {

	Activity context;
	TextView money_left;
	TextView total_cash;
	TextView title;
	/**
	 * Result code sent with the entered password under PASS_KEY; GET_PASS_RESULT_QUIT marks a
	 * dismissal with no data.
	 */
	public static final int GET_PASS_RESULT_COMPLETE = 254;
	public static final int GET_PASS_RESULT_QUIT=255;
	private MyEditText text;
	public static String PASS_KEY = "pass_key";
	/**
	 * Read from the intent once in onCreate; it decides whether the screen shows coupon counts or
	 * cash amounts.
	 */
	boolean isGettingPassForCoupon = false;

	/** 支付密码页，显示余额*/
	public static void actionStartForResult(Activity context, int request,float moneyToGive,String title) {
		context.startActivityForResult(
				new Intent(context, MoneyLeftPayPassActivity.class).putExtra("title", title).putExtra("moneyToGive",
						moneyToGive), request);
	}
	
	/**购优惠券会调用*/
	public static void actionStartForResult(Activity context, int request,float moneyToGive,String title, int couponNum) {
		// Coupon mode: moneyToGive holds the number of coupons to spend and couponNum the number
		// left.
		context.startActivityForResult(
				new Intent(context, MoneyLeftPayPassActivity.class).putExtra("title", title).putExtra("moneyToGive",
						moneyToGive).putExtra("couponNum", couponNum).putExtra("isGettingPassForCoupon", true), request);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_money_left_paypass);
		super.onCreate(savedInstanceState);
		context=this;
		isGettingPassForCoupon = getIntent().getBooleanExtra("isGettingPassForCoupon", false);
		initView();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		// Runs on each resume. Coupon mode shows the remaining count from the extra, defaulting to
		// 0. Cash mode starts GetCashAccountTask, and the balance text is set later by
		// onEventMainThread.
		if(isGettingPassForCoupon){
			money_left.setText("剩余"+getIntent().getIntExtra("couponNum", 0)+"张优惠券");
		}else{
			new GetCashAccountTask().execute(context);
		}
		super.onResume();
	}
	
	/**
	 * Called on the main thread for any CashAccountBean posted on the default bus while this
	 * screen is registered.
	 */
	public void onEventMainThread(CashAccountBean event) {
		money_left.setText("余额（"+ event.getTotalCash() +"元）");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		text = (MyEditText) findViewById(R.id.mEdt_num);
		title = (TextView) findViewById(R.id.title);
		money_left=(TextView)findViewById(R.id.money_left);
		total_cash=(TextView)findViewById(R.id.total_cash);

		if(isGettingPassForCoupon){
			// In coupon mode the float is cut to a whole count, for example 3.0 shows as 3张优惠券. In
			// cash mode it is shown with a ￥ prefix.
			total_cash.setText((int)getIntent().getFloatExtra("moneyToGive", 0) +"张优惠券");
		}else{
			total_cash.setText("￥"+getIntent().getFloatExtra("moneyToGive", 0));
		}
		
		title.setText(getIntent().getStringExtra("title"));
		
		text.setOnEditTextListener(new MyEditText.OnEditTextListener() {
			
			@Override
			public void inputComplete(int state, String password) {
				// Called when MyEditText reports the password as complete; the screen then closes
				// at once, handing the password back.
				setResult(GET_PASS_RESULT_COMPLETE, new Intent().putExtra(PASS_KEY, password));
				finish();
			}
		});
	}

	/**
	 * Leaves without a password; the caller sees GET_PASS_RESULT_QUIT and no data.
	 */
	public void dismiss(View v) {
		setResult(GET_PASS_RESULT_QUIT);
		finish();
		overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
	}

}
