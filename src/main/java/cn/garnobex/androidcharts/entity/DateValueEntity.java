/*
 * An immutable point. GridChart.drawLines and includeLines read only its value and take its
 * position from its list index, not from its date.
 */
package cn.garnobex.androidcharts.entity;

/**
 * 线上的一个点：日期和数值。
 */
public class DateValueEntity {

	private float value;
	private long date;

	public DateValueEntity(float value, long date) {
		this.value = value;
		this.date = date;
	}

	public float getValue() {
		return value;
	}

	public long getDate() {
		return date;
	}
}
