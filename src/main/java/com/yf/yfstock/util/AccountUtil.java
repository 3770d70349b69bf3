/*
 * Stores the signed-in user's profile and account settings in the private "yf" preferences file.
 * Most keys start with the current user ID held in YFApplication, so several users' data can
 * coexist. setId, or LoadLastIDDisk2Memory at startup, must run before the prefixed getters and
 * setters, because each one builds its key from that ID at call time. The name and sex setters
 * also patch the cached user bean in GetGroupMap. Background jobs on ExecutorManager sync
 * third-party bindings from the server and create gold and integral accounts, reporting through
 * BuildAccountListener.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.asynctask.GetGoldAccountTask;
import com.yf.yfstock.asynctask.GetIntegralAccountTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtil {

	/**
	 * Opened once when the class loads, from the application context; every accessor reads and
	 * writes this same file.
	 */
	static SharedPreferences sharedPreferences = YFApplication.getInstance()
			.getApplicationContext()
			.getSharedPreferences("yf", Context.MODE_PRIVATE);
	/**
	 * A single editor is shared by all setters, and each setter commits right after its put, so
	 * every write is flushed synchronously before the setter returns.
	 */
	static SharedPreferences.Editor editor = sharedPreferences.edit();

	/**
	 * Reads the unprefixed "phone" key, which is shared across users, unlike the user-prefixed key
	 * that setPhone writes.
	 */
	public static String getTheLastPhone() {
		return sharedPreferences.getString("phone", "");
	}

	/**
	 * Example: with current ID "123" the key is "123integral_id". When nothing is stored, a
	 * GetIntegralAccountTask is started, but this call still returns the empty string, so callers
	 * must cope with an empty ID.
	 */
	public static String getIntegralId() {
		String prefix = getPrefix();
		String integralID = sharedPreferences.getString(prefix
				+ "integral_id", "");
		if (TextUtils.isEmpty(integralID)) {
			new GetIntegralAccountTask().execute();
		}
		return integralID;
	}

	public static void setIntegralId(String integralId) {
		String prefix = getPrefix();
		editor.putString(prefix + "integral_id", integralId);
		editor.commit();
	}

	public static void setIntegralLevel(int level) {
		String prefix = getPrefix();
		editor.putInt(prefix + "integral_level", level);
		editor.commit();
	}

	/**
	 * Defaults to 0 when no level has been saved for the current user.
	 */
	public static int getIntegralLevel() {
		String prefix = getPrefix();
		return sharedPreferences.getInt(prefix + "integral_level",
				0);
	}

	/**
	 * Same pattern as getIntegralId: an empty result starts a GetGoldAccountTask and is still
	 * returned as empty.
	 */
	public static String getGoldId() {
		String prefix = getPrefix();
		String goldId = sharedPreferences.getString(prefix + "gold_id",
				"");
		if (TextUtils.isEmpty(goldId)) {
			new GetGoldAccountTask().execute();
		}
		return goldId;
	}

	public static void setGoldAccountId(String goldAccountId) {
		String prefix = getPrefix();
		editor.putString(prefix + "gold_id", goldAccountId);
		editor.commit();
	}

	public static String getHeadUrl() {
		String prefix = getPrefix();
		return sharedPreferences.getString(prefix + "headUrl", "");
	}

	public static void setHeadUrl(String headUrl) {
		String prefix = getPrefix();
		editor.putString(prefix + "headUrl", headUrl);
		editor.commit();
	}

	/**
	 * Writes 1 (setSexToFeamle writes 0). It then updates the cached user bean for the current ID,
	 * so readers of GetGroupMap see the change. If no bean is cached, only the preference changes.
	 */
	public static void setSexToMale() {
		String prefix = getPrefix();
		editor.putInt(prefix + "sex", 1);
		editor.commit();
		SuperBeanCashKey key = new SuperBeanCashKey(getId(), "", "", "");
		SuperUserBean bean = GetGroupMap.getInstance()
				.getSuperUserFromCash(key);
		if (bean != null) {
			bean.getUser().setUserSex(1);
			GetGroupMap.getInstance().putSuperUserToCash(bean);
		}
	}

	public static void setSexToFeamle() {
		String prefix = getPrefix();
		editor.putInt(prefix + "sex", 0);
		editor.commit();
		SuperBeanCashKey key = new SuperBeanCashKey(getId(), "", "", "");
		SuperUserBean bean = GetGroupMap.getInstance()
				.getSuperUserFromCash(key);
		if (bean != null) {
			bean.getUser().setUserSex(0);
			GetGroupMap.getInstance().putSuperUserToCash(bean);
		}
	}

	/**
	 * Returns -1 when unset, distinct from the 0 and 1 written by the two sex setters.
	 */
	public static int getSex() {
		String prefix = getPrefix();
		return sharedPreferences.getInt(prefix + "sex", -1);
	}

	/**
	 * Like the sex setters, this also updates the name in the cached user bean when one exists.
	 */
	public static void setName(String name) {
		String prefix = getPrefix();
		editor.putString(prefix + "name", name);
		editor.commit();
		SuperBeanCashKey key = new SuperBeanCashKey(getId(), "", "", "");
		SuperUserBean bean = GetGroupMap.getInstance()
				.getSuperUserFromCash(key);
		if (bean != null) {
			bean.getUser().setUserName(name);
			GetGroupMap.getInstance().putSuperUserToCash(bean);
		}
	}

	public static String getPhone() {
		String prefix = getPrefix();
		return sharedPreferences.getString(prefix + "phone_num", "");
	}

	public static void setPhone(String phone) {
		String prefix = getPrefix();
		editor.putString(prefix + "phone_num", phone);
		editor.commit();
	}

	/**
	 * Sets the in-memory ID first, since every prefixed key depends on it. It also saves the ID
	 * unprefixed as "last_id", so LoadLastIDDisk2Memory can restore it after a restart.
	 */
	public static void setId(String id) {
		YFApplication.setCurrentUserID(id);
		editor.putString("last_id", id);
		editor.commit();
	}

	public static String getId() {
		return YFApplication.getCurrentUserID();
	}

	private static String getLastIDFromDisk() {
		return sharedPreferences.getString("last_id", "");
	}

	/**
	 * Call at startup before any prefixed accessor. With no saved ID the current ID becomes empty,
	 * and keys fall back to their bare names.
	 */
	public static void LoadLastIDDisk2Memory() {
		String id = getLastIDFromDisk();
		YFApplication.setCurrentUserID(id);
	}

	public static String getName() {
		String prefix = getPrefix();
		return sharedPreferences.getString(prefix + "name", "");
	}

	/**
	 * Third-party keys put a provider tag before the user ID, e.g. ID "123" gives "QQ_123qq_id",
	 * so they cannot collide with the getPrefix keys.
	 */
	public static void setQQId(String qQid) {
		String prefix = getId();
		editor.putString("QQ_" + prefix + "qq_id", qQid);
		editor.commit();
	}

	public static void setQQname(String qQName) {
		String prefix = getId();
		editor.putString("QQ_" + prefix + "QQNAME", qQName);
		editor.commit();
	}

	public static String getQName() {
		String prefix = getId();
		return sharedPreferences.getString("QQ_" + prefix + "QQNAME",
				"");
	}

	public static String getQId() {
		String prefix = getId();
		return sharedPreferences.getString("QQ_" + prefix + "qq_id", "");
	}

	public static void setSinaId(String sinaId) {
		String prefix = getId();
		editor.putString("SINA_" + prefix + "sina_id", sinaId);
		editor.commit();
	}

	public static void setSinaName(String sinaName) {
		String prefix = getId();
		editor.putString("SINA_" + prefix + "SINANAME", sinaName);
		editor.commit();
	}

	public static String getSinaName() {
		String prefix = getId();
		return sharedPreferences.getString("SINA_" + prefix
				+ "SINANAME", "");
	}

	public static String getSinaId() {
		String prefix = getId();
		return sharedPreferences.getString("SINA_" + prefix
				+ "sina_id", "");
	}

	public static void setWeChatId(String weChatId) {
		String prefix = getId();
		editor.putString("WECHAT_" + prefix + "wechat_id", weChatId);
		editor.commit();
	}

	public static void setWechatName(String weChatName) {
		String prefix = getId();
		editor.putString("WECHAT_" + prefix + "WECHATNAME", weChatName);
		editor.commit();
	}

	public static String getWeChatName() {
		String prefix = getId();
		return sharedPreferences.getString("WECHAT_" + prefix
				+ "WECHATNAME", "");
	}

	public static String getWeChatId() {
		String prefix = getId();
		return sharedPreferences.getString("WECHAT_" + prefix
				+ "wechat_id", "");
	}

	/**
	 * Clears all six bound-account entries for the current user by writing empty strings.
	 */
	public static void resetThirdAccount() {
		setQQId("");
		setQQname("");
		setSinaId("");
		setSinaName("");
		setWeChatId("");
		setWechatName("");
	}

	/**
	 * Besides saving the flag, this empties the in-memory current ID whatever value is passed, so
	 * prefixed accessors stop reading the previous user's keys.
	 */
	public static void setLastUserLogoutStauts(boolean hasLogout) {
		editor.putBoolean("logout_status", hasLogout);
		editor.commit();
		YFApplication.setCurrentUserID("");
	}

	/**
	 * Defaults to logged out. If no last ID is on disk, it persists the logged-out state and also
	 * clears the in-memory ID, so a read can change state.
	 */
	public static boolean getLastUserLogoutStaus() {
		Boolean logout = sharedPreferences.getBoolean("logout_status", true);
		if (TextUtils.isEmpty(getLastIDFromDisk())) {
			setLastUserLogoutStauts(true);
			logout = true;
		}
		return logout;
	}

	/**
	 * True only when the last user did not log out and the chat SDK helper also reports a login.
	 */
	public static boolean isLoginHX() {
		return (!getLastUserLogoutStaus())
				&& DemoHXSDKHelper.getInstance().isLogined();
	}

	public static interface BuildAccountListener {
		public void onSucc();

		public void onFail();
	}

	/**
	 * Clears local bindings first, then fetches the server list in the background. Only entries
	 * the server returns are written back, so accounts missing from the reply stay empty. An empty
	 * or "TimeOut" response, a non-"0" status, or bad JSON leaves them cleared and the synced flag
	 * unchanged.
	 */
	public static void asyncBundlingStatus() {
		resetThirdAccount();
		ExecutorManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String userId = getId();
				String url = "https://stock-api.example:30555/yfgp/loginByThirdAppAccount/selectThirdAccount.do";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				String res = HttpChatUtil.sendPost(url, params);
				if (TextUtils.isEmpty(res) || res.equals("TimeOut")) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					String status = jsonObject.getString("status");
					if (status.compareTo("0") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject j_object = jsonArray.getJSONObject(i);
							updateLocalAccountStatus(j_object);
						}
						// Reached only after every entry parsed without a JSONException.
						Attribute.setThirdAccountAsynced(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			}
		});

	}

	/**
	 * connectId and userId are fetched and discarded; if any of the five fields is missing,
	 * getString throws and nothing is stored for that entry. Any type ending in "QQ" goes to the
	 * QQ keys, and the two other labels go to the Sina and WeChat keys. Unknown types are ignored.
	 */
	public static void updateLocalAccountStatus(JSONObject j_object) {
		String thirdAccountId, type, thirdAccountName;
		try {
			j_object.getString("connectId");
			thirdAccountId = j_object.getString("thirdAccountId");
			j_object.getString("userId");
			thirdAccountName = j_object.getString("thirdAccountName");
			type = j_object.getString("type");
			if (type.endsWith("QQ")) {
				AccountUtil.setQQId(thirdAccountId);
				AccountUtil.setQQname(thirdAccountName);
			} else if (type.equals("微博")) {
				AccountUtil.setSinaId(thirdAccountId);
				AccountUtil.setSinaName(thirdAccountName);
			} else if (type.equals("微信")) {
				AccountUtil.setWeChatId(thirdAccountId);
				AccountUtil.setWechatName(thirdAccountName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}

	public static void unbundlingQQ() {
		unbundling("QQ");
	}

	public static void unbundlingWeChat() {
		unbundling("微信");
	}

	public static void unbundlingSina() {
		unbundling("微博");
	}

	public static void unbundling(String type) {
		if (type.equals("QQ")) {

		} else if (type.equals("微博")) {

		} else if (type.equals("微信")) {

		}
	}

	public static void setHasPayPass(boolean hasPass) {
		String prefix = getPrefix();
		editor.putBoolean(prefix + "haspaypass", hasPass);
		editor.commit();
	}

	public static boolean getHasPayPass() {
		String prefix = getPrefix();
		return sharedPreferences.getBoolean(prefix + "haspaypass", false);
	}

	public static void setEName(String str) {
		String prefix = getPrefix();
		editor.putString(prefix + "eid", str);
		editor.commit();
	}

	public static String getEName() {
		String prefix = getPrefix();
		return sharedPreferences.getString(prefix + "eid", "");
	}

	public static void setEPass(String str) {
		String prefix = getPrefix();
		editor.putString(prefix + "epass", str);
		editor.commit();
	}

	public static String getEPass() {
		String prefix = getPrefix();
		return sharedPreferences.getString(prefix + "epass", "");
	}

	/**
	 * Returns the current user ID, so every prefixed key is the ID followed by the field name;
	 * with an empty ID the bare name is used.
	 */
	public static String getPrefix() {
		return YFApplication.getCurrentUserID();
	}

	/**
	 * setId must stay first. The setters after it build their keys from the new ID, so moving it
	 * later would file the data under the previous user.
	 */
	public static void setCurrentAccountMessage(String phone, String userName,
			String userId, String headUrl, String evaluateAccountName,
			String evaluateAccountPass, boolean hasPayPass,
			String goldAccountId, String intergetalAccountId) {
		setId(userId);
		setName(userName);
		setPhone(phone);
		setHeadUrl(headUrl);
		setEName(evaluateAccountName);
		setEPass(evaluateAccountPass);
		setIntegralId(intergetalAccountId);
		setGoldAccountId(goldAccountId);
		setHasPayPass(hasPayPass);
	}

	/**
	 * Logs out of the chat SDK only; the stored logout flag and the current ID are untouched.
	 */
	public static void LogLastOneOutOfEase() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Posts to the account-init endpoint on ExecutorManager and reports the result through
	 * listener, which may be null. pass is sent only when non-null.
	 */
	public static void buildGoldAccount(final Context context,
			final String userId, final String pass,
			final BuildAccountListener listener) {
		ExecutorManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = "https://stock-api.example:30555/yfgp/account/initaccount.do";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				if (pass != null) {
					params.put("password", pass);
				}
				String token = GetTokenByHttp.getInstance(context).getToken();
				// Keeps the second space-separated word: "A B" gives "B". A token without a space
				// throws here, outside the JSON catch.
				String accessToken = token.split(" ")[1];
				params.put("token", accessToken);
				String res = HttpChatUtil.sendPost(url, params);
				// Only null and "TimeOut" are treated as transport failures. An empty string goes
				// on to the JSON parser, which throws, and that also ends in onFail.
				if (res == null || res.equals("TimeOut")) {
					if (listener != null) {
						listener.onFail();
					}
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					// Only status 0 reports success. -4 also refreshes the token before failing,
					// and 3, 4 or any other value simply fail.
					switch (status) {
					case -4:
						// token expired: refresh it for the next attempt
						GetTokenByHttp.getInstance(context).updateToken();
						if (listener != null) {
							listener.onFail();
						}
						break;
					case 0:
						if (listener != null) {
							listener.onSucc();
						}
						break;
					case 3:
						if (listener != null) {
							listener.onFail();
						}
						break;
					case 4:
					default:
						if (listener != null) {
							listener.onFail();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFail();
					}
				}
			}
		});

	}

	/**
	 * Same flow as buildGoldAccount, but against the integral endpoint and without a password.
	 */
	public static void buildIntegralAccount(final Context context,
			final String userId, final BuildAccountListener listener) {
		ExecutorManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = "https://stock-api.example:30555/yfgp/integral/initintegral.do";
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				String token = GetTokenByHttp.getInstance(context).getToken();
				String accessToken = token.split(" ")[1];
				params.put("token", accessToken);
				String res = HttpChatUtil.sendPost(url, params);
				if (res == null || res.equals("TimeOut")) {
					if (listener != null) {
						listener.onFail();
					}
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					switch (status) {
					case -4:
						// token expired: refresh it for the next attempt
						GetTokenByHttp.getInstance(context).updateToken();
						if (listener != null) {
							listener.onFail();
						}
						break;
					case 0:
						if (listener != null) {
							listener.onSucc();
						}
						break;
					case 3:
						if (listener != null) {
							listener.onFail();
						}
						break;
					case 4:
					default:
						if (listener != null) {
							listener.onFail();
						}
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFail();
					}
				}
			}
		});
	}

}
