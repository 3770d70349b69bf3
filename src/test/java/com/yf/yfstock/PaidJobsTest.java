/*
 * Robolectric tests cover paid combinations, the strategy service and the risk assessment. Each
 * checks screen text and toasts together with the balances, subscribers, orders and records held
 * by StandInServer. Fixtures are written straight into the server (raising makes a combination
 * owned by user 1003). The tests then log in as a subscriber or as the owner, open pages through
 * openCharge or strategy, and push payments and confirmations through Launcher's pay and agree
 * helpers. Amounts are checked as exact differences between a balance read before a step and the
 * one read after it.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.agree;
import static com.yf.yfstock.Launcher.idle;
import static com.yf.yfstock.Launcher.pay;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.fragment.CombineFragment;
import com.yf.yfstock.listhome.ChargeListHome;

/** 收费组合（创建、浏览、订阅、取消召集、订阅者、我的订阅、简介）、策略服务、风险评估 */
@RunWith(RobolectricTestRunner.class)
public class PaidJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) throws Exception {
		// The intent must target c, and a null intent throws here, before anything is built;
		// settle runs after setup so the page's queued work is done.
		assertEquals(c.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** 大V 1003 正在召集的一个新收费组合（优惠价 16 元，原价 20 元） */
	private static JSONObject raising(String name) {
		// Only fee and feeOrigin among these raiseInfo fields are asserted by these tests; the
		// rest are passed to paid.create as given, together with dates in 2099 and the old
		// description.
		JSONObject ri = new JSONObject();
		ri.put("profit", 10);
		ri.put("fee", 16);
		ri.put("feeOrigin", 20);
		ri.put("bonus", 0);
		ri.put("floor", 1);
		ri.put("num", 10);
		ri.put("stop", 8);
		return StandInServer.start().paid.create("1003", name, "2099-01-05", "2099-02-05", "旧简介", ri);
	}

	/** 付费组合的“更多”列表（首页所开）里点 gid 那个组合：它的主页 */
	private static ChargeListHome openCharge(int gid) throws Exception {
		// The list activity is built from a fresh intent instead of the one the home page started.
		ListView lv = (ListView) start(PayCombinationMoreList.class, new Intent(RuntimeEnvironment.getApplication(), PayCombinationMoreList.class)).findViewById(R.id.more_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Every item that is a PayCombinationBean with the wanted gid is clicked and other
			// adapter items are skipped; if none matches, the start below has no matching intent
			// to build.
			if (item instanceof PayCombinationBean && ((PayCombinationBean) item).getGid() == gid) {
				lv.performItemClick(lv, i, i);
			}
		}
		return start(ChargeListHome.class, next());
	}

	/** 首页的“策略选股”→“短线策略”：策略的详情页 */
	private static TaticPickDetailActivity strategy() throws Exception {
		// The string form of tap is used with the visible label of the short-term strategy entry.
		tap(Launcher.launch(), R.id.robot_way8);
		tap(start(TaticPickActivity.class, next()), "短线策略");
		return start(TaticPickDetailActivity.class, next());
	}

	private static double balance(String id) {
		// Reads the balance straight from the server's user record as a double; callers compare it
		// with a 0.001 tolerance.
		return StandInServer.start().accounts.userById(id).getDoubleValue("balance");
	}

	@Test
	public void createAPaidCombinationThatRaisesFunds() throws Exception {
		Launcher.login("13800000002", "li123456");
		// Launcher.tab selects the bottom combination tab and returns its CombineFragment, whose
		// view holds the pager and the add button.
		View tab = Launcher.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.id_tab_bottom_combination, CombineFragment.class).getView();
		((ViewPager) tab.findViewById(R.id.com_pager)).setCurrentItem(1); // 组合标签的收费页点“添加”
		tap(tab, R.id.add_combine);
		Intent add = next();
		AddCombineActivity a = start(AddCombineActivity.class, add);
		((EditText) a.findViewById(R.id.add_combine_name)).setText("小李收费组合");
		tap(a, R.id.com_next);
		settle();
		// The name typed in AddCombineActivity reaches ChargeActivity as the gname extra.
		Intent charge = next();
		assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals("小李收费组合", charge.getStringExtra("gname"));

		// The controller is kept so recreate can simulate a configuration change while the confirm
		// dialog tagged charge is open; form.get() then returns the new instance.
		org.robolectric.android.controller.ActivityController<ChargeActivity> form = Robolectric.buildActivity(ChargeActivity.class, charge).setup();
		settle();
		tap(form.get(), R.id.charge_confirm);
		form.recreate(); // 确认框开着时转屏：框关掉，表单照 intent 重建
		settle();
		ChargeActivity c = form.get();
		assertNull(c.getSupportFragmentManager().findFragmentByTag("charge"));
		// The two hint texts are joined through + "" + so both CharSequence values become one
		// String to search for weekend day names.
		String days = ((TextView) c.findViewById(R.id.charge_tv1_hint)).getText() + "" + ((TextView) c.findViewById(R.id.charge_tv2_hint)).getText();
		assertFalse("默认启动、结束日期不在周末：" + days, days.contains("星期六") || days.contains("星期日"));
		tap(c, R.id.charge_confirm);
		// agree is given the charge tag of the confirm dialog.
		agree(c, "charge");
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JSONObject z = null;
		// Keeps the last raise with the new name; if none exists z stays null and the next line
		// throws.
		for (JSONObject o : StandInServer.start().paid.raises()) {
			z = "小李收费组合".equals(o.getString("gname")) ? o : z;
		}
		assertEquals("1002", z.getString("userid"));
		// Nothing in the form was edited, so 16 and 20 are the values it submits by default, the
		// same pair raising() uses.
		assertEquals(16, z.getJSONObject("raiseInfo").getIntValue("fee"));
		assertEquals(20, z.getJSONObject("raiseInfo").getIntValue("feeOrigin"));

		// 同名组合不能再建；空名不发请求
		a = start(AddCombineActivity.class, add);
		((EditText) a.findViewById(R.id.add_combine_name)).setText("小李收费组合");
		// With a duplicate name nothing is started, so next() returns null; the empty name is then
		// rejected with a toast.
		tap(a, R.id.com_next);
		settle();
		assertNull(next());
		((EditText) a.findViewById(R.id.add_combine_name)).setText("");
		tap(a, R.id.com_next);
		assertEquals("组合名不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browseRaisingCombinationsAndOpenOne() throws Exception {
		Launcher.login("13800000002", "li123456");
		int gid = raising("浏览测试组合").getIntValue("gid");
		// The more button on the home page opens the list; openCharge builds its own list activity
		// afterwards.
		tap(Launcher.launch(), R.id.pay_combination_more);
		assertEquals(PayCombinationMoreList.class.getName(), next().getComponent().getClassName());
		ChargeListHome home = openCharge(gid);
		assertEquals("浏览测试组合", ((TextView) home.findViewById(R.id.charge_title)).getText().toString());
		assertEquals("马上订阅", ((Button) home.findViewById(R.id.charge_confirm)).getText().toString());
		// The title bar buttons are tapped by their labels, and back finishes the page.
		tap(home, "帮助");
		assertEquals(ChargeAboutActivity.class.getName(), next().getComponent().getClassName());
		tap(home, "返回");
		assertTrue(home.isFinishing());
	}

	@Test
	public void subscribeWithThePayPassword() throws Exception {
		Launcher.login("13800000002", "li123456");
		int gid = raising("订阅测试组合").getIntValue("gid");
		// before is read once; the subscription must take exactly the fee of 16 from it, not the
		// original price of 20.
		double before = balance("1002");
		ChargeListHome home = openCharge(gid);
		tap(home, R.id.charge_confirm);
		Intent pay = next();
		assertEquals(PayEmptyBoxActivity.class.getName(), pay.getComponent().getClassName());
		// moneyToGive carries the fee as a float, compared with tolerance.
		assertEquals(16f, pay.getFloatExtra("moneyToGive", 0), 0.001);
		pay(home, pay, "666666");
		assertEquals("已添加订阅", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 16, balance("1002"), 0.001);
		assertTrue(StandInServer.start().combinations.subscribers.get(gid).contains("1002"));
		// 再打开：已订阅
		home = openCharge(gid);
		assertEquals("已订阅", ((Button) home.findViewById(R.id.charge_confirm)).getText().toString());

		// 只有现价、没有原价（如首页成长先锋的 ￥49）：按页面所示的 49 元扣费，钱包余额随之减少
		JSONObject only = raising("现价订阅组合");
		// The returned record's raiseInfo is edited before the page opens; with feeOrigin 0 the
		// amount charged is expected to be the fee of 49.
		only.getJSONObject("raiseInfo").put("fee", 49);
		only.getJSONObject("raiseInfo").put("feeOrigin", 0);
		home = openCharge(only.getIntValue("gid"));
		tap(home, R.id.charge_confirm);
		pay = next();
		assertEquals(49f, pay.getFloatExtra("moneyToGive", 0), 0.001);
		pay(home, pay, "666666");
		assertEquals("已添加订阅", ShadowToast.getTextOfLatestToast());
		MyPocketActivity pocket = start(MyPocketActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPocketActivity.class));
		// The pocket shows the balance as a float string: starting from 1000.0, for example, it
		// would be String.valueOf(935.0f), which is "935.0", after 16 and 49 are taken.
		assertEquals(String.valueOf((float) (before - 16 - 49)), ((TextView) pocket.findViewById(R.id.money_left)).getText().toString());
	}

	@Test
	public void aWrongPayPasswordOrAnUnpaidWeChatPaymentSubscribesNothing() throws Exception {
		Launcher.login("13800000002", "li123456");
		int gid = raising("支付失败组合").getIntValue("gid");
		double before = balance("1002");
		ChargeListHome home = openCharge(gid);
		tap(home, R.id.charge_confirm);
		Intent pay = next();
		pay(home, pay, "111111");
		// The failure dialog is the fragment added under the empty tag.
		DialogFragment failed = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
		assertEquals("支付密码错误，请重新输入", ((TextView) failed.getView().findViewById(R.id.cancel_dialog_hint)).getText().toString());
		assertEquals(before, balance("1002"), 0.001);

		// 微信支付：计费替身答未付，支付页关闭而不回传结果
		PayEmptyBoxActivity box = Robolectric.buildActivity(PayEmptyBoxActivity.class, pay).setup().get();
		// Building the pay box with the same intent starts a choice screen; its result is returned
		// by hand with 13 under pay_chose_key, and that leads to the wxapi payment entry.
		Intent choose = next();
		shadowOf(box).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("pay_chose_key", 13));
		Intent wx = next();
		assertEquals("com.yf.yfstock.wxapi.WXPayEntryActivity", wx.getComponent().getClassName());
		// The entry activity is loaded by class name and narrowed with asSubclass so buildActivity
		// accepts it; idle lets its answer reach the pay box.
		Robolectric.buildActivity(Class.forName(wx.getComponent().getClassName()).asSubclass(Activity.class), wx).setup();
		idle();
		assertTrue(box.isFinishing());
		// The box ends with RESULT_CANCELED, and the gid's subscriber set stays empty.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(box).getResultCode());
		assertTrue(StandInServer.start().combinations.subscribers.get(gid).isEmpty());
	}

	/** 余额不足：订阅失败，“重新订阅”不带密码也从余额扣，不足时仍失败；余额够了重新订阅即扣费订阅，记入消费记录 */
	@Test
	public void theRetryWithoutAPasswordPaysFromTheBalance() throws Exception {
		Launcher.login("13800000002", "li123456");
		int gid = raising("重新订阅组合").getIntValue("gid");
		JSONObject u = StandInServer.start().accounts.userById("1002");
		// The user record is changed in place to a balance of 10, below the fee of 16.
		u.put("balance", 10.0);
		ChargeListHome home = openCharge(gid);
		tap(home, R.id.charge_confirm);
		pay(home, next(), "666666");
		// agree confirms the failure dialog under the empty tag; the retry it offers fails again
		// while the balance is still 10.
		agree(home, "");
		DialogFragment failed = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("");
		assertEquals("余额不足，现金已存入钱包账户，是否使用余额重新订阅？", ((TextView) failed.getView().findViewById(R.id.cancel_dialog_hint)).getText().toString());
		assertEquals(10, balance("1002"), 0.001);
		assertTrue(StandInServer.start().combinations.subscribers.get(gid).isEmpty());
		// With the balance raised to 100, a second agree retries without the password: 100 - 16 =
		// 84.
		u.put("balance", 100.0);
		agree(home, "");
		assertEquals("已添加订阅", ShadowToast.getTextOfLatestToast());
		assertEquals(84, balance("1002"), 0.001);
		assertTrue(StandInServer.start().combinations.subscribers.get(gid).contains("1002"));
		// The newest wallet order records tradeType 17 and a feeTotal of 16.
		assertEquals(17, lastRecord().getIntValue("tradeType"));
		assertEquals(16, lastRecord().getDoubleValue("feeTotal"), 0.001);
	}

	private static JSONObject lastRecord() {
		// With no orders, size() - 1 is -1 and get throws IndexOutOfBoundsException.
		java.util.List<JSONObject> orders = StandInServer.start().wallet.orders;
		return orders.get(orders.size() - 1);
	}

	@Test
	public void theOwnerCancelsTheRaisingAndSubscribersAreRefunded() throws Exception {
		// The combination is created before any login; paid holds the subscriber's balance after
		// the 16 was taken.
		int gid = raising("取消测试组合").getIntValue("gid");
		Launcher.login("13800000002", "li123456");
		ChargeListHome home = openCharge(gid);
		tap(home, R.id.charge_confirm);
		pay(home, next(), "666666");
		double paid = balance("1002");

		// Logged in as the owner, the same button offers to cancel the task.
		Launcher.login("13800000003", "v123456");
		home = openCharge(gid);
		Button b = (Button) home.findViewById(R.id.charge_confirm);
		assertEquals("取消任务", b.getText().toString());
		b.performClick();
		// agree is given the Cancel tag of the confirm dialog.
		agree(home, "Cancel");
		assertEquals("任务失败", b.getText().toString());
		// del becomes 1 on the combination and the subscriber's balance is back to paid + 16.
		assertEquals(1, StandInServer.start().combinations.get(gid).getIntValue("del"));
		assertEquals(paid + 16, balance("1002"), 0.001);
	}

	@Test
	public void subscribersAndTheDescription() throws Exception {
		int gid = raising("订阅者测试组合").getIntValue("gid");
		Launcher.login("13800000002", "li123456");
		ChargeListHome home = openCharge(gid);
		tap(home, R.id.charge_confirm);
		pay(home, next(), "666666");

		ListView rows = (ListView) home.findViewById(R.id.charge_home_list); // 组合主页的订阅人数
		// getChildAt(0) is the first laid-out row of the home list, which holds the subscriber
		// count area.
		tap(rows.getChildAt(0), R.id.charge_sub_rl);
		PayFansActivity fans = start(PayFansActivity.class, next());
		// texts walks the whole fans list, including rows not on screen, so the nickname is found
		// wherever it sits.
		assertTrue(texts(fans.findViewById(R.id.fans_list)).contains("价值小李"));

		// 简介只有创建者能改
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditCombineAboutActivity.class).putExtra("gid", gid).putExtra("type", 1).putExtra("info", "旧简介");
		// Opened by a hand-built intent with gid, type 1 and the old info while the subscriber is
		// logged in, so saving meets the creator-only rule.
		EditCombineAboutActivity e = start(EditCombineAboutActivity.class, edit);
		((EditText) e.findViewById(R.id.edit_com)).setText("新简介");
		tap(e, "保存");
		settle();
		assertEquals("只有创建者可以修改简介", ShadowToast.getTextOfLatestToast());
		Launcher.login("13800000003", "v123456");
		// The owner reaches the same editor through charge_edit; a successful save returns the new
		// text under KEY_ABOUT and the server's info holds it.
		tap(openCharge(gid), R.id.charge_edit); // 创建者点“编辑”
		e = start(EditCombineAboutActivity.class, next());
		((EditText) e.findViewById(R.id.edit_com)).setText("新简介");
		tap(e, "保存");
		settle();
		assertEquals("新简介", shadowOf(e).getResultIntent().getStringExtra("KEY_ABOUT"));
		assertEquals("新简介", StandInServer.start().combinations.get(gid).getString("info"));
	}

	/** 创建者在组合标签的收费页点自己运作中的组合：转屏后右边四页仍是这个组合的 */
	@Test
	public void myRunningCombinationKeepsItsPagesWhenTurned() throws Exception {
		JSONObject z = raising("运作测试组合");
		// The raise time is moved to 2020 and one order row is added by hand, built from key/value
		// pairs so the whole record reads as one table.
		z.put("raisetime", "2020-01-06 09:30:00");
		JSONObject o = new JSONObject(); // 一笔已成交的买入
		for (Object[] kv : new Object[][] { { "rid", 9001 }, { "gid", z.getIntValue("gid") }, { "stockid", "600000" }, { "name", "浦发银行" },
				{ "orderprice", 9.1 }, { "traderice", 9.1 }, { "charge", 5.0 }, { "stamp_tax", 0.0 }, { "vol", 10 }, { "action", 1 },
				{ "status", 3 }, { "inserttime", "2020-01-06 10:00:00" }, { "tradetime", "2020-01-06 10:00:00" } }) {
			o.put((String) kv[0], kv[1]);
		}
		StandInServer.start().combinations.orders.add(o);
		Launcher.login("13800000003", "v123456");
		CombineFragment tab = Launcher.tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.id_tab_bottom_combination, CombineFragment.class);
		((ViewPager) tab.getView().findViewById(R.id.com_pager)).setCurrentItem(1); // 收费页：我的收费组合
		settle();
		ListView mine = null;
		for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
			mine = f instanceof com.yf.yfstock.fragment.CombineFragment2 ? (ListView) f.getView().findViewById(R.id.combine_listview) : mine;
		}
		// Discards any pending intent, so the next() after the item click is the combination's
		// home page.
		next();
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			TextView name = (TextView) mine.getAdapter().getView(i, null, mine).findViewById(R.id.item2_name);
			// Rows without item2_name give a null view and are skipped; the matching row is
			// clicked by position.
			if (name != null && "运作测试组合".equals(name.getText().toString())) {
				mine.performItemClick(null, i, i);
			}
		}
		org.robolectric.android.controller.ActivityController<com.yf.yfstock.listhome.ChargeHomeActivity> running = Robolectric.buildActivity(com.yf.yfstock.listhome.ChargeHomeActivity.class, next()).setup();
		settle();
		// free_right is tapped before and after recreate; the fragment tagged freeTab2 must still
		// show this combination's asset row and the hand-added order after the rebuild.
		tap(running.get(), R.id.free_right);
		settle();
		running.recreate(); // 转屏：右边四页由系统重建，仍读这个组合
		settle();
		tap(running.get(), R.id.free_right);
		settle();
		View right = running.get().getSupportFragmentManager().findFragmentByTag("freeTab2").getView();
		assertTrue(texts(right.findViewById(R.id.asset_listview)).contains("1000000.00"));
		((ViewPager) right.findViewById(R.id.free_pager)).setCurrentItem(3); // 记录页
		// Page 3 of the right pager holds the records, where the hand-added order's stock name
		// should appear.
		settle();
		assertTrue(texts(right).contains("浦发银行"));
	}

	/** 策略页上 type 这一页选股列表的第一行：名称 买入价 现价 收益 */
	private static String firstPick(TaticPickDetailActivity d, Class<?> type) {
		for (android.support.v4.app.Fragment f : d.getSupportFragmentManager().getFragments()) {
			// Uses the first fragment of the given type; the four texts are joined with single
			// spaces, the separator added only after the first, and null comes back when no such
			// fragment exists.
			if (type.isInstance(f)) {
				ListView picks = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
				View row = picks.getAdapter().getView(0, null, picks);
				String s = "";
				for (int id : new int[] { R.id.name, R.id.buyInPrice, R.id.price, R.id.updown }) {
					s += (s.isEmpty() ? "" : " ") + ((TextView) row.findViewById(id)).getText();
				}
				return s;
			}
		}
		return null;
	}

	@Test
	public void tryTheStrategyServiceAndSeeItsPicks() throws Exception {
		Launcher.login("13800000001", "wang123");
		// The 0.22% follows from (9.09 - 9.07) / 9.07 = 0.0022, shown as a percentage with two
		// decimals.
		TaticPickDetailActivity d = strategy();
		// 免费策略：名称按 gb2312 解出；收益按买入日（前一交易日）的收盘价 9.07 算到现价 9.09
		assertEquals("浦发银行 9.07 9.09 0.22%", firstPick(d, TaticListFragment.class));
		Button tryBtn = (Button) d.findViewById(R.id.tryBtn);
		// The try button starts enabled; after a click and settle it reads as tried and the server
		// records a try for user 1001.
		assertTrue(tryBtn.isEnabled());
		tryBtn.performClick();
		settle();
		assertEquals("已试用", tryBtn.getText().toString());
		assertNotNull(StandInServer.start().paid.strategyTry.get("1001"));
		// 试用后的选股：收益按买入价（选入时的昨收 9.07）算到现价 9.09
		assertEquals("浦发银行 9.07 9.09 0.22%", firstPick(d, TaticNomalFragment.class));
		// 再次进入：显示有效期
		d = start(TaticPickDetailActivity.class, d.getIntent());
		// The second activity is built from the first one's intent, and the validity text is
		// matched by prefix only.
		assertTrue(((TextView) d.findViewById(R.id.free_time)).getText().toString().startsWith("浏览权限有效期："));
	}

	@Test
	public void buyTheStrategyServiceWithTheBalance() throws Exception {
		Launcher.login("13800000002", "li123456");
		// The balance is set to 2000 so the price of 980 fits; after success it should read 1020.
		StandInServer.start().accounts.userById("1002").put("balance", 2000.0);
		double before = balance("1002");
		tap(strategy(), R.id.scrBtn);
		BuyTaticActivity buy = start(BuyTaticActivity.class, next());
		tap(buy, R.id.btn_pay);
		// Paying before an upgrade type is chosen only raises a toast.
		assertEquals("请选择升级方式", ShadowToast.getTextOfLatestToast());
		tap(buy, R.id.rlayout_type1);
		tap(buy, R.id.btn_pay);
		Intent pay = next();
		assertEquals(PayEmptyBoxActivity.class.getName(), pay.getComponent().getClassName());
		// A wrong pay password fails and leaves the balance as it was; the same pay intent is then
		// reused with the right password.
		pay(buy, pay, "000000");
		assertEquals("升级会员失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(before, balance("1002"), 0.001);
		pay(buy, pay, "666666");
		assertEquals("升级会员成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 980, balance("1002"), 0.001);
		assertNotNull(StandInServer.start().paid.strategyPay.get("1002"));
		assertEquals(980, lastRecord().getDoubleValue("feeTotal"), 0.001);
	}

	@Test
	public void riskAssessmentLeadsToTheRoboAdvisor() throws Exception {
		Launcher.login("13800000001", "wang123");
		// The avatar opens PersonalCenter; the assessment is submitted only after a type is
		// picked, and the server then stores tzType for user 1001.
		tap(Launcher.launch(), R.id.home_title_avatar);
		tap(start(PersonalCenter.class, next()), "风险评测");
		AssetAllocationActivity a = start(AssetAllocationActivity.class, next());
		tap(a, R.id.btn_commit);
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		tap(a, R.id.type2);
		tap(a, R.id.btn_commit);
		settle();
		Intent eval = next();
		assertEquals(Evaluation.class.getName(), eval.getComponent().getClassName());
		assertEquals("增长型", StandInServer.start().paid.assessed.get("1001").getString("tzType"));
		Evaluation e = start(Evaluation.class, eval);
		assertEquals("您为增长型投资人", ((TextView) e.findViewById(R.id.tv_type_name1)).getText().toString());
		// The result page's button leads to OthersPCActivity.
		tap(e, R.id.click);
		Intent adviser = next();
		assertEquals(OthersPCActivity.class.getName(), adviser.getComponent().getClassName());
	}

	private static String texts(android.view.View v) {
		// A TextView, including Button and EditText, adds its text and a newline; any other kind
		// of view that is not a ViewGroup adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		// AdapterViews are checked before plain ViewGroups, so their items are built through the
		// adapter with a null convertView instead of being read from the laid-out children; a null
		// adapter adds nothing.
		if (v instanceof android.widget.AdapterView) {
			android.widget.Adapter ad = ((android.widget.AdapterView<?>) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				b.append(texts(ad.getView(i, null, (android.view.ViewGroup) v)));
			}
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
