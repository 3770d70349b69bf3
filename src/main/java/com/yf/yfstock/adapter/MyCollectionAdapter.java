/*
 * Binds CollectBean rows to a list: each row shows an icon loaded from the bean's image source and
 * a title, and recycled row views keep their looked-up child views in a ViewHolder stored as the
 * view tag.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.CollectBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{
	
	public MyCollectionAdapter(Context context,List<CollectBean> collectBeans){
		this.context = context;
		this.collectBeans = collectBeans;
	}
	private Context context;
	/**
	 * Field initializers run before the constructor body, so the list passed to the constructor
	 * replaces this empty default. Callers that keep that list see later appends.
	 */
	private List<CollectBean> collectBeans = new ArrayList<CollectBean>();
	
	/**
	 * Appends rather than replaces: calling it twice with the same page shows those beans twice.
	 */
	public void refreshData(List<CollectBean> listBeans){
		collectBeans.addAll(listBeans);
		notifyDataSetChanged();
	}
	
	public List<CollectBean> getListData(){
		return collectBeans;
	}

	@Override
	public int getCount() {
		return collectBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return collectBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection, null);
			viewHolder.collectionIcon = (ImageView) convertView.findViewById(R.id.my_collection_icon);
			viewHolder.collectionTitle = (TextView) convertView.findViewById(R.id.my_collection_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty source clears the icon, so a recycled row never keeps the previous item's
		// picture.
		if(!TextUtils.isEmpty(collectBeans.get(position).getCsrc())){
			ImageLoaderHelper.displayImages(collectBeans.get(position).getCsrc(), viewHolder.collectionIcon);
		}else{
			viewHolder.collectionIcon.setImageDrawable(null);
		}
		// Only the text before the first comma is shown: "Title,extra" displays "Title", and a
		// title with no comma shows in full.
		viewHolder.collectionTitle.setText(collectBeans.get(position).getCtitle().split(",")[0]);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView collectionIcon;
		private TextView collectionTitle;
	}
}
