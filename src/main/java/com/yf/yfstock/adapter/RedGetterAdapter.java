/*
 * Fills one list row per RedPacketOnlyUser with the user's name, the fee total followed by "元",
 * the start time and a round head image. Callers pass a new list through updateList, which redraws
 * every row. getView recycles rows through a ViewHolder kept in each view's tag.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.RedPacketOnlyUser;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class RedGetterAdapter extends BaseAdapter {
	List<RedPacketOnlyUser> list = new ArrayList<RedPacketOnlyUser>();
	Context context;	
	LayoutInflater inflater;
	
	public RedGetterAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list object itself instead of copying it, so later changes the caller
	 * makes to that list show up on the next redraw.
	 */
	public void updateList(ArrayList<RedPacketOnlyUser> list) {
		this.list = list;
		notifyDataSetChanged();		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		final RedPacketOnlyUser redPacketOnlyUser = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.redgetters_item, null);

			// 初始化UI
			holder.getter_head = (ImageView) convertView.findViewById(R.id.getter_head);
			holder.get_time = (TextView) convertView.findViewById(R.id.get_time);
			holder.get_ammount = (TextView) convertView.findViewById(R.id.get_ammount);
			holder.getter_name = (TextView) convertView.findViewById(R.id.getter_name);
			// The holder is stored in the tag so that a recycled row skips findViewById and reuses
			// its four views directly.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据绑定
		holder.getter_name.setText(redPacketOnlyUser.user.userName);
		holder.get_ammount.setText(redPacketOnlyUser.feeTotal + "元");
		holder.get_time.setText(redPacketOnlyUser.timeStart);
		ImageLoaderHelper.displayRoundImages(redPacketOnlyUser.user.headImage, holder.getter_head);
		return convertView;
	}

	class ViewHolder {
		ImageView getter_head;
		TextView get_time;
		TextView get_ammount;
		TextView getter_name;
	}

}
