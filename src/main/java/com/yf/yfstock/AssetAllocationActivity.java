/*
 * Lets a logged-in user choose one of three investment risk types and submit that choice for
 * assessment. Tapping a type image highlights it and stores its Chinese type name in typeName. The
 * commit button refuses to post until a type is chosen, then shows a progress dialog and posts the
 * name with the user id. On status 0 it caches the returned type and id, marks the user as
 * assessed, updates the cached user profile, opens Evaluation and closes itself. The dialog is
 * dismissed on every reply path except a parse exception.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.RiskCacheHelper;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class AssetAllocationActivity extends SwipeBackActivity implements View.OnClickListener{

	private ImageView type1, type2, type3; // 1——稳健型、2——增长型、3——进取型
	private String typeName;//初始type为null，用户选择后才被初始化
	private CustomProgressDialog mProgressDialog;//提交中。。。弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_allocation);

		type1 = (ImageView) findViewById(R.id.type1);
		type2 = (ImageView) findViewById(R.id.type2);
		type3 = (ImageView) findViewById(R.id.type3);

		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// typeName stays null until a type image is tapped, so committing before a
						// choice only shows a toast and never opens the dialog or sends a request.
						if(TextUtils.isEmpty(typeName)){
							ToastUtils.showToast("请选择类型");
							return ;
						}
						// Kept in a field so the async response handler can dismiss it; each
						// commit tap builds a new dialog.
						mProgressDialog = CustomProgressDialog.ctor(AssetAllocationActivity.this, "提交中...", true);
						mProgressDialog.show();
						commitResult(typeName);
					}
				});

		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * A true logout status sends the user to login instead, so this screen never opens without a
	 * logged-in account.
	 */
	public static void actionStart(Context context) {
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(context);
			return;
		}
		Intent intent = new Intent(context, AssetAllocationActivity.class);
		context.startActivity(intent);
	}
	
	
	/**
	 * 提交结果
	 * */
	private void commitResult(final String result){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", AccountUtil.getId());
		// The posted options value is the Chinese type name itself, e.g. tapping type2 sends
		// "增长型".
		map.put("options", result);
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/riskassess/getAssessResult.do", map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						// Decodes the reply bytes with the platform default charset.
						String responseStr = new String(responseBody);
						if (TextUtils.isEmpty(responseStr)) {
							ToastUtils.showToast("提交失败，请重试");
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();  //关闭掉等待的框
							}
							return;
						}

						JSONObject jsonObject = JSON.parseObject(responseStr);
						int status = jsonObject.getIntValue("status");
						// Only status 0 counts as success; any other status shows the retry toast
						// and leaves the screen open so the user can resubmit.
						if (status == 0) {
							JSONObject jSONObject = jsonObject.getJSONObject("data");
							// This local shadows the field and is final so the profile callback
							// below can capture the server's type rather than the locally tapped
							// one.
							final String typeName = jSONObject.getString("tzType");
							String userId = jSONObject.getString("tzUserId");
							RiskCacheHelper.setRiskType(typeName);
							RiskCacheHelper.setRiskTypeId(userId);
							AppSharedPreference.getInstance().saveAssessed(true, AccountUtil.getId());
							//缓存用户信息
							new GetSuperBeanTask(AssetAllocationActivity.this, GetSuperBeanTask.KeyType.ID, AccountUtil.getId(), new GetSuperBeanTask.GetSuperBeanCk() {
								
								@Override
								public void onGot(SuperUserBean bean) {
									bean.getUser().setTzType(typeName);
									GetGroupMap.getInstance().putSuperUserToCash(bean);
								}
							});
							if (mProgressDialog != null) {
								mProgressDialog.dismiss(); //关闭掉等待的框
							}
							// The dialog is dismissed before leaving, so it is not left attached
							// to a finishing activity.
							Evaluation.actionStart(AssetAllocationActivity.this);
							finish();
						} else
						{
							ToastUtils.showToast("提交失败，请重试");
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();  //关闭掉等待的框
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast("提交失败，请重试");
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();  //关闭掉等待的框
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// All images are reset first so only the tapped one shows its selected drawable; typeName
		// is overwritten each tap, so the last tap wins.
		resetImages();
		switch (v.getId()) {
		case R.id.type1:
			type1.setImageResource(R.drawable.steady_type_select);
			typeName = "稳健型";
			break;
		case R.id.type2:
			type2.setImageResource(R.drawable.growing_up_type_select);
			typeName = "增长型";
			break;
		case R.id.type3:
			type3.setImageResource(R.drawable.radical_type_select);
			typeName = "进取型";
			break;
		}
	}
	
	private void resetImages(){
		type1.setImageResource(R.drawable.steady_type_normal);
		type2.setImageResource(R.drawable.growing_up_type_normal);
		type3.setImageResource(R.drawable.radical_type_normal);
	}

	@Override
	protected void leftBack() {
		finish();
	}
}
