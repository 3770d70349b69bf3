package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.yf.yfstock.news.MessageReceiver;

/** J24 投资圈：动态列表、发文字/图片动态、评论、点赞、删除、动态详情、消息中心、封面、推送；J25 人：主页、关注、好友、拉黑、粉丝与关注、大V与更多用户 */
@RunWith(RobolectricTestRunner.class)
public class MomentsJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	public void reset() throws Exception {
		Launcher.reset();
	}

	private static StandInServer server() {
		return StandInServer.start();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 像系统那样启动界面：extras 经过 Parcel（Serializable 的 extra 是副本） */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent sent) throws Exception {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		T a = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		Launcher.settle();
		return a;
	}

	/** 登录后打开主界面的投资圈标签 */
	private static MomentsActivity moments(String phone, String password) throws Exception {
		Launcher.login(phone, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.id_tab_bottom_moments));
		Launcher.settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MomentsActivity) {
				return (MomentsActivity) f;
			}
		}
		throw new AssertionError("no moments tab");
	}

	private static MomentsListAdapter feed(MomentsActivity m) {
		return (MomentsListAdapter) ((HeaderViewListAdapter) m.mMomentsList.getAdapter()).getWrappedAdapter();
	}

	private static int indexOf(MomentsListAdapter a, String word) {
		for (int i = 0; i < a.getListData().size(); i++) {
			if (a.getListData().get(i).getConWord().contains(word)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject post(String word) {
		for (JSONObject p : server().moments.posts.values()) {
			if (p.getString("conWord").contains(word)) {
				return p;
			}
		}
		return null;
	}

	private static String png() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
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
		assertTrue(indexOf(feed(m), "继续看好") >= 0); // 关注的大V的动态
		click(m.getView().findViewById(R.id.news_zone));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_words));
		Intent words = next();
		assertEquals(7, words.getIntExtra("conType", -1));
		ReleaseWordsActivity w = start(words);
		click(w.findViewById(R.id.ll_send)); // 没有内容
		assertEquals(w.getString(R.string.not_input_content), ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.edt_words)).setText("收盘价值投资心得");
		click(w.findViewById(R.id.ll_send));
		Launcher.settle();
		assertTrue(w.isFinishing());
		assertEquals(7, post("价值投资心得").getIntValue("conType"));
		assertEquals(0, indexOf(feed(m), "价值投资心得"));
	}

	@Test
	public void anImagePostWithAStockTagIsUploadedFromTheFeed() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(png());
		ReleaseImageActivity r = start(new Intent(RuntimeEnvironment.getApplication(), ReleaseImageActivity.class)
				.putStringArrayListExtra("select_result", picked));
		click(r.findViewById(R.id.ll_add_stock));
		Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
		com.easemob.chatuidemo.activity.StockSelectActivity sel = start(pick);
		((EditText) sel.findViewById(R.id.search_input)).setText("600519");
		Launcher.settle();
		ListView stocks = (ListView) sel.findViewById(R.id.stock_list);
		click(stocks.getAdapter().getView(0, null, stocks));
		assertTrue(sel.isFinishing());
		shadowOf(r).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		((EditText) r.findViewById(R.id.edtContent)).append("图说");
		click(r.findViewById(R.id.activity_selectimg_send));
		Launcher.settle();
		JSONObject p = post("图说");
		assertTrue(p.getString("conWord").contains("$贵州茅台(600519.SS)$"));
		assertEquals(6, p.getIntValue("conType"));
		assertEquals(1, p.getJSONArray("photoList").size());
		int i = indexOf(feed(m), "图说");
		assertEquals(0, feed(m).getListData().get(i).getPublishStatus());
		assertTrue(feed(m).getListData().get(i).getPhotoList().get(0).getPhotoAddress().startsWith("http"));
	}

	@Test
	public void commentAndPraiseAPostFromTheFeed() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		MomentsListAdapter a = feed(m);
		int i = indexOf(a, "继续看好");
		MomentsBean bean = a.getListData().get(i);
		View row = a.getView(i, null, m.mMomentsList);
		click(row.findViewById(R.id.ll_praise));
		Launcher.settle();
		assertNotNull(bean.getPraise());
		click(row.findViewById(R.id.ll_comment));
		CommentList c = start(next());
		click(c.findViewById(R.id.btn_send_comment)); // 空评论
		assertEquals(c.getString(R.string.please_input_comment_content), ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.edt_input_comment_content)).setText("说得好");
		click(c.findViewById(R.id.btn_send_comment));
		Launcher.settle();
		boolean stored = false;
		for (JSONObject co : server().moments.comments.values()) {
			stored |= co.getLongValue("conId") == bean.getConId() && "说得好".equals(co.getString("comContent"));
		}
		assertTrue(stored);
		Launcher.settle();
		assertEquals(bean.getComCount(), feed(m).getListData().get(i).getComCount());
		// 重新打开动态：点赞数与评论数来自替身
		MomentsDetail d = start(new Intent(RuntimeEnvironment.getApplication(), MomentsDetail.class).putExtra("conId", (int) bean.getConId()));
		assertEquals(d.getString(R.string.all_comment) + bean.getComCount(), ((TextView) d.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	/** 付费文章：没付费的读者看到锁着（点开去开通），替身记下他付给作者的费用后解锁（点开读全文） */
	@Test
	public void aPaidPostIsLockedUntilThePaymentToItsAuthorIsRecorded() throws Exception {
		server().wallet.contents.remove("1001/1003");
		MomentsActivity m = moments("13800000001", "wang123");
		View row = feed(m).getView(indexOf(feed(m), "付费观点"), null, m.mMomentsList);
		assertEquals(m.getString(R.string.upgrade_vip), ((TextView) row.findViewById(R.id.txt_right_top)).getText().toString());
		click(row.findViewById(R.id.llayout_click));
		assertEquals(com.yf.yfstock.MembershipServiceActivity.class.getName(), next().getComponent().getClassName());
		server().wallet.contents.put("1001/1003", new JSONObject().fluentPut("timeExpire", "2099-01-01 00:00:00"));
		m.onRefresh();
		Launcher.settle();
		row = feed(m).getView(indexOf(feed(m), "付费观点"), null, m.mMomentsList);
		assertEquals(m.getString(R.string.click_to_read), ((TextView) row.findViewById(R.id.txt_right_top)).getText().toString());
		click(row.findViewById(R.id.llayout_click));
		assertEquals(com.yf.yfstock.news.NewsDetail.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aPushMessageShowsInTheFeedAndTheMessageCentreOpensThePost() throws Exception {
		MomentsActivity m = moments("13800000002", "li123456");
		long conId = post("继续看好").getLongValue("conId");
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("title", "新评论").putExtra("content", "股海老王评论了你的动态")
				.putExtra("custom_content", "{\"id\":" + conId + ",\"userName\":\"股海老王\",\"type\":1}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		View bar = m.getView().findViewById(R.id.ll_message);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(((TextView) m.getView().findViewById(R.id.tv_message_count)).getText().toString().startsWith("你有"));
		click(bar);
		MomentsMessageCenter c = start(next());
		ListView list = (ListView) c.findViewById(R.id.message_list);
		list.performItemClick(null, 0, 0);
		Intent detail = next();
		assertEquals((int) conId, detail.getIntExtra("conId", -1));
		MomentsDetail d = start(detail);
		assertNotNull(d.findViewById(R.id.tv_comment_count));
		Launcher.tap(d, "返回");
		Launcher.tap(c, "返回");
		assertTrue(d.isFinishing() && c.isFinishing());
		// "updateApk" 只是更新检查的标记，不进消息
		int before = com.yf.yfstock.friends.MessageDBHelper.getInstance().getCount();
		new MessageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("content", "updateApk"));
		assertEquals(before, com.yf.yfstock.friends.MessageDBHelper.getInstance().getCount());
	}

	@Test
	public void changingTheCoverUploadsThePickedImage() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		click(m.getView().findViewById(R.id.myPageCover));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_album));
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(m.getActivity()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(m.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png()))));
		Launcher.settle();
		String cover = server().moments.pictures.get("1001/0");
		assertNotNull(cover);
		assertEquals(cover, com.yf.yfstock.util.CacheUtil.getInstance(RuntimeEnvironment.getApplication()).getString("moments_cover_image_url_cache"));
	}

	@Test
	public void deletingMyPostFromMyPageAndWhatADeletedPostShows() throws Exception {
		MomentsActivity m = moments("13800000001", "wang123");
		click(m.getView().findViewById(R.id.news_zone));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_words));
		ReleaseWordsActivity w = start(next());
		((EditText) w.findViewById(R.id.edt_words)).setText("待删除的动态");
		click(w.findViewById(R.id.ll_send));
		Launcher.settle();
		long conId = post("待删除的动态").getLongValue("conId");
		click(m.getView().findViewById(R.id.imgv_user_icon));
		OthersPCActivity me = start(next());
		ListView list = ((com.yf.yfstock.view.pulltozoomview.OfPullToZoomListViewExDlu) me.findViewById(R.id.scroll_view)).getListView();
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = a.getView(2, null, list); // 最新的一条
		click(row.findViewById(R.id.btn_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine));
		Launcher.settle();
		assertNull(server().moments.posts.get(conId));
		assertEquals(-1, indexOf(feed(m), "待删除的动态"));
		// 已删的动态：详情页提示，评论被拒
		MomentsDetail d = start(new Intent(RuntimeEnvironment.getApplication(), MomentsDetail.class).putExtra("conId", (int) conId));
		assertEquals(d.getString(R.string.dynamic_delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUsersPageFollowAndUnfollowAndTheFollowerList() throws Exception {
		OthersPCActivity.actionStart(Launcher.login("13800000001", "wang123"), "1003");
		OthersPCActivity p = start(next());
		assertEquals("趋势大V", ((TextView) p.findViewById(R.id.name_text)).getText().toString());
		int fans = server().moments.fans("1003").size();
		assertEquals("粉丝 " + fans, ((TextView) p.findViewById(R.id.fan_num)).getText().toString());
		boolean following = server().moments.follows.contains("1001>1003");
		if (following) { // 先回到未关注
			click(p.findViewById(R.id.atten_btn));
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			Launcher.settle();
		}
		click(p.findViewById(R.id.atten_btn));
		Launcher.settle();
		assertTrue(server().moments.follows.contains("1001>1003"));
		click(p.findViewById(R.id.atten_btn)); // 取消关注要先确认
		assertTrue(server().moments.follows.contains("1001>1003"));
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Launcher.settle();
		assertFalse(server().moments.follows.contains("1001>1003"));
		click(p.findViewById(R.id.fan_num));
		Intent list = next();
		assertEquals(0, list.getIntExtra("direction", -1));
		FanAttenListActivity f = start(list);
		assertEquals("TA的粉丝", ((TextView) f.findViewById(R.id.title_text)).getText().toString());
		ListAdapter fa = ((ListView) f.findViewById(R.id.list)).getAdapter();
		assertEquals(server().moments.fans("1003").size(), fa.getCount() - ((ListView) f.findViewById(R.id.list)).getHeaderViewsCount()
				- ((ListView) f.findViewById(R.id.list)).getFooterViewsCount());
	}

	@Test
	public void bigVAndMoreUsersListsOpenPagesAndFollow() throws Exception {
		Launcher.login("13800000002", "li123456");
		VListActivity v = start(new Intent(RuntimeEnvironment.getApplication(), VListActivity.class));
		ListView vl = (ListView) v.findViewById(R.id.v_lv);
		assertEquals(1, vl.getAdapter().getCount());
		vl.performItemClick(null, 0, 0);
		assertEquals("1003", next().getStringExtra("id"));
		MoreUserList more = start(new Intent(RuntimeEnvironment.getApplication(), MoreUserList.class).putExtra("inputContent", "老王"));
		ListView ml = (ListView) more.findViewById(R.id.more_user_list);
		ListAdapter ma = ((HeaderViewListAdapter) ml.getAdapter()).getWrappedAdapter();
		assertEquals(1, ma.getCount());
		boolean was = server().moments.follows.contains("1002>1001");
		click(ma.getView(0, null, ml).findViewById(R.id.image_flag));
		Launcher.settle();
		assertEquals(!was, server().moments.follows.contains("1002>1001"));
	}

	@Test
	public void befriendBlockAndHideMomentsFromTheProfile() throws Exception {
		OtherSimpleDataActivity.actionStart(Launcher.login("13800000001", "wang123"), "u1003");
		OtherSimpleDataActivity o = start(next());
		assertEquals("趋势大V", ((TextView) o.findViewById(R.id.nameText)).getText().toString());
		click(o.findViewById(R.id.addFriendBtn));
		AddFriendsActivity add = start(next());
		assertEquals("u1003", add.getIntent().getStringExtra("hxid"));
		add.showAddFriendView(add.findViewById(R.id.msg));
		Launcher.settle();
		assertEquals(add.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
		click(o.findViewById(R.id.toBlackBox));
		Launcher.settle();
		assertTrue(com.easemob.chat.EMContactManager.getInstance().getBlackListUsernames().contains("u1003"));
		// 不看他的动态：投资圈里不再有他的动态
		click(o.findViewById(R.id.forbiden_see_box));
		Launcher.settle();
		assertEquals(Integer.valueOf(1), server().moments.meta.get("1001>1003"));
		click(o.findViewById(R.id.forbiden_see_box));
		Launcher.settle();
		assertEquals(Integer.valueOf(0), server().moments.meta.get("1001>1003"));
	}
}
