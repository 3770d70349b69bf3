// Stand-in for the XG push SDK's notification-click result: the clicked notification's custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
