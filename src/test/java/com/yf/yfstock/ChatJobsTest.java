/*
 * Robolectric tests that drive the chat screens and the money features inside chat. Each test logs
 * in through Launcher, creates chat state through EMChatManager, EMContactManager or
 * EMGroupManager, then clicks rows and buttons. After each click it starts the activity from the
 * intent returned by next(), and checks view text and the balances in the server's account JSON.
 * Every controller built by start is kept in the static list started, so finishAll can end it
 * after the test. Payment steps hand the pay box's outcome over with Launcher.pay and pass results
 * back to the caller with receiveResult before idle or settle. Tests that overwrite a balance
 * restore it in a finally block.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.idle;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.easemob.chatuidemo.activity.PublicRoomListActivity;
import com.easemob.chatuidemo.db.DbOpenHelper;
import com.easemob.chatuidemo.widget.QRDialog;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.fragment.MainTab03;
import com.yf.yfstock.view.RedPacketDidalog;

/** 聊天：会话、单聊、聊天室、群、通讯录与好友申请、二维码；聊天中的钱：红包、收款单、打赏 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Holds every controller that start has built, in creation order. It is emptied only in
	 * finishAll, so while a test runs it grows with each screen opened.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** 静态状态跨测试保留（见 Launcher.reset）；聊天的本地库按用户缓存在静态变量里：每个测试先换到本测试的应用上 */
	@Before
	public void freshChatDb() throws Exception {
		Launcher.reset();
		// Logging out before the helper is fetched means no chat user from a previous test is
		// still signed in when this test calls Launcher.login or chatAs.
		EMChatManager.getInstance().logout();
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** 测试中起的界面在测试后走完生命周期，不再留着聊天监听器 */
	@After
	public void finishAll() throws Exception {
		// Each controller is taken through pause, stop and destroy. A screen that has already
		// finished throws a RuntimeException, which is swallowed so the remaining controllers are
		// still closed.
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// 已结束的界面
			}
		}
		// Cleared so the next test does not try to destroy these controllers a second time.
		started.clear();
		Launcher.reset();
	}

	/**
	 * Builds and fully sets up an activity from an intent, usually one returned by next() after a
	 * click.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		// The intent must either have no component or name exactly class c. Without this check, a
		// click that opened a different screen would silently start c instead.
		assertTrue(intent.getComponent() == null || c.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		// The controller is registered before setup, so finishAll still tries to close it even if
		// setup throws.
		started.add(controller);
		return controller.setup().get();
	}

	/**
	 * Discards intents returned by next() until it returns null, so the next call to next() sees
	 * only intents produced afterwards.
	 */
	private static void drain() {
		while (next() != null) {
		}
	}

	/** 聊天标签里点与 userId 的会话（还没有会话时他先发来一条） */
	private static ChatActivity chatWith(String userId) {
		// An empty conversation gets one incoming message first, so that it has a row in the
		// conversation list to click.
		if (EMChatManager.getInstance().getConversation(userId).getMsgCount() == 0) {
			receive(userId, "你好");
		}
		ListView list = (ListView) chatTab().getView().findViewById(R.id.conversation_list);
		// Every row whose conversation user name equals userId is clicked. The intent produced by
		// the click is the one next() then hands to start.
		for (int i = 0; i < list.getCount(); i++) {
			if (((EMConversation) list.getItemAtPosition(i)).getUserName().equals(userId)) {
				shadowOf(list).performItemClick(i);
			}
		}
		return start(ChatActivity.class, next());
	}

	/** 聊天服务上 from 发来一条消息 */
	private static void receive(String from, String text) {
		// Only the sender and a text body are set. No chat type or receipt is set, unlike the
		// group message built in the group test.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom(from);
		msg.addBody(new TextMessageBody(text));
		EMChatManager.deliver(msg);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** 自绘 toast（SimpleCoustomView）的文字 */
	private static String customToast() {
		// The custom toast is shown as a dialog, so its text is read from the latest dialog's body
		// view rather than through ShadowToast.
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.body));
	}

	private static JSONObject user(String id) {
		return StandInServer.start().accounts.userById(id);
	}

	private static double balance(String id) {
		// fastjson's getDoubleValue returns 0 when the key is absent, so a missing balance reads
		// as zero instead of throwing.
		return user(id).getDoubleValue("balance");
	}

	/** 聊天服务上另一个用户的操作：以他的身份登录替身 */
	private static void chatAs(String username) {
		// Uses an empty password and a callback that ignores every outcome. The tests read the new
		// user's conversations and contacts straight after this returns.
		EMChatManager.getInstance().login(username, "", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private static MainTab03 chatTab() {
		return Launcher.tab(start(MainActivity.class, new Intent()), R.id.id_tab_bottom_chat, MainTab03.class);
	}

	/** 聊天页最后一条消息 */
	private static void clickLastMessage(ChatActivity chat) throws InterruptedException {
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// Clicks position count - 1, the newest message. The chat list must hold at least one
		// message, or the position would be -1.
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		// Lets the work started by the click finish before the caller reads next() or the latest
		// dialog.
		settle();
	}

	private static String lastMessage(ChatActivity chat) {
		ListAdapter a = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
		// Assumes the newest item is an EMMessage with a TextMessageBody. Red packet and bill
		// messages are also read this way, as text such as "[红包]开门红".
		return ((TextMessageBody) ((EMMessage) a.getItem(a.getCount() - 1)).getBody()).getMessage();
	}

	// ---------------- 聊天 ----------------

	@Test
	public void aMessageShowsInTheChatTabAndIsAnsweredInASingleChat() throws Exception {
		Launcher.login("13800000001", "wang123");
		// Marking old messages read first makes the unread badge count only the two messages
		// delivered below, which gives "2".
		EMChatManager.getInstance().getConversation("u1002").markAllMessagesAsRead();
		// The nanoTime suffix keeps the text unique, so an identical message left over from
		// earlier state cannot satisfy the check.
		String text = "午盘看好券商 " + System.nanoTime();
		receive("u1002", "在吗");
		receive("u1002", text);
		MainTab03 tab = chatTab();
		ListView list = (ListView) tab.getView().findViewById(R.id.conversation_list);
		// Row 0 is expected to be the conversation that just received the newest message.
		int row = 0;
		View v = list.getAdapter().getView(row, null, list);
		assertEquals(text, text(v.findViewById(R.id.conversation_message)));
		assertEquals("2", text(v.findViewById(R.id.conversation_unread)));
		// The name is filled in only after settle, so the row is built again afterwards to read
		// it.
		settle();
		assertEquals("价值小李", text(list.getAdapter().getView(row, null, list).findViewById(R.id.conversation_name))); // 不是联系人：按环信 id 查到的名字
		shadowOf(list).performItemClick(row);
		Intent intent = next();
		assertEquals("u1002", intent.getStringExtra("userId"));

		ChatActivity chat = start(ChatActivity.class, intent);
		assertEquals(text, lastMessage(chat));
		((EditText) chat.findViewById(R.id.chat_input)).setText("收到，$中信证券(600030)$");
		tap(chat, R.id.chat_send);
		assertEquals("收到，$中信证券(600030)$", lastMessage(chat));
		// Opening the chat and sending a message must leave no unread messages in this
		// conversation.
		assertEquals(0, EMChatManager.getInstance().getConversation("u1002").getUnreadMsgCount());
		chatAs("u1002");
		// After switching to the other user, the last message of his conversation with the first
		// user must be the one just sent, with direction RECEIVE.
		EMMessage got = EMChatManager.getInstance().getConversation("u1001").getLastMessage();
		assertEquals("收到，$中信证券(600030)$", ((TextMessageBody) got.getBody()).getMessage());
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
	}

	@Test
	public void aFriendRequestIsAgreedAndTheFriendListedByName() throws Exception {
		Launcher.login("13800000001", "wang123");
		chatAs("u1003"); // 申请发给不在线的 u1001：他回来、主界面再打开时收到
		EMContactManager.getInstance().addContact("u1001", "交个朋友");
		// Logging back in as the addressee is what delivers the pending request.
		chatAs("u1001");
		MainTab03 tab = chatTab();
		tap(tab.getView(), R.id.chat_entry_contacts);
		settle();
		ContactlistActivity contacts = start(ContactlistActivity.class, next());
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		// Position 0 of the contact list is the entry that leads to the friend requests screen.
		shadowOf(list).performItemClick(0);
		NewFriendsMsgActivity requests = start(NewFriendsMsgActivity.class, next());
		ListView rl = (ListView) requests.findViewById(R.id.new_friends_list);
		View row = rl.getAdapter().getView(0, null, rl);
		// The requester's name is loaded asynchronously into the row already built, so settle
		// comes before that row is read.
		settle();
		assertEquals("趋势大V", text(row.findViewById(R.id.invite_from))); // 申请人 u1003 的名字
		assertEquals("交个朋友", text(row.findViewById(R.id.invite_reason)));
		tap(row, R.id.invite_agree);
		settle();
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("u1003"));

		// The contact list is opened again so that it is rebuilt with the new contact.
		tap(tab.getView(), R.id.chat_entry_contacts);
		contacts = start(ContactlistActivity.class, next());
		list = (ListView) contacts.findViewById(R.id.contact_list);
		int at = -1;
		// Scans every contact row for the expected name; if several rows match, the last one wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("趋势大V".equals(text(list.getAdapter().getView(i, null, list).findViewById(R.id.contact_name)))) {
				at = i;
			}
		}
		assertTrue(at >= 0);
		shadowOf(list).performItemClick(at);
		ChatActivity chat = start(ChatActivity.class, next());
		settle();
		assertEquals("趋势大V", text(chat.findViewById(R.id.chat_title)));
	}

	/** 聊天页标题栏的对方资料页：加好友、拉黑、不看他的动态 */
	@Test
	public void befriendBlockAndHideMomentsFromTheProfile() throws Exception {
		chatAs("u1001"); // 还不是好友（好友申请的测试加过他）
		// The contact is removed first so the profile offers the add-friend action again.
		EMContactManager.getInstance().deleteContact("u1003");
		Launcher.login("13800000001", "wang123");
		EMContactManager.getInstance().deleteUserFromBlackList("u1003"); // 没有拉黑：他的消息收得到
		// Opens the chat with the other user and taps the partner button in the title bar.
		tap(chatWith("u1003"), R.id.chat_partner);
		OtherSimpleDataActivity o = start(OtherSimpleDataActivity.class, next());
		settle();
		assertEquals("趋势大V", text(o.findViewById(R.id.nameText)));
		tap(o, R.id.addFriendBtn);
		AddFriendsActivity add = start(AddFriendsActivity.class, next());
		// The add-friends screen receives the partner's chat id under the extra "hxid".
		assertEquals("u1003", add.getIntent().getStringExtra("hxid"));
		tap(add, "发送");
		settle();
		assertEquals(add.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
		// Blocking from the profile adds the user to the chat library's blacklist.
		tap(o, R.id.toBlackBox);
		settle();
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("u1003"));
		// 不看他的动态：投资圈里不再有他的动态
		tap(o, R.id.forbiden_see_box);
		settle();
		// The first tap sets the server's moments meta entry for this key to 1. The second tap
		// below sets it back to 0, so the box toggles.
		assertEquals(Integer.valueOf(1), StandInServer.start().moments.meta.get("1001>1003"));
		tap(o, R.id.forbiden_see_box);
		settle();
		assertEquals(Integer.valueOf(0), StandInServer.start().moments.meta.get("1001>1003"));
	}

	@Test
	public void chatRoomsAreListedAndEntered() throws Exception {
		Launcher.login("13800000001", "wang123");
		MainTab03 tab = chatTab();
		tap(tab.getView(), R.id.chat_entry_rooms);
		PublicRoomListActivity rooms = start(PublicRoomListActivity.class, next());
		settle();
		ListView list = (ListView) rooms.findViewById(R.id.list);
		// Footer rows are not rooms, so they are subtracted before the count is compared with 2.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("价值投资交流", text(row.findViewById(R.id.name)));
		assertEquals("价值小李", text(row.findViewById(R.id.nicename)));
		shadowOf(list).performItemClick(0);
		Intent intent = next();
		// getIntExtra defaults to 0, so a missing chatType fails this check.
		assertEquals(ChatActivity.CHATTYPE_CHATROOM, intent.getIntExtra("chatType", 0));
		assertEquals("room-1001", intent.getStringExtra("groupId"));
		ChatActivity chat = start(ChatActivity.class, intent);
		assertEquals("价值投资交流", text(chat.findViewById(R.id.chat_title)));
		// Entering the room adds the current user to its member list.
		assertTrue(EMChatManager.getInstance().getChatRoom("room-1001").getMembers().contains("u1001"));
		// The back button on the room list must finish that screen.
		Launcher.tap(rooms, "返回");
		assertTrue(rooms.isFinishing());

		tap(tab.getView(), R.id.chat_entry_system_rooms);
		ChatRoomMoreList system = start(ChatRoomMoreList.class, next());
		settle();
		ListView sl = (ListView) system.findViewById(R.id.more_list);
		// The system rooms list shows exactly one room, and clicking it opens the chat for
		// room-9001.
		assertEquals(1, sl.getAdapter().getCount());
		assertEquals("股市早知道", text(sl.getAdapter().getView(0, null, sl).findViewById(R.id.name)));
		shadowOf(sl).performItemClick(0);
		assertEquals("room-9001", next().getStringExtra("groupId"));
		chat.finish();
	}

	@Test
	public void myGroupsAreSplitIntoCreatedAndJoinedAndOpenAGroupChat() throws Exception {
		Launcher.login("13800000001", "wang123");
		// The nanoTime suffixes make each group name unique. Names from earlier groups differ, so
		// the exact groups created here can be located.
		String joined = "周末策略群" + System.nanoTime(), mine = "自选股交流" + System.nanoTime();
		chatAs("u1002");
		// Created by the second user with the current user and one more member, which makes the
		// three members shown later as "本群共3人".
		String joinedId = EMGroupManager.getInstance().createGroup(joined, "", new String[] { "u1001", "u1003" }).getGroupId();
		chatAs("u1001");
		EMGroupManager.getInstance().createGroup(mine, "", new String[0]);
		MainTab03 tab = chatTab();
		tap(tab.getView(), R.id.chat_entry_groups);
		SimpleGroupListActivity groups = start(SimpleGroupListActivity.class, next());
		ListView list = (ListView) groups.findViewById(R.id.groupList);
		StringBuilder titles = new StringBuilder();
		int at = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String t = text(list.getAdapter().getView(i, null, list).findViewById(R.id.title));
			// Trailing digits are stripped so titles can be matched without their suffix. Each
			// title is followed by '|'.
			titles.append(t.replaceAll("\\d+$", "")).append('|');
			if (t.equals(joined)) {
				at = i;
			}
		}
		// The list must show the created header, one or more created groups, the joined header,
		// and the joined group somewhere after it. For example, "我建立的群|自选股交流|自选股交流|我加入的群|周末策略群|"
		// matches; the + allows groups left from earlier tests.
		assertTrue(titles.toString(), titles.toString().matches("我建立的群\\|(自选股交流\\|)+我加入的群\\|.*周末策略群\\|.*"));
		// The click goes to the row view itself rather than through performItemClick, so the row's
		// own click handler opens the chat.
		list.getAdapter().getView(at, null, list).performClick();
		Intent intent = next();
		assertEquals(ChatActivity.CHATTYPE_GROUP, intent.getIntExtra("chatType", 0));
		assertEquals(joinedId, intent.getStringExtra("groupId"));

		ChatActivity chat = start(ChatActivity.class, intent);
		assertEquals(joined, text(chat.findViewById(R.id.chat_title)));
		EMMessage hi = EMMessage.createReceiveMessage(EMMessage.Type.TXT); // 群主（不是联系人）在群里说话：显示他的名字
		hi.setFrom("u1002");
		hi.setChatType(EMMessage.ChatType.GroupChat);
		hi.setReceipt(joinedId);
		hi.addBody(new TextMessageBody("欢迎"));
		EMChatManager.deliver(hi);
		ListView ml = (ListView) chat.findViewById(R.id.chat_list);
		// The first getView starts the sender-name lookup. After settle, the row is built again to
		// read the resolved name.
		ml.getAdapter().getView(ml.getAdapter().getCount() - 1, null, ml);
		settle();
		String from = text(ml.getAdapter().getView(ml.getAdapter().getCount() - 1, null, ml).findViewById(R.id.chat_row_name));
		assertTrue(from, from.startsWith("价值小李  "));
		((EditText) chat.findViewById(R.id.chat_input)).setText("大家好");
		tap(chat, R.id.chat_send);
		// Reads the group conversation as the third member, then switches back before the
		// assertion so later steps run as the current user.
		chatAs("u1003");
		List<String> got = new ArrayList<String>();
		for (EMMessage m : EMChatManager.getInstance().getConversation(joinedId).getAllMessages()) {
			got.add(((TextMessageBody) m.getBody()).getMessage());
		}
		chatAs("u1001");
		assertTrue(got.toString(), got.contains("大家好"));
		// 群里的红包：按群的人数，单个不低于 0.01 元
		tap(chat, R.id.chat_red_packet);
		RedpacketActivity red = start(RedpacketActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
		assertEquals("本群共3人", text(red.findViewById(R.id.menber_num)));
		((EditText) red.findViewById(R.id.number_of_red)).setText("3");
		((EditText) red.findViewById(R.id.ammount_of_red)).setText("0.02");
		assertFalse(red.findViewById(R.id.putMoneyBtn).isEnabled());
		assertEquals("单个红包金额不能低于0.01元", customToast());

		tap(tab.getView(), R.id.chat_entry_contacts); // 通讯录的“群聊”一行：所有的群
		ListView cl = (ListView) start(ContactlistActivity.class, next()).findViewById(R.id.contact_list);
		// Position 1 of the contact list is the group chat entry.
		shadowOf(cl).performItemClick(1);
		GroupsActivity all = start(GroupsActivity.class, next());
		ListView gl = (ListView) all.findViewById(R.id.group_list);
		// The groups screen lists exactly as many rows as EMGroupManager reports groups.
		assertEquals(EMGroupManager.getInstance().getAllGroups().size(), gl.getAdapter().getCount());
	}

	@Test
	public void theQrDialogEncodesMyName() throws Exception {
		Launcher.login("13800000001", "wang123");
		tap(chatTab().getView(), R.id.chat_entry_qr);
		QRDialog dialog = (QRDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		android.graphics.Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) dialog
				.findViewById(R.id.id_qr_dialog_imageview)).getDrawable()).getBitmap();
		// Copies all pixels of the QR bitmap into an int array, which zxing's RGBLuminanceSource
		// reads as luminance data.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		com.google.zxing.BinaryBitmap bin = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
		// The decoded QR text must equal the logged-in user's display name.
		assertEquals("股海老王", new com.google.zxing.qrcode.QRCodeReader().decode(bin).getText());
	}

	// ---------------- 聊天中的钱 ----------------

	/** 从聊天页发红包：红包页 → 付款盒子（这里直接给出它的结果：输入了支付密码）→ 发出红包消息 */
	private static RedpacketActivity redPacket(ChatActivity chat, String amount, String pass) throws Exception {
		// The red packet screen is started for a result, so its intent comes from
		// getNextStartedActivityForResult rather than next().
		tap(chat, R.id.chat_red_packet);
		ShadowActivity.IntentForResult toRed = shadowOf(chat).getNextStartedActivityForResult();
		RedpacketActivity red = start(RedpacketActivity.class, toRed.intent);
		((EditText) red.findViewById(R.id.msg)).setText("开门红");
		((EditText) red.findViewById(R.id.single_ammount_yuan)).setText(amount);
		tap(red, R.id.putMoneyBtn);
		Intent pay = shadowOf(red).getNextStartedActivityForResult().intent;
		assertEquals(PayEmptyBoxActivity.class.getName(), pay.getComponent().getClassName());
		// The amount passed to the pay box must equal the typed amount as a float, within 0.001.
		assertEquals(Float.parseFloat(amount), pay.getFloatExtra("moneyToGive", 0), 0.001);
		Launcher.pay(red, pay, pass);
		// The screen finishes only after a successful payment. Only then is its result passed back
		// to the chat so the packet message is sent. On failure the open screen is returned for
		// assertions.
		if (red.isFinishing()) {
			shadowOf(chat).receiveResult(toRed.intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
			idle();
		}
		return red;
	}

	@Test
	public void aRedPacketIsSentGrabbedAndItsGrabberShown() throws Exception {
		// Balances are read before logging in, so each later assertion measures only this test's
		// transfer.
		double li = balance("1002"), wang = balance("1001");
		Launcher.login("13800000002", "li123456");
		ChatActivity sent = chatWith("u1001");
		redPacket(sent, "8.8", "666666");
		// The sender is debited 8.8 as soon as the packet is sent, before anyone grabs it.
		assertEquals(li - 8.8, balance("1002"), 0.001);
		clickLastMessage(sent); // 发红包的人打开还没人抢的红包
		RedPacketDetailActivity none = start(RedPacketDetailActivity.class, next());
		// One packet of 8.8 with all 8.80 left shows that nobody has grabbed it yet.
		assertEquals("1个红包共8.8元,剩余8.80元", text(none.findViewById(R.id.rob_text)));

		Launcher.login("13800000001", "wang123");
		ChatActivity chat = chatWith("u1002");
		assertEquals("[红包]开门红", lastMessage(chat));
		clickLastMessage(chat);
		RedPacketDidalog dialog = (RedPacketDidalog) ShadowDialog.getLatestDialog();
		assertEquals("价值小李", text(dialog.findViewById(R.id.sender_name)));
		// The receiver's balance already includes the 8.8 when the dialog shows, before the open
		// button is tapped.
		assertEquals(wang + 8.8, balance("1001"), 0.001);
		tap(dialog, R.id.openBtn);
		settle();
		RedPacketDetailActivity mine = start(RedPacketDetailActivity.class, next());
		assertEquals("8.8", text(mine.findViewById(R.id.money_get)));

		Launcher.login("13800000002", "li123456");
		clickLastMessage(chatWith("u1001"));
		RedPacketDetailActivity detail = start(RedPacketDetailActivity.class, next());
		String rob = text(detail.findViewById(R.id.rob_text));
		// Once grabbed, the summary keeps the "1个红包共8.8元," prefix and ends with the grabbed-out
		// wording.
		assertTrue(rob, rob.startsWith("1个红包共8.8元,") && rob.endsWith("被抢光"));
		ListView getters = (ListView) detail.findViewById(R.id.red_getter_list);
		// The grabber's row is read at position 1 of the getter list.
		View row = getters.getAdapter().getView(1, null, getters);
		assertEquals("股海老王", text(row.findViewById(R.id.getter_name)));
		assertEquals("8.8元", text(row.findViewById(R.id.get_ammount)));
	}

	@Test
	public void redPacketRulesAndFailedPayments() throws Exception {
		Launcher.login("13800000002", "li123456");
		ChatActivity chat = chatWith("u1001");
		tap(chat, R.id.chat_red_packet);
		RedpacketActivity red = start(RedpacketActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
		// An empty amount leaves the send button disabled.
		assertFalse(red.findViewById(R.id.putMoneyBtn).isEnabled()); // 还没填金额
		((EditText) red.findViewById(R.id.single_ammount_yuan)).setText("250");
		assertFalse(red.findViewById(R.id.putMoneyBtn).isEnabled());
		// 250 is over the single-packet limit of 200, which disables the button and shows a custom
		// toast.
		assertEquals("单笔金额不能超过200", customToast());
		((EditText) red.findViewById(R.id.single_ammount_yuan)).setText("5");
		((EditText) red.findViewById(R.id.single_ammount_yuan)).setText(""); // 填了又清空
		assertFalse(red.findViewById(R.id.putMoneyBtn).isEnabled());

		double li = balance("1002");
		// With a wrong pay password the red packet screen stays open and the balance does not
		// change.
		red = redPacket(chat, "5", "123123");
		assertFalse(red.isFinishing());
		assertEquals("密码错误，重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(li, balance("1002"), 0.001);
		// A balance of 3.0 is below the 5 being sent. The finally block restores the original
		// balance even if an assertion fails.
		user("1002").put("balance", 3.0);
		try {
			red = redPacket(chat, "5", "666666");
			assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
			assertFalse(red.isFinishing());
		} finally {
			user("1002").put("balance", li);
		}
	}

	@Test
	public void aPaymentBillIsIssuedInChatAndPaidWithTheBalance() throws Exception {
		double li = balance("1002"), wang = balance("1001");
		Launcher.login("13800000001", "wang123");
		ChatActivity chat = chatWith("u1002");
		tap(chat, R.id.chat_charge_bill);
		ShadowActivity.IntentForResult toMake = shadowOf(chat).getNextStartedActivityForResult();
		MakeChargeActivity make = start(MakeChargeActivity.class, toMake.intent);
		settle();
		((EditText) make.findViewById(R.id.ammount)).setText("2000");
		tap(make, "确定");
		assertEquals("请输入合法的数目", ShadowToast.getTextOfLatestToast());
		((EditText) make.findViewById(R.id.ammount)).setText("30");
		((EditText) make.findViewById(R.id.reason)).setText("聚餐AA");
		tap(make, "确定");
		settle();
		assertTrue(make.isFinishing());
		// The bill screen's result is passed back to the chat, which then posts the bill message.
		shadowOf(chat).receiveResult(toMake.intent, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
		idle();
		// The amount 30 is shown as 30.0 in the bill message text.
		assertEquals("[收款单]聚餐AA 30.0元", lastMessage(chat));

		Launcher.login("13800000002", "li123456");
		clickLastMessage(chatWith("u1001"));
		ChargeBillDetail bill = start(ChargeBillDetail.class, next());
		settle();
		assertEquals("等待支付", text(bill.findViewById(R.id.bill_status)));
		assertEquals("+30.0", text(bill.findViewById(R.id.bill_ammount)));
		assertEquals("股海老王", text(bill.findViewById(R.id.creditor_name)));
		assertEquals("聚餐AA", text(bill.findViewById(R.id.reason_text)));
		// The first pass uses a wrong password and must leave the payer's balance unchanged; the
		// second pass completes the payment.
		for (String pass : new String[] { "111111", "666666" }) {
			tap(bill, R.id.payBtn);
			Intent askPass = shadowOf(bill).getNextStartedActivityForResult().intent;
			assertEquals(MoneyLeftPayPassActivity.class.getName(), askPass.getComponent().getClassName());
			// The password screen's answer is simulated with result code 254 and the password
			// under PASS_KEY.
			shadowOf(bill).receiveResult(askPass, 254, new Intent().putExtra(MoneyLeftPayPassActivity.PASS_KEY, pass));
			settle();
			if (pass.equals("111111")) {
				assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
				assertEquals(li, balance("1002"), 0.001);
			}
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("账单完成", text(bill.findViewById(R.id.bill_status)));
		assertEquals(ChargeBillDetail.RESULT_PAY_FINISH, shadowOf(bill).getResultCode());
		assertEquals(li - 30, balance("1002"), 0.001);
		// The payer loses 30 and the bill's creditor gains 30.
		assertEquals(wang + 30, balance("1001"), 0.001);
	}

	/** 投资圈里趋势大V 的动态点“打赏” */
	private static AwardActivity tip() throws Exception {
		// Opens the moments tab on the main screen and taps the reward button of the post
		// containing "继续看好".
		MomentsActivity m = Launcher.tab(start(MainActivity.class, new Intent()), R.id.id_tab_bottom_moments, MomentsActivity.class);
		settle();
		tap(Launcher.post(m, "继续看好"), R.id.ll_reward);
		// The reward screen is started for a result by the fragment's host activity, so its intent
		// is read from that activity.
		return start(AwardActivity.class, shadowOf(m.getActivity()).getNextStartedActivityForResult().intent);
	}

	/** 打赏：选金额 → 付款盒子（直接给出它的结果）→ 结果页 */
	private static Intent award(AwardActivity award, int choice, String pass) throws Exception {
		tap(award, choice);
		tap(award, "打赏");
		Intent pay = shadowOf(award).getNextStartedActivityForResult().intent;
		// Clears pending intents, so the next() after payment returns the result page intent, or
		// null when payment did not reach that page.
		drain();
		Launcher.pay(award, pay, pass);
		return next();
	}

	@Test
	public void aPostsAuthorIsTipped() throws Exception {
		double li = balance("1002"), v = balance("1003");
		Launcher.login("13800000002", "li123456");
		AwardActivity award = tip();
		assertEquals("趋势大V", text(award.findViewById(R.id.tv_nicename)));
		Intent result = award(award, R.id.buy_2, "666666");
		assertEquals(AwardResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("succ", false));
		// Choice buy_2 moves 6 from the tipper to the post's author.
		assertEquals(li - 6, balance("1002"), 0.001);
		assertEquals(v + 6, balance("1003"), 0.001);
	}

	@Test
	public void tipsCheckTheAmountThePasswordAndTheBalance() throws Exception {
		Launcher.login("13800000002", "li123456");
		AwardActivity award = tip();
		((EditText) award.findViewById(R.id.freeChooseMoneyBox)).setText("300");
		tap(award, "打赏");
		// 300 is over the tip limit of 200. A custom toast shows, and the next check confirms no
		// pay box was started.
		assertEquals("土豪，最多只能打赏两百哦！！", customToast());
		assertEquals(null, shadowOf(award).getNextStartedActivityForResult());

		// A wrong password gives no result page intent and shows a toast.
		assertEquals(null, award(award, R.id.buy_3, "000000"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		double li = balance("1002");
		// A balance of 1.0 is too low for choice buy_1. The result page reports the shortfall and
		// shows the top-up button, and the balance stays 1.0.
		user("1002").put("balance", 1.0);
		try {
			Intent result = award(award, R.id.buy_1, "666666");
			AwardResultActivity page = start(AwardResultActivity.class, result);
			assertEquals("余额不足", text(page.findViewById(R.id.result_text)));
			assertEquals(View.VISIBLE, page.findViewById(R.id.goCharge_btn).getVisibility());
			assertEquals(1.0, balance("1002"), 0.001);
		} finally {
			user("1002").put("balance", li);
		}
	}
}
