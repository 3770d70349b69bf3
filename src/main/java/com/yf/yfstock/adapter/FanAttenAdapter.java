/*
 * Lists users in a follow relationship, with direction selecting the mode. Mode 0 shows follower
 * and following counts under each name. Mode 1 shows the user's brief and, when the list belongs
 * to the logged-in account, an unfollow button. Each row opens that user's profile on tap, and
 * unfollowing posts the logged-in id and the target name while a shared progress dialog is shown;
 * on status 1 the user is removed and the list redrawn. Data arrives through updateList, which
 * replaces, or loardMore, which appends.
 */
package com.yf.yfstock.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.easemob.chatuidemo.Constant;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.FanAttenListUser;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FanAttenAdapter extends BaseAdapter {

	ArrayList<FanAttenListUser> list = new ArrayList<FanAttenListUser>();
	LayoutInflater inflater;
	Context context;
	/**
	 * 0 or 1; read by createIntroduction and by the unfollow button check in getView.
	 */
	int direction;
	int currentUserId;
	/**
	 * One dialog for the whole adapter, created in the constructor so every row's request reuses
	 * it. Outside touches don't cancel it, so it stays up until the response arrives.
	 */
	ProgressDialog pd;
	
	public FanAttenAdapter(Context context,int direction,int currentUserId) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.direction = direction;
		this.currentUserId = currentUserId;
		pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
	}

	public void updateList(ArrayList<FanAttenListUser> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current rows without clearing, for paging. Duplicates are not filtered
	 * out.
	 */
	public void loardMore(ArrayList<FanAttenListUser> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FanAttenListUser getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {
		final FanAttenListUser user = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fan_atten_item, null);
			holder.avata = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			holder.v_tig = (ImageView) convertView.findViewById(R.id.v_tig);
			holder.unAttenBtn = (TextView) convertView.findViewById(R.id.unAttenBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Three status constants show the badge. Any other value hides it with INVISIBLE, so the
		// row keeps its layout space.
		if (user.userStatus == Constant.IS_BIG_V || user.userStatus == Constant.IS_SPECIAL_V || user.userStatus == Constant.IS_FAKE_USER_V) {
			holder.v_tig.setVisibility(View.VISIBLE);
		} else {
			holder.v_tig.setVisibility(View.INVISIBLE);
		}
		holder.nameText.setText(user.userName);
		holder.introduction.setText(createIntroduction(user));
		ImageLoaderHelper.displaySquareImagesWithCorner(user.headImage, holder.avata);
		// Listeners are set on every bind because a recycled row still holds the listener for the
		// user it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The numeric id is turned into a string by concatenating it with an empty string.
				OthersPCActivity.actionStart(context, "" + user.userId);
			}
		});
		// Only the owner of a follow list may unfollow from it
		if (direction == 1 && !TextUtils.isEmpty(AccountUtil.getId()) && currentUserId ==Integer.parseInt(AccountUtil.getId())) {
				holder.unAttenBtn.setVisibility(View.VISIBLE);
		}else {
			holder.unAttenBtn.setVisibility(View.INVISIBLE);
		}
		holder.unAttenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://api.example:30555/yfgp/userAttention/attendOperation.do";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", AccountUtil.getId());
				params.put("attUserName", user.userName);
				pd.setMessage("正在为您取消关注");
				pd.show();
				HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						pd.dismiss();
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Dismissed before status is read, so the dialog closes even if the
							// response lacks that field and getInt throws.
							pd.dismiss();
							int status = response.getInt("status");
							// Only status 1 removes the row; any other status leaves the list
							// unchanged with no message. remove uses the user object captured at
							// bind time, so it drops the intended entry even if positions have
							// shifted since.
							switch (status) {
							case 1:
								list.remove(user);
								notifyDataSetChanged();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView avata;
		TextView nameText;
		TextView introduction;
		ImageView v_tig;
		TextView unAttenBtn;
	}

	/**
	 * With direction 0, amCount goes after the first label and maCount after the second; for
	 * example 12 and 3 give a line reporting 12 and 3. Any other direction shows the brief, or a
	 * placeholder when the brief is null or empty.
	 */
	private CharSequence createIntroduction(FanAttenListUser user) {
		if (direction == 0) {
			return "粉丝" + user.amCount + "人,关注" + user.maCount + "人";
		}else {
			return TextUtils.isEmpty(user.userBrief)? "暂无简介" : user.userBrief;
		}
	}
}
