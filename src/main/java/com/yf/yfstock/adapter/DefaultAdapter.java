/*
 * Base for nine-grid image adapters. It holds the context and a data list, reports the list size
 * as the count, and builds gray placeholder image views; being abstract, the remaining grid
 * adapter work is left to subclasses.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yf.yfstock.R;
import com.yf.yfstock.friends.NineGridView;
import com.yf.yfstock.friends.ShadowImageView;

import java.util.List;

public abstract class DefaultAdapter<T> implements NineGridView.NineGridAdapter {
	
	protected List<T> data;
	protected Context context;

	public DefaultAdapter(Context context, List<T> t) {
		super();
		this.context = context;
		this.data = t;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing. getItem has no such check and
		// expects a non-null list.
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}
	
	/**
	 * Each call builds a new ShadowImageView with the gray background colour, sized to wrap its
	 * content.
	 */
	public ImageView generialDefaultImageView() {
		ImageView v = new ShadowImageView(context);
		v.setBackgroundColor(context.getResources().getColor(R.color.graybg));
		ViewGroup.LayoutParams layoutParams = generialDefaultLayoutParams();
		v.setLayoutParams(layoutParams);
		return v;
	}

	private ViewGroup.LayoutParams generialDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
