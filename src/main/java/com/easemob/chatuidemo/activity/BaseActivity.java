/*
 * Base for chat screens. It provides a shared back handler and a static helper that hides the soft
 * keyboard.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 聊天界面的基类：标题栏返回按钮 onClick="back" 关闭当前界面
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 收起输入框的软键盘
	 */
	public static void putAwaySoftKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the given EditText, so that view must
		// be attached to a window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
