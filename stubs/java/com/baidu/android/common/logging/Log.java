// Stand-in for the Baidu common logging class: hands each call on to android.util.Log.
package com.baidu.android.common.logging;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
