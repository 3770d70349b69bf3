/*
 * Feeds a grid of chosen image file paths and adds a trailing add-picture cell until nine images
 * are chosen. Paths are drawn as 100x100 thumbnails through Picasso. refreshData swaps in a new
 * list and redraws.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yf.yfstock.R;

import java.io.File;
import java.util.List;

/**
 * 适配器
 *
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList;// 图片数据

	public ImagePublishAdapter(Context context, List<String> dataList) {
		mContext = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives only the add cell, and 9 paths give 9 cells with no add cell. Any
		// other size gets one extra cell: 4 paths give 5 cells, with the add cell at position 4.
		return mDataList == null ? 1 : (mDataList.size() == 9 ? mDataList.size()
				: mDataList.size() + 1);
	}

	public List<String> getItems() {
		return mDataList;
	}

	public void refreshData(List<String> listData) {
		this.mDataList = listData;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Outside the nine-image case, the add cell's position has no path and returns null.
		return mDataList == null ? null : (mDataList.size() == 9 ? mDataList
				.get(position) : position < 0 || position >= mDataList.size() ? null
				: mDataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused.
		convertView = View.inflate(mContext, R.layout.item_publish, null);
		ImageView imageIv = (ImageView) convertView
				.findViewById(R.id.item_grid_image);
		if (isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.btn_add_pic);
		} else {
			String imagePath = mDataList.get(position);
			// RGB_565 uses 2 bytes per pixel instead of 4. centerCrop needs the resize call before
			// it in Picasso.
			Picasso.with(mContext)
			.load(new File(imagePath))
			.placeholder(R.drawable.empty_picture)
			.resize(100, 100)
			.config(Bitmap.Config.RGB_565)
			.centerCrop().into(imageIv);
		}
		return convertView;
	}

	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		// With 9 paths the positions run from 0 to 8, so this never matches and no add cell
		// appears.
		return position == size;
	}

}
