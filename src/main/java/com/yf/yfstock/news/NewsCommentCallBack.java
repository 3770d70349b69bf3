package com.yf.yfstock.news;

public interface NewsCommentCallBack {
	/**
	 * Carries the parent comment id, the row position and the user name replied to ("-1", -1 and null for a comment on the article itself).
	 */
	void openCommentBar(String parentId, int position, String userName);
}
