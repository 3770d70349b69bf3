/*
 * Holds one combine record as private serializable fields with getters and setters. Seven
 * constructors take arguments, and each fills a different subset of fields. Any field a
 * constructor skips keeps its default of zero, 0.0 or null, so code reading an object must know
 * which constructor or setters produced it. The del flag separates open from closed combines, as
 * its own comment states.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class CombineBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int userId;		//组合所属人ID
	private int id;
	private String name;
	private double income;	
	private String raisetime;
	private String deltime;
	private int del;		//0表示开仓组合  1表示平仓组合
	private String endtime;
	private int subNum;		//跟踪投资数目
	private double hb; 		//红包费用
	private int followNum;
	private int optigid;	//真实的组合ID
	private double init;
	private int attr;
	private String personName;
	private String runTime;
	private double rank;
	private String imageUrl;
	private double profit;
	/**
	 * Unlike the other fields this one has package access, so code in the same package can read it
	 * directly as well as through getFee and setFee.
	 */
	int fee; 				//YAA币

	/**
	 * Fills the listing fields and rank. userId, del, raisetime, deltime, endtime, hb, imageUrl,
	 * profit and fee stay at their defaults.
	 */
	public CombineBean(int id, String name, double income, String personName,
			int subNum, int followNum, String runTime, int attr, int optigid, double init, double rank) {
		super();
		this.id = id;
		this.name = name;
		this.income = income;
		this.personName = personName;
		this.subNum = subNum;
		this.followNum = followNum;
		this.runTime = runTime;
		this.attr = attr;
		this.optigid = optigid;
		this.init = init;
		this.rank = rank;
	}
	
	/**
	 * Takes the same leading fields as the rank constructor plus del and the raise and end times,
	 * but rank stays 0.0.
	 */
	public CombineBean(int id, String name, double income, String personName,
			int subNum, int followNum, String runTime, int attr, int optigid, int del, String raiseTime, String endTime, double init) {
		super();
		this.id = id;
		this.name = name;
		this.income = income;
		this.personName = personName;
		this.subNum = subNum;
		this.followNum = followNum;
		this.runTime = runTime;
		this.attr = attr;
		this.optigid = optigid;
		this.del = del;
		this.raisetime = raiseTime;
		this.endtime = endTime;
		this.init = init;
	}
	
	/**
	 * Fills only id, name, income, del, the two times and init. personName, attr and every count
	 * stay at their defaults.
	 */
	public CombineBean(int id, String name, double income, int del, String raiseTime, String endTime, double init) {
		super();
		this.id = id;
		this.name = name;
		this.income = income;
		this.del = del;
		this.raisetime = raiseTime;
		this.endtime = endTime;
		this.init = init;
	}
	
	/**
	 * Differs from the previous constructor only by the int attr before init, so the argument
	 * count decides which of the two runs.
	 */
	public CombineBean(int id, String name, double income, int del, String raiseTime, String endTime, int attr, double init) {
		super();
		this.id = id;
		this.name = name;
		this.income = income;
		this.del = del;
		this.raisetime = raiseTime;
		this.endtime = endTime;
		this.attr = attr;
		this.init = init;
	}
	
	/**
	 * The only constructor that sets deltime. Its sub argument goes into subNum, while personName,
	 * attr and init keep their defaults.
	 */
	public CombineBean(int userId, int id, String name, double income, String raisetime, String deltime, int del, String endtime, int sub, double hb) {
		super();
		this.userId = userId;
		this.id = id;
		this.name = name;
		this.income = income;
		this.raisetime = raisetime;
		this.deltime = deltime;
		this.del = del;
		this.endtime = endtime;
		this.subNum =sub;
		this.hb = hb;
	}
	
	/**
	 * The only constructor that sets imageUrl, profit and fee. The username argument is stored in
	 * personName, so getPersonName returns it.
	 */
	public CombineBean(int userId, String username, String imageurl, int id, String name, double profit, double income,
			String raisetime, int del, String endtime, int sub, double hb, int fee) {
		super();
		this.userId = userId;
		this.personName = username;
		this.imageUrl = imageurl;
		this.id = id;
		this.name = name;
		this.profit = profit;
		this.income = income;
		this.raisetime = raisetime;
		this.del = del;
		this.endtime = endtime;
		this.subNum = sub;
		this.hb = hb;
		this.fee = fee;
	}

	/**
	 * Argument order differs from the other constructors: the user id comes fourth, after income.
	 * follow goes into followNum and optiid into optigid.
	 */
	public CombineBean(int id, String name, double income, int useId, int sub, int follow, int optiid, double init) {
		super();
		this.id = id;
		this.name = name;
		this.income = income;
		this.userId = useId;
		this.subNum = sub;
		this.followNum = follow;
		this.optigid = optiid;
		this.init = init;
	}

	public CombineBean() {
		super();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getIncome() {
		return income;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public int getFollowNum() {
		return followNum;
	}
	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}
	public String getRunTime() {
		return runTime;
	}
	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}
	public int getSubNum() {
		return subNum;
	}
	public void setSubNum(int subNum) {
		this.subNum = subNum;
	}

	/**
	 * A static accessor that returns the constant 1L, the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int getOptigid() {
		return optigid;
	}

	public void setOptigid(int optigid) {
		this.optigid = optigid;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getHb() {
		return hb;
	}

	public void setHb(double hb) {
		this.hb = hb;
	}

	public String getRaisetime() {
		return raisetime;
	}

	public void setRaisetime(String raisetime) {
		this.raisetime = raisetime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public String getDeltime() {
		return deltime;
	}

	public void setDeltime(String deltime) {
		this.deltime = deltime;
	}

	public double getInit() {
		return init;
	}

	public void setInit(double init) {
		this.init = init;
	}

	public double getRank() {
		return rank;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}
}
