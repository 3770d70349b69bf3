/*
 * Lets a logged-in user pick between two combination types. Tapping type1 opens
 * CombinationTypeSelectActivity right away and closes this screen, while tapping type2 only marks
 * it selected. The commit button posts only when type2 is selected (mType 1). It sends the user
 * id, type, a fixed gtype of 0 and the current token. On status 0 with a non-empty data field, it
 * parses a RiskBean, caches its type as the stock type, opens Evaluation and finishes.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.RiskBean;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.RiskCacheHelper;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class AssetAllocationActivity2 extends SwipeBackActivity implements
		View.OnClickListener {
	private ImageView type1, type2;

	/**
	 * -1 means nothing chosen; onClick sets 0 for type1 and 1 for type2.
	 */
	private int mType = -1;
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_allocation2);

		type1 = (ImageView) findViewById(R.id.type1);
		type2 = (ImageView) findViewById(R.id.type2);

		findViewById(R.id.btn_commit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only 1 can reach this point with a choice, since choosing type1 leaves
						// the screen at once; -1 and 0 fall to the toast.
						if (mType == 1) {
							mProgressDialog = CustomProgressDialog.ctor(AssetAllocationActivity2.this, "提交中...", true);
							mProgressDialog.show();

							// mType is always 1 here, so the type parameter sent is "1".
							commitResult(mType, "https://api.example:30555/yfgp/zuhe/createUserMeta.do");
						} else {
							ToastUtils.showToast("请正确选择结果");
						}
					}
				});

		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
	}

	public void back(View view) {
		finish();
	}

	public static void actionStart(Context context) {
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(context);
			return;
		}
		Intent intent = new Intent(context, AssetAllocationActivity2.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		resetImages();
		switch (v.getId()) {
		case R.id.type1:
			// mType is set but never submitted from here: this case starts
			// CombinationTypeSelectActivity and finishes this activity.
			mType = 0;
			type1.setImageResource(R.drawable.stock_select);
			startActivity(new Intent(this, CombinationTypeSelectActivity.class));
			finish();
			break;
		case R.id.type2:
			mType = 1;
			type2.setImageResource(R.drawable.whole_market_select);
			break;
		}
	}

	private void resetImages() {
		type1.setImageResource(R.drawable.stock_noraml);
		type2.setImageResource(R.drawable.whole_market_normal);
	}

	private void commitResult(final int result, String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", AccountUtil.getId());
		map.put("type", String.valueOf(result));
		map.put("gtype", String.valueOf(0));
		// The token comes from PublicMethod and is sent as a form field, not a header.
		map.put("token", PublicMethod.getCurrentToken(AssetAllocationActivity2.this));
		HttpChatUtil.AsyncPost(url, map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						String responseStr = new String(responseBody);
						if (TextUtils.isEmpty(responseStr))
							return;

						if (mProgressDialog != null) {
							mProgressDialog.dismiss(); //关闭掉等待的框
						}

						JSONObject jsonObject = JSON.parseObject(responseStr);
						int status = jsonObject.getIntValue("status");
						// Success needs both status 0 and a non-empty data string; without data
						// there is nothing to parse into RiskBean, so that case shows the retry
						// toast.
						if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
							RiskBean riskBean = JSON.parseObject(jsonObject.getString("data"), RiskBean.class);
							// The bean's type is turned into a String before caching, e.g. a type
							// of 1 is stored as "1".
							RiskCacheHelper.setStockType(String.valueOf(riskBean.getType()));
							Evaluation.actionStart(AssetAllocationActivity2.this);
							finish();
						} else
							ToastUtils.showToast("提交失败，请重试");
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
	protected void leftBack() {
		finish();
	}
}
