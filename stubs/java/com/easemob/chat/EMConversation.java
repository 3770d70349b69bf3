// Stand-in for the chat SDK: one conversation of the current user with a user, group or chat room: its messages in arrival order and their unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	String userName;
	EMConversationType type;
	List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	/** 会话 id：对方用户名，或群/聊天室 id */
	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage msg : messages) {
			if (msg.unread)
				count++;
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage msg : messages) {
			msg.unread = false;
		}
	}

	public int getMsgCount() {
		return messages.size();
	}

	public List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	void addMessage(EMMessage msg) {
		messages.add(msg);
	}
}
