/*
 * Lists the names of the groups returned by the group manager and opens a group chat on tap. The
 * groups field and the adapter are filled together in onResume, in the same order, so a list
 * position indexes straight into groups.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.yf.yfstock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊；点一个群进入群聊。群有变化时 MainActivity 调用 onResume 刷新
 */
public class GroupsActivity extends Activity {
	public static GroupsActivity instance;

	private List<EMGroup> groups = new ArrayList<EMGroup>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_groups);
		instance = this;
		ListView listView = (ListView) findViewById(R.id.group_list);
		adapter = new ArrayAdapter<String>(this, R.layout.chat_row_group, R.id.group_name);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the group id, not the shown name, together with the group chat type.
				startActivity(new Intent(GroupsActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
						.putExtra("groupId", groups.get(position).getGroupId()));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume; before the first onResume the list is empty and groups is the
		// empty list from the field initializer.
		groups = EMGroupManager.getInstance().getAllGroups();
		adapter.clear();
		for (EMGroup group : groups) {
			adapter.add(group.getName());
		}
		// The empty-state view is shown only when there are no groups.
		findViewById(R.id.group_empty).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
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
}
