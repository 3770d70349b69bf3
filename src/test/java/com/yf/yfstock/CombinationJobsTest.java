/*
 * Drives the app's combination screens end to end under Robolectric: each test logs in through
 * Launcher, taps through the real screens, takes every started Intent with next() and builds it
 * into the next activity. Assertions read both the UI and the StandInServer backend's combination
 * data (zuhe, positions, subscribers, copies). The UI side covers toasts, list rows bound through
 * the adapter, and dialogs. Tests also write that backend data directly to model changes made on
 * another device. reset runs before and after each test so static singletons and pending requests
 * from one test cannot reach the next. settle() follows every action that sends a request, so the
 * response is handled before anything is asserted.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.idle;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.listhome.FreeHome;
import com.yf.yfstock.listhome.StickyFreeHome;
import com.yf.yfstock.listhome.StickyFreeTab1;
import com.yf.yfstock.view.pulltozoomview.OfPullToZoomListViewExDlu;

/** 建组合、组合标签页、模拟交易、他人组合（订阅、跟单、排行、粉丝与跟单者） */
@RunWith(RobolectricTestRunner.class)
public class CombinationJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/**
	 * Counter appended to generated names so two calls that land on the same nanoTime remainder
	 * still differ; being static it keeps counting across tests in one JVM.
	 */
	private static int seq;

	private static StandInServer server() {
		return StandInServer.start();
	}

	/** A name no other test uses (letters and digits only, as the name filter keeps). */
	private static String name(String prefix) {
		// Example: prefix "小李稳健", nanoTime % 100000 = 4821 and seq 0 give "小李稳健48210"; only digits
		// are appended, so the name keeps passing the app's letters-and-digits filter.
		return prefix + System.nanoTime() % 100000 + (seq++);
	}

	private static JSONObject byName(String gname) {
		// Linear scan of every combination the backend holds; returns the first whose gname
		// matches, or null, which the delete test relies on to prove removal.
		for (JSONObject z : server().combinations.zuhe.values()) {
			if (z.getString("gname").equals(gname)) {
				return z;
			}
		}
		return null;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start, resume and makes the activity visible, so any requests its
		// onCreate sends are already queued when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T start(Intent i) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return start(c, i);
	}

	private static String toast() {
		// Returns the latest toast of the whole test, so a step that shows no toast leaves the
		// previous text in place for the next assertion.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 主界面的组合标签 */
	private static MainActivity combinations() throws Exception {
		// Builds a fresh MainActivity each call rather than reusing one from launch(), then
		// switches it to the combination tab and waits for that tab's list request.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.id_tab_bottom_combination);
		settle();
		return main;
	}

	/** Texts of a list row as its adapter binds it. */
	private static String row(ListView lv, int i) {
		List<String> out = new ArrayList<String>();
		// Binding with a null convertView inflates a new row from the adapter's current data, so
		// the result reflects the data, not whatever row is on screen.
		texts(lv.getAdapter().getView(i, null, lv), out);
		// List.toString joins texts as "[a, b]", the exact form asserted elsewhere, e.g. "[总资产,
		// 999997.27]".
		return out.toString();
	}

	/** The row that shows exactly this text, or -1. */
	private static int indexOf(ListView lv, String text) {
		// Matches a TextView's whole text, not a substring; callers pass the result straight to
		// performItemClick, so a missing row shows up as position -1.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> out = new ArrayList<String>();
			texts(lv.getAdapter().getView(i, null, lv), out);
			if (out.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Depth-first, parent before children, so the order of texts in row() follows the layout's
	 * view order.
	 */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first view with this id in a fragment of the activity (fragments in pagers included). */
	private static <T extends View> T find(FragmentActivity a, int id) {
		// Searches nested child fragments too (see all), in that order, and skips fragments whose
		// view is not created yet.
		for (Fragment f : all(a.getSupportFragmentManager().getFragments())) {
			if (f.getView() != null && f.getView().findViewById(id) != null) {
				@SuppressWarnings("unchecked")
				T v = (T) f.getView().findViewById(id);
				return v;
			}
		}
		return null;
	}

	private static Fragment fragment(FragmentActivity a, Class<?> c) {
		for (Fragment f : all(a.getSupportFragmentManager().getFragments())) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Flattens the fragment tree in pre-order: each fragment is followed by all of its descendants
	 * before its next sibling.
	 */
	private static List<Fragment> all(List<Fragment> fs) {
		List<Fragment> out = new ArrayList<Fragment>();
		for (Fragment f : fs) {
			out.add(f);
			out.addAll(all(f.getChildFragmentManager().getFragments()));
		}
		return out;
	}

	// ---- 建组合 ----

	@Test
	public void createAFreeCombinationChecksTheNameFirst() throws Exception {
		// The user logged in here is the one whose id "1001" is asserted as the owner below.
		Launcher.login("13800000001", "wang123");
		tap(combinations(), R.id.add_combine); // 组合标签（免费页）的“添加”
		AddCombineActivity a = start(next());
		// An empty name is rejected on the screen itself, so no settle is needed before reading
		// the toast.
		tap(a, R.id.com_next);
		assertEquals("组合名不能为空", toast());
		type(a, R.id.add_combine_name, "短线");
		tap(a, R.id.com_next);
		// A two-character name is rejected locally as well, against the three-character minimum.
		assertEquals("组合名不能少于3个字", toast());
		type(a, R.id.add_combine_name, "趋势精选");
		tap(a, R.id.com_next);
		// The duplicate-name check needs the backend's answer, hence the settle before reading its
		// toast.
		settle();
		assertEquals("组合名称已存在", toast());

		String gname = name("老王短线");
		type(a, R.id.add_combine_name, gname);
		tap(a, R.id.com_next);
		settle();
		assertEquals("创建成功", toast());
		JSONObject z = byName(gname);
		// The new combination belongs to the logged-in user and starts with 1000000 available
		// funds.
		assertEquals("1001", z.getString("userid"));
		assertEquals(1000000, z.getDoubleValue("available"), 0.001);
		assertTrue(a.isFinishing());
	}

	@Test
	public void optimisingACombinationMakesOneCopyOnly() throws Exception {
		Launcher.login("13800000003", "v123456");
		tap(combinations(), R.id.opt_ll); // 组合标签的“优化”
		CombineActivity a = start(next());
		settle();
		ListView lv = (ListView) a.findViewById(R.id.ac_combine_listview);
		int at = indexOf(lv, "趋势精选");
		// Selecting the existing combination's row picks it as the source for the optimised copy.
		lv.performItemClick(null, at, 0);
		tap(a, R.id.confirm_btn);
		settle();
		assertEquals("优化成功", toast());
		// The copy is found by the source name with the suffix appended; optigid 1 points back to
		// the source's gid.
		JSONObject opt = byName("趋势精选优化");
		assertEquals(5, opt.getIntValue("attr"));
		assertEquals(1, opt.getIntValue("optigid"));
		// The copy starts with the source's two positions.
		assertEquals(2, server().combinations.positions.get(opt.getIntValue("gid")).size());
		// Confirming again for the same source is refused, so exactly one copy exists.
		tap(a, R.id.confirm_btn);
		settle();
		assertEquals("已创建优化组合", toast());
	}

	// ---- 组合标签页 ----

	@Test
	public void theCombinationsTabListsMineAndALongPressDeletesOne() throws Exception {
		Launcher.login("13800000002", "li123456");
		String gname = name("小李稳健");
		// Created on the backend before the tab opens, so the tab's first load already lists it.
		server().combinations.create("1002", gname, 0, 1000000);
		MainActivity main = combinations();
		ListView lv = find(main, R.id.combine_listview);
		int n = lv.getAdapter().getCount();
		int at = indexOf(lv, gname);
		// A combination with no trades shows a zero return.
		assertTrue(row(lv, at).contains("0.00%"));
		lv.performItemClick(null, at, 0);
		Intent home = next();
		assertEquals(FreeHome.class.getName(), home.getComponent().getClassName());
		// The row click passes the combination's backend gid to its home page.
		assertEquals(byName(gname).getIntValue("gid"), home.getIntExtra("gid", 0));

		// Calls the long-click listener directly to open the "delete" dialog that agree() then
		// confirms.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, at, 0);
		Launcher.agree(main, "delete");
		assertEquals("删除成功", toast());
		assertNull(byName(gname));
		// The adapter drops the row at once, without the tab being reopened.
		assertEquals(n - 1, lv.getAdapter().getCount());
	}

	// ---- 模拟交易 ----

	@Test
	public void buyFromMyCombinationFillsAtTheQuotePriceThenSellAndCancel() throws Exception {
		Launcher.login("13800000002", "li123456");
		String gname = name("小李模拟");
		int gid = server().combinations.create("1002", gname, 0, 1000000).getIntValue("gid");
		// 组合标签里点这个组合，在它主页的资产页点“买入”
		ListView mine = find(combinations(), R.id.combine_listview);
		mine.performItemClick(null, indexOf(mine, gname), 0);
		FreeHome home = start(next());
		tap(home, R.id.free_right);
		settle();
		ListView assets = find(home, R.id.asset_listview);
		// The first asset row shows the starting 1000000.00.
		assertTrue(row(assets, 0).contains("1000000.00"));
		this.<View>find(home, R.id.my_fans_ll).performClick(); // 组合页的粉丝数
		// The fans entry on the combination page forwards the same gid.
		assertEquals(gid, next().getIntExtra("gid", 0));
		this.<View>find(home, R.id.analog_buy).performClick();
		Intent buy = next();
		assertEquals(gid, buy.getIntExtra("gid", 0));
		// The buy button passes the gid and type 1 to the trading screen.
		assertEquals(1, buy.getIntExtra("type", 0));
		AnalogBuyActivity a = start(buy);
		android.widget.AutoCompleteTextView search = (android.widget.AutoCompleteTextView) a.findViewById(R.id.analog_search_input);
		search.setText("600000"); // 搜股票，点第一个结果
		settle();
		search.showDropDown();
		// The suggestions appear in a popup window whose content view is the ListView clicked
		// next.
		ListView drop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
		settle();
		type(a, R.id.analog_volume, "1000");
		// 9.07 × 0.9 = 8.163, shown rounded to 8.16; tapping the high price below gives 9.07 × 1.1
		// = 9.977, shown as 9.98.
		assertEquals("8.16", ((TextView) a.findViewById(R.id.com_low)).getText().toString()); // 跌停：昨收 9.07 × 0.9
		tap(a, R.id.com_high); // 点涨停价 9.98（9.07 × 1.1）作委托价
		assertEquals("9.98", ((EditText) a.findViewById(R.id.analog_price)).getText().toString());
		// 1000 shares × 9.25 = 9250 plus 2.775 commission gives the 9252.775 frozen; the figures
		// fit a 0.03% rate.
		type(a, R.id.analog_price, "9.25"); // 冻结 9252.775 元：按分取整一次
		tap(a, R.id.analog_buy_btn);
		tap(AnalogBuyActivity.buyDialog.getDialog(), R.id.buy_dig_agree);
		settle();
		assertEquals("您的订单已经成功提交", toast());
		// 限价 9.25 高于行情价 9.09：按 9.09 成交 10 手，扣佣金
		JSONObject p = server().combinations.positions.get(gid).get(0);
		assertEquals(10, p.getIntValue("vol"));
		assertEquals(9.09, p.getDoubleValue("price"), 0.001);
		// At the 9.09 fill, 1000 shares cost 9090 and 9090 × 0.0003 = 2.727 rounds to 2.73,
		// leaving 990907.27.
		assertEquals(1000000 - 9090 - 2.73, server().combinations.get(gid).getDoubleValue("available"), 0.01);

		// 重开组合主页，持仓页点这只股票的“卖出”：低于行情价的卖单挂着，可在委托页撤单
		ActivityController<FreeHome> turned = Robolectric.buildActivity(FreeHome.class, new Intent(home.getIntent())).setup();
		// The activity is rebuilt from the same Intent; counting StickyFreeTab1 among top-level
		// fragments proves the recreate did not add a second copy.
		turned.recreate(); // 转屏：两页照 intent 的 gid 重建，系统不另叠一份没有 gid 的
		FreeHome again = turned.get();
		int tabs = 0;
		for (Fragment f : again.getSupportFragmentManager().getFragments()) {
			tabs += f instanceof StickyFreeTab1 ? 1 : 0;
		}
		assertEquals(1, tabs);
		tap(again, R.id.free_right);
		android.support.v4.view.ViewPager pager = find(again, R.id.free_pager);
		// Page 1 of the pager holds the asset summary.
		pager.setCurrentItem(1);
		settle();
		ListView sum = find(again, R.id.asset_listview); // 总资产 = 可用 + 冻结 + 市值，分毫不差
		// 990907.27 available + 0 frozen + 10 lots × 100 × 9.09 = 9090 market value gives
		// 999997.27.
		assertEquals("[总资产, 999997.27]", row(sum, 0));
		assertEquals("[可用资金, 990907.27]", row(sum, 2));
		assertEquals("[冻结资金, 0.00]", row(sum, 3));
		ListView held = (ListView) fragment(again, com.yf.yfstock.fragment.Tab4Fragment2.class).getView().findViewById(R.id.storage_list);
		// Tapping the holding row's detail area opens a dialog whose sell button starts the
		// trading screen for this stock.
		tap(held.getAdapter().getView(0, null, held), R.id.storage_detail_ll);
		tap(ShadowDialog.getLatestDialog(), R.id.list_sell_btn);
		ActivityController<AnalogBuyActivity> sell = Robolectric.buildActivity(AnalogBuyActivity.class, next()).setup();
		AnalogBuyActivity s = sell.get();
		settle();
		type(s, R.id.analog_volume, "2000");
		tap(s, R.id.analog_buy_btn);
		// 2000 shares exceed the 1000 held, so the order is refused before any request.
		assertEquals("数量输入错误", toast());
		type(s, R.id.analog_volume, "500");
		type(s, R.id.analog_price, "9.50");
		tap(s, R.id.analog_buy_btn);
		// Recreating while the confirm dialog shows must drop it, asserted below by its "buy" tag
		// in the framework FragmentManager.
		sell.recreate(); // 确认框开着时转屏：框关掉，再填一遍卖出
		settle();
		s = sell.get();
		assertNull(s.getFragmentManager().findFragmentByTag("buy"));
		type(s, R.id.analog_volume, "500");
		type(s, R.id.analog_price, "9.50");
		tap(s, R.id.analog_buy_btn);
		// buyDialog is static, so after recreate it points at the dialog opened by the rebuilt
		// activity.
		tap(AnalogBuyActivity.buyDialog.getDialog(), R.id.buy_dig_agree);
		settle();
		// The 500-share sell stays open, freezing 5 of the 10 lots.
		assertEquals(5, p.getIntValue("frozen"));
		pager.setCurrentItem(2);
		settle();
		ListView open = (ListView) fragment(again, com.yf.yfstock.fragment.Tab4Fragment3.class).getView().findViewById(R.id.storage_list);
		// Page 2 lists open orders; the sell is the first row.
		assertTrue(row(open, 0).contains("卖出"));
		open.performItemClick(null, 0, 0);
		// The row click posts work that shows the order dialog; idle runs it before the dialog is
		// read.
		idle();
		tap(ShadowDialog.getLatestDialog(), R.id.order_cancel_btn);
		settle();
		assertEquals("撤单委托已提交", toast());
		// Cancelling releases the frozen lots: frozen back to 0 and all 10 lots available.
		assertEquals(0, p.getIntValue("frozen"));
		assertEquals(10, p.getIntValue("available"));
		pager.setCurrentItem(3);
		settle();
		ListView records = (ListView) fragment(again, com.yf.yfstock.fragment.Tab4Fragment4.class).getView().findViewById(R.id.storage_list);
		// Records page rows are asserted in this order: the cancel at 0, the earlier fill at its
		// 9.09 price at 1.
		assertTrue(row(records, 0).contains("撤单"));
		assertTrue(row(records, 1).contains("成交"));
		assertTrue(row(records, 1).contains("9.09"));
	}

	// ---- 他人组合 ----

	@Test
	public void someonesCombinationCanBeSubscribedAndCopyTraded() throws Exception {
		Launcher.login("13800000001", "wang123");
		String mine = name("跟单用");
		// The user's own combination, with 15000 available, is used later as the account that
		// copy-trades.
		int subgid = server().combinations.create("1001", mine, 0, 15000).getIntValue("gid");
		// 投资圈里点趋势大V 的头像，他的主页上组合的“更多”：他的组合列表，点一个组合
		MomentsActivity feed = Launcher.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.id_tab_bottom_moments, MomentsActivity.class);
		settle();
		// Taps the avatar on the first feed post containing that text, which opens its author's
		// personal page.
		tap(Launcher.post(feed, "继续看好"), R.id.imgv_user_head_portrait);
		ListView pl = ((OfPullToZoomListViewExDlu) this.<OthersPCActivity>start(next()).findViewById(R.id.scroll_view)).getListView();
		settle();
		// The list's adapter is wrapped for its header, so row 1 is bound from the wrapped adapter
		// to reach the more-combinations button.
		tap(((HeaderViewListAdapter) pl.getAdapter()).getWrappedAdapter().getView(1, null, pl), R.id.moreCombination);
		CombinationListActivity c = start(next());
		settle();
		ListView lv = (ListView) c.findViewById(R.id.com_list);
		int at = indexOf(lv, "趋势精选");
		assertTrue(row(lv, at).contains("2.19%"));
		// The subscription is added on the backend after the list has loaded, so the home page
		// opened next must read it from the backend.
		server().combinations.subscribers.get(1).add("1001"); // 这时在别的手机上订阅了它
		lv.performItemClick(null, at, 0);
		StickyFreeHome home = start(next());
		settle();
		assertEquals("趋势精选", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
		assertEquals("趋势大V", ((TextView) home.findViewById(R.id.home_name)).getText().toString());
		tap(home, R.id.home_icon); // 主人的主页
		assertEquals("1003", next().getStringExtra("id"));
		// The button label shows the page loaded the subscription made above.
		assertEquals("取消订阅", ((TextView) home.findViewById(R.id.sub_btn)).getText().toString()); // 这台手机上点它是取消
		tap(home, R.id.sub_btn);
		Launcher.agree(home, "Cancel");
		assertEquals("已取消订阅", toast());
		// gid 1 is the combination whose row was clicked; its subscriber set empties once the
		// cancel is confirmed.
		assertTrue(server().combinations.subscribers.get(1).isEmpty());
		int fans = Integer.parseInt(((TextView) home.findViewById(R.id.home_fans)).getText().toString());
		// The combination tab is opened before resubscribing, so the assertion below checks that
		// its subscribed list updates without being reloaded.
		MainActivity tabs = combinations();
		tap(home, R.id.sub_btn);
		settle();
		assertEquals("已添加订阅", toast());
		assertTrue(server().combinations.subscribers.get(1).contains("1001"));
		// Resubscribing raises the fan count shown on the page by exactly one.
		assertEquals("" + (fans + 1), ((TextView) home.findViewById(R.id.home_fans)).getText().toString());
		assertTrue(row(find(tabs, R.id.free_list), 0).startsWith("[趋势精选, 2.19")); // 组合标签的订阅页随之列出它和收益（万元）

		tap(home, R.id.my_fans_ll);
		FansActivity f = start(next());
		settle();
		ListView fl = (ListView) f.findViewById(R.id.fans_list);
		// The logged-in user now appears among the combination's fans.
		assertTrue(indexOf(fl, "股海老王") >= 0);

		tap(home, R.id.follow_btn);
		SelectCombine sel = start(next());
		settle();
		ListView sl = (ListView) sel.findViewById(R.id.select_list);
		at = indexOf(sl, mine);
		// The row shows the own combination's 15000 available funds.
		assertTrue(row(sl, at).contains("可用资金:15000"));
		sl.performItemClick(null, at, 0);
		Intent fi = next();
		// The follow screen gets the source combination as gid and the user's own as subgid.
		assertEquals(1, fi.getIntExtra("gid", 0));
		assertEquals(subgid, fi.getIntExtra("subgid", 0));
		FollowActivity fa = start(fi);
		settle();
		// The amount defaults to the own combination's full 15000.
		assertEquals("15000", ((EditText) fa.findViewById(R.id.follow_asset)).getText().toString());
		((android.widget.CheckBox) fa.findViewById(R.id.follow_checkBox)).setChecked(true);
		type(fa, R.id.follow_asset, "16000");
		tap(fa, R.id.follow_start_btn);
		// 16000 exceeds the 15000 available, so it is refused locally; 10000 is then accepted.
		assertEquals("可用资金不足", toast());
		type(fa, R.id.follow_asset, "10000");
		tap(fa, R.id.follow_start_btn);
		settle();
		assertEquals("跟单成功", toast());

		tap(home, R.id.my_follow_ll);
		FollowListActivity fl2 = start(next());
		settle();
		ListView cl = (ListView) fl2.findViewById(R.id.follow_list);
		// The own combination now appears among this combination's followers.
		assertTrue(indexOf(cl, mine) >= 0);
		Launcher.tap(home, "返回");
		// Tapping the title bar's back text finishes the home page.
		assertTrue(home.isFinishing());

		tap(Launcher.launch(), R.id.home_title_avatar); // “我的” → 我的跟单
		PersonalCenter pc = start(next());
		tap(pc, R.id.my_follow);
		MyFollowActivity my = start(next());
		settle();
		ListView ml = (ListView) my.findViewById(R.id.my_follow_list);
		assertTrue(indexOf(ml, "趋势精选") >= 0);
		// Clearing every copy on the backend models a cancel made elsewhere, so the cancel below
		// can only fail.
		server().combinations.copies.clear(); // 跟单已在别处取消：这里再取消只提示失败
		tap(ml.getAdapter().getView(indexOf(ml, "趋势精选"), null, ml), R.id.my_follow_cancel_btn);
		Launcher.agree(my, "Cancel");
		assertEquals("取消失败,请重试", toast());
	}

	@Test
	public void theRankingListOpensACombinationPage() throws Exception {
		Launcher.login("13800000002", "li123456");
		tap(Launcher.launch(), R.id.robot_way5); // 首页的“牛人榜”
		MasterListActivity m = start(next());
		settle();
		ListView ml = (ListView) m.findViewById(R.id.master_listview);
		int at = indexOf(ml, "趋势精选");
		// Asserted as the colour of a row not yet subscribed.
		assertEquals(0xFFE8402F, subColor(ml, at)); // 未订阅：红色的按钮
		ml.getAdapter().getView(at, null, ml).findViewById(R.id.robot_master_add).performClick();
		settle();
		// Rebinding the row after the tap shows the subscribed colour, so the adapter's data
		// changed.
		assertEquals(0xFFCCCCCC, subColor(ml, at)); // 已订阅：灰色
		// Row 0 is only checked for opening a combination page with a positive gid; next()
		// consumes that Intent.
		ml.performItemClick(null, 0, 0);
		Intent i = next();
		assertEquals(StickyFreeHome.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getIntExtra("gid", 0) > 0);
		// 趋势精选的主页：行情服务出错时持仓页也列着两只股票；都卖出后回到这页，持仓页空了
		ml.performItemClick(null, at, 0);
		// Quote requests now fail with HTTP 500 for the rest of this test.
		server().on("/quote/v1/real", req -> yfstock.standin.Response.json(500, "{}"));
		try {
			ActivityController<StickyFreeHome> page = Robolectric.buildActivity(StickyFreeHome.class, next()).setup();
			settle();
			ListView held = (ListView) fragment(page.get(), com.yf.yfstock.fragment.HomePageFragment2.class).getView().findViewById(R.id.fragment_innerscrollview);
			assertEquals(2, held.getCount()); // 列表所显示的行数
			// gid 1's positions are cleared on the backend; pause then resume makes the page
			// reload them, so the list empties.
			server().combinations.positions.get(1).clear();
			page.pause().resume();
			settle();
			assertEquals(0, held.getCount());
		} finally {
			// Runs even when an assertion fails, so the failing quote route cannot outlive this
			// test.
			StandInServer.stop(); // 下一个测试的替身重新开始
		}
	}

	/** 牛人榜一行订阅按钮的底色 */
	private static int subColor(ListView ml, int at) {
		// Rebinds the row, then reads the default colour of the button's GradientDrawable
		// background.
		View b = ml.getAdapter().getView(at, null, ml).findViewById(R.id.robot_master_add);
		return ((android.graphics.drawable.GradientDrawable) b.getBackground()).getColor().getDefaultColor();
	}
}
