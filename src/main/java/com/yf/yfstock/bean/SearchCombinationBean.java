/*
 * Holds one portfolio returned by a search: its id, name, creator and type code. The bean is
 * filled field by field through setters. optigid, the three time strings and del have setters but
 * no getters, so callers can read back only gid, gname, userid and attr.
 */
package com.yf.yfstock.bean;

public class SearchCombinationBean {

	private int gid;	// 组合 id
	private int optigid;
	private String gname;	// 组合名称
	private int userid;	// 创建者 id
	private int attr;	// 组合类型, 7 为收费组合
	private String createtime;
	private int del;
	private String endtime;
	private String raisetime;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setOptigid(int optigid) {
		this.optigid = optigid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setRaisetime(String raisetime) {
		this.raisetime = raisetime;
	}
}
