/*
 * Builds one clickable text tab per adapter page inside a horizontal scroll view and keeps the
 * tabs in step with a ViewPager. setViewPager must be called first, because it registers the inner
 * page listener and builds the tabs, and notifyDataSetChanged reads the pager's adapter. While the
 * pager scrolls, the listener records the current page and fraction, scrolls the strip to centre
 * that tab and redraws. onDraw then blends the indicator between the current tab and the next one.
 * Style setters store a field and then redraw, restyle or rebuild the tabs, and every page event
 * is forwarded to the caller's listener.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签(文字取自适配器的 getPageTitle)，点击切页；
 * 当前页标签下画指示条、文字用选中色，底部画一条分隔线，标签之间画竖分隔线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	/**
	 * These hold the page index and the 0..1 scroll fraction last reported by onPageScrolled, and
	 * onDraw uses them to place the indicator.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	/**
	 * This paint is shared by the indicator and the underline, and its colour is reset before each
	 * rectangle is drawn.
	 */
	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	private boolean mShouldExpand;
	private int mTextSize;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTabBackgroundResId;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);
		// Default sizes are converted from dp to pixels, so at density 2 the indicator is 6 px,
		// the underline 2 px, the divider inset 24 px and the tab padding 32 px.
		float density = context.getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mUnderlineHeight = (int) (1 * density);
		mDividerPadding = (int) (12 * density);
		mTabPadding = (int) (16 * density);
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
		mDividerPaint.setStrokeWidth(1 * density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// The inner listener is added alongside any listeners the pager already has, and caller
		// callbacks are wired through setOnPageChangeListener.
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/**
	 * Rebuilds every tab from scratch, so it needs a pager with an adapter set and must run again
	 * whenever the page count or titles change.
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// The index is copied to a final local so each click listener keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			// A null title shows as an empty tab instead of failing.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			// Expand mode gives each tab zero width and equal weight so the tabs share the strip
			// evenly; otherwise each tab is as wide as its text plus padding.
			mTabsContainer.addView(tab, mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	/**
	 * A tab gets the selected colour when its index matches the pager's current item, and a
	 * background only when a resource id other than zero is set.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			if (mTabBackgroundResId != 0) {
				tab.setBackgroundResource(mTabBackgroundResId);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setTextColor(i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returns early for the layout editor preview and for an empty strip, since there is no
		// current tab to measure.
		if (isInEditMode() || mTabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		// 当前标签下的指示条，滑动中向下一个标签过渡
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// While a swipe is in progress the indicator is blended toward the next tab. For example,
		// offset 0.25 with the current left at 0 and the next left at 200 puts the indicator's
		// left edge at 50. The last tab has no next tab, so it is never blended.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
			right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
		// 底部分隔线
		mRectPaint.setColor(mUnderlineColor);
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
		// 标签之间的竖线
		mDividerPaint.setColor(mDividerColor);
		// The loop stops one short, so no divider is drawn after the last tab.
		for (int i = 0; i < mTabsContainer.getChildCount() - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Centres the current tab in the strip: a tab with left 300 and width 100 in a
				// 400-wide strip scrolls to x 150. If no tab exists for the position yet, the
				// scroll is skipped.
				smoothScrollTo(tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2, 0);
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colours change here; the indicator position is driven by
			// onPageScrolled.
			updateTabStyles();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		mUnderlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		invalidate();
	}

	/**
	 * A new layout mode needs new tab layout params, so the tabs are rebuilt when a pager is
	 * attached; otherwise the value takes effect on the first build.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The size is in pixels; without a pager the value is simply used on the first build.
	 */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		if (mPager != null) {
			updateTabStyles();
		}
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		if (mPager != null) {
			updateTabStyles();
		}
	}

	public void setSelectedTextColor(int textColor) {
		mSelectedTextColor = textColor;
		if (mPager != null) {
			updateTabStyles();
		}
	}

	public void setTabBackground(int resId) {
		mTabBackgroundResId = resId;
		if (mPager != null) {
			updateTabStyles();
		}
	}
}
