/*
 * Shows a vertical column of text rows in which the selected row sits in the middle of the window
 * and is drawn in the highlight colour. setItems adds offset blank rows above and below the items,
 * so the view is 2*offset+1 rows tall and item i is centred when scrollY equals i times the row
 * height. Scrolling updates the selection and notifies the listener, and lifting the finger snaps
 * the column onto the selected row after a short delay.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一项为选中项，松手后对齐到最近的一项。
 * offset 为选中项上下各显示的项数(两端用空白补齐)。
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int ITEM_HEIGHT_DP = 40;

	private final LinearLayout mContainer;
	private final int mItemHeight;
	private final List<String> mItems = new ArrayList<String>();
	/**
	 * Must be set before setItems, which reads it to add the padding rows and size the view.
	 */
	private int mOffset = 1;
	/**
	 * This is an index into mItems, not into the padded child list; child i shows item i -
	 * mOffset.
	 */
	private int mSelectedIndex;
	private OnWheelViewListener mOnWheelViewListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mItemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setItems(List<String> items) {
		mItems.clear();
		mItems.addAll(items);
		mContainer.removeAllViews();
		for (int i = 0; i < mOffset; i++) {
			mContainer.addView(createItem(""));
		}
		for (String item : mItems) {
			mContainer.addView(createItem(item));
		}
		for (int i = 0; i < mOffset; i++) {
			mContainer.addView(createItem(""));
		}
		// Needs existing layout params, so the view must already sit in a parent. For example,
		// offset 1 with 40 dp rows gives a height of 120 dp.
		getLayoutParams().height = mItemHeight * (mOffset * 2 + 1);
		refreshColors();
	}

	private TextView createItem(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setText(text);
		return tv;
	}

	/**
	 * The scroll is posted so it runs after layout, once the rows have heights; until then only
	 * the colours change.
	 */
	public void setSeletion(final int position) {
		mSelectedIndex = position;
		refreshColors();
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * mItemHeight);
			}
		});
	}

	public String getSeletedItem() {
		return mItems.get(mSelectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mOnWheelViewListener = listener;
	}

	private void refreshColors() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			TextView tv = (TextView) mContainer.getChildAt(i);
			tv.setTextColor(i - mOffset == mSelectedIndex ? Color.parseColor("#e44d42") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mItems.isEmpty()) {
			return;
		}
		// Rounds to the nearest row and clamps into the item range, so with 120 px rows a scrollY
		// of 170 gives index 1.
		int index = Math.max(0, Math.min(mItems.size() - 1, Math.round(t / (float) mItemHeight)));
		if (index != mSelectedIndex) {
			mSelectedIndex = index;
			refreshColors();
			if (mOnWheelViewListener != null) {
				mOnWheelViewListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		// Waits 300 ms so a fling can settle before the column snaps to the selected row.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// 等惯性滚动停下后对齐到选中项
			postDelayed(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(0, mSelectedIndex * mItemHeight);
				}
			}, 300);
		}
		return result;
	}
}
