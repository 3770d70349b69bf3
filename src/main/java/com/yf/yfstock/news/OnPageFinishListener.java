/*
 * Called by NewsWebView once a page finishes loading.
 */
package com.yf.yfstock.news;

public interface OnPageFinishListener {
	void onPageFinished();
}
