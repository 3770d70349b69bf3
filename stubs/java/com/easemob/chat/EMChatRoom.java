// Stand-in for the chat SDK: a chat room held by EMChatManager: id, name, owner and the user names that joined it, kept as
// EMGroup keeps a group's.
package com.easemob.chat;

public class EMChatRoom extends EMGroup {
	EMChatRoom(String id, String name, String owner) {
		super(id, name, owner);
	}

	public String getId() {
		return groupId;
	}
}
