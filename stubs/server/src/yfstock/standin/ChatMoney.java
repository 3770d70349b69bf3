package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of the backend stand-in for chat rooms, user look-ups by chat id, red packets, payment bills and tips.
 * Chat rooms are seeded from data.json "chatRooms" (roomId, name, owner userId, system). A user's chat id is "u" + userId
 * (as login2 hands it out). Payments with the balance go through Accounts.pay; the "np" paths (after a recharge, without
 * the pay password) take the balance as it is. Each payment leaves consumption records in Wallet (tradeType 1 打赏, 2 获得打赏,
 * 4/5 发红包, 6 抢红包, 8 付款, 9 收款).
 */
public class ChatMoney {
	static final int PAGE_SIZE = 10;
	private final StandInServer s;
	/** 聊天室：roomId, name, owner (userId), system */
	public final List<JSONObject> rooms = new ArrayList<JSONObject>();
	/** 红包 by id: userId, body, count, detail (剩余个数), feeTotal, feeLeft, tradeType, timeStart, timeExpire, grabs */
	public final Map<Integer, JSONObject> bonuses = new LinkedHashMap<Integer, JSONObject>();
	/** 收款单 by id: userId (收款人), payerId, feeTotal, body, status (1 待付, 0 完成), timeStart */
	public final Map<Integer, JSONObject> bills = new LinkedHashMap<Integer, JSONObject>();
	private int nextId = 1;

	ChatMoney(StandInServer s) {
		this.s = s;
		JSONArray seed = s.state.data.getJSONArray("chatRooms");
		for (int i = 0; seed != null && i < seed.size(); i++) {
			rooms.add(seed.getJSONObject(i));
		}
		s.on("/yfgp/chatroom/getCRSimpleInfo.do", this::publicRooms);
		s.on("/yfgp/chatroom/getSYCR.do", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject r : rooms) {
				if (r.getBooleanValue("system")) {
					a.add(room(r));
				}
			}
			return Accounts.ok(a);
		});
		s.on("/yfgp/user/selectUsernameByeasemobIdList.do", req -> {
			JSONArray a = new JSONArray();
			for (String id : req.param("easemobIdStr", "").split(",")) {
				JSONObject u = byEasemobId(id.trim());
				if (u != null) {
					a.add(names(u));
				}
			}
			return Accounts.ok(a);
		});
		s.on("/yfgp/user/selectUsernameByeasemobId.do", req -> {
			JSONObject u = byEasemobId(req.param("easemobId", ""));
			return u == null ? Accounts.fail(1, "用户不存在") : Accounts.ok(names(u));
		});
		s.on("/yfgp/cash/givebonus.do", req -> giveBonus(req, req.param("password", "")));
		s.on("/yfgp/cash/givebonusnp.do", req -> giveBonus(req, null));
		s.on("/yfgp/cash/getbonus.do", req -> bonusResult(req, true));
		s.on("/yfgp/cash/getbstatus.do", req -> bonusResult(req, false));
		s.on("/yfgp/cash/initpayward.do", this::newBill);
		s.on("/yfgp/cash/getpayward.do", req -> {
			JSONObject b = bills.get(req.intParam("id", 0));
			return b == null ? Accounts.fail(4, "账单不存在") : Accounts.ok(bill(b));
		});
		s.on("/yfgp/cash/payward.do", req -> payBill(req, req.param("password", "")));
		s.on("/yfgp/cash/paywardnp.do", req -> payBill(req, null));
		s.on("/yfgp/future/useCouponToUser.do", this::payBillWithCoupons);
		s.on("/yfgp/cash/reward.do", req -> reward(req, req.param("password", "")));
		s.on("/yfgp/cash/rewardnp.do", req -> reward(req, null));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 用户的聊天 id："u" + userId；种子里自带 easemobId 的（客服 kefu）用它 */
	static String chatId(JSONObject u) {
		return u.getString("easemobId") != null ? u.getString("easemobId") : "u" + u.getString("userId");
	}

	/** 聊天 id 对应的用户 */
	JSONObject byEasemobId(String id) {
		for (JSONObject u : s.accounts.users.values()) {
			if (chatId(u).equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** 用户的公开信息（UserBean 的字段） */
	JSONObject user(JSONObject u) {
		JSONObject o = new JSONObject();
		o.put("userId", Integer.valueOf(u.getString("userId")));
		o.put("userName", u.getString("userName"));
		o.put("headImage", u.getString("headImage"));
		o.put("easemobId", chatId(u));
		o.put("phone", u.getString("phone"));
		o.put("userSex", u.getIntValue("sex"));
		o.put("userBrief", u.getString("introduce"));
		o.put("userStatus", u.getBooleanValue("bigV") ? 3 : 0);
		return o;
	}

	private JSONObject names(JSONObject u) {
		JSONObject o = new JSONObject();
		o.put("easemobId", chatId(u));
		o.put("userName", u.getString("userName"));
		o.put("headImage", u.getString("headImage"));
		return o;
	}

	private JSONObject room(JSONObject r) {
		JSONObject o = new JSONObject();
		o.put("roomId", r.getString("roomId"));
		o.put("name", r.getString("name"));
		o.put("owner", user(s.accounts.userById(r.getString("owner"))));
		return o;
	}

	/** 公开聊天室，每页 PAGE_SIZE 个，pageNow 从 1 起 */
	private Response publicRooms(Request req) {
		int page = Math.max(1, req.intParam("pageNow", 1));
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject r : rooms) {
			if (!r.getBooleanValue("system")) {
				open.add(r);
			}
		}
		JSONArray a = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(open.size(), page * PAGE_SIZE); i++) {
			a.add(room(open.get(i)));
		}
		JSONObject d = new JSONObject();
		d.put("chatrooms", a);
		d.put("havaMore", page * PAGE_SIZE < open.size() ? "Y" : "N");
		return Accounts.ok(d);
	}

	/**
	 * 从余额付款：password 为 null 时不验支付密码（充值后的免密支付）。返回 null 或失败的应答：
	 * 3 余额不足，8 支付密码错误或未设置。收费组合的付款也走这里
	 */
	Response pay(JSONObject u, double amount, String password) {
		String why;
		if (password != null) {
			why = s.accounts.pay(u, amount, password);
		} else if (u.getDoubleValue("balance") < amount) {
			why = "余额不足";
		} else {
			u.put("balance", u.getDoubleValue("balance") - amount);
			why = null;
		}
		if (why == null) {
			return null;
		}
		return Accounts.fail("余额不足".equals(why) ? 3 : 8, why);
	}

	private static void credit(JSONObject u, double amount) {
		u.put("balance", u.getDoubleValue("balance") + amount);
	}

	private static double money(Request req) {
		try {
			return Math.round(Double.parseDouble(req.param("feeTotal", "")) * 100) / 100.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------- 红包 ----------------

	/** 发红包：tradeType 4 单聊（1 个），5 群红包（detail 个） */
	private Response giveBonus(Request req, String password) {
		JSONObject u = s.accounts.user(req);
		double fee = money(req);
		int count = req.intParam("detail", 1);
		if (u == null || fee < 0.01 || count < 1 || fee < count * 0.01) {
			return Accounts.fail(4, "参数错误");
		}
		Response failed = pay(u, fee, password);
		if (failed != null) {
			return failed;
		}
		JSONObject b = new JSONObject();
		b.put("id", nextId++);
		b.put("userId", u.getString("userId"));
		b.put("body", req.param("body", ""));
		b.put("count", count);
		b.put("detail", String.valueOf(count));
		b.put("feeTotal", fee);
		b.put("feeLeft", fee);
		b.put("tradeType", req.intParam("tradeType", 4));
		b.put("timeStart", now());
		b.put("grabs", new JSONArray());
		bonuses.put(b.getInteger("id"), b);
		s.wallet.record(u.getString("userId"), b.getIntValue("tradeType"), fee, b.getString("body"));
		JSONObject d = packet(b);
		return Accounts.ok(d);
	}

	/** 红包本身（RedPacketBean / RedPacketOnlyUser 的字段），detail 为剩余个数 */
	private JSONObject packet(JSONObject b) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "userId", "body", "detail", "feeTotal", "feeLeft", "tradeType", "timeStart", "timeExpire" }) {
			o.put(k, b.get(k));
		}
		o.put("status", b.getIntValue("count") - b.getJSONArray("grabs").size() > 0 ? 1 : 0);
		o.put("user", user(s.accounts.userById(b.getString("userId"))));
		return o;
	}

	/**
	 * 抢红包（grab）或看领取情况：{self: 我领到的, user: 红包, owner: 领取记录}。
	 * 每人抢一次，发红包的人不抢；每个按剩余金额平分，最后一个拿走余下的
	 */
	private Response bonusResult(Request req, boolean grab) {
		JSONObject u = s.accounts.user(req);
		JSONObject b = bonuses.get(req.intParam("bonusId", 0));
		if (u == null || b == null) {
			return Accounts.fail(4, "红包不存在");
		}
		JSONArray grabs = b.getJSONArray("grabs");
		JSONObject mine = null;
		for (int i = 0; i < grabs.size(); i++) {
			if (u.getString("userId").equals(grabs.getJSONObject(i).getString("userId"))) {
				mine = grabs.getJSONObject(i);
			}
		}
		int left = b.getIntValue("count") - grabs.size();
		if (grab && mine == null && left > 0 && !u.getString("userId").equals(b.getString("userId"))) {
			double fee = left == 1 ? b.getDoubleValue("feeLeft") : Math.floor(b.getDoubleValue("feeLeft") / left * 100) / 100;
			mine = new JSONObject();
			mine.put("id", grabs.size() + 1);
			mine.put("userId", u.getString("userId"));
			mine.put("feeTotal", fee);
			mine.put("timeStart", now());
			grabs.add(mine);
			b.put("feeLeft", Math.round((b.getDoubleValue("feeLeft") - fee) * 100) / 100.0);
			b.put("detail", String.valueOf(left - 1));
			if (left == 1) {
				b.put("timeExpire", mine.getString("timeStart"));
			}
			credit(u, fee);
			s.wallet.record(u.getString("userId"), 6, fee, "抢红包");
		}
		JSONObject d = new JSONObject();
		JSONArray owner = new JSONArray();
		for (int i = 0; i < grabs.size(); i++) {
			owner.add(got(b, grabs.getJSONObject(i)));
		}
		d.put("self", mine == null ? null : got(b, mine));
		d.put("user", packet(b));
		d.put("owner", owner);
		return Accounts.ok(d);
	}

	private JSONObject got(JSONObject b, JSONObject g) {
		JSONObject o = new JSONObject();
		o.put("id", g.get("id"));
		o.put("userId", Integer.valueOf(g.getString("userId")));
		o.put("user", user(s.accounts.userById(g.getString("userId"))));
		o.put("body", b.getString("body"));
		o.put("feeTotal", g.get("feeTotal"));
		o.put("timeStart", g.get("timeStart"));
		o.put("tradeType", b.get("tradeType"));
		return o;
	}

	// ---------------- 收款单 ----------------

	/** 建收款单：userId 收款，rewardUserId 付款 */
	private Response newBill(Request req) {
		JSONObject u = s.accounts.user(req);
		JSONObject payer = s.accounts.userById(req.param("rewardUserId"));
		double fee = money(req);
		if (u == null || payer == null || fee < 0.01) {
			return Accounts.fail(4, "参数错误");
		}
		JSONObject b = new JSONObject();
		b.put("id", nextId++);
		b.put("userId", u.getString("userId"));
		b.put("payerId", payer.getString("userId"));
		b.put("feeTotal", fee);
		b.put("body", req.param("body", ""));
		b.put("status", 1);
		b.put("timeStart", now());
		bills.put(b.getInteger("id"), b);
		return Accounts.ok(bill(b));
	}

	private JSONObject bill(JSONObject b) {
		JSONObject o = new JSONObject();
		o.put("id", b.get("id"));
		o.put("userId", Integer.valueOf(b.getString("userId")));
		o.put("user", user(s.accounts.userById(b.getString("userId"))));
		o.put("feeTotal", b.get("feeTotal"));
		o.put("body", b.get("body"));
		o.put("status", b.get("status"));
		o.put("timeStart", b.get("timeStart"));
		o.put("timeExpire", b.get("timeExpire"));
		return o;
	}

	/** 付收款单：钱从付款人的余额转给收款人，账单完成 */
	private Response payBill(Request req, String password) {
		JSONObject u = s.accounts.user(req);
		JSONObject b = bills.get(req.intParam("id", 0));
		if (u == null || b == null || b.getIntValue("status") == 0) {
			return Accounts.fail(4, "账单不存在或已支付");
		}
		Response failed = pay(u, b.getDoubleValue("feeTotal"), password);
		if (failed != null) {
			return failed;
		}
		credit(s.accounts.userById(b.getString("userId")), b.getDoubleValue("feeTotal"));
		return Accounts.ok(paid(b, "元"));
	}

	/** 账单完成，双方各记一笔（8 付款，9 收款） */
	private JSONObject paid(JSONObject b, String unit) {
		b.put("status", 0);
		b.put("timeExpire", now());
		String body = b.getString("body") + " " + b.getDoubleValue("feeTotal") + unit;
		s.wallet.record(b.getString("payerId"), 8, b.getDoubleValue("feeTotal"), body);
		s.wallet.record(b.getString("userId"), 9, b.getDoubleValue("feeTotal"), body);
		return bill(b);
	}

	/** 用金券付收款单：couponIdStr 的金券（付款人未用过的）转给收款人，要验支付密码 */
	private Response payBillWithCoupons(Request req) {
		JSONObject u = s.accounts.user(req);
		JSONObject b = bills.get(req.intParam("id", 0));
		if (u == null || b == null || b.getIntValue("status") == 0) {
			return Accounts.fail(4, "账单不存在或已支付");
		}
		if (u.getString("payPassword") == null || !u.getString("payPassword").equals(req.param("password"))) {
			return Accounts.fail(8, "支付密码错误");
		}
		List<JSONObject> used = new ArrayList<JSONObject>();
		for (String id : req.param("couponIdStr", "").split(",")) {
			for (JSONObject c : s.wallet.coupons.getOrDefault(u.getString("userId"), new ArrayList<JSONObject>())) {
				if (c.getString("id").equals(id.trim()) && c.getIntValue("status") == 0) {
					used.add(c);
				}
			}
		}
		if (used.isEmpty() || used.size() < (int) b.getDoubleValue("feeTotal")) {
			return Accounts.fail(4, "金券不足");
		}
		for (JSONObject c : used) {
			c.put("status", 1);
			c.put("consumeInfo", "收款单 " + b.getString("body"));
		}
		s.wallet.addCoupons(b.getString("userId"), used.size(), used.get(0).getIntValue("couponValue"), 30, "收款单 " + b.getString("body"));
		return Accounts.ok(paid(b, "张"));
	}

	// ---------------- 打赏 ----------------

	/** 打赏动态的作者 rewardUserId */
	private Response reward(Request req, String password) {
		JSONObject u = s.accounts.user(req);
		JSONObject author = s.accounts.userById(req.param("rewardUserId"));
		double fee = money(req);
		if (u == null || author == null || fee < 0.01) {
			return Accounts.fail(4, "参数错误");
		}
		Response failed = pay(u, fee, password);
		if (failed != null) {
			return failed;
		}
		credit(author, fee);
		s.wallet.record(u.getString("userId"), 1, fee, "打赏");
		s.wallet.record(author.getString("userId"), 2, fee, "获得打赏");
		return Accounts.ok(null);
	}
}
