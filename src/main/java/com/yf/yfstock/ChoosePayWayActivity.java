/*
 * Shows a payment-method picker and hands the chosen method back to the caller as an activity
 * result. A caller starts it through actionStartForResult with the amount due. onCreate registers
 * on EventBus and starts GetCashAccountTask, and the account balance arrives in onEventMainThread.
 * There it is compared with the amount to decide whether paying from the balance is offered.
 * Tapping a row checks its radio button, and the group listener then sets the result code and
 * finishes. The EventBus registration is undone in onDestroy.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yf.yfstock.asynctask.GetCashAccountTask;
import com.yf.yfstock.bean.CashAccountBean;
import com.yf.yfstock.view.MyRadioGroup;

import de.greenrobot.event.EventBus;

//选择支付方式
public class ChoosePayWayActivity extends Activity {
	MyRadioGroup rg_pay;

	RadioButton cash_chose, wechat_chose, ali_chose;

	/**
	 * Result codes stored under PAY_CHOSE_KEY in the result Intent, so the caller reads the chosen
	 * method with getIntExtra on that key.
	 */
	public static final int CASH_PAY_BY_MONEYLEFT = 12;
	public static final int CASH_PAY_BY_WECHAT = 13;
	public static final int CASH_PAY_BY_ALI = 14;
	public static final String PAY_CHOSE_KEY = "pay_chose_key";

	CashAccountBean cashAccount;

	Activity context;
	float moneyToPay;

	/**
	 * request_flag comes back as the request code in the caller's onActivityResult, and moneyToPay
	 * travels as a float extra that onCreate reads back.
	 */
	public static void actionStartForResult(Activity mContext, int request_flag, float moneyToPay) {
		mContext.startActivityForResult(
				new Intent(mContext, ChoosePayWayActivity.class).putExtra("moneyToPay", moneyToPay), request_flag);
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_payway);
		super.onCreate(savedInstanceState);

		rg_pay = (MyRadioGroup) findViewById(R.id.rg_pay);
		// Each of the three radio IDs sets RESULT_OK with its matching code and closes the screen;
		// the slide-out animation is applied after every check change, matched or not.
		rg_pay.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.cash_chose:
					setResult(Activity.RESULT_OK, new Intent().putExtra(PAY_CHOSE_KEY, CASH_PAY_BY_MONEYLEFT));
					finish();
					break;
				case R.id.ali_chose:
					setResult(Activity.RESULT_OK, new Intent().putExtra(PAY_CHOSE_KEY, CASH_PAY_BY_ALI));
					finish();
					break;
				case R.id.wechat_chose:
					setResult(Activity.RESULT_OK, new Intent().putExtra(PAY_CHOSE_KEY, CASH_PAY_BY_WECHAT));
					finish();
					break;
				}
				overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
			}
		});
		context = this;
		// Registering lets onEventMainThread receive the CashAccountBean event, which is how the
		// balance reaches this screen.
		EventBus.getDefault().register(this);
		new GetCashAccountTask().execute(context);

		// Defaults to 0 when the extra is missing, so any non-negative balance passes the
		// comparison in onEventMainThread.
		moneyToPay = getIntent().getFloatExtra("moneyToPay", 0);

		ali_chose = (RadioButton) findViewById(R.id.ali_chose);
		cash_chose = (RadioButton) findViewById(R.id.cash_chose);
		wechat_chose = (RadioButton) findViewById(R.id.wechat_chose);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Row containers forward taps to their radio button; checking it fires the rg_pay listener,
	 * which returns the result and finishes.
	 */
	public void chose(View view) {
		switch (view.getId()) {
		case R.id.money_left_box:
			cash_chose.setChecked(true);
			break;
		case R.id.ali_pay_box:
			ali_chose.setChecked(true);
			break;
		case R.id.we_chat_pay_box:
			wechat_chose.setChecked(true);
			break;
		}
	}

	public void dismiss(View view) {
		finish();
		overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
	};

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	};

	/**
	 * Example: with a balance of 50 and moneyToPay 80, the text shows the balance as insufficient,
	 * the balance row is hidden and its radio disabled so it cannot be chosen; with a balance of
	 * 100 only the balance is shown.
	 */
	public void onEventMainThread(CashAccountBean cashaccount) {
		cashAccount = cashaccount;
		findViewById(R.id.bottom_text).setVisibility(View.VISIBLE);
		if (cashAccount.totalCash < moneyToPay) {
			((TextView) findViewById(R.id.bottom_text)).setText("现金余额为：" + cashAccount.totalCash + ",不足以支付");
			findViewById(R.id.money_left_box).setVisibility(View.GONE);
			findViewById(R.id.cash_chose).setEnabled(false);
		} else {
			((TextView) findViewById(R.id.bottom_text)).setText("现金余额为：" + cashAccount.totalCash);
		}

	};

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate so the bus drops its reference to this finished
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
