/*
 * Draws a VolGridChart's horizontal axis as one line from the border to the chart's right edge;
 * its width follows the chart, and its height is a stored band that the vertical axis subtracts.
 */
package cn.garnobex.androidcharts.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garnobex.androidcharts.view.VolGridChart;

public class VolHorizontalAxis extends VolAxis {

	public static final float DEFAULT_HEIGHT = 0.0f;


	protected float height = DEFAULT_HEIGHT;


	public VolHorizontalAxis(VolGridChart inChart, int position) {
		super(inChart, position);
	}


	@Override
	public float getWidth() {
		return inChart.getWidth() - 2 * inChart.getBorderWidth();
	}


	@Override
	public float getHeight() {
		return height;
	}


	public void draw(Canvas canvas) {
		float endX = inChart.getWidth();
		float postY;
		if (position == AXIS_X_POSITION_BOTTOM) {
			postY = inChart.getHeight() - height - inChart.getBorderWidth()
					- lineWidth / 2;
		} else {
			postY = inChart.getHeight() - inChart.getBorderWidth() - lineWidth
					/ 2;
		}
		Paint mPaint = new Paint();
		mPaint.setColor(lineColor);
		mPaint.setStrokeWidth(lineWidth);

		canvas.drawLine(inChart.getBorderWidth(), postY, endX, postY, mPaint);
	}

}
