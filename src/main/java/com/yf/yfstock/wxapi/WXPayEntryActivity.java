/*
 * Receives WeChat payment results: onCreate and onNewIntent hand the launching intent to the
 * WeChat API, which calls back onResp with the outcome. onResp sets a Config flag, posts a
 * matching EventBus event for other screens, and then closes this activity.
 */
package com.yf.yfstock.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yf.yfstock.R;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    Activity context;
    TextView payResult;
    
    final int RESULT_SUCC = 0;  //成功的情况下返回0，失败返回-1，取消返回-2。
    final int RESULT_MISTAKE = -1;
    final int RESULT_CANCEL = -2;
    
    
    int currentErrCode;
    AlertDialog dialog; 
	
	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, WXPayEntryActivity.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent needs api to exist first; it calls this activity's onReq or onResp for the
        // incoming request or result.
        api.handleIntent(getIntent(), this);
        context = this;
        initView();
	}
	
	Handler handler = new Handler(){
	};
	
	private void initView(){
		payResult = (TextView) findViewById(R.id.payResult);
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets its new result here, so the intent is stored and passed to the
        // API again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		currentErrCode = resp.errCode;
		// Only code 0 counts as paid; both -1 (error) and -2 (cancel) take the else branch as a
		// given-up payment.
		if(resp.errCode == 0){
			Config.setSuccInPutMoney(true);
			EventBus.getDefault().post(SimpleEventBean.SuccInPutMoney);
		}else{
			Config.setGiveUpWeChatPay(true);
			EventBus.getDefault().post(SimpleEventBean.GiveUpWXPay);
		}
		// The activity finishes right after posting, in both branches.
		finish();
	}
	
	public void back(View v){
		// Closes without setting any flag or posting an event.
		finish();
	}
}
