// Stand-in for the XG push SDK's manager: registration has no push service behind it, so it
// answers nothing; no notification is ever clicked, so onActivityStarted has no result.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
