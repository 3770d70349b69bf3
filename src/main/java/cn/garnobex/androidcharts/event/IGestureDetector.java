/*
 * Lets the touch handling of a chart vary; the slip detector answers true for every event.
 */
package cn.garnobex.androidcharts.event;

import android.view.MotionEvent;

/**
 * 图表的手势识别：调用方把触摸事件交给它。
 */
public interface IGestureDetector {

	boolean onTouchEvent(MotionEvent event);
}
