/*
 * Lists events that carry no data. Each constant is posted as the event itself, and subscribers
 * match on the constant, as WifiReciver does with OnWifiConnected.
 */
package com.yf.yfstock.emu;

/**
 * 不带数据的 EventBus 事件，直接 post 枚举值
 */
public enum SimpleEventBean {
	/**
	 * Renaming or removing a constant breaks every poster and subscriber that names it.
	 */
	AnalogTab1, AnalogTab2, AnalogTab3, AnalogTab4,
	ClosePc, GiveUpWXPay, InitAllChatListener, LoginSucc, NewFriendMsg, OnWifiConnected,
	ResetPassDown, ShowList, ShowMask, SuccInPutMoney, UpdateTaticStatus, WeChatPayWrong,
	againSub, agreeOpt, backCreate, cancelOpt, cancelSub, confirmCreat, falseAdd, passwordErrorSub,
	refreshCombine, refreshShownView, refreshStock, refreshStockList, refreshSub, refreshTrendData,
	refreshTrendView, refreshUnShownView, successAdd
}
