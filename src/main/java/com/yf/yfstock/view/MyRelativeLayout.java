/*
 * Animates its own height between zero and DisPlayUtils.dip2px(40) by copying a Scroller's y value
 * into its layout height. scrollToNomal grows it and scrollToZero collapses it, each over 200 ms.
 * computeScroll applies the current y on each frame and requests another frame until the Scroller
 * finishes. init must run before either scroll call, because the constructors leave the Scroller
 * null.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.yf.yfstock.utils.DisPlayUtils;

/**
 * RelativeLayout
 */
public class MyRelativeLayout extends RelativeLayout {
	
	private Context context;
	private Scroller mScroller;
	private static final int SCROLL_DURATION = 200;
	private final int NOMAL_STATE =0x00000023;
	private final int ZEOR_STATE =0x00000045;
	/**
	 * Starts expanded, so scrollToNomal does nothing until scrollToZero has collapsed it.
	 */
	private int currentState = NOMAL_STATE;

	public MyRelativeLayout(Context context) {
		super(context);	
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public void init(Context context) {
		this.context = context;
		//DecelerateInterpolator 可以产生出随着时间的推移,其动画的速度也越来越慢
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}
	
	public void scrollToZero() {
		// Guarding on the state keeps a repeated call from restarting the animation it already
		// began.
		if(currentState != ZEOR_STATE){
			currentState = ZEOR_STATE;
			mScroller.startScroll(0, DisPlayUtils.dip2px(40), 0, -DisPlayUtils.dip2px(40), SCROLL_DURATION);
			invalidate();
		}
	}

	public void scrollToNomal() {
		if(currentState != NOMAL_STATE){
			currentState = NOMAL_STATE;
			mScroller.startScroll(0, 0, 0, DisPlayUtils.dip2px(40), SCROLL_DURATION);
			invalidate();
		}
	}
	
	
	@Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
        	setVisiableHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
	
	/**
	 * Sets the current visible height of the actionview.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0){
			height = 0;
		}
		// The cast requires a LinearLayout parent; heights below 0 are clamped to 0 above.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}
}
