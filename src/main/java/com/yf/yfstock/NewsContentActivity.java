/*
 * Shows a stored news article for a stock. actionStart packs the name, title, id and code as
 * extras; onCreate reads them back, fills the two header views, and loads a local text file into a
 * WebView whose path is built from the code and id. The MobclickAgent calls in onResume and
 * onPause open and close the same named page.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.util.CombineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NewsContentActivity
 * @Description: 股市行情信息展示界面
 * 
 */

public class NewsContentActivity extends FragmentActivity {

	private TextView mNameText;
	private TextView mTitleText;
	private WebView wv;
	private String nameStr;
	private String titleStr;
	private String id;
	private String code;

	int number;
	List<String> divList = new ArrayList<String>();

	public static void actionStart(Context context, String name, String title,
			String id, String code) {
		Intent intent = new Intent(context, NewsContentActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("code", code);
		context.startActivity(intent);
	}
 
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.news_content_layout);
		Intent intent = getIntent();
		nameStr = intent.getStringExtra("name");
		titleStr = intent.getStringExtra("title");
		id = intent.getStringExtra("id");
		code = intent.getStringExtra("code");
		mNameText = (TextView) findViewById(R.id.news_content_name);
		mTitleText = (TextView) findViewById(R.id.news_content_title);
		wv = (WebView) findViewById(R.id.stock_web);
		// Header rules: with no name, the title takes the name slot and the title view is hidden.
		// With a name, both are shown, but an empty title still hides the title view.
		if (TextUtils.isEmpty(nameStr)) {
			mNameText.setText(titleStr);
			mTitleText.setVisibility(View.GONE);
		} else {
			mNameText.setText(nameStr);
			mTitleText.setText(titleStr);
		}
		if (TextUtils.isEmpty(titleStr)) {
			mTitleText.setVisibility(View.GONE);
		}
		// The file name is code, underscore, id and ".txt"; for example, code "600000" and id "17"
		// give "600000_17.txt". A missing extra is concatenated as the text "null".
		final String urlPath = "file://" + CombineUtil.getPath() + code + "_"
				+ id + ".txt";
		LogUtil.i("Tag", "urlPath = " + urlPath);
		// Sets UTF-8 as the default for content that declares no charset; it is set before loadUrl
		// so it applies to this load.
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.loadUrl(urlPath);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("行情新闻详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("行情新闻详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * 信息页面的返回按钮
	 * 
	 * @param view
	 * @return void 返回类型
	 */
	public void showBack(View view) {
		// Behaves like the device back key, so any back handling in the activity applies here too.
		onBackPressed();
	}
}
