// Stand-in for the chat SDK: listener for chat room changes; the stand-in keeps it but has no room events to report (rooms are never destroyed, nobody is kicked).
package com.easemob;

public interface EMChatRoomChangeListener {
	void onChatRoomDestroyed(String roomId, String roomName);

	void onMemberJoined(String roomId, String participant);

	void onMemberExited(String roomId, String roomName, String participant);

	void onMemberKicked(String roomId, String roomName, String participant);
}
