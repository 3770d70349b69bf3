/*
 * Robolectric tests of the wallet, checkout and membership flows run against StandInServer, whose
 * account and wallet records each test sets up and later reads back. A test logs in through
 * Launcher and adjusts balance, coupons, members or paid contents in those records. It then drives
 * the screens: each tap queues intents that are drained from Launcher.next, open builds the
 * activity, and forward hands a child's result back to the activity that started it. The checkout
 * helpers follow the cashier chain PayEmptyBoxActivity, then ChoosePayWayActivity, then
 * MoneyLeftPayPassActivity or SetPayPassDialogActivity. They must run in that order, because
 * boxIntent carries the cashier intent from choose to done.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.settle;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.wxapi.WXPayEntryActivity;

/** 钱包（余额、充值、提现、金券、消费记录、余额加支付密码付款），会员与付费内容 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/** 登录并把余额设为给定值，返回该用户在替身里的记录 */
	private static JSONObject login(String phone, String password, double balance) throws Exception {
		Launcher.login(phone, password);
		// Drains every intent queued during login, so later next and nextOf calls only see
		// activities started by the test's own taps.
		while (next() != null) {
		}
		// The tests read balance changes back from this same object after payments, so it is the
		// record the server updates; setting balance here fixes the starting funds.
		JSONObject u = StandInServer.start().accounts.byLoginName(phone);
		u.put("balance", balance);
		return u;
	}

	/** 取出下一个启动 c 的 Intent（跳过其它） */
	private static Intent nextOf(Class<?> c) {
		// Discards intents for other activities and intents with no component. It returns null
		// once the queue is empty, which the assertNull checks use to show that a screen was never
		// started.
		for (Intent i = next(); i != null; i = next()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) throws Exception {
		// Builds the activity class named in the intent, passing it that intent, and setup drives
		// it through create, start and resume; settle runs before the activity is handed back.
		ActivityController<T> c = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		settle();
		return c.get();
	}

	private <T extends Activity> T open(Class<T> c) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** 投资圈里点开趋势大V 还没付费的收费文章：他的付费内容页 */
	private MembershipServiceActivity paidContent() throws Exception {
		// Launcher.tab switches MainActivity to the moments tab and returns its fragment. Tapping
		// the llayout_click view of the post 付费观点 must start MembershipServiceActivity.
		MomentsActivity m = Launcher.tab(open(MainActivity.class), R.id.id_tab_bottom_moments, MomentsActivity.class);
		settle();
		tap(Launcher.post(m, "付费观点"), R.id.llayout_click);
		return open(nextOf(MembershipServiceActivity.class));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static yfstock.standin.Wallet wallet() {
		return StandInServer.start().wallet;
	}

	/** 该用户可用（未用、未过期）的金券张数 */
	private static int coupons(String userId) {
		int n = 0;
		// A coupon counts when its status is 0 and its expireTime text sorts after now. Comparing
		// as text works because both sides use the yyyy-MM-dd HH:mm:ss layout, where text order
		// matches time order.
		for (JSONObject c : wallet().coupons.get(userId)) {
			n += c.getIntValue("status") == 0 && c.getString("expireTime").compareTo(day(0, "yyyy-MM-dd HH:mm:ss")) > 0 ? 1 : 0;
		}
		return n;
	}

	/** 今天起 months 个月后的日期 */
	private static String day(int months, String format) {
		// Uses the default time zone and locale. Calendar clamps the day, so one month after Jan
		// 31 is the last day of February.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** 子界面的结果交回启动它的界面 */
	private static void forward(Activity parent, Intent request, Activity child) {
		// Passes the child's result code and data to the parent as if the child had finished,
		// matched by the request intent the parent used to start it. Launcher.idle then lets the
		// parent's handling run before the next step.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Launcher.idle();
	}

	/**
	 * Set by choose and read by done, so done can only hand back the cashier's result after choose
	 * has run for the same checkout.
	 */
	private Intent boxIntent;

	/** 调用方刚启动收银台 PayEmptyBoxActivity：在选择支付方式页点 box，返回收银台 */
	private PayEmptyBoxActivity choose(int box) throws Exception {
		// The caller's tap must already have queued the cashier intent. The cashier then starts
		// the pay-way chooser, whose tapped box is handed back to it.
		boxIntent = nextOf(PayEmptyBoxActivity.class);
		PayEmptyBoxActivity payBox = open(boxIntent);
		Intent chooseIntent = nextOf(ChoosePayWayActivity.class);
		ChoosePayWayActivity choose = open(chooseIntent);
		tap(choose, box);
		forward(payBox, chooseIntent, choose);
		return payBox;
	}

	/** 在支付密码页输入 pass，收银台的结果交回 caller；返回密码页 */
	private MoneyLeftPayPassActivity enterPass(Activity caller, PayEmptyBoxActivity payBox, String pass) throws Exception {
		Intent padIntent = nextOf(MoneyLeftPayPassActivity.class);
		MoneyLeftPayPassActivity pad = open(padIntent);
		((EditText) pad.findViewById(R.id.mEdt_num)).setText(pass);
		// The pad's result goes to the cashier first, then done forwards the cashier's result to
		// the caller. In the other order, the caller would get a result before the cashier had
		// one.
		forward(payBox, padIntent, pad);
		done(caller, payBox);
		return pad;
	}

	private void done(Activity caller, PayEmptyBoxActivity payBox) throws Exception {
		settle();
		forward(caller, boxIntent, payBox);
		settle();
	}

	/** 收银台走一遍：box 为余额支付时输入 pass，返回密码页；微信、支付宝由计费替身答未付款：收银台关闭，不交回结果，返回 null */
	private MoneyLeftPayPassActivity checkout(Activity caller, int box, String pass) throws Exception {
		PayEmptyBoxActivity payBox = choose(box);
		// Balance payment needs the password pad. WeChat opens WXPayEntryActivity, which is told
		// the order is unpaid, and Alipay starts no further screen here. In both of those cases
		// the cashier must finish with RESULT_CANCELED before its result is passed on.
		if (box == R.id.money_left_box) {
			return enterPass(caller, payBox, pass);
		} else if (box == R.id.we_chat_pay_box) {
			open(nextOf(WXPayEntryActivity.class));
		}
		settle();
		assertTrue(payBox.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payBox).getResultCode());
		done(caller, payBox);
		return null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 自定义 Toast（AutoDispareDialog）的文字 */
	private static String customToast() {
		// This toast is a dialog, so ShadowToast does not see it; the text is read from the body
		// view of the latest dialog instead.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString();
	}

	// 钱包：现金余额、股哥币、金券张数；我的金券
	@Test
	public void pocketShowsCashCoinsAndVouchers() throws Exception {
		login("13800000002", "li123456", 321.5);
		MyPocketActivity pocket = open(MyPocketActivity.class);
		assertEquals("321.5", text(pocket, R.id.money_left));
		// login sets only the balance, so the 120 coins and the coupon count come from what
		// StandInServer already holds for this user.
		assertEquals("120个", text(pocket, R.id.money_ammount));
		// The tests use 1002 as the user id of 13800000002 and 1001 as that of 13800000001, as
		// keys into the wallet records.
		int n = coupons("1002");
		assertEquals(n + "张金券", text(pocket, R.id.coupon_num));
		tap(pocket, "我的代金券");
		MyVoucherActivity vouchers = open(nextOf(MyVoucherActivity.class));
		assertEquals("共有" + n + "张股哥金券", text(vouchers, R.id.tv_expire));
		assertEquals(n, vouchers.listView.getAdapter().getCount());

		// For 13800000001, the heading reports two coupons close to expiry instead of the total,
		// which depends on that user's coupons in the server data.
		login("13800000001", "wang123", 0);
		vouchers = open(MyVoucherActivity.class);
		assertEquals("有2张股哥金券即将到期", text(vouchers, R.id.tv_expire));
	}

	// 绑定提现账号，提现（确认页），提现结果页；余额减少，消费记录里是“提现 处理中”
	@Test
	public void withdrawToABoundAccountShowsInTheRecords() throws Exception {
		JSONObject u = login("13800000002", "li123456", 300);
		// With no bound account, the withdraw page offers binding one, so the binding dialog runs
		// from scratch.
		wallet().attachAccounts.remove("1002");
		MyPocketActivity pocket = open(MyPocketActivity.class);
		tap(pocket, "提现");
		WithdrawActivity w = open(nextOf(WithdrawActivity.class));
		assertEquals("可转出余额300.0元", text(w, R.id.totalCash_text));
		tap(w, "支付宝账号");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.accountInputBox)).setText("li@pay.example");
		((EditText) d.findViewById(R.id.password)).setText("666666");
		// Binding is accepted with 666666, the pay password this test then withdraws with;
		// withdrawRulesAndWrongPasswords shows 123456 being refused.
		tap(d, R.id.sure_btn);
		settle();
		assertEquals("li@pay.example", text(w, R.id.ali_account_text));

		((EditText) w.findViewById(R.id.ammount_to_withdraw)).setText("120");
		((EditText) w.findViewById(R.id.payPass)).setText("666666");
		tap(w, "确认提现");
		Intent sheetIntent = nextOf(CashWithdrawBtomActivity.class);
		CashWithdrawBtomActivity sheet = open(sheetIntent);
		// The amount 120 is shown as a double, hence 120.0元. The sheet's confirm result, forwarded
		// to WithdrawActivity, is what makes the withdrawal go through.
		assertEquals("120.0元", text(sheet, R.id.fee_text));
		tap(sheet, "确认提现");
		forward(w, sheetIntent, sheet);
		settle();
		assertNotNull(nextOf(WithdrawResultActivity.class));
		// 300 - 120 = 180: the balance drops at once, while the record shows the withdrawal still
		// 处理中.
		assertEquals(180, u.getDoubleValue("balance"), 0.001);

		tap(pocket, "交易记录");
		ComsumeRecordActivity records = open(nextOf(ComsumeRecordActivity.class));
		// Row 0 must be the withdrawal just made; getView with no parent builds the row straight
		// from the adapter.
		View row = records.mAdapter.getView(0, null, null);
		assertEquals("提现", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("-120.0元", ((TextView) row.findViewById(R.id.ammount)).getText().toString());
		assertEquals("处理中", ((TextView) row.findViewById(R.id.result)).getText().toString());
	}

	// 提现的规则：未填支付密码、超过余额、支付密码错误（余额不变）、绑定账号时密码错误
	@Test
	public void withdrawRulesAndWrongPasswords() throws Exception {
		JSONObject u = login("13800000002", "li123456", 100);
		wallet().attachAccounts.put("1002", "li@pay.example");
		MyPocketActivity pocket = open(MyPocketActivity.class);
		tap(pocket, "提现");
		WithdrawActivity w = open(nextOf(WithdrawActivity.class));
		EditText amount = (EditText) w.findViewById(R.id.ammount_to_withdraw);
		amount.setText("50");
		tap(w, "确认提现");
		// Checks run in order: an empty pay password first, then the amount against the balance of
		// 100, so 500 is refused. Only 50 with a filled password reaches the confirm sheet.
		assertEquals("请填写支付密码", toast());
		((EditText) w.findViewById(R.id.payPass)).setText("111111");
		amount.setText("500");
		tap(w, "确认提现");
		assertEquals("抱歉，您的余额不足", toast());
		amount.setText("50");
		tap(w, "确认提现");
		Intent sheetIntent = nextOf(CashWithdrawBtomActivity.class);
		CashWithdrawBtomActivity sheet = open(sheetIntent);
		tap(sheet, "确认提现");
		forward(w, sheetIntent, sheet);
		settle();
		// 111111 is not this user's pay password, so the server rejects it after the sheet is
		// confirmed and the balance stays 100.
		assertEquals("密码错误", toast());
		assertEquals(100, u.getDoubleValue("balance"), 0.001);

		tap(w, "支付宝账号");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.accountInputBox)).setText("other@pay.example");
		((EditText) d.findViewById(R.id.password)).setText("123456");
		tap(d, R.id.sure_btn);
		settle();
		assertEquals("密码不正确", toast());
		// A refused binding leaves the previously bound account in place.
		assertEquals("li@pay.example", wallet().attachAccounts.get("1002"));
	}

	// 充值：微信支付走计费替身，答未付款：显示“微信充值中断”，余额不变；金额规则（支付宝的未付款见收银台：充值页对它什么也不做）
	@Test
	public void rechargeByWeChatStaysUnpaid() throws Exception {
		JSONObject u = login("13800000002", "li123456", 100);
		// The controller is kept so the page can be paused and resumed around the WeChat screen,
		// as leaving for another activity would do.
		ActivityController<RechargeCashActivity> c = Robolectric.buildActivity(RechargeCashActivity.class).setup();
		RechargeCashActivity r = c.get();
		EditText money = (EditText) r.findViewById(R.id.rechargeMoney);
		// 0 fails as not a legal amount and 20000 fails the 10000 limit, both before any payment
		// screen starts.
		money.setText("0");
		tap(r, "充值");
		assertEquals("请输入合法金额", toast());
		money.setText("20000");
		tap(r, "充值");
		assertEquals("一次不得超过10000", toast());

		money.setText("88");
		((RadioButton) r.findViewById(R.id.weChat_chose)).setChecked(true);
		tap(r, "充值");
		Intent wx = nextOf(WXPayEntryActivity.class);
		c.pause();
		// WXPayEntryActivity finishes at once on the unpaid answer; the recharge page shows the
		// interruption when it resumes.
		assertTrue(open(wx).isFinishing());
		c.resume();
		assertEquals("微信充值中断", customToast());
		assertEquals(100, u.getDoubleValue("balance"), 0.001);
	}

	// 收银台：余额不够时不能选余额支付；没有支付密码的用户先凭短信验证码设置（6 位），再用它付款
	@Test
	public void checkoutSetsAPayPasswordFirstAndHidesTooSmallBalances() throws Exception {
		JSONObject u = login("13800000001", "wang123", 50);
		// The finally block undoes the pay password and membership this test gives user 1001,
		// whether or not the test passes.
		try {
			BuyMembershipActivity buy = open(BuyMembershipActivity.class);
			tap(buy, R.id.memberChose01);
			tap(buy, R.id.btn_upgrade);
			open(nextOf(PayEmptyBoxActivity.class));
			ChoosePayWayActivity choose = open(nextOf(ChoosePayWayActivity.class));
			// With a balance of 50 against the chosen plan, the balance box is hidden and the
			// chooser says why.
			assertEquals("现金余额为：50.0,不足以支付", text(choose, R.id.bottom_text));
			assertEquals(View.GONE, choose.findViewById(R.id.money_left_box).getVisibility());
			// After the balance is raised to 1000, a second upgrade tap starts a fresh cashier,
			// and choose consumes that new intent; the first cashier and chooser are left open.
			u.put("balance", 1000.0);
			tap(buy, R.id.btn_upgrade);
			PayEmptyBoxActivity payBox = choose(R.id.money_left_box);
			Intent setIntent = nextOf(SetPayPassDialogActivity.class);
			SetPayPassDialogActivity set = open(setIntent);
			// The phone 13800000001 is shown masked as 138****0001.
			assertEquals("138****0001", text(set, R.id.phone_text));
			EditText pass = (EditText) set.findViewById(R.id.password);
			pass.setText("13579");
			tap(set, "确定");
			// A 5-digit password is refused before any code is checked. The SMS code is then read
			// from the server's smsCodes for this phone after sendAut.
			assertEquals("支付密码必须为6位，请重新输入", toast());
			tap(set, R.id.sendAut);
			settle();
			pass.setText("135790");
			((EditText) set.findViewById(R.id.validate)).setText(StandInServer.start().accounts.smsCodes.get("13800000001"));
			tap(set, "确定");
			settle();
			assertEquals("密码设置成功", toast());
			forward(payBox, setIntent, set);
			enterPass(buy, payBox, "135790");
			assertNotNull(nextOf(UpgradeMemberShipSucessActivity.class));
			// 1000 - 800 = 200; memberChose01 costs 800, as in buyMembershipWithTheBalance.
			assertEquals(200, u.getDoubleValue("balance"), 0.001);
		} finally {
			u.put("payPassword", "");
			wallet().members.remove("1001");
		}
	}

	// 用余额和支付密码买高级会员：成功提示页，余额扣 800，再进来显示会员期限
	@Test
	public void buyMembershipWithTheBalance() throws Exception {
		JSONObject u = login("13800000002", "li123456", 1000);
		wallet().members.remove("1002");
		BuyMembershipActivity buy = open(BuyMembershipActivity.class);
		assertEquals("升级", text(buy, R.id.btn_upgrade));
		tap(buy, R.id.memberChose01);
		tap(buy, R.id.btn_upgrade);
		MoneyLeftPayPassActivity pad = checkout(buy, R.id.money_left_box, "666666");
		assertEquals("余额（1000.0元）", text(pad, R.id.money_left));
		assertEquals("￥800.0", text(pad, R.id.total_cash));
		UpgradeMemberShipSucessActivity notice = open(nextOf(UpgradeMemberShipSucessActivity.class));
		assertEquals(200, u.getDoubleValue("balance"), 0.001);
		// A touch down anywhere on the success notice closes it.
		notice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(notice.isFinishing());

		buy = open(BuyMembershipActivity.class);
		// Once the user is a member, the button reads 充值 and the message gives the period from
		// today to one month on, in yyyy.MM.dd.
		assertEquals("充值", text(buy, R.id.btn_upgrade));
		assertEquals("您已是高级用户(" + day(0, "yyyy.MM.dd") + "-" + day(1, "yyyy.MM.dd") + ")", text(buy, R.id.tv_message));
	}

	// 10 张金券换 1 个月高级会员；金券不足 10 张时提示邀请好友
	@Test
	public void tenVouchersBuyAMonthOfMembership() throws Exception {
		login("13800000002", "li123456", 0);
		wallet().members.remove("1002");
		// addCoupons gives 1002 extra coupons, so the 10 needed for memberChose05 are there
		// whatever the user held before.
		wallet().addCoupons("1002", 10, 10, 30, "邀请好友奖励");
		int n = coupons("1002");
		BuyMembershipActivity buy = open(BuyMembershipActivity.class);
		assertEquals("已有金券  " + n + "张", text(buy, R.id.tv_coupon_count));
		tap(buy, R.id.memberChose05);
		tap(buy, R.id.btn_upgrade);
		// Confirming the exchange dialog spends 10 coupons and sets expireTime to one month from
		// today, compared on its first 10 characters (yyyy-MM-dd).
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
		settle();
		assertNotNull(nextOf(UpgradeMemberShipSucessActivity.class));
		assertEquals(n - 10, coupons("1002"));
		assertEquals(day(1, "yyyy-MM-dd"), wallet().member("1002").getString("expireTime").substring(0, 10));

		login("13800000001", "wang123", 0);
		buy = open(BuyMembershipActivity.class);
		tap(buy, R.id.memberChose05);
		// User 1001 has fewer than 10 usable coupons, so choosing the exchange shows the
		// invite-friends dialog instead.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite_friends));
	}

	// 订阅作者的付费内容：选 1 个月，余额加支付密码付款，显示会员期限，替身记下已付费
	@Test
	public void subscribeToAnAuthorsPaidContent() throws Exception {
		JSONObject u = login("13800000002", "li123456", 1000);
		// Removing the 1002/1003 record leaves the author's content unpaid for this user, so the
		// time row starts hidden.
		wallet().contents.remove("1002/1003");
		MembershipServiceActivity m = paidContent();
		assertEquals("趋势大V", text(m, R.id.txt_username));
		assertEquals(View.GONE, m.findViewById(R.id.llayout_time).getVisibility());
		tap(m, R.id.rlayout_type1);
		tap(m, R.id.btn_pay);
		checkout(m, R.id.money_left_box, "666666");
		assertEquals("升级会员成功", toast());
		assertEquals(View.VISIBLE, m.findViewById(R.id.llayout_time).getVisibility());
		assertEquals(day(0, "yyyy-MM-dd") + "至" + day(1, "yyyy-MM-dd"), text(m, R.id.txt_time));
		// 1000 - 20 = 980, the price of the one-month plan rlayout_type1.
		assertEquals(20, u.getDoubleValue("balance"), 0.001);
		assertTrue(wallet().hasPaid("1002", "1003"));
	}

	// 购买检查：未选类型、支付密码错误、放弃密码页、微信或支付宝未付款、没有付款却报“已付”，都不开通会员或付费内容
	@Test
	public void nothingUnlocksWithoutARecordedPayment() throws Exception {
		JSONObject u = login("13800000002", "li123456", 1000);
		wallet().members.remove("1002");
		wallet().contents.remove("1002/1003");
		BuyMembershipActivity buy = open(BuyMembershipActivity.class);
		// With no plan chosen, upgrade only shows a toast. Each later checkout fails in its own
		// way: wrong password 123456, an empty password that abandons the pad, WeChat unpaid, and
		// Alipay unpaid.
		tap(buy, R.id.btn_upgrade);
		assertEquals("请选择升级方式", toast());
		tap(buy, R.id.memberChose02);
		tap(buy, R.id.btn_upgrade);
		checkout(buy, R.id.money_left_box, "123456");
		assertEquals("密码错误", toast());
		tap(buy, R.id.btn_upgrade);
		checkout(buy, R.id.money_left_box, "");
		assertEquals("您放弃了本次交易", toast());
		tap(buy, R.id.btn_upgrade);
		checkout(buy, R.id.we_chat_pay_box, null);
		tap(buy, R.id.btn_upgrade);
		checkout(buy, R.id.ali_pay_box, null);
		tap(buy, R.id.btn_upgrade);
		// RESULT_PAY_WITHOUT_PASS is delivered straight to the caller with no cashier opened. With
		// no payment recorded, the caller shows 操作失败 and starts no success page.
		shadowOf(buy).receiveResult(nextOf(PayEmptyBoxActivity.class), PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS, null);
		settle();
		assertEquals("操作失败", toast());
		assertNull(nextOf(UpgradeMemberShipSucessActivity.class));
		// expireTime stays null for 1002, so none of the attempts made the user a member.
		assertNull(wallet().member("1002").getString("expireTime"));

		MembershipServiceActivity m = paidContent();
		tap(m, R.id.rlayout_type4);
		tap(m, R.id.btn_pay);
		// The same claim of payment on the paid-content page fails too, leaving the content unpaid
		// and the balance at 1000.
		shadowOf(m).receiveResult(nextOf(PayEmptyBoxActivity.class), PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS, null);
		settle();
		assertEquals("升级会员失败，请重试", toast());
		assertTrue(!wallet().hasPaid("1002", "1003"));
		assertEquals(1000, u.getDoubleValue("balance"), 0.001);
	}
}
