package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class MomentsMessageCenterAdapter extends BaseAdapter {

	private Context mContext;
	private List<MomentsMessageBean> mListData = new ArrayList<MomentsMessageBean>();

	public MomentsMessageCenterAdapter(Context context, List<MomentsMessageBean> list) {
		mContext = context;
		if (list != null) {
			mListData.addAll(list);
		}
	}

	public List<MomentsMessageBean> getListData() {
		return mListData;
	}

	public void refreshData(List<MomentsMessageBean> list) {
		mListData.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void empty() {
		mListData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moments_message_center, parent, false);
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
		MomentsMessageBean bean = mListData.get(position);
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
