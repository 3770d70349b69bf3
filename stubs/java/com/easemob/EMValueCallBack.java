// Stand-in for the chat SDK: callback of a chat operation that yields a value (joining a chat room).
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
