// Stand-in for the WeChat SDK's response: errCode 0 paid, -1 failure, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	public String errStr;
}
