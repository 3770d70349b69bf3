/*
 * Robolectric tests drive the home page, the news screens, the article page and the in-app web
 * pages against StandInServer. Each checks both what the views show and what the server's
 * collections hold afterwards. Each test logs in or marks the user logged out, then builds
 * activities from the intents returned by Launcher.next and fires taps, dialog sends and activity
 * results by hand. Helpers such as start, openHeadline, pageFinished, comment, browse and menu
 * chain these steps, calling settle or idle so that queued work runs before the next assertion.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.idle;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;

import com.alibaba.fastjson.JSONObject;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yf.yfstock.home.HomePageFragment;
import com.yf.yfstock.home.HomePageItemView;
import com.yf.yfstock.listhome.ChargeListHome;
import com.yf.yfstock.listhome.StickyFreeHome;
import com.yf.yfstock.friends.ReleaseWordsActivity;
import com.yf.yfstock.news.AutoScrollLoopViewPager;
import com.yf.yfstock.news.NewsDetail;
import com.yf.yfstock.news.NewsDetailMenu;
import com.yf.yfstock.news.NewsFragment;
import com.yf.yfstock.news.NewsHomePage;
import com.yf.yfstock.news.NewsManager;
import com.yf.yfstock.news.WebViewActivity;
import com.yf.yfstock.util.AccountUtil;

/** 首页（banner、付费与优质组合、快捷入口）；资讯（列表、文章、评论、点赞、收藏、分享、网页） */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		// Running the same reset both before and after each test means a test that fails midway
		// still leaves nothing behind for the next one.
		Launcher.reset();
	}

	private static String text(View v, int id) {
		// Casts without checking: an id missing from v makes getText throw NullPointerException,
		// and an id on a non-TextView throws ClassCastException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static HomePageFragment home(MainActivity main) {
		// Scans the support fragment manager's current fragments and returns the first
		// HomePageFragment; null when none is added, which makes callers fail at getView.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageFragment) {
				return (HomePageFragment) f;
			}
		}
		return null;
	}

	/** 替身里近7日收益最高的免费组合（七天前净值只有一半）：首页优质组合的第一名 */
	private static JSONObject topCombination() {
		// Looks the combination up by its name first, so a second call in the same test returns
		// the existing entry instead of creating a duplicate.
		StandInServer server = StandInServer.start();
		for (JSONObject z : server.combinations.zuhe.values()) {
			if ("首页七日冠军".equals(z.getString("gname"))) {
				return z;
			}
		}
		// Owner 1003; the score added below, dated 2000-01-01 with total 500000, is half of the
		// 1000000 passed to create.
		JSONObject z = server.combinations.create("1003", "首页七日冠军", 0, 1000000);
		JSONObject score = new JSONObject();
		score.put("date", "2000-01-01 15:00:00");
		score.put("total", 500000);
		// The score list is fetched by the new gid and add is called on it directly, so it must
		// already exist for that gid or this line throws.
		server.combinations.scores.get(z.getIntValue("gid")).add(score);
		return z;
	}

	/** 列表中名称为 name 的一行（跳过表头） */
	private static View row(ListView list, String name) {
		// Starts at index 1 and builds each row with a null convertView, so rows outside the
		// visible area are checked too; returns null when no row carries the name.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(text(v, R.id.name))) {
				return v;
			}
		}
		return null;
	}

	/** 首页：在线的 banner、召集中与运作中的付费组合、晒收益、优质组合；点开各项与快捷入口（未登录） */
	@Test
	public void homePageShowsBannersCombinationsAndShortcuts() throws Exception {
		// Created before launch so the combination exists when the home page loads its lists.
		int top = topCombination().getIntValue("gid");
		AccountUtil.setLastUserLogoutStauts(true); // 未登录
		MainActivity main = (MainActivity) Launcher.launch();
		View root = home(main).getView();
		AutoScrollLoopViewPager banner = (AutoScrollLoopViewPager) root.findViewById(R.id.viewpager);
		assertEquals(2, banner.getAdapter().getCount()); // 下线的 banner 不显示

		ListView paid = (ListView) root.findViewById(R.id.list_pay_combination);
		View raising = row(paid, "稳健价值");
		assertEquals("召集中", text(raising, R.id.state));
		assertEquals("优惠 ￥16", text(raising, R.id.txt_fee));
		assertEquals("原价 ￥20", text(raising, R.id.txt_fee_origin));
		View running = row(paid, "成长先锋");
		assertEquals("运作中", text(running, R.id.state));
		assertEquals("￥49", text(running, R.id.txt_fee));
		assertEquals("28天", text(running, R.id.running_time));
		assertNull(row(paid, "趋势突击队")); // 已结束的不在召集列表

		HomePageItemView success = (HomePageItemView) root.findViewById(R.id.llayout_pay_combination_sucess);
		// The loop keeps the last child whose name matches; if none matches, shown stays null and
		// the later text calls throw.
		View shown = null;
		for (int i = 0; i < success.getChildCount(); i++) {
			shown = "趋势突击队".equals(text(success.getChildAt(i), R.id.name)) ? success.getChildAt(i) : shown;
		}
		assertEquals("30天", text(shown, R.id.time));
		assertEquals("15.30", text(shown, R.id.ratio));

		ListView fine = (ListView) root.findViewById(R.id.list_fine_combination);
		// Position 1 is the first entry after the header row, the same offset row() uses.
		assertEquals("首页七日冠军", text(fine.getAdapter().getView(1, null, fine), R.id.name));
		assertEquals("趋势大V", text(fine.getAdapter().getView(1, null, fine), R.id.nicename));

		// This call's result is dropped, so the next() after the click is the one compared.
		next();
		for (int i = 1; i < paid.getAdapter().getCount(); i++) {
			if ("成长先锋".equals(text(paid.getAdapter().getView(i, null, paid), R.id.name))) {
				// performItemClick gets a null view and the position as both position and id.
				paid.performItemClick(null, i, i);
			}
		}
		Intent i = next();
		assertEquals(ChargeListHome.class.getName(), i.getComponent().getClassName());
		assertEquals("成长先锋", StandInServer.start().combinations.get(i.getIntExtra("gid", 0)).getString("gname"));
		fine.performItemClick(null, 1, 1);
		i = next();
		assertEquals(StickyFreeHome.class.getName(), i.getComponent().getClassName());
		assertEquals(top, i.getIntExtra("gid", 0));
		shown.performClick();
		i = next();
		assertEquals(ChargeListHome.class.getName(), i.getComponent().getClassName());
		assertEquals("趋势突击队", StandInServer.start().combinations.get(i.getIntExtra("gid", 0)).getString("gname"));

		// Jumps to page 0 without smooth scrolling and idles so the page view exists;
		// banner.findViewById(0) then looks for the child whose view id is 0.
		banner.setCurrentItem(0, false);
		idle();
		tap(banner.findViewById(0), R.id.image_item);
		i = next();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// The url extra is compared by suffix only, so the scheme, host and port at its start do
		// not matter; browse later fetches that url over HTTP.
		assertTrue(i.getStringExtra("url").endsWith("/yfgp/homeinfo/page.do?infoId=1"));
		WebViewActivity page = start(WebViewActivity.class, i);
		browse((WebView) page.findViewById(R.id.webview));
		assertEquals("新手指南", text(page.getWindow().getDecorView(), R.id.url_title)); // 替身自己的 banner 页

		tap(root, R.id.robot_way5);
		assertEquals(MasterListActivity.class.getName(), next().getComponent().getClassName());
		tap(root, R.id.robot_way3); // 诊股：先记下 zdId
		assertEquals(SearchStockActivity.class.getName(), next().getComponent().getClassName());
		// Reads the private preferences file named yf directly to check the zdId the shortcut
		// stored, expected to be 1.
		assertEquals(1, main.getSharedPreferences("yf", Context.MODE_PRIVATE).getInt("zdId", 0));
		// 未登录：客服、我的组合、订阅都要先登录
		tap(root, R.id.robot_way1);
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
		tap(root, R.id.robot_way2);
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
		tap(fine.getAdapter().getView(1, null, fine), R.id.add);
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
	}

	/** 登录后：在首页订阅、取消订阅优质组合；“我的组合”快捷入口切到组合标签 */
	@Test
	public void loggedInHomeSubscribesAFineCombination() throws Exception {
		int top = topCombination().getIntValue("gid");
		Launcher.login("13800000001", "wang123");
		// MainActivity is built directly after login instead of through Launcher.launch, and
		// settle runs before the home fragment is read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		View root = home(main).getView();
		ListView fine = (ListView) root.findViewById(R.id.list_fine_combination);
		// The add button toggles the subscription; the row at position 1 is rebuilt with getView
		// after each settle so the second tap acts on the current state, and the subscriber set
		// for top must first gain user 1001 and then be empty.
		tap(fine.getAdapter().getView(1, null, fine), R.id.add);
		settle();
		assertEquals("已添加订阅", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.start().combinations.subscribers.get(top).contains("1001"));
		tap(fine.getAdapter().getView(1, null, fine), R.id.add);
		settle();
		assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.start().combinations.subscribers.get(top).isEmpty());

		tap(root, R.id.robot_way2);
		// Only fragments in the id_content container that are not hidden are checked, so hidden
		// tab fragments do not fail the assertion.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.id_content && !f.isHidden()) {
				assertTrue(f instanceof com.yf.yfstock.fragment.CombineFragment);
			}
		}
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		// Asserts that the intent targets type before building, so a wrong navigation fails on the
		// class name; a null intent throws here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, and settle then runs the
		// work it queued.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return a;
	}

	/** 资讯首页的头条：点第 position 篇，打开文章页 */
	private static NewsDetail openHeadline(int position) throws Exception {
		NewsHomePage homePage = Robolectric.buildActivity(NewsHomePage.class).setup().get();
		settle();
		AutoScrollLoopViewPager pager = (AutoScrollLoopViewPager) homePage.findViewById(R.id.viewpager);
		// instantiateItem creates the page for position directly without scrolling the pager to
		// it.
		View page = (View) pager.getAdapter().instantiateItem(pager, position);
		// Drops any intent already pending, so the next() after the tap is the article intent.
		next();
		tap(page, R.id.image_item);
		return start(NewsDetail.class, next());
	}

	/** 文章网页加载完（宿主的事），文章页接着取评论 */
	private static ListView pageFinished(NewsDetail detail) throws Exception {
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand
		// with the last url passed to it; settle then waits for the comment fetch that follows.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		settle();
		return (ListView) detail.findViewById(R.id.listview);
	}

	private static void comment(NewsDetail detail, String words) throws Exception {
		// Idles first so a dialog opened by the preceding tap has been shown; getLatestDialog then
		// returns it and its edt_content receives the text before send is tapped.
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_content)).setText(words);
		tap(d, R.id.btn_send);
		settle();
	}

	/** 首页标题栏的资讯 → 资讯首页 → 频道 → 文章列表 → 文章：评论、回复、给评论点赞 */
	@Test
	public void newsChannelArticleCommentReplyAndLike() throws Exception {
		Launcher.login("13800000002", "li123456");
		tap(Launcher.launch(), R.id.home_title_news);
		NewsHomePage homePage = start(NewsHomePage.class, next());
		assertFalse(homePage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // 音量键照常
		assertEquals(2, ((AutoScrollLoopViewPager) homePage.findViewById(R.id.viewpager)).getAdapter().getCount());
		GridView grid = (GridView) homePage.findViewById(R.id.dg_channel);
		// Same discard as before the banner tap, so the intent checked is the one the grid tap
		// starts.
		next();
		tap(grid.getAdapter().getView(0, null, grid), R.id.item);
		Intent i = next();
		assertEquals(0, i.getIntExtra("channelId", -1));
		NewsManager manager = start(NewsManager.class, i);
		NewsFragment channel = null;
		// getArguments() is read on every fragment, so one added without arguments would throw;
		// the loop keeps the last fragment whose channelName matches.
		for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
			if ("热点·话题".equals(f.getArguments().getString("channelName"))) {
				channel = (NewsFragment) f;
			}
		}
		ListView list = (ListView) channel.getView().findViewById(R.id.listview);
		assertEquals("央行宣布降准0.5个百分点", text(list.getAdapter().getView(0, null, list), R.id.tv_title)); // 置顶在前
		assertEquals("白酒板块午后拉升", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
		assertEquals("2025-03-14", text(list.getAdapter().getView(1, null, list), R.id.tv_time)); // 发布时间，往年的只显示日期

		list.performItemClick(null, 0, 0);
		i = next();
		assertEquals(0, i.getIntExtra("temPosition", -1));
		NewsDetail detail = start(NewsDetail.class, i);
		// Only the path and query are compared; the first list row opens article 101.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/yfgp/article/view.do?articleId=101"));
		ListView comments = pageFinished(detail);
		// While the article has no comments, row 1 of the comment list holds the empty-state view,
		// checked through its VISIBLE state.
		assertEquals(View.VISIBLE, comments.getAdapter().getView(1, null, comments).findViewById(R.id.ll_no_comment).getVisibility());

		tap(detail, R.id.btn_write_comment);
		comment(detail, "降准利好银行");
		// Rows are rebuilt through getView after each send, so the assertions read the adapter's
		// current data rather than stale views.
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("降准利好银行", text(row, R.id.comment_content));
		assertEquals("价值小李", text(row, R.id.comment_nice_name));

		tap(row, R.id.comment_click); // 回复这条评论
		comment(detail, "同意");
		row = comments.getAdapter().getView(1, null, comments);
		// A reply row shows the parent comment as nickname, " : " and the parent's text.
		assertEquals("价值小李 : 降准利好银行", text(row, R.id.praent_comment_content));

		tap(row, R.id.rl_praise);
		settle();
		// After a like the count label reads one like; after the un-like below it shows the label
		// with no number.
		assertEquals("1赞", text(comments.getAdapter().getView(1, null, comments), R.id.comment_praise_count));

		// 重新打开：评论、回复与点赞都来自替身保存的数据
		detail = start(NewsDetail.class, i);
		comments = pageFinished(detail);
		row = comments.getAdapter().getView(1, null, comments);
		assertEquals("同意", text(row, R.id.comment_content));
		assertEquals("1赞", text(row, R.id.comment_praise_count));
		tap(row, R.id.rl_praise); // 取消点赞
		settle();
		assertEquals("赞", text(comments.getAdapter().getView(1, null, comments), R.id.comment_praise_count));
		// No praise record with contentType 3 for user 1002 may remain, so the un-like has to
		// remove the stored record and not only change the label.
		for (JSONObject p : StandInServer.start().news.praises.values()) {
			assertFalse(p.getIntValue("contentType") == 3 && "1002".equals(p.getString("userId")));
		}

		// 其他频道也有自己类型的文章，如港股
		tap(grid.getAdapter().getView(11, null, grid), R.id.item);
		// Grid position 11 opens a manager; the loop keeps the last fragment whose channelName is
		// the Hong Kong stocks channel.
		manager = start(NewsManager.class, next());
		for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
			channel = "港股".equals(f.getArguments().getString("channelName")) ? (NewsFragment) f : channel;
		}
		list = (ListView) channel.getView().findViewById(R.id.listview);
		assertEquals("恒生指数小幅收涨", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
	}

	/** 替身里用户 1002 对文章 articleId 的收藏，没有为 null */
	private static JSONObject collected(String articleId) {
		// Linear scan over all stored collections; both userId and cId must match, so another
		// user's collection of the same article is ignored.
		for (JSONObject c : StandInServer.start().news.collections.values()) {
			if ("1002".equals(c.getString("userId")) && articleId.equals(c.getString("cId"))) {
				return c;
			}
		}
		return null;
	}

	/** 文章页的菜单：收藏、取消收藏；分享（分享 SDK 替身报失败）、分享到股哥动态；查看原文 */
	@Test
	public void articleCollectShareAndOriginalText() throws Exception {
		Launcher.login("13800000002", "li123456");
		// Headline position 1 opens the second banner article, confirmed by its title.
		NewsDetail detail = openHeadline(1);
		assertEquals("白酒板块午后拉升", text(detail.getWindow().getDecorView(), R.id.tv_title));

		tap(detail, R.id.image_add);
		Intent menuIntent = next();
		// The default true given to getBooleanExtra makes a missing extra fail the check, so false
		// has to be sent explicitly while the article is not collected.
		assertEquals(false, menuIntent.getBooleanExtra("isCollection", true));
		NewsDetailMenu menu = start(NewsDetailMenu.class, menuIntent);
		tap(menu, R.id.ll_collection);
		// Robolectric does not pass results between activities by itself, so the menu's result
		// code is delivered to the article page by hand against the intent that opened the menu.
		shadowOf(detail).receiveResult(menuIntent, shadowOf(menu).getResultCode(), null);
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The stored ctitle is the article title and its address joined by a comma.
		assertEquals("白酒板块午后拉升,https://news.example:30555/yfgp/article/view.do?articleId=102", collected("102").getString("ctitle"));

		tap(detail, R.id.image_add);
		menuIntent = next();
		assertEquals(true, menuIntent.getBooleanExtra("isCollection", false));
		// This time the menu activity is not started; its collection result code is delivered
		// straight away, toggling the existing collection off.
		shadowOf(detail).receiveResult(menuIntent, NewsDetailMenu.RESULT_CODE_COLLECTION, null);
		settle();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(collected("102"));

		// 菜单的字体项：选过一次字号后，字体对话框还能再打开
		for (int k = 0; k < 2; k++) {
			tap(detail, R.id.image_add);
			// Two passes with RESULT_CODE_FONT: the second pass only succeeds if confirming the
			// dialog on the first pass did not stop it from opening again.
			shadowOf(detail).receiveResult(next(), NewsDetailMenu.RESULT_CODE_FONT, null);
			Dialog font = ShadowDialog.getLatestDialog();
			assertTrue(font.isShowing());
			tap(font, R.id.tv_determine);
		}

		tap(detail, R.id.tv_share_weixin);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		tap(detail, R.id.image_share);
		// The guge moments item of the share dialog leads to ReleaseWordsActivity.
		tap(ShadowDialog.getLatestDialog(), R.id.ll_guge_moments);
		assertEquals(ReleaseWordsActivity.class.getName(), next().getComponent().getClassName());

		tap(detail, R.id.checkOriginalText);
		Intent web = next();
		assertEquals("https://www.share-site.example:30555/yfgp/article/view.do?articleId=102", web.getStringExtra("url"));
		WebViewActivity page = start(WebViewActivity.class, web);
		browse((WebView) page.findViewById(R.id.webview));
		assertEquals("白酒板块午后拉升", text(page.getWindow().getDecorView(), R.id.url_title)); // 替身自己的文章页

		menu(page, 1); // 分享到朋友圈
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		menu(page, 3); // 复制链接
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy link puts the page's url as the first item of the primary clip.
		assertEquals(web.getStringExtra("url"), cm.getPrimaryClip().getItemAt(0).getText().toString());
		menu(page, 4); // 在浏览器中打开
		// Open in browser fires an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	/** 宿主的浏览器那一份：取回网页，报页面加载完，把网页标题交给页面的 WebChromeClient */
	private static void browse(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		// Fetches the page over HTTP from the address the WebView was last told to load; readAll
		// gathers the whole body before it is decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String html = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
		// The +7 skips the length of "<title>": for "<title>Hi</title>" the start is 0 + 7 and the
		// end is 9, giving "Hi"; a missing closing tag makes substring throw.
		String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		// Page finished is reported before the title, and idle then runs whatever the two
		// callbacks queued.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
		idle();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at the end of the stream, ending the loop; each chunk of up to 4096
		// bytes is appended in order.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** 网页右上角的菜单：点第 item 项 */
	private static void menu(WebViewActivity page, int item) {
		// Tapping share shows a PopupWindow, found through the application's shadow as the latest
		// one; the item index is passed as both position and id.
		tap(page, R.id.share);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listv_memu);
		list.performItemClick(null, item, item);
		idle();
	}

	/** 活动网页：登录后分享邀请链接，链接带替身给的邀请码（“其他”走系统分享） */
	@Test
	public void feastPageSharesTheInvitationLink() throws Exception {
		Launcher.login("13800000002", "li123456");
		// actionStart is given the application context, and the intent it starts is taken from
		// next() and reused on both passes.
		WebViewActivity.actionStart(RuntimeEnvironment.getApplication(), "https://www.app-host.example:30555/doc/feastsixsix.html");
		Intent feastPage = next();
		for (int offline = 0; offline < 2; offline++) { // 再次打开时离线：用记下的邀请码
			WebViewActivity feast = start(WebViewActivity.class, feastPage);
			tap(feast, R.id.bottom_share);
			tap(feast, R.id.ll_other);
			Intent chooser = next();
			// The shared text sits in EXTRA_TEXT of the intent wrapped inside the chooser's
			// EXTRA_INTENT.
			String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			// The code is read from the server's invitation record for user 1002 on each pass, so
			// the offline pass must produce the same code as the online one.
			String code = StandInServer.start().accounts.invitations.get("1002").getString("invitationCode");
			// The nickname is URL-encoded as UTF-8 before comparing, so it appears percent-encoded
			// in the expected link.
			assertTrue(shared.endsWith("/doc/invitationCode.html?userName=" + URLEncoder.encode("价值小李", "UTF-8") + "&invitationCode=" + code));
			// Clearing the active network affects only the next pass's fresh activity, since this
			// pass has already shared.
			shadowOf((ConnectivityManager) feast.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
	}

	/** 资讯的规则与失败的应答：未登录评论失败、空评论、未登录收藏去登录、没有文章的详情页、网页地址（收费文章不能分享：见投资圈） */
	@Test
	public void newsRulesAndFailedAnswers() throws Exception {
		StandInServer.start();
		AccountUtil.setLastUserLogoutStauts(true); // 未登录
		NewsDetail detail = openHeadline(0);
		ListView comments = pageFinished(detail);
		// The comment count is captured first; after both the empty send and the logged-out send
		// it must be unchanged.
		int before = StandInServer.start().news.comments.size();
		tap(detail, R.id.btn_write_comment);
		comment(detail, "");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		comment(detail, "路过");
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StandInServer.start().news.comments.size());

		int collections = StandInServer.start().news.collections.size();
		tap(detail, R.id.image_add);
		// The collection result reaches a logged-out page, which opens the login screen and adds
		// no collection.
		shadowOf(detail).receiveResult(next(), NewsDetailMenu.RESULT_CODE_COLLECTION, null);
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(collections, StandInServer.start().news.collections.size());

		// NewsDetail built without an intent has no article; after its toast the main looper clock
		// is advanced by one second, so a finish posted with a delay of up to a second still
		// passes.
		NewsDetail none = Robolectric.buildActivity(NewsDetail.class).setup().get();
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(none.isFinishing());

		WebViewActivity.actionStart(RuntimeEnvironment.getApplication(), "www.app-host.example:30555/doc/feastsixsix.html");
		WebViewActivity feast = start(WebViewActivity.class, next());
		assertEquals("https://www.app-host.example:30555/doc/feastsixsix.html",
				shadowOf((WebView) feast.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, feast.findViewById(R.id.bottom_share).getVisibility());
		tap(feast, R.id.bottom_share); // 邀请好友要先登录
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
	}
}
