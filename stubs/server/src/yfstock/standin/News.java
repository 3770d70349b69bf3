/*
 * Registers HTTP path handlers on the server for the home page's banners and paid combinations,
 * news articles, comments, likes and collections, all held in memory. The constructor copies
 * banners and articles from the "news" seed data, then creates each seeded paid combination
 * through PaidCombinations.create, with raise and end times set in days from the current time.
 * Each s.on lambda reads request parameters and answers with Accounts.ok or Accounts.fail, or with
 * an HTML page built by page. Comments, likes and collections sit in the public list and maps and
 * take their ids from the counters nextComment, nextPraise and nextCollection. Likes and
 * collections are found by a linear scan (praiseOf, collectionOf), so when the same user repeats a
 * like or collection the existing entry is returned instead of a new one being added. article and
 * comment build the response rows, counting comments and likes and attaching the caller's own like
 * and collection.
 */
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
 * Paths of the backend stand-in for the home page, banners, news, comments, likes and collections.
 * Seeded from data.json "news": banners, articles, and two paid combinations (running, succeeded) that it adds to
 * s.paid. The home page's fine free combinations (zuhe/querystatrank.do) are the combinations group's.
 * Pages (banners, articles) are small HTML pages of its own.
 */
public class News {
	static final String HOST = "https://news.example:30555";
	/** Articles on one page of a channel, comments on one page of an article. */
	static final int NEWS_PAGE = 20, COMMENT_PAGE = 10;

	private final Accounts accounts;
	private final PaidCombinations paid;
	public final List<JSONObject> banners = new ArrayList<JSONObject>();
	public final Map<Long, JSONObject> articles = new LinkedHashMap<Long, JSONObject>();
	/** Comments: commentId, articleId, parentId (-1 for the article itself), commentContent, commentTime, userId. */
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Likes by praiseId: praiseContent, contentType (3 = an article comment), userId. */
	public final Map<Long, JSONObject> praises = new LinkedHashMap<Long, JSONObject>();
	/** Collections by id: userId, cId, cType, ctitle ("title,url"), csrc. */
	public final Map<Integer, JSONObject> collections = new LinkedHashMap<Integer, JSONObject>();
	private long nextComment = 1, nextPraise = 1;
	private int nextCollection = 1;

	News(StandInServer s) {
		accounts = s.accounts;
		paid = s.paid;
		JSONObject seed = s.state.data.getJSONObject("news");
		long now = System.currentTimeMillis();
		for (Object o : seed.getJSONArray("banners")) {
			banners.add((JSONObject) o);
		}
		for (Object o : seed.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			articles.put(a.getLong("articleId"), a);
		}
		// 首页的付费组合放在收费组合里（s.paid）：运作中的与已成功的各一个
		for (Object o : seed.getJSONArray("paid")) {
			JSONObject p = (JSONObject) o;
			long raise = now + p.getIntValue("raiseDays") * DAY;
			JSONObject z = paid.create(p.getString("userid"), p.getString("gname"), time(raise),
					time(raise + p.getIntValue("runDays") * DAY), p.getString("info"), p.getJSONObject("raiseInfo"));
			z.put("createtime", time(raise - 3 * DAY));
			z.put("del", p.getIntValue("del"));
			z.put("updatetime", z.getString("endtime"));
		}

		// 首页：banner、付费组合、晒收益（优质组合 querystatrank.do 在 Combinations）
		s.on("/yfgp/homeinfo/bannerinfo.do", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject b : banners) {
				if (b.getIntValue("infoStatus") == 1) {
					JSONObject o = (JSONObject) b.clone();
					o.remove("content");
					if (b.getIntValue("infoSubType") == 0) {
						o.put("infoUrl", HOST + "/yfgp/homeinfo/page.do?infoId=" + b.getIntValue("infoId"));
					}
					data.add(o);
				}
			}
			return Accounts.ok(data);
		});
		s.on("/yfgp/homeinfo/page.do", req -> {
			for (JSONObject b : banners) {
				if (b.getString("infoId").equals(req.param("infoId"))) {
					return Response.html(page(b.getString("infoName"), b.getString("content")));
				}
			}
			return Response.html(page("页面不存在", ""));
		});
		s.on("/yfgp/zuhe/gethomeraise.do", req -> {
			// 召集中与运作中的付费组合
			JSONArray data = new JSONArray();
			for (JSONObject z : paid.raises()) {
				if (z.getIntValue("del") == 0 && z.getString("endtime").compareTo(time(System.currentTimeMillis())) > 0) {
					data.add(paid.row(z, req.param("userid", "")));
				}
			}
			return Accounts.ok(data);
		});
		s.on("/yfgp/zuhe/gethomesuccess.do", req -> {
			// 晒收益：已成功的付费组合（del 2）
			JSONArray data = new JSONArray();
			for (JSONObject z : paid.raises()) {
				if (z.getIntValue("del") == 2) {
					JSONObject o = paid.row(z, "");
					o.put("updatetime", z.getString("updatetime") != null ? z.getString("updatetime") : z.getString("endtime"));
					data.add(o);
				}
			}
			return Accounts.ok(data);
		});

		// 资讯：头条、频道列表、文章页
		s.on("/yfgp/article/selectBigNewsList.do", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject a : sorted(null)) {
				if (a.getBooleanValue("big")) {
					data.add(article(a, null));
				}
			}
			return Accounts.ok(data);
		});
		s.on("/yfgp/article/selectNewsList.do", req -> {
			List<JSONObject> list = sorted(req.param("type", ""));
			int from = (req.intParam("pageNow", 1) - 1) * NEWS_PAGE;
			JSONArray data = new JSONArray();
			for (int i = Math.max(from, 0); i < list.size() && data.size() < NEWS_PAGE; i++) {
				data.add(article(list.get(i), req.param("userId")));
			}
			return Accounts.ok(data.isEmpty() ? null : data);
		});
		s.on("/yfgp/article/view.do", req -> {
			JSONObject a = articles.get((long) req.intParam("articleId", 0));
			return a == null ? Response.html(page("文章不存在", ""))
					: Response.html(page(a.getString("title"), a.getString("source") + " " + a.getString("addTime")
							+ "</p><p>" + a.getString("content")));
		});

		// 评论、点赞、收藏
		s.on("/yfgp/articlecomment/getcomment.do", req -> {
			long id = req.intParam("articleId", 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (comments.get(i).getLongValue("articleId") == id) {
					list.add(comments.get(i));
				}
			}
			int from = (req.intParam("pageNow", 1) - 1) * COMMENT_PAGE;
			JSONArray data = new JSONArray();
			for (int i = Math.max(from, 0); i < list.size() && data.size() < COMMENT_PAGE; i++) {
				data.add(comment(list.get(i), req.param("userId")));
			}
			return Accounts.ok(data.isEmpty() ? null : data);
		});
		s.on("/yfgp/articlecomment/insertcomment.do", req -> {
			JSONObject u = accounts.userById(req.param("userId"));
			JSONObject a = articles.get((long) req.intParam("articleId", 0));
			if (u == null || a == null) {
				return Accounts.fail(1, u == null ? "请先登录" : "文章不存在");
			}
			JSONObject c = new JSONObject();
			c.put("commentId", nextComment++);
			c.put("articleId", a.getLongValue("articleId"));
			c.put("parentId", req.intParam("parentId", -1));
			c.put("commentContent", req.param("commentContent", ""));
			c.put("commentTime", time(System.currentTimeMillis()));
			c.put("userId", u.getString("userId"));
			comments.add(c);
			return Accounts.ok(comment(c, u.getString("userId")));
		});
		s.on("/yfgp/praise/praise.do", req -> {
			JSONObject u = accounts.userById(req.param("userId"));
			if (u == null) {
				return Accounts.fail(1, "请先登录");
			}
			JSONObject p = praiseOf(req.param("praiseContent", ""), req.intParam("contentType", 0), u.getString("userId"));
			long id;
			if (p != null) {
				id = p.getLongValue("praiseId");
			} else {
				id = nextPraise++;
				p = new JSONObject();
				p.put("praiseId", id);
				p.put("praiseContent", req.param("praiseContent", ""));
				p.put("contentType", req.intParam("contentType", 0));
				p.put("userId", u.getString("userId"));
				praises.put(id, p);
			}
			// 动态读 status 与 data.praiseId，评论点赞读 data.status 与 data.praiseId
			JSONObject d = new JSONObject();
			d.put("status", 0);
			d.put("praiseId", id);
			return Accounts.ok(d);
		});
		s.on("/yfgp/praise/cancelpraise.do", req -> praises.remove((long) req.intParam("praiseId", 0)) != null
				? Accounts.ok(null) : Accounts.fail(1, "未点赞"));
		s.on("/yfgp/collection/insertcollection.do", req -> {
			JSONObject u = accounts.userById(req.param("userId"));
			if (u == null) {
				return Accounts.fail(1, "请先登录");
			}
			JSONObject c = collectionOf(u.getString("userId"), req.param("cId", ""));
			if (c == null) {
				c = new JSONObject();
				c.put("id", nextCollection++);
				c.put("userId", u.getString("userId"));
				c.put("cId", req.param("cId", ""));
				c.put("cType", req.intParam("cType", 0));
				c.put("ctitle", req.param("cTitle", ""));
				c.put("csrc", req.param("cSrc", ""));
				collections.put(c.getInteger("id"), c);
			}
			return Accounts.ok(collectBean(c));
		});
		s.on("/yfgp/collection/deletecollection.do", req -> collections.remove(req.intParam("id", 0)) != null
				? Accounts.ok(null) : Accounts.fail(1, "收藏不存在"));
		s.on("/yfgp/collection/getcollection.do", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : collections.values()) {
				if (c.getString("userId").equals(req.param("userId"))) {
					data.add(collectBean(c));
				}
			}
			return Accounts.ok(data);
		});
	}

	static final long DAY = 24L * 3600 * 1000;

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	/** A user as the lists show one: userId, userName, headImage, easemobId. */
	private JSONObject user(String id) {
		JSONObject u = accounts.userById(id);
		JSONObject o = new JSONObject();
		o.put("userId", Integer.valueOf(id));
		if (u != null) {
			o.put("userName", u.getString("userName"));
			o.put("headImage", u.getString("headImage"));
			o.put("easemobId", "u" + id);
		}
		return o;
	}

	/** A channel's articles (all with type null): sticky ones first, then the newest. */
	private List<JSONObject> sorted(String type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : articles.values()) {
			if (type == null || type.equals(a.getString("type"))) {
				list.add(a);
			}
		}
		list.sort((a, b) -> !a.getString("isStick").equals(b.getString("isStick"))
				? b.getString("isStick").compareTo(a.getString("isStick"))
				: b.getString("addTime").compareTo(a.getString("addTime")));
		return list;
	}

	/** An article as NewsEntity reads it, with the caller's like and collection. */
	JSONObject article(JSONObject a, String userId) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "articleId", "title", "artAbstract", "photoType", "source", "sourceUrl", "author", "addTime", "isStick" }) {
			o.put(k, a.get(k));
		}
		String id = a.getString("articleId");
		JSONArray photos = new JSONArray();
		if (a.getString("photo") != null) {
			JSONObject ph = new JSONObject();
			ph.put("photoUrl", a.getString("photo"));
			photos.add(ph);
		}
		o.put("articlePhoto", photos);
		o.put("htmlUrl", HOST + "/yfgp/article/view.do?articleId=" + id);
		int count = 0;
		for (JSONObject c : comments) {
			count += c.getString("articleId").equals(id) ? 1 : 0;
		}
		o.put("commentCount", count);
		o.put("praiseCount", praiseCount(id, 1));
		o.put("praise", praiseBean(praiseOf(id, 1, userId)));
		JSONObject c = userId == null ? null : collectionOf(userId, id);
		o.put("collect", c == null ? null : collectBean(c));
		return o;
	}

	/** A comment as NewsCommentEntity reads it: the author, likes, the caller's like and the comment it answers. */
	private JSONObject comment(JSONObject c, String userId) {
		JSONObject o = new JSONObject();
		o.put("commentId", c.get("commentId"));
		o.put("commentContent", c.get("commentContent"));
		o.put("commentTime", c.get("commentTime"));
		o.put("user", user(c.getString("userId")));
		o.put("praiseCount", praiseCount(c.getString("commentId"), 3));
		o.put("praise", praiseBean(praiseOf(c.getString("commentId"), 3, userId)));
		for (JSONObject p : comments) {
			if (p.getLongValue("commentId") == c.getLongValue("parentId")) {
				JSONObject parent = new JSONObject();
				parent.put("commentId", p.get("commentId"));
				parent.put("commentContent", p.get("commentContent"));
				parent.put("user", user(p.getString("userId")));
				o.put("articleComment", parent);
			}
		}
		return o;
	}

	private int praiseCount(String content, int type) {
		int n = 0;
		for (JSONObject p : praises.values()) {
			n += p.getString("praiseContent").equals(content) && p.getIntValue("contentType") == type ? 1 : 0;
		}
		return n;
	}

	private JSONObject praiseOf(String content, int type, String userId) {
		for (JSONObject p : praises.values()) {
			if (p.getString("praiseContent").equals(content) && p.getIntValue("contentType") == type
					&& p.getString("userId").equals(userId)) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject praiseBean(JSONObject p) {
		if (p == null) {
			return null;
		}
		JSONObject o = new JSONObject();
		o.put("praiseId", p.get("praiseId"));
		return o;
	}

	private JSONObject collectionOf(String userId, String cId) {
		for (JSONObject c : collections.values()) {
			if (c.getString("userId").equals(userId) && c.getString("cId").equals(cId)) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject collectBean(JSONObject c) {
		JSONObject o = new JSONObject();
		o.put("id", c.get("id"));
		o.put("ctitle", c.get("ctitle"));
		o.put("csrc", c.get("csrc"));
		return o;
	}
}
