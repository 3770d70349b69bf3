/*
 * Shows a fixed help page from the server in a WebView, with a progress bar that disappears once
 * loading reaches 100 percent. Page views and time on screen are reported to two analytics agents
 * in onResume and onPause.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;

public class ChargeAboutActivity extends Activity
{

    private WebView wv;
    ProgressBar mProgressBar;

    public static void actionStart(Context context)
    {
        Intent intent = new Intent(context, ChargeAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_about_layout);

        mProgressBar = (ProgressBar) findViewById(R.id.about_pro);
        // A maximum of 100 matches the 0 to 100 progress range that WebChromeClient reports.
        mProgressBar.setMax(100);
        wv = (WebView) findViewById(R.id.charge_about_wv);
        wv.loadUrl("https://api.stockapp.example:30555/appDoc/zuheDescribe.html");
        wv.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("收费组合帮助");
        MobclickAgent.onResume(this); // 统计时长
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("收费组合帮助");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);

    }

    private class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Only the final value is acted on; intermediate values do not move the bar and are
            // just passed to the superclass.
            if (newProgress == 100)
            {
                mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Goes through onBackPressed rather than finish, so this button behaves the same as the system
     * back key.
     */
    public void showBack(View view)
    {
        onBackPressed();
    }
}
