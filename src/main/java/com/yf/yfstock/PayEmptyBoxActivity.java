/*
 * An activity that runs one payment flow and returns its outcome to the activity that started it.
 * onCreate immediately opens the pay-way chooser, and onActivityResult routes each child result. A
 * choice leads to goPay. Balance payment may chain binding a phone, setting a pay password and
 * entering it; the password is returned with RESULT_PAY_WITH_PASS. WeChat outcomes arrive as
 * EventBus events handled in onEventMainThread. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.PayUtils;
import com.yf.yfstock.utils.SimpleCoustomView;

import de.greenrobot.event.EventBus;

public class PayEmptyBoxActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell the child activities apart.
	 */
	final int REQUEST_CASH_PAY_CHOOSE = 248;
	final int REQUEST_GET_PAY_PASS = 16;
	final int REQUEST_SET_PAY_PASS = 456;
	final int REQUEST_BIND_PHONE = 566;

	public static String PASS_KEY = "pass_key";
	Activity context;
	/**
	 * Starts at 12, balance payment per the goPay comments, and is overwritten by the chooser's
	 * result.
	 */
	int current_cash_pay_chose = 12;//当前交易方式

	/**
	 * Result codes seen by the caller. Only the with-password result carries an extra, the
	 * password under PASS_KEY.
	 */
	public static int RESULT_PAY_WITH_PASS = 123;
	public static int RESULT_PAY_WITHOUT_PASS = 456;

	ProgressDialog pd;

	float moneyToGive;//计划投多少钱
	String title;
	String content;
	/**
	 * @param moneyToGive 计划交易金额
	 * @param REQUESTCODE 请求码
	 */
	public static void actionStartForResult(Activity context, float moneyToGive,String title,String content, int REQUESTCODE) {
		// The three extras are read back in onCreate; a missing amount becomes 0.
		context.startActivityForResult(new Intent(context, PayEmptyBoxActivity.class)
		.putExtra("moneyToGive", moneyToGive).putExtra("title", title)
		.putExtra("content", content)
		, REQUESTCODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		moneyToGive = getIntent().getFloatExtra("moneyToGive", 0);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		// The chooser is the first step; its answer returns through onActivityResult with
		// REQUEST_CASH_PAY_CHOOSE.
		ChoosePayWayActivity.actionStartForResult(context, REQUEST_CASH_PAY_CHOOSE,moneyToGive);
		EventBus.getDefault().register(this);
	}

	/**
	 * Each branch clears its Config flag before finishing. Only a successful payment sets a
	 * result.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.SuccInPutMoney) {//微信支付成功
			Config.setSuccInPutMoney(false);
			setResult(RESULT_PAY_WITHOUT_PASS);
			finish();
		}

		if (event == SimpleEventBean.GiveUpWXPay) {//放弃微信支付页面
			Config.setGiveUpWeChatPay(false);
			finish();
		}

		if (event == SimpleEventBean.WeChatPayWrong) {//微信付款时发生错误
			Config.setWeChatPayWrong(false);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled before the RESULT_OK check because a returned password uses result code 254; any
		// other code counts as abandoning the payment.
		if (requestCode == REQUEST_GET_PAY_PASS) {//获取支付密码回调
			if (resultCode == 254) {
				String password = data.getStringExtra(MoneyLeftPayPassActivity.PASS_KEY);
				setResult(RESULT_PAY_WITH_PASS, new Intent().putExtra(PASS_KEY, password));
				finish();
			} else {// 放弃交易
				Toast.makeText(context, "您放弃了本次交易", 0).show();
				finish();
			}
		} else if (requestCode == REQUEST_BIND_PHONE) {//绑定手机
			// Code 2222 from the phone-binding step leads on to setting a pay password; anything
			// else ends the flow.
			if (resultCode == 2222) {
				SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS);
			} else {// 放弃绑定手机
				Toast.makeText(context, "您放弃了绑定手机", 0).show();
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CASH_PAY_CHOOSE:// 选择支付方式回调
				// Falls back to 12 when the chooser returns no choice.
				current_cash_pay_chose = data.getIntExtra("pay_chose_key", 12);
				goPay(current_cash_pay_chose);
				break;
			case REQUEST_SET_PAY_PASS://设置支付密码
				// Once a password is set, the user is asked to enter it, with the label "红包".
				MoneyLeftPayPassActivity.actionStartForResult(
						PayEmptyBoxActivity.this,
						REQUEST_GET_PAY_PASS,
						moneyToGive, "红包");
				break;
			default:
				break;
			}
		} else {// 放弃支付方式选择
			finish();
		}
	}

	/**
	 * 去支付
	 */
	private void goPay(int payWay) {
		// Offline, a toast is shown and the finally block finishes the activity whether or not the
		// toast throws.
		if (!NetUtils.hasNetwork(context)) {// 网络检查
			try {
				SimpleCoustomView.showCoustomToast(context, "请检查您的网络设置");
			} catch (Exception e) {
				return;
			}finally{
				finish();
			}
		} else {
			// Every callback finishes the activity; only onSucc also sets RESULT_PAY_WITHOUT_PASS.
			PayUtils payUtils = new PayUtils(PayEmptyBoxActivity.this, new PayUtils.ChargeCallBack() {
				
				@Override
				public void onSucc(double moneyChange) {
					setResult(RESULT_PAY_WITHOUT_PASS);
					finish();
				}
				
				@Override
				public void onQuit() {
					finish();
				}
				
				@Override
				public void onFail() {
					finish();
				}
			});
			// Branches on the field, which onActivityResult set from the chooser just before
			// calling goPay.
			switch (current_cash_pay_chose) {
			case 12:// 余额支付
				// Balance path: enter the existing password if one is set, otherwise set one if a
				// phone is known, otherwise bind a phone first.
				if (AccountUtil.getHasPayPass()) {// 已经设置了支付密码
					MoneyLeftPayPassActivity
							.actionStartForResult(
									PayEmptyBoxActivity.this,
									REQUEST_GET_PAY_PASS,
									moneyToGive, title);
				} else if (!TextUtils.isEmpty(AccountUtil.getPhone())) {
					SetPayPassDialogActivity
							.actionStartForResult(
									PayEmptyBoxActivity.this,
									REQUEST_SET_PAY_PASS);
				} else {
					BindPhoneDialogActivity
							.actionStartForResult(PayEmptyBoxActivity.this,
									REQUEST_BIND_PHONE);
				}
				break;
			case 13:// 微信支付
				showPD();
				// The amount is rounded to hundredths as an integer, e.g. 12.5 becomes 1250.
				payUtils.goWeChatPay(Math.round(moneyToGive * 100), true);
				break;
			case 14:// 支付宝支付
				// Passes the float amount unchanged, together with the title and content from the
				// intent.
				payUtils.goAliPay(moneyToGive,title,content);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog shown for WeChat payment before the window goes away.
		dimissPD();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void dimissPD(){
		try {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void showPD(){
		try {
			// The dialog is created once and then reused on every later call.
			if (pd == null) {
				pd = new ProgressDialog(context);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正前往付款...");
			}
			pd.show();
		} catch (Exception e) {
		}
	}
}
