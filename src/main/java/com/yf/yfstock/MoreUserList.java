/*
 * Runs a paged user search from an activity, starting from the search text passed in the launching
 * intent and re-querying each time the edit box changes. Each request sends the current page
 * number, and the reply is parsed into MoreUserBean rows held in users, which MoreUserAdapter
 * draws. The field flag decides what a reply does: 0 replaces the list for a fresh search, and 1
 * appends a further page after the list's load-more. Replies for a search term that no longer
 * matches inputContent are dropped. Tapping a row's follow icon posts a follow toggle and updates
 * that row in place.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.bean.MoreUserBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.event.RefreshUserStatusEvent;
import com.yf.yfstock.friends.XListView;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户查看更多页面
 */
public class MoreUserList extends SwipeBackActivity implements TextWatcher, AdapterView.OnItemClickListener,
		View.OnClickListener, XListView.IXListViewListener {

	private XListView loadMoreListView;
	/**
	 * Page sent with the next request; reset to 1 for every new search and raised by one for each
	 * load-more.
	 */
	private int pageNow = 1;
	private List<MoreUserBean> users = new ArrayList<MoreUserBean>();
	private MoreUserAdapter adapter;
	private EditText editText;
	/**
	 * Latest search text; async callbacks compare their own term to it to drop stale replies.
	 */
	private String inputContent;
	/**
	 * 0 means the next successful reply replaces users; 1 means it is appended as a further page.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_user_list);
		loadMoreListView = (XListView) findViewById(R.id.more_user_list);
		loadMoreListView.setXListViewListener(this);
		findViewById(R.id.search_cancel).setOnClickListener(this);
		loadMoreListView.setPullLoadEnable(true);
		loadMoreListView.hideHeader();
		loadMoreListView.setOnItemClickListener(this);
		editText = (EditText) findViewById(R.id.edt_search);
		inputContent = getIntent().getStringExtra("inputContent");
		editText.setText(inputContent);
		// Puts the cursor after the passed-in text.
		editText.setSelection(inputContent.length());
		// The watcher is added after setText so that filling in the initial text does not start a
		// second search alongside the getUsers call below.
		editText.addTextChangedListener(this);
		adapter = new MoreUserAdapter();
		loadMoreListView.setAdapter(adapter);
		getUsers(inputContent);

	}

	public void onCancel(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索用户查看更多页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索用户查看更多页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	/**
	 * 获取用户信息
	 */
	private void getUsers(final String content) {
		String url = "https://api.stockapp.example:30555/yfgp/friendRelation/searchUser.do";
		HttpChatUtil.AsyncPost(url, getParams(content), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A reply for a term the user has since typed past is ignored. For example, a
				// reply for "ab" that arrives after the box reads "abc" leaves the list alone.
				if (!content.equals(inputContent)) {
					return;
				}
				String result = new String(responseBody);
				praseUserData(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!content.equals(inputContent)) {
					return;
				}
				// A failed load-more undoes its page increment, so the next load-more asks for the
				// same page again.
				if (flag == 1) {
					pageNow--;
				}
				loadMoreListView.stopLoadMore();
				ToastUtils.showToast("加载失败");
			}

		});
	}

	/**
	 * 请求参数
	 * 
	 * @param searchName
	 */
	private Map<String, String> getParams(String searchName) {
		Map<String, String> maps = new HashMap<String, String>();
		// Reads pageNow at call time, so callers must set the page before calling getUsers.
		maps.put("pageNow", pageNow + "");
		maps.put("searchName", searchName);
		// userId is sent only when getLastUserLogoutStaus() is false; praseUserData reads the
		// per-row "attent" field under the same condition.
		if (!AccountUtil.getLastUserLogoutStaus()) {
			maps.put("userId", AccountUtil.getId() + "");
		}
		return maps;
	}

	/**
	 * 解析用户数据
	 * 
	 * @param result
	 */
	private void praseUserData(String result) {
		// Local list that shadows the field; the new rows are gathered here and merged into
		// this.users only after the whole array parses.
		List<MoreUserBean> users = new ArrayList<MoreUserBean>();
		try {
			JSONObject object = new JSONObject(result);
			String status = object.getString("status");
			if (status.equals("0")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i).getJSONObject("user");
					MoreUserBean moreUserBean = new MoreUserBean();
					if (!AccountUtil.getLastUserLogoutStaus()) {
						moreUserBean.setAttent(array.getJSONObject(i).getInt("attent"));
					}
					UserBean u = new UserBean();
					// The easemobId is lower-cased before it is stored.
					String easemobId = jsonObject.getString("easemobId").toLowerCase();
					u.setEasemobId(easemobId);
					u.setUserName(jsonObject.getString("userName"));
					u.setHeadImage(jsonObject.getString("headImage"));
					u.setUserStatus(jsonObject.getInt("userStatus"));

					u.setUserBrief(jsonObject.getString("userBrief"));
					u.setUserId(jsonObject.getInt("userId"));

					moreUserBean.setUserBean(u);
					users.add(moreUserBean);

				}
			} else if (status.equals("4")) {
				if (flag == 0) {
					this.users.clear();
					adapter.notifyDataSetChanged();
				}
				loadMoreListView.stopLoadMore();
				return;
			}
			// Any status other than "0" or "4" also reaches here with an empty batch. A fresh
			// search then clears the list, and a load-more adds nothing.
			if (flag == 0) {
				this.users.clear();
			}
			this.users.addAll(users);
			adapter.notifyDataSetChanged();
			loadMoreListView.stopLoadMore();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 关注操作
	 * 
	 * @param position
	 * @param moreUserBean
	 * @param attentFlag
	 */
	private void AttenOperation(final int position, final MoreUserBean moreUserBean, final ImageView attentFlag) {
		String url = "https://api.stockapp.example:30555/yfgp/userAttention/attendOperation.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("attUserName", moreUserBean.getUserBean().getUserName());
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					// Status 1 switches the row to the not-followed state (attent 0), status 2 to
					// the followed state (attent 1), and -1 only shows a toast.
					switch (status) {
					case 1:
						// Only the first three positions post a RefreshUserStatusEvent with the
						// new attent value, for whatever subscribes to that event elsewhere.
						if (position < 3) {
							EventBus.getDefault().post(new RefreshUserStatusEvent(position, 0));
						}
						attentFlag.setImageResource(R.drawable.home_page_search_user_attention);
						moreUserBean.setAttent(0);
						adapter.notifyDataSetChanged();
						break;
					case 2:
						if (position < 3) {
							EventBus.getDefault().post(new RefreshUserStatusEvent(position, 1));
						}
						attentFlag.setImageResource(R.drawable.home_page_search_user_attented);
						moreUserBean.setAttent(1);
						adapter.notifyDataSetChanged();
						break;
					case -1:
						ToastUtils.showToast("操作失败");
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		inputContent = s.toString();
		// Clearing the box empties the list and hides the footer without sending a request. Any
		// other text restarts paging at page 1 in replace mode.
		if (TextUtils.isEmpty(s)) {
			users.clear();
			adapter.notifyDataSetChanged();
			loadMoreListView.hideFooter();
		} else {
			loadMoreListView.setFooterViewShow();
			flag = 0;
			pageNow = 1;
			getUsers(s.toString());
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	class MoreUserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The null check is defensive, because users is set at construction and never
			// reassigned.
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getItem(int position) {
			if (users == null) {
				return null;
			}
			if (position >= users.size()) {
				throw new ArrayIndexOutOfBoundsException();
			}
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.home_page_user_item, null);
				holder.niceName = (TextView) convertView.findViewById(R.id.nice_name);
				holder.briefIntroduction = (TextView) convertView.findViewById(R.id.brief_introduction);
				holder.headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
				holder.vTig = (ImageView) convertView.findViewById(R.id.v_tig);
				holder.imageFlag = (ImageView) convertView.findViewById(R.id.image_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MoreUserBean moreUserBean = users.get(position);
			UserBean bean = moreUserBean.getUserBean();

			holder.niceName.setText(bean.getUserName());
			if (TextUtils.isEmpty(bean.getUserBrief())) {
				holder.briefIntroduction.setText("暂无简介");
			} else {
				holder.briefIntroduction.setText(bean.getUserBrief());
			}

			// Clears any bitmap left on a recycled row before the image loader fills in this
			// user's head image.
			holder.headerIcon.setImageBitmap(null);
			ImageLoaderHelper.displayRoundImages(bean.getHeadImage(), holder.headerIcon);

			holder.imageFlag.setVisibility(View.VISIBLE);

			if (moreUserBean.getAttent() == 0) {
				holder.imageFlag.setImageResource(R.drawable.home_page_search_user_attention);
			} else if (moreUserBean.getAttent() == 1) {
				holder.imageFlag.setImageResource(R.drawable.home_page_search_user_attented);
			}
			// A new listener is bound on every getView call so the click acts on this row's
			// current position and bean, not on whatever row the recycled view showed before.
			holder.imageFlag.setOnClickListener(new AttenClick(position, moreUserBean, holder.imageFlag));

			if (bean.getUserStatus() == Constant.IS_BIG_V) {
				holder.vTig.setVisibility(View.VISIBLE);
			} else {
				holder.vTig.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView niceName;
			private ImageView headerIcon;
			private TextView briefIntroduction;
			private ImageView vTig;
			private ImageView imageFlag;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked list position is one higher than the users index, so position 1 opens
		// users.get(0).
		OthersPCActivity.actionStart(this, users.get(position - 1).getUserBean().getUserId() + "");
	}

	class AttenClick implements View.OnClickListener {
		MoreUserBean moreUserBean;
		ImageView imageFlag;
		int mPosition;

		public AttenClick(int position, MoreUserBean moreUserBean, ImageView imageFlag) {
			this.moreUserBean = moreUserBean;
			this.imageFlag = imageFlag;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_flag:
				// If getLastUserLogoutStaus() is true, the login screen opens instead of sending
				// the follow request.
				if (AccountUtil.getLastUserLogoutStaus()) {
					LoginRegistActivity.actionStart(MoreUserList.this);
				} else {
					AttenOperation(mPosition, moreUserBean, imageFlag);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Waits 500 ms, then switches to append mode, moves to the next page and searches the
		// current text.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				flag = 1;
				pageNow++;
				getUsers(inputContent);
			}
		}, 500);
	}

	@Override
	public void onRefresh() {
		// Ends any pull-to-refresh at once; only load-more fetches data here.
		loadMoreListView.stopRefresh();
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}

	@Override
	protected void leftBack() {
		finish();
		
	}

}
