/*
 * Holds one notification as read from or written to the notification table.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友邀请、同意通知和入群申请
 */
public class InviteMessage {
	/**
	 * Database row id; 0 until saveMessage sets it from the insert.
	 */
	private int id;
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;
	private String groupId;
	private String groupName;

	/**
	 * InviteMessgeDao stores ordinal(), so the position of each constant is part of the stored
	 * format; moving one changes how existing rows read back.
	 */
	public enum InviteMesageStatus {
		/** 对方请求加你为好友 */
		BEINVITEED,
		/** 对方同意了你的好友请求 */
		BEAGREED,
		/** 对方申请加入你的群 */
		BEAPPLYED,
		/** 你已同意 */
		AGREED,
		/** 你已拒绝 */
		REFUSED
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
