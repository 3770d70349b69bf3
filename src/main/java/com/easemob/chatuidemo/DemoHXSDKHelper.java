/*
 * App-specific chat helper. Its notifier stays silent for messages that belong to the conversation
 * open in ChatActivity. It caches the current user's contacts from UserDao and adds two fixed
 * entries for the list screens. It also keeps a newest-first list of activities. Logout drops the
 * cache, so the next user's contacts are read fresh from the database.
 */
package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.yf.yfstock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本应用的环信帮助类：联系人列表（内存 + 本地库）、界面栈
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	/** 联系人列表中的两个入口：申请与通知、群聊 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";

	/**
	 * This cache belongs to contactListOwner. A different current user makes getContactList reload
	 * it.
	 */
	private Map<String, User> contactList;
	private String contactListOwner;
	/**
	 * Newest first: pushActivity inserts at index 0 and skips an activity that is already in the
	 * list.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected HXNotifier createNotifier() {
		return new HXNotifier(appContext) {
			@Override
			public void onNewMsg(EMMessage message) {
				// 正在和对方（或在该群/聊天室）聊天时不提醒
				ChatActivity chat = ChatActivity.activityInstance;
				// The conversation id is the sender in a one-to-one chat and the recipient, that
				// is the group or room id, otherwise. This matches what ChatActivity keeps in
				// toChatUsername.
				String conversation = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
				if (chat != null && conversation.equals(chat.getToChatUsername()))
					return;
				super.onNewMsg(message);
			}
		};
	}

	/** 当前用户的联系人，键为环信用户名；首次取时从本地库载入 */
	public synchronized Map<String, User> getContactList() {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null)
			return new HashMap<String, User>();
		// The cache is rebuilt on first use or when the logged-in user has changed. The DAO's map
		// is copied first, so the two fixed entries go only into the copy.
		if (contactList == null || !me.equals(contactListOwner)) {
			contactList = new HashMap<String, User>(new UserDao(appContext).getContactList());
			contactListOwner = me;
			User newFriends = new User(NEW_FRIENDS_USERNAME);
			newFriends.setNick(appContext.getString(R.string.chat_application_and_notify));
			contactList.put(NEW_FRIENDS_USERNAME, newFriends);
			User groups = new User(GROUP_USERNAME);
			groups.setNick(appContext.getString(R.string.chat_group_chat));
			contactList.put(GROUP_USERNAME, groups);
		}
		return contactList;
	}

	@Override
	public boolean isContactsSyncedWithServer() {
		try {
			// The local keys may contain more than the server list, including the two fixed
			// entries, and still count as synced. Any exception from the lookup is treated as not
			// synced.
			return getContactList().keySet().containsAll(EMContactManager.getInstance().getContactUserNames());
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		synchronized (this) {
			// The cache is cleared under the same lock that getContactList holds, before the SDK
			// logout runs.
			contactList = null;
			contactListOwner = null;
		}
		super.logout(unbindDeviceToken, callback);
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity))
			activityList.add(0, activity);
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
