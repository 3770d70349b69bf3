/*
 * Turns a touch stream into chart actions. The first finger sets the chart's touch point. While
 * two or more fingers are down, their spacing is tracked, and each change beyond MIN_ZOOM_DISTANCE
 * triggers one zoom step on the chart.
 */
package cn.garnobex.androidcharts.event;

import android.graphics.PointF;
import android.view.MotionEvent;

import cn.garnobex.androidcharts.view.GridChart;

/**
 * 可滑动图表的手势：按下时把触摸点交给图表（供 getSelectedIndex 使用），
 * 两指张开时放大（少显示几根）、捏合时缩小（多显示几根）。
 * 单指左右滑动由调用方自己调用图表的 moveLeft / moveRight，这里不再移动，以免重复。
 */
public class SlipGestureDetector<T extends GridChart> implements IGestureDetector {

	/** 两指间距每变化这么多像素缩放一次 */
	public static final float MIN_ZOOM_DISTANCE = 10f;


	protected T chart;

	/**
	 * Set only when a second finger lands; cleared when any finger lifts or the gesture is
	 * cancelled.
	 */
	private boolean zooming;

	/**
	 * Spacing at the last zoom step, not at the last move, so slow spreads add up until they cross
	 * the threshold.
	 */
	private float lastDistance;


	public SlipGestureDetector(T chart) {
		this.chart = chart;
	}


	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			zooming = false;
			chart.setTouchPoint(new PointF(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				zooming = true;
				lastDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() >= 2) {
				float distance = distance(event);
				// e.g. last 100 and now 112: 12 > 10 zooms in and resets the baseline to 112; a
				// change of 10 or less does nothing.
				if (distance - lastDistance > MIN_ZOOM_DISTANCE) {
					chart.zoomIn();
					lastDistance = distance;
				} else if (lastDistance - distance > MIN_ZOOM_DISTANCE) {
					chart.zoomOut();
					lastDistance = distance;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			zooming = false;
			break;
		}
		return true;
	}


	/**
	 * Uses the first two pointers only; the callers check the pointer count first.
	 */
	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

}
