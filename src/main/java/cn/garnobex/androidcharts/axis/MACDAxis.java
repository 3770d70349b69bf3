/*
 * Base for the axes of a MACDGridChart, built as a MACDQuadrant whose position code picks the line
 * drawn: 1 and 2 give horizontal lines, while 4 and any other value give vertical ones. drawAxis
 * strokes one line from getStartX or getStartY along getWidth or getHeight. The start getters
 * place it either against the doubled chart border or at the data quadrant's end edge.
 */
package cn.garnobex.androidcharts.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garnobex.androidcharts.common.MACDQuadrant;
import cn.garnobex.androidcharts.view.MACDGridChart;

public abstract class MACDAxis extends MACDQuadrant implements IAxis {

	public static final int DEFAULT_POSITION = 1;

	/**
	 * As an Android ARGB int, 0 has zero alpha, so lines stay invisible until setLineColor is
	 * called.
	 */
	public static final int DEFAULT_LINE_COLOR = 0;

	public static final float DEFAULT_LINE_WIDTH = 1.0f;


	protected int lineColor = DEFAULT_LINE_COLOR;

	protected float lineWidth = DEFAULT_LINE_WIDTH;

	protected int position = DEFAULT_POSITION;;


	public MACDAxis(MACDGridChart inChart, int position) {
		super(inChart);
		// Padding inherited from MACDQuadrant is cleared for every axis.
		paddingTop = 0;
		paddingLeft = 0;
		paddingBottom = 0;
		paddingRight = 0;
		this.position = position;
	}


	public void drawAxis(Canvas canvas) {
		Paint mPaint = new Paint();
		float postX;
		float postY;

		mPaint.setColor(lineColor);
		mPaint.setStrokeWidth(lineWidth);
		if (position == 1) { // 绘制X轴
			// Offsetting by half the stroke width keeps the centred stroke from being clipped at
			// the top edge.
			postY = lineWidth / 2;
			postX = getStartX();
			canvas.drawLine(postX, postY, postX + getWidth(), postY, mPaint);
		} else if (position == 2) { // 绘制X轴
			postY = getHeight() - lineWidth / 2;
			postX = getStartX();
			canvas.drawLine(postX, postY, postX + getWidth(), postY, mPaint);
		} else if (position == 4) { // 绘制Y轴
			postX = getWidth() - lineWidth / 2;
			postY = getStartX();
			canvas.drawLine(postX, postY, postX, postY + getHeight(), mPaint);
		} else { // 默认 绘制Y轴位于左侧
			postX = lineWidth / 2;
			postY = getStartY();
			canvas.drawLine(postX, postY, postX, postY + getHeight(), mPaint); // 绘制左侧边框线
		}
	}


	public int getLineColor() {
		return lineColor;
	}


	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}


	public float getLineWidth() {
		return lineWidth;
	}


	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	@Override
	public float getStartX() {
		if (position == 1) {
			return inChart.getBorderWidth() * 2;
		} else if (position == 2) {
			return inChart.getBorderWidth() * 2;
		} else if (position == 4) {
			return inChart.getBorderWidth() * 2;
		} else {
			// Any position other than 1, 2 or 4 starts at the data quadrant's horizontal end.
			return inChart.getDataQuadrant().getEndX();
		}
	}


	@Override
	public float getStartY() {
		if (position == 1) {
			// Position 1 starts where the data quadrant ends vertically; all others start at twice
			// the border width.
			return inChart.getDataQuadrant().getEndY();
		} else if (position == 2) {
			return inChart.getBorderWidth() * 2;
		} else if (position == 4) {
			return inChart.getBorderWidth() * 2;
		} else {
			return inChart.getBorderWidth() * 2;
		}
	}

}
