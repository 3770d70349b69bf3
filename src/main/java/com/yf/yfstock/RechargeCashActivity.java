/*
 * Lets the user top up their cash balance by typing an amount and choosing Alipay or WeChat Pay,
 * and hands the payment to PayUtils. The WeChat result is not returned here. Instead, flags in
 * Config are read and cleared in onResume, which shows a one-time toast for success or for an
 * interrupted payment.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.utils.PayUtils;
import com.yf.yfstock.utils.SimpleCoustomView;
import com.yf.yfstock.view.MyRadioGroup;

public class RechargeCashActivity extends Activity {

	Activity context;
	MyRadioGroup myRadioGroup;
	EditText rechargeMoney;
	AlertDialog dialog;
	private IWXAPI api;

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, RechargeCashActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge_cash);
		super.onCreate(savedInstanceState);
		context = this;
		initWXPay();
		initView();
		jumpPayPd = new ProgressDialog(this);
	}

	private void initWXPay() {
		// Registers the app with the WeChat SDK at creation, so the API is ready before
		// goGoWeChatPay is reached.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void initView() {
		myRadioGroup = (MyRadioGroup) findViewById(R.id.rg_pay);
		rechargeMoney = (EditText) findViewById(R.id.rechargeMoney);
	}

	@Override
	protected void onResume() {
		if (jumpPayPd != null && jumpPayPd.isShowing()) {
			jumpPayPd.dismiss();
		}
		// The flags are cleared before the toast is shown, so each outcome is reported only once,
		// on the first resume after the payment screen.
		if(Config.isSuccInPutMoney()){
			Config.setSuccInPutMoney(false);
			SimpleCoustomView.showCoustomToast(context, "微信充值成功，可返回钱包查看");
		}else if(Config.isGiveUpWeChatPay()){
			Config.setGiveUpWeChatPay(false);
			SimpleCoustomView.showCoustomToast(context, "微信充值中断");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (jumpPayPd != null && jumpPayPd.isShowing()) {
			jumpPayPd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Accepts amounts greater than 0 and no more than 10000. Empty or non-numeric input makes
	 * parseFloat throw, which the outer catch turns into the same invalid-amount toast.
	 */
	public void recharge(View v) {
		float money = 0;
		try {
			money = Float.parseFloat(rechargeMoney.getText().toString());
			if(money <= 0){
				Toast.makeText(context, "请输入合法金额", Toast.LENGTH_SHORT).show();
				return;
			}else if(money > 10000){
				Toast.makeText(context, "一次不得超过10000", Toast.LENGTH_SHORT).show();
				return;
			}
			PayUtils payUtils = new PayUtils(context, new PayUtils.ChargeCallBack() {

				@Override
				public void onSucc(double moneyChange) {
					Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFail() {

				}

				@Override
				public void onQuit() {

				}
			});
			// If neither radio button is checked, no case matches and nothing happens.
			switch (myRadioGroup.getCheckedRadioButtonId()) {
			case R.id.ali_chose:
				payUtils.goAliPay(money, "充值", "股哥现金充值");
				break;
			case R.id.weChat_chose:
				// WeChat Pay takes the amount in fen as an integer, so yuan are scaled by 100 and
				// rounded, for example 25.5 becomes 2550. Alipay is given the yuan float as is.
				payUtils.goWeChatPay(Math.round(money * 100), true);
				break;
			}

		} catch (Exception e) {
			Toast.makeText(context, "请输入合法金额", Toast.LENGTH_SHORT).show();
		}
	}

	public void back(View v) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		finish();
	}

	ProgressDialog jumpPayPd;
}
