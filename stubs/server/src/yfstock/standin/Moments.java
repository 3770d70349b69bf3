/*
 * Serves the moments feed, its comments, follow relations, user pictures and per-pair visibility
 * settings from in-memory maps; the constructor seeds posts and follows from the loaded data, then
 * registers a handler for each request path with the server. Feed paths list posts newest first
 * and pass them through page(). page() drops posts hidden by the meta bits between the two users:
 * bit 1 set on viewer>author, or bit 2 set on author>viewer. view() then copies each post and adds
 * praise and comment counts, the author and the payment flag from the news and wallet parts of the
 * server. Follows are "follower>followed" strings, so following() and fans() scan the whole set by
 * prefix or suffix. Uploaded images get sequential ids and are served back by image.do through
 * URLs built by store(). multipart() reads bodies as ISO-8859-1 so that file bytes come through
 * unchanged.
 */
package yfstock.standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Paths of the backend stand-in for posts, comments, praise, follows and messages of the moments feed and people.
 * Posts (seeded from data.json "moments"), the images uploaded with them and as covers, comments, follows and the
 * moments visibility between two users live here; praise of a post is the news group's praise record with
 * contentType 0 and praiseContent = the post's conId. A post's article (a seeded paid one too) is the news group's.
 */
public class Moments {
	static final int PAGE = 10;
	private final StandInServer s;
	/** Posts by conId, in the order written. */
	public final Map<Long, JSONObject> posts = new LinkedHashMap<Long, JSONObject>();
	/** Comments by id: id, conId, parentId, name, comContent, comTime, userId. */
	public final Map<Integer, JSONObject> comments = new LinkedHashMap<Integer, JSONObject>();
	/** Follows as "userId>followedUserId". */
	public final Set<String> follows = new LinkedHashSet<String>();
	/** Uploaded images by id. */
	public final Map<Integer, byte[]> images = new LinkedHashMap<Integer, byte[]>();
	/** Pictures of a user by "userId/pictureType" (0 = the moments cover): the image URL. */
	public final Map<String, String> pictures = new LinkedHashMap<String, String>();
	/** Moments visibility "userId>userIdMeta" -> metaValue: 1 I don't see theirs, 2 they don't see mine, 3 both. */
	public final Map<String, Integer> meta = new LinkedHashMap<String, Integer>();
	private long nextPost = 1;
	private int nextComment = 1;
	private int nextImage = 1;

	Moments(StandInServer s) {
		this.s = s;
		JSONObject seed = s.state.data.getJSONObject("moments");
		if (seed != null) {
			JSONArray p = seed.getJSONArray("posts");
			for (int i = 0; p != null && i < p.size(); i++) {
				JSONObject o = p.getJSONObject(i);
				o.put("conId", nextPost++);
				o.put("forwordCount", 0);
				posts.put(o.getLongValue("conId"), o);
				if (o.getJSONObject("article") != null) { // 付费文章由资讯组按文章送出（文章页、评论）
					s.news.articles.put(o.getJSONObject("article").getLong("articleId"), o.getJSONObject("article"));
				}
			}
			JSONArray f = seed.getJSONArray("follows");
			for (int i = 0; f != null && i < f.size(); i++) {
				follows.add(f.getString(i));
			}
		}
		// 投资圈
		s.on("/yfgp/dyncontent/selectNewFriendContentList.do", req -> {
			String self = req.param("selfUserId", "0");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : newest()) {
				String a = p.getString("userId");
				if ("0".equals(self) || a.equals(self) || follows.contains(self + ">" + a) || bigV(a)) {
					l.add(p);
				}
			}
			return page(l, req, self, 5);
		});
		s.on("/yfgp/dyncontent/selectNewOwnContent.do", req -> byAuthor(req, req.param("userId", "")));
		s.on("/yfgp/dyncontent/selectNewOtherContent.do", req -> byAuthor(req, req.param("userId", "")));
		s.on("/yfgp/dyncontent/selectNewDynContentByUserName.do", req -> {
			JSONObject u = s.accounts.byLoginName(req.param("userName", ""));
			return byAuthor(req, u == null ? "" : u.getString("userId"));
		});
		s.on("/yfgp/dyncontent/selectDynContentByConId.do", req -> {
			JSONObject p = posts.get((long) req.intParam("conId", 0));
			return p == null ? Accounts.fail(4, "动态已删除") : Accounts.ok(view(p, req.param("userId", "0")));
		});
		s.on("/yfgp/dyncontent/addDynContentOnlyWord.do", req -> add(req, req.form, null));
		s.on("/yfgp/dyncontent/insertDynContent.do", req -> add(req, req.form, null));
		s.on("/yfgp/dyncontent/addDynContent.do", req -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			List<byte[]> files = new ArrayList<byte[]>();
			multipart(req, form, files);
			return add(req, form, files);
		});
		s.on("/yfgp/dyncontent/updateForwordCount.do", req -> {
			JSONObject p = posts.get((long) req.intParam("contentId", 0));
			if (p == null) {
				return Accounts.fail(4, "动态已删除");
			}
			p.put("forwordCount", p.getIntValue("forwordCount") + 1);
			return Accounts.ok(null);
		});
		s.on("/yfgp/dyncontent/deleteOwnContent.do", req -> {
			long id = req.intParam("contentId", 0);
			if (posts.remove(id) == null) {
				return Accounts.fail(4, "动态不存在");
			}
			comments.values().removeIf(c -> c.getLongValue("conId") == id);
			return Accounts.ok(null);
		});
		s.on("/yfgp/dyncontent/image.do", req -> {
			byte[] b = images.get(req.intParam("id", 0));
			return b == null ? Response.json(404, Accounts.fail(4, "无此图片")) : Response.bytes("image/jpeg", b);
		});
		// 封面（pictureType 0）及其他用户图片
		s.on("/yfgp/future/uploadimage.do", req -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			List<byte[]> files = new ArrayList<byte[]>();
			multipart(req, form, files);
			JSONObject u = s.accounts.userById(form.get("userId"));
			if (u == null || files.isEmpty()) {
				return Accounts.fail(4, "上传失败");
			}
			String url = store(req, files.get(0));
			pictures.put(u.getString("userId") + "/" + form.getOrDefault("pictureType", "0"), url);
			JSONObject d = new JSONObject();
			d.put("originPic", url);
			d.put("compressImage", url);
			return Accounts.ok(d);
		});
		s.on("/yfgp/future/getimage.do", req -> {
			String url = pictures.get(req.param("userId", "") + "/" + req.param("pictureType", "0"));
			if (url == null) {
				return Accounts.fail(4, "暂无图片");
			}
			JSONObject d = new JSONObject();
			d.put("originPic", url);
			return Accounts.ok(d);
		});
		// 评论
		s.on("/yfgp/dyncontentcomment/selectCommentByConId.do", req -> {
			long conId = req.intParam("contentId", 0);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : comments.values()) {
				if (c.getLongValue("conId") == conId) {
					l.add(0, c);
				}
			}
			int from = (req.intParam("pageNow", 1) - 1) * 12;
			JSONArray a = new JSONArray();
			for (int i = Math.max(from, 0); i < l.size() && i < from + 12; i++) {
				JSONObject c = (JSONObject) l.get(i).clone();
				c.put("user", user(c.getString("userId")));
				a.add(c);
			}
			return Accounts.ok(a);
		});
		s.on("/yfgp/dyncontentcomment/insertComment.do", req -> {
			JSONObject u = s.accounts.userById(req.param("userId"));
			JSONObject p = posts.get((long) req.intParam("contentId", 0));
			if (u == null || req.param("comContent", "").trim().isEmpty()) {
				return Accounts.fail(4, "评论失败");
			}
			if (p == null) {
				return Accounts.fail(5, "动态已删除");
			}
			JSONObject c = new JSONObject();
			c.put("id", nextComment++);
			c.put("conId", p.getLongValue("conId"));
			c.put("parentId", req.intParam("parentId", 0));
			c.put("name", req.param("name", ""));
			c.put("comContent", req.param("comContent"));
			c.put("comTime", time());
			c.put("userId", u.getString("userId"));
			comments.put(c.getIntValue("id"), c);
			JSONObject d = new JSONObject();
			d.put("id", c.getIntValue("id"));
			return Accounts.ok(d);
		});
		s.on("/yfgp/dyncontentcomment/deleteComment.do", req -> comments.remove(req.intParam("comId", 0)) != null
				? Accounts.ok(null) : Accounts.fail(4, "评论不存在"));
		// 人：主页信息、关注、粉丝、大V、搜索、动态可见
		s.on("/yfgp/user/selectUserSuper.do", req -> {
			JSONObject u = find(req);
			if (u == null) {
				return Accounts.fail(4, "用户不存在");
			}
			String id = u.getString("userId");
			JSONObject d = new JSONObject();
			d.put("ms", 0);
			d.put("ma", following(id).size());
			d.put("am", fans(id).size());
			d.put("user", user(id));
			d.put("member", s.wallet.member(id));
			return Accounts.ok(d);
		});
		s.on("/yfgp/userAttention/isAttented.do", req -> {
			JSONObject att = s.accounts.byLoginName(req.param("attUserName", ""));
			String me = req.param("userId", "");
			if (att == null || att.getString("userId").equals(me)) {
				return Response.json(status(-1));
			}
			return Response.json(status(follows.contains(me + ">" + att.getString("userId")) ? 0 : 1));
		});
		s.on("/yfgp/userAttention/attendOperation.do", req -> {
			JSONObject me = s.accounts.userById(req.param("userId"));
			JSONObject att = s.accounts.byLoginName(req.param("attUserName", ""));
			if (me == null || att == null || me == att) {
				return Response.json(status(-1));
			}
			String key = me.getString("userId") + ">" + att.getString("userId");
			// 同一路径切换关注：1 现为未关注，2 现为已关注
			return Response.json(status(follows.remove(key) ? 1 : follows.add(key) ? 2 : -1));
		});
		s.on("/yfgp/userAttention/myattentionlist.do", req -> people(following(req.param("userId", "")), req));
		s.on("/yfgp/userAttention/attentminelist.do", req -> people(fans(req.param("userId", "")), req));
		s.on("/yfgp/user/getvuserlist.do", req -> {
			String me = req.param("userId", "");
			JSONArray a = new JSONArray();
			for (JSONObject u : s.accounts.users.values()) {
				String id = u.getString("userId");
				if (bigV(id) && a.size() < req.intParam("limit", 4)) {
					JSONObject v = new JSONObject();
					v.put("userId", Integer.parseInt(id));
					v.put("headImage", u.getString("headImage"));
					v.put("userName", u.getString("userName"));
					v.put("amCount", fans(id).size());
					v.put("dynCount", byUser(id).size());
					v.put("attent", follows.contains(me + ">" + id) ? 1 : 0);
					a.add(v);
				}
			}
			return Accounts.ok(a);
		});
		s.on("/yfgp/friendRelation/searchUser.do", req -> {
			String key = req.param("searchName", "").trim();
			String me = req.param("userId", "");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject u : s.accounts.users.values()) {
				if (!key.isEmpty() && (u.getString("userName").contains(key) || key.equals(u.getString("phone")))) {
					JSONObject o = new JSONObject();
					o.put("user", user(u.getString("userId")));
					o.put("attent", follows.contains(me + ">" + u.getString("userId")) ? 1 : 0);
					l.add(o);
				}
			}
			int from = (req.intParam("pageNow", 1) - 1) * PAGE;
			if (from >= l.size()) {
				return Accounts.fail(4, "没有更多用户");
			}
			return Accounts.ok(l.subList(Math.max(from, 0), Math.min(from + PAGE, l.size())));
		});
		s.on("/yfgp/dyncontentmeta/getmeta.do", req -> metaAnswer(req.param("userId") + ">" + req.param("userIdMeta")));
		s.on("/yfgp/dyncontentmeta/updatemeta.do", req -> {
			int v = req.intParam("metaValue", -1);
			if (v < 0 || v > 3 || s.accounts.userById(req.param("userIdMeta")) == null) {
				return Accounts.fail(4, "设置失败");
			}
			meta.put(req.param("userId") + ">" + req.param("userIdMeta"), v);
			return metaAnswer(req.param("userId") + ">" + req.param("userIdMeta"));
		});
	}

	/** A user's public part as the app's UserBean reads it; userStatus 3 marks a big V. */
	public JSONObject user(String userId) {
		JSONObject u = s.accounts.userById(userId);
		if (u == null) {
			return null;
		}
		JSONObject o = s.chatMoney.user(u);
		o.put("userLevel", s.accounts.level(u.getString("userId")));
		o.put("userBrief", u.getString("introduce") == null ? "" : u.getString("introduce"));
		return o;
	}

	public List<String> following(String userId) {
		List<String> l = new ArrayList<String>();
		for (String f : follows) {
			if (f.startsWith(userId + ">")) {
				l.add(f.substring(f.indexOf('>') + 1));
			}
		}
		return l;
	}

	public List<String> fans(String userId) {
		List<String> l = new ArrayList<String>();
		for (String f : follows) {
			if (f.endsWith(">" + userId)) {
				l.add(f.substring(0, f.indexOf('>')));
			}
		}
		return l;
	}

	private boolean bigV(String userId) {
		JSONObject u = s.accounts.userById(userId);
		return u != null && u.getBooleanValue("bigV");
	}

	private JSONObject find(Request req) {
		if (req.param("userId") != null && !req.param("userId").isEmpty()) {
			return s.accounts.userById(req.param("userId"));
		}
		if (req.param("easemobId") != null) {
			return s.chatMoney.byEasemobId(req.param("easemobId"));
		}
		return s.accounts.byLoginName(req.param("userName", req.param("phone", "")));
	}

	private static JSONObject status(int status) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		return o;
	}

	private Response metaAnswer(String key) {
		JSONObject d = new JSONObject();
		d.put("metaValue", meta.getOrDefault(key, 0));
		return Accounts.ok(d);
	}

	private Response people(List<String> ids, Request req) {
		int from = (req.intParam("pageNow", 1) - 1) * PAGE;
		if (from < 0 || from >= ids.size()) {
			return Accounts.fail(1, "没有更多了");
		}
		JSONArray a = new JSONArray();
		for (String id : ids.subList(from, Math.min(from + PAGE, ids.size()))) {
			JSONObject o = user(id);
			o.put("amCount", fans(id).size());
			o.put("maCount", following(id).size());
			a.add(o);
		}
		return Accounts.ok(a);
	}

	private List<JSONObject> newest() {
		List<JSONObject> l = new ArrayList<JSONObject>(posts.values());
		java.util.Collections.reverse(l);
		return l;
	}

	private List<JSONObject> byUser(String userId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject p : newest()) {
			if (p.getString("userId").equals(userId)) {
				l.add(p);
			}
		}
		return l;
	}

	private Response byAuthor(Request req, String userId) {
		return page(byUser(userId), req, req.param("selfUserId", "0"), 0);
	}

	/** A page of posts (10) as the viewer sees them; posts hidden between the two users are left out. */
	private Response page(List<JSONObject> l, Request req, String self, int emptyStatus) {
		List<JSONObject> seen = new ArrayList<JSONObject>();
		for (JSONObject p : l) {
			String a = p.getString("userId");
			if ((meta.getOrDefault(self + ">" + a, 0) & 1) == 0 && (meta.getOrDefault(a + ">" + self, 0) & 2) == 0) {
				seen.add(p);
			}
		}
		int from = (req.intParam("pageNow", 1) - 1) * PAGE;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < seen.size() && i < from + PAGE; i++) {
			a.add(view(seen.get(i), self));
		}
		JSONObject o = status(a.isEmpty() ? emptyStatus : 0);
		o.put("data", a);
		return Response.json(o);
	}

	/** A post as the app's MomentsBean reads it, with counts, the author, the viewer's praise and hasPay (1 for the author and a viewer who has paid him). */
	private JSONObject view(JSONObject p, String self) {
		JSONObject o = (JSONObject) p.clone();
		long conId = p.getLongValue("conId");
		int good = 0;
		JSONObject praise = null;
		for (JSONObject pr : s.news.praises.values()) {
			if (pr.getIntValue("contentType") == 0 && String.valueOf(conId).equals(pr.getString("praiseContent"))) {
				good++;
				if (pr.getString("userId").equals(self)) {
					praise = new JSONObject();
					praise.put("praiseId", pr.getLongValue("praiseId"));
				}
			}
		}
		int com = 0;
		for (JSONObject c : comments.values()) {
			if (c.getLongValue("conId") == conId) {
				com++;
			}
		}
		o.put("userId", Integer.parseInt(p.getString("userId")));
		o.put("goodCount", good);
		o.put("goodFlag", praise == null ? 0 : 1);
		o.put("praise", praise);
		o.put("comCount", com);
		o.put("user", user(p.getString("userId")));
		if (p.getJSONObject("article") != null) {
			o.put("article", s.news.article(p.getJSONObject("article"), self));
		}
		o.put("hasPay", p.getString("userId").equals(self) || s.wallet.hasPaid(self, p.getString("userId")) ? 1 : 0);
		if (p.getString("parentUserId") != null) {
			o.put("parentUser", user(p.getString("parentUserId")));
		}
		return o;
	}

	/** A new post from the form: 6 images, 7 words, 8/9 a forwarded post, 10 an article, 11 a combination. */
	private Response add(Request req, Map<String, String> form, List<byte[]> files) {
		JSONObject u = s.accounts.userById(form.get("userId"));
		String word = form.get("conWord");
		if (u == null || word == null || word.trim().isEmpty() || (files != null && files.isEmpty())) {
			return Accounts.fail(4, "发表失败");
		}
		int type = Integer.parseInt(form.getOrDefault("conType", files != null ? "6" : "7"));
		long ref = form.get("conId") == null ? -1 : Long.parseLong(form.get("conId"));
		JSONObject p = new JSONObject();
		long conId = nextPost++;
		p.put("conId", conId);
		p.put("userId", u.getString("userId"));
		p.put("conWord", word);
		p.put("conType", type);
		p.put("publishTime", time());
		p.put("forwordCount", 0);
		p.put("status", 0);
		JSONArray photos = new JSONArray();
		for (int i = 0; files != null && i < files.size(); i++) {
			photos.add(photo(conId, store(req, files.get(i))));
		}
		p.put("photoList", photos);
		if (type == 8 || type == 9) {
			JSONObject orig = posts.get(ref);
			if (orig == null) {
				return Accounts.fail(4, "原动态已删除");
			}
			JSONObject dyn = new JSONObject();
			dyn.put("conId", ref);
			dyn.put("conWord", orig.getString("conWord"));
			dyn.put("photoList", orig.getJSONArray("photoList"));
			p.put("dynContent", dyn);
			p.put("parentUserId", orig.getString("userId"));
		} else if (type == 10) {
			JSONObject art = s.news.articles.get(ref);
			if (art == null) {
				return Accounts.fail(4, "文章不存在");
			}
			p.put("article", art);
		} else if (type == 11) {
			JSONObject z = s.combinations.get((int) ref);
			if (z == null) {
				return Accounts.fail(4, "组合不存在");
			}
			JSONObject a = new JSONObject();
			a.put("gid", (int) ref);
			a.put("gname", z.getString("gname"));
			a.put("goalEarnings", (s.combinations.total(z) - z.getDoubleValue("init")) / z.getDoubleValue("init") * 100);
			a.put("userName", u.getString("userName"));
			a.put("headImage", u.getString("headImage"));
			p.put("accounts2", a);
		}
		posts.put(conId, p);
		return Accounts.ok(null);
	}

	private static JSONObject photo(long conId, String url) {
		JSONObject o = new JSONObject();
		o.put("conId", conId);
		o.put("photoAddress", url);
		return o;
	}

	/** Keeps an uploaded image and gives its URL on the host it came to. */
	private String store(Request req, byte[] b) {
		int id = nextImage++;
		images.put(id, b);
		return "https://" + req.host + ":" + StandInServer.PORT + "/yfgp/dyncontent/image.do?id=" + id;
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Parses a multipart/form-data body: text fields into form, file parts into files. */
	static void multipart(Request req, Map<String, String> form, List<byte[]> files) {
		String type = req.headers.getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			form.putAll(req.form);
			return;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.add(bytes);
			} else {
				form.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
