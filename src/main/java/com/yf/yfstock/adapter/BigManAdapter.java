/*
 * Shows a list of users, each row with a name and a round avatar; tapping a row opens that user's
 * profile page through OthersPCActivity.actionStart with the user id as a string. The list starts
 * empty and is replaced as a whole by updateList, which redraws. Rows reuse inflated views through
 * a tag-held ViewHolder.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class BigManAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until updateList supplies data.
	 */
	ArrayList<UserBean> list = new ArrayList<UserBean>();
	Context context;
	LayoutInflater inflater;

	public BigManAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void updateList(ArrayList<UserBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserBean getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parents) {
		// The user is read before the view is recycled or inflated, and the final local is
		// captured by the click listener below.
		final UserBean bigMan = list.get(position);
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.bigman_item, null);
			holder.avata = (ImageView) view.findViewById(R.id.avatar);
			holder.nameText = (TextView) view.findViewById(R.id.nameText);
			holder.introduction = (TextView) view
					.findViewById(R.id.introduction);
			holder.v_tig = (ImageView) view.findViewById(R.id.v_tig);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameText.setText(bigMan.getUserName());
		ImageLoaderHelper.displayRoundImages(bigMan.getHeadImage(),
				holder.avata);
		// The listener is set again on every bind, so a recycled row opens the user it now shows,
		// not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appending "" turns the numeric user id into the String that actionStart takes.
				OthersPCActivity.actionStart(context, bigMan.getUserId() + "");
			}
		});
		return view;
	}

	class ViewHolder {
		TextView nameText;
		ImageView avata;
		TextView introduction;
		TextView tv_forward;
		ImageView v_tig;
	}

}
