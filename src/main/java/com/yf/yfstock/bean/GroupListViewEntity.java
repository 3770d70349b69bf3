/*
 * Lets one list hold two kinds of row, one marked by a section flag and title and one carrying an
 * EMGroup. The only constructor sets all three fields, and nothing checks that they agree; a
 * section row can still hold a group.
 */
package com.yf.yfstock.bean;

import com.easemob.chat.EMGroup;

public class GroupListViewEntity {
	/**
	 * The false initializer is always overwritten, since the only constructor assigns this field.
	 */
	boolean isSection = false;
	String title;
	EMGroup group;

	public GroupListViewEntity(boolean isSection,String title,EMGroup group) {
		this.isSection = isSection;
		this.title = title;
		this.group =  group;
	}

	public EMGroup getGroup() {
		return group;
	}

	public void setGroup(EMGroup group) {
		this.group = group;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
