/*
 * Lets the user pick one of five portfolio types, confirm in a risk dialog and submit the choice
 * to the server. onClick serves both the five type rows and the dialog's confirm button, which is
 * why the activity is passed as the dialog's listener. A row stores type 0–4 and opens the dialog.
 * Confirm shows a progress dialog and calls commitResult. On a successful response the returned
 * type and gtype are saved in RiskCacheHelper, Evaluation is opened and this screen closes.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.RiskBean;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.RiskCacheHelper;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

//组合类型选择界面
public class CombinationTypeSelectActivity extends Activity implements View.OnClickListener {

	private Dialog dialog;
	private CustomProgressDialog mProgressDialog;
	/**
	 * Stays −1 until a type row is tapped; each row sets it before opening the dialog whose
	 * confirm button submits it.
	 */
	private int mCombinationType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combination_type);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.rlayout_cost_type).setOnClickListener(this);
		findViewById(R.id.rlayout_grow_type).setOnClickListener(this);
		findViewById(R.id.rlayout_theme_type).setOnClickListener(this);
		findViewById(R.id.rlayout_equilibrium_type).setOnClickListener(this);
		findViewById(R.id.rlayout_default_type).setOnClickListener(this);
	}

	public void back(View paramView) {
		finish();
	}

	/**
	 * Posts the user id, a fixed type of "0", the chosen gtype and the current token.
	 * mProgressDialog must already exist because both callbacks dismiss it; onClick creates it
	 * right before calling this.
	 */
	private void commitResult(int type, String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AccountUtil.getId());
		map.put("type", String.valueOf(0));
		map.put("gtype", String.valueOf(type));
		map.put("token", PublicMethod.getCurrentToken(this));
		HttpChatUtil.AsyncPost(url, map, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtils.showToast("提交失败，请重试");
				mProgressDialog.dismiss();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String result = new String(responseBody);
				mProgressDialog.dismiss();
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = JSON.parseObject(result);
					int status = jsonObject.getIntValue("status");
					// Success needs status 0 and a non-empty "data" field; anything else shows the
					// same retry toast as a network failure.
					if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
						RiskBean riskBean = JSON.parseObject(jsonObject.getString("data"), RiskBean.class);
						RiskCacheHelper.setStockType(String.valueOf(riskBean.getType()));
						RiskCacheHelper.setCombinationType(String.valueOf(riskBean.getGtype()));
						Evaluation.actionStart(CombinationTypeSelectActivity.this);
						finish();
					} else {
						ToastUtils.showToast("提交失败，请重试");
					}
				} else {
					ToastUtils.showToast("提交失败，请重试");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_cost_type:
			mCombinationType = 0;
			showRiskDialog();
			break;
		case R.id.rlayout_grow_type:
			mCombinationType = 1;
			showRiskDialog();
			break;
		case R.id.rlayout_theme_type:
			mCombinationType = 2;
			showRiskDialog();
			break;
		case R.id.rlayout_equilibrium_type:
			mCombinationType = 3;
			showRiskDialog();
			break;
		case R.id.rlayout_default_type:
			mCombinationType = 4;
			showRiskDialog();
			break;
		// The confirm button closes the risk dialog, shows a progress dialog, then submits the
		// type recorded by the earlier row tap.
		case R.id.determine:
			dialog.dismiss();
			mProgressDialog = CustomProgressDialog.ctor(this, "提交中...", true);
			mProgressDialog.show();
			commitResult(mCombinationType, "https://stock.example:30555/yfgp/zuhe/createUserMeta.do");
			break;
		}
	}

	private void showRiskDialog() {
		// The activity is passed as the click listener so the dialog's buttons route into onClick;
		// the dialog is kept so confirm can dismiss it.
		dialog = DialogUtils.riskDialog(this, this);
	}
}
