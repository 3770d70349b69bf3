// Stand-in for the chat SDK: the groups of this JVM's in-memory chat service (one list for all users; a user's groups
// are those he is a member of). Creating a group with members tells each of them through onInvitationReceived, a pushed
// notice (PushedNotices).
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps one in-memory map of all groups instead of asking a server, with ids counted from 1001, so
 * getGroupsFromServer returns the same list as getAllGroups. createGroup adds the owner and each
 * new member at once, and queues one onInvitationReceived notice per added member through
 * PushedNotices.
 */
public class EMGroupManager extends PushedNotices {
	private static EMGroupManager instance = new EMGroupManager();

	final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();
	private final AtomicLong nextId = new AtomicLong(1000);
	private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
		flush();
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		listeners.remove(listener);
	}

	boolean listening() {
		return !listeners.isEmpty();
	}

	/** 当前用户所在的群 */
	public List<EMGroup> getAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(me))
				list.add(group);
		}
		return list;
	}

	/** 群都在内存里，无需加载 */
	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return getAllGroups();
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null)
			throw new EaseMobException("group " + groupId + " not found");
		return group;
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.groupId, group);
	}

	/** 当前用户建群（群主），members 为其他成员，各自收到 onInvitationReceived */
	public EMGroup createGroup(final String groupName, final String desc, String[] members) throws EaseMobException {
		final String owner = EMChatManager.getInstance().getCurrentUser();
		final EMGroup group = new EMGroup(String.valueOf(nextId.incrementAndGet()), groupName, owner);
		group.members.add(owner);
		groups.put(group.groupId, group);
		for (String member : members) {
			if (group.members.contains(member))
				continue;
			group.members.add(member);
			post(member, new Runnable() {
				public void run() {
					for (EMGroupChangeListener l : listeners) {
						l.onInvitationReceived(group.groupId, groupName, owner, desc);
					}
				}
			});
		}
		return group;
	}

}
