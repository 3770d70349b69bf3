/*
 * An immutable volume stick that carries its own color. setBs ignores every mark, so the class
 * satisfies IStickEntity without storing one.
 */
package cn.garnobex.androidcharts.entity;

/**
 * 自带颜色的柱子（成交量柱）：从 low 画到 high。
 */
public class ColoredStickEntity implements IStickEntity {

	private double high;
	private double low;
	private long date;
	private int color;

	public ColoredStickEntity(double high, double low, long date, int color) {
		this.high = high;
		this.low = low;
		this.date = date;
		this.color = color;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public long getDate() {
		return date;
	}

	public int getColor() {
		return color;
	}

	/** 成交量柱不显示买卖点 */
	public void setBs(int bs) {
	}
}
