/*
 * Horizontal scroll view that keeps several rows of the watchlist scrolling together through a
 * shared MainTab01. Touching one of these views marks it as the fragment's mTouchView, and only
 * that view forwards its scroll changes to the fragment's onScrollChanged, while the others take
 * the normal path. setFragment must be called before any touch or scroll, because both handlers
 * read instance.
 */
package com.yf.yfstock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.yf.yfstock.fragment.MainTab01;

/**
 * @ClassName: OptionalCHScrollView
 * @Description: 自选股同步滚动scrollview
 */

public class OptionalCHScrollView extends HorizontalScrollView{
	private MainTab01 instance;

	public OptionalCHScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public OptionalCHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptionalCHScrollView(Context context) {
		super(context);
	}
	
	public void setFragment(MainTab01 instance){
		this.instance = instance;
	}
	/**
	 * Marks this view as the one being touched before the normal touch handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		instance.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		  // Forwarding only from the touched view gives a single scroll source: views moved in
		  // response are not mTouchView, so they do not forward again.
		  if(instance.mTouchView == this) 
			  instance.onScrollChanged(l, t, oldl, oldt);
		  else 
			  super.onScrollChanged(l, t, oldl, oldt);
	}
}
