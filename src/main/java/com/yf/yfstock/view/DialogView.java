/*
 * Shows a share panel over a blurred snapshot of the current Activity and slides it away again.
 * The constructor takes the snapshot, and instance() inflates the panel, blurs its background
 * image and closes it on any click. The caller adds the returned view to the container. dimiss
 * animates six items out, then removes the view and recycles the blur after a delay.
 */
package com.yf.yfstock.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yf.yfstock.R;
import com.yf.yfstock.util.AnimationUtil;
import com.yf.yfstock.utils.BlurBuilder;

public class DialogView {
	private Context mContext;
	private boolean isShowing;
	private FrameLayout container;
	private View shareView;

	public DialogView(Context context, FrameLayout container) {
		// The context must be an Activity or the cast throws; the snapshot is taken here, before
		// the panel exists.
		BlurBuilder.snapShotWithoutStatusBar((Activity) context);
		mContext = context;
		this.container = container;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	/**
	 * shareView must already come from instance(), and must sit inside container for the delayed
	 * removal to take effect.
	 */
	public void dimiss() {
		AnimationUtil.setViewAnimation(mContext, shareView, R.id.ll_weibo,
				R.anim.slide_out_to_left);
		AnimationUtil.setViewAnimation(mContext, shareView, R.id.ll_qq,
				R.anim.slide_out_to_left);
		AnimationUtil.setViewAnimation(mContext, shareView, R.id.ll_other,
				R.anim.slide_out_to_left);
		AnimationUtil.setViewAnimation(mContext, shareView, R.id.ll_wechat,
				R.anim.slide_out_to_right);
		AnimationUtil.setViewAnimation(mContext, shareView,
				R.id.ll_wechatmoments, R.anim.slide_out_to_right);
		AnimationUtil.setViewAnimation(mContext, shareView, R.id.ll_qzone,
				R.anim.slide_out_to_right);
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		Handler handler = new Handler() {
		};
		// 等待退出动画结束后再移除视图并释放模糊背景
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				container.removeView(shareView);
				BlurBuilder.recycle();
			}
		}, 1000);
		// Cleared at once, while the view is still on screen for the 1000 ms delay.
		isShowing = false;
	}

	public View instance() {
		((Activity) mContext).overridePendingTransition(-1, -1);
		// With a null parent, the root layout's own layout parameters are not applied.
		shareView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_share, null);
		ImageView bg_view = (ImageView) shareView.findViewById(R.id.image_bg);
		applyBlur(bg_view);
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dimiss();
			}
		});
		return shareView;
	}

	private void applyBlur(ImageView v) {
		v.setImageBitmap(BlurBuilder.blur(v));
		// When the blur flag is false, the image keeps its visibility from the layout.
		if (BlurBuilder.isBlurFlag()) {
			v.setVisibility(View.VISIBLE);
		}
	}
}
