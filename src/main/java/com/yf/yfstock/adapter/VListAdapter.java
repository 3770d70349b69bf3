/*
 * Lists users with avatar, name, follower count, a second count and a follow button, and sends a
 * follow request when the button is tapped. A tap from a logged-in user POSTs the user id and the
 * target name; a logged-out tap opens the login screen. The reply status decides the toast,
 * updates the bean's attent flag and redraws, while findAddView changes the visible button right
 * away by mapping the data position to the on-screen row. Rows take their button image from attent
 * each time they are drawn.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.BigVBean;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VListAdapter extends BaseAdapter {

	List<BigVBean> mMasterDatas;
	protected Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the row being
	 * bound at that moment.
	 */
	private ViewHolder holder;
	/**
	 * Used only by findAddView to locate visible rows; may be null, in which case the immediate
	 * button change is skipped.
	 */
	private ListView mListView;
	private Animation animation;

	public VListAdapter(Context context, List<BigVBean> mMasterDatas,
			ListView lv) {
		mContext = context;
		mListView = lv;
		this.mMasterDatas = mMasterDatas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = mMasterDatas.get(position).getHeadImage();
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.v_item, null, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.v_img);
			holder.add = (ImageView) convertView.findViewById(R.id.robot_v_add);
			holder.title = (TextView) convertView.findViewById(R.id.v_title);
			holder.focus = (TextView) convertView.findViewById(R.id.v_focus);
			holder.bbs = (TextView) convertView.findViewById(R.id.v_bbs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is loaded by ImageLoaderHelper from the bean's head image URL.
		if (holder.imageView != null) {
			ImageLoaderHelper.displaySquareImages(url, holder.imageView);
		}
		holder.title.setText(mMasterDatas.get(position).getUserName());
		holder.focus.setText(mMasterDatas.get(position).getAmCount() + "人");
		holder.bbs.setText(mMasterDatas.get(position).getDynCount() + "");
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLastUserLogoutStaus returning false is treated as logged in.
				if (!AccountUtil.getLastUserLogoutStaus()) {
					AttenOperationV(AccountUtil.getId(), mMasterDatas
							.get(position).getUserName(), 1,
							position);
				} else {
					LoginRegistActivity.actionStart(mContext);
				}
			}
		});
		// attent equal to 1 shows the pressed follow image, and any other value shows the plain
		// one.
		if (1 == mMasterDatas.get(position).getAttent()) {
			holder.add.setImageResource(R.drawable.robot_add_p);
		} else {
			holder.add.setImageResource(R.drawable.robot_add);
		}
		return convertView;
	}

	/**
	 * tag is always 1 from getView, so each success status also shows a toast, sets attent and
	 * redraws.
	 */
	private void AttenOperationV(final String id, final String userName,
			final int tag, final int pos) {
		String url = "https://stock-service.example:30555/yfgp/userAttention/attendOperation.do";
		HttpRequestManager mHttpRequestManager = HttpRequestManager
				.getInstance(mContext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Tag", "Add response = " + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.toString());
							int status = jsonObject.getInt("status");
							ImageView addView = findAddView(pos);
							// Status -1 means failure, 1 sets attent to 0 and 2 sets attent to 1;
							// other values do nothing.
							switch (status) {
							case -1:
								ToastUtils.showToast("操作失败");
								break;
							case 1:
								if (addView != null)
									addView.setBackgroundResource(R.drawable.robot_add);
								if (1 == tag) {
									ToastUtils.showToast("已取消关注");
									mMasterDatas.get(pos).setAttent(0);
									notifyDataSetChanged();
								}
								break;
							case 2:
								if (addView != null)
									addView.setBackgroundResource(R.drawable.robot_add_p);
								if (1 == tag) {
									ToastUtils.showToast("已添加关注");

									mMasterDatas.get(pos).setAttent(1);
									notifyDataSetChanged();
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Tag", "Add error = " + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", id);
				map.put("attUserName", userName);
				return map;
			}
		};
		mHttpRequestManager.addRequest(stringRequest);
	}

	/**
	 * Returns the follow button of the row showing data position pos, or null when that row is off
	 * screen. For example, pos 5 with one header and first visible position 3 gives child index 5
	 * + 1 - 3 = 3.
	 */
	private ImageView findAddView(int pos) {
		if (mListView == null) {
			return null;
		}
		int index = pos + mListView.getHeaderViewsCount()
				- mListView.getFirstVisiblePosition();
		View row = mListView.getChildAt(index);
		// The tag check skips header or footer views that carry no ViewHolder.
		if (row != null && row.getTag() instanceof ViewHolder) {
			return ((ViewHolder) row.getTag()).add;
		}
		return null;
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

	class ViewHolder {
		private ImageView imageView;
		private ImageView add;
		private TextView title;
		private TextView focus;
		private TextView bbs;
	}
}
