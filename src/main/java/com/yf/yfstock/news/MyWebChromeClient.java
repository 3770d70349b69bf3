/*
 * Passes a WebView's load progress (0–100) to the progress bar and shows each received page title
 * in the title TextView; the caller supplies both views and the client holds them for its
 * lifetime.
 */
package com.yf.yfstock.news;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 把网页的加载进度交给进度条，网页标题写到标题栏
 */
public class MyWebChromeClient extends WebChromeClient {

	private AnimatedProgressBar mProgress;
	private TextView mTitle;

	public MyWebChromeClient(AnimatedProgressBar progress, TextView title) {
		mProgress = progress;
		mTitle = title;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mProgress.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// A null or empty title is skipped, so the previous title stays shown instead of being
		// blanked.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		super.onReceivedTitle(view, title);
	}
}
