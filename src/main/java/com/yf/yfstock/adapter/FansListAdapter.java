/*
 * Shows MasterBean users with avatar, name, brief and an optional amount line taken from the user
 * title field. The adapter keeps the caller's list itself rather than a copy. refreshData
 * therefore appends to that same list and getListData hands it back, so changes made on either
 * side show after the next notify.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

@SuppressLint("InflateParams")
public class FansListAdapter  extends BaseAdapter{

	/**
	 * Holds only the holder of the row most recently bound; getView reassigns it on every call
	 * before using it.
	 */
	private ViewHolder holder;
	protected Context mContext;
	List<MasterBean> mMasterDatas;

	public FansListAdapter(Context context,List<MasterBean> arrayList) {
		this.mContext = context;
		mMasterDatas = arrayList;
	}
	/**
	 * Despite the name, this appends and never clears, so passing the same page twice shows its
	 * users twice.
	 */
	public void refreshData(List<MasterBean> listDatas) {
		mMasterDatas.addAll(listDatas);
		notifyDataSetChanged();
	}

	public List<MasterBean> getListData() {
		return mMasterDatas;
	}

	@Override
	public int getCount() {
		return mMasterDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mMasterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// All four values come from the same bean at this position, read before the row view is
		// prepared.
		String url = mMasterDatas.get(position).getUserImg();
		String userName = mMasterDatas.get(position).getUserName();
		String info = mMasterDatas.get(position).getInfo();
		String hb = mMasterDatas.get(position).getUserTitle();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_item, null,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.fans_touxiang);
			holder.nameText = (TextView) convertView.findViewById(R.id.fans_name);
			holder.infoText = (TextView) convertView.findViewById(R.id.fans_info);
			holder.hbText = (TextView)convertView.findViewById(R.id.fans_hb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(userName);
		ImageView imageView = holder.imageView;

		imageView.setTag(String.valueOf(position));
		// Clears the recycled image before the loader fills it, so the previous user's avatar does
		// not stay in this row while loading.
		imageView.setImageDrawable(null);
		
		if (imageView.getTag().equals(String.valueOf(position))) {
			ImageLoaderHelper.displaySquareImages(url, holder.imageView);
		}
		
		// The literal text "null" counts as missing, just like a null or empty string.
		if (TextUtils.isEmpty(info)||"null".equals(info)) {
			holder.infoText.setText("简介：无");
		}else {
			holder.infoText.setText(info);
		}
		// The amount line appears only when DecimalUtil.getValue returns a non-empty string, and
		// then shows that value followed by the unit. Otherwise GONE removes the line and its
		// space.
		if (TextUtils.isEmpty(DecimalUtil.getValue(hb))) {
			holder.hbText.setVisibility(View.GONE);
		}else {
			holder.hbText.setVisibility(View.VISIBLE);
			holder.hbText.setText(DecimalUtil.getValue(hb)+"元");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private ImageView imageView2;
		private TextView nameText;
		private TextView infoText;
		private TextView hbText;
	}

}
