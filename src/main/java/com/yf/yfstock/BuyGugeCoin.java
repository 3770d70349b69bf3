/*
 * Buys coins: the user enters an amount and picks a payment method. buyCoin checks the amount and
 * builds a PayUtils whose callbacks report the outcome, closing the page only on success. It then
 * starts Alipay or WeChat Pay, depending on the checked radio button. back closes the page.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.yfstock.utils.PayUtils;
import com.yf.yfstock.view.MyRadioGroup;

/**
 * 购买股哥币：输入金额，选择支付宝或微信付款
 */
public class BuyGugeCoin extends Activity {

	Activity context;
	MyRadioGroup myRadioGroup;
	EditText buyMoney;

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, BuyGugeCoin.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_guge_coin);
		context = this;
		myRadioGroup = (MyRadioGroup) findViewById(R.id.rg_pay);
		buyMoney = (EditText) findViewById(R.id.buy_coin_money);
	}

	public void buyCoin(View v) {
		// Empty or unparseable input leaves money at 0, so it ends in the invalid-amount toast
		// below.
		float money = 0;
		try {
			money = Float.parseFloat(buyMoney.getText().toString());
		} catch (Exception e) {
		}
		if (money <= 0) {
			Toast.makeText(context, "请输入合法金额", Toast.LENGTH_SHORT).show();
			return;
		} else if (money > 10000) {
			Toast.makeText(context, "一次不得超过10000", Toast.LENGTH_SHORT).show();
			return;
		}
		PayUtils payUtils = new PayUtils(context, new PayUtils.ChargeCallBack() {

			@Override
			public void onSucc(double moneyChange) {
				Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFail() {
				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onQuit() {
				Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();
			}
		});
		// If neither option is checked, no payment starts and the PayUtils is dropped.
		switch (myRadioGroup.getCheckedRadioButtonId()) {
		case R.id.ali_chose:
			// Alipay receives the amount in yuan, as entered.
			payUtils.goAliPay(money, "购买股哥币", "股哥币购买");
			break;
		case R.id.weChat_chose:
			// WeChat Pay receives whole cents: 12.34 becomes 1234.
			payUtils.goWeChatPay(Math.round(money * 100), false);
			break;
		}
	}

	public void back(View v) {
		finish();
	}
}
