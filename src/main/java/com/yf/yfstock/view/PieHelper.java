/*
 * One pie slice: its percent plus the start and sweep angles PieView assigns, measured clockwise
 * from twelve o'clock.
 */
package com.yf.yfstock.view;

/**
 * 饼图中的一块：所占百分比（0～100），以及 PieView 按顺序排好后的起始角度和扫过的角度。
 */
public class PieHelper {
	private float percent;
	private float startDegree;
	private float sweepDegree;

	public PieHelper(float percent) {
		this.percent = percent;
	}

	public float getPercent() {
		return percent;
	}

	/** 百分之一对应 3.6 度 */
	void setStartDegree(float startDegree) {
		this.startDegree = startDegree;
		// For example, 25 percent sweeps 90 degrees.
		this.sweepDegree = percent * 3.6f;
	}

	public float getStartDegree() {
		return startDegree;
	}

	public float getSweepDegree() {
		return sweepDegree;
	}

	/** 从 12 点方向顺时针量的角度 degree 是否落在这一块 */
	boolean contains(float degree) {
		// Half-open range, so an angle on a shared edge belongs to the later slice.
		return degree >= startDegree && degree < startDegree + sweepDegree;
	}
}
