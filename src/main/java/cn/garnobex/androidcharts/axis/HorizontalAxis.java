/*
 * Draws a GridChart's horizontal axis as one line from the border to the chart's right edge,
 * placed by a stored band height that the vertical axes subtract.
 */
package cn.garnobex.androidcharts.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garnobex.androidcharts.view.GridChart;

public class HorizontalAxis extends Axis {

	public static final float DEFAULT_HEIGHT = 0.0f;


	protected float height = DEFAULT_HEIGHT;


	public HorizontalAxis(GridChart inChart, int position) {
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
