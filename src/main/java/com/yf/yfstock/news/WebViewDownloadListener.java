/*
 * Turns a WebView download request into an ACTION_VIEW intent for the URL, so another app such as
 * a browser handles the file; the user agent, MIME type and size are not used.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载链接交给浏览器处理
 */
public class WebViewDownloadListener implements DownloadListener {

	private Context mContext;

	public WebViewDownloadListener(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
	}
}
