/*
 * Chat room record holding its room id, name and creator.
 */
package com.yf.yfstock.bean;

public class ChatRoomBean {

	private String roomId;	// 环信聊天室 id
	private String name;
	private UserBean owner;	// 聊天室创建者

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserBean getOwner() {
		return owner;
	}

	public void setOwner(UserBean owner) {
		this.owner = owner;
	}
}
