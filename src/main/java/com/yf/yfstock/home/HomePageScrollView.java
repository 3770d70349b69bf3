/*
 * Extends ScrollView to report scroll offsets and a three-state scroll status to one listener.
 * Touch events track whether a finger is down; onScrollChanged reports touch scrolling or, with no
 * finger, fling. Idle is found by recording the scroll position and posting a check 5 ms later on
 * checkStateHandler: if the position has not moved, IDLE is reported. Each new fling step cancels
 * the pending check and schedules another, so idle fires only after motion stops.
 */
package com.yf.yfstock.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 描述：可监听滚动状态的ScrollView
 */
public class HomePageScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private boolean inTouch = false;
    /**
     * Scroll position saved when a check is scheduled; the check compares it with the current
     * scrollY.
     */
    private int lastT = 0;
    private final static int CHECK_STATE = 0;
    /**
     * Bound to the constructing thread's Looper; only CHECK_STATE messages are sent to it.
     */
    private Handler checkStateHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (lastT == getScrollY() && onScrollListener != null) {
                onScrollListener.onScrollStateChanged(
                        HomePageScrollView.this,
                        OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public HomePageScrollView(Context context) {
        super(context);
    }

    public HomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inTouch = false;
                lastT = getScrollY();
                checkStateHandler.removeMessages(CHECK_STATE);
                // Finger lifted: schedule an idle check, replacing any pending one, in case no
                // fling follows.
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (onScrollListener != null) {
            // Offsets are reported before the state and before super runs, on every call even when
            // t equals oldt.
            onScrollListener.onScrollChangedY(t, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            if (inTouch) {
                if (t != oldt) {//手触摸滚动中滚动
                    onScrollListener.onScrollStateChanged(this,
                            OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
            } else {
                if (t != oldt) {//这个滚动是没有触摸的滚动是由动画滚动引起的滚动
                    onScrollListener.onScrollStateChanged(this,
                            OnScrollListener.SCROLL_STATE_FLING);
                    lastT = t;
                    checkStateHandler.removeMessages(CHECK_STATE);
                    checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
                }
            }
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        public static final int SCROLL_STATE_IDLE = 0;
        public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
        public static final int SCROLL_STATE_FLING = 2;

        public void onScrollStateChanged(HomePageScrollView scrollView,
                                         int scrollState);

        public void onScrollChangedY(int t, int oldt);

    }

}
