/*
 * Holds one chart point, read back through getters. The four-double constructor fills the
 * return-curve form and leaves volume at 0. The six-argument constructor fills the intraday form
 * and leaves opt at 0.0, so opt means nothing on intraday points and volume means nothing on curve
 * points.
 */
package com.yf.yfstock.entity;

/**
 * 分时图或收益曲线上的一个点。
 * 分时图: weightedIndex 为现价, nonWeightedIndex 为均价, volume 为成交量;
 * 收益曲线: weightedIndex 为组合收益率, nonWeightedIndex 为大盘收益率, opt 为优化组合(optigid)的收益率。
 */
public class TimesEntity {

	private String time;
	private double weightedIndex;
	private double nonWeightedIndex;
	private double opt;
	/**
	 * This is a long, so share counts above int's 2,147,483,647 still fit.
	 */
	private long volume;

	public TimesEntity(String time, double weightedIndex, double nonWeightedIndex, double opt) {
		this.time = time;
		this.weightedIndex = weightedIndex;
		this.nonWeightedIndex = nonWeightedIndex;
		this.opt = opt;
	}

	/**
	 * 分时数据: 调用处把成交量传了三次, 只保留第一个
	 */
	public TimesEntity(String time, double weightedIndex, double nonWeightedIndex, long volume, long volume2, long volume3) {
		this.time = time;
		this.weightedIndex = weightedIndex;
		this.nonWeightedIndex = nonWeightedIndex;
		this.volume = volume;
	}

	public String getTime() {
		return time;
	}

	public double getWeightedIndex() {
		return weightedIndex;
	}

	/**
	 * The two series values can be replaced after construction, while time, opt and volume stay
	 * fixed.
	 */
	public void setWeightedIndex(double weightedIndex) {
		this.weightedIndex = weightedIndex;
	}

	public double getNonWeightedIndex() {
		return nonWeightedIndex;
	}

	public void setNonWeightedIndex(double nonWeightedIndex) {
		this.nonWeightedIndex = nonWeightedIndex;
	}

	public double getOpt() {
		return opt;
	}

	public long getVolume() {
		return volume;
	}
}
