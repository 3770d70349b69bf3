/*
 * Draws one dot per adapter page, white for the selected page and gray otherwise. It listens to
 * the ViewPager so that the selection, and an optional button, follow page changes. The page count
 * is read from the adapter on every draw, so pages added later still get dots.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 圆点页码指示器：每页一个点，当前页的点为实心白色。
 * 传入按钮时，只在最后一页显示该按钮(引导页的“进入”)。
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private Button mLastPageButton;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 3 dp converted to pixels; dots are spaced three radii apart, centre to
		// centre.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setViewPager(ViewPager viewPager, Button lastPageButton) {
		mLastPageButton = lastPageButton;
		// The button is stored first and updated once the current page is known.
		setViewPager(viewPager);
		updateButton();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	private void updateButton() {
		if (mLastPageButton != null) {
			// With no pages the last index is -1, so the button stays hidden.
			mLastPageButton.setVisibility(mCurrentPage == getCount() - 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float gap = mRadius * 3;
		// Centres the row of dots, e.g. width 300 px, 4 pages and radius 6 px give gap 18 and dots
		// at 123, 141, 159 and 177.
		float startX = (getWidth() - (count - 1) * gap) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(startX + i * gap, cy, mRadius, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		updateButton();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
