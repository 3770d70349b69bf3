/*
 * Lets the user create a charge bill, in cash or in coupons, toward a chat contact and returns the
 * created bill to the caller. The contact is looked up asynchronously from the hxId extra, and
 * sureCharge refuses to send anything until that lookup has filled toChatSuperUser. The radio
 * group sets current_pay_choose and the amount input type. sureCharge validates the amount and
 * posts the order; on status 0 it finishes with RESULT_OK and an Intent carrying the reason,
 * amount, pay type and bill id.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.view.MyRadioGroup;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeChargeActivity extends Activity {
	SuperUserBean toChatSuperUser;// 用户对象
	Activity context;
	EditText ammount_to_pay, reason;
	TextView cash_chose_text, cupon_chose_text, left_end_pay_text;
	ImageView iv_user_head;
	TextView name_text;
	MyRadioGroup rg_pay;
	ProgressDialog progressDialog;

	/**
	 * Codes for current_pay_choose. The result Intent maps them to payType 1 for cash and 2 for
	 * coupon.
	 */
	final int CHOOSE_CASH_PAY = 0x1;
	final int CHOOSE_CUPON_PAY = 0x2;
	/**
	 * The result reaches the caller's onActivityResult under requestCode. getSuperUser reads
	 * toChatUseHxId back as the "hxId" extra.
	 */
	public static void actionStartForResult(Activity context,int requestCode,String toChatUseHxId){
		context.startActivityForResult(new Intent(context, MakeChargeActivity.class)
		.putExtra("hxId",toChatUseHxId),requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_makecharge);
		super.onCreate(savedInstanceState);
		initView();
		// initView does not use context, but getSuperUser does, so this assignment must stay
		// before that call.
		context = this;
		getSuperUser();
	}
	/**
	 * GetSuperBeanTask is given the contact's hxId. The bean it returns in onGot is the only
	 * source of toChatSuperUser, which stays null until onGot runs.
	 */
	private void getSuperUser() {
		String hxId=getIntent().getStringExtra("hxId");
		new GetSuperBeanTask(context, 1, hxId, new GetSuperBeanTask.GetSuperBeanCk() {

			@Override
			public void onGot(SuperUserBean superUserBean) {
				toChatSuperUser = superUserBean;
			}
		}).excute();
	}

	private void initView() {
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		name_text = (TextView) findViewById(R.id.name_text);
		ammount_to_pay = (EditText) findViewById(R.id.ammount);
		reason = (EditText) findViewById(R.id.reason);
		// The header shows the logged-in user's own avatar and name from AccountUtil, not the
		// contact's.
		ImageLoaderHelper.displayRoundImages(AccountUtil.getHeadUrl(), iv_user_head);
		name_text.setText(AccountUtil.getName());
		cash_chose_text = (TextView) findViewById(R.id.cash_chose_text);
		cupon_chose_text = (TextView) findViewById(R.id.cupon_chose_text);
		left_end_pay_text = (TextView) findViewById(R.id.left_end_pay_text);
		rg_pay = (MyRadioGroup) findViewById(R.id.rg_pay);
		rg_pay.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Switching modes clears the amount, so a decimal typed for cash does not carry
				// over into the whole-number coupon field.
				ammount_to_pay.setText("");
				switch (checkedId) {
				case R.id.cash_chose:
					current_pay_choose = CHOOSE_CASH_PAY;
					cash_chose_text.setTextColor(getResources().getColor(R.color.contact_item_text));
					cupon_chose_text.setTextColor(getResources().getColor(R.color.little_light_grey));
					left_end_pay_text.setText("金额");
					ammount_to_pay.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
					break;
				case R.id.cupon_chose:
					current_pay_choose = CHOOSE_CUPON_PAY;
					cupon_chose_text.setTextColor(getResources().getColor(R.color.contact_item_text));
					cash_chose_text.setTextColor(getResources().getColor(R.color.little_light_grey));
					left_end_pay_text.setText("数目");
					ammount_to_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				default:
					break;
				}
			}
		});
	}
	public void back(View v){
		finish();
	}
	int current_pay_choose = CHOOSE_CASH_PAY;// 交易类型
	final static String ORDER_GEN_URL_HEAD = "https://stock-api.example:30555/yfgp/cash/initpayward.do";

	/**
	 * Reads the amount and reason, rejects any amount outside 0.01 to 1000, then posts the order.
	 * An empty or non-numeric amount makes parseFloat throw, which lands in the outer catch with
	 * the invalid-number toast. For example, "0.005" fails the range check.
	 */
	public void sureCharge(View v) {
		if(toChatSuperUser==null){
			Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			final String reasonStr = reason.getText().toString();
			final float moneyToCharge = Float.parseFloat(ammount_to_pay.getText().toString());
			if(moneyToCharge>=0.01F&&moneyToCharge<=1000){
				String url = ORDER_GEN_URL_HEAD;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userId", AccountUtil.getId());
				params.put("rewardUserId", toChatSuperUser.getUser().getUserId()+"");
				// The float becomes text by concatenation, so "100" is sent as "100.0" and "12.5"
				// as "12.5".
				params.put("feeTotal", moneyToCharge+"");
				params.put("token", PublicMethod.getCurrentTokenBySpace(context));
				params.put("body", reasonStr);
				// A new dialog is made for each request and kept in the field, so onDestroy can
				// close it if the activity ends while the request is still running.
				progressDialog=new ProgressDialog(this);
				progressDialog.setMessage("正在给您准备收款单...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if(response.getInt("status")==0){
								String finalReason=reasonStr;
								// An empty reason gets a default text, chosen from the pay mode at
								// the time the response arrives.
								if(TextUtils.isEmpty(reasonStr)){
									if(current_pay_choose==CHOOSE_CASH_PAY){
										finalReason = "股哥现金支付";
									}else{
										finalReason = "股哥金券支付";
									}
								}
								// chargeBillId comes from data.id. If that key is missing, the
								// JSONException branch runs before setResult, so no result is set.
								setResult(RESULT_OK,new Intent().putExtra("reason", finalReason)
										.putExtra("moneyToCharge", moneyToCharge)
										.putExtra("payType", current_pay_choose == CHOOSE_CASH_PAY ? 1 : 2)
										.putExtra("chargeBillId", response.getJSONObject("data").getInt("id")));
								finish();
								progressDialog.dismiss();
							}else{
								progressDialog.dismiss();
								Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							progressDialog.dismiss();
							Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// All three failure overloads close the dialog and show the same
						// network-error toast.
						super.onFailure(statusCode, headers, responseString, throwable);
						progressDialog.dismiss();
						Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
						Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
						Toast.makeText(context, "网络出错，稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Toast.makeText(context, "请输入合法的数目", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "请输入合法的数目", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is closed here, so its window is
		// not leaked.
		if(progressDialog!=null&&progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("建立收款单页面");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("建立收款单页面");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
