/*
 * Describes one comment under a news article: its id, text, time and author, the like count, the
 * current user's own like record and, for replies, the comment being answered. Callers tell
 * whether the user has liked it and whether it is a reply by null checks on praise and
 * articleComment.
 */
package com.yf.yfstock.entity;

import com.yf.yfstock.bean.UserBean;

public class NewsCommentEntity {

	private long commentId;
	private String commentContent;
	private String commentTime;
	private UserBean user;	// 评论者
	/**
	 * The count is kept apart from praise, so changing a like must update both the count and the
	 * praise record, or the two will disagree.
	 */
	private int praiseCount;
	private PraiseBean praise;	// 我的点赞, 未点赞为 null
	private ArticleCommentBean articleComment;	// 所回复的评论, 直接评论文章时为 null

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

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public PraiseBean getPraise() {
		return praise;
	}

	public void setPraise(PraiseBean praise) {
		this.praise = praise;
	}

	public ArticleCommentBean getArticleComment() {
		return articleComment;
	}

	public void setArticleComment(ArticleCommentBean articleComment) {
		this.articleComment = articleComment;
	}
}
