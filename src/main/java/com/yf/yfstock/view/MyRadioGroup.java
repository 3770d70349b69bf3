/*
 * LinearLayout that finds every RadioButton nested anywhere below it after inflation and unchecks
 * the others whenever one turns on. A shared child listener updates mCheckedId and then reports it
 * to the group's OnCheckedChangeListener.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：RadioButton 可以放在子布局里(系统 RadioGroup 只认直接子View)，同一时间只有一个选中。
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons are collected only here, so any added to the hierarchy after inflation are not
		// tracked.
		collect(this);
	}

	/**
	 * Depth-first walk; if several buttons start checked, mCheckedId ends with the last one
	 * visited and none of them are unchecked here.
	 */
	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				mButtons.add(button);
				if (button.isChecked()) {
					mCheckedId = button.getId();
				}
				// This replaces any listener the button already had.
				button.setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The loop below unchecks other buttons, which calls back here with false; returning
			// early keeps those calls from touching mCheckedId or the listener, and mCheckedId
			// never goes back to NO_ID.
			if (!isChecked) {
				return;
			}
			mCheckedId = buttonView.getId();
			for (RadioButton button : mButtons) {
				if (button != buttonView && button.isChecked()) {
					button.setChecked(false);
				}
			}
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
			}
		}
	};
}
