/*
 * Lists the current user's chat groups in two sections: groups the user owns, then groups the user
 * joined. The list is rebuilt from the chat SDK's group cache on every resume, so changes made on
 * other screens show up when the user returns.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.yf.yfstock.adapter.SimpleGroupListAdapter;
import com.yf.yfstock.bean.GroupListViewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
public class SimpleGroupListActivity extends Activity {
	Context context;
	ListView listView;
	SimpleGroupListAdapter mAdapter;
	List<EMGroup> allGrouplist;
	/**
	 * Working lists for the two sections; they are cleared on each rebuild so that repeated
	 * resumes do not add the same groups again.
	 */
	List<GroupListViewEntity> IBuild = new ArrayList<GroupListViewEntity>();
	List<GroupListViewEntity> IBelong = new ArrayList<GroupListViewEntity>();
	public static void actionStart(Context context){
		context.startActivity(new Intent(context, SimpleGroupListActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simple_grouplist);
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}
	@Override
	protected void onResume() {
		initListData();
		super.onResume();
	}
	private void initListData() {
		allGrouplist = EMGroupManager.getInstance().getAllGroups();
		IBuild.clear();
		IBelong.clear();
		for(EMGroup group : allGrouplist) {
					// A group belongs to the first section only when its owner equals the
					// logged-in chat user; every other group goes to the second.
					if(EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
				GroupListViewEntity l = new GroupListViewEntity(false,group.getName(),group);
				IBuild.add(l);
			} else {
				GroupListViewEntity l = new GroupListViewEntity(false,group.getName(),group);
				IBelong.add(l);
			}
		}
		// Header rows are flagged true and carry no group, e.g. 2 owned and 3 joined groups give 7
		// rows: header, 2 groups, header, 3 groups. Both headers are added even when a section is
		// empty.
		List<GroupListViewEntity> l = new ArrayList<GroupListViewEntity>();
		l.add(new GroupListViewEntity(true, "我建立的群", null));
		l.addAll(IBuild);
		l.add(new GroupListViewEntity(true, "我加入的群", null));
		l.addAll(IBelong);
		mAdapter.updateList(l);
	}
	private void initView() {
		listView = (ListView)findViewById(R.id.groupList);
		mAdapter = new SimpleGroupListAdapter(context);
		listView.setAdapter(mAdapter);
	}
	public void back(View view){
		finish();
	}
}
