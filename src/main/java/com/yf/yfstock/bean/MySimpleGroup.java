/*
 * Holds one chat group's id behind a plain getter and setter.
 */
package com.yf.yfstock.bean;

public class MySimpleGroup {

	private String groupId;	// 环信群组 id

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
