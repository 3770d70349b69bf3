/*
 * Runs a WeChat Pay or Alipay payment and reports its outcome to the ChargeCallBack on the main
 * thread. WeChat results arrive later as SimpleEventBean events, so goWeChatPay registers this
 * object on EventBus and onEventMainThread unregisters it on success or cancel; the Alipay pay
 * call blocks, so it runs on a worker thread whose parsed status is posted back through mHandler.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.standin.AliPayStandIn;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

import java.util.UUID;

/**
 * 充值/付款：微信支付或支付宝，结果通过 ChargeCallBack 返回
 * (成功 onSucc(金额，元)、用户取消 onQuit、失败 onFail)。
 */
public class PayUtils {

	public interface ChargeCallBack {
		void onSucc(double moneyChange);

		void onFail();

		void onQuit();
	}

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private Context mContext;
	private ChargeCallBack mCallBack;
	private double mWeChatMoney;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PayUtils(Context context, ChargeCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	/**
	 * 微信支付，金额单位为分；结果由 WXPayEntryActivity 以 SimpleEventBean 事件发回
	 */
	public void goWeChatPay(int fee, boolean isCharge) {
		// The fee is in fen and is kept in yuan for the success callback: 1050 becomes 10.5.
		mWeChatMoney = fee / 100.0;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Registering before sending means the result event cannot arrive unheard; the check
		// avoids a second registration when paying again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// A false return means the request was not sent, so no result is awaited; unregister and
		// fail at once.
		if (!api.sendReq(req)) {
			EventBus.getDefault().unregister(this);
			mCallBack.onFail();
		}
	}

	/**
	 * EventBus delivers here on the main thread because of the method name; any other event value
	 * is ignored and leaves the registration in place.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if (event == SimpleEventBean.SuccInPutMoney) {
			EventBus.getDefault().unregister(this);
			mCallBack.onSucc(mWeChatMoney);
		} else if (event == SimpleEventBean.GiveUpWXPay) {
			EventBus.getDefault().unregister(this);
			mCallBack.onQuit();
		}
	}

	/**
	 * 支付宝付款，金额单位为元。支付在子线程中进行，结果回到主线程：
	 * resultStatus 9000 成功，6001 用户取消，其余失败。
	 */
	public void goAliPay(final double money, String subject, String body) {
		final String orderInfo = "subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
				+ money + "\"&out_trade_no=\"" + System.currentTimeMillis() + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null status, from an empty result or one without resultStatus, falls through
				// to onFail.
				final String status = getResultStatus(AliPayStandIn.pay(orderInfo));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							mCallBack.onSucc(money);
						} else if ("6001".equals(status)) {
							mCallBack.onQuit();
						} else {
							mCallBack.onFail();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 从 resultStatus={xxxx};memo={...};result={...} 中取出 xxxx
	 */
	private static String getResultStatus(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				// From "resultStatus={9000};memo={}" the first part yields "9000".
				return part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
		return null;
	}
}
