// Stand-in for the chat SDK: receives the chat events (new messages ...) it was registered for with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
