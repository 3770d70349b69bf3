/*
 * Darkens the image while it is pressed: every drawable-state change forces a redraw, and onDraw
 * paints a translucent black layer over the finished image whenever the view is in the pressed
 * state.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 九宫格中的图片：按下时盖一层半透明灰色
 */
public class ShadowImageView extends ImageView {

	private static final int SHADOW_COLOR = 0x55000000;

	public ShadowImageView(Context context) {
		super(context);
	}

	public ShadowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Without this redraw the overlay would not appear or vanish when only the pressed state
		// flips, since the image itself is unchanged.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(SHADOW_COLOR);
		}
	}
}
