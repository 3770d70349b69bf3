/*
 * Describes the comment being replied to: its id, its text and its author's full profile.
 * NewsCommentEntity holds it as articleComment.
 */
package com.yf.yfstock.entity;

import com.yf.yfstock.bean.UserBean;

public class ArticleCommentBean {

	/**
	 * This is a long id, the same type as NewsCommentEntity.commentId, so the two can be compared
	 * directly.
	 */
	private long commentId;
	private String commentContent;
	private UserBean user;

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
