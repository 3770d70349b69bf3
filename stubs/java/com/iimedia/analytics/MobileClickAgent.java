// Stand-in for the iimedia analytics SDK: only the members the app calls; nothing is recorded or sent.
package com.iimedia.analytics;

import android.content.Context;

public class MobileClickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
