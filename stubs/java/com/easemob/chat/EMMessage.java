// Stand-in for the chat SDK: one chat message: type, chat type, direction, status, sender, receiver (user, group or room id), time, id, body and string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Models only TXT and CMD messages with string attributes, fewer kinds than the SDK offers. Each
 * message gets a random UUID id and its creation time. Both factory methods take the current chat
 * user, as sender or as the unread receiver. copyForReceiver shares the body but copies the
 * attributes map.
 */
public class EMMessage {
	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	String msgId = UUID.randomUUID().toString();
	long msgTime = System.currentTimeMillis();
	MessageBody body;
	boolean unread;
	Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** 发送的消息，发送者是当前用户 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.SEND);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	/** 收到的消息（未读），发送者由 setFrom 指定 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.to = EMChatManager.getInstance().getCurrentUser();
		msg.unread = true;
		return msg;
	}

	/** 投递给接收者的副本 */
	EMMessage copyForReceiver() {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.status = Status.SUCCESS;
		msg.chatType = chatType;
		msg.from = from;
		msg.to = to;
		msg.msgId = msgId;
		msg.msgTime = msgTime;
		msg.body = body;
		msg.unread = true;
		msg.attributes.putAll(attributes);
		return msg;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** 接收者：用户名，群聊或聊天室时为群/聊天室 id */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null)
			throw new EaseMobException("attribute " + key + " not found");
		return value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
