// Stand-in for the chat SDK: a chat room held by EMChatManager: id, name, owner and the user names that joined it.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoom {
	String id;
	String name;
	String owner;
	List<String> members = new CopyOnWriteArrayList<String>();

	EMChatRoom(String id, String name, String owner) {
		this.id = id;
		this.name = name;
		this.owner = owner;
	}

	public String getId() {
		return id;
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
