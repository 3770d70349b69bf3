/*
 * Feeds a detail list whose first row is a header for one MomentsBean post and whose remaining
 * rows are its photos. Positions are shifted by one: position 0 is the post itself and position n
 * is photo n-1. With three photos the count is 4, and position 2 maps to the second photo.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.MomentsBean;

public class DetailImageAdapter extends BaseAdapter {
	private Activity mContext;
	private MomentsBean bean;
	public DetailImageAdapter(Activity context, MomentsBean bean) {
		this.mContext = context;
		this.bean = bean;
	}
	@Override
	public int getCount() {
		// Requires getPhotoList() to be non-null. An empty photo list still yields one row, the
		// header.
		return bean.getPhotoList().size()+1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? bean : bean.getPhotoList().get(position - 1);
	}

	/**
	 * Two view types keep header and photo views in separate recycle pools, so a header view is
	 * never handed to a photo row or the reverse.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with getView, which also treats only position 0 as the header.
		return position == 0 ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is filled on every call; a recycled photo row is returned as it is.
		if (position == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_detail_header, null);
			}
				TextView mContent = (TextView) convertView.findViewById(R.id.tv_content);
				TextView mPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
				TextView mNickName = (TextView) convertView.findViewById(R.id.tv_nicename);
				
				mContent.setText(bean.getConWord());
				mPublishTime.setText(bean.getPublishTime());
				// Requires bean.getUser() to be non-null.
				mNickName.setText(bean.getUser().getUserName());

		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_images_item, null);
				ImageView view = (ImageView) convertView.findViewById(R.id.imgv_detail);
				
			}
			
		}
		
		return convertView;
	}

}
