/*
 * Serves market-data and watch-list paths from the loaded data, held in memory. The constructor
 * first carries each stock's and index's daily candles up to today, then registers the handlers;
 * the quote paths are wrapped so that a request whose Authorization token is not in
 * s.accounts.tokens, or is past its expiry, gets a 401 before any handler runs. Snapshot and sort
 * answers are built by field, which derives each value from a security's price, preClose and last
 * candle, or, for a block, from the mean change rate of its member stocks. Time-share rows come
 * from minutes, which lays 241 minute points through the last candle's open, low/high and close;
 * kline groups those minutes or the daily history into bars, and each indicator path (MACD, KDJ,
 * RSI and the rest) recomputes its series over kline's output. Watch lists live only in
 * cloudStocks, and the combination search reads s.combinations, returning nothing while that is
 * null.
 */
package yfstock.standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of the backend stand-in for the market tab, quotes of open.hs.net (positional arrays the app reads), the watch list
 * sync and the stock and combination search (the user search is in Moments, the token paths in Accounts).
 * Quotes are computed from data.json's stocks and indices (price, preClose, the daily candles whose last one is
 * today, and shares/eps/bps), blocks from data.json "market".blocks (a block's change is the mean change of its
 * stocks); the time-share line runs through today's candle open, low/high and close. The stocks' and indices' daily
 * candles are carried on to the current date (extend); K-line volumes are in lots of 100 shares. A quote request that carries
 * an unknown or expired token (Authorization "Bearer token", from /yfgp/HSToken/...) is answered 401.
 */
public class Market {
	/** Column order of /quote/v1/sort and block/sort arrays; other fields follow in the order asked. */
	static final List<String> SORT_ORDER = Arrays.asList("last_px", "vol_ratio", "dyn_pb_rate", "amplitude", "prod_name",
			"turnover_ratio", "preclose_px", "high_px", "low_px", "business_amount", "business_balance", "px_change_rate", "pe_rate");
	static final int[] MINUTES = { 1, 5, 15, 30, 60 };

	private final StandInServer s;
	private final JSONObject market;
	/** Blocks by code (industries, concepts, Stock Connect and US lists). */
	public final Map<String, JSONObject> blocks = new LinkedHashMap<String, JSONObject>();
	/** Watch lists kept in the cloud: userId -> "code&&name,code&&name". */
	public final Map<String, String> cloudStocks = new LinkedHashMap<String, String>();

	Market(StandInServer s) {
		this.s = s;
		JSONObject m = s.state.data.getJSONObject("market");
		market = m != null ? m : new JSONObject();
		JSONArray b = market.getJSONArray("blocks");
		for (int i = 0; b != null && i < b.size(); i++) {
			blocks.put(b.getJSONObject(i).getString("code"), b.getJSONObject(i));
		}
		for (JSONObject stock : s.state.stocks.values()) {
			extend(stock);
		}
		for (JSONObject index : s.state.indices.values()) {
			extend(index);
		}
		quote("/quote/v1/real", this::real);
		quote("/quote/v1/sort", req -> sort(req, req.param("en_prod_code") != null
				? list(req.param("en_prod_code")) : byMarket(req.param("en_hq_type_code", ""))));
		quote("/quote/v1/block/sort", req -> {
			JSONObject block = blocks.get(req.param("prod_code", ""));
			return sort(req, block == null ? new ArrayList<String>() : block.getJSONArray("stocks").toJavaList(String.class));
		});
		quote("/quote/v1/block/info", req -> data("blocks", blockInfo()));
		quote("/quote/v1/trend", req -> candles(req, "trend", Arrays.asList("min_time", "last_px", "avg_px", "business_amount"), o -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			double sum = 0;
			long vol = 0;
			for (Object[] minute : minutes(o)) {
				sum += (Double) minute[1] * (Long) minute[2];
				vol += (Long) minute[2];
				rows.add(new Object[] { minute[0], minute[1], r2(sum / vol), minute[2] });
			}
			return rows;
		}));
		quote("/quote/v1/kline", req -> candles(req, "candle", Arrays.asList("min_time", "open_px", "high_px", "low_px",
				"close_px", "business_amount", "business_balance"), o -> kline(o, req)));
		quote("/quote/v1/macd/", req -> indicator(req, "dif,dea,macd", this::macd));
		quote("/quote/v1/kdj/", req -> indicator(req, "rsv,k,d,j", this::kdj));
		quote("/quote/v1/rsi/", req -> indicator(req, "rsi6,rsi12,rsi24", c -> each(c, new int[] { 6, 12, 24 }, this::rsi)));
		quote("/quote/v1/cci/", req -> indicator(req, "cci", this::cci));
		quote("/quote/v1/wr/", req -> indicator(req, "wr10,wr6", c -> each(c, new int[] { 10, 6 }, this::wr)));
		quote("/quote/v1/boll/", req -> indicator(req, "mid,upper,lower", this::boll));
		quote("/quote/v1/bias/", req -> indicator(req, "bias6,bias12,bias24", c -> each(c, new int[] { 6, 12, 24 }, this::bias)));
		quote("/quote/v1/bs/", this::bs);
		quote("/quote/v1/fundflow", this::fundflow);
		quote("/quote/v1/market/holiday", req -> {
			JSONObject d = new JSONObject();
			d.put("finance_mic", req.param("finance_mic", "SS"));
			d.put("en_holiday", String.join(",", market.getJSONArray("holidays").toJavaList(String.class)));
			return Response.json(one("data", d));
		});
		s.on("/quote/v1/wizard", this::wizard);
		quote("/info/v2/news/company_news", req -> news(req, "news", "20103001"));
		quote("/info/v2/news/company_regular_announcement", req -> news(req, "announcement", "20103003"));
		quote("/info/v2/news/company_researchreport", req -> news(req, "report", "20103004"));
		quote("/info/v2/query/f10_company_profile", req -> f10(req, "20101002", o -> {
			JSONObject p = o.getJSONObject("profile");
			JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
			for (String k : new String[] { "chi_name", "list_date", "issue_price", "issue_vol", "reg_addr", "main_business" }) {
				r.put(k, p.getString(k));
			}
			r.put("indurstry", p.getString("industry"));
			return Arrays.asList(r);
		}));
		quote("/info/v2/query/f10_equity_structure", req -> f10(req, "20101005", o -> {
			JSONObject r = new JSONObject();
			r.put("total_shares", String.format("%.4f", o.getLongValue("shares") / 10000.0)); // 万股，四位小数：界面去掉末五位加“万股”
			r.put("a_floats_shares", String.format("%.4f", o.getLongValue("floatShares") / 10000.0));
			return Arrays.asList(r);
		}));
		quote("/info/v2/query/f10_top10_float_shareholders", req -> f10(req, "20101014", o -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray hs = o.getJSONArray("holders");
			for (int i = 0; hs != null && i < hs.size(); i++) {
				JSONArray h = hs.getJSONArray(i);
				JSONObject r = new JSONObject();
				r.put("sh_list", h.getString(0)); // 界面把 sh_list 显示为股东名称
				r.put("hold_sum", String.valueOf(h.getLongValue(1)));
				r.put("pct_of_total_shares", String.format("%.2f", h.getLongValue(1) * 100.0 / o.getLongValue("shares")));
				r.put("is_insti", String.valueOf(h.getIntValue(2)));
				rows.add(r);
			}
			return rows;
		}));
		// 自选股云同步
		s.on("/yfgp/future/getstock.do", req -> {
			JSONObject d = new JSONObject();
			d.put("stockList", cloudStocks.getOrDefault(req.param("userId", ""), ""));
			return Accounts.ok(d);
		});
		s.on("/yfgp/future/insertstock.do", req -> {
			String user = req.param("userId", "");
			Set<String> list = new LinkedHashSet<String>();
			if ("1".equals(req.param("type")) && !cloudStocks.getOrDefault(user, "").isEmpty()) {
				list.addAll(Arrays.asList(cloudStocks.get(user).split(",")));
			}
			for (String one : req.param("codeStr", "").split(",")) {
				if (!one.isEmpty() && !list.stream().anyMatch(x -> x.split("&&")[0].equals(one.split("&&")[0]))) {
					list.add(one);
				}
			}
			cloudStocks.put(user, String.join(",", list));
			return Accounts.ok(null);
		});
		s.on("/yfgp/zuhe/search.do", req -> {
			String key = req.param("key", "");
			JSONArray a = new JSONArray();
			if (s.combinations != null && !key.isEmpty()) {
				for (JSONObject z : s.combinations.zuhe.values()) {
					if (z.getIntValue("del") == 0 && z.getString("gname").contains(key)) {
						JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
						for (String k : new String[] { "gid", "optigid", "userid", "attr", "del" }) {
							r.put(k, z.getIntValue(k));
						}
						for (String k : new String[] { "gname", "createtime", "endtime", "raisetime" }) {
							r.put(k, z.getString(k) == null ? "" : z.getString(k));
						}
						a.add(r);
					}
				}
			}
			return Accounts.ok(a.isEmpty() ? "" : a);
		});
	}

	interface Rows {
		List<Object[]> of(JSONObject security);
	}

	interface Calc {
		List<double[]> of(List<Object[]> candles);
	}

	interface Series {
		double[] of(List<Object[]> candles, int n);
	}

	/** A quote path: refused with 401 when the request carries a token that is unknown or expired. */
	private void quote(String path, Handler h) {
		s.on(path, req -> {
			String auth = req.headers.getFirst("Authorization");
			if (auth != null) {
				JSONObject tok = s.accounts.tokens.get(auth.substring(auth.indexOf(' ') + 1).trim());
				if (tok == null || tok.getLongValue("expires") < System.currentTimeMillis()) {
					JSONObject o = new JSONObject();
					o.put("error", "invalid_token");
					o.put("error_description", "token 无效或已过期");
					return Response.json(401, o);
				}
			}
			return h.handle(req);
		});
	}

	/**
	 * Carries a stock's or an index's daily candles on from its last kept day up to today: one for each weekday that is no holiday, and one
	 * for today whatever day it is (the stand-in's market is open when it runs). The new days repeat the kept days' moves in
	 * turn (open, high, low and close against the close before, and the volume; a single kept day's against preClose), bent
	 * evenly so that the day before today closes at preClose; today's candle is the last kept one, so the quote (price,
	 * preClose, today's open, high and low) stays as kept.
	 */
	private void extend(JSONObject security) {
		JSONArray h = security.getJSONArray("history");
		LocalDate today = LocalDate.now();
		JSONObject last = h.getJSONObject(h.size() - 1);
		LocalDate from = LocalDate.parse(last.getString("date"), DateTimeFormatter.BASIC_ISO_DATE);
		if (!from.isBefore(today)) {
			return;
		}
		List<String> holidays = market.getJSONArray("holidays").toJavaList(String.class);
		List<String> days = new ArrayList<String>();
		for (LocalDate d = from.plusDays(1); d.isBefore(today); d = d.plusDays(1)) {
			if (d.getDayOfWeek().getValue() <= 5 && !holidays.contains(d.format(DateTimeFormatter.BASIC_ISO_DATE))) {
				days.add(d.format(DateTimeFormatter.BASIC_ISO_DATE));
			}
		}
		List<JSONObject> kept = h.toJavaList(JSONObject.class);
		if (kept.size() < 2) {
			kept.add(0, one("close", security.getDoubleValue("preClose")));
		}
		int n = kept.size() - 1;
		double end = last.getDoubleValue("close");
		for (int i = 0; i < days.size(); i++) {
			end *= kept.get(i % n + 1).getDoubleValue("close") / kept.get(i % n).getDoubleValue("close");
		}
		double bend = days.isEmpty() ? 1 : Math.pow(security.getDoubleValue("preClose") / end, 1.0 / days.size());
		double close = last.getDoubleValue("close");
		for (int i = 0; i < days.size(); i++) {
			JSONObject k = kept.get(i % n + 1);
			double scale = close / kept.get(i % n).getDoubleValue("close");
			double open = k.getDoubleValue("open") * scale;
			close = k.getDoubleValue("close") * scale * bend;
			JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
			c.put("date", days.get(i));
			c.put("open", r2(open));
			c.put("high", r2(Math.max(k.getDoubleValue("high") * scale, Math.max(open, close))));
			c.put("low", r2(Math.min(k.getDoubleValue("low") * scale, Math.min(open, close))));
			c.put("close", r2(close));
			c.put("volume", k.getLongValue("volume"));
			h.add(c);
		}
		JSONObject now = new JSONObject(new LinkedHashMap<String, Object>(last));
		now.put("date", today.format(DateTimeFormatter.BASIC_ISO_DATE));
		h.add(now);
	}

	// ---- quotes ----

	private Response real(Request req) {
		List<String> fields = new ArrayList<String>(Arrays.asList("data_timestamp", "shares_per_hand"));
		fields.addAll(list(req.param("fields", "prod_name,last_px")));
		List<String> codes = list(req.param("en_prod_code", req.param("prod_code", "")));
		codes.removeIf(c -> s.state.security(c) == null);
		return data("snapshot", rows(fields, codes));
	}

	/** {fields: the field names, code: the code's values of those fields, ...} for each code in order. */
	private JSONObject rows(List<String> fields, List<String> codes) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		o.put("fields", fields);
		for (String code : codes) {
			List<Object> row = new ArrayList<Object>();
			for (String f : fields) {
				row.add(field(code, f));
			}
			o.put(code, row);
		}
		return o;
	}

	private Response sort(Request req, List<String> codes) {
		String by = req.param("sort_field_name", "px_change_rate");
		List<String> fields = new ArrayList<String>(new LinkedHashSet<String>(list(req.param("fields", "") + "," + by)));
		fields.sort(Comparator.comparingInt(f -> SORT_ORDER.indexOf(f) < 0 ? 100 : SORT_ORDER.indexOf(f)));
		List<String> sorted = new ArrayList<String>(codes);
		sorted.removeIf(c -> blocks.get(c) == null && s.state.security(c) == null);
		Comparator<String> cmp = Comparator.comparingDouble(c -> ((Number) field(c, by)).doubleValue());
		sorted.sort("0".equals(req.param("sort_type")) ? cmp : cmp.reversed());
		int from = Math.min(sorted.size(), req.intParam("start_pos", 0));
		int to = Math.min(sorted.size(), from + req.intParam("data_count", 20));
		return data("sort", rows(fields, sorted.subList(from, to)));
	}

	/** Stocks of markets like "SS.ESA,SZ.ESA", "HKM.ES" or "XDCE,XSGE,XZCE" (by the code's suffix; no indices). */
	private List<String> byMarket(String types) {
		List<String> codes = new ArrayList<String>();
		for (String type : list(types)) {
			String suffix = type.replaceFirst("^HKM\\.ES$", "HK").replaceFirst("\\.ESA?$", "");
			for (String code : s.state.stocks.keySet()) {
				if (code.endsWith("." + suffix)) {
					codes.add(code);
				}
			}
		}
		return codes;
	}

	/** One quote field of a stock, an index or a block. */
	Object field(String code, String f) {
		JSONObject b = blocks.get(code);
		if (b != null) {
			double rate = 0;
			List<String> stocks = b.getJSONArray("stocks").toJavaList(String.class);
			for (String c : stocks) {
				rate += (Double) field(c, "px_change_rate") / stocks.size();
			}
			double pre = b.getDoubleValue("preClose");
			switch (f) {
			case "prod_name":
				return b.getString("name");
			case "px_change_rate":
				return r2(rate);
			case "last_px":
				return r2(pre * (1 + rate / 100));
			case "preclose_px":
				return pre;
			case "px_change":
				return r2(pre * rate / 100);
			default:
				return 0.0;
			}
		}
		JSONObject o = s.state.security(code);
		JSONArray h = o.getJSONArray("history");
		JSONObject day = h.getJSONObject(h.size() - 1);
		double px = o.getDoubleValue("price"), pre = o.getDoubleValue("preClose");
		double hi = Math.max(day.getDoubleValue("high"), px), lo = Math.min(day.getDoubleValue("low"), px);
		long vol = day.getLongValue("volume");
		long shares = o.getLongValue("shares"), floats = o.getLongValue("floatShares");
		switch (f) {
		case "data_timestamp":
			return Long.parseLong(day.getString("date") + "150000000");
		case "shares_per_hand":
			return 100;
		case "prod_name":
			return o.getString("name");
		case "prod_code":
			return code;
		case "last_px":
			return px;
		case "preclose_px":
			return pre;
		case "open_px":
			return day.getDoubleValue("open");
		case "high_px":
			return hi;
		case "low_px":
			return lo;
		case "px_change":
			return r2(px - pre);
		case "px_change_rate":
			return r2((px - pre) / pre * 100);
		case "amplitude":
			return r2((hi - lo) / pre * 100);
		case "business_amount":
			return vol;
		case "business_balance":
			return Math.round(vol * (day.getDoubleValue("open") + hi + lo + px) / 4);
		case "business_amount_out": // 外盘：收阳多、收阴少
			return Math.round(vol * (0.5 + 0.5 * (px - day.getDoubleValue("open")) / Math.max(hi - lo, 0.01)));
		case "business_amount_in":
			return vol - (Long) field(code, "business_amount_out");
		case "turnover_ratio":
			return floats == 0 ? 0.0 : r2(vol * 100.0 / floats);
		case "vol_ratio": // 量比：今日量 / 前五日均量
			long past = 0;
			int n = Math.min(5, h.size() - 1);
			for (int i = h.size() - 1 - n; i < h.size() - 1; i++) {
				past += h.getJSONObject(i).getLongValue("volume");
			}
			return n == 0 ? 1.0 : r2(vol * 1.0 * n / past);
		case "up_px": // 涨停价、跌停价：昨收 ±10%（创业板 300、科创板 688 为 ±20%），四舍五入到分
			return BigDecimal.valueOf(pre).multiply(new BigDecimal(code.matches("(300|688).*") ? "1.2" : "1.1")).setScale(2, RoundingMode.HALF_UP).doubleValue();
		case "down_px":
			return BigDecimal.valueOf(pre).multiply(new BigDecimal(code.matches("(300|688).*") ? "0.8" : "0.9")).setScale(2, RoundingMode.HALF_UP).doubleValue();
		case "pe_rate":
			return o.getDoubleValue("eps") == 0 ? 0.0 : r2(px / o.getDoubleValue("eps"));
		case "dyn_pb_rate":
			return o.getDoubleValue("bps") == 0 ? 0.0 : r2(px / o.getDoubleValue("bps"));
		case "market_value":
			return Math.round(px * shares);
		case "circulation_value":
			return Math.round(px * floats);
		case "trade_status":
			return "ENDTR";
		case "bid_grp":
		case "offer_grp": // 五档：价,量,笔数
			StringBuilder sb = new StringBuilder();
			double tick = px >= 1000 ? 1 : 0.01;
			for (int i = 0; i < 5; i++) {
				double p = f.equals("bid_grp") ? px - tick * i : px + tick * (i + 1);
				sb.append(String.format("%.2f,%d,%d,", p, (vol / 2000 / (i + 1) / 100 + 1) * 100, i + 1));
			}
			return sb.substring(0, sb.length() - 1);
		default:
			return 0.0;
		}
	}

	private JSONArray blockInfo() {
		JSONArray all = new JSONArray();
		JSONObject industries = new JSONObject(new LinkedHashMap<String, Object>());
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		JSONArray concepts = new JSONArray();
		for (JSONObject b : blocks.values()) {
			if (!b.getString("code").endsWith(".XBHS")) {
				continue;
			}
			JSONObject one = new JSONObject(new LinkedHashMap<String, Object>());
			one.put("prod_code", b.getString("code").replace(".XBHS", ""));
			one.put("prod_name", b.getString("name"));
			if ("industry".equals(b.getString("kind"))) {
				groups.computeIfAbsent(b.getString("group"), g -> new JSONArray()).add(one);
			} else {
				concepts.add(one);
			}
		}
		JSONArray table = new JSONArray();
		for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
			JSONObject t = new JSONObject(new LinkedHashMap<String, Object>());
			t.put("prod_name", g.getKey());
			t.put("block", g.getValue());
			table.add(t);
		}
		industries.put("prod_name", "行业");
		industries.put("block", table);
		// 0 地域、1 概念、2 风格、3 行业（app 按位置读 1 和 3）
		all.add(one("prod_name", "地域", "block", new JSONArray()));
		all.add(one("prod_name", "概念", "block", concepts));
		all.add(one("prod_name", "风格", "block", new JSONArray()));
		all.add(industries);
		return all;
	}

	// ---- time-share, K-lines and indicators ----

	/** Today's minutes 09:30-11:30 and 13:01-15:00: [yyyyMMddHHmm, price, volume]; open, then low/high, then close. */
	List<Object[]> minutes(JSONObject o) {
		JSONArray h = o.getJSONArray("history");
		JSONObject day = h.getJSONObject(h.size() - 1);
		double open = day.getDoubleValue("open"), close = o.getDoubleValue("price");
		double hi = Math.max(day.getDoubleValue("high"), close), lo = Math.min(day.getDoubleValue("low"), close);
		double[] at = { 0, 60, 180, 240 };
		double[] px = close >= open ? new double[] { open, lo, hi, close } : new double[] { open, hi, lo, close };
		long vol = day.getLongValue("volume");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i <= 240; i++) {
			int k = i <= 60 ? 0 : i <= 180 ? 1 : 2;
			double p = px[k] + (px[k + 1] - px[k]) * (i - at[k]) / (at[k + 1] - at[k]);
			int min = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + i - 120;
			long t = Long.parseLong(day.getString("date") + String.format("%02d%02d", min / 60, min % 60));
			rows.add(new Object[] { t, r2(p), vol / 241 + (i == 240 ? vol % 241 : 0) });
		}
		return rows;
	}

	/** Candles of candle_period 1-5 (1/5/15/30/60 minutes), 6 day, 7 week, 8 month: [date, open, high, low, close, amount, balance]. */
	List<Object[]> kline(JSONObject o, Request req) {
		int period = req.intParam("candle_period", 6);
		List<Object[]> rows = new ArrayList<Object[]>();
		if (period >= 1 && period <= 5) {
			int n = MINUTES[period - 1];
			List<Object[]> m = minutes(o);
			for (int i = 1; i < m.size(); i += n) {
				List<Object[]> part = m.subList(i == 1 ? 0 : i, Math.min(m.size(), i + n));
				rows.add(bar(part.get(part.size() - 1)[0], (Double) part.get(0)[1], part, 1, 2));
			}
		} else {
			JSONArray h = o.getJSONArray("history");
			Map<String, List<Object[]>> groups = new LinkedHashMap<String, List<Object[]>>();
			for (int i = 0; i < h.size(); i++) {
				JSONObject d = h.getJSONObject(i);
				LocalDate date = LocalDate.parse(d.getString("date"), DateTimeFormatter.BASIC_ISO_DATE);
				String key = period == 7 ? date.with(DayOfWeek.MONDAY).toString() : period == 8 ? d.getString("date").substring(0, 6) : d.getString("date");
				groups.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(new Object[] { Long.parseLong(d.getString("date")),
						d.getDoubleValue("open"), d.getDoubleValue("high"), d.getDoubleValue("low"), d.getDoubleValue("close"), d.getLongValue("volume") });
			}
			for (List<Object[]> g : groups.values()) {
				rows.add(bar(g.get(g.size() - 1)[0], (Double) g.get(0)[1], g, 4, 5));
			}
		}
		String start = req.param("start_date"), end = req.param("end_date");
		rows.removeIf(r -> start != null && String.valueOf(r[0]).compareTo(start) < 0 || end != null && String.valueOf(r[0]).substring(0, 8).compareTo(end) > 0);
		int count = req.intParam("data_count", rows.size());
		return start != null ? rows.subList(0, Math.min(count, rows.size())) : rows.subList(Math.max(0, rows.size() - count), rows.size());
	}

	/** One candle from rows whose price (or close) is at pxAt and volume (shares) at volAt; high/low from cols 2/3 when present. */
	private static Object[] bar(Object date, double open, List<Object[]> part, int pxAt, int volAt) {
		double hi = open, lo = open, close = open, balance = 0;
		long vol = 0;
		for (Object[] r : part) {
			close = (Double) r[pxAt];
			hi = Math.max(hi, pxAt == 4 ? (Double) r[2] : close);
			lo = Math.min(lo, pxAt == 4 ? (Double) r[3] : close);
			vol += (Long) r[volAt];
			balance += (Long) r[volAt] * close;
		}
		return new Object[] { date, open, hi, lo, close, vol / 100, Math.round(balance) }; // 成交量按手（100 股）
	}

	/** {data: {name: {fields, code: rows}}} for prod_code, or a 400 for an unknown code. */
	private Response candles(Request req, String name, List<String> fields, Rows rows) {
		String code = req.param("prod_code", "");
		JSONObject o = s.state.security(code);
		if (o == null) {
			return Response.json(400, one("error", "prod_code 不存在"));
		}
		JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
		c.put("fields", fields);
		c.put(code, rows.of(o));
		return data(name, c);
	}

	private Response indicator(Request req, String names, Calc calc) {
		List<String> fields = new ArrayList<String>(Arrays.asList("min_time"));
		fields.addAll(list(names));
		return candles(req, "candle", fields, o -> {
			List<Object[]> k = kline(o, req);
			List<double[]> v = calc.of(k);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (int i = 0; i < k.size(); i++) {
				Object[] r = new Object[v.size() + 1];
				r[0] = k.get(i)[0];
				for (int j = 0; j < v.size(); j++) {
					r[j + 1] = Math.round(v.get(j)[i] * 1000) / 1000.0;
				}
				rows.add(r);
			}
			return rows;
		});
	}

	private static double c(List<Object[]> k, int i, int col) {
		return (Double) k.get(i)[col];
	}

	private static double[] ema(double[] x, int n) {
		double[] e = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			e[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * e[i - 1]) / (n + 1);
		}
		return e;
	}

	private static double[] closes(List<Object[]> k) {
		double[] x = new double[k.size()];
		for (int i = 0; i < x.length; i++) {
			x[i] = c(k, i, 4);
		}
		return x;
	}

	List<double[]> macd(List<Object[]> k) {
		double[] e12 = ema(closes(k), 12), e26 = ema(closes(k), 26), dif = new double[k.size()], bar = new double[k.size()];
		for (int i = 0; i < dif.length; i++) {
			dif[i] = e12[i] - e26[i];
		}
		double[] dea = ema(dif, 9);
		for (int i = 0; i < dif.length; i++) {
			bar[i] = 2 * (dif[i] - dea[i]);
		}
		return Arrays.asList(dif, dea, bar);
	}

	private List<double[]> kdj(List<Object[]> k) {
		int n = k.size();
		double[] rsv = new double[n], kk = new double[n], d = new double[n], j = new double[n];
		for (int i = 0; i < n; i++) {
			double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
			for (int t = Math.max(0, i - 8); t <= i; t++) {
				hi = Math.max(hi, c(k, t, 2));
				lo = Math.min(lo, c(k, t, 3));
			}
			rsv[i] = hi == lo ? 50 : (c(k, i, 4) - lo) / (hi - lo) * 100;
			kk[i] = (i == 0 ? 50 : kk[i - 1]) * 2 / 3 + rsv[i] / 3;
			d[i] = (i == 0 ? 50 : d[i - 1]) * 2 / 3 + kk[i] / 3;
			j[i] = 3 * kk[i] - 2 * d[i];
		}
		return Arrays.asList(rsv, kk, d, j);
	}

	private static List<double[]> each(List<Object[]> k, int[] ns, Series f) {
		List<double[]> out = new ArrayList<double[]>();
		for (int n : ns) {
			out.add(f.of(k, n));
		}
		return out;
	}

	private double[] rsi(List<Object[]> k, int n) {
		double[] r = new double[k.size()];
		double up = 0, all = 0;
		for (int i = 1; i < k.size(); i++) {
			double ch = c(k, i, 4) - c(k, i - 1, 4);
			up = (Math.max(ch, 0) + (n - 1) * up) / n;
			all = (Math.abs(ch) + (n - 1) * all) / n;
			r[i] = all == 0 ? 50 : up / all * 100;
		}
		r[0] = 50;
		return r;
	}

	private List<double[]> cci(List<Object[]> k) {
		double[] tp = new double[k.size()], r = new double[k.size()];
		for (int i = 0; i < tp.length; i++) {
			tp[i] = (c(k, i, 2) + c(k, i, 3) + c(k, i, 4)) / 3;
			int from = Math.max(0, i - 13);
			double ma = 0, md = 0;
			for (int t = from; t <= i; t++) {
				ma += tp[t] / (i - from + 1);
			}
			for (int t = from; t <= i; t++) {
				md += Math.abs(tp[t] - ma) / (i - from + 1);
			}
			r[i] = md == 0 ? 0 : (tp[i] - ma) / (0.015 * md);
		}
		return Arrays.asList(r);
	}

	private double[] wr(List<Object[]> k, int n) {
		double[] r = new double[k.size()];
		for (int i = 0; i < r.length; i++) {
			double hi = Double.MIN_VALUE, lo = Double.MAX_VALUE;
			for (int t = Math.max(0, i - n + 1); t <= i; t++) {
				hi = Math.max(hi, c(k, t, 2));
				lo = Math.min(lo, c(k, t, 3));
			}
			r[i] = hi == lo ? 50 : (hi - c(k, i, 4)) / (hi - lo) * 100;
		}
		return r;
	}

	private static double ma(List<Object[]> k, int i, int n) {
		int from = Math.max(0, i - n + 1);
		double sum = 0;
		for (int t = from; t <= i; t++) {
			sum += c(k, t, 4);
		}
		return sum / (i - from + 1);
	}

	private List<double[]> boll(List<Object[]> k) {
		double[] mid = new double[k.size()], up = new double[k.size()], low = new double[k.size()];
		for (int i = 0; i < mid.length; i++) {
			mid[i] = ma(k, i, 20);
			double var = 0;
			int from = Math.max(0, i - 19);
			for (int t = from; t <= i; t++) {
				var += Math.pow(c(k, t, 4) - mid[i], 2) / (i - from + 1);
			}
			up[i] = mid[i] + 2 * Math.sqrt(var);
			low[i] = mid[i] - 2 * Math.sqrt(var);
		}
		return Arrays.asList(mid, up, low);
	}

	private double[] bias(List<Object[]> k, int n) {
		double[] r = new double[k.size()];
		for (int i = 0; i < r.length; i++) {
			r[i] = (c(k, i, 4) - ma(k, i, n)) / ma(k, i, n) * 100;
		}
		return r;
	}

	/** 买卖点：MACD 金叉为买（1），死叉为卖（2）；advice 说最后一个信号，没有信号时为空。 */
	private Response bs(Request req) {
		String code = req.param("prod_code", "");
		JSONObject o = s.state.security(code);
		if (o == null) {
			return Response.json(400, one("error", "prod_code 不存在"));
		}
		List<Object[]> k = kline(o, req);
		List<double[]> m = macd(k);
		JSONArray points = new JSONArray();
		for (int i = 1; i < k.size(); i++) {
			double before = m.get(0)[i - 1] - m.get(1)[i - 1], now = m.get(0)[i] - m.get(1)[i];
			if (before <= 0 && now > 0 || before >= 0 && now < 0) {
				points.add(Arrays.asList(String.valueOf(k.get(i)[0]), now > 0 ? 1 : 2));
			}
		}
		JSONObject c = new JSONObject(new LinkedHashMap<String, Object>());
		c.put("fields", Arrays.asList("min_time", "bs_type"));
		c.put(code, points);
		if (!points.isEmpty()) {
			JSONArray last = points.getJSONArray(points.size() - 1);
			c.put("advice", (last.getIntValue(1) == 1 ? "MACD金叉（" : "MACD死叉（") + last.getString(0) + "），"
					+ (last.getIntValue(1) == 1 ? "可逢低关注" : "注意控制仓位"));
		}
		return data("candle", c);
	}

	/** 资金流向：大单、中单、小单的流入和流出（成交额按外盘/内盘比例分开，4:3.5:2.5 分给三档）。 */
	private Response fundflow(Request req) {
		JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
		f.put("fields", Arrays.asList("in", "out"));
		for (String code : list(req.param("en_prod_code", ""))) {
			if (s.state.stocks.containsKey(code)) {
				long balance = (Long) field(code, "business_balance"), vol = (Long) field(code, "business_amount");
				double inShare = vol == 0 ? 0.5 : (Long) field(code, "business_amount_out") * 1.0 / vol;
				List<long[]> rows = new ArrayList<long[]>();
				for (double part : new double[] { 0.4, 0.35, 0.25 }) {
					rows.add(new long[] { Math.round(balance * part * inShare), Math.round(balance * part * (1 - inShare)) });
				}
				f.put(code, rows);
			}
		}
		return data("fundflow", f);
	}

	private Response wizard(Request req) {
		String key = req.param("prod_code", "").trim().toUpperCase();
		JSONArray a = new JSONArray();
		for (Map<String, JSONObject> m : Arrays.asList(s.state.stocks, s.state.indices)) {
			for (JSONObject o : m.values()) {
				if (!key.isEmpty() && (o.getString("code").toUpperCase().startsWith(key) || o.getString("name").contains(key))) {
					JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
					r.put("prod_code", o.getString("code"));
					r.put("prod_name", o.getString("name"));
					r.put("hq_type_code", o.getString("code").substring(o.getString("code").indexOf('.') + 1));
					a.add(r);
				}
			}
		}
		return Response.json(one("data", a));
	}

	// ---- news and F10 ----

	private Response news(Request req, String kind, String key) {
		String code = req.param("prod_code", "");
		int start = req.intParam("start_id", 0);
		JSONArray items = new JSONArray();
		JSONArray all = market.getJSONArray("news");
		for (int i = 0; all != null && i < all.size(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (n.getString("code").equals(code) && n.getString("kind").equals(kind) && (start == 0 || n.getIntValue("id") < start)) {
				JSONObject r = new JSONObject(new LinkedHashMap<String, Object>(n));
				r.remove("code");
				r.remove("kind");
				items.add(r);
			}
		}
		items.sort(Comparator.comparing(x -> ((JSONObject) x).getString("date")).reversed());
		return Response.json(one("data", Arrays.asList(one(key, Arrays.asList(one(code, items))))));
	}

	private Response f10(Request req, String key, java.util.function.Function<JSONObject, List<JSONObject>> rows) {
		String code = req.param("en_prod_code", "");
		JSONObject o = s.state.stocks.get(code);
		List<JSONObject> r = o == null || o.get("profile") == null ? new ArrayList<JSONObject>() : rows.apply(o);
		return Response.json(one("data", Arrays.asList(one(key, Arrays.asList(one(code, r))))));
	}

	// ---- helpers ----

	private static List<String> list(String csv) {
		List<String> l = new ArrayList<String>();
		for (String x : csv.split(",")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static JSONObject one(Object... kv) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static Response data(String name, Object value) {
		return Response.json(one("data", one(name, value)));
	}
}
