/*
 * Shows a full-screen red-packet dialog with the sender's avatar, name and wish text, and flips a
 * coin image in 3D when the open button is tapped. The layout is built on the first onStart from
 * the bean set by setPacketBean, so that bean must be set before the dialog is shown. A tap runs a
 * 0° to 90° half turn. When it ends, DisplayNextView posts SwapViews, which changes the visible
 * face and runs a -90° to 0° half turn. These half turns chain until mIndex reaches 3, and then
 * AnimatEndListener is called. mIndex and mStartAnimView carry state across the chain.
 */
package com.yf.yfstock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.animation.Rotate3dAnimation;
import com.yf.yfstock.bean.RedPacketResultBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

public class RedPacketDidalog extends Dialog{

	Activity mContext;

	private View mRoot;
	TextView wish_sentence;
	TextView sender_name;
	ImageView user_head;
	RedPacketResultBean redPacketResultBean;
	AnimatEndListener listener;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * theme argument is not forwarded; the style is always Dialog_Fullscreen2.
	 */
	public RedPacketDidalog(Context context, int theme) {
		super(context, R.style.Dialog_Fullscreen2);
		mContext = (Activity) context;
	}

	public RedPacketDidalog(Context context) {
		this(context, R.style.Dialog_Fullscreen2);
	}

	/**
	 * Must be called before the first show, because getView reads user.body, user.user.headImage
	 * and user.user.userName from this bean.
	 */
	public void setPacketBean(RedPacketResultBean redPacketResultBean){
		this.redPacketResultBean = redPacketResultBean;
	}

	/**
	 * Must be set before the open button is tapped, because SwapViews calls it once the last flip
	 * ends.
	 */
	public void setAnimationListener(AnimatEndListener listener){
		this.listener = listener;
	}
	/**
	 * 图片1
	 */
	ImageView mImageView1 = null;

	/**
	 * 图片2
	 */
	ImageView mImageView2 = null;

	/**
	 * 当前做动画的图片，初始为图片1
	 */
	ImageView mStartAnimView = null;

	/**
	 * 触发事件的view
	 */
	View mContainer = null;
	/**
	 * 一次动画的持续时间
	 */
	int mDuration = 200;
	/**
	 * 需要根据mContainer的宽高来设置的变量
	 */
	// 中心X
	float mCenterX = 0.0f;
	// 中心Y
	float mCenterY = 0.0f;
	// z轴的深度
	float mDepthZ = 0.0f;
	/**
	 * 已翻转的次数
	 */
	int mIndex = 0;

	/**
	 * Inflates the layout, keeps its views in fields and wires the close and open buttons. It
	 * resets mStartAnimView to the front coin, so the first flip turns that face.
	 */
	private View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.big_redpacket_dialog,null);

		user_head = (ImageView)view.findViewById(R.id.user_head);
		sender_name = (TextView)view.findViewById(R.id.sender_name);
		wish_sentence = (TextView)view.findViewById(R.id.wish_sentence);

		mImageView1 = (ImageView) view.findViewById(R.id.coinFront);
		mImageView2 = (ImageView) view.findViewById(R.id.coinOpposite);
		mContainer = (FrameLayout) view.findViewById(R.id.openBtn); // 容器
		mStartAnimView = mImageView1;
		view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.openBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取中点
				mCenterX = mContainer.getWidth() / 2;
				// The centre is read at tap time because the container only has a size after
				// layout. The integer division drops the half pixel, so a width of 301 gives 150.
				mCenterY = mContainer.getHeight() / 2;
				applyRotation(mStartAnimView, 0, 90);
			}
		});
		// An empty or null body leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(redPacketResultBean.user.body)){
			wish_sentence.setText(redPacketResultBean.user.body);
		}
		ImageLoaderHelper.displayRoundImages(redPacketResultBean.user.user.headImage,user_head);
		sender_name.setText(redPacketResultBean.user.user.userName);
		return view;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout is inflated only once, so showing the dialog again keeps the same views, the
		// flip count and the current face.
		if (mRoot == null) {
			mRoot = getView();
			setContentView(mRoot);
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 启动前半段旋转动画(控制在3D坐标轴中转动的角度)
	 */
	private void applyRotation(View view, float start, float end) {

		// fillAfter holds the view edge-on at 90° until SwapViews hides it. The accelerating first
		// half and decelerating second half meet at that edge-on midpoint.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, mCenterX, mCenterY, mDepthZ, true);
		rotation.setDuration(mDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		view.startAnimation(rotation);
	}

	/**
	 * 前半段旋转结束后交换两张图片
	 *
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// 利用post的机制，在mContainer下一个消息循环时再交换两个View的可见性
			mContainer.post(new SwapViews());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * 这个类在mContainer的下一个消息循环开始执行，交换图片并启动-90°到0°的后半段旋转动画
	 *
	 */
	private final class SwapViews implements Runnable {
		public void run() {
			// 隐藏两张图片，再按翻转次数显示其中一张
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mIndex++;
			// After each half flip, mIndex steps 1, 2, 3 and the shown face goes back, front,
			// back. The sequence therefore ends on the second image.
			if (mIndex % 2 == 0) {
				mStartAnimView = mImageView1;
			} else {
				mStartAnimView = mImageView2;
			}
			mStartAnimView.setVisibility(View.VISIBLE);
			mStartAnimView.requestFocus();

			// The turn starts at -90° so the newly shown face appears edge-on, which matches where
			// the hidden face stopped, and then turns to face the viewer.
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);

			rotation.setDuration(mDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// mIndex is never reset, so a later tap flips only once more and then calls
					// the listener again.
					if (mIndex<3){
						applyRotation(mStartAnimView, 0, 90);
					}else{
						listener.onAnimationEnd();
					}
				}
			});
			mStartAnimView.startAnimation(rotation);
		}
	}

	public interface AnimatEndListener{
		void onAnimationEnd();
	}
}
