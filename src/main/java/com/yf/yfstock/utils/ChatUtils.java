/*
 * Groups the chat work: logging in, syncing contacts, groups and the blacklist into local storage
 * and the shared in-memory contact map, opening chat screens, and sharing items as text messages.
 * A login stores the account data and signs in to the chat server. loadChatData then syncs
 * contacts on the executor, while group sync schedules a second background task. Contact sync
 * fetches nicknames and avatars from the backend by chat id, saves them to the database, updates
 * the contact map in place while keeping its two special entries, and then drops blacklisted
 * users.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.UrlUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 环信相关的帮助类：登录（影分账号 + 环信）、同步好友/群组/黑名单、进聊天室、把资讯和组合分享给好友
 */
public class ChatUtils {
	private static final String TAG = "ChatUtils";
	private static final String SELECT_NAMES_URL = "https://api.example:30555/yfgp/user/selectUsernameByeasemobIdList.do";

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static ChatUtils instance = new ChatUtils();

	/** 在线客服的环信账号 */
	public String helpId = "kefu";

	public interface LoginMoreJobListener {
		void OnSuccess();

		void OnFail();
	}

	public static ChatUtils getInstance() {
		return instance;
	}

	/** 每天一次：向后台记录用户使用了应用 */
	public void tagUserLog(Context context) {
		// The id is read once here, before Volley builds the form body through getParams.
		final String userId = AccountUtil.getId();
		HttpRequestManager.getInstance(context).addRequest(new StringRequest(Request.Method.POST, UrlUtil.USER_LOG_RECORD,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "setUserLog: " + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "setUserLog failed: " + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				return params;
			}
		});
	}

	/**
	 * 影分后台登录（或注册）成功后：保存账号信息，再登录环信；成功后同步好友等并通知界面。
	 * 回调在 activity 的界面线程上执行
	 */
	public void tryMoreLoginJob(String eName, String ePass, String userName, String userId, String headUrl,
			String phone, boolean hasPayPass, String goldAccountId, String integralId,
			final LoginMoreJobListener listener, final Activity activity) {
		// 先置为已登录，否则账号信息存不到该用户名下
		AccountUtil.setLastUserLogoutStauts(false);
		AccountUtil.setCurrentAccountMessage(phone, userName, userId, headUrl, eName, ePass, hasPayPass,
				goldAccountId, integralId);
		// On success, chat data sync starts, the event is posted and the broadcast is sent before
		// OnSuccess runs through runOnUiThread; a failure also reports on the UI thread.
		EMChatManager.getInstance().login(eName, ePass, new EMCallBack() {
			@Override
			public void onSuccess() {
				loadChatData();
				EventBus.getDefault().post(SimpleEventBean.InitAllChatListener);
				activity.sendBroadcast(new Intent(Constant.ACTION_LOGIN_RECIVER).putExtra("msg", Constant.ACTION_LOGIN_SUCC));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.OnSuccess();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				Log.d(TAG, "login chat failed: " + code + " " + message);
				// Marks the user as logged out again so the saved account is not treated as signed
				// in.
				AccountUtil.setLastUserLogoutStauts(true);
				ToastUtils.showToast("连接聊天服务器失败,稍后重试");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.OnFail();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 用保存的环信账号重新登录聊天服务器 */
	public void doRealLoginMob() {
		// A flag held by the application makes overlapping calls return at once until the current
		// attempt ends, and both callbacks clear it.
		if (YFApplication.isLoginingMob())
			return;
		YFApplication.setLoginingMob(true);
		EMChatManager.getInstance().login(AccountUtil.getEName(), AccountUtil.getEPass(), new EMCallBack() {
			@Override
			public void onSuccess() {
				YFApplication.setLoginingMob(false);
				loadChatData();
			}

			@Override
			public void onError(int code, String message) {
				YFApplication.setLoginingMob(false);
				Log.d(TAG, "login chat failed: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 登录环信后在后台同步好友、群组 */
	private void loadChatData() {
		// Contact sync makes blocking network calls, so it runs on the pool; group sync schedules
		// its own task.
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				asyncContacts(AccountUtil.getName());
			}
		});
		asyncFetchGroupsFromServer();
	}

	/**
	 * 同步好友（在后台线程调用）：从环信取好友，再向后台查昵称和头像，存入本地库和联系人列表
	 * @param userName 当前用户的影分用户名
	 */
	public void asyncContacts(String userName) {
		List<String> usernames;
		try {
			usernames = EMContactManager.getInstance().getContactUserNames();
		} catch (EaseMobException e) {
			e.printStackTrace();
			// A failure to fetch the contact list ends the sync early and leaves local data
			// unchanged.
			return;
		}
		Log.d("LOCALUSERS", userName + " contacts: " + usernames);
		// Users are keyed by chat id so backend rows can be matched back to them; rows with
		// unknown ids are ignored.
		Map<String, User> users = new HashMap<String, User>();
		for (String username : usernames) {
			users.put(username, new User(username));
		}
		if (!usernames.isEmpty()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("easemobIdStr", TextUtils.join(",", usernames));
			// All ids go comma-joined in one request. Only status "0" counts as success, and a
			// JSON error is caught, so users may keep no nickname.
			String json = HttpChatUtil.sendPost(SELECT_NAMES_URL, params);
			try {
				JSONObject object = new JSONObject(json);
				if (object.getString("status").equals("0")) {
					JSONArray data = object.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject o = data.getJSONObject(i);
						User user = users.get(o.getString("easemobId"));
						if (user != null) {
							user.setNick(o.getString("userName"));
							// optString yields an empty string when headImage is missing, while a
							// missing userName throws and ends the loop.
							user.setAvatar(o.optString("headImage"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Headers are set before saving, so the stored list carries its index letters.
		for (User user : users.values()) {
			setUserHearder(user.getUsername(), user);
		}
		new UserDao(DemoApplication.applicationContext).saveContactList(new ArrayList<User>(users.values()));
		Map<String, User> contactList = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		// Contacts no longer on the server are removed, except the new-friends and group entries,
		// and the fetched users are then merged into the same map.
		Iterator<String> it = contactList.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (!users.containsKey(key) && !key.equals(DemoHXSDKHelper.NEW_FRIENDS_USERNAME)
					&& !key.equals(DemoHXSDKHelper.GROUP_USERNAME))
				it.remove();
		}
		contactList.putAll(users);
		// Runs after the merge so that blacklisted users returned as contacts are dropped too.
		removeBlackList();
	}

	/** 同步群组：把服务器上的群存到本地 */
	public static void asyncFetchGroupsFromServer() {
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Each server group is stored locally; an SDK error stops the loop and is only
					// logged.
					for (EMGroup group : EMGroupManager.getInstance().getGroupsFromServer()) {
						EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 同步黑名单：拉黑的人不出现在通讯录 */
	public static void asyncFetchBlackListFromServer() {
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				removeBlackList();
			}
		});
	}

	private static void removeBlackList() {
		Map<String, User> contactList = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		// Removing through keySet removes the map entries, and the contact screen is refreshed
		// only while it is showing.
		contactList.keySet().removeAll(EMContactManager.getInstance().getBlackListUsernames());
		if (ContactlistActivity.showing) {
			ContactlistActivity.instance.refresh();
		}
	}

	/** 设置通讯录分组用的首字母：昵称（没有则用户名）的首字母，不是字母的归入 # */
	public static void setUserHearder(String username, User user) {
		// A nickname starting with "alice" gives "A", while one starting with a Chinese character
		// gives "#", because only ASCII letters qualify; the two special entries get an empty
		// header.
		String name = TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
		if (username.equals(DemoHXSDKHelper.NEW_FRIENDS_USERNAME) || username.equals(DemoHXSDKHelper.GROUP_USERNAME)) {
			user.setHeader("");
		} else if (!TextUtils.isEmpty(name) && Character.isLetter(name.charAt(0)) && name.charAt(0) < 128) {
			user.setHeader(name.substring(0, 1).toUpperCase());
		} else {
			user.setHeader("#");
		}
	}

	/** 进入聊天室，未登录时先去登录 */
	public static void goChatRoom(Activity activity, String roomId) {
		// If the stored logged-out flag is set, the login screen opens instead of the room.
		if (AccountUtil.getLastUserLogoutStaus()) {
			activity.startActivity(new Intent(activity, LoginRegistActivity.class));
			return;
		}
		activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM)
				.putExtra("groupId", roomId));
	}

	/** 把资讯分享给一个好友 */
	public void doShareNews(Activity activity, NewsEntity news) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody("[资讯]" + news.getTitle()));
		msg.setAttribute(Constant.MESSAGE_ATTR_IS_SHARE_NEWS, "true");
		msg.setAttribute(Constant.SHARE_NEWS_ARTICLEID, String.valueOf(news.getArticleId()));
		msg.setAttribute(Constant.SHARE_NEWS_TITLE, news.getTitle());
		msg.setAttribute(Constant.SHARE_NEWS_SOURCE, news.getSource());
		msg.setAttribute(Constant.SHARE_NEWS_SOURCE_URL, news.getSourceUrl());
		msg.setAttribute(Constant.SHARE_NEWS_HTML_URL, news.getHtmlUrl());
		// Falls back to the app icon URL when the article has no photos; otherwise the first photo
		// is used.
		if (news.getArticlePhoto() == null || news.getArticlePhoto().size() == 0) {
			msg.setAttribute(Constant.SHARE_NEWS_IMAGE, UrlUtil.APP_ICON);
		} else {
			msg.setAttribute(Constant.SHARE_NEWS_IMAGE, news.getArticlePhoto().get(0).getPhotoUrl());
		}
		shareToFriend(activity, msg);
	}

	/** 把组合分享给一个好友 */
	public void doShareCombination(Activity activity, CombineBean combination) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody("[组合]" + combination.getName()));
		msg.setAttribute(Constant.MESSAGE_ATTR_IS_SHARE_COMBINATION, "true");
		msg.setAttribute("share_combination_id", String.valueOf(combination.getId()));
		msg.setAttribute("share_combination_name", combination.getName());
		shareToFriend(activity, msg);
	}

	/** 选一个好友，把消息发给他并打开与他的聊天 */
	private void shareToFriend(final Activity activity, final EMMessage msg) {
		// Only real friends are offered, with the new-friends and group entries left out.
		final List<User> friends = new ArrayList<User>();
		for (User user : ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().values()) {
			if (!user.getUsername().equals(DemoHXSDKHelper.NEW_FRIENDS_USERNAME)
					&& !user.getUsername().equals(DemoHXSDKHelper.GROUP_USERNAME))
				friends.add(user);
		}
		if (friends.isEmpty()) {
			ToastUtils.showToast("暂无好友");
			return;
		}
		String[] names = new String[friends.size()];
		for (int i = 0; i < names.length; i++) {
			// The dialog labels come from each user's toString.
			names[i] = friends.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享给好友").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The receiver is set only when the user clicks; the message is then sent and the
				// chat with that friend opens.
				String username = friends.get(which).getUsername();
				msg.setReceipt(username);
				EMChatManager.getInstance().sendMessage(msg, null);
				activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", username));
			}
		}).show();
	}
}
