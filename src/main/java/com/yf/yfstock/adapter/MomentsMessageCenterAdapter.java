/*
 * Lists message-center entries from an ArrayList the adapter owns. The constructor copies the
 * given list, refreshData appends a page, empty clears it, and getListData exposes the live list.
 * getView keeps the row's views in a private ViewHolder stored in the row tag.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.MomentsMessageBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资圈消息中心列表：头像、用户名、消息内容、所属动态、时间；refreshData 追加下一页
 */
public class MomentsMessageCenterAdapter extends DataListAdapter<MomentsMessageBean> {

	public MomentsMessageCenterAdapter(Context context, List<MomentsMessageBean> list) {
		// Starts from its own ArrayList, so a null or fixed-size caller list still works, and
		// later appends and clears never touch the caller's list.
		super(context, new ArrayList<MomentsMessageBean>(), R.layout.item_moments_message_center);
		if (list != null) {
			mDatas.addAll(list);
		}
	}

	public List<MomentsMessageBean> getListData() {
		// Returns the live internal list; direct changes to it need notifyDataSetChanged to show.
		return mDatas;
	}

	public void refreshData(List<MomentsMessageBean> list) {
		// Appends rather than replaces, so to reload from the first page call empty first or rows
		// repeat.
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void empty() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per new row and kept in its tag; reused rows read them back
		// instead of searching again.
		if (convertView == null) {
			convertView = itemView(null, parent);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_message_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_message_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.title = (TextView) convertView.findViewById(R.id.tv_message_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MomentsMessageBean bean = getItem(position);
		// Every field is set on each call, because reused rows still show the previous item's
		// values.
		ImageLoaderHelper.displayRoundImages(bean.getHeadImage(), holder.avatar);
		holder.userName.setText(bean.getUserName());
		holder.content.setText(bean.getContent());
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getUpdateTime());
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView userName;
		TextView content;
		TextView title;
		TextView time;
	}
}
