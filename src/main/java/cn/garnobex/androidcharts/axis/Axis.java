/*
 * Holds what every axis of a GridChart shares: the owning chart, a position code, and a line color
 * and width. Subclasses must still supply the size and the drawing that IAxis requires.
 */
package cn.garnobex.androidcharts.axis;

import cn.garnobex.androidcharts.view.GridChart;

/**
 * GridChart 的坐标轴基类：所在图表、位置、线的颜色和宽度。
 */
public abstract class Axis implements IAxis {

	public static final int DEFAULT_LINE_COLOR = 0;

	public static final float DEFAULT_LINE_WIDTH = 1.0f;


	protected GridChart inChart;

	protected int lineColor = DEFAULT_LINE_COLOR;

	protected float lineWidth = DEFAULT_LINE_WIDTH;

	/**
	 * One of the IAxis position codes; Quadrant compares it with == against LEFT and TOP only.
	 */
	protected int position;


	public Axis(GridChart inChart, int position) {
		this.inChart = inChart;
		this.position = position;
	}


	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}

}
