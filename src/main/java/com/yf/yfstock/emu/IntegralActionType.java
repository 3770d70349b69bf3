/*
 * Maps each point-earning action to the server's trade type code, its description text and the
 * gold coins it adds.
 */
package com.yf.yfstock.emu;

/**
 * 积分、金币的行为类型: type 为服务器的 tradeType，info 为 tradeInfo，goldCoin 为金币变化
 */
public enum IntegralActionType {
	REGISTER(1, "注册", 10),
	INVITE(2, "邀请好友", 5),
	BEINVITE(3, "被邀请", 5),
	SIGNIN(4, "每日签到", 5),
	WRITE_INNER_MOMENT(5, "发布股哥圈", 0),
	FT_UPLOAD_HEAD(6, "上传头像", 1),
	COMMENT(7, "每日评论", 0),
	BUILD_COMBINATION(8, "创建组合", 1),
	COMBINATION_BEFELLOW(9, "组合被跟投", 1),
	/**
	 * The codes are not contiguous, and SHARE_OUT uses 19, so match actions by getType() rather
	 * than by ordinal. Adding a constant only needs the three constructor values.
	 */
	SHARE_OUT(19, "分享", 0);

	private int type;
	private String info;
	private int goldCoin;

	private IntegralActionType(int type, String info, int goldCoin) {
		this.type = type;
		this.info = info;
		this.goldCoin = goldCoin;
	}

	public int getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public int getGoldCoin() {
		return goldCoin;
	}
}
