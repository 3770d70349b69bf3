package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Users, logins and tokens of the backend stand-in (seeded from data.json "users"), the token of the
 * quote service, the daily-use log and the version check; registration with SMS codes, password reset
 * and change, the pay password, binding a phone, profile edits, real-name verification, invitation
 * codes and points. Other route groups find the caller through user(req) and a user through
 * userById(id).
 * <p>
 * SMS: no message leaves; each code "sent" is written to stderr as {@code [stand-in] sms <phone> <code>}
 * (where a tester reads it) and kept in smsCodes (where tests read it). Paths that take a token answer
 * status 7 (-4 where the screen checks -4) when it is stale: unknown or expired.
 */
public class Accounts {
	/** Users by userId: the seed's fields (userName, phone, password, payPassword, headImage, ...). */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Tokens: token -> {userId (absent for an anonymous quote token), expires (ms)}. */
	public final Map<String, JSONObject> tokens = new LinkedHashMap<String, JSONObject>();
	/** The dates (yyyy-MM-dd) on which each user opened the app: one point each. */
	public final Map<String, Set<String>> openDates = new LinkedHashMap<String, Set<String>>();
	/** The last SMS code sent to each phone. */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** Phones whose code was checked right and not yet used (to register, bind or reset). */
	public final Set<String> verified = new LinkedHashSet<String>();
	/** Real-name verification by userId: status (1 pending, 2 passed, 3 rejected), userName, userIdentity. */
	public final Map<String, JSONObject> identities = new LinkedHashMap<String, JSONObject>();
	/** Invitation codes by userId, as the app's InvitationBean reads them. */
	public final Map<String, JSONObject> invitations = new LinkedHashMap<String, JSONObject>();
	static final long TOKEN_LIFE = 24L * 3600 * 1000;
	private final StandInServer s;
	private final Random random = new Random();
	private int nextHead = 1;

	Accounts(StandInServer s) {
		this.s = s;
		JSONArray seed = s.state.data.getJSONArray("users");
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JSONObject u = seed.getJSONObject(i);
			users.put(u.getString("userId"), u);
		}
		s.on("/yfgp/user2/login2.do", this::login);
		s.on("/yfgp/HSToken/getHSToken.do", req -> ok(token(null)));
		s.on("/yfgp/HSToken/getTokenLoginOffWhenException.do", req -> ok(token(null)));
		s.on("/yfgp/HSToken/getTokenLoginOnWhenException.do", req -> {
			JSONObject u = userById(req.param("userId"));
			return u == null ? fail(4, "用户不存在") : ok(token(u.getString("userId")));
		});
		s.on("/yfgp/userlog/setUserLog.do", req -> {
			String id = req.param("userId", "");
			openDates.computeIfAbsent(id, k -> new LinkedHashSet<String>()).add(today());
			return ok(null);
		});
		// 最新版本取自 data.json "version"；安装包是替身给出的几个字节（不是真的 APK），下载能存下
		s.on("/yfgp/version/getNewestVersion.do", req -> {
			JSONObject v = new JSONObject();
			v.put("versionCode", version().getIntValue("versionCode"));
			v.put("versionName", version().getString("versionName"));
			v.put("url", "https://" + req.host + ":" + StandInServer.PORT + "/yfgp/version/yfstock.apk");
			return ok(v);
		});
		s.on("/yfgp/version/yfstock.apk", req -> Response.bytes("application/vnd.android.package-archive",
				("yfstock " + version().getString("versionName") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		register();
		passwords();
		profile();
		invitationsAndPoints();
		s.on("/appDoc/subscriberAgreemen.html", req -> page("用户协议", "使用本应用即表示同意本协议。"));
		s.on("/appDoc/explainAuthentication.html", req -> page("实名认证说明", "请上传手持身份证照与身份证照，填写姓名与身份证号。"));
		// 收费组合的规则：应用在建组合、订阅时所查的
		s.on("/appDoc/zuheDescribe.html", req -> page("收费组合说明", "启动日期在今天之后的30天内，运作1至90天，启动与结束日不能是周末或节假日。"
				+ "<br>目标收益3%至50%，止损2%至20%，参与人数1至10000人（最少不大于最多）。"
				+ "<br>订阅价（原价）1至3000元，可设不高于原价的优惠价；订阅按优惠价收取，没有优惠价按原价。"
				+ "<br>召集红包可不设，设了不少于最多参与人数的1%。"
				+ "<br>启动前可订阅，人数满后不能再订阅；创建者可取消任务。如组合失败或创建者取消组合将退还订阅费用。"));
	}

	/** The newest version: data.json "version" (versionCode, versionName). */
	private JSONObject version() {
		return s.state.data.getJSONObject("version");
	}

	/** 注册：短信验证码、校验、建用户 */
	private void register() {
		s.on("/yfgp/user2/sms.do", req -> {
			String phone = req.param("phone", "");
			return byPhone(phone) != null ? fail(4, "该手机号已注册") : sms(phone);
		});
		s.on("/yfgp/user2/vcode.do", this::checkCode);
		s.on("/yfgp/user2/insertUser2.do", req -> {
			String name = req.param("userName", "").trim();
			String phone = req.param("phone", "");
			if (name.isEmpty() || req.param("password", "").length() < 6) {
				return fail(4, "用户名或密码不合要求");
			}
			if (byLoginName(name) != null) {
				return fail(5, "该用户名已存在");
			}
			if (!phone.isEmpty() && (byPhone(phone) != null || !verified.remove(phone))) {
				return fail(6, "手机尚未验证通过");
			}
			int id = 1000;
			for (String k : users.keySet()) {
				id = Math.max(id, Integer.parseInt(k));
			}
			JSONObject u = new JSONObject();
			u.put("userId", String.valueOf(id + 1));
			u.put("userName", name);
			u.put("phone", phone);
			u.put("password", req.param("password"));
			u.put("payPassword", "");
			u.put("headImage", "https://img.example:30555/head/default.png");
			u.put("sex", "-1");
			u.put("introduce", "");
			u.put("balance", 0.0);
			u.put("pathway", req.param("pathway", ""));
			users.put(u.getString("userId"), u);
			return ok(loginData(u));
		});
	}

	/** 找回、修改登录密码，设置支付密码，绑定手机 */
	private void passwords() {
		s.on("/yfgp/user/sendSmsUpdatePassword.do", req -> {
			String phone = req.param("phone", "");
			return byPhone(phone) == null ? fail(4, "此号码尚未注册") : sms(phone);
		});
		s.on("/yfgp/validateCode/validateCodeWhenZHMM.do", this::checkCode);
		s.on("/yfgp/user/updatePassword.do", req -> {
			JSONObject u = byPhone(req.param("phone", ""));
			if (u == null || !verified.remove(u.getString("phone"))) {
				return fail(4, "手机尚未验证");
			}
			u.put("password", req.param("password"));
			return ok(null);
		});
		s.on("/yfgp/user2/updatePwd.do", req -> {
			JSONObject u = caller(req);
			if (u == null) {
				return fail(7, "登录已过期");
			}
			if (!u.getString("password").equals(req.param("oldPwd"))) {
				return fail(4, "原密码错误");
			}
			u.put("password", req.param("password"));
			return ok(null);
		});
		s.on("/yfgp/cash/getCode.do", req -> {
			JSONObject u = userById(req.param("userId"));
			return u == null || u.getString("phone") == null || u.getString("phone").isEmpty() ? fail(4, "未绑定手机") : sms(u.getString("phone"));
		});
		s.on("/yfgp/cash/updatecashpassword.do", req -> {
			JSONObject u = caller(req);
			String pass = req.param("password", "");
			if (u == null) {
				return fail(7, "登录已过期");
			}
			if (!pass.matches("\\d{6}")) {
				return fail(5, "密码必须为6位");
			}
			String code = smsCodes.get(u.getString("phone"));
			if (code == null || !code.equals(req.param("validateCode"))) {
				return fail(8, "验证码错误");
			}
			smsCodes.remove(u.getString("phone"));
			u.put("payPassword", pass);
			return ok(null);
		});
		s.on("/yfgp/user2/BPsendSMS.do", req -> {
			String phone = req.param("phone", "");
			return byPhone(phone) != null ? fail(4, "此号码已经注册") : sms(phone);
		});
		s.on("/yfgp/user2/BPvalidateCode.do", this::checkCode);
		s.on("/yfgp/user2/BPupdatePhone.do", req -> {
			JSONObject u = userById(req.param("userId"));
			String phone = req.param("phone", "");
			if (u == null || byPhone(phone) != null || !verified.remove(phone)) {
				return fail(4, "绑定失败");
			}
			u.put("phone", phone);
			return ok(null);
		});
	}

	/** 头像、昵称、性别、简介、实名认证 */
	private void profile() {
		s.on("/yfgp/user/updateHeadImag.do", req -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			List<byte[]> files = new ArrayList<byte[]>();
			Moments.multipart(req, form, files);
			JSONObject u = userById(form.get("userId"));
			if (u == null || stale(form.get("token"), u)) {
				return fail(7, "登录已过期");
			}
			if (files.isEmpty()) {
				return fail(4, "没有图片");
			}
			// 每次上传一个新地址（图片路径都由替身答一张纯色图）
			u.put("headImage", "https://img.example:30555/head/" + u.getString("userId") + "-" + nextHead++ + ".png");
			JSONObject d = new JSONObject();
			d.put("headImage", u.getString("headImage"));
			return ok(d);
		});
		s.on("/yfgp/user/updateUserInfo.do", req -> {
			JSONObject u = caller(req);
			String name = req.param("userName", "").trim();
			if (u == null) {
				return fail(7, "登录已过期");
			}
			JSONObject other = byLoginName(name);
			if (name.isEmpty() || other != null && other != u) {
				return fail(4, "该用户名已经存在");
			}
			u.put("userName", name);
			return ok(null);
		});
		s.on("/yfgp/user/updateUserSexInfo.do", req -> {
			JSONObject u = caller(req);
			if (u == null) {
				return fail(7, "登录已过期");
			}
			u.put("sex", req.param("userSex", "-1"));
			return ok(null);
		});
		s.on("/yfgp/user/updateUserSuper.do", req -> {
			JSONObject u = userById(req.param("userId"));
			if (u == null) {
				return fail(4, "用户不存在");
			}
			if (req.param("userBrief") != null) {
				u.put("introduce", req.param("userBrief"));
			}
			if (req.param("userSex") != null) {
				u.put("sex", req.param("userSex"));
			}
			if (req.param("userTitle") != null) {
				u.put("title", req.param("userTitle"));
			}
			if (req.param("password") != null) {
				u.put("password", req.param("password"));
			}
			JSONObject d = new JSONObject();
			d.put("userId", Integer.parseInt(u.getString("userId")));
			d.put("userName", u.getString("userName"));
			d.put("userBrief", u.getString("introduce"));
			return ok(d);
		});
		s.on("/yfgp/future/getidentity.do", req -> {
			JSONObject u = caller(req);
			if (u == null) {
				return fail(-4, "登录已过期");
			}
			JSONObject d = new JSONObject();
			JSONObject id = identities.get(u.getString("userId"));
			d.put("status", id == null ? 0 : id.getIntValue("status"));
			return ok(d);
		});
		s.on("/yfgp/future/setidentity.do", req -> {
			JSONObject u = caller(req);
			if (u == null) {
				return fail(-4, "登录已过期");
			}
			if (req.param("userName", "").trim().isEmpty() || req.param("userIdentity", "").trim().isEmpty()) {
				return fail(4, "姓名或身份证号为空");
			}
			JSONObject id = new JSONObject();
			id.put("status", 1);
			id.put("userName", req.param("userName").trim());
			id.put("userIdentity", req.param("userIdentity").trim());
			identities.put(u.getString("userId"), id);
			return ok(null);
		});
	}

	/** 邀请码与积分 */
	private void invitationsAndPoints() {
		s.on("/yfgp/future/getInvitationCode.do", req -> {
			JSONObject u = userById(req.param("userId"));
			return u == null ? fail(4, "用户不存在") : ok(invitation(u.getString("userId")));
		});
		s.on("/yfgp/future/fillInvitationCode.do", req -> {
			JSONObject u = userById(req.param("userId"));
			if (u == null) {
				return fail(4, "用户不存在");
			}
			JSONObject mine = invitation(u.getString("userId"));
			if (mine.getString("fillCode") != null) {
				return fail(5, "已被邀请");
			}
			String code = req.param("fillCode", "").trim().toUpperCase();
			JSONObject inviter = null;
			for (String id : users.keySet()) {
				if (invitation(id).getString("invitationCode").equals(code) && invitation(id) != mine) {
					inviter = invitation(id);
				}
			}
			if (inviter == null) {
				return fail(7, "无效邀请码");
			}
			mine.put("fillCode", code);
			mine.put("fillTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			inviter.put("inviteCount", inviter.getIntValue("inviteCount") + 1);
			// 邀请人得一张金券
			s.wallet.addCoupons(inviter.getString("userId"), 1, 1, 30, "邀请好友奖励");
			return ok(null);
		});
		s.on("/yfgp/integral/getintegral.do", req -> {
			JSONObject u = caller(req);
			if (u == null) {
				return fail(-4, "登录已过期");
			}
			String id = u.getString("userId");
			int points = points(id);
			JSONObject d = new JSONObject();
			d.put("userId", id);
			d.put("integralId", "i" + id);
			d.put("accountState", "0");
			d.put("integral", points);
			d.put("integralLevel", level(id));
			d.put("integralNeed", level(id) * 100);
			return ok(d);
		});
		s.on("/yfgp/integral/gettodaytradecountlist.do", req -> {
			JSONObject u = userById(req.param("integralId", "").replaceFirst("^i", ""));
			if (u == null || stale(req.param("token"), u)) {
				return fail(-4, "登录已过期");
			}
			return ok(trades(u.getString("userId"), today()));
		});
	}

	/** Points of a user: 1 for each day the app was opened, 10 for each post, 5 for each comment. */
	public int points(String userId) {
		int p = 0;
		for (Object o : trades(userId, null)) {
			p += ((JSONObject) o).getIntValue("countTrade");
		}
		return p;
	}

	/** Level from points: LV1 below 100, one more for every 100. */
	public int level(String userId) {
		return points(userId) / 100 + 1;
	}

	/** Points trades by type (21 opening the app, 5 a post, 7 a comment): count and points, on a day or ever (day null). */
	private JSONArray trades(String userId, String day) {
		int opens = 0;
		int posts = 0;
		int comments = 0;
		for (String d : openDates.getOrDefault(userId, new LinkedHashSet<String>())) {
			opens += day == null || day.equals(d) ? 1 : 0;
		}
		for (JSONObject p : s.moments.posts.values()) {
			posts += userId.equals(p.getString("userId")) && on(p.getString("publishTime"), day) ? 1 : 0;
		}
		for (JSONObject c : s.moments.comments.values()) {
			comments += userId.equals(c.getString("userId")) && on(c.getString("comTime"), day) ? 1 : 0;
		}
		JSONArray a = new JSONArray();
		a.add(trade(21, opens, opens));
		a.add(trade(5, posts, posts * 10));
		a.add(trade(7, comments, comments * 5));
		return a;
	}

	private static boolean on(String time, String day) {
		return day == null || time != null && time.startsWith(day);
	}

	private static JSONObject trade(int type, int count, int points) {
		JSONObject t = new JSONObject();
		t.put("countType", type);
		t.put("count", count);
		t.put("countTrade", points);
		return t;
	}

	/** A user's invitation (made on first request): invitationCode, inviteCount, fillCode, fillTime. */
	private JSONObject invitation(String userId) {
		JSONObject i = invitations.get(userId);
		if (i == null) {
			i = new JSONObject();
			i.put("id", invitations.size() + 1);
			i.put("userId", Integer.parseInt(userId));
			i.put("status", 0);
			i.put("invitationCode", "YF" + Integer.toString(Integer.parseInt(userId) * 7919 + 104729, 36).toUpperCase());
			i.put("inviteCount", 0);
			invitations.put(userId, i);
		}
		return i;
	}

	/** "Sends" a 4-digit code: to stderr and into smsCodes. */
	private Response sms(String phone) {
		if (!phone.matches("\\d{11}")) {
			return fail(4, "号码不对");
		}
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		System.err.println("[stand-in] sms " + phone + " " + code);
		return ok(null);
	}

	/** Checks phone + randomNum against the last code sent; a right one marks the phone verified. */
	private Response checkCode(Request req) {
		String phone = req.param("phone", "");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(req.param("randomNum"))) {
			return fail(4, "验证码错误");
		}
		smsCodes.remove(phone);
		verified.add(phone);
		return ok(null);
	}

	/** The user of param userId if param token is that user's live token, else null (stale). */
	private JSONObject caller(Request req) {
		JSONObject u = userById(req.param("userId"));
		return u == null || stale(req.param("token"), u) ? null : u;
	}

	private boolean stale(String token, JSONObject u) {
		JSONObject tok = token == null ? null : tokens.get(token);
		return tok == null || tok.getLongValue("expires") <= System.currentTimeMillis()
				|| !u.getString("userId").equals(tok.getString("userId"));
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.getString("phone"))) {
				return u;
			}
		}
		return null;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static Response page(String title, String text) {
		return Response.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>");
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
		return ok(loginData(u));
	}

	/** What login and registration answer: a new token and the account's ids, as the app stores them. */
	private JSONObject loginData(JSONObject u) {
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
		return d;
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
