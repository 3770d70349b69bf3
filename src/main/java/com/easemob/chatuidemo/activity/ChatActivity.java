/*
 * Chat screen for one conversation. onCreate reads chatType and the target id from the intent. It
 * loads the conversation right away for single and group chats, and only after joining succeeds
 * for a chat room. refresh copies every message into MessageAdapter and scrolls to the end. While
 * the screen is resumed, a new-message listener refreshes it when a message arrives for this
 * conversation. The static activityInstance lets the notifier stay silent for this conversation.
 * Results from the red-packet, charge-bill and stock pickers become text messages carrying string
 * attributes. When a message is tapped, those attributes decide what happens.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.ChargeBillDetail;
import com.yf.yfstock.MakeChargeActivity;
import com.yf.yfstock.OtherSimpleDataActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.RedPacketDetailActivity;
import com.yf.yfstock.RedpacketActivity;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.adapter.DataListAdapter;
import com.yf.yfstock.appbase.util.UrlUtil;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.RedPacketBean;
import com.yf.yfstock.bean.RedPacketResultBean;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.view.RedPacketDidalog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面：单聊（extra userId，可带 superUserBean）、群聊（chatType 2 + groupId）、聊天室（chatType 3 + groupId）。
 * 显示会话消息，发文字（可插入 $股票名(代码)$ 标签）、红包、收款单；extra shot_file 为要发出的截图
 */
public class ChatActivity extends Activity implements EMEventListener {
	/**
	 * These values match the integer extra "chatType". A missing extra means a one-to-one chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/** 消息的扩展属性：红包 id（另有 detail 为红包个数）、收款单 id（另有 payType、moneyToCharge）、截图路径 */
	public static final String ATTR_RED_PACKET_ID = "redPacketId";
	/**
	 * The values are strings written in onActivityResult and read with getStringAttribute and a
	 * null default. A non-null red-packet or charge-bill id decides both the bubble style and what
	 * a tap does.
	 */
	public static final String ATTR_RED_PACKET_NUM = "detail";
	public static final String ATTR_CHARGE_BILL_ID = "chargeBillId";
	public static final String ATTR_CHARGE_PAY_TYPE = "payType";
	public static final String ATTR_CHARGE_MONEY = "moneyToCharge";
	public static final String ATTR_SHOT_FILE = "shotFile";

	/**
	 * These codes tell the results apart in onActivityResult. REQUEST_CODE_READ_CHARGE is passed
	 * to ChargeBillDetail when a charge-bill message is opened.
	 */
	private static final int REQUEST_CODE_RED_PACKET = 11;
	private static final int REQUEST_CODE_MAKE_CHARGE = 12;
	private static final int REQUEST_CODE_READ_CHARGE = 13;
	private static final int REQUEST_CODE_SELECT_STOCK = 14;

	/** 股票标签 $名称(代码)$ */
	private static final Pattern STOCK_TAG = Pattern.compile("\\$([^$()]+)\\(([^$()]+)\\)\\$");

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this screen, so a newer
	 * ChatActivity that replaced it is not cleared.
	 */
	public static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;
	private SuperUserBean superUserBean;
	/**
	 * Stays null until onConversationInit runs. For a chat room that means until joining succeeds,
	 * so refresh and onEvent check for null.
	 */
	private EMConversation conversation;
	private EMGroup group;
	private EMChatRoom room;

	private TextView titleView;
	private ListView listView;
	private EditText inputView;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_chat);
		// Published first, so notifications for this conversation are held back from the moment
		// the screen exists.
		activityInstance = this;
		titleView = (TextView) findViewById(R.id.chat_title);
		listView = (ListView) findViewById(R.id.chat_list);
		inputView = (EditText) findViewById(R.id.chat_input);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMessageClick(adapter.getItem(position));
			}
		});

		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			superUserBean = (SuperUserBean) getIntent().getSerializableExtra("superUserBean");
			findViewById(R.id.chat_charge_bill).setVisibility(View.VISIBLE);
			findViewById(R.id.chat_partner).setVisibility(View.VISIBLE);
			titleView.setText(nameOf(toChatUsername));
			// Without a profile passed in, it is looked up by chat id. The callback updates the
			// title and every row, because nameOf reads superUserBean.
			if (superUserBean == null) {
				// 按环信 id 查对方的资料，标题显示对方的名字
				new GetSuperBeanTask(this, GetSuperBeanTask.KeyType.EID, toChatUsername, new GetSuperBeanTask.GetSuperBeanCk() {
					@Override
					public void onGot(SuperUserBean bean) {
						superUserBean = bean;
						titleView.setText(nameOf(toChatUsername));
						adapter.notifyDataSetChanged();
					}
				}).excute();
			}
			onConversationInit();
			String shotFile = getIntent().getStringExtra("shot_file");
			if (!TextUtils.isEmpty(shotFile)) {
				// The screenshot travels as a local file path in ATTR_SHOT_FILE. The text body is
				// only a placeholder label, and the adapter shows the image from the path.
				EMMessage msg = createMessage(getString(R.string.chat_picture));
				msg.setAttribute(ATTR_SHOT_FILE, shotFile);
				send(msg);
			}
		} else if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			findViewById(R.id.chat_charge_bill).setVisibility(View.GONE);
			// getGroup may return null. The title then falls back to the raw id, and sendRedPacket
			// falls back to the variant without a group.
			group = EMGroupManager.getInstance().getGroup(toChatUsername);
			titleView.setText(group != null ? group.getName() : toChatUsername);
			onConversationInit();
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			findViewById(R.id.chat_charge_bill).setVisibility(View.GONE);
			titleView.setText(toChatUsername);
			// 进入聊天室（没有则建立）后再显示消息
			EMChatManager.getInstance().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
				@Override
				public void onSuccess(final EMChatRoom value) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							room = value;
							titleView.setText(value.getName());
							onConversationInit();
						}
					});
				}

				@Override
				public void onError(int code, final String message) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChatActivity.this, R.string.chat_join_room_failed, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			});
		}
	}

	private void onConversationInit() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the conversation clears its unread count.
		conversation.markAllMessagesAsRead();
		refresh();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/** 单聊对方的名字：superUserBean 的用户名，其次联系人昵称（群聊、聊天室里其次是按环信 id 查到的名字），最后是环信用户名 */
	private String nameOf(String username) {
		if (username == null)
			return "";
		// A match is made only when the passed profile belongs to this chat id. Otherwise the
		// lookup goes on to the current user, then contacts with a nick, then the fallback.
		if (superUserBean != null && superUserBean.getUser() != null && username.equals(superUserBean.getUser().getEasemobId()))
			return superUserBean.getUser().getUserName();
		if (username.equals(EMChatManager.getInstance().getCurrentUser()))
			return AccountUtil.getName();
		// getContactList returns an empty map when no one is logged in, so the lookup falls
		// through.
		User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(username);
		if (user != null && !TextUtils.isEmpty(user.getNick()))
			return user.getNick();
		return chatType != CHATTYPE_SINGLE ? adapter.nameByChatId(username) : username; // 群里不是联系人的人：按环信 id 查到的名字
	}

	private void refresh() {
		if (conversation == null)
			return;
		adapter.setDatas(conversation.getAllMessages());
		// Scrolls to the last message after each reload.
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only between onResume and onPause. Messages that arrive while
		// paused are picked up by the refresh here.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this)
			activityInstance = null;
		// A chat room joined in onCreate is left when the screen is destroyed.
		if (chatType == CHATTYPE_CHATROOM)
			EMChatManager.getInstance().leaveChatRoom(toChatUsername);
		super.onDestroy();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage)
			return;
		EMMessage message = (EMMessage) event.getData();
		// The id rule is the same one the notifier uses: sender for a one-to-one chat, recipient
		// for a group or room.
		String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
		if (!id.equals(toChatUsername))
			return;
		// Events arrive off the UI thread. Marking the conversation as read here keeps a message
		// that arrives while the chat is open from counting as unread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (conversation != null)
					conversation.markAllMessagesAsRead();
				refresh();
			}
		});
	}

	// ---------------- 发送 ----------------

	private EMMessage createMessage(String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Without a setChatType call, the SDK's default message type is used for one-to-one chats.
		if (chatType == CHATTYPE_GROUP)
			msg.setChatType(EMMessage.ChatType.GroupChat);
		else if (chatType == CHATTYPE_CHATROOM)
			msg.setChatType(EMMessage.ChatType.ChatRoom);
		msg.setReceipt(toChatUsername);
		msg.addBody(new TextMessageBody(text));
		return msg;
	}

	private void send(EMMessage msg) {
		// Sending is asynchronous. Success and failure both refresh the list from the UI thread,
		// so the message's latest state is shown.
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The conversation may not be loaded yet, for example in a chat room whose join has not
		// completed. It is loaded after the send has been queued.
		if (conversation == null)
			onConversationInit();
	}

	/** 发送按钮 */
	public void sendText(View v) {
		String text = inputView.getText().toString();
		// Input that is only whitespace is ignored, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(text.trim()))
			return;
		send(createMessage(text));
		inputView.setText("");
	}

	/** 单聊：对方的资料页（拉黑、屏蔽动态、清空聊天记录、发消息） */
	public void showPartner(View v) {
		OtherSimpleDataActivity.actionStart(this, toChatUsername);
	}

	/** 发红包 */
	public void sendRedPacket(View v) {
		// The group or room variant is used only once that object has loaded. Otherwise the plain
		// variant is used.
		if (chatType == CHATTYPE_GROUP && group != null)
			RedpacketActivity.actionStartForResult(this, REQUEST_CODE_RED_PACKET, true, group);
		else if (chatType == CHATTYPE_CHATROOM && room != null)
			RedpacketActivity.actionStartForResult(this, REQUEST_CODE_RED_PACKET, true, room);
		else
			RedpacketActivity.actionStartForResult(this, REQUEST_CODE_RED_PACKET);
	}

	/** 发收款单（单聊） */
	public void sendChargeBill(View v) {
		MakeChargeActivity.actionStartForResult(this, REQUEST_CODE_MAKE_CHARGE, toChatUsername);
	}

	/** 插入股票标签 */
	public void selectStock(View v) {
		startActivityForResult(new Intent(this, StockSelectActivity.class), REQUEST_CODE_SELECT_STOCK);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RED_PACKET && resultCode == RESULT_OK) {
			RedPacketBean redPacket = (RedPacketBean) data.getSerializableExtra("SendedRedPackt");
			EMMessage msg = createMessage(getString(R.string.chat_red_packet_prefix) + redPacket.body);
			msg.setAttribute(ATTR_RED_PACKET_ID, String.valueOf(redPacket.id));
			// When detail is missing, the count sent is "1".
			msg.setAttribute(ATTR_RED_PACKET_NUM, redPacket.detail == null ? "1" : redPacket.detail);
			send(msg);
		} else if (requestCode == REQUEST_CODE_MAKE_CHARGE && resultCode == RESULT_OK) {
			// Pay type 1 uses the cash unit and any other value uses the coupon unit. For example,
			// reason "rent", 50.0 and pay type 1 give the charge prefix, then "rent 50.0", then
			// the cash unit.
			int payType = data.getIntExtra("payType", 1);
			float money = data.getFloatExtra("moneyToCharge", 0);
			String unit = getString(payType == 1 ? R.string.chat_charge_unit_cash : R.string.chat_charge_unit_coupon);
			EMMessage msg = createMessage(getString(R.string.chat_charge_prefix) + data.getStringExtra("reason") + " " + money + unit);
			// A missing bill id is sent as "0". All three attributes are strings, and
			// onMessageClick parses them back to numbers.
			msg.setAttribute(ATTR_CHARGE_BILL_ID, String.valueOf(data.getIntExtra("chargeBillId", 0)));
			msg.setAttribute(ATTR_CHARGE_PAY_TYPE, String.valueOf(payType));
			msg.setAttribute(ATTR_CHARGE_MONEY, String.valueOf(money));
			send(msg);
		} else if (requestCode == REQUEST_CODE_READ_CHARGE && resultCode == ChargeBillDetail.RESULT_PAY_FINISH) {
			Toast.makeText(this, R.string.chat_charge_paid, Toast.LENGTH_SHORT).show();
		} else if (requestCode == REQUEST_CODE_SELECT_STOCK && resultCode == RESULT_OK) {
			// Spaces are removed from the whole tag. Name "A B" with code "600000" becomes
			// "$AB(600000)$", which STOCK_TAG matches because neither part contains "$" or
			// parentheses.
			String tag = ("$" + data.getStringExtra("stockName") + "(" + data.getStringExtra("StockCode") + ")$").replaceAll(" ", "");
			// The tag goes in at the cursor with a space on each side, which keeps it apart from
			// the text around it.
			inputView.getText().insert(inputView.getSelectionStart(), " " + tag + " ");
		}
	}

	// ---------------- 点击消息 ----------------

	private void onMessageClick(final EMMessage msg) {
		// Chat rooms count as groups here as well as group chats.
		final boolean isGroup = chatType != CHATTYPE_SINGLE;
		String redPacketId = msg.getStringAttribute(ATTR_RED_PACKET_ID, null);
		String chargeBillId = msg.getStringAttribute(ATTR_CHARGE_BILL_ID, null);
		if (redPacketId != null) {
			// 发红包的人看领取情况，其他人抢红包
			boolean isSender = msg.direct == EMMessage.Direct.SEND;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", AccountUtil.getId());
			params.put("token", PublicMethod.getCurrentTokenBySpace(this));
			params.put("bonusId", redPacketId);
			// The sender asks the server for the packet's status and everyone else asks to grab
			// it. Both use the same three parameters.
			HttpChatUtil.AsncPostObject(isSender ? UrlUtil.GET_BONUS_STATUS : UrlUtil.GET_BONUS, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// Any status other than 0 is reported as a failure and the dialog is not
						// shown.
						if (response.getInt("status") != 0) {
							Toast.makeText(ChatActivity.this, R.string.chat_red_packet_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						final RedPacketResultBean result = JSON.parseObject(response.getString("data"), RedPacketResultBean.class);
						// The sender goes straight to the details. A receiver first sees the
						// dialog animation, and the details open when it ends.
						if (msg.direct == EMMessage.Direct.SEND) {
							RedPacketDetailActivity.actionStart(ChatActivity.this, result, isGroup, msg);
							return;
						}
						final RedPacketDidalog dialog = new RedPacketDidalog(ChatActivity.this);
						dialog.setPacketBean(result);
						dialog.setAnimationListener(new RedPacketDidalog.AnimatEndListener() {
							@Override
							public void onAnimationEnd() {
								dialog.dismiss();
								RedPacketDetailActivity.actionStart(ChatActivity.this, result, isGroup, msg);
							}
						});
						dialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(ChatActivity.this, R.string.chat_red_packet_failed, Toast.LENGTH_SHORT).show();
				}
			});
		} else if (chargeBillId != null) {
			// Both ids must be numeric strings, as written in onActivityResult, otherwise parseInt
			// throws. A missing pay type is read as 1.
			ChargeBillDetail.actionStartForResult(this, msg.direct == EMMessage.Direct.SEND,
					Integer.parseInt(msg.getStringAttribute(ATTR_CHARGE_PAY_TYPE, "1")), Integer.parseInt(chargeBillId),
					msg.getFrom(), REQUEST_CODE_READ_CHARGE);
		}
	}

	/** 文字：表情换成图片，股票标签可点开个股页 */
	private CharSequence messageText(String text) {
		Spannable spannable = SmileUtils.getSmiledText(this, text);
		// Matches are found in the raw text, and their start and end offsets mark the span on the
		// smiley-processed Spannable. For "$ABC(600000)$", group 2 is "600000".
		Matcher matcher = STOCK_TAG.matcher(text);
		while (matcher.find()) {
			final String code = matcher.group(2);
			// Each tag gets its own span. The span captures that tag's code and is drawn in the
			// stock-tag color.
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					StockActivity.actionStart(ChatActivity.this, code, 1);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.chat_stock_tag));
				}
			}, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private class MessageAdapter extends DataListAdapter<EMMessage> {
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

		MessageAdapter() {
			super(ChatActivity.this, null, R.layout.chat_row_message);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = itemView(convertView, parent);
			EMMessage msg = getItem(position);
			boolean send = msg.direct == EMMessage.Direct.SEND;
			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			TextView name = (TextView) convertView.findViewById(R.id.chat_row_name);
			name.setText(nameOf(msg.getFrom()) + "  " + format.format(new Date(msg.getMsgTime())));
			TextView content = (TextView) convertView.findViewById(R.id.chat_row_content);
			// Messages without a text body show empty text.
			String text = msg.getBody() instanceof TextMessageBody ? ((TextMessageBody) msg.getBody()).getMessage() : "";
			content.setText(messageText(text));
			// A link movement method is set only when the text contains a tag. Passing null
			// otherwise resets a recycled row.
			content.setMovementMethod(STOCK_TAG.matcher(text).find() ? LinkMovementMethod.getInstance() : null);
			boolean special = msg.getStringAttribute(ATTR_RED_PACKET_ID, null) != null
					|| msg.getStringAttribute(ATTR_CHARGE_BILL_ID, null) != null;
			// Red-packet and charge-bill messages use the same special bubble in both directions.
			content.setBackgroundResource(special ? R.drawable.chat_bubble_red_packet : (send ? R.drawable.chat_bubble_send : R.drawable.chat_bubble_receive));
			ImageView image = (ImageView) convertView.findViewById(R.id.chat_row_image);
			String shotFile = msg.getStringAttribute(ATTR_SHOT_FILE, null);
			// Rows are recycled, so the image is hidden again whenever the message has no
			// screenshot.
			if (shotFile != null) {
				image.setVisibility(View.VISIBLE);
				ImageLoaderHelper.displayImages("file://" + shotFile, image);
			} else {
				image.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
