/*
 * Exercises the moments feed and user pages under Robolectric. The cases are posting words and
 * images, praising and commenting, paid posts, push messages, changing the cover, deleting a post,
 * following and the follower list, and the big-V and more-users lists. Screens are reached by
 * logging in through Launcher, opening the moments tab or tapping views, and then taking the
 * started Intent from Launcher.next and building it with start. Outcomes are checked both in the
 * views and in the state returned by StandInServer.start(), through its posts, comments, follows,
 * pictures and wallet maps.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.friends.CommentList;
import com.yf.yfstock.friends.MomentsDetail;
import com.yf.yfstock.friends.MomentsMessageCenter;
import com.yf.yfstock.friends.ReleaseImageActivity;
import com.yf.yfstock.friends.ReleaseWordsActivity;
import com.yf.yfstock.fragment.MomentsActivity;

/** 投资圈：动态列表、发文字/图片动态、评论、点赞、删除、动态详情、消息中心、封面、推送；人：主页、关注、好友、拉黑、粉丝与关注、大V与更多用户 */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/**
	 * StandInServer.start() is called wherever the server state is read, so every check sees the
	 * same object the app talks to.
	 */
	private static StandInServer server() {
		return StandInServer.start();
	}

	/** 像系统那样启动界面：extras 经过 Parcel（Serializable 的 extra 是副本） */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent sent) throws Exception {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds the Parcel so reading starts at the first written byte. Without this,
		// createFromParcel would read from the end.
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The activity class comes from the copied Intent's component, so callers pass only the
		// Intent. The cast to T is unchecked and fails at the caller's assignment if the class
		// differs.
		T a = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		settle();
		return a;
	}

	/** 登录后打开主界面的投资圈标签 */
	private static MomentsActivity moments(String phone, String password) throws Exception {
		Launcher.login(phone, password);
		// MainActivity is built after the login, so the moments tab is created for the logged-in
		// user.
		MomentsActivity m = Launcher.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.id_tab_bottom_moments, MomentsActivity.class);
		settle();
		return m;
	}

	private static MomentsListAdapter feed(MomentsActivity m) {
		// The list's adapter is wrapped to hold header views. Unwrapping it gives the
		// MomentsListAdapter, whose positions match getListData.
		return (MomentsListAdapter) ((HeaderViewListAdapter) m.mMomentsList.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns the position of the first feed entry whose text contains word, or -1 when none does.
	 * A -1 makes later get calls fail with an index error.
	 */
	private static int indexOf(MomentsListAdapter a, String word) {
		for (int i = 0; i < a.getListData().size(); i++) {
			if (a.getListData().get(i).getConWord().contains(word)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans the server's stored posts in the map's iteration order for the first whose conWord
	 * contains word. It returns null when none matches, so callers chaining a getter fail with a
	 * NullPointerException.
	 */
	private static JSONObject post(String word) {
		for (JSONObject p : server().moments.posts.values()) {
			if (p.getString("conWord").contains(word)) {
				return p;
			}
		}
		return null;
	}

	private static String png() throws Exception {
		// nanoTime in the file name keeps each call's file separate inside the cache directory.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
		// Writes a 40×30 single-colour PNG and returns its absolute path, for use as a picked
		// image.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF336699);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	@Test
	public void feedShowsFollowedPostsAndAWordPostJoinsIt() throws Exception {
		MomentsActivity m = moments("13800000002", "li123456");
		assertNotNull(Launcher.post(m, "继续看好")); // 关注的大V的动态
		tap(m.getView(), R.id.news_zone);
		// The words option in the release dialog starts the word-post screen.
		tap(ShadowDialog.getLatestDialog(), R.id.ll_words);
		Intent words = next();
		// conType 7 marks a word post, and the server stores the same value below.
		assertEquals(7, words.getIntExtra("conType", -1));
		ReleaseWordsActivity w = start(words);
		tap(w, R.id.ll_send); // 没有内容
		assertEquals(w.getString(R.string.not_input_content), ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.edt_words)).setText("收盘价值投资心得");
		tap(w, R.id.ll_send);
		// settle lets the upload's answer arrive, after which the screen finishes and the post is
		// stored.
		settle();
		assertTrue(w.isFinishing());
		assertEquals(7, post("价值投资心得").getIntValue("conType"));
		// The new post sits at position 0 of the feed that was already open, so the feed updated
		// without being reopened.
		assertEquals(0, indexOf(feed(m), "价值投资心得"));
	}

	@Test
	public void anImagePostWithAStockTagIsUploadedFromTheFeed() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		ArrayList<String> picked = new ArrayList<String>();
		// A single picked file is passed in select_result.
		picked.add(png());
		ReleaseImageActivity r = start(new Intent(RuntimeEnvironment.getApplication(), ReleaseImageActivity.class)
				.putStringArrayListExtra("select_result", picked));
		tap(r, R.id.ll_add_stock);
		// The stock picker is started for a result, so its Intent is taken from the shadow's
		// for-result queue.
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		com.easemob.chatuidemo.activity.StockSelectActivity sel = start(pick);
		((EditText) sel.findViewById(R.id.search_input)).setText("600519");
		settle();
		ListView stocks = (ListView) sel.findViewById(R.id.stock_list);
		// Clicking the first match sets the picker's result and finishes it.
		stocks.getAdapter().getView(0, null, stocks).performClick();
		assertTrue(sel.isFinishing());
		// The picker's result is delivered by hand, as the system would do on return.
		shadowOf(r).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		((EditText) r.findViewById(R.id.edtContent)).append("图说");
		tap(r, R.id.activity_selectimg_send);
		settle();
		JSONObject p = post("图说");
		// The chosen stock is written into the text as $name(code)$.
		assertTrue(p.getString("conWord").contains("$贵州茅台(600519.SS)$"));
		// conType 6 marks an image post, and photoList holds the one uploaded picture.
		assertEquals(6, p.getIntValue("conType"));
		assertEquals(1, p.getJSONArray("photoList").size());
		int i = indexOf(feed(m), "图说");
		// The feed entry has status 0, and its photo address is a URL from the server rather than
		// the local file path.
		assertEquals(0, feed(m).getListData().get(i).getPublishStatus());
		assertTrue(feed(m).getListData().get(i).getPhotoList().get(0).getPhotoAddress().startsWith("http"));
	}

	@Test
	public void commentAndPraiseAPostFromTheFeed() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		MomentsListAdapter a = feed(m);
		int i = indexOf(a, "继续看好");
		MomentsBean bean = a.getListData().get(i);
		// The row is built with a null convertView so its praise and comment buttons can be
		// tapped.
		View row = a.getView(i, null, m.mMomentsList);
		tap(row, R.id.ll_praise);
		settle();
		// The praise is set on the same bean the row was built from.
		assertNotNull(bean.getPraise());
		tap(row, R.id.ll_comment);
		CommentList c = start(next());
		tap(c, R.id.btn_send_comment); // 空评论
		assertEquals(c.getString(R.string.please_input_comment_content), ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.edt_input_comment_content)).setText("说得好");
		tap(c, R.id.btn_send_comment);
		settle();
		boolean stored = false;
		// Looks through every stored comment for one on this post with the typed text. Once it is
		// found, |= keeps stored true.
		for (JSONObject co : server().moments.comments.values()) {
			stored |= co.getLongValue("conId") == bean.getConId() && "说得好".equals(co.getString("comContent"));
		}
		assertTrue(stored);
		settle();
		assertEquals(bean.getComCount(), feed(m).getListData().get(i).getComCount());
		// 重新打开动态：点赞数与评论数来自替身
		MomentsDetail d = start(new Intent(RuntimeEnvironment.getApplication(), MomentsDetail.class).putExtra("conId", (int) bean.getConId()));
		// The detail's label is the all_comment string followed by the comment count.
		assertEquals(d.getString(R.string.all_comment) + bean.getComCount(), ((TextView) d.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	/** 付费文章：没付费的读者看到锁着（点开去开通），在作者的付费内容页付款后解锁（点开读全文） */
	@Test
	public void aPaidPostIsLockedUntilThePaymentToItsAuthorIsRecorded() throws Exception {
		// Removes any payment recorded under 1002/1003 and gives account 1002 a balance of 2000,
		// so the reader starts locked but can afford to pay.
		server().wallet.contents.remove("1002/1003");
		server().accounts.userById("1002").put("balance", 2000.0);
		MomentsActivity m = moments("13800000002", "li123456");
		View row = Launcher.post(m, "付费观点");
		// A locked row shows the upgrade_vip label in its top-right text.
		assertEquals(m.getString(R.string.upgrade_vip), ((TextView) row.findViewById(R.id.txt_right_top)).getText().toString());
		tap(row, R.id.llayout_click);
		com.yf.yfstock.MembershipServiceActivity pay = start(next());
		// Picks the first plan and pays, and Launcher.pay completes the password step.
		tap(pay, R.id.rlayout_type1);
		tap(pay, R.id.btn_pay);
		Launcher.pay(pay, next(), "666666");
		// The row is fetched again after paying, because the earlier view still shows the state
		// from before.
		row = Launcher.post(m, "付费观点");
		assertEquals(m.getString(R.string.click_to_read), ((TextView) row.findViewById(R.id.txt_right_top)).getText().toString());
		tap(row, R.id.llayout_click);
		com.yf.yfstock.news.NewsDetail paid = start(next()); // 收费文章不能分享
		assertEquals("2025-03-12 20:00", ((TextView) paid.findViewById(R.id.tv_time)).getText().toString()); // 文章的时间与正文页
		assertTrue(shadowOf((android.webkit.WebView) paid.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/yfgp/article/view.do?articleId=201"));
		// Both share entry points are refused with the same toast.
		tap(paid, R.id.tv_share_sina);
		assertEquals("收费文章，不支持分享", ShadowToast.getTextOfLatestToast());
		tap(paid, R.id.image_share);
		assertEquals("收费文章，不支持分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPushMessageShowsInTheFeedAndTheMessageCentreOpensThePost() throws Exception {
		MomentsActivity m = moments("13800000002", "li123456");
		long conId = post("继续看好").getLongValue("conId");
		// The broadcast is limited to the app's package. custom_content carries the post id, the
		// commenter's name and type 1.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("title", "新评论").putExtra("content", "股海老王评论了你的动态")
				.putExtra("custom_content", "{\"id\":" + conId + ",\"userName\":\"股海老王\",\"type\":1}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Launcher.idle lets the receiver run and the feed's message bar update.
		Launcher.idle();
		View bar = m.getView().findViewById(R.id.ll_message);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(((TextView) m.getView().findViewById(R.id.tv_message_count)).getText().toString().startsWith("你有"));
		bar.performClick();
		MomentsMessageCenter c = start(next());
		ListView list = (ListView) c.findViewById(R.id.message_list);
		// Row 0 is the message just received, and clicking it starts the detail of the post named
		// by its id.
		list.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals((int) conId, detail.getIntExtra("conId", -1));
		MomentsDetail d = start(detail);
		assertNotNull(d.findViewById(R.id.tv_comment_count));
		Launcher.tap(d, "返回");
		Launcher.tap(c, "返回");
		// Each of the two screens finishes on its own back button.
		assertTrue(d.isFinishing() && c.isFinishing());
		// "updateApk" 只是更新检查的标记，不进消息
		int before = com.yf.yfstock.friends.MessageDBHelper.getInstance().getCount();
		RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("content", "updateApk"));
		Launcher.idle();
		// The message count is unchanged, so the updateApk message was not stored.
		assertEquals(before, com.yf.yfstock.friends.MessageDBHelper.getInstance().getCount());
	}

	@Test
	public void changingTheCoverUploadsThePickedImage() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		tap(m.getView(), R.id.myPageCover);
		tap(ShadowDialog.getLatestDialog(), R.id.ll_album);
		// The album option starts a pick for a result. The result is then delivered with the file
		// URI of a fresh PNG.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(m.getActivity()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(m.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png()))));
		settle();
		// The uploaded cover is stored under key 1001/0. The same URL must also be cached locally
		// under moments_cover_image_url_cache.
		String cover = server().moments.pictures.get("1001/0");
		assertNotNull(cover);
		assertEquals(cover, com.yf.yfstock.util.CacheUtil.getInstance(RuntimeEnvironment.getApplication()).getString("moments_cover_image_url_cache"));
	}

	@Test
	public void deletingMyPostFromMyPageAndWhatADeletedPostShows() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		tap(m.getView(), R.id.news_zone);
		tap(ShadowDialog.getLatestDialog(), R.id.ll_words);
		ReleaseWordsActivity w = start(next());
		((EditText) w.findViewById(R.id.edt_words)).setText("待删除的动态");
		tap(w, R.id.ll_send);
		settle();
		// The post's id is read from the server before deleting, so its absence can be checked
		// afterwards.
		long conId = post("待删除的动态").getLongValue("conId");
		tap(m.getView(), R.id.imgv_user_icon);
		OthersPCActivity me = start(next());
		// The list sits inside the pull-to-zoom container, and its adapter is wrapped to hold
		// header views.
		ListView list = ((com.yf.yfstock.view.pulltozoomview.OfPullToZoomListViewExDlu) me.findViewById(R.id.scroll_view)).getListView();
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = a.getView(2, null, list); // 最新的一条
		tap(row, R.id.btn_delete);
		// Deleting asks for confirmation first.
		tap(ShadowDialog.getLatestDialog(), R.id.tv_determine);
		settle();
		// The post is gone both from the server and from the open feed.
		assertNull(server().moments.posts.get(conId));
		assertNull(Launcher.post(m, "待删除的动态"));
		// 已删的动态：详情页提示，评论被拒
		MomentsDetail d = start(new Intent(RuntimeEnvironment.getApplication(), MomentsDetail.class).putExtra("conId", (int) conId));
		// Opening the deleted post shows the dynamic_delete toast.
		assertEquals(d.getString(R.string.dynamic_delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUsersPageFollowAndUnfollowAndTheFollowerList() throws Exception {
		// The author's page is opened from the avatar on that post's row.
		tap(Launcher.post(moments("13800000001", "wang123"), "继续看好"), R.id.imgv_user_head_portrait);
		OthersPCActivity p = start(next());
		assertEquals("趋势大V", ((TextView) p.findViewById(R.id.name_text)).getText().toString());
		int fans = server().moments.fans("1003").size();
		// The fan label shows the server's fan count for 1003.
		assertEquals("粉丝 " + fans, ((TextView) p.findViewById(R.id.fan_num)).getText().toString());
		// The follow state is read from the server first, so the test works whichever state
		// 1001>1003 starts in.
		boolean following = server().moments.follows.contains("1001>1003");
		if (following) { // 先回到未关注
			// Unfollowing starts a confirm screen for a result, and RESULT_OK confirms it.
			tap(p, R.id.atten_btn);
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			settle();
		}
		tap(p, R.id.atten_btn);
		settle();
		assertTrue(server().moments.follows.contains("1001>1003"));
		tap(p, R.id.atten_btn); // 取消关注要先确认
		assertTrue(server().moments.follows.contains("1001>1003"));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle();
		assertFalse(server().moments.follows.contains("1001>1003"));
		// 按在粉丝数上往下拉，放大头部再松手，不算点了粉丝数
		while (next() != null) { // 先取走之前打开的确认框
		}
		// The touch is aimed 2 px inside fan_num's position in the window.
		int[] at = new int[2];
		p.findViewById(R.id.fan_num).getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN lands at that point, and MOVE and UP land 100 px lower, which makes a downward
			// drag that starts on fan_num.
			p.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 2, at[1] + 2 + (action == MotionEvent.ACTION_DOWN ? 0 : 100), 0));
		}
		settle();
		// The drag started no screen.
		assertNull(next());
		tap(p, R.id.fan_num);
		Intent list = next();
		// direction 0 selects the fan list, titled TA的粉丝.
		assertEquals(0, list.getIntExtra("direction", -1));
		FanAttenListActivity f = start(list);
		assertEquals("TA的粉丝", ((TextView) f.findViewById(R.id.title_text)).getText().toString());
		ListAdapter fa = ((ListView) f.findViewById(R.id.list)).getAdapter();
		// The row count minus headers and footers equals the server's fan count.
		assertEquals(server().moments.fans("1003").size(), fa.getCount() - ((ListView) f.findViewById(R.id.list)).getHeaderViewsCount()
				- ((ListView) f.findViewById(R.id.list)).getFooterViewsCount());
	}

	@Test
	public void bigVAndMoreUsersListsOpenPagesAndFollow() throws Exception {
		Launcher.login("13800000002", "li123456");
		Activity main = Launcher.launch();
		tap(main, R.id.robot_way6);
		VListActivity v = start(next());
		ListView vl = (ListView) v.findViewById(R.id.v_lv);
		// Exactly one big V is listed, and clicking it starts a page for id 1003.
		assertEquals(1, vl.getAdapter().getCount());
		vl.performItemClick(null, 0, 0);
		assertEquals("1003", next().getStringExtra("id"));
		tap(main, R.id.home_title_search);
		HomePageSearch search = start(next());
		((EditText) search.findViewById(R.id.edt_search)).setText("老王");
		settle();
		ListView users = (ListView) search.findViewById(R.id.users_list);
		// The last row of the users list is the 'more' row.
		users.performItemClick(null, users.getCount() - 1, 0); // 查看更多
		MoreUserList more = start(next());
		ListView ml = (ListView) more.findViewById(R.id.more_user_list);
		ListAdapter ma = ((HeaderViewListAdapter) ml.getAdapter()).getWrappedAdapter();
		assertEquals(1, ma.getCount());
		// The state is recorded before tapping, so the tap is checked to flip it in either
		// direction.
		boolean was = server().moments.follows.contains("1002>1001");
		tap(ma.getView(0, null, ml), R.id.image_flag);
		settle();
		assertEquals(!was, server().moments.follows.contains("1002>1001"));
	}
}
