/*
 * Shows one charge bill and lets the debtor pay it, either in cash or with coupons. Cash can come
 * from the account balance with a pay password, or from a top-up through WeChat or Alipay followed
 * by a payment sent without a password. onCreate binds the views, registers on EventBus and reads
 * the intent extras. Each onResume fetches the bill again and, for a debtor, the creditor's
 * profile, and loadDataToView draws the screen only once every result it needs has arrived.
 * Payment steps chain through onActivityResult: phone binding if needed, then setting a pay
 * password, then entering it, then the matching pay request.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.asynctask.GetCouponTask;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.ChargeBillBean;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PayUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.SimpleCoustomView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeBillDetail extends Activity {
	Activity context;
	/**
	 * 1 means a cash bill shown in yuan; other values mean a coupon bill counted in sheets, with 2
	 * tested as the coupon case. Defaults to 1 when the extra is absent.
	 */
	int payType;
	/**
	 * True when the viewer issued the bill. Pay controls are then hidden, and the creditor shown
	 * is the viewer's own account instead of a fetched SuperUserBean.
	 */
	boolean isCreditor;
	/**
	 * Server id sent to getpayward.do; it is 0 if the intent carries no id.
	 */
	int chargeBillId;
	String fromHxId;
	TextView bill_ammount, bill_status;
	ImageView creditor_head;// 债权人头像
	TextView creditor_name;// 债权人用户名
	TextView reason_text;// 事由
	TextView build_time_text;// 创建时间
	Button payBtn;// 立即支付
	TextView bill_unit;
	TextView pay_way_text;// 方式
	TextView cupon_num_text;// 股哥金券数
	ProgressBar psb;// 处理中动画
	public static final int REQUEST_CASH_PAY_CHOOSE = 15;
	public static final int REQUEST_GET_PAY_PASS = 16;
	/**
	 * Selected cash method: 12 is balance, 13 WeChat and 14 Alipay, matching the codes the chooser
	 * returns under "pay_chose_key". Starts at balance.
	 */
	int current_cash_pay_chose = 12;
	/**
	 * Stays null until the EventBus delivery that follows GetCouponTask; payImmediately refuses
	 * coupon bills while it is null.
	 */
	ArrayList<CouponBean> couponList;
	ChargeBillBean chargeBillBean;// 在请求之后被赋值
	SuperUserBean creditorSuperUserBean;// 债权人信息，在请求之后被赋值

	RelativeLayout pay_way_chose_box;

	/**
	 * Puts the four extras that getIntentData reads back under the same keys, so the caller later
	 * gets RESULT_PAY_FINISH through requestCodeReadCharge.
	 */
	public static void actionStartForResult(Activity context, boolean isCreditor, int payType, int chargeBillId, String fromHxId, int requestCodeReadCharge) {
		context.startActivityForResult(new Intent(context, ChargeBillDetail.class).putExtra("isCreditor", isCreditor).putExtra("payType", payType).putExtra("chargeBillId", chargeBillId).putExtra("fromHxId", fromHxId),requestCodeReadCharge);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargebill_detail);
		super.onCreate(savedInstanceState);
		context = this;
		initView();
		// Registered before any GetCouponTask can run, so onEventMainThread receives the coupon
		// list; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// Runs after initView because justView hides views that initView looks up.
		getIntentData();
	}

	// 成功消息
	public static final int RESULT_PAY_FINISH = 452;
	public static final int REQUEST_GET_PAY_PASS_FOR_COUPON_PAY = 564;// 金券支付时输入密码
	final int REQUEST_SET_PAY_PASS = 456;
	final int REQUEST_SET_PAY_PASS_FOR_COUPON =565;
	final int REQUEST_BIND_PHONE = 566;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 254 from the password screen means a password was entered; any other code is
		// treated as the user giving up.
		if (requestCode == REQUEST_GET_PAY_PASS) {//非“金券”支付
			if (resultCode == 254) {// 用户输入完支付密码
				String strPassWord = data.getStringExtra(MoneyLeftPayPassActivity.PASS_KEY);
				goPayByMoneyLeft(strPassWord);
			} else {// 用户放弃完支付密码
				Toast.makeText(context, "您放弃了本次交易", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode==REQUEST_GET_PAY_PASS_FOR_COUPON_PAY) {//金券支付
			if (resultCode == 254) {// 用户输入完支付密码
				String strPassWord = data.getStringExtra(MoneyLeftPayPassActivity.PASS_KEY);
				goPayByCoupon(strPassWord);
			} else {// 用户放弃完支付密码
				Toast.makeText(context, "您放弃了本次交易", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode==REQUEST_BIND_PHONE) {//绑定手机
			// 2222 signals a successful phone binding, so the flow moves on to setting a pay
			// password; the OK result of that then opens password entry.
			if (resultCode==2222) {
				SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS);
			}else {
				Toast.makeText(context, "您放弃了绑定手机", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CASH_PAY_CHOOSE:
				// Falls back to 12, balance, when the extra is missing; the label below follows
				// the stored code.
				current_cash_pay_chose = data.getIntExtra("pay_chose_key", 12);
				switch (current_cash_pay_chose) {
				case 12:
					pay_way_text.setText("余额支付");
					break;
				case 13:
					pay_way_text.setText("微信支付");
					break;
				case 14:
					pay_way_text.setText("支付宝支付");
					break;

				default:
					break;
				}
				break;
			case REQUEST_SET_PAY_PASS:
				// Once a pay password exists, go straight to entering it for the bill total.
				MoneyLeftPayPassActivity.actionStartForResult(context, REQUEST_GET_PAY_PASS, chargeBillBean.feeTotal, "收款");
				break;
			case REQUEST_SET_PAY_PASS_FOR_COUPON:
				// The coupon variant also passes how many coupons the user holds.
				MoneyLeftPayPassActivity.actionStartForResult(context, REQUEST_GET_PAY_PASS_FOR_COUPON_PAY, chargeBillBean.feeTotal, "收券",couponList.size());
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 账单支付
	 */
	private void goPayByNoPass() {
		// The creditor profile supplies rewardUserId, so the request cannot be built without it.
		if (creditorSuperUserBean == null) {
			Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Called after a top-up, from the PayUtils success callback or from the Config flag in
		// onResume, so no password is sent. The other parameters match goPayByMoneyLeft.
		String url = "https://stockapp.example:30555/yfgp/cash/paywardnp.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("id", chargeBillBean.id+"");
		params.put("rewardUserId", creditorSuperUserBean.getUser().getUserId()+"");
		params.put("feeTotal", chargeBillBean.feeTotal+"");
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Status 0 means paid, 3 insufficient balance and 4 a server-side error; any
					// other value produces no message.
					switch (response.getInt("status")) {
					case 0:
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_PAY_FINISH, new Intent().putExtra("payType", payType).putExtra("chargeBillId", chargeBillId).putExtra("chargeBillBean", chargeBillBean));
						// Calling onResume fetches the bill again so the screen shows it as
						// completed.
						onResume();
						break;
					case 3://"余额不足"
						Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 使用账户余额支付
	 * 
	 * @param password
	 */
	private void goPayByMoneyLeft(String password) {
		if (creditorSuperUserBean == null) {
			Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://stockapp.example:30555/yfgp/cash/payward.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("id", chargeBillBean.id+"");
		params.put("rewardUserId", creditorSuperUserBean.getUser().getUserId()+"");
		params.put("feeTotal", chargeBillBean.feeTotal+"");
		params.put("password", password);
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("status")) {
					case 0:
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_PAY_FINISH, new Intent().putExtra("payType", payType).putExtra("chargeBillId", chargeBillId).putExtra("chargeBillBean", chargeBillBean));
						onResume();
						break;
					case 3://"余额不足"
						Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
						break;
					// Status 8 is a wrong password; the user has to tap pay again to re-enter it.
					case 8://password error
						Toast.makeText(context, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Both fetches run on every resume, so returning from a payment screen redraws the view.
		// Each callback calls loadDataToView when its own result lands.
		getBillDetail();// 获取正确账单
		getSuperBean();
		// 在充值之后调用
		if (Config.isSuccInPutMoney()) {// 充值钱包成功之后修改本地标志
			Config.setSuccInPutMoney(false);
			goPayByNoPass();
		}else {//充值失败，点击取消支付
			// A cancelled WeChat top-up is reported once, and its flag is then cleared.
			if (Config.isGiveUpWeChatPay()) {
				Config.setGiveUpWeChatPay(false);
				SimpleCoustomView.showCoustomToast(context, "微信充值中断");
			}
		}
		
		
		// Analytics page tracking, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("收款单详情页面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 加载数据到视图
	 */
	private void loadDataToView() {
		// A creditor needs only the bill; a debtor also needs the creditor profile. The two
		// requests can finish in either order, so both callbacks call this method and it draws on
		// whichever result comes second.
		if (chargeBillBean != null && (isCreditor || (!isCreditor && creditorSuperUserBean != null))) {// 所需数据都已获取时才加载

			if (isCreditor) {
				ImageLoaderHelper.displaySquareImagesWithCorner(AccountUtil.getHeadUrl(), creditor_head);
				creditor_name.setText(AccountUtil.getName());
				// Status 0 means the bill is settled; any other value is shown as pending.
				if (chargeBillBean.status == 0) {
					bill_status.setText("账单完成");

				} else {
					bill_status.setText("等待对方付款");
				}

			} else {
				ImageLoaderHelper.displaySquareImagesWithCorner(creditorSuperUserBean.getUser().getHeadImage(), creditor_head);
				creditor_name.setText(creditorSuperUserBean.getUser().getUserName());
				if (chargeBillBean.status == 0) {
					bill_status.setText("账单完成");
					// A debtor viewing a settled bill loses the pay button.
					payBtn.setVisibility(View.GONE);
				} else {
					bill_status.setText("等待支付");

				}
			}

			if (payType == 1) {
				bill_ammount.setText("+" + chargeBillBean.feeTotal);
				bill_unit.setText("元");
			} else {
				// Coupon amounts are cut to int, so a feeTotal of 3.0 shows as "3".
				bill_ammount.setText((int) chargeBillBean.feeTotal + "");
				bill_unit.setText("张");
				if (!isCreditor) {
					// Each time a debtor's coupon bill is drawn, a new GetCouponTask runs; its
					// list arrives through EventBus in onEventMainThread.
					cupon_num_text.setVisibility(View.VISIBLE);// 显示剩余多少张股哥金券
					// 获取优惠券
					new GetCouponTask().execute(context);

				}
			}

			// Empty text leaves the layout's own default in place.
			if (!TextUtils.isEmpty(chargeBillBean.body)) {
				reason_text.setText(chargeBillBean.body);
			}

			if (!TextUtils.isEmpty(chargeBillBean.timeStart)) {
				build_time_text.setText(chargeBillBean.timeStart);
			}

		}

	}

	/**
	 * 获取账单详情
	 */
	private void getBillDetail() {
		String url = "https://stockapp.example:30555/yfgp/cash/getpayward.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("id", chargeBillId+"");
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Only status 0 replaces the bean, so other statuses keep the last loaded
					// bill.
					if (response.getInt("status")==0) {
						chargeBillBean = JSON.parseObject(response.getString("data"), ChargeBillBean.class);
						loadDataToView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}

	// 获取债权人信息
	private void getSuperBean() {
		// Only a debtor looks up the creditor, by fromHxId; a creditor's own details come from
		// AccountUtil.
		if (!isCreditor) {
			new GetSuperBeanTask(context, 1, fromHxId, new GetSuperBeanTask.GetSuperBeanCk() {
				@Override
				public void onGot(SuperUserBean superUserBean) {
					creditorSuperUserBean = superUserBean;
					loadDataToView();
				}
			}).excute();

		}
	}

	// 获取优惠券
	public void onEventMainThread(ArrayList<CouponBean> couponList) {
		this.couponList=couponList;
		cupon_num_text.setText("剩余" + couponList.size() + "张股哥金券");
	}

	private void getIntentData() {
		// Missing extras default to a cash bill, id 0 and debtor view.
		payType = getIntent().getIntExtra("payType", 1);
		chargeBillId = getIntent().getIntExtra("chargeBillId", 0);
		isCreditor = getIntent().getBooleanExtra("isCreditor", false);
		fromHxId = getIntent().getStringExtra("fromHxId");// 获取债权人hxId
		justView();
	}

	private void justView() {
		// A creditor sees the bill read-only; a debtor paying a coupon bill needs no cash-method
		// chooser.
		if (isCreditor) {// 债权人不显示支付按钮，也不显示支付方式选择
			payBtn.setVisibility(View.GONE);
			pay_way_chose_box.setVisibility(View.GONE);
		} else {// 债务人
			if (payType == 2) {// 支付金券的话不显示支付方式选择
				pay_way_chose_box.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		pay_way_chose_box = (RelativeLayout) findViewById(R.id.pay_way_chose_box);
		bill_ammount = (TextView) findViewById(R.id.bill_ammount);
		bill_unit = (TextView) findViewById(R.id.bill_unit);
		creditor_head = (ImageView) findViewById(R.id.creditor_head);
		creditor_name = (TextView) findViewById(R.id.creditor_name);
		reason_text = (TextView) findViewById(R.id.reason_text);
		build_time_text = (TextView) findViewById(R.id.build_time_text);
		payBtn = (Button) findViewById(R.id.payBtn);
		bill_status = (TextView) findViewById(R.id.bill_status);
		pay_way_text = (TextView) findViewById(R.id.pay_way_text);
		cupon_num_text = (TextView) findViewById(R.id.cupon_num_text);
		psb = (ProgressBar) findViewById(R.id.psb);
	}

	public void back(View v) {
		finish();
	}

	public void goPayByCoupon(String password){
		// Refuses when the bill needs more coupons than are held; for example, feeTotal 3 with 2
		// coupons stops here.
		if (chargeBillBean.feeTotal>couponList.size()) {
			Toast.makeText(context, "您的股哥金券不足以支付，快去获取吧", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Joins the ids of the first feeTotal coupons with commas; feeTotal 3 with ids 7, 9, 12
		// and 15 gives "7,9,12".
		String couponListStr="";
		couponListStr=couponListStr+couponList.get(0).id;
		for (int i = 1; i < (int) chargeBillBean.feeTotal; i++) {
			couponListStr=couponListStr+","+couponList.get(i).id;
		}
		String url = "https://stockapp.example:30555/yfgp/future/useCouponToUser.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("couponIdStr", couponListStr);
		params.put("consumeType", "2");
		params.put("rewardUserId", creditorSuperUserBean.getUser().getUserId()+"");
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		params.put("id", chargeBillId+"");
		params.put("password", password);
		// The spinner stays visible until the success handler or either failure handler hides it.
		psb.setVisibility(View.VISIBLE);
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				psb.setVisibility(View.GONE);
				// optInt with -1 means a missing status counts as failure.
				if (response != null && response.optInt("status", -1) == 0) {
					// Refreshes the bill, then returns RESULT_PAY_FINISH to the caller.
					onResume();
					setResult(RESULT_PAY_FINISH, new Intent().putExtra("payType", payType).putExtra("chargeBillId", chargeBillId).putExtra("chargeBillBean", chargeBillBean));
				} else {
					Toast.makeText(context, "支付失败，稍后重试", Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(statusCode, headers, response);
			}

			// Both failure overloads are handled, since which one fires depends on whether the
			// error body parsed as JSON.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				psb.setVisibility(View.GONE);
				Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				psb.setVisibility(View.GONE);
				Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});

	}
	
	/**
	 * 立即支付
	 * 
	 * @param v
	 */
	public void payImmediately(View v) {
		// The bill must be loaded, and coupon bills also need the coupon list.
		if (chargeBillBean == null || (payType == 2 && couponList == null)) {
			Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (payType == 2) {// 用金券支付
			// Without a pay password, the user sets one first; its OK result then opens password
			// entry in onActivityResult.
			if (!AccountUtil.getHasPayPass()) {
				SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS_FOR_COUPON);
			} else {
				MoneyLeftPayPassActivity.actionStartForResult(context, REQUEST_GET_PAY_PASS_FOR_COUPON_PAY, chargeBillBean.feeTotal, "收券",couponList.size());
			}

		} else {// 用钱
			// After a successful WeChat or Alipay top-up, the bill is paid with no password;
			// quitting or failing does nothing here.
			PayUtils payUtils = new PayUtils(context, new PayUtils.ChargeCallBack() {
				@Override
				public void onSucc(double moneyChange) {//充值成功后
					goPayByNoPass();
				}

				@Override
				public void onQuit() {

				}

				@Override
				public void onFail() {

				}
			});

			switch (current_cash_pay_chose) {
			case 12:// 余额支付
				if (!AccountUtil.getHasPayPass()) {
					// Setting a pay password needs a bound phone; otherwise binding comes first,
					// and REQUEST_BIND_PHONE continues the chain.
					if (!TextUtils.isEmpty(AccountUtil.getPhone())) {
						SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS);
					} else {
						BindPhoneDialogActivity.actionStartForResult(context, REQUEST_BIND_PHONE);
					}

				} else {
					MoneyLeftPayPassActivity.actionStartForResult(context, REQUEST_GET_PAY_PASS, chargeBillBean.feeTotal, "收款");
				}

				break;
			case 13:// 微信支付
				// The amount is sent in fen. For example, 12.34 becomes Math.round(1234.0) = 1234.
				// Rounding absorbs double error, as in 0.29 * 100 = 28.999999999999996, which
				// becomes 29.
				payUtils.goWeChatPay(Math.round(chargeBillBean.feeTotal * 100), true);// 跳转到微信支付
				break;
			case 14:// 支付宝支付
				// Alipay takes the amount in yuan as is.
				payUtils.goAliPay(chargeBillBean.feeTotal, "付款", "股哥收款单");
				break;

			default:
				break;
			}

		}

	}

	/**
	 * The chooser needs the bill total, so nothing opens until the bill has loaded.
	 */
	public void chosePayWay(View v) {// 选取收款方式
		if (chargeBillBean == null) {
			Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		ChoosePayWayActivity.actionStartForResult(context, REQUEST_CASH_PAY_CHOOSE, chargeBillBean.feeTotal);
	}

	/**
	 * Opens the creditor's profile: the viewer's own when they are the creditor, otherwise the
	 * fetched creditor's, if that has loaded.
	 */
	public void toPersonalCenter(View v) {
		if (isCreditor) {// 债权人是自己
			OthersPCActivity.actionStart(context, AccountUtil.getId());
		} else {
			if (creditorSuperUserBean != null) {
				OthersPCActivity.actionStart(context, creditorSuperUserBean.getUser().getUserId() + "");
			} else {
				Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Ends the analytics page begun in onResume.
		MobclickAgent.onPageEnd("收款单详情页面");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
