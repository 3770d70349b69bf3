// Stand-in for the chat SDK: told when the chat connection comes up (login) or goes down with an error code.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
