package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of the backend stand-in for free combinations, simulated trading, follows and copy-trading.
 * Keeps combinations (cash, positions in lots of 100), orders (which are also the trade records),
 * subscriptions and copy-trades; seeded from data.json "combinations". An order fills at once when the
 * quote price (s.state.security(code).price) is at or better than its limit, else it stays open (cash or
 * shares frozen) and is matched again on later queries. attr: 0 free, 5 optimised copy, 7 paid.
 * Other groups (paid combinations) keep their combinations here through create() and read them with get().
 */
public class Combinations {
	/** Combinations by gid: gid, gname, userid, attr, init, available, frozen, createtime, info, del, optigid, raisetime, endtime, deltime (+ raiseInfo). */
	public final Map<Integer, JSONObject> zuhe = new LinkedHashMap<Integer, JSONObject>();
	/** Positions by gid: id, gid, name, stockid, vol, available, frozen, price (cost), onway; volumes in lots. */
	public final Map<Integer, List<JSONObject>> positions = new LinkedHashMap<Integer, List<JSONObject>>();
	/** Every order placed: rid, gid, stockid, name, orderprice, traderice, charge, stamp_tax, vol, action (1 buy, 3 sell), status (1 open, 2 cancelled, 3 filled), inserttime, tradetime. */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Subscribers (userIds) by gid. */
	public final Map<Integer, Set<String>> subscribers = new LinkedHashMap<Integer, Set<String>>();
	/** Copy-trades: userid, gid (followed), subgid (the follower's combination), amount. */
	public final List<JSONObject> copies = new ArrayList<JSONObject>();
	/** Daily totals by gid: date, total. */
	public final Map<Integer, List<JSONObject>> scores = new LinkedHashMap<Integer, List<JSONObject>>();
	static final double INIT = 1000000, CHARGE = 0.0003, TAX = 0.001;
	private final StandInServer s;
	private int nextGid = 1, nextId = 1;

	Combinations(StandInServer s) {
		this.s = s;
		JSONArray seed = s.state.data.getJSONArray("combinations");
		for (int i = 0; seed != null && i < seed.size(); i++) {
			JSONObject o = seed.getJSONObject(i);
			JSONObject z = create(o.getString("userid"), o.getString("gname"), o.getIntValue("attr"), o.getDoubleValue("init"));
			z.put("createtime", o.getString("createtime"));
			z.put("info", o.getString("info"));
			z.put("available", o.getDoubleValue("available"));
			JSONArray ps = o.getJSONArray("positions");
			for (int j = 0; ps != null && j < ps.size(); j++) {
				JSONObject p = ps.getJSONObject(j);
				add(z.getIntValue("gid"), p.getString("stockid"), p.getIntValue("vol"), p.getDoubleValue("price"));
			}
			JSONArray sc = o.getJSONArray("scores");
			for (int j = 0; sc != null && j < sc.size(); j++) {
				scores.get(z.getIntValue("gid")).add(sc.getJSONObject(j));
			}
		}
		s.on("/yfgp/zuhe/querygname.do", req -> byName(req.param("gname", "")) != null
				? Accounts.fail(1, "组合名称已存在") : Accounts.ok(null));
		s.on("/yfgp/zuhe/create.do", req -> {
			String gname = req.param("gname", "");
			if (byName(gname) != null) {
				return Accounts.fail(1, "组合名称已存在");
			}
			return Accounts.ok(gid(create(caller(req), gname, 0, INIT)));
		});
		s.on("/yfgp/zuhe/createOpti.do", this::createOpti);
		s.on("/yfgp/zuhe/delete.do", req -> {
			JSONObject z = get(req.intParam("gid", 0));
			if (z == null || !z.getString("userid").equals(caller(req))) {
				return Accounts.fail(3, "组合不存在");
			}
			zuhe.remove(z.getIntValue("gid"));
			return Accounts.ok(null);
		});
		s.on("/yfgp/zuhe/queryfreezuhe.do", req -> list(req.param("userid"), false, caller(req)));
		s.on("/yfgp/zuhe/queryraisezuhe.do", req -> list(req.param("userid"), true, caller(req)));
		s.on("/yfgp/zuhe/queryzuhe.do", req -> {
			JSONArray a = new JSONArray();
			for (JSONObject z : zuhe.values()) {
				if (z.getString("userid").equals(req.param("userid"))) {
					a.add(account(z, caller(req)));
				}
			}
			return Accounts.ok(a); // 读者（他人主页、选组合）都按数组读，空时也给 []
		});
		s.on("/yfgp/zuhe/position.do", req -> {
			match();
			List<JSONObject> ps = positions.get(req.intParam("gid", 0));
			return Accounts.ok(ps == null || ps.isEmpty() ? "" : ps);
		});
		s.on("/yfgp/zuhe/queryorder.do", req -> {
			match();
			JSONArray a = new JSONArray();
			for (JSONObject o : orders) {
				if (o.getIntValue("gid") == req.intParam("gid", 0) && o.getIntValue("status") == 1) {
					JSONObject r = new JSONObject();
					r.put("orderid", o.get("rid"));
					r.put("price", o.get("orderprice"));
					for (String k : new String[] { "gid", "stockid", "vol", "action", "inserttime", "name" }) {
						r.put(k, o.get(k));
					}
					a.add(r);
				}
			}
			return Accounts.ok(a.isEmpty() ? "" : a);
		});
		s.on("/yfgp/zuhe/records.do", req -> {
			match();
			JSONArray a = new JSONArray();
			for (JSONObject o : orders) {
				if (o.getIntValue("gid") == req.intParam("gid", 0)) {
					a.add(0, o);
				}
			}
			return Accounts.ok(a.isEmpty() ? "" : a);
		});
		s.on("/yfgp/zuhe/insertorder.do", this::insertOrder);
		s.on("/yfgp/zuhe/deleteorder.do", this::deleteOrder);
		s.on("/yfgp/zuhe/queryscore.do", req -> {
			JSONObject z = get(req.intParam("gid", 0));
			return z == null ? Accounts.ok("") : Accounts.ok(scores(z));
		});
		s.on("/yfgp/zuhe/querystat.do", req -> {
			JSONObject z = get(req.intParam("gid", 0));
			return z == null ? Accounts.fail(3, "组合不存在") : Accounts.ok(stat(z, caller(req)));
		});
		s.on("/yfgp/zuhe/querystatrank.do", this::rank);
		s.on("/yfgp/zuhe/follow.do", this::follow);
		s.on("/yfgp/zuhe/queryfollow.do", this::queryFollow);
		s.on("/yfgp/zuhe/queryinterest.do", req -> {
			JSONArray a = new JSONArray();
			for (Map.Entry<Integer, Set<String>> e : subscribers.entrySet()) {
				JSONObject z = get(e.getKey());
				if (z != null && e.getValue().contains(caller(req))) {
					JSONObject o = new JSONObject();
					o.put("gid", e.getKey());
					o.put("accounts", account(z, caller(req)));
					a.add(o);
				}
			}
			return Accounts.ok(a.isEmpty() ? "" : a);
		});
	}

	/** A combination by gid, or null. */
	public JSONObject get(int gid) {
		return zuhe.get(gid);
	}

	/** A new combination of a user with its cash (init); attr 7 for paid ones. */
	public JSONObject create(String userId, String gname, int attr, double init) {
		JSONObject z = new JSONObject();
		int gid = nextGid++;
		z.put("gid", gid);
		z.put("gname", gname);
		z.put("userid", userId);
		z.put("attr", attr);
		z.put("init", init);
		z.put("available", init);
		z.put("frozen", 0.0);
		z.put("createtime", now());
		z.put("info", "");
		z.put("del", 0);
		z.put("optigid", 0);
		z.put("raisetime", "");
		z.put("endtime", "");
		z.put("deltime", "");
		zuhe.put(gid, z);
		positions.put(gid, new ArrayList<JSONObject>());
		subscribers.put(gid, new LinkedHashSet<String>());
		scores.put(gid, new ArrayList<JSONObject>());
		return z;
	}

	/** Market value of a combination's shares at the quote prices. */
	public double stockValue(int gid) {
		double v = 0;
		for (JSONObject p : positions.get(gid)) {
			v += price(p.getString("stockid")) * p.getIntValue("vol") * 100;
		}
		return v;
	}

	/** Total assets: cash, frozen cash and shares. */
	public double total(JSONObject z) {
		return z.getDoubleValue("available") + z.getDoubleValue("frozen") + stockValue(z.getIntValue("gid"));
	}

	/** The combination as account.do gives it, with totals, counts, the owner and whether the caller subscribes. */
	public JSONObject account(JSONObject z, String caller) {
		match();
		int gid = z.getIntValue("gid");
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(z));
		o.put("total", round(total(z)));
		o.put("stock", round(stockValue(gid)));
		o.put("gznum", subscribers.get(gid).size());
		int gt = 0;
		for (JSONObject c : copies) {
			gt += c.getIntValue("gid") == gid ? 1 : 0;
		}
		o.put("gtnum", gt);
		o.put("follow", subscribers.get(gid).contains(caller) ? 1 : 0);
		o.put("rank", rankOf(z));
		o.put("user", user(z.getString("userid")));
		return o;
	}

	/** The part of a user's record the combination pages show. */
	public JSONObject user(String userId) {
		JSONObject u = s.accounts.userById(userId);
		JSONObject o = new JSONObject();
		o.put("userId", Integer.parseInt(userId));
		o.put("userName", u == null ? "" : u.getString("userName"));
		o.put("headImage", u == null ? "" : u.getString("headImage"));
		o.put("easemobId", "u" + userId);
		o.put("userBrief", u == null ? "" : u.getString("introduce"));
		o.put("member", u != null && u.getBooleanValue("bigV") ? 1 : 0);
		return o;
	}

	/** The caller: the user of the token, else the userid param. */
	String caller(Request req) {
		JSONObject u = s.accounts.user(req);
		return u != null ? u.getString("userId") : req.param("userid", "");
	}

	private JSONObject byName(String gname) {
		for (JSONObject z : zuhe.values()) {
			if (z.getString("gname").equals(gname)) {
				return z;
			}
		}
		return null;
	}

	private static JSONObject gid(JSONObject z) {
		JSONObject o = new JSONObject();
		o.put("gid", z.getIntValue("gid"));
		return o;
	}

	/** An optimised copy (attr 5, optigid = the source) of one of the caller's combinations; one per user. */
	private Response createOpti(Request req) {
		String user = caller(req);
		JSONObject src = get(req.intParam("gid", 0));
		if (src == null || !src.getString("userid").equals(user)) {
			return Accounts.fail(3, "组合不存在");
		}
		for (JSONObject z : zuhe.values()) {
			if (z.getString("userid").equals(user) && z.getIntValue("attr") == 5) {
				return Accounts.fail(15, "已创建优化组合");
			}
		}
		JSONObject z = create(user, src.getString("gname") + "优化", 5, src.getDoubleValue("init"));
		z.put("optigid", src.getIntValue("gid"));
		z.put("available", src.getDoubleValue("available") + src.getDoubleValue("frozen"));
		for (JSONObject p : positions.get(src.getIntValue("gid"))) {
			add(z.getIntValue("gid"), p.getString("stockid"), p.getIntValue("vol"), p.getDoubleValue("price"));
		}
		return Accounts.ok(gid(z));
	}

	/** A user's combinations: paid (attr 7) ones or the others. */
	private Response list(String userId, boolean paid, String caller) {
		JSONArray a = new JSONArray();
		for (JSONObject z : zuhe.values()) {
			if (z.getString("userid").equals(userId) && (z.getIntValue("attr") == 7) == paid) {
				a.add(account(z, caller));
			}
		}
		return Accounts.ok(a.isEmpty() ? "" : a);
	}

	/** Adds lots of a stock at a price to a combination's positions (averaging the cost). */
	private void add(int gid, String code, int lots, double price) {
		for (JSONObject p : positions.get(gid)) {
			if (p.getString("stockid").equals(code)) {
				int vol = p.getIntValue("vol");
				p.put("price", round((p.getDoubleValue("price") * vol + price * lots) / (vol + lots)));
				p.put("vol", vol + lots);
				p.put("available", p.getIntValue("available") + lots);
				return;
			}
		}
		JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
		p.put("id", nextId++);
		p.put("gid", gid);
		p.put("name", name(code));
		p.put("stockid", code);
		p.put("vol", lots);
		p.put("available", lots);
		p.put("frozen", 0);
		p.put("price", price);
		p.put("onway", 0);
		positions.get(gid).add(p);
	}

	private JSONObject position(int gid, String code) {
		for (JSONObject p : positions.get(gid)) {
			if (p.getString("stockid").equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** userid, gid, stock (600000), price, vol (lots), act (1 buy, 3 sell) */
	private Response insertOrder(Request req) {
		JSONObject z = get(req.intParam("gid", 0));
		if (z == null || !z.getString("userid").equals(caller(req))) {
			return Accounts.fail(3, "组合不存在");
		}
		String code = req.param("stock", "");
		if (price(code) <= 0) {
			return Accounts.fail(18, "股票代码错误");
		}
		double price = Double.parseDouble(req.param("price", "0"));
		int vol = req.intParam("vol", 0);
		int act = req.intParam("act", 1);
		if (price <= 0 || vol <= 0) {
			return Accounts.fail(9, "委托参数错误");
		}
		double amount = round(price * vol * 100 * (1 + CHARGE));
		if (act == 1) {
			if (amount > z.getDoubleValue("available")) {
				return Accounts.fail(19, "可用资金不足");
			}
			cash(z, "available", -(amount));
			cash(z, "frozen", amount);
		} else {
			JSONObject p = position(z.getIntValue("gid"), code);
			if (p == null || p.getIntValue("available") < vol) {
				return Accounts.fail(21, "可卖数量不足");
			}
			p.put("available", p.getIntValue("available") - vol);
			p.put("frozen", p.getIntValue("frozen") + vol);
		}
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		o.put("rid", nextId++);
		o.put("gid", z.getIntValue("gid"));
		o.put("stockid", code);
		o.put("name", name(code));
		o.put("orderprice", price);
		o.put("traderice", 0.0);
		o.put("charge", 0.0);
		o.put("stamp_tax", 0.0);
		o.put("vol", vol);
		o.put("action", act);
		o.put("status", 1);
		o.put("inserttime", now());
		o.put("tradetime", "");
		orders.add(o);
		match();
		JSONObject ok = new JSONObject();
		ok.put("status", 0);
		ok.put("msg", "委托成功");
		return Response.json(ok);
	}

	/** Fills the open orders whose limit the quote price meets, at the quote price. */
	private void match() {
		for (JSONObject o : orders) {
			double market = price(o.getString("stockid"));
			int act = o.getIntValue("action");
			if (o.getIntValue("status") != 1 || market <= 0
					|| (act == 1 ? market > o.getDoubleValue("orderprice") : market < o.getDoubleValue("orderprice"))) {
				continue;
			}
			JSONObject z = get(o.getIntValue("gid"));
			if (z == null) {
				continue;
			}
			int gid = z.getIntValue("gid"), vol = o.getIntValue("vol");
			double value = market * vol * 100, charge = round(value * CHARGE);
			if (act == 1) {
				double reserved = round(o.getDoubleValue("orderprice") * vol * 100 * (1 + CHARGE));
				cash(z, "frozen", -(reserved));
				cash(z, "available", reserved - value - charge);
				add(gid, o.getString("stockid"), vol, market);
			} else {
				double tax = round(value * TAX);
				JSONObject p = position(gid, o.getString("stockid"));
				p.put("frozen", p.getIntValue("frozen") - vol);
				p.put("vol", p.getIntValue("vol") - vol);
				if (p.getIntValue("vol") == 0) {
					positions.get(gid).remove(p);
				}
				cash(z, "available", value - charge - tax);
				o.put("stamp_tax", tax);
			}
			o.put("traderice", market);
			o.put("charge", charge);
			o.put("status", 3);
			o.put("tradetime", now());
		}
	}

	/** userid, orderid: cancels an open order and frees its cash or shares. */
	private Response deleteOrder(Request req) {
		for (JSONObject o : orders) {
			JSONObject z = get(o.getIntValue("gid"));
			if (o.getIntValue("rid") == req.intParam("orderid", 0) && o.getIntValue("status") == 1
					&& z != null && z.getString("userid").equals(caller(req))) {
				int vol = o.getIntValue("vol");
				if (o.getIntValue("action") == 1) {
					double reserved = round(o.getDoubleValue("orderprice") * vol * 100 * (1 + CHARGE));
					cash(z, "frozen", -(reserved));
					cash(z, "available", reserved);
				} else {
					JSONObject p = position(z.getIntValue("gid"), o.getString("stockid"));
					p.put("frozen", p.getIntValue("frozen") - vol);
					p.put("available", p.getIntValue("available") + vol);
				}
				o.put("status", 2);
				o.put("tradetime", now());
				return Accounts.ok(null);
			}
		}
		return Accounts.fail(3, "委托不存在或已成交");
	}

	/** The daily totals with today's total last. */
	private JSONArray scores(JSONObject z) {
		JSONArray a = new JSONArray();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (JSONObject o : scores.get(z.getIntValue("gid"))) {
			if (!o.getString("date").startsWith(today)) {
				a.add(o);
			}
		}
		if (a.isEmpty()) {
			JSONObject first = new JSONObject();
			first.put("date", z.getString("createtime"));
			first.put("total", z.getDoubleValue("init"));
			if (!z.getString("createtime").startsWith(today)) {
				a.add(first);
			}
		}
		JSONObject o = new JSONObject();
		o.put("date", today + " 15:00:00");
		o.put("total", round(total(z)));
		a.add(o);
		return a;
	}

	/** Returns in % over 7, 30, 182 and 365 days, the best and worst total against init, and the account. */
	private JSONObject stat(JSONObject z, String caller) {
		JSONArray sc = scores(z);
		double now = total(z), init = z.getDoubleValue("init"), max = now, min = now;
		JSONObject o = new JSONObject();
		String[] keys = { "r7", "r30", "r6m", "r1y" };
		int[] days = { 7, 30, 182, 365 };
		for (int k = 0; k < keys.length; k++) {
			String since = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days[k] * 86400000L));
			double base = init;
			for (int i = 0; i < sc.size(); i++) {
				if (sc.getJSONObject(i).getString("date").compareTo(since) <= 0) {
					base = sc.getJSONObject(i).getDoubleValue("total");
				}
			}
			o.put(keys[k], round((now - base) / base * 100));
		}
		for (int i = 0; i < sc.size(); i++) {
			max = Math.max(max, sc.getJSONObject(i).getDoubleValue("total"));
			min = Math.min(min, sc.getJSONObject(i).getDoubleValue("total"));
		}
		o.put("maxProfit", round((max - init) / init * 100));
		o.put("maxLost", round((min - init) / init * 100));
		o.put("accounts", account(z, caller));
		return o;
	}

	/** Share (%) of the other combinations whose return is below this one's. */
	private int rankOf(JSONObject z) {
		int below = 0, n = 0;
		double r = (total(z) - z.getDoubleValue("init")) / z.getDoubleValue("init");
		for (JSONObject o : zuhe.values()) {
			if (o != z) {
				n++;
				below += (total(o) - o.getDoubleValue("init")) / o.getDoubleValue("init") < r ? 1 : 0;
			}
		}
		return n == 0 ? 0 : below * 100 / n;
	}

	/** userid, sortby (r7, r30, r6m, r1y), start (offset, pages of 20): free combinations by that return. */
	private Response rank(Request req) {
		String by = req.param("sortby", "r7");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject z : zuhe.values()) {
			if (z.getIntValue("attr") != 7) {
				JSONObject st = stat(z, caller(req));
				JSONObject o = new JSONObject();
				o.put("gid", z.getIntValue("gid"));
				o.put(by, st.getDoubleValue(by));
				o.put("accounts", st.getJSONObject("accounts"));
				all.add(o);
			}
		}
		all.sort((a, b) -> Double.compare(b.getDoubleValue(by), a.getDoubleValue(by)));
		int start = req.intParam("start", 0);
		List<JSONObject> page = start >= all.size() ? new ArrayList<JSONObject>() : all.subList(start, Math.min(all.size(), start + 20));
		return Accounts.ok(page.isEmpty() ? "" : page);
	}

	/** userid, act (1 subscribe, 3 unsubscribe, 2 copy-trade gid into subgid with amount, 4 stop it), gid, subgid, amount */
	private Response follow(Request req) {
		String user = caller(req);
		int gid = req.intParam("gid", 0), subgid = req.intParam("subgid", 0);
		JSONObject z = get(gid);
		if (z == null) {
			return Accounts.fail(3, "组合不存在");
		}
		switch (req.intParam("act", 0)) {
		case 1:
			subscribers.get(gid).add(user);
			return Accounts.ok(null);
		case 3:
			return subscribers.get(gid).remove(user) ? Accounts.ok(null) : Accounts.fail(3, "未订阅该组合");
		case 2: {
			JSONObject sub = get(subgid);
			double amount = Double.parseDouble(req.param("amount", "0"));
			if (sub == null || !sub.getString("userid").equals(user) || subgid == gid) {
				return Accounts.fail(3, "组合不存在");
			}
			if (amount <= 0 || amount > sub.getDoubleValue("available")) {
				return Accounts.fail(19, "可用资金不足");
			}
			for (JSONObject c : copies) {
				if (c.getIntValue("gid") == gid && c.getIntValue("subgid") == subgid) {
					c.put("amount", amount);
					return Accounts.ok(null);
				}
			}
			JSONObject c = new JSONObject();
			c.put("userid", user);
			c.put("gid", gid);
			c.put("subgid", subgid);
			c.put("amount", amount);
			copies.add(c);
			return Accounts.ok(null);
		}
		case 4:
			for (JSONObject c : copies) {
				if (c.getIntValue("gid") == gid && c.getIntValue("subgid") == subgid && c.getString("userid").equals(user)) {
					copies.remove(c);
					return Accounts.ok(null);
				}
			}
			return Accounts.fail(3, "未跟单该组合");
		default:
			return Accounts.fail(9, "操作类型错误");
		}
	}

	/** type 2: subscribers of gid; 1: copy-traders of gid (their combinations); 0: what the caller copies (my copy-trades, opened from the hub without a gid). */
	private Response queryFollow(Request req) {
		int gid = req.intParam("gid", 0), type = req.intParam("type", 0);
		JSONArray a = new JSONArray();
		if (type == 2) {
			Set<String> us = subscribers.get(gid);
			for (String u : us == null ? new LinkedHashSet<String>() : us) {
				a.add(user(u));
			}
		} else {
			for (JSONObject c : copies) {
				JSONObject z = get(c.getIntValue(type == 1 ? "subgid" : "gid"));
				if (z != null && (type == 1 ? c.getIntValue("gid") == gid : c.getString("userid").equals(caller(req)))) {
					JSONObject o = new JSONObject();
					o.put("gid", c.getIntValue("gid"));
					o.put("subgid", c.getIntValue("subgid"));
					o.put("amount", c.getDoubleValue("amount"));
					o.put("accounts", account(z, caller(req)));
					a.add(o);
				}
			}
		}
		return Accounts.ok(a.isEmpty() ? "" : a);
	}

	private double price(String code) {
		JSONObject q = s.state.security(code + (code.startsWith("6") ? ".SS" : ".SZ"));
		return q == null ? 0 : q.getDoubleValue("price");
	}

	private String name(String code) {
		JSONObject q = s.state.security(code + (code.startsWith("6") ? ".SS" : ".SZ"));
		return q == null ? code : q.getString("name");
	}

	/** Adds to a combination's cash (available or frozen), in cents. */
	private static void cash(JSONObject z, String key, double delta) {
		z.put(key, round(z.getDoubleValue(key) + delta));
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
