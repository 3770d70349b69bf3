/*
 * Displays one of two web documents in a WebView, selected by the "type" extra that actionStart
 * sets, and shows a matching title. A type value outside the two constants loads nothing and
 * leaves the layout's title as it is.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class DealActivity extends Activity{
    TextView titleText;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deal);
        webView = (WebView) findViewById(R.id.webView);
        titleText = (TextView) findViewById(R.id.message_title);
        // A missing extra falls back to TYPE_BASE_DEAL, the user agreement page.
        int type = getIntent().getIntExtra("type",TYPE_BASE_DEAL);
        switch (type){
            case TYPE_BASE_DEAL:
                webView.loadUrl("https://www.stockserver.example:30555/appDoc/subscriberAgreemen.html");
                titleText.setText("用户协议");
                break;
            case TYPE_AUTH_DEAL:
                webView.loadUrl("https://www.stockserver.example:30555/appDoc/explainAuthentication.html");
                titleText.setText("实名认证说明");
                break;
        }
        super.onCreate(savedInstanceState);
    }

    public static void actionStart(Context context,int type){
        Intent intent = new Intent(context,DealActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * Values passed as the "type" extra through actionStart and matched by the switch in onCreate.
     */
    public static final int TYPE_BASE_DEAL = 1;
    public static final int TYPE_AUTH_DEAL = 2;

    public void back(View view){
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
