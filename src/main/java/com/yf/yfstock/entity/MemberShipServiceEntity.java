/*
 * Holds a membership service's start and expiry times as text behind plain getters and setters.
 */
package com.yf.yfstock.entity;

public class MemberShipServiceEntity {

	/**
	 * The times are kept as strings, so comparing or measuring them needs parsing first.
	 */
	private String timeStart;	// 服务开始时间
	private String timeExpire;	// 服务到期时间

	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public String getTimeExpire() {
		return timeExpire;
	}

	public void setTimeExpire(String timeExpire) {
		this.timeExpire = timeExpire;
	}
}
