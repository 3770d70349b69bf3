/*
 * Draws a MACDGridChart's vertical axis as one line down from the border, offset inward by a label
 * width set through setDistanceWidth; its height follows the chart.
 */
package cn.garnobex.androidcharts.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garnobex.androidcharts.view.MACDGridChart;

public class MACDVerticalAxis extends MACDAxis {

	public static final float DEFAULT_WIDTH = 0.0f;


	protected float width = DEFAULT_WIDTH;


	public MACDVerticalAxis(MACDGridChart inChart, int position) {
		super(inChart, position);
	}


	@Override
	public float getWidth() {
		return width;
	}


	public void setDistanceWidth(float width) {
		this.width = width;
	}


	@Override
	public float getHeight() {
		return inChart.getHeight() - 2 * inChart.getBorderWidth();
	}


	public void draw(Canvas canvas) {
		// The line stops above the horizontal axis band and the bottom border.
		float endY = inChart.getHeight() - inChart.getAxisX().getHeight()
				- inChart.getBorderWidth();
		float postX;
		if (position == AXIS_Y_POSITION_LEFT) {
			postX = inChart.getBorderWidth() + width + lineWidth / 2;
		} else {
			postX = inChart.getWidth() - inChart.getBorderWidth() - width
					- lineWidth / 2;
		}
		Paint mPaint = new Paint();
		mPaint.setColor(lineColor);
		mPaint.setStrokeWidth(lineWidth);

		canvas.drawLine(postX, inChart.getBorderWidth(), postX, endY, mPaint);
	}

}
