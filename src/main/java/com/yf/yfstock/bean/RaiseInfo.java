/*
 * Holds a paid portfolio's subscription terms: the current fee, the original fee, the bonus
 * amount, the return rate and the subscriber count. It also holds pay and stimes, which can only
 * be written. Each value is set field by field through setters, and the class is Serializable so
 * the whole set can be passed on as one object.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class RaiseInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private double fee;	// 订阅价格
	private double feeOrigin;	// 原价
	private double bonus;	// 奖励金额(元)
	private double profit;	// 收益率
	private int joinNum;	// 订阅人数
	private int pay;
	private int stimes;

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getFeeOrigin() {
		return feeOrigin;
	}

	public void setFeeOrigin(double feeOrigin) {
		this.feeOrigin = feeOrigin;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public void setStimes(int stimes) {
		this.stimes = stimes;
	}
}
