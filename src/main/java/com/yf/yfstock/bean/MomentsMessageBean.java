/*
 * A message-center entry. MomentsMessageCenterAdapter shows its avatar, user name, content, title
 * and update time; dynamicId and type are not read there.
 */
package com.yf.yfstock.bean;

public class MomentsMessageBean {

	private int dynamicId;	// 相关动态的 id
	private String title;
	private String content;
	private String headImage;
	private String userName;
	private int type;	// 消息类型
	private String updateTime;	// 收到的时间 yyyy-MM-dd HH:mm:ss

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
