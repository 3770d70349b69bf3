/*
 * Keeps link navigation inside the WebView and resets the progress bar to 0 when a page starts and
 * to 100 when it finishes. On finish it pushes the page title onto the caller-owned titles list
 * and shows that title.
 */
package com.yf.yfstock.news;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.List;

/**
 * 链接在本WebView中打开；每打开一页把标题记入 titles(返回时由页面逐个弹出)
 */
public class MyWebViewClient extends WebViewClient {

	private AnimatedProgressBar mProgress;
	private List<String> mTitles;
	private TextView mTitle;

	public MyWebViewClient(AnimatedProgressBar progress, List<String> titles, TextView title) {
		mProgress = progress;
		mTitles = titles;
		mTitle = title;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this WebView instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mProgress.setProgress(0);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProgress.setProgress(100);
		String title = view.getTitle();
		if (!TextUtils.isEmpty(title)) {
			// A title equal to the last entry is not pushed again, so a reload does not leave a
			// duplicate. For example, [A, B] with title B stays [A, B], and with title C it
			// becomes [A, B, C].
			if (mTitles.isEmpty() || !title.equals(mTitles.get(mTitles.size() - 1))) {
				mTitles.add(title);
			}
			mTitle.setText(title);
		}
		super.onPageFinished(view, url);
	}
}
