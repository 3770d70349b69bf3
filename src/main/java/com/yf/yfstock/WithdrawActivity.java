/*
 * Lets a user move their cash balance to a bound external account. It starts from a
 * CashAccountBean passed in the launch intent, shows the balance and bound account, and checks the
 * typed amount and pay password before handing off to a confirmation screen. Only when that screen
 * returns OK does doWithdrawRequest post to the server. Binding an account needs a pay password
 * first, so add_ali_account may go through phone-binding and pay-password screens, whose results
 * come back through onActivityResult before showAddDialog opens. currentCashAccount is shared
 * state that a successful bind replaces.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.bean.CashAccountBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends Activity {
	/**
	 * Set from the intent in onCreate and replaced by the server's copy after a successful bind;
	 * every check in sureWithdraw reads it.
	 */
	CashAccountBean currentCashAccount;
	EditText ammount_to_withdraw;
	TextView ali_account_text,totalCash_text;
	Activity context;
	/**
	 * Holds only the bind-account dialog, so its buttons and onDestroy can dismiss it.
	 */
	AlertDialog dialog;
	/**
	 * These request codes tell onActivityResult which child screen returned.
	 */
	final static int SURE_WITHDRAW_DETAIL_REQUEST = 0x7b;
	final int REQUEST_SET_PAY_PASS = 456;
	final int REQUEST_BIND_PHONE=566;
	EditText payPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
		super.onCreate(savedInstanceState);
		context = this;
		// Order matters: the bean must be loaded and the views found before implementDataForView
		// reads both.
		getIntentData();
		initView();
		implementDataForView();
	}

	private void implementDataForView() {
		totalCash_text.setText("可转出余额"+currentCashAccount.totalCash+"元");
		// An empty bound account leaves the layout's default text in place.
		if(!TextUtils.isEmpty(currentCashAccount.attachAccount)){
			ali_account_text.setText(currentCashAccount.attachAccount);
		}
	}

	private void getIntentData() {
		currentCashAccount = (CashAccountBean) getIntent()
				.getSerializableExtra("cashAccountBean");
	}

	private void initView() {
		ali_account_text = (TextView) findViewById(R.id.ali_account_text);
		totalCash_text = (TextView) findViewById(R.id.totalCash_text);
		ammount_to_withdraw = (EditText) findViewById(R.id.ammount_to_withdraw);
		payPass=(EditText) findViewById(R.id.payPass);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from leaking its window when the activity is
		// destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public static void actionStart(Context context,
			CashAccountBean cashAccountBean) {
		// A null bean is treated as a failed load, so a toast appears instead of the screen; the
		// cast needs context to be an Activity.
		if (cashAccountBean == null) {
			SimpleCoustomView.showCoustomToast((Activity) context,
					"网络连接断开,请检查您的网络连接");
		} else {
			context.startActivity(new Intent(context, WithdrawActivity.class)
					.putExtra("cashAccountBean", cashAccountBean));
		}
	}

	public void back(View v) {
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful phone bind is checked before requestCode, so it always chains to
		// pay-password setup, whatever request returned.
		if(resultCode==BindPhoneDialogActivity.RESULT_BIND_PHONE_SUCC){
			SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS);
			return;
		}
		// Any result other than RESULT_OK, such as a cancelled child screen, does nothing.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_SET_PAY_PASS:
				showAddDialog();
				break;
			case SURE_WITHDRAW_DETAIL_REQUEST:
				// The confirmation screen returns its values in a nested bundle; the float under
				// "fee" (default 0) is submitted as the withdrawal amount.
				Bundle bundle = data.getBundleExtra("bundle");
				doWithdrawRequest(bundle.getString("accountStr"),
						bundle.getFloat("fee", 0),bundle.getString("payPassStr"));
			}

	}

	/**
	 * Posts the withdrawal. The response's status picks the outcome: 0 opens the result screen, 3,
	 * 4 and 8 show toasts, and any other code is silently ignored.
	 */
	private void doWithdrawRequest(String targetAccount,
			float moneyWithDraw,String payPassStr) {
		String url = "https://api.example:30555/yfgp/cash/cashtoaccount.do";
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("userId", AccountUtil.getId());
		params.put("attachAccount", targetAccount);
		// The float becomes a decimal string, e.g. 50.0f is sent as "50.0".
		params.put("feeTotal", moneyWithDraw+"");
		params.put("password", payPassStr);
		HttpChatUtil.AsyncPost(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {
					switch (response.getInt("status")) {
				/**
					成功
				*/
				case 0:					
					WithdrawResultActivity.actionStart(context);
					break;
				case 3:					
					Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
					break;
				/**
					系统错误
				*/
				case 4:	
					Toast.makeText(context, "系统错误,稍后重试", Toast.LENGTH_SHORT).show();
					break;
				/**
					密码错误
				*/
				case 8:					
					Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				} catch (JSONException e) {
					// A response without a status field is only logged, with no message to the
					// user.
					e.printStackTrace();
				}
			}

		});

	}

	public void sureWithdraw(View v) {
		// Checks run in order: bound account, then pay password, then amount.
		if(TextUtils.isEmpty(currentCashAccount.attachAccount)){
			Toast.makeText(context, "请先绑定账号", Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(payPass.getText().toString())){
			Toast.makeText(context, "请填写支付密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// Empty or non-numeric text throws here, is caught below, and falls through to the
			// invalid-amount toast.
			float moneyWithDraw = Float.parseFloat(ammount_to_withdraw.getText().toString());
			String payPassStr = payPass.getText().toString();
			// E.g. with a balance of 100, an input of 150 is refused, but 100 passes because only
			// a larger amount fails; 0 or a negative value passes this but not the next test.
			if (moneyWithDraw > currentCashAccount.totalCash) {
				Toast.makeText(context, "抱歉，您的余额不足", Toast.LENGTH_SHORT).show();
				return;
			} else if (moneyWithDraw > 0) {
				// Nothing is sent yet; the confirmation screen's OK result triggers
				// doWithdrawRequest through onActivityResult.
				CashWithdrawBtomActivity.actionStartForResult(
						context,
						SURE_WITHDRAW_DETAIL_REQUEST,
						currentCashAccount.attachAccount, moneyWithDraw,
						payPassStr);
				return;
			}
		} catch (Exception e) {
		}

		Toast.makeText(context, "请输入合法金额", Toast.LENGTH_SHORT).show();
	}

	public void add_ali_account(View v) {
		// Without a pay password, a phone must be bound first: with a phone the user goes straight
		// to pay-password setup, otherwise to phone binding, whose success chains to setup.
		if(!AccountUtil.getHasPayPass()){
			if(!TextUtils.isEmpty(AccountUtil.getPhone())){
				SetPayPassDialogActivity.actionStartForResult(context, REQUEST_SET_PAY_PASS);				
			}else{
				BindPhoneDialogActivity.actionStartForResult(context, REQUEST_BIND_PHONE);
			}
			return;
		}
		showAddDialog();
	}

	private void showAddDialog() {
		View dialogContentView = context.getLayoutInflater().inflate(R.layout.bund_payaccount_dialog, null);
		final EditText accountInputBox = (EditText) dialogContentView
				.findViewById(R.id.accountInputBox);
		final EditText passwordBox = (EditText) dialogContentView
				.findViewById(R.id.password);
		dialogContentView.findViewById(R.id.sure_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String accountStr = accountInputBox.getText()
								.toString();
						String payPassStr = passwordBox.getText().toString();
						// If either field is empty, the same toast shows and the dialog stays
						// open.
						if (TextUtils.isEmpty(accountStr)|| TextUtils.isEmpty(payPassStr)) {
							Toast.makeText(context, "请输入您的账号",
									Toast.LENGTH_SHORT).show();
							return;
						}
						dialog.dismiss();
						toBundAccount(accountStr, payPassStr);
					}
				});
		dialogContentView.findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog is created before show, so both button listeners can reach it through the
		// field when clicked.
		dialog = builder.create();

		dialog.setView(dialogContentView);
		dialog.show();
	}

	/**
	 * Posts the new account with the pay password. Status 0 replaces currentCashAccount with the
	 * bean parsed from the response's data string, so a later sureWithdraw sees the binding; 4 and
	 * 8 show toasts.
	 */
	protected void toBundAccount(String accountStr,String passStr) {
		String url = "https://api.example:30555/yfgp/cash/updatecashaccount.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("attachAccount", accountStr);
		params.put("password", passStr);
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {

				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					switch (response.getInt("status")) {
				/**
					成功
				*/
				case 0:
					currentCashAccount = JSON.parseObject(response.getString("data"), CashAccountBean.class);
					ali_account_text.setText(currentCashAccount.attachAccount);
					break;
				/**
					网络不给力
				*/
				case 4:  
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
				/**
					密码不正确
				*/
				case 8:
					Toast.makeText(context, "密码不正确", Toast.LENGTH_SHORT).show();
					break;

					default:
					break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The base handler is called after the switch, even when the status read failed.
				super.onSuccess(statusCode, headers, response);
			}

		});

	}
	@Override
	protected void onResume() {
		// Page and session timing for analytics, paired with the calls in onPause.
		MobclickAgent.onPageStart("提现页面"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("提现页面"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
