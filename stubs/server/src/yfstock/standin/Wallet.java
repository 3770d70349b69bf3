package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of the backend stand-in for balances, recharges, withdrawals, vouchers, records and memberships.
 * The cash balance is the user record's "balance" (Accounts); every payment with it goes through
 * accounts.pay. Recharges by WeChat pay or Alipay never reach this backend (the billing stand-ins answer
 * unpaid), so nothing here credits them. Memberships and paid content unlock only against a payment
 * recorded here: the balance paid with the pay password, or ten vouchers used (seeded from data.json "wallet").
 */
public class Wallet {
	/** Membership prices (yuan) by months, as the membership screens charge them. */
	static final Map<Integer, Integer> MEMBER_PRICE = prices(800, 2100, 4000, 8000);
	/** An author's paid content, by months. */
	static final Map<Integer, Integer> CONTENT_PRICE = prices(980, 2940, 4900, 9800);
	/** Vouchers that buy one month of membership. */
	static final int COUPONS_PER_MONTH = 10;

	private final Accounts accounts;
	/** Consumption records (ComsumeRecordBean fields), oldest first. */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Vouchers (CouponBean fields) by userId. */
	public final Map<String, List<JSONObject>> coupons = new LinkedHashMap<String, List<JSONObject>>();
	/** Gold coins by userId. */
	public final Map<String, Integer> coins = new HashMap<String, Integer>();
	/** Bound withdrawal account by userId. */
	public final Map<String, String> attachAccounts = new HashMap<String, String>();
	/** Membership by userId: consumeTime, expireTime. */
	public final Map<String, JSONObject> members = new HashMap<String, JSONObject>();
	/** Months of membership paid by vouchers and not yet added, by userId. */
	public final Map<String, Integer> paidMonths = new HashMap<String, Integer>();
	/** Paid content subscriptions by "userId/authorId": timeStart, timeExpire. */
	public final Map<String, JSONObject> contents = new HashMap<String, JSONObject>();
	private int nextId = 1;

	Wallet(StandInServer s) {
		accounts = s.accounts;
		seed(s.state.data.getJSONObject("wallet"));
		s.on("/yfgp/cash/getcashaccount.do", req -> {
			JSONObject u = accounts.user(req);
			return u == null ? Accounts.fail(4, "用户不存在") : Accounts.ok(cashAccount(u));
		});
		s.on("/yfgp/account/getaccount.do", req -> {
			JSONObject u = accounts.user(req);
			if (u == null) {
				return Accounts.fail(4, "用户不存在");
			}
			JSONObject a = new JSONObject();
			a.put("accountId", "a" + id(u));
			a.put("userId", id(u));
			a.put("accountState", "0");
			a.put("money", coins.getOrDefault(id(u), 0));
			return Accounts.ok(a);
		});
		s.on("/yfgp/future/getCoupon.do", req -> {
			JSONObject u = accounts.user(req);
			JSONArray a = new JSONArray();
			for (JSONObject c : u == null ? new ArrayList<JSONObject>() : coupons(id(u))) {
				if (usable(c)) {
					a.add(c);
				}
			}
			return a.isEmpty() ? Accounts.fail(2, "暂无优惠券") : Accounts.ok(a);
		});
		s.on("/yfgp/cash/getownorder.do", req -> {
			JSONObject u = accounts.user(req);
			JSONArray a = new JSONArray();
			for (int i = orders.size() - 1; u != null && i >= 0; i--) {
				if (id(u).equals(orders.get(i).getString("userId"))) {
					a.add(orders.get(i));
				}
			}
			return Accounts.ok(a);
		});
		s.on("/yfgp/cash/updatecashaccount.do", req -> {
			JSONObject u = accounts.user(req);
			if (u == null) {
				return Accounts.fail(4, "用户不存在");
			}
			String pass = req.param("password", "");
			if (pass.isEmpty() || !pass.equals(u.getString("payPassword"))) {
				return Accounts.fail(8, "支付密码错误");
			}
			attachAccounts.put(id(u), req.param("attachAccount"));
			return Accounts.ok(cashAccount(u));
		});
		s.on("/yfgp/cash/cashtoaccount.do", req -> {
			JSONObject u = accounts.user(req);
			double fee = number(req.param("feeTotal"));
			if (u == null || fee <= 0) {
				return Accounts.fail(4, "系统错误");
			}
			Response r = pay(u, fee, req.param("password"));
			if (r != null) {
				return r;
			}
			// a withdrawal stays pending (status 1) until it is paid out
			record(id(u), 3, fee, "提现").fluentPut("status", 1).put("detail", req.param("attachAccount"));
			return Accounts.ok(cashAccount(u));
		});
		s.on("/yfgp/future/useCoupon.do", req -> {
			JSONObject u = accounts.user(req);
			List<JSONObject> used = new ArrayList<JSONObject>();
			for (String cid : req.param("couponIdStr", "").split(",")) {
				for (JSONObject c : u == null ? new ArrayList<JSONObject>() : coupons(id(u))) {
					if (c.getString("id").equals(cid.trim()) && usable(c) && !used.contains(c)) {
						used.add(c);
					}
				}
			}
			if (used.size() < COUPONS_PER_MONTH) {
				return Accounts.fail(4, "金券不足");
			}
			for (JSONObject c : used) {
				c.put("status", 1);
				c.put("useTime", now());
				c.put("consumeInfo", req.param("consumeInfo"));
			}
			paidMonths.merge(id(u), used.size() / COUPONS_PER_MONTH, Integer::sum);
			return Accounts.ok(null);
		});
		// monthAdd 0 (or none) asks for the membership; more adds months that vouchers paid for
		s.on("/yfgp/future/updateMem.do", req -> {
			JSONObject u = accounts.user(req);
			if (u == null) {
				return Accounts.fail(4, "用户不存在");
			}
			int months = req.intParam("monthAdd", 0);
			if (months > 0) {
				if (paidMonths.getOrDefault(id(u), 0) < months) {
					return Accounts.fail(4, "未付款");
				}
				paidMonths.merge(id(u), -months, Integer::sum);
				extend(member(id(u)), "consumeTime", "expireTime", months);
			}
			return Accounts.ok(member(id(u)));
		});
		s.on("/yfgp/cash/updateMem.do", req -> {
			JSONObject u = accounts.user(req);
			Integer price = MEMBER_PRICE.get(req.intParam("monthAdd", 0));
			if (u == null || price == null) {
				return Accounts.fail(4, "操作失败");
			}
			Response r = pay(u, price, req.param("password"));
			if (r != null) {
				return r;
			}
			record(id(u), 18, price, "现金购买会员");
			extend(member(id(u)), "consumeTime", "expireTime", req.intParam("monthAdd", 0));
			return Accounts.ok(member(id(u)));
		});
		s.on("/yfgp/dyncontent/selectPayOrder.do", req -> {
			JSONObject o = new JSONObject();
			o.put("status", 0);
			JSONObject p = contents.get(req.param("selfUserId") + "/" + req.param("userId"));
			o.put("data", running(p) ? p : "");
			return Response.json(o);
		});
		s.on("/yfgp/cash/payforcontent.do", req -> {
			JSONObject u = accounts.user(req);
			Integer price = CONTENT_PRICE.get(req.intParam("month", 0));
			JSONObject author = accounts.userById(req.param("payUserId"));
			if (u == null || price == null || author == null) {
				return Accounts.fail(4, "操作失败");
			}
			if (req.param("pasword") == null) {
				return Accounts.fail(4, "未付款");
			}
			Response r = pay(u, price, req.param("pasword"));
			if (r != null) {
				return r;
			}
			record(id(u), 8, price, req.param("body", "付费内容"));
			String key = id(u) + "/" + id(author);
			if (!running(contents.get(key))) {
				contents.put(key, new JSONObject());
			}
			return Accounts.ok(extend(contents.get(key), "timeStart", "timeExpire", req.intParam("month", 0)));
		});
	}

	/** A consumption record of a user (tradeType as the records screen reads it); other groups add theirs too. */
	public JSONObject record(String userId, int tradeType, double fee, String body) {
		JSONObject o = new JSONObject();
		o.put("id", nextId++);
		o.put("userId", Integer.parseInt(userId));
		o.put("tradeType", tradeType);
		o.put("feeTotal", fee);
		o.put("feeLeft", fee);
		o.put("body", body);
		o.put("status", 0);
		o.put("timeStart", now());
		orders.add(o);
		return o;
	}

	/** The membership of a user: consumeTime and expireTime (both absent if never a member). */
	public JSONObject member(String userId) {
		return members.computeIfAbsent(userId, k -> new JSONObject());
	}

	/** Whether a user has paid for an author's content and it has not expired. */
	public boolean hasPaid(String userId, String authorId) {
		return running(contents.get(userId + "/" + authorId));
	}

	/** Adds vouchers to a user: count of couponValue, expiring in days. */
	public void addCoupons(String userId, int count, int couponValue, int days, String info) {
		for (int i = 0; i < count; i++) {
			JSONObject c = new JSONObject();
			c.put("id", nextId++);
			c.put("userId", Integer.parseInt(userId));
			c.put("couponValue", couponValue);
			c.put("status", 0);
			c.put("consumeType", 1);
			c.put("consumeInfo", info);
			c.put("expireTime", format(add(Calendar.DAY_OF_MONTH, days, new Date())));
			coupons(userId).add(c);
		}
	}

	private void seed(JSONObject w) {
		if (w == null) {
			return;
		}
		JSONObject c = w.getJSONObject("coins");
		for (String k : c == null ? new ArrayList<String>() : c.keySet()) {
			coins.put(k, c.getIntValue(k));
		}
		JSONArray a = w.getJSONArray("coupons");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			addCoupons(o.getString("userId"), o.getIntValue("count"), o.getIntValue("couponValue"),
					o.getIntValue("days"), o.getString("consumeInfo"));
		}
		a = w.getJSONArray("orders");
		for (int i = 0; a != null && i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			record(o.getString("userId"), o.getIntValue("tradeType"), o.getDoubleValue("feeTotal"), o.getString("body"))
					.put("timeStart", o.getString("timeStart"));
		}
	}

	/** Pays from the balance: null when paid, else the answer the screens read (3 too little, 8 password). */
	private Response pay(JSONObject u, double amount, String payPassword) {
		String why = accounts.pay(u, amount, payPassword == null ? "" : payPassword);
		return why == null ? null : Accounts.fail("余额不足".equals(why) ? 3 : 8, why);
	}

	private JSONObject cashAccount(JSONObject u) {
		JSONObject a = new JSONObject();
		a.put("id", Integer.parseInt(id(u)));
		a.put("userId", Integer.parseInt(id(u)));
		a.put("attachAccount", attachAccounts.get(id(u)));
		a.put("totalCash", u.getDoubleValue("balance"));
		a.put("status", 0);
		return a;
	}

	private List<JSONObject> coupons(String userId) {
		return coupons.computeIfAbsent(userId, k -> new ArrayList<JSONObject>());
	}

	private static boolean usable(JSONObject c) {
		return c.getIntValue("status") == 0 && c.getString("expireTime").compareTo(now()) > 0;
	}

	/** Adds months to a period: from its end while it runs, else from now. */
	private static JSONObject extend(JSONObject p, String start, String end, int months) {
		if (p.getString(end) == null || p.getString(end).compareTo(now()) <= 0) {
			p.put(start, now());
			p.put(end, now());
		}
		try {
			p.put(end, format(add(Calendar.MONTH, months, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.getString(end)))));
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}

	/** Whether a subscription runs (the screen shows no time for "" instead). */
	private static boolean running(JSONObject p) {
		return p != null && p.getString("timeExpire").compareTo(now()) > 0;
	}

	private static String id(JSONObject u) {
		return u.getString("userId");
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Date add(int field, int n, Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(field, n);
		return c.getTime();
	}

	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static Map<Integer, Integer> prices(int one, int three, int six, int twelve) {
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		m.put(1, one);
		m.put(3, three);
		m.put(6, six);
		m.put(12, twelve);
		return m;
	}
}
