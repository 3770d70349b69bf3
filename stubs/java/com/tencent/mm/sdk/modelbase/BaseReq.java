// Stand-in for the WeChat SDK's request base class (the pay request extends it).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
