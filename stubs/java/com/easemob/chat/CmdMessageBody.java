// Stand-in for the chat SDK: body of a command message (an action name such as "Refresh_Contact_List"); command messages go to listeners and are kept in no conversation.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
