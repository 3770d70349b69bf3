/*
 * A spinner that draws a 270-degree arc and keeps redrawing itself while visible.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的圆形转圈
 */
public class CircularProgress extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private int mStartAngle;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(228, 77, 66));
		mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mPaint.getStrokeWidth();
		// Insets by the stroke width so that the stroke stays inside the view.
		mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mBounds, mStartAngle, 270, false, mPaint);
		if (getVisibility() == View.VISIBLE) {
			// At 10 degrees every 30 ms the arc turns once in 36 frames, about 1.08 s. The loop
			// stops while the view is not visible and resumes on its next draw.
			mStartAngle = (mStartAngle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
