package com.yf.yfstock.news;

public interface NewsCommentCallBack {
	/**
	 * Carries the title, pid and author of the item being commented on.
	 */
	void openCommentBar(String title, int pid, String author);
}
