/*
 * Computes the bounds of a rectangle inside a GridChart from the chart's size, its border width
 * and its two axes. Nothing is cached, so the bounds follow layout and axis changes on every call.
 * Every end and padded value is derived from getStartX/Y and getWidth/Height, so a subclass that
 * overrides those moves everything else with them.
 */
package cn.garnobex.androidcharts.common;

import cn.garnobex.androidcharts.axis.IAxis;
import cn.garnobex.androidcharts.view.GridChart;

/**
 * 图表中的一块矩形区域。默认是数据区：边框以内，除去X轴、Y轴所占的部分。
 * padding 是区域内四周留出的空白，数据按 padding 以内的部分换算成坐标。
 */
public class Quadrant {

	public static final float DEFAULT_PADDING = 4f;


	protected GridChart inChart;

	protected float paddingTop = DEFAULT_PADDING;

	protected float paddingLeft = DEFAULT_PADDING;

	protected float paddingBottom = DEFAULT_PADDING;

	protected float paddingRight = DEFAULT_PADDING;


	public Quadrant(GridChart inChart) {
		this.inChart = inChart;
	}


	/** Y轴在左侧时，数据区从Y轴右边开始 */
	public float getStartX() {
		IAxis axisY = inChart.getAxisY();
		// The border is counted once on the start side; an axis at the bottom or on the right lies
		// after the data area and shifts nothing here.
		float startX = inChart.getBorderWidth();
		if (axisY.getPosition() == IAxis.AXIS_Y_POSITION_LEFT) {
			startX += axisY.getWidth();
		}
		return startX;
	}


	/** X轴在顶部时，数据区从X轴下边开始 */
	public float getStartY() {
		IAxis axisX = inChart.getAxisX();
		float startY = inChart.getBorderWidth();
		if (axisX.getPosition() == IAxis.AXIS_X_POSITION_TOP) {
			startY += axisX.getHeight();
		}
		return startY;
	}


	public float getWidth() {
		// Subtracts the border on both sides and the Y axis width on whichever side it sits; e.g.
		// view width 400, border 1, Y axis 50 gives 348.
		return inChart.getWidth() - 2 * inChart.getBorderWidth()
				- inChart.getAxisY().getWidth();
	}


	/** 例如高 300、边框 1、X轴高 20 时为 278，数据区止于 279，即 VerticalAxis 的终点 */
	public float getHeight() {
		return inChart.getHeight() - 2 * inChart.getBorderWidth()
				- inChart.getAxisX().getHeight();
	}


	public float getEndX() {
		return getStartX() + getWidth();
	}


	public float getEndY() {
		return getStartY() + getHeight();
	}


	/**
	 * The padded values are where data is mapped; the unpadded ones bound grid lines and the
	 * crosshair.
	 */
	public float getPaddingStartX() {
		return getStartX() + paddingLeft;
	}


	public float getPaddingEndX() {
		return getEndX() - paddingRight;
	}


	public float getPaddingStartY() {
		return getStartY() + paddingTop;
	}


	public float getPaddingWidth() {
		return getWidth() - paddingLeft - paddingRight;
	}


	public float getPaddingHeight() {
		return getHeight() - paddingTop - paddingBottom;
	}

}
