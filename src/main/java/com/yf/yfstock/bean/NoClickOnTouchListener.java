/*
 * Because onTouch returns true, Android skips the view's own onTouchEvent, where clicks are
 * detected.
 */
package com.yf.yfstock.bean;

import android.view.MotionEvent;
import android.view.View;

// 消费所有触摸事件，使视图不可点击
public class NoClickOnTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
