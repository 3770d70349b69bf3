/*
 * A mutable line description. GridChart reads its color and data and takes the point for stick i
 * from list index i, so the list must line up with the stick data.
 */
package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * 一条线（如 MA5）：标题、颜色和按下标排列的数据。
 */
public class LineEntity<T> {

	private String title;
	private int lineColor;
	private List<T> lineData;

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<T> getLineData() {
		return lineData;
	}

	public void setLineData(List<T> lineData) {
		this.lineData = lineData;
	}
}
