// Stand-in for the chat SDK: base of a message's body (text or command).
package com.easemob.chat;

public abstract class MessageBody {
}
