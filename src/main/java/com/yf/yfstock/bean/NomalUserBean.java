package com.yf.yfstock.bean;

import java.io.Serializable;

/**
 * @描述 普通用户 实体
 */
public class NomalUserBean implements Serializable {
	/**
	 * Fixed at 1 so serialized copies still load after compatible field changes. Change it when a
	 * change breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;
	public String userName;
	/**
	 * Boxed types let absent values stay null. Unboxing a null to a primitive throws.
	 */
	public Integer userId;
	// 密码
	public String password;
	// 是否是会员
	public Boolean member;
	// 环信用户名
	public String easemobId;
	// 环信密码
	public String easemobPassword;
	// 使用者在理股的职位
	public String userTitle;
	// 用户头像
	public String headImage;
	// 手机号码
	public String phone;
	// 粉丝数
	public Integer attent;
	// 测试 比赛关注数
	public Integer maCount;
	// 使用者关注了多少高手
	public Integer amCount;
	// 使用者有多少条消息
	public Integer dynCount;
	// 使用者的诀窍
	public String userBrief;
	// 用户性别
	public Integer userSex;
	// 用户状态 0正常，1禁言，2拉黑，3删除
	public Integer userStatus;
	// 用户在理股牛股牛侠的级别
	public Integer userLevel;
}
