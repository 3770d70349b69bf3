/*
 * Feeds a search-results list of users plus one footer row, and lets the user follow or unfollow
 * each listed user through a server call. Each data row shows a round avatar, a badge when the
 * user's status equals Constant.IS_BIG_V, the name, the brief (or placeholder text when it is
 * empty) and a follow flag taken from MoreUserBean.getAttent. Tapping the flag sends a logged-out
 * user to the login screen; otherwise AttenOperation posts the request. When the server answers,
 * it swaps the icon and updates the same bean held in the list, so later redraws show the new
 * state.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.MoreUserBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageSearchUserAdapter extends BaseAdapter {

	private List<MoreUserBean> users;
	private Context context;

	public HomePageSearchUserAdapter(Context context, List<MoreUserBean> users) {
		super();
		this.users = users;
		this.context = context;
	}

	public void refreUserList(List<MoreUserBean> tempUsers) {
		users.clear();
		users.addAll(tempUsers);
		notifyDataSetChanged();
	}

	public void clearList() {
		users.clear();
		notifyDataSetChanged();
	}

	public List<MoreUserBean> getUserList() {
		return users;
	}

	@Override
	public int getCount() {
		// The extra one is the footer row, so an empty result list still yields a single not-found
		// row.
		return users.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_user_item, null);
		final ImageView headerIcon = (ImageView) view
				.findViewById(R.id.header_icon);
		final ImageView vTig = (ImageView) view.findViewById(R.id.v_tig);
		TextView niceName = (TextView) view.findViewById(R.id.nice_name);
		TextView briefIntroduction = (TextView) view
				.findViewById(R.id.brief_introduction);
		final ImageView attentFlag = (ImageView) view
				.findViewById(R.id.image_flag);
		RelativeLayout havingContent = (RelativeLayout) view
				.findViewById(R.id.having_content);
		ImageView imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
		TextView notContentDescription = (TextView) view
				.findViewById(R.id.not_content_description);
		// This is the footer on an empty list, where position can only be 0. The user block is
		// hidden and only the message and arrow show.
		if (users.size() == 0 && position == users.size()) {
			havingContent.setVisibility(View.GONE);
			imageArrow.setVisibility(View.VISIBLE);
			notContentDescription.setText("未找到相关用户");
		} else if (users.size() != 0) {
			// With results present, the position just past the last user becomes the see-more
			// footer.
			if (position == users.size()) {
				imageArrow.setVisibility(View.VISIBLE);
				havingContent.setVisibility(View.GONE);
				notContentDescription.setText("查看更多相关用户");
			} else {
				final MoreUserBean moreUserBean = users.get(position);
				final UserBean user = moreUserBean.getUserBean();
				imageArrow.setVisibility(View.GONE);
				ImageLoaderHelper.displayRoundImages(user.getHeadImage(), headerIcon);
				// The badge is shown only on an exact match with Constant.IS_BIG_V and hidden for
				// every other status.
				if (user.getUserStatus() == Constant.IS_BIG_V) {
					vTig.setVisibility(View.VISIBLE);
				} else {
					vTig.setVisibility(View.GONE);
				}
				attentFlag.setVisibility(View.VISIBLE);
				// Only attent values 0 and 1 pick an icon. Any other value keeps whatever image
				// the layout supplies.
				if (moreUserBean.getAttent() == 0) {
					attentFlag
							.setImageResource(R.drawable.home_page_search_user_attention);
				} else if (moreUserBean.getAttent() == 1) {
					attentFlag
							.setImageResource(R.drawable.home_page_search_user_attented);
				}
				attentFlag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A true result from getLastUserLogoutStaus is treated as logged out, so
						// no follow request is sent without an account.
						if (AccountUtil.getLastUserLogoutStaus()) {
							LoginRegistActivity.actionStart(context);
						} else {
							AttenOperation(position, moreUserBean, attentFlag);
						}
					}
				});
				niceName.setText(user.getUserName());
				if (TextUtils.isEmpty(user.getUserBrief())) {
					briefIntroduction.setText("暂无简介");
				} else {
					briefIntroduction.setText(user.getUserBrief());
				}
			}
		}
		return view;
	}

	/**
	 * The request carries only the current account id and the target's user name, not the current
	 * follow state. The server decides which way the toggle goes, and the status field in its
	 * reply says which.
	 */
	private void AttenOperation(final int position,
			final MoreUserBean moreUserBean, final ImageView attentFlag) {

		String url = "https://stock-api.example:30555/yfgp/userAttention/attendOperation.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("attUserName", moreUserBean.getUserBean()
				.getUserName());
		HttpChatUtil.AsncPostObject(url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, JSONObject arg3) {
						// On failure the call only defers to the base handler, leaving the icon
						// and the bean unchanged.
						super.onFailure(arg0, arg1, arg2, arg3);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							// Status 1 leaves the user unfollowed (attent 0) and status 2 followed
							// (attent 1). Status -1 shows a failure toast, and any other value
							// changes nothing. Updating the bean matters because getView rebuilds
							// rows from it on the next redraw.
							switch (status) {
							case -1:
								ToastUtils.showToast("操作失败");
								break;
							case 1:
								attentFlag
										.setImageResource(R.drawable.home_page_search_user_attention);
								moreUserBean.setAttent(0);
								break;
							case 2:
								attentFlag
										.setImageResource(R.drawable.home_page_search_user_attented);
								moreUserBean.setAttent(1);
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(arg0, arg1, response);
					}
				});
	}
}
