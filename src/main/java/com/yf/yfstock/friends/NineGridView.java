/*
 * ViewGroup that lays out up to nine square image views from a NineGridAdapter: 2 columns when
 * there are exactly four, otherwise 3. setAdapter matches the existing children against the
 * adapter, keeps views the adapter hands back unchanged, and wires each to the click listener with
 * its position. onMeasure sizes each cell to a third of the width less two gaps, and onLayout
 * places cells by index from the measured cell size and gap.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格图片：最多 9 张，每行 3 张的正方形格子；4 张时排成两行两列。
 * 图片由 NineGridAdapter 提供，点击某张时回调 onImageCilcked(位置, 该图片View)。
 */
public class NineGridView extends ViewGroup {

	/**
	 * getView receives the child already at that slot, or null, and may return it to have it kept.
	 */
	public interface NineGridAdapter {
		int getCount();

		Object getItem(int position);

		View getView(int position, View view);
	}

	public interface OnImageClickListener {
		void onImageCilcked(int position, View view);
	}

	private static final int MAX_COUNT = 9;

	private NineGridAdapter mAdapter;
	private OnImageClickListener mOnImageClickListener;
	/**
	 * Gap between cells: 4dp converted to pixels.
	 */
	private final int mGap;

	public NineGridView(Context context) {
		this(context, null);
	}

	public NineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		mOnImageClickListener = listener;
	}

	public void setAdapter(NineGridAdapter adapter) {
		mAdapter = adapter;
		// Counts above nine are capped, so further items are never shown.
		int count = Math.min(adapter.getCount(), MAX_COUNT);
		// 多出的格子去掉，已有的交给适配器复用
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getView(i, old);
			// A different view from the adapter replaces the old child at the same index; a
			// returned old view stays where it is.
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i, generateDefaultLayoutParams());
			}
			// Position captured per cell, so the listener reports the index as laid out.
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnImageClickListener != null) {
						mOnImageClickListener.onImageCilcked(position, v);
					}
				}
			});
		}
		// Forces a new measure, since the child count and so the height may have changed.
		requestLayout();
	}

	private int getColumns() {
		return getChildCount() == 4 ? 2 : 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int columns = getColumns();
		// Cell is a third of the width less two gaps, with 2 columns as well: width 300 and gap 8
		// give (300-16)/3 = 94.
		int cell = (width - mGap * 2) / 3;
		// Rows round up: 5 images in 3 columns give (5+2)/3 = 2 rows.
		int rows = (count + columns - 1) / columns;
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Rows plus the gaps between them, so two rows of 94 with gap 8 give 196; no children give
		// height 0.
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = getColumns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cell = child.getMeasuredWidth();
			// Column is i % columns and row is i / columns; with four images, image 3 sits at
			// column 1, row 1.
			int left = (i % columns) * (cell + mGap);
			int top = (i / columns) * (cell + mGap);
			child.layout(left, top, left + cell, top + cell);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// onMeasure gives each child an exact cell size, so these wrap-content params do not set
		// the size.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
}
