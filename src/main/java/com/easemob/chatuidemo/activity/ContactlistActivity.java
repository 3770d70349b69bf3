/*
 * Shows the contact list in one of three modes chosen by the launch intent: normal browsing opens
 * a one-to-one chat, an "atCode" extra makes a tap return the picked contact as the result, and a
 * "shot_file" extra forwards that file into the chosen contact's chat. refresh() rebuilds the list
 * from the helper's contact map on every resume. It sorts real contacts by display name and, in
 * normal mode only, pins the friend-request and group entries on top. The static instance and
 * showing fields let other code reach this screen and check whether it is in front.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.DataListAdapter;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录。点好友进入单聊；extra atCode 时选一个好友返回（结果 username 为其昵称）；
 * extra shot_file 时把该截图发给选中的好友
 */
public class ContactlistActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance created before the old one is destroyed is not wiped.
	 */
	public static ContactlistActivity instance;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean showing;

	private boolean isAtMode;
	private String shotFile;
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_contactlist);
		instance = this;
		// Only the presence of atCode matters; its value is never read here.
		isAtMode = getIntent().getStringExtra("atCode") != null;
		shotFile = getIntent().getStringExtra("shot_file");
		if (isAtMode || shotFile != null)
			((TextView) findViewById(R.id.contact_title)).setText(R.string.chat_select_contact);
		ListView listView = (ListView) findViewById(R.id.contact_list);
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onContactClick(adapter.getItem(position));
			}
		});
		refresh();
	}

	private void onContactClick(User user) {
		// The two pseudo-entries are tested first, but refresh() lists them only in normal mode,
		// so in the selection modes a tap never lands on them.
		if (DemoHXSDKHelper.NEW_FRIENDS_USERNAME.equals(user.getUsername())) {
			startActivity(new Intent(this, NewFriendsMsgActivity.class));
		} else if (DemoHXSDKHelper.GROUP_USERNAME.equals(user.getUsername())) {
			startActivity(new Intent(this, GroupsActivity.class));
		} else if (isAtMode) {
			// The returned "username" extra is the display name from nameOf, not the account id;
			// e.g. nick "Amy" with username "u7" returns "Amy".
			setResult(RESULT_OK, new Intent().putExtra("username", nameOf(user)));
			finish();
		} else if (shotFile != null) {
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", user.getUsername()).putExtra("shot_file", shotFile));
			// finish() so the picker does not stay behind the chat on the back stack; normal mode
			// keeps the list open.
			finish();
		} else {
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", user.getUsername()));
		}
	}

	private static String nameOf(User user) {
		// TextUtils.isEmpty treats null and "" alike, so a blank nick falls back to the username.
		return TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
	}

	/** 重新读取联系人 */
	public void refresh() {
		// Posted to the UI thread so refresh() can be called from any thread while the adapter is
		// only touched there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<User> contacts = new ArrayList<User>();
				User newFriends = null, groups = null;
				for (User user : ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().values()) {
					if (DemoHXSDKHelper.NEW_FRIENDS_USERNAME.equals(user.getUsername()))
						newFriends = user;
					else if (DemoHXSDKHelper.GROUP_USERNAME.equals(user.getUsername()))
						groups = user;
					else
						contacts.add(user);
				}
				// String.compareTo is case-sensitive and orders by UTF-16 code unit, so "Zed"
				// sorts before "amy".
				Collections.sort(contacts, new Comparator<User>() {
					@Override
					public int compare(User lhs, User rhs) {
						return nameOf(lhs).compareTo(nameOf(rhs));
					}
				});
				// 选人时不显示申请与通知、群聊两个入口
				if (!isAtMode && shotFile == null) {
					// Groups goes in at 0 first and is then pushed down by newFriends, giving the
					// order new friends, groups, then the sorted contacts.
					if (groups != null)
						contacts.add(0, groups);
					if (newFriends != null)
						contacts.add(0, newFriends);
				}
				adapter.setDatas(contacts);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showing = true;
		// Reload on every resume so changes made in the chat or request screens show up when the
		// user returns.
		refresh();
	}

	@Override
	protected void onPause() {
		showing = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public void back(View view) {
		finish();
	}

	private class ContactAdapter extends DataListAdapter<User> {
		ContactAdapter() {
			super(ContactlistActivity.this, null, R.layout.chat_row_contact);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = itemView(convertView, parent);
			User user = getItem(position);
			((TextView) convertView.findViewById(R.id.contact_name)).setText(nameOf(user));
			TextView unread = (TextView) convertView.findViewById(R.id.contact_unread);
			// Hidden when the count is 0; the text is set either way.
			unread.setVisibility(user.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			unread.setText(String.valueOf(user.getUnreadMsgCount()));
			ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
			// Both branches set the image, so a recycled row never keeps the previous contact's
			// avatar.
			if (TextUtils.isEmpty(user.getAvatar()))
				avatar.setImageResource(R.drawable.chat_default_avatar);
			else
				ImageLoaderHelper.displayRoundImages(user.getAvatar(), avatar);
			return convertView;
		}
	}
}
