package com.yf.yfstock.friends;

/**
 * 点赞信息更新通知接口类
 */
public interface UpdataPraiseCallBack {
	/**
	 * 点赞信息更新通知接口
	 */
	void onUpdataPraise(int itemPosition);
}
