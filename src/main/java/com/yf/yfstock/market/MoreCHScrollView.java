/*
 * While it is the row RankingMoreActivity recorded as last touched, this horizontal row passes its
 * scroll changes to that activity; any other row takes the ordinary HorizontalScrollView path.
 */
package com.yf.yfstock.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 排行榜更多列表中可横向滚动的一行：手指按在哪一行，哪一行就带动其它行(和表头)一起横向滚动
 */
public class MoreCHScrollView extends HorizontalScrollView {

	private RankingMoreActivity mActivity;

	public MoreCHScrollView(Context context) {
		this(context, null);
	}

	public MoreCHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws if the view is inflated with any context other than a RankingMoreActivity.
		mActivity = (RankingMoreActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 记下正在拖动的行
		mActivity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mActivity.mTouchView == this) {
			mActivity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
