/*
 * Tips the author of the MomentsBean passed in the intent. The user picks a preset amount of 2, 6
 * or 10, or types a free amount, and currentBuyChose tracks which. award() resolves the amount,
 * enforces 0.01 to 200 and opens PayEmptyBoxActivity for a result with request code 1235.
 * onActivityResult then calls the no-password or password request according to the result code.
 * Both requests show pd while posting and map the reply's status to a result screen or a toast.
 * Page statistics start in onResume and end in onPause, and pd is dismissed in onDestroy.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.friends.MomentsData;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏
 */
public class AwardActivity extends Activity{
	final int REQUESE_GO_RECHARGE = 12;
	final int BUY_ONE_CHOSE = 1;
	final int BUY_TWO_CHOSE = 2;
	final int BUY_THREE_CHOSE = 3;
	final int BUY_FREE_CHOSE = 4;
	final int REQUEST_SET_PAY_PASS = 456;
	/**
	 * Defaults to the first preset, so award() with no tap and an empty box tips 2.
	 */
	int currentBuyChose = BUY_ONE_CHOSE;
	final int REQUEST_CASH_PAY_CHOOSE = 245;
	final int REQUEST_BIND_PHONE = 566;
	/**
	 * Set by award() and read later in onActivityResult, so the amount paid is the one resolved at
	 * the last award() call.
	 */
	float  moneyAward = 0;//打赏的金额
	MomentsBean momentsBean;
	TextView  buy_1,buy_2,buy_3;
	EditText freeChooseMoneyBox;
	int current_cash_pay_chose; 
	ProgressDialog pd;//支付请求发起后的等待提示
	AlertDialog dialog;
	Activity context;
	//创建出一个活动的开始的方法，参数中传入context跟MomentsBean，用于启动这个活动
	public static void actionStart(Context context,MomentsBean momentsBean){
		Intent intent = new Intent(context, AwardActivity.class);
		intent.putExtra("momentsBean", momentsBean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_award);
		context = this;
		super.onCreate(savedInstanceState);
		// Read before initView, because the header filled by initHeaderForDetailContent uses it.
		momentsBean=(MomentsBean) getIntent().getSerializableExtra("momentsBean");
		initView();
		// Created after initView; touches outside do not cancel it, so it stays up until a reply
		// arrives.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}
	
	//regist the backBtn
	public void back(View v){
		if(dialog!=null)
		{
			if(dialog.isShowing())dialog.dismiss();
		}
		finish();
	}
	public void buyGugeCoin(View v){
		BuyGugeCoin.actionStart(context);
	}

	private void initView(){
		initHeaderForDetailContent();
		buy_1 = (TextView) findViewById(R.id.buy_1);
		buy_2 = (TextView) findViewById(R.id.buy_2);
		buy_3 = (TextView) findViewById(R.id.buy_3);
		buy_1.setOnClickListener(new BuyBtnOnclikListener());
		buy_2.setOnClickListener(new BuyBtnOnclikListener());
		buy_3.setOnClickListener(new BuyBtnOnclikListener());
		freeChooseMoneyBox=(EditText) findViewById(R.id.freeChooseMoneyBox);
		freeChooseMoneyBox.addTextChangedListener(freeChoseWatcher);
		
	}
	
	/**
	 * Typing any text switches the choice to the free amount and clears all preset highlights;
	 * emptying the box falls back to the first preset, highlighted.
	 */
	TextWatcher freeChoseWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace counts as content here: " " selects the free amount and later fails to
			// parse in award().
			String content = s.toString();
			
			if(!TextUtils.isEmpty(content))
			{
				currentBuyChose = BUY_FREE_CHOSE;
				reSetBuyBtn();
			}
			else{
				setBuyChose(BUY_ONE_CHOSE);
			}
		}
	};
	
	class BuyBtnOnclikListener implements View.OnClickListener{

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void onClick(View v) {
			// Clearing the box fires afterTextChanged with empty text, which selects preset 1; the
			// switch below then selects the tapped preset, so the final state is the tapped one.
			freeChooseMoneyBox.setText("");
			switch(v.getId())
			{
			case R.id.buy_1:
				setBuyChose(BUY_ONE_CHOSE);
				break;
			case R.id.buy_2:
				setBuyChose(BUY_TWO_CHOSE);
				break;
			case R.id.buy_3:
				setBuyChose(BUY_THREE_CHOSE);
				break;
			}
		}
		
	}

	
	/**
	 * 文章详情的head部分
	 * */
	private void initHeaderForDetailContent(){
		MomentsData.instance().initViewIds(context, findViewById(R.id.head_view), momentsBean);		
		
	}
	
	
	/**
	 * 设置自己的选择
	 * */
	@SuppressLint("NewApi")
	private void setBuyChose(int buyChose){
		// All three buttons are reset before highlighting; any value other than the three presets,
		// such as BUY_FREE_CHOSE, matches no case and leaves all unhighlighted.
		reSetBuyBtn();
		currentBuyChose = buyChose;
		switch(buyChose)
		{
		case BUY_ONE_CHOSE:
			buy_1.setTextColor(getResources().getColor(R.color.white));
			buy_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_selected_bg));
			break;
		case BUY_TWO_CHOSE:
			buy_2.setTextColor(getResources().getColor(R.color.white));
			buy_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_selected_bg));
			break;
			
		case BUY_THREE_CHOSE:
			buy_3.setTextColor(getResources().getColor(R.color.white));
			buy_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_selected_bg));
			break;
		}
		
	}

	@SuppressLint("NewApi")
	private void reSetBuyBtn(){
		int nomalTextColor= getResources().getColor(R.color.hot_text);
		
		buy_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_select_bg));
		buy_1.setTextColor(nomalTextColor);
		
		buy_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_select_bg));
		buy_2.setTextColor(nomalTextColor);
		
		buy_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.award_money_select_bg));
		buy_3.setTextColor(nomalTextColor);
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		// 1235 is the request code passed by award(); any other result code from the payment box
		// does nothing, so no tip is sent.
		case 1235:
			if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS)
				toRealAwardWhitNoPass(moneyAward);
			else if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS)
				toRealAward(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY), moneyAward);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void award(View v){
		switch (currentBuyChose) {
		case BUY_ONE_CHOSE:
			moneyAward = 2;
			break;
		case BUY_TWO_CHOSE:
			moneyAward = 6;
			break;
		case BUY_THREE_CHOSE:
			moneyAward = 10;
			break;
		case BUY_FREE_CHOSE:
			// A free amount is rounded to two decimals by formatting and reparsing, e.g. "3.456"
			// becomes "3.46"; empty or unparseable text throws and gives 0, which the check below
			// rejects.
			try {
				String origin = freeChooseMoneyBox.getText().toString();
				String str = String.format("%.2f", Float.parseFloat(origin));
				moneyAward = Float.parseFloat(str);
			} catch (Exception e) {
				e.printStackTrace();
				moneyAward = 0;
			}
			break;
		}
		
		// Amounts that round below a cent are rejected, e.g. "0.004" formats to "0.00" and parses
		// to 0.
		if(moneyAward < 0.01f){
			Toast.makeText(context, "输入合法金额不得小于0.01", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 200 itself is allowed; only amounts above it are refused.
		if(moneyAward>200){
			SimpleCoustomView.showCoustomToast(context,"土豪，最多只能打赏两百哦！！");
			return;
		}
		// The request code here must match the case in onActivityResult.
		PayEmptyBoxActivity.actionStartForResult(context, moneyAward, "现金打赏", "用于示例平台打赏功能", 1235);
	}
	
	protected void onResume() {
        MobclickAgent.onPageStart("绑定第三方账号"); //统计页面
        // Umeng session tracking runs only outside debug mode, while the page start is always
        // recorded.
        if (!Config.isDebugMode) {
        	MobclickAgent.onResume(this);
		}
		super.onResume();
	}
	
	
	protected void toRealAwardWhitNoPass(float moneyAward){
		String url = "https://api.example:30555/yfgp/cash/rewardnp.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("rewardUserId", momentsBean.getUserId()+"");//是文章作者的id
		// Float concatenation gives Java's float text, e.g. a preset 2 is sent as "2.0" and 3.46f
		// as "3.46".
		params.put("feeTotal", moneyAward+"");//打赏的金额
		// Keeps only the part after the first space of the stored token; a token without a space
		// leaves split with one element and index 1 throws.
		String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
		params.put("token", token);
		pd.setMessage("正在为您打赏...");
		pd.show();
		// Both failure overloads dismiss pd and show the same toast, whether the error body came
		// as JSON or as a string.
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.dismiss();
				Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.dismiss();
				Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				pd.dismiss();
				try {
					// Status 0 opens the success result screen and 3 the failure one; 4 and 8 show
					// toasts. Other statuses only dismiss pd, and a missing status throws
					// JSONException, which is logged.
					switch(response.getInt("status")){
					case 0:
						AwardResultActivity.actionStart(context, true);
						break;
					case 3:
						AwardResultActivity.actionStart(context, false);
						break;
					case 4:
						Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case 8:
						Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Mirrors toRealAwardWhitNoPass but adds the payment password and, on status 0 or 3, also
	 * closes dialog if it is showing.
	 */
	protected void toRealAward(String payPassStr,float moneyAward){
		String url = "https://api.example:30555/yfgp/cash/reward.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("rewardUserId", momentsBean.getUserId()+"");//是文章作者的id
		params.put("feeTotal", moneyAward+"");//打赏的金额
		params.put("password", payPassStr);
		String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
		params.put("token", token);
		pd.setMessage("正在为您打赏...");
		pd.show();
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.dismiss();
				Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.dismiss();
				Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				pd.dismiss();
				try {
					switch(response.getInt("status")){
					case 0:
						AwardResultActivity.actionStart(context, true);
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						break;
					case 3:
						AwardResultActivity.actionStart(context, false);
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						break;
					case 4:
						Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case 8:
						Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		// pd is dismissed so it is not left attached to a destroyed window.
		if(pd!=null)
			if(pd.isShowing())pd.dismiss();
	};
	
	
	
	protected void onPause() {
        // Ends the page statistics started in onResume under the same label; the session pause is
        // likewise skipped in debug mode.
        MobclickAgent.onPageEnd("绑定第三方账号");
        if (!Config.isDebugMode) {
            MobclickAgent.onPause(this);
        }
		super.onPause();
	}
	

}
