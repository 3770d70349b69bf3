/*
 * Serializable membership period: when it was opened and when it expires, both as text.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class MembershipBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String consumeTime;	// 开通时间
	private String expireTime;	// 到期时间

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
