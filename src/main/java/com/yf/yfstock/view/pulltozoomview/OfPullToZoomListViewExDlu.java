/*
 * Wraps a MomentsLoadMoreListView whose header is a FrameLayout with the zoom view under the
 * header view. dispatchTouchEvent sees drags before the list: while the list is at its top and the
 * finger moves down, it cancels the list's gesture once and grows the header container by half the
 * drag, then snaps the height back to mHeaderHeight on release. setHeaderViewSize needs a positive
 * height, as zero disables zooming.
 */
package com.yf.yfstock.view.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.yf.yfstock.news.MomentsLoadMoreListView;

/**
 * 下拉放大头部的列表(他人主页的动态)：列表是可加载更多的 MomentsLoadMoreListView，
 * 头部由放大图和头部内容叠成，作为列表的 header。在列表顶部下拉时头部变高，松手恢复。
 */
public class OfPullToZoomListViewExDlu extends FrameLayout implements IPullToZoom<MomentsLoadMoreListView> {

	private final MomentsLoadMoreListView mListView;
	private final FrameLayout mHeaderContainer;
	private View mHeaderView;
	private View mZoomView;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mZooming;

	public OfPullToZoomListViewExDlu(Context context) {
		this(context, null);
	}

	public OfPullToZoomListViewExDlu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new MomentsLoadMoreListView(context);
		mHeaderContainer = new FrameLayout(context);
		// Adding the header in the constructor puts it ahead of any adapter set later through
		// setAdapter.
		mListView.addHeaderView(mHeaderContainer);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MomentsLoadMoreListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		mHeaderContainer.addView(headerView);
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		// 放大图在头部内容之下
		mHeaderContainer.addView(zoomView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setHeaderViewSize(int width, int height) {
		mHeaderHeight = height;
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(width, height));
	}

	private boolean isListAtTop() {
		// An empty list also counts as at the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no DOWN was seen, so the first MOVE becomes the reference point.
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			// Measured from the DOWN position, not the previous MOVE, so dy is the total drag.
			float dy = ev.getY() - mLastY;
			if (isListAtTop() && mHeaderHeight > 0 && (dy > 0 || mZooming)) {
				if (!mZooming) {
					// The list has already had DOWN; a copied CANCEL, sent only when zooming
					// starts, ends its press or scroll before the moves are withheld.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				mZooming = true;
				ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
				// Rest height 400 and a 120 drag give 460; dragging back above the start makes the
				// term negative, clamped to 400.
				lp.height = Math.max(mHeaderHeight, mHeaderHeight + (int) (dy / 2));
				mHeaderContainer.setLayoutParams(lp);
				// Returning without super keeps these moves from the list.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mZooming) {
				mZooming = false;
				ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
				// The height returns at once without animation, and the UP still goes on to the
				// list.
				lp.height = mHeaderHeight;
				mHeaderContainer.setLayoutParams(lp);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public MomentsLoadMoreListView getPullRootView() {
		return mListView;
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return true;
	}

	@Override
	public boolean isHideHeader() {
		return !isListAtTop();
	}

	@Override
	public boolean isZooming() {
		return mZooming;
	}

	@Override
	public boolean isParallax() {
		return false;
	}

	@Override
	public void handleStyledAttributes(TypedArray attrs) {
	}
}
