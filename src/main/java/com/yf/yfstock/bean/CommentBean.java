/*
 * A comment on a moment: its parentId is 0 for a direct comment or the id of the comment it
 * replies to, and name holds the replied-to user's nickname. formatTime passes comTime to DateUtil
 * for display.
 */
package com.yf.yfstock.bean;

import com.yf.yfstock.util.DateUtil;

public class CommentBean {

	private int id;	// 评论 id
	private long conId;	// 所属动态 id
	private int parentId;	// 被回复的评论 id, 0 为直接评论
	private String name;	// 被回复者的昵称
	private String comContent;
	private String comTime;
	private UserBean user;	// 评论者

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getConId() {
		return conId;
	}

	public void setConId(long conId) {
		this.conId = conId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComContent() {
		return comContent;
	}

	public void setComContent(String comContent) {
		this.comContent = comContent;
	}

	public String getComTime() {
		return comTime;
	}

	public void setComTime(String comTime) {
		this.comTime = comTime;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	/**
	 * 评论时间的显示文字, 与动态的发表时间同样格式
	 */
	public String formatTime() {
		// comTime is passed unchanged, so it must be in the format DateUtil.getMomentsPublishTime
		// expects.
		return DateUtil.getMomentsPublishTime(comTime);
	}
}
