/*
 * Feeds an expandable list of headings from mParentData, each with the UpsAndDownEntity rows
 * stored under that heading in mChildData. refreshData replaces one heading's rows and redraws, so
 * every heading needs a non-null list in the map before the list view asks for counts or rows.
 * Unlike the type-checking variant, every child row is drawn the same way: the rate always gets a
 * "+" prefix, and its background is never set here. Header "more" taps open RankingMoreActivity
 * with type 2.
 */
package com.yf.yfstock.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.market.RankingMoreActivity;

import java.util.HashMap;
import java.util.List;

public class FragmentData2Adapter extends BaseExpandableListAdapter {

	private List<String> mParentData; //父节点数据源
	/**
	 * Stored by reference, not copied, so refreshData edits the caller's map too.
	 */
	private HashMap<String, List<UpsAndDownEntity>> mChildData ;//子节点数据源
	private Context mContext;

	public FragmentData2Adapter(Context activity,List<String> groups, HashMap<String, List<UpsAndDownEntity>> list) {
		this.mChildData=list;
		this.mContext=activity;
		this.mParentData=groups;
	}
	
	/**
	 * A name absent from mParentData is stored but never displayed, since lookups only go through
	 * the headings list.
	 */
	public void refreshData(List<UpsAndDownEntity> child,String name){
		mChildData.put(name, child);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mParentData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Both branches return the size, e.g. 0 for an empty list and 8 for eight rows. A heading
		// missing from the map throws NullPointerException.
		return mChildData.get(mParentData.get(groupPosition)).size()==0?0:mChildData.get(mParentData.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParentData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for an empty group; otherwise childPosition must be a valid index.
		return mChildData.get(mParentData.get(groupPosition)).size()==0?null:mChildData.get(mParentData.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as ids, so child ids repeat across groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
    	if(null==convertView){
    		convertView = LayoutInflater.from(mContext).inflate(R.layout.group_view, null);
    	}
		TextView tvGroupName = (TextView)convertView.findViewById(R.id.tv_group_name);
		TextView tv_gruop_more = (TextView)convertView.findViewById(R.id.tv_group_more);
		
		tvGroupName.setText(mParentData.get(groupPosition));
		// Rebinding the listener each time keeps recycled headers pointing at their current group.
		tv_gruop_more.setOnClickListener(new MoreClick(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderListRed holderListRed;
		if (null == convertView){
			holderListRed = new ViewHolderListRed();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.child_view_red, null,false);
			holderListRed.childStockName = (TextView)convertView.findViewById(R.id.tv_child_stock_name);
			holderListRed.childStockCode = (TextView)convertView.findViewById(R.id.tv_child_stock_code);
			holderListRed.childNewPrice = (TextView)convertView.findViewById(R.id.tv_child_new_price);
			holderListRed.childRose = (TextView)convertView.findViewById(R.id.tv_child_rose);
			convertView.setTag(holderListRed);
		}else{
			// A recycled row already carries its holder from the branch above, so no lookups are
			// repeated.
			holderListRed = (ViewHolderListRed)convertView.getTag();
		}
			UpsAndDownEntity upsAndDownEntity = mChildData.get(mParentData.get(groupPosition)).get(childPosition);
			holderListRed.childStockName.setText(upsAndDownEntity.getProd_name());
			holderListRed.childStockCode.setText(upsAndDownEntity.getStockSplite_code());
			// The "+" is added whatever the value, so a formatted rate of -1.20 would show as
			// +-1.20%.
			holderListRed.childRose.setText("+"+upsAndDownEntity.getPx_change_rate_format()+"%");
			holderListRed.childNewPrice.setText(upsAndDownEntity.getLast_px_format()+"");
			
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ViewHolderListRed{
		private TextView childStockName; //股票名字
		private TextView childStockCode;//股票代码
		private TextView childNewPrice; //股票最新价
		private TextView childRose; //股票涨跌幅
	}
	
	/**
	 * Holds the group position; the heading is looked up again when the header is tapped.
	 */
	class MoreClick implements View.OnClickListener{

		public MoreClick(int groupPosition){
			this.groupPosition = groupPosition;
		}

		private int groupPosition;
		

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, RankingMoreActivity.class);
			intent.putExtra("name", mParentData.get(groupPosition));
			intent.putExtra("groupPosition", groupPosition);
			// Type 2 identifies this adapter's ranking set to RankingMoreActivity, alongside 1, 3
			// and 4 from the other adapters here.
			intent.putExtra("type", 2);
			mContext.startActivity(intent);
		}
		
	}
}
