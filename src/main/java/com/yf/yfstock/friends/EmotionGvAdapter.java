/*
 * Builds a grid of square emotion cells: one cell per name in the list, showing the drawable found
 * by that name in the app's package, plus one extra last cell that shows the delete icon.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yf.yfstock.R;

import java.util.List;

public class EmotionGvAdapter extends BaseAdapter {

	private Context context;

	/** 表情数据 **/
	private List<String> emtionName;

	private int itemWidth;

	public EmotionGvAdapter(Context context, List<String> emtionName, int itemWidth) {
		this.emtionName = emtionName;
		this.context = context;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		// The extra one reserves the last cell for the delete icon, so a list of 20 names gives 21
		// cells.
		return emtionName.size() + 1;
	}

	@Override
	public String getItem(int position) {
		return emtionName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
		// A fifth of the width goes to padding on each side; with itemWidth 100 the image gets the
		// middle 60 pixels.
		int padding = itemWidth / 5;
		imageView.setBackgroundResource(R.drawable.gv_item_emoji_bg);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(params);
		if (position == getCount() - 1) {
			imageView.setImageResource(R.drawable.emotion_delete_icon);
		} else {
			// A null name leaves the cell showing only its background.
			if (emtionName.get(position) != null) {
				int id = context.getResources().getIdentifier(emtionName.get(position), "drawable", context.getPackageName());
				imageView.setImageResource(id);
			}
		}
		return imageView;
	}

}
