/*
 * Declares the size, position code, line color and drawing that an axis exposes; Quadrant reads
 * width, height and position to place the data area.
 */
package cn.garnobex.androidcharts.axis;

import android.graphics.Canvas;

/**
 * 坐标轴：图表按它的宽高留出位置，并在绘制时调用 draw。
 */
public interface IAxis {

	/** X轴位于底部 */
	int AXIS_X_POSITION_BOTTOM = 1;
	/** X轴位于顶部 */
	int AXIS_X_POSITION_TOP = 2;
	/** Y轴位于左侧 */
	int AXIS_Y_POSITION_LEFT = 4;
	/** Y轴位于右侧 */
	int AXIS_Y_POSITION_RIGHT = 8;

	float getWidth();

	float getHeight();

	int getPosition();

	void setPosition(int position);

	void setLineColor(int lineColor);

	void draw(Canvas canvas);
}
