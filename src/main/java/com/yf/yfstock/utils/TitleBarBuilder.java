/*
 * Collects title-bar settings through chained setters, then bulider looks up the three views in
 * the activity and applies only what was set. It must be called after the activity's layout with
 * those ids is in place.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 页面标题栏：左边返回（imgv_back）、中间标题（tv_center_text）、右边图标按钮（imgv_right），
 * 设置完调用 bulider() 生效
 */
public class TitleBarBuilder {
	private Activity mActivity;
	private String mCenterText;
	private View.OnClickListener mLeftListener;
	private View.OnClickListener mRightListener;
	/**
	 * 0 means no icon was set.
	 */
	private int mRightImageRes;

	public TitleBarBuilder(Activity activity) {
		mActivity = activity;
	}

	public TitleBarBuilder setCenterText(String text) {
		mCenterText = text;
		return this;
	}

	public TitleBarBuilder setLeftBackClick(View.OnClickListener listener) {
		mLeftListener = listener;
		return this;
	}

	public TitleBarBuilder setRightClick(View.OnClickListener listener) {
		mRightListener = listener;
		return this;
	}

	public TitleBarBuilder setRightImageResource(int resId) {
		mRightImageRes = resId;
		return this;
	}

	public void bulider() {
		if (mCenterText != null) {
			((TextView) mActivity.findViewById(R.id.tv_center_text)).setText(mCenterText);
		}
		if (mLeftListener != null) {
			mActivity.findViewById(R.id.imgv_back).setOnClickListener(mLeftListener);
		}
		ImageView right = (ImageView) mActivity.findViewById(R.id.imgv_right);
		// The right icon keeps whatever visibility the layout gave it unless a resource was set; a
		// right listener alone does not make it visible.
		if (mRightImageRes != 0) {
			right.setImageResource(mRightImageRes);
			right.setVisibility(View.VISIBLE);
		}
		if (mRightListener != null) {
			right.setOnClickListener(mRightListener);
		}
	}
}
