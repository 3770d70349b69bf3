/*
 * Holds the id of the current user's like record. In NewsEntity and NewsCommentEntity, a null
 * PraiseBean reference means no like.
 */
package com.yf.yfstock.entity;

import java.io.Serializable;

public class PraiseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long praiseId;	// 点赞记录 id, 取消点赞时用

	public long getPraiseId() {
		return praiseId;
	}

	public void setPraiseId(long praiseId) {
		this.praiseId = praiseId;
	}
}
