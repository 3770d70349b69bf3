/*
 * Shows the rules page bundled in the app's assets in a WebView, with a back handler that closes
 * the screen.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class IntegrationRuleActivity extends Activity {
	WebView webView;

	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, IntegrationRuleActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the page starts loading before super.onCreate runs.
		setContentView(R.layout.activity_integration_rule);
		webView = (WebView) findViewById(R.id.ruleContent);
		webView.loadUrl("file:///android_asset/rule.html");
		super.onCreate(savedInstanceState);
	}
	
	
	
	public  void back(View v) {
		finish();
	}
}
