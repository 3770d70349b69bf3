/*
 * Shows the stored friend and group notifications, newest first, and lets the user accept or
 * refuse pending friend invitations. answer() sends the reply through the chat manager, writes the
 * new status to the notification table as its ordinal, and then reloads the whole list from the
 * database. Each row also starts a lookup that replaces the sender's id with a user name when the
 * result arrives.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.DataListAdapter;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;

/**
 * 申请与通知：好友邀请（可同意、拒绝）、对方已同意、入群申请
 */
public class NewFriendsMsgActivity extends Activity {
	private InviteMessgeDao dao;
	private MsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_new_friends);
		dao = new InviteMessgeDao(this);
		adapter = new MsgAdapter();
		((ListView) findViewById(R.id.new_friends_list)).setAdapter(adapter);
		// 看过了，未读清零
		User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(DemoHXSDKHelper.NEW_FRIENDS_USERNAME);
		// The new-friends entry may be absent from the contact map, hence the null check.
		if (user != null)
			user.setUnreadMsgCount(0);
		adapter.setDatas(dao.getMessagesList());
	}

	public void back(View view) {
		finish();
	}

	private void answer(InviteMessage msg, boolean agree) {
		try {
			// The server call comes first; if it throws, the status and the row stay unchanged and
			// only a toast is shown.
			if (agree)
				EMChatManager.getInstance().acceptInvitation(msg.getFrom());
			else
				EMChatManager.getInstance().refuseInvitation(msg.getFrom());
			msg.setStatus(agree ? InviteMessage.InviteMesageStatus.AGREED : InviteMessage.InviteMesageStatus.REFUSED);
			ContentValues values = new ContentValues();
			// Stored as the enum ordinal, which getMessagesList decodes with values()[ordinal].
			values.put(InviteMessgeDao.COLUMN_NAME_STATUS, msg.getStatus().ordinal());
			dao.updateMessage(msg.getId(), values);
		} catch (Exception e) {
			Toast.makeText(this, R.string.chat_operation_failed, Toast.LENGTH_SHORT).show();
		}
		// Reload from the database in both outcomes so the rows show what is stored, which also
		// hides the buttons once the status leaves BEINVITEED.
		adapter.setDatas(dao.getMessagesList());
	}

	private class MsgAdapter extends DataListAdapter<InviteMessage> {
		MsgAdapter() {
			super(NewFriendsMsgActivity.this, null, R.layout.chat_row_invite_msg);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = itemView(convertView, parent);
			final InviteMessage msg = getItem(position);
			final TextView from = (TextView) convertView.findViewById(R.id.invite_from);
			from.setText(msg.getFrom());
			// The tag records which sender this row currently shows.
			from.setTag(msg.getFrom());
			// 按环信 id 查申请人的名字
			new GetSuperBeanTask(NewFriendsMsgActivity.this, GetSuperBeanTask.KeyType.EID, msg.getFrom(), new GetSuperBeanTask.GetSuperBeanCk() {
				@Override
				public void onGot(SuperUserBean bean) {
					// A recycled row may show another message by the time the lookup returns; e.g.
					// a row moved from sender A to sender B carries tag B, so A's name is dropped.
					if (msg.getFrom().equals(from.getTag()))
						from.setText(bean.getUser().getUserName());
				}
			}).excute();
			TextView reason = (TextView) convertView.findViewById(R.id.invite_reason);
			Button agree = (Button) convertView.findViewById(R.id.invite_agree);
			Button refuse = (Button) convertView.findViewById(R.id.invite_refuse);
			// Buttons appear only for incoming invitations that are not yet answered; every other
			// status is read-only.
			boolean canAnswer = msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED;
			agree.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
			refuse.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
			switch (msg.getStatus()) {
			case BEINVITEED:
				// A null reason falls back to the default invite text.
				reason.setText(msg.getReason() == null ? getString(R.string.chat_invite_you) : msg.getReason());
				break;
			case BEAGREED:
				reason.setText(R.string.chat_agreed_your_invite);
				break;
			case BEAPPLYED:
				// The group name is appended after the label text.
				reason.setText(getString(R.string.chat_apply_to_join) + msg.getGroupName());
				break;
			case AGREED:
				reason.setText(R.string.chat_has_agreed);
				break;
			case REFUSED:
				reason.setText(R.string.chat_has_refused);
				break;
			}
			// Listeners are reset on every bind so they act on the message this row shows now.
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(msg, true);
				}
			});
			refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(msg, false);
				}
			});
			return convertView;
		}
	}
}
