/*
 * Builds a list of two kinds of rows: section rows showing only a title, and group rows that open
 * a group chat when tapped. getItemViewType and getViewTypeCount let the list tell the kinds
 * apart, so a recycled view always comes from the same kind. This is why getView can trust the
 * ViewHolder in the tag. Section rows are disabled through isEnabled and get no click listener.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.GroupListViewEntity;

import java.util.ArrayList;
import java.util.List;

public class SimpleGroupListAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by updateList; the adapter reads the caller's list directly.
	 */
	List<GroupListViewEntity> list = new ArrayList<GroupListViewEntity>();

	// 定义两种ItemView类型
	final int VIEW_TYPE = 2;
	// 标题type
	final int SECTION_VIEW_TYPE = 0;
	// 群组list的type
	final int GROUP_VIEW_TYPE = 1;

	Context context;

	private LayoutInflater inflater;

	public SimpleGroupListAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void updateList(List<GroupListViewEntity> list) {

		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).isSection() ? SECTION_VIEW_TYPE
				: GROUP_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), or the list
		// may hand back a view built from the other layout.
		return VIEW_TYPE;
	}

	@Override
	public GroupListViewEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		GroupListViewEntity entity = getItem(position);
		// Sections return false so they cannot be selected or clicked; other rows keep
		// BaseAdapter's default.
		return entity.isSection() ? false : super.isEnabled(position);
	}

	// 重写getview方法，产出数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupListViewEntity entity = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a new view reaches this point, so the layout is chosen here from the entity;
			// recycled views already match because of getItemViewType.
			convertView = createViewByItem(entity);
			if (entity.isSection()) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
			} else {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(entity.getTitle());
		if (!entity.isSection()) {
			// Only group rows get a listener; because recycling stays within one type, a section
			// view never inherits one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logs an analytics event through UMUtil, using the txl_ingroup string, before
					// opening the chat.
					UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.txl_ingroup));
					Intent intent = new Intent(context,ChatActivity.class);
					// ChatActivity receives the group chat type and this entity's group id; the
					// cast below requires the adapter's context to be an Activity.
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", entity.getGroup().getGroupId());
					((Activity) context).startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private View createViewByItem(GroupListViewEntity entity) {
		return entity.isSection() ? inflater.inflate(R.layout.section_view,
				null) : inflater.inflate(R.layout.group_item_view, null);
	}

	class ViewHolder {

		// 标题内容
		TextView title;
		// 群组头像
		ImageView icon;
	}

}
