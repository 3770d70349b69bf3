/*
 * Shows the chat tab. onCreateView wires five entry buttons and the conversation list. refresh
 * then reads every conversation from the chat SDK, drops those with no messages and chat rooms,
 * sorts the rest by last message time and hands them to the adapter. onResume refreshes again
 * while the tab is visible. Tapping a row opens ChatActivity as a group or one-to-one chat. The
 * adapter titles each row from the group list or contact list and shows the last text message, its
 * time and the unread count.
 */
package com.yf.yfstock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.activity.PublicRoomListActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.QRDialog;
import com.yf.yfstock.ChatRoomMoreList;
import com.yf.yfstock.R;
import com.yf.yfstock.SimpleGroupListActivity;
import com.yf.yfstock.adapter.DataListAdapter;
import com.yf.yfstock.util.AccountUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 聊天标签页：会话列表（不含聊天室），顶部是通讯录、群聊、聊天室、系统聊天室、我的二维码的入口
 */
public class MainTab03 extends Fragment implements View.OnClickListener {
	private ListView listView;
	private TextView emptyView;
	/**
	 * This is the badge on the contacts entry, shown while the new-friends contact has unread
	 * messages.
	 */
	private TextView newFriendsDot;
	/**
	 * It is built in onCreateView, and refresh returns early while it is still null.
	 */
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_03, container, false);
		listView = (ListView) view.findViewById(R.id.conversation_list);
		emptyView = (TextView) view.findViewById(R.id.conversation_empty);
		newFriendsDot = (TextView) view.findViewById(R.id.chat_entry_contacts_unread);
		view.findViewById(R.id.chat_entry_contacts).setOnClickListener(this);
		view.findViewById(R.id.chat_entry_groups).setOnClickListener(this);
		view.findViewById(R.id.chat_entry_rooms).setOnClickListener(this);
		view.findViewById(R.id.chat_entry_system_rooms).setOnClickListener(this);
		view.findViewById(R.id.chat_entry_qr).setOnClickListener(this);
		// The adapter starts with a null list, and refresh fills it a few lines below.
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Group chats pass chatType and groupId, while other conversations pass only
				// userId. Both ids come from getUserName().
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat)
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", conversation.getUserName());
				else
					intent.putExtra("userId", conversation.getUserName());
				startActivity(intent);
			}
		});
		// Loads the list now that the adapter and views exist; onResume refreshes again
		// afterwards.
		refresh();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each entry id opens its screen, and any other id falls through with no action.
		switch (v.getId()) {
		case R.id.chat_entry_contacts:
			startActivity(new Intent(getActivity(), ContactlistActivity.class));
			break;
		case R.id.chat_entry_groups:
			SimpleGroupListActivity.actionStart(getActivity());
			break;
		case R.id.chat_entry_rooms:
			PublicRoomListActivity.actionStart(getActivity());
			break;
		case R.id.chat_entry_system_rooms:
			startActivity(new Intent(getActivity(), ChatRoomMoreList.class));
			break;
		case R.id.chat_entry_qr:
			// The QR dialog is built from the logged-in account's name and avatar address.
			new QRDialog(getActivity(), AccountUtil.getName(), AccountUtil.getHeadUrl()).show();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden tab keeps its old list until something calls refresh.
		if (!isHidden())
			refresh();
	}

	/** 重新读取会话列表（按最后一条消息的时间，新的在前） */
	public void refresh() {
		// refresh is public and can run before onCreateView builds the adapter, in which case it
		// does nothing.
		if (adapter == null)
			return;
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Requiring at least one message gives the comparator and getView a last message to
			// read.
			if (conversation.getMsgCount() > 0 && conversation.getType() != EMConversation.EMConversationType.ChatRoom)
				list.add(conversation);
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// Compares explicitly rather than subtracting, so the long times cannot overflow
				// an int result. Newer messages come first, e.g. 2000 against 1000 returns -1.
				long l = lhs.getLastMessage().getMsgTime(), r = rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.setDatas(list);
		// The empty message shows only when no conversation passed the filter.
		emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		// New friends appear as a special contact stored under NEW_FRIENDS_USERNAME, and a missing
		// entry just hides the badge. The cast throws ClassCastException if the helper is not a
		// DemoHXSDKHelper.
		User newFriends = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(DemoHXSDKHelper.NEW_FRIENDS_USERNAME);
		newFriendsDot.setVisibility(newFriends != null && newFriends.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private class ConversationAdapter extends DataListAdapter<EMConversation> {
		/**
		 * One formatter per adapter is used from getView on the UI thread. The pattern shows
		 * month, day, hour and minute with no year.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		ConversationAdapter() {
			// Starts with no data and inflates chat_row_conversation for each row.
			super(getActivity(), null, R.layout.chat_row_conversation);
		}

		private String nameOf(EMConversation conversation) {
			String id = conversation.getUserName();
			// A group conversation shows the name from the local group list and falls back to the
			// raw group id when that group is not known locally.
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(id);
				return group == null ? id : group.getName();
			}
			// A contact with an empty nickname is treated the same as a non-contact.
			User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(id);
			return user == null || TextUtils.isEmpty(user.getNick()) ? nameByChatId(id) : user.getNick(); // 不是联系人：按环信 id 查到的名字
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = itemView(convertView, parent);
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.conversation_name)).setText(nameOf(conversation));
			// Any body that is not text leaves the preview line empty.
			String text = last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "";
			((TextView) convertView.findViewById(R.id.conversation_message)).setText(SmileUtils.getSmiledText(getActivity(), text));
			((TextView) convertView.findViewById(R.id.conversation_time)).setText(format.format(new Date(last.getMsgTime())));
			TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
			int count = conversation.getUnreadMsgCount();
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the badge
			// shows.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
			// The count is written even when hidden, so a reused row always carries this
			// conversation's number.
			unread.setText(String.valueOf(count));
			return convertView;
		}
	}
}
