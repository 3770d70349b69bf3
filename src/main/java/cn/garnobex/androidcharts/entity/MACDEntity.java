/*
 * An immutable MACD sample for one period. MACDChart casts each stick to this type and feeds dea,
 * diff and macd into the range, so the scale covers all three values.
 */
package cn.garnobex.androidcharts.entity;

/**
 * MACD 的一根：DEA、DIFF 两条线上的点和 MACD 柱。
 */
public class MACDEntity implements IStickEntity {

	private double dea;
	private double diff;
	private double macd;
	private long date;

	public MACDEntity(double dea, double diff, double macd, long date) {
		this.dea = dea;
		this.diff = diff;
		this.macd = macd;
		this.date = date;
	}

	public double getDea() {
		return dea;
	}

	public double getDiff() {
		return diff;
	}

	public double getMacd() {
		return macd;
	}

	public long getDate() {
		return date;
	}

	/** MACD 柱不显示买卖点 */
	public void setBs(int bs) {
	}
}
