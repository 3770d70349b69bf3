// Stand-in for the chat SDK: the in-memory chat service of this JVM. It keeps the users that logged in, the current user,
// each user's conversations, the chat rooms and the registered listeners. login succeeds for any non-empty user name;
// sendMessage stores the message in the sender's conversation and a copy in each receiver's (the user, or every other
// member of the group or room), and fires the event listeners when the current user is a receiver. Callbacks run at once
// on the calling thread (contact and group notices are posted to the main thread: EMContactManager, EMGroupManager). The
// chat rooms that the service has opened are seeded below (the backend lists the same rooms by id and name).
// Test hook: deliver(msg) brings in a message from another user (msg.getFrom()).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	/** 聊天服务上已开的聊天室：id、名字、创建者 */
	private static final String[][] ROOMS = { { "room-1001", "价值投资交流", "u1002" }, { "room-1002", "短线情报站", "u1003" },
			{ "room-9001", "股市早知道", "u1003" } };
	private static EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	/** 每个用户的会话，按对方用户名或群/聊天室 id */
	private final Map<String, Map<String, EMConversation>> conversations = new ConcurrentHashMap<String, Map<String, EMConversation>>();
	final Map<String, EMChatRoom> chatRooms = new ConcurrentHashMap<String, EMChatRoom>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new ConcurrentHashMap<EMEventListener, List<EMNotifierEvent.Event>>();

	private EMChatManager() {
		for (String[] r : ROOMS) {
			chatRooms.put(r[0], new EMChatRoom(r[0], r[1], r[2]));
		}
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 任何非空用户名都能登录；登录后通知连接监听器，并补发该用户不在线时的联系人/群通知 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0) {
			callback.onError(-1, "user name is empty");
			return;
		}
		currentUser = username;
		callback.onSuccess();
		for (EMConnectionListener l : connectionListeners) {
			l.onConnected();
		}
		EMContactManager.getInstance().flush();
		EMGroupManager.getInstance().flush();
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.put(listener, Arrays.asList(events));
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/** 聊天室的变化（解散、成员进出）只由服务端推送，替身不推送，故不必记下监听 */
	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	/** 界面回到前台；替身无事可做 */
	public void activityResumed() {
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().accept(username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().refuse(username);
	}

	// ---------------- 会话 ----------------

	private Map<String, EMConversation> conversationsOf(String user) {
		if (user == null)
			return new ConcurrentHashMap<String, EMConversation>();
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new ConcurrentHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, type);
			map.put(id, conversation);
		}
		return conversation;
	}

	/** 消息在 user 那边所属会话的 id：单聊是对方，群聊/聊天室是群/聊天室 id */
	private static String conversationId(EMMessage msg, String user) {
		if (msg.chatType != EMMessage.ChatType.Chat)
			return msg.to;
		return user.equals(msg.from) ? msg.to : msg.from;
	}

	private static EMConversation.EMConversationType typeOf(EMMessage msg) {
		return EMConversation.EMConversationType.valueOf(msg.chatType.name());
	}

	/** 当前用户的全部会话 */
	public Map<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	/** 当前用户与某用户（或群/聊天室 id）的会话，没有则新建 */
	public EMConversation getConversation(String username) {
		EMConversation.EMConversationType type = EMConversation.EMConversationType.Chat;
		if (EMGroupManager.getInstance().groups.containsKey(username))
			type = EMConversation.EMConversationType.GroupChat;
		else if (chatRooms.containsKey(username))
			type = EMConversation.EMConversationType.ChatRoom;
		return conversationOf(currentUser, username, type);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** 清空会话中的消息 */
	public boolean clearConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		if (conversation == null)
			return false;
		conversation.messages.clear();
		return true;
	}

	/** 把消息存入当前用户的会话，不发送 */
	public void saveMessage(EMMessage msg) {
		String me = currentUser;
		conversationOf(me, conversationId(msg, me), typeOf(msg)).addMessage(msg);
	}

	// ---------------- 消息 ----------------

	/** 以当前用户的身份发送 */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		msg.from = currentUser;
		send(msg);
		if (callback != null)
			callback.onSuccess();
	}

	/** 测试用：一条来自 msg.getFrom() 的消息（TXT 或 CMD），按单聊/群聊/聊天室投递给接收者，如同那个用户发出 */
	public static void deliver(EMMessage msg) {
		instance.send(msg);
	}

	private void send(EMMessage msg) {
		boolean cmd = msg.type == EMMessage.Type.CMD;
		msg.direct = EMMessage.Direct.SEND;
		msg.status = EMMessage.Status.SUCCESS;
		msg.unread = false;
		if (!cmd)
			conversationOf(msg.from, conversationId(msg, msg.from), typeOf(msg)).addMessage(msg);
		List<String> receivers = new ArrayList<String>();
		if (msg.chatType == EMMessage.ChatType.Chat) {
			receivers.add(msg.to);
		} else {
			EMGroup group = (msg.chatType == EMMessage.ChatType.GroupChat ? EMGroupManager.getInstance().groups : chatRooms).get(msg.to);
			if (group != null)
				receivers.addAll(group.members);
		}
		for (String receiver : receivers) {
			if (receiver.equals(msg.from) || EMContactManager.getInstance().blackListOf(receiver).contains(msg.from))
				continue;
			EMMessage copy = msg.copyForReceiver();
			if (!cmd)
				conversationOf(receiver, conversationId(copy, receiver), typeOf(copy)).addMessage(copy);
			if (receiver.equals(currentUser))
				fire(cmd ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, copy);
		}
	}

	private void fire(EMNotifierEvent.Event event, Object data) {
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
			if (e.getValue().contains(event))
				e.getKey().onEvent(new EMNotifierEvent(event, data));
		}
	}

	// ---------------- 聊天室 ----------------

	/** 加入聊天室，没有这个 id 的聊天室时新建一个（名字即 id） */
	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		EMChatRoom room = chatRooms.get(roomId);
		if (room == null) {
			room = new EMChatRoom(roomId, roomId, currentUser);
			chatRooms.put(roomId, room);
		}
		if (!room.members.contains(currentUser))
			room.members.add(currentUser);
		callback.onSuccess(room);
	}

	public void leaveChatRoom(String roomId) {
		EMChatRoom room = chatRooms.get(roomId);
		if (room != null)
			room.members.remove(currentUser);
	}

	public EMChatRoom getChatRoom(String roomId) {
		return chatRooms.get(roomId);
	}
}
