/*
 * A thin bar whose filled width follows the last progress value; from 100 upward it hides itself.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：一条从左向右增长的细线，到 100 时隐藏。
 */
public class AnimatedProgressBar extends View {

	private final Paint mPaint = new Paint();
	private int mProgress;

	public AnimatedProgressBar(Context context) {
		this(context, null);
	}

	public AnimatedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(228, 77, 66));
	}

	public void setProgress(int progress) {
		mProgress = progress;
		setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The filled width is progress as a fraction of 100, e.g. width 400 at progress 25 fills
		// 100 px; the 100f keeps the division in floating point.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
	}
}
