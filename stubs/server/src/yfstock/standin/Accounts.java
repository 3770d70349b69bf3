package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Users, logins and tokens of the backend stand-in (seeded from data.json "users"), the token of the
 * quote service, the daily-use log and the version check. Other route groups find the caller through
 * user(req) and a user through userById(id).
 */
public class Accounts {
	/** Users by userId: the seed's fields (userName, phone, password, payPassword, headImage, ...). */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Tokens: token -> {userId (absent for an anonymous quote token), expires (ms)}. */
	public final Map<String, JSONObject> tokens = new LinkedHashMap<String, JSONObject>();
	/** Days each user opened the app (setUserLog). */
	public final Map<String, Integer> useDays = new LinkedHashMap<String, Integer>();
	static final long TOKEN_LIFE = 24L * 3600 * 1000;

	Accounts(StandInServer s) {
		JSONArray seed = s.state.data.getJSONArray("users");
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JSONObject u = seed.getJSONObject(i);
			users.put(u.getString("userId"), u);
		}
		s.on("/yfgp/user2/login2.do", this::login);
		s.on("/yfgp/HSToken/getHSToken.do", req -> ok(token(null)));
		s.on("/yfgp/userlog/setUserLog.do", req -> {
			String id = req.param("userId", "");
			useDays.put(id, useDays.getOrDefault(id, 0) + 1);
			return ok(null);
		});
		s.on("/yfgp/version/getNewestVersion.do", req -> {
			JSONObject v = new JSONObject();
			v.put("versionCode", 1);
			v.put("versionName", "1.0");
			v.put("url", "http://update.example:30555/yfgp/version/yfstock.apk");
			return ok(v);
		});
	}

	/** A user by login name: phone or user name; null if none. */
	public JSONObject byLoginName(String name) {
		for (JSONObject u : users.values()) {
			if (name.equals(u.getString("phone")) || name.equals(u.getString("userName"))) {
				return u;
			}
		}
		return null;
	}

	public JSONObject userById(String id) {
		return id == null ? null : users.get(id.trim());
	}

	/** The caller: the user of a live token (param "token" or the Authorization header), else of param "userId". */
	public JSONObject user(Request req) {
		String t = req.param("token");
		if (t == null && req.headers.getFirst("Authorization") != null) {
			String[] a = req.headers.getFirst("Authorization").split(" ");
			t = a[a.length - 1];
		}
		JSONObject tok = t == null ? null : tokens.get(t);
		if (tok != null && tok.getLongValue("expires") > System.currentTimeMillis() && tok.getString("userId") != null) {
			return users.get(tok.getString("userId"));
		}
		return userById(req.param("userId"));
	}

	/** A new token for a user (or anonymous): token, tokenType, expiresTime as the app stores them. */
	public JSONObject token(String userId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		long expires = System.currentTimeMillis() + TOKEN_LIFE;
		JSONObject tok = new JSONObject();
		tok.put("userId", userId);
		tok.put("expires", expires);
		tokens.put(t, tok);
		JSONObject o = new JSONObject();
		o.put("accessToken", t);
		o.put("token", t);
		o.put("tokenType", "Bearer");
		o.put("expiresTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expires)));
		return o;
	}

	private Response login(Request req) {
		JSONObject u = byLoginName(req.param("loginName", ""));
		if (u == null || !u.getString("password").equals(req.param("password"))) {
			return fail(1, "用户名或密码错误");
		}
		JSONObject d = token(u.getString("userId"));
		d.put("userId", u.getString("userId"));
		d.put("userName", u.getString("userName"));
		d.put("head_image", u.getString("headImage"));
		d.put("phone", u.getString("phone"));
		d.put("easemobId", "u" + u.getString("userId"));
		d.put("easemobPassword", "p" + u.getString("userId"));
		d.put("integralId", "i" + u.getString("userId"));
		d.put("accountId", "a" + u.getString("userId"));
		d.put("cashAccountPwd", u.getString("payPassword") == null || u.getString("payPassword").isEmpty() ? "N" : "Y");
		return ok(d);
	}

	/**
	 * Pays from a user's balance (the user record's "balance") with the pay password: null when paid,
	 * else why not. Every purchase paid with the balance goes through here.
	 */
	public String pay(JSONObject user, double amount, String payPassword) {
		String pass = user.getString("payPassword");
		if (pass == null || pass.isEmpty()) {
			return "未设置支付密码";
		}
		if (!pass.equals(payPassword)) {
			return "支付密码错误";
		}
		if (user.getDoubleValue("balance") < amount) {
			return "余额不足";
		}
		user.put("balance", user.getDoubleValue("balance") - amount);
		return null;
	}

	/** {status: 0, data} */
	public static Response ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("status", 0);
		o.put("data", data);
		return Response.json(o);
	}

	/** {status, msg} */
	public static Response fail(int status, String msg) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("msg", msg);
		return Response.json(o);
	}
}
