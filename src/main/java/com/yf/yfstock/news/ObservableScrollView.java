/*
 * A ScrollView that reports every scroll change to one listener as (previous Y, new Y), so the
 * caller can tell direction from the sign of endY - startY.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView：滚动时回调 onScroll(原来的Y, 现在的Y)
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollistener {
		void onScroll(int startY, int endY);
	}

	private OnScrollistener mOnScrollistener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollistener(OnScrollistener onScrollistener) {
		mOnScrollistener = onScrollistener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollistener != null) {
			// Passes the old top offset, then the new one, and ignores horizontal offsets;
			// scrolling down from 120 to 150 delivers onScroll(120, 150).
			mOnScrollistener.onScroll(oldt, t);
		}
	}
}
