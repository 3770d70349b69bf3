/*
 * Plain contact holder; UserDao persists only username, nick and avatar, and the other fields live
 * in memory.
 */
package com.easemob.chatuidemo.domain;

/**
 * 联系人：环信用户名、昵称、头像、分组首字母和未读数
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	private String header;
	private int unreadMsgCount;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public String toString() {
		// Falls back only on a null nick; an empty nick returns "", unlike
		// ContactlistActivity.nameOf, which also falls back when the nick is empty.
		return nick == null ? username : nick;
	}
}
