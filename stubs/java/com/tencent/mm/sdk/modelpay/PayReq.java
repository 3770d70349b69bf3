// Stand-in for the WeChat SDK's pay request: the order's fields as the backend signs them.
// The billing stand-in (WXAPIFactory) does not read them.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
