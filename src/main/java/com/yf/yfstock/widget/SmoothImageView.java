/*
 * ImageView that animates between a thumbnail's screen rectangle and its own bounds and passes
 * confirmed single taps to a PhotoViewAttacher.OnViewTapListener. setOriginalInfo must be called
 * before transformIn or transformOut, because createTransform builds both directions from those
 * fields plus the view's current size and screen location.
 */
package com.yf.yfstock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;

/**
 * 查看大图：从缩略图的位置和大小(setOriginalInfo)平滑放大到全屏(transformIn)，
 * 关闭时缩回原处(transformOut)；没有原位置时淡入(transformInAlpha)。单击回调 OnViewTapListener。
 */
public class SmoothImageView extends ImageView {

	/**
	 * Milliseconds, shared by all three animations.
	 */
	private static final long DURATION = 250;

	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;
	private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
	private final GestureDetector mGestureDetector;

	public SmoothImageView(Context context) {
		this(context, null);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mOnViewTapListener != null) {
					mOnViewTapListener.onViewTap(SmoothImageView.this, e.getX(), e.getY());
					return true;
				}
				return false;
			}
		});
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mOnViewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning true whenever a listener is set keeps DOWN consumed, so the detector also gets
		// the UP it needs to recognize a tap.
		return super.onTouchEvent(event) || mOnViewTapListener != null;
	}

	public void transformIn() {
		// Posting waits for layout, so size and screen location are known when the animation is
		// built.
		post(new Runnable() {
			@Override
			public void run() {
				startAnimation(createTransform(true));
			}
		});
	}

	public void transformOut() {
		startAnimation(createTransform(false));
	}

	public void transformInAlpha() {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(DURATION);
		startAnimation(alpha);
	}

	/**
	 * 缩略图所在的矩形与全屏之间的缩放加平移；in 为从缩略图到全屏
	 */
	private Animation createTransform(boolean in) {
		// A zero size becomes 1 to avoid dividing by zero before layout.
		int width = getWidth() == 0 ? 1 : getWidth();
		int height = getHeight() == 0 ? 1 : getHeight();
		int[] location = new int[2];
		getLocationOnScreen(location);
		// Thumbnail over view size: a 200-pixel-wide thumbnail on a 1000-pixel view gives 0.2.
		float scaleX = mOriginalWidth / (float) width;
		float scaleY = mOriginalHeight / (float) height;
		float dx = mOriginalLocationX - location[0];
		float dy = mOriginalLocationY - location[1];
		// ScaleAnimation pivots at the top-left by default, so scaling plus translating by the
		// corner offset maps the view's top-left corner onto the thumbnail's.
		AnimationSet set = new AnimationSet(true);
		if (in) {
			set.addAnimation(new ScaleAnimation(scaleX, 1f, scaleY, 1f));
			set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
		} else {
			set.addAnimation(new ScaleAnimation(1f, scaleX, 1f, scaleY));
			set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
			// Keeping the end state leaves the image at the thumbnail's place instead of snapping
			// back to full size.
			set.setFillAfter(true);
		}
		set.setDuration(DURATION);
		return set;
	}
}
