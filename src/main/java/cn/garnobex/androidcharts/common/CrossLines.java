/*
 * Draws the touch crosshair for one Quadrant. The vertical and horizontal lines are switched on
 * separately, and each is drawn only when its coordinate falls inside that quadrant. GridChart
 * calls draw near the end of onDraw with its own data quadrant and touch point, so the lines lie
 * over the data.
 */
package cn.garnobex.androidcharts.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * 十字光标：触摸点处穿过X轴的竖线和穿过Y轴的横线，只画在数据区内。
 */
public class CrossLines {

	public static final int DEFAULT_COLOR = Color.GRAY;


	private int color = DEFAULT_COLOR;

	private boolean displayCrossXOnTouch;

	private boolean displayCrossYOnTouch;


	public void setColor(int color) {
		this.color = color;
	}


	public void setDisplayCrossXOnTouch(boolean displayCrossXOnTouch) {
		this.displayCrossXOnTouch = displayCrossXOnTouch;
	}


	public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
		this.displayCrossYOnTouch = displayCrossYOnTouch;
	}


	public boolean isDisplayCrossYOnTouch() {
		return displayCrossYOnTouch;
	}


	/**
	 * 竖线在触摸点 x 处，横线在触摸点 y 处；坐标落在区域外的那条线不画（例如下方副图传入的 y 为 0）。
	 */
	public void draw(Canvas canvas, Quadrant quadrant, PointF touchPoint) {
		// Before the first touch there is no point, so nothing is drawn.
		if (touchPoint == null) {
			return;
		}
		// A new one-pixel paint on every call, so a color change shows at the next draw.
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(1);
		float x = touchPoint.x;
		float y = touchPoint.y;
		if (displayCrossXOnTouch && x >= quadrant.getStartX() && x <= quadrant.getEndX()) {
			canvas.drawLine(x, quadrant.getStartY(), x, quadrant.getEndY(), paint);
		}
		if (displayCrossYOnTouch && y >= quadrant.getStartY() && y <= quadrant.getEndY()) {
			canvas.drawLine(quadrant.getStartX(), y, quadrant.getEndX(), y, paint);
		}
	}

}
