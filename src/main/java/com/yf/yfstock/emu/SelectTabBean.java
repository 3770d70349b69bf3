/*
 * Provides one event value per bottom tab, which is posted to switch the main page's tab.
 */
package com.yf.yfstock.emu;

/**
 * 切换主页底部标签的事件，对应 MainActivity 的五个标签
 */
public enum SelectTabBean {
	SELECT_TAB_ONE, SELECT_TAB_TWO, SELECT_TAB_THREE, SELECT_TAB_FOUR, SELECT_TAB_FIVE
}
