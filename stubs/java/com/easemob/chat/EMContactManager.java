// Stand-in for the chat SDK: contacts and black lists of every user of this JVM's in-memory chat service. addContact
// invites a user; acceptInvitation (EMChatManager) makes both contacts of each other. The other user's EMContactListener
// hears of it as a pushed notice (PushedNotices), so the notice arrives after the code that set the listener.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps every user's contacts and black lists in in-process maps, where the SDK goes through its
 * chat server; a user without an entry gets a new empty list, and a null user gets a throwaway
 * one. addContact changes no list and only posts an invitation notice. accept and deleteContact
 * change both users' lists at once, and their notices reach the listener through PushedNotices.
 */
public class EMContactManager extends PushedNotices {
	private static EMContactManager instance = new EMContactManager();

	private final Map<String, List<String>> contacts = new ConcurrentHashMap<String, List<String>>();
	private final Map<String, List<String>> blackLists = new ConcurrentHashMap<String, List<String>>();
	private volatile EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	private static List<String> listOf(Map<String, List<String>> map, String user) {
		return user == null ? new ArrayList<String>() : listIn(map, user);
	}

	List<String> blackListOf(String user) {
		return listOf(blackLists, user);
	}

	private static String me() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
		flush();
	}

	boolean listening() {
		return contactListener != null;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(listOf(contacts, me()));
	}

	/** 邀请对方加好友 */
	public void addContact(String toAddUsername, final String reason) throws EaseMobException {
		final String me = me();
		post(toAddUsername, new Runnable() {
			public void run() {
				contactListener.onContactInvited(me, reason);
			}
		});
	}

	/** 删除好友（双方互删），对方收到 onContactDeleted */
	public void deleteContact(String username) throws EaseMobException {
		final String me = me();
		listOf(contacts, me).remove(username);
		listOf(contacts, username).remove(me);
		post(username, new Runnable() {
			public void run() {
				contactListener.onContactDeleted(Arrays.asList(me));
			}
		});
	}

	/** 当前用户同意 username 的邀请：互为好友，双方收到 onContactAdded，邀请者还收到 onContactAgreed */
	void accept(final String username) {
		final String me = me();
		if (!listOf(contacts, me).contains(username))
			listOf(contacts, me).add(username);
		if (!listOf(contacts, username).contains(me))
			listOf(contacts, username).add(me);
		post(me, new Runnable() {
			public void run() {
				contactListener.onContactAdded(Arrays.asList(username));
			}
		});
		post(username, new Runnable() {
			public void run() {
				contactListener.onContactAgreed(me);
				contactListener.onContactAdded(Arrays.asList(me));
			}
		});
	}

	void refuse(String username) {
		final String me = me();
		post(username, new Runnable() {
			public void run() {
				contactListener.onContactRefused(me);
			}
		});
	}

	public List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackListOf(me()));
	}

	/** 拉黑：被拉黑的用户发来的消息不再送达；both 时对方也拉黑自己 */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String me = me();
		if (!blackListOf(me).contains(username))
			blackListOf(me).add(username);
		if (both && !blackListOf(username).contains(me))
			blackListOf(username).add(me);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		blackListOf(me()).remove(username);
	}
}
