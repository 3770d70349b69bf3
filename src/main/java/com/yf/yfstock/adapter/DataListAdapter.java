/*
 * Base list adapter over a List: a null list counts as zero rows, and an item's id is its
 * position. itemView reuses or inflates a row from mItemLayoutId. nameByChatId caches display
 * names by chat id and redraws the list when a lookup finishes.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个 List 的列表适配器：没有数据时没有行，行号即 id；子类在 getView 里用 itemView 取（或新建）一行
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 按环信 id 查过的人：环信 id → 名字 */
	private Map<String, String> names = new HashMap<String, String>();

	public DataListAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	/** 换成新的数据 */
	public void setDatas(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so getItem is never asked for on it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** convertView，为 null 时按 mItemLayoutId 新建一行 */
	protected View itemView(View convertView, ViewGroup parent) {
		// attachToRoot is false because the list view adds the row itself.
		return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
	}

	/** 按环信 id 查对方资料（有缓存）得到的名字：没到时是 id 本身，到了刷新列表 */
	public String nameByChatId(final String id) {
		if (!names.containsKey(id)) {
			// Storing the id first marks the lookup as started. Repeat calls while it runs start
			// no second task, and rows show the raw id until the name arrives.
			names.put(id, id);
			new GetSuperBeanTask(null, GetSuperBeanTask.KeyType.EID, id, new GetSuperBeanTask.GetSuperBeanCk() {
				@Override
				public void onGot(SuperUserBean bean) {
					// Replaces the placeholder with the user name and redraws, so rows that call
					// nameByChatId again now show the name.
					names.put(id, bean.getUser().getUserName());
					notifyDataSetChanged();
				}
			}).excute();
		}
		return names.get(id);
	}
}
