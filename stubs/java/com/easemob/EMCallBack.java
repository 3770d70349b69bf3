// Stand-in for the chat SDK: callback of an asynchronous chat operation (login, send); the stand-in calls it synchronously.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
