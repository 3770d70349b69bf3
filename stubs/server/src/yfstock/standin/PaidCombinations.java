/*
 * Registers the paths for paid combinations, the strategy service, the free strategy XML lists and
 * risk assessment. Paid combinations are ordinary entries in s.combinations, created with attr 7
 * and carrying raisetime, endtime, info and raiseInfo. fees keeps, per gid, what each subscriber
 * paid, so a combination must go through create before followRaise or cancelRaise can use
 * fees.get(gid) for it. Subscribing, a creation bonus and strategy months are charged through
 * s.chatMoney.pay, whose non-null Response ends the request; on success a Wallet record of type
 * 17, 16 or 8 is written. Cancelling sets del to 1 and credits each stored fee back with type 20.
 * Strategy access comes from strategyTry (7 days, allowed only while the user has no trial or
 * purchase) or strategyPay (months added from the later of now and the current expiry).
 * strategyPicks and picksXml build their lists from the A shares in s.state.stocks.
 */
package yfstock.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * Paths of the backend stand-in for paid combinations, strategies, risk assessment.
 * Paid combinations (attr 7) are kept among the combinations (s.combinations, whose account, position,
 * records, queryscore and queryinterest paths serve them too) and raise subscribers before their start date;
 * subscribing, the raising bonus and the strategy service are paid from the balance through ChatMoney.pay (with the pay
 * password when one is sent, else as the balance stands, as after a recharge) and leave consumption records in Wallet
 * (17 订阅, 16 召集, 8 付款); cancelling the raising refunds the subscribers (20). The strategy service is tried for 7 days
 * or bought by the month; the risk assessment keeps each user's type.
 */
public class PaidCombinations {
	static final String DAY = "yyyy-MM-dd";
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** 策略服务价格：月数 -> 元 */
	static final Map<Integer, Integer> STRATEGY_PRICE = new LinkedHashMap<Integer, Integer>();
	static {
		STRATEGY_PRICE.put(1, 980);
		STRATEGY_PRICE.put(3, 2940);
		STRATEGY_PRICE.put(6, 4900);
		STRATEGY_PRICE.put(12, 9800);
	}
	static final String[] RISK_TYPES = { "稳健型", "增长型", "进取型" };

	private final StandInServer s;
	/** 订阅费：gid -> (userId -> 所付费用)，取消召集时退还 */
	private final Map<Integer, Map<String, Double>> fees = new LinkedHashMap<Integer, Map<String, Double>>();
	/** 策略服务：userId -> {timeStart, timeExpire, feeTotal} */
	public final Map<String, JSONObject> strategyPay = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> strategyTry = new LinkedHashMap<String, JSONObject>();
	/** 风险评估：userId -> {tzType, tzUserId} */
	public final Map<String, JSONObject> assessed = new LinkedHashMap<String, JSONObject>();

	PaidCombinations(StandInServer s) {
		this.s = s;
		// 种子：大V 1003 正在召集的收费组合（三天后启动）
		JSONObject seed = new JSONObject();
		seed.put("profit", 8);
		seed.put("fee", 16);
		seed.put("feeOrigin", 20);
		seed.put("bonus", 0);
		seed.put("floor", 1);
		seed.put("num", 50);
		seed.put("stop", 10);
		create("1003", "稳健价值", days(3), days(33), "精选低估值蓝筹", seed);

		s.on("/yfgp/zuhe/createraise.do", this::createRaise);
		s.on("/yfgp/zuhe/getraise.do", req -> Accounts.ok(page(raising(), req.intParam("start", 0), 10)));
		s.on("/yfgp/zuhe/followraise.do", this::followRaise);
		s.on("/yfgp/zuhe/cancelraise.do", this::cancelRaise);
		s.on("/yfgp/zuhe/getpayuser.do", this::payUsers);
		s.on("/yfgp/zuhe/updateinfo.do", this::updateInfo);
		// account.do of Combinations, with the raising state of paid combinations added
		s.on("/yfgp/zuhe/account.do", req -> {
			JSONObject z = s.combinations.get(req.intParam("gid", 0));
			return z == null ? Accounts.fail(3, "组合不存在") : Accounts.ok(row(z, s.combinations.caller(req)));
		});

		s.on("/yfgp/cash/statusforstrategy.do", req -> {
			String id = callerId(req);
			JSONObject d = new JSONObject();
			d.put("pay", strategyPay.get(id));
			d.put("try", strategyTry.get(id));
			return withNulls(0, d);
		});
		s.on("/yfgp/cash/tryforstrategy.do", this::tryStrategy);
		s.on("/yfgp/cash/payforstrategy.do", this::payStrategy);
		s.on("/yfgp/portforlio/querystrategy.do", this::strategyPicks);

		// 免费策略：长线、中线、短线各自从第 0、5、8 个交易日买入；中线的文件是 UTF-8，另两个是 GB2312（应用按此解码）
		s.on("/xml/hylt.xml", req -> picksXml(0, "长线策略", "GB2312"));
		s.on("/qszs.xml", req -> picksXml(5, "中线策略", "UTF-8"));
		s.on("/xml/zpsd.xml", req -> picksXml(8, "短线策略", "GB2312"));
		s.on("/yfgp/riskassess/getAssessResult.do", this::assess);
		s.on("/yfgp/riskassess/checkIsAssessed.do", req -> {
			JSONObject a = assessed.get(callerId(req));
			return a == null ? Accounts.fail(5, "未评估") : Accounts.ok(a);
		});
	}

	/** The caller: token, userId, userid, user_id or selfUserId. */
	JSONObject caller(Request req) {
		JSONObject u = s.accounts.user(req);
		if (u == null) {
			u = s.accounts.userById(req.param("userid"));
		}
		if (u == null) {
			u = s.accounts.userById(req.param("user_id"));
		}
		return u != null ? u : s.accounts.userById(req.param("selfUserId"));
	}

	String callerId(Request req) {
		JSONObject u = caller(req);
		return u == null ? "" : u.getString("userId");
	}

	/** A new paid combination raising from raisetime (kept in s.combinations with attr 7); returns it. */
	public JSONObject create(String userId, String gname, String raisetime, String endtime, String info, JSONObject raiseInfo) {
		JSONObject z = s.combinations.create(userId, gname, 7, 1000000);
		// 开盘启动，收盘结束
		z.put("raisetime", raisetime.length() == 10 ? raisetime + " 09:30:00" : raisetime);
		z.put("endtime", endtime.length() == 10 ? endtime + " 15:00:00" : endtime);
		z.put("info", info);
		z.put("raiseInfo", raiseInfo);
		fees.put(z.getInteger("gid"), new LinkedHashMap<String, Double>());
		return z;
	}

	/** The paid combinations (attr 7). */
	public List<JSONObject> raises() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject z : s.combinations.zuhe.values()) {
			if (z.getIntValue("attr") == 7) {
				l.add(z);
			}
		}
		return l;
	}

	/** Paid combinations still raising: not cancelled and not started. */
	public List<JSONObject> raising() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : raises()) {
			if (r.getIntValue("del") == 0 && r.getString("raisetime").compareTo(format(TIME, new Date())) > 0) {
				l.add(row(r, ""));
			}
		}
		return l;
	}

	/** A combination as account.do gives it; paid ones with joinNum, pay (the caller subscribed), stimes and ltimes in raiseInfo. */
	public JSONObject row(JSONObject z, String caller) {
		JSONObject o = s.combinations.account(z, caller);
		if (z.getIntValue("attr") != 7) {
			return o;
		}
		Set<String> subs = s.combinations.subscribers.get(z.getInteger("gid"));
		JSONObject ri = new JSONObject(new LinkedHashMap<String, Object>(z.getJSONObject("raiseInfo")));
		ri.put("joinNum", subs.size());
		ri.put("pay", subs.contains(caller) ? 1 : 0);
		ri.put("stimes", count(z.getIntValue("userid"), 2));
		ri.put("ltimes", count(z.getIntValue("userid"), 1) + count(z.getIntValue("userid"), 3));
		o.put("raiseInfo", ri);
		return o;
	}

	private int count(int userId, int del) {
		int n = 0;
		for (JSONObject r : raises()) {
			if (r.getIntValue("userid") == userId && r.getIntValue("del") == del) {
				n++;
			}
		}
		return n;
	}

	static JSONObject user(JSONObject u) {
		JSONObject o = new JSONObject();
		o.put("userId", u.getIntValue("userId"));
		o.put("userName", u.getString("userName"));
		o.put("headImage", u.getString("headImage") == null ? "" : u.getString("headImage"));
		o.put("easemobId", "u" + u.getString("userId"));
		o.put("userBrief", u.getString("introduce") == null ? "" : u.getString("introduce"));
		o.put("userTitle", u.getBooleanValue("bigV") ? "认证用户" : "");
		return o;
	}

	private Response createRaise(Request req) {
		JSONObject u = caller(req);
		if (u == null) {
			return Accounts.fail(7, "请重新登录");
		}
		String gname = req.param("gname", "");
		for (JSONObject r : s.combinations.zuhe.values()) {
			if (r.getString("gname").equals(gname)) {
				return Accounts.fail(1, "组合名已存在");
			}
		}
		double fee = Double.parseDouble(req.param("fee", "0"));
		double feeOrigin = Double.parseDouble(req.param("feeOrigin", "0"));
		double bonus = Double.parseDouble(req.param("bonus", "0"));
		if (fee > feeOrigin) {
			return Accounts.fail(1, "优惠价不能大于原价");
		}
		if (req.param("raisetime", "").compareTo(days(1)) < 0) {
			return Accounts.fail(1, "启动日期应在当前日期之后");
		}
		// 召集红包从余额里付
		Response failed = bonus > 0 ? s.chatMoney.pay(u, bonus, req.param("password")) : null;
		if (failed != null) {
			return failed;
		}
		JSONObject ri = new JSONObject();
		ri.put("profit", Double.parseDouble(req.param("profit", "0")));
		ri.put("fee", fee);
		ri.put("feeOrigin", feeOrigin);
		ri.put("bonus", bonus);
		ri.put("floor", req.intParam("floor", 0));
		ri.put("num", req.intParam("num", 0));
		ri.put("stop", req.intParam("stop", 0));
		JSONObject r = create(u.getString("userId"), gname, req.param("raisetime"), req.param("endtime"),
				req.param("info", ""), ri);
		if (bonus > 0) {
			s.wallet.record(u.getString("userId"), 16, bonus, gname);
		}
		return Accounts.ok(row(r, u.getString("userId")));
	}

	private Response followRaise(Request req) {
		JSONObject u = caller(req);
		JSONObject r = paid(req.intParam("gid", 0));
		if (u == null) {
			return Accounts.fail(7, "请重新登录");
		}
		if (r == null || r.getIntValue("del") != 0) {
			return Accounts.fail(1, "组合不在召集中");
		}
		Set<String> subs = s.combinations.subscribers.get(r.getInteger("gid"));
		String id = u.getString("userId");
		if (r.getString("userid").equals(id)) {
			return Accounts.fail(1, "不能订阅自己的组合");
		}
		if (subs.contains(id)) {
			return Accounts.fail(1, "已订阅");
		}
		if (subs.size() >= r.getJSONObject("raiseInfo").getIntValue("num")) {
			return Accounts.fail(1, "人数已满");
		}
		JSONObject ri = r.getJSONObject("raiseInfo");
		// 页面所示的价：没有原价时收 fee
		double fee = ri.getDoubleValue("feeOrigin") <= 0 || ri.getDoubleValue("fee") > 0 && ri.getDoubleValue("fee") < ri.getDoubleValue("feeOrigin")
				? ri.getDoubleValue("fee") : ri.getDoubleValue("feeOrigin");
		// 从余额扣费：有支付密码时验密码；无密码时（充值后重新订阅）按余额扣
		Response failed = s.chatMoney.pay(u, fee, req.param("password"));
		if (failed != null) {
			return failed;
		}
		subs.add(id);
		fees.get(r.getInteger("gid")).put(id, fee);
		s.wallet.record(id, 17, fee, r.getString("gname"));
		return Accounts.ok(row(r, id));
	}

	private Response cancelRaise(Request req) {
		JSONObject u = caller(req);
		JSONObject r = paid(req.intParam("gid", 0));
		if (r == null || u == null || !r.getString("userid").equals(u.getString("userId"))) {
			return Accounts.fail(1, "只有创建者可以取消");
		}
		if (r.getIntValue("del") != 0) {
			return Accounts.fail(1, "任务已结束");
		}
		r.put("del", 1);
		r.put("deltime", format(TIME, new Date()));
		// 退还订阅费用
		for (Map.Entry<String, Double> e : fees.get(r.getInteger("gid")).entrySet()) {
			JSONObject sub = s.accounts.userById(e.getKey());
			sub.put("balance", sub.getDoubleValue("balance") + e.getValue());
			s.wallet.record(e.getKey(), 20, e.getValue(), r.getString("gname"));
		}
		return Accounts.ok(null);
	}

	private Response payUsers(Request req) {
		Set<String> subs = s.combinations.subscribers.get(req.intParam("gid", 0));
		if (subs == null) {
			return Accounts.fail(1, "组合不存在");
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : subs) {
			JSONObject o = user(s.accounts.userById(id));
			o.put("member", 0);
			l.add(o);
		}
		return Accounts.ok(page(l, req.intParam("start", 0), 20));
	}

	private Response updateInfo(Request req) {
		JSONObject u = caller(req);
		JSONObject r = s.combinations.get(req.intParam("gid", 0));
		if (r == null || u == null || !r.getString("userid").equals(u.getString("userId"))) {
			return Accounts.fail(1, "只有创建者可以修改简介");
		}
		r.put("info", req.param("info", ""));
		JSONObject d = new JSONObject();
		d.put("gid", r.getInteger("gid"));
		d.put("info", r.getString("info"));
		return Accounts.ok(d);
	}

	/** A paid combination by gid, or null. */
	public JSONObject paid(int gid) {
		JSONObject z = s.combinations.get(gid);
		return z != null && z.getIntValue("attr") == 7 ? z : null;
	}

	private Response tryStrategy(Request req) {
		JSONObject u = caller(req);
		if (u == null) {
			return Accounts.fail(7, "请重新登录");
		}
		String id = u.getString("userId");
		if (strategyTry.containsKey(id) || strategyPay.containsKey(id)) {
			return Accounts.fail(1, "已试用过");
		}
		JSONObject t = service(id, 0, new Date(), Calendar.DAY_OF_MONTH, 7);
		strategyTry.put(id, t);
		return Accounts.ok(t);
	}

	/** With month: buys that many months (price by STRATEGY_PRICE); without: the current subscription. */
	private Response payStrategy(Request req) {
		JSONObject u = caller(req);
		if (u == null) {
			return Accounts.fail(7, "请重新登录");
		}
		String id = u.getString("userId");
		int month = req.intParam("month", 0);
		if (month == 0) {
			return withNulls(0, strategyPay.get(id));
		}
		Integer price = STRATEGY_PRICE.get(month);
		if (price == null) {
			return Accounts.fail(1, "没有这种套餐");
		}
		Response failed = s.chatMoney.pay(u, price, req.param("pasword"));
		if (failed != null) {
			return failed;
		}
		s.wallet.record(id, 8, price, "策略服务" + month + "个月");
		JSONObject old = strategyPay.get(id);
		Date from = new Date();
		if (old != null && old.getString("timeExpire").compareTo(format(TIME, from)) > 0) {
			from = parse(old.getString("timeExpire"));
		}
		JSONObject p = service(id, price, from, Calendar.MONTH, month);
		if (old != null) {
			p.put("timeStart", old.getString("timeStart"));
		}
		strategyPay.put(id, p);
		return Accounts.ok(p);
	}

	private static JSONObject service(String userId, double fee, Date from, int field, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		c.add(field, n);
		JSONObject o = new JSONObject();
		o.put("userId", Integer.parseInt(userId));
		o.put("feeTotal", fee);
		o.put("timeStart", format(TIME, from));
		o.put("timeExpire", format(TIME, c.getTime()));
		o.put("status", 1);
		return o;
	}

	/** 策略选股：试用或购买未过期才可看；type 0 短线（今日上涨的 A 股），1 中长线（其余 A 股） */
	private Response strategyPicks(Request req) {
		String id = callerId(req);
		String now = format(TIME, new Date());
		JSONObject p = strategyPay.get(id) != null ? strategyPay.get(id) : strategyTry.get(id);
		if (p == null || p.getString("timeExpire").compareTo(now) < 0) {
			return Accounts.fail(5, "未订阅策略服务");
		}
		int type = req.intParam("type", 0);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject st : aShares()) {
			double change = (st.getDoubleValue("price") - st.getDoubleValue("preClose")) / st.getDoubleValue("preClose");
			if ((change > 0) == (type == 0)) {
				JSONObject o = new JSONObject();
				o.put("id", l.size() + 1);
				o.put("stockId", st.getString("code").split("\\.")[0]);
				o.put("stockName", st.getString("name"));
				o.put("priceNow", st.getDoubleValue("price"));
				o.put("price", st.getDoubleValue("preClose")); // 买入价：选入时（开盘前）的价，即昨收
				o.put("status", 0);
				o.put("type", type);
				o.put("createdAt", format(DAY, new Date()));
				o.put("updatedAt", now);
				l.add(o);
			}
		}
		return Accounts.ok(l);
	}

	/** 沪深 A 股（策略选股只选它们；应用按代码首位补 .SS/.SZ 取行情） */
	private List<JSONObject> aShares() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject st : s.state.stocks.values()) {
			if (st.getString("code").endsWith(".SS") || st.getString("code").endsWith(".SZ")) {
				l.add(st);
			}
		}
		return l;
	}

	/** 免费策略的 XML，按 charset 编码并声明：每只 A 股一条 record，买入价为最近十个交易日中第 day 个（从旧到新）的收盘价 */
	private Response picksXml(int day, String section, String charset) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n<records>\n");
		for (JSONObject st : aShares()) {
			com.alibaba.fastjson.JSONArray h = st.getJSONArray("history");
			JSONObject bought = h.getJSONObject(Math.max(0, h.size() - 10 + day));
			double price = st.getDoubleValue("price"), buy = bought.getDoubleValue("close");
			double change = (price - buy) / buy * 100;
			b.append("<record><Zqjc>").append(st.getString("name")).append("</Zqjc><Zqdm>")
					.append(st.getString("code").split("\\.")[0]).append("</Zqdm><BS_Day_Date>").append(bought.getString("date"))
					.append("</BS_Day_Date><XgDateTime>").append(format(TIME, new Date())).append("</XgDateTime><Day_Cjj>")
					.append(buy).append("</Day_Cjj><Mrj>").append(buy).append("</Mrj><DayZhangFu>")
					.append(Math.round((price - st.getDoubleValue("preClose")) / st.getDoubleValue("preClose") * 10000) / 100.0)
					.append("</DayZhangFu><ZhangFu>").append(Math.round(change * 100) / 100.0).append("</ZhangFu><Wrxld>")
					.append(bought.getDoubleValue("high")).append("</Wrxld><Qsxs>").append(Math.round(change) / 10.0)
					.append("</Qsxs><Info>").append(change >= 0 ? "持有" : "观望").append("</Info><Section_Name>")
					.append(section).append("</Section_Name></record>\n");
		}
		return new Response(200, "text/xml;charset=" + charset, b.append("</records>").toString().getBytes(java.nio.charset.Charset.forName(charset)));
	}

	private Response assess(Request req) {
		JSONObject u = caller(req);
		String type = req.param("options", "");
		if (u == null || !java.util.Arrays.asList(RISK_TYPES).contains(type)) {
			return Accounts.fail(1, "评估失败");
		}
		// 顾问：认证大V
		String adviser = "";
		for (JSONObject v : s.accounts.users.values()) {
			if (v.getBooleanValue("bigV")) {
				adviser = v.getString("userId");
				break;
			}
		}
		JSONObject a = new JSONObject();
		a.put("tzType", type);
		a.put("tzUserId", adviser);
		assessed.put(u.getString("userId"), a);
		u.put("tzType", type);
		return Accounts.ok(a);
	}

	static Response withNulls(int status, Object data) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		o.put("status", status);
		o.put("data", data);
		return Response.json(JSON.toJSONString(o, SerializerFeature.WriteMapNullValue));
	}

	static <T> List<T> page(List<T> l, int start, int size) {
		return new ArrayList<T>(l.subList(Math.min(Math.max(start, 0), l.size()), Math.min(Math.max(start, 0) + size, l.size())));
	}

	static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time);
		} catch (java.text.ParseException e) {
			return new Date();
		}
	}

	static String days(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return format(DAY, c.getTime());
	}
}
