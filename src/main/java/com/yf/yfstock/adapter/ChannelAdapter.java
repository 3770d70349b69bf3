/*
 * Lays out news channels as cells followed by one extra "add more" cell, so the count is always
 * the channel count plus one, and a null list shows only that cell. Every cell, including the add
 * cell, reports a click by passing the whole channel list and the clicked position to
 * NewsManager.actionStart. At the add cell, that position equals the list size. Rows reuse
 * inflated views through a holder kept in each view's tag.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.news.ChannelEntity;
import com.yf.yfstock.news.NewsManager;
import com.yf.yfstock.utils.PublicMethod;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Activity mContext;
	private List<ChannelEntity> channelItems;
	/**
	 * This single field holds the holder of whichever row getView is binding at the moment; it is
	 * overwritten on each call.
	 */
	private ViewHodler viewHodler;

	public ChannelAdapter(Activity mContext, List<ChannelEntity> channelItems) {
		this.mContext = mContext;
		this.channelItems = channelItems;
	}

	public List<ChannelEntity> getChannelItems() {
		return channelItems;
	}

	@Override
	public int getCount() {
		// Example: with 3 channels this returns 4, where positions 0–2 are channels and position 3
		// is the add cell.
		return channelItems == null ? 1 : channelItems.size() + 1;
	}

	public void refreshData(List<ChannelEntity> list) {
		channelItems = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return channelItems == null ? null : channelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_channel, parent, false);
			viewHodler.item = (LinearLayout) convertView.findViewById(R.id.item);
			viewHodler.channelImage = (ImageView) convertView
					.findViewById(R.id.channel_image);
			viewHodler.channelName = (TextView) convertView
					.findViewById(R.id.channel_name);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The click listener is replaced on each bind, so a recycled cell reports its current
		// position.
		viewHodler.item.setOnClickListener(new SingleClick(position));
		//显示添加项
		if (isShowAddItem(position)) {
			viewHodler.channelImage
					.setImageResource(R.drawable.information_channel_add);
			viewHodler.channelName.setText(mContext.getResources().getString(
					R.string.add_more));
		} else {
			// Reached only when position is below the list size, so the get stays in range.
			ChannelEntity datas = channelItems.get(position);
			viewHodler.channelName.setText(datas.getChannelName());
			// The channel icon is looked up by the picture name stored in the entity, not by a
			// resource id.
			viewHodler.channelImage
			.setImageDrawable(PublicMethod.getDrawableByPicName(datas
					.getChannelImage()));
		}

		return convertView;
	}

	class SingleClick implements View.OnClickListener {
		int position;

		public SingleClick(int currentPosition) {
			this.position = currentPosition;
		}

		@Override
		public void onClick(View view) {
			// The whole list and the clicked position are passed on.
			channelItemClick(channelItems, position);
		}

	}

	private void channelItemClick(List<ChannelEntity> channelList,
			int position) {
		NewsManager.actionStart(mContext,
				channelItems, position);
	}

	/**
	 * True only for the position equal to the channel count, which is the last cell. With a null
	 * list, that is position 0.
	 */
	public boolean isShowAddItem(int position) {
		int size = channelItems == null ? 0 : channelItems.size();
		return size == position ? true : false;
	}

	class ViewHodler {
		LinearLayout item;
		ImageView channelImage;
		TextView channelName;
	}
}
