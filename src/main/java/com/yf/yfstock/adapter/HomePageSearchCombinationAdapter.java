/*
 * Feeds a search-results list of combinations and always adds one footer row after the data rows.
 * getView builds a fresh row on every call in one of three shapes: a not-found footer when the
 * list is empty, a see-more footer after existing results, or a data row with the combination's
 * name and id. The backing list is shared with the caller. refreCombinationList replaces its
 * contents in place and clearList empties it, and both trigger a redraw.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.SearchCombinationBean;

import java.util.List;

public class HomePageSearchCombinationAdapter extends BaseAdapter {

	private Context context;
	private List<SearchCombinationBean> combineBeans;

	public HomePageSearchCombinationAdapter(Context context,
			List<SearchCombinationBean> combineBeans) {
		super();
		this.context = context;
		this.combineBeans = combineBeans;
	}

	/**
	 * Changes the list given to the constructor instead of swapping references. tempCombinations
	 * must be a different list, because clear() runs before addAll.
	 */
	public void refreCombinationList(List<SearchCombinationBean> tempCombinations) {
		combineBeans.clear();
		combineBeans.addAll(tempCombinations);
		notifyDataSetChanged();
	}

	public void clearList() {
		combineBeans.clear();
		notifyDataSetChanged();
	}

	public List<SearchCombinationBean> getCombinationList() {
		return combineBeans;
	}

	@Override
	public int getCount() {
		// The extra one is the footer row. An empty list still yields one row with the not-found
		// text, and 3 results give 4 rows, with the footer at position 3.
		return combineBeans.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return combineBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_combination_item, null);
		TextView combinationName = (TextView) view
				.findViewById(R.id.combination_name);
		TextView combinationId = (TextView) view
				.findViewById(R.id.combination_id);
		RelativeLayout havingContent = (RelativeLayout) view
				.findViewById(R.id.having_content);
		TextView notContentDescription = (TextView) view
				.findViewById(R.id.not_content_description);
		ImageView imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
		// This is the footer on an empty list, so position can only be 0 here since getCount is 1.
		// The data block is hidden and only the message and arrow show.
		if (combineBeans.size() == 0 && position == combineBeans.size()) {
			havingContent.setVisibility(View.GONE);
			imageArrow.setVisibility(View.VISIBLE);
			notContentDescription.setText("未找到相关组合");
		} else if (combineBeans.size() != 0) {
			// With results present, the position just past the last result is the see-more footer.
			if (position == combineBeans.size()) {
				imageArrow.setVisibility(View.VISIBLE);
				havingContent.setVisibility(View.GONE);
				notContentDescription.setText("查看更多相关组合");
			} else {
				imageArrow.setVisibility(View.GONE);
				SearchCombinationBean combinationBean = combineBeans
						.get(position);
				combinationName.setText(combinationBean.getGname());
				// Appending "" hands the id to setText as a String.
				combinationId.setText(combinationBean.getGid() + "");
			}
		}
		return view;
	}
}
