// Stand-in for the chat SDK: a chat group held by EMGroupManager: id, name, owner and member user names (the owner included).
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
	String groupId;
	String name;
	String owner;
	List<String> members = new CopyOnWriteArrayList<String>();

	EMGroup(String groupId, String name, String owner) {
		this.groupId = groupId;
		this.name = name;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}
}
