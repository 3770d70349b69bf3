/*
 * Robolectric tests that drive the account screens end to end: each builds activities, types into
 * fields, taps, waits with settle for server replies, then checks toasts, on-screen text,
 * AccountUtil, the chat login and the records in StandInServer. Helpers create a fresh user from a
 * rising counter, log in, open the activity a screen just asked to start, and answer photo picks.
 * Launcher.reset runs before and after every test, and several assertions read the user's
 * JSONObject directly, relying on the server changing the same object put into its users map.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yfstock.standin.Accounts;
import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.SettingsActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

/** 注册、登录与退出、第三方登录、密码、绑定手机、个人资料、邀请码、“我的”页面 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Starting from the clock keeps ids, names and phones apart between runs; each helper call
	 * advances it, so values within a run do not repeat. For example 123456 gives userId 2123456.
	 */
	private static int seq = (int) (System.currentTimeMillis() % 1000000);

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/**
	 * Every helper reads accounts through StandInServer.start(); the tests rely on these reads
	 * seeing the records the app has just written.
	 */
	private static Accounts accounts() {
		return StandInServer.start().accounts;
	}

	/** 替身里的新用户（id、用户名、手机号每次不同），测试互不影响 */
	private static JSONObject newUser(boolean withPhone) {
		int n = seq++;
		JSONObject u = new JSONObject();
		u.put("userId", String.valueOf(2000000 + n));
		u.put("userName", "测" + n);
		u.put("phone", withPhone ? phone() : "");
		u.put("password", "pw" + n);
		// An empty pay password and sex "-1" are starting states some tests check, such as the sex
		// row reading unset.
		u.put("payPassword", "");
		u.put("headImage", "https://img.example:30555/head/x.png");
		u.put("sex", "-1");
		u.put("introduce", "");
		u.put("balance", 0.0);
		// Registering the object before login lets the server find the user, and later edits by
		// the app change this same object.
		accounts().users.put(u.getString("userId"), u);
		return u;
	}

	private static String phone() {
		// An 11-digit number: 139 followed by the counter padded to eight digits.
		return "139" + String.format("%08d", seq++ % 100000000);
	}

	private static JSONObject loginNew(boolean withPhone) throws Exception {
		JSONObject u = newUser(withPhone);
		Launcher.login(u.getString("userName"), u.getString("password"));
		// The chat login completes asynchronously; up to ten settle rounds wait until the chat
		// user is "u" plus the id, then AccountUtil is checked.
		for (int i = 0; i < 10 && !("u" + u.getString("userId")).equals(EMChatManager.getInstance().getCurrentUser()); i++) {
			settle();
		}
		assertEquals(u.getString("userId"), AccountUtil.getId());
		return u;
	}

	private static <T extends Activity> T start(Class<T> c) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** 启动刚被请求启动的界面（带着它的 Intent） */
	private static <T extends Activity> T startNext(Class<T> c) {
		// Checking the target class first gives a clear failure when a screen opened something
		// else; building with that Intent carries its extras.
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 等后台请求的应答回到主线程（第一次请求较慢，多等一轮） */
	private static void settle() throws InterruptedException {
		Launcher.settle();
		Launcher.settle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String png() throws Exception {
		// nanoTime keeps each picked file distinct; an 8×8 PNG is enough to upload.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static int coupons(JSONObject u) {
		java.util.List<JSONObject> l = StandInServer.start().wallet.coupons.get(u.getString("userId"));
		// A user with no coupon list counts as zero.
		return l == null ? 0 : l.size();
	}

	/** 选图界面返回一张图片 */
	private static void pickPhoto(Activity a) throws Exception {
		// Answers the screen's pending for-result start with RESULT_OK and a photo_path extra
		// naming a fresh PNG, then waits for the upload.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", png()));
		settle();
	}

	@Test
	public void registersByPhoneWithTheSmsCode() throws Exception {
		// regist_btn opens the registration form; the SMS code is read from the server's smsCodes
		// for that phone, and typing it triggers validation, shown in validate_result after
		// settling.
		LoginRegistActivity a = start(LoginRegistActivity.class);
		tap(a, R.id.regist_btn);
		String phone = phone();
		String name = "新" + seq++;
		type(a, R.id.phone, phone);
		tap(a, R.id.sendAut);
		settle();
		type(a, R.id.authoNum, accounts().smsCodes.get(phone));
		settle();
		assertEquals("正确", text(a, R.id.validate_result));
		type(a, R.id.user_name, name);
		type(a, R.id.pass_edittext, "secret1");
		tap(a, R.id.nextStepBtn);
		settle();
		// The new account is found with its phone as login name, and the app's stored name and
		// phone must match before the screen finishes.
		JSONObject u = accounts().byLoginName(phone);
		assertEquals(name, u.getString("userName"));
		assertEquals("secret1", u.getString("password"));
		assertEquals(name, AccountUtil.getName());
		assertEquals(phone, AccountUtil.getPhone());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registrationChecksItsFieldsAndTheCode() throws Exception {
		LoginRegistActivity a = start(LoginRegistActivity.class);
		tap(a, R.id.regist_btn);
		View btn = a.findViewById(R.id.nextStepBtn);
		// Each click reports only the first failing rule, in order: empty fields, a password under
		// six characters, then an unverified phone.
		btn.performClick();
		assertEquals("用户名或者密码不能为空", toast());
		type(a, R.id.user_name, "某" + seq++);
		type(a, R.id.pass_edittext, "12345");
		btn.performClick();
		assertEquals("密码不能少于6位", toast());
		type(a, R.id.pass_edittext, "123456");
		btn.performClick();
		assertEquals("手机尚未验证通过，请验证", toast());
		String phone = phone();
		type(a, R.id.phone, phone);
		tap(a, R.id.sendAut);
		settle();
		// Picks a code that surely differs from the one the server sent.
		String wrong = accounts().smsCodes.get(phone).equals("0000") ? "1111" : "0000";
		type(a, R.id.authoNum, wrong);
		settle();
		assertEquals("失误", text(a, R.id.validate_result));
		// 已注册的手机号收不到验证码（倒计时里按钮点不了：在新的注册页上取）
		a = start(LoginRegistActivity.class);
		tap(a, R.id.regist_btn);
		// A number the server's records already hold, so sending a code is refused.
		type(a, R.id.phone, "13800000002");
		tap(a, R.id.sendAut);
		settle();
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void logsInAlsoToChatAndLogsOut() throws Exception {
		JSONObject u = loginNew(true);
		// Login clears the logout flag and signs the chat user in as "u" plus the id.
		assertFalse(AccountUtil.getLastUserLogoutStaus());
		assertEquals("u" + u.getString("userId"), EMChatManager.getInstance().getCurrentUser());
		Launcher.launch().findViewById(R.id.home_title_avatar).performClick();
		PersonalCenter pc = startNext(PersonalCenter.class);
		settle();
		assertEquals(u.getString("userName"), text(pc, R.id.name_text));
		tap(pc, "设置");
		// Settings was opened for a result from PersonalCenter, so it is built from that captured
		// Intent.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(pc).getNextStartedActivityForResult().intent).setup().get();
		tap(settings, R.id.btn_logout);
		// Logging out sets the flag, signs out of chat and finishes PersonalCenter.
		assertTrue(AccountUtil.getLastUserLogoutStaus());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertTrue(pc.isFinishing());
	}

	@Test
	public void aWrongOrEmptyLoginIsRefused() throws Exception {
		JSONObject u = newUser(true);
		// A wrong password keeps the login screen open; the empty-name check below fails with no
		// request, as no settle follows.
		LoginRegistActivity a = Launcher.login(u.getString("phone"), "nope");
		assertEquals("用户名或密码错误", toast());
		assertFalse(a.isFinishing());
		type(a, R.id.username, "");
		tap(a, R.id.loginBtn);
		assertEquals("用户名不能为空", toast());
	}

	@Test
	public void thirdPartyLoginShowsTheAppsErrorWhenThePlatformRefuses() throws Exception {
		LoginRegistActivity a = start(LoginRegistActivity.class);
		// Both third-party login buttons fail here, and the app shows its own verification-error
		// toast and starts no screen.
		tap(a, "微信");
		assertEquals("验证错误", toast());
		tap(a, "QQ");
		assertEquals("验证错误", toast());
		assertFalse(a.isFinishing());
		assertNull(next());
		loginNew(true);
		// The same refusal from the account-binding screen after a normal login.
		tap(start(BundMoreAccountActivity.class), R.id.ll_sina);
		assertEquals("验证错误", toast());
	}

	@Test
	public void resetsAForgottenPasswordBySms() throws Exception {
		JSONObject u = newUser(true);
		LoginRegistActivity login = start(LoginRegistActivity.class);
		tap(login, R.id.forget);
		ForgetPassActivity forget = startNext(ForgetPassActivity.class);
		// Here newPass takes the phone and reNewPass the SMS code; on SimpleSetPassActivity,
		// oldPass and newPass take the new password twice.
		type(forget, R.id.newPass, u.getString("phone"));
		tap(forget, R.id.sendAut);
		settle();
		type(forget, R.id.reNewPass, accounts().smsCodes.get(u.getString("phone")));
		tap(forget, "下一步");
		settle();
		SimpleSetPassActivity set = startNext(SimpleSetPassActivity.class);
		type(set, R.id.oldPass, "fresh99");
		type(set, R.id.newPass, "fresh99");
		tap(set, R.id.submitBtn);
		settle();
		assertEquals("密码设置成功", toast());
		// Read from u itself, which the server changed in place.
		assertEquals("fresh99", u.getString("password"));
		Launcher.login(u.getString("phone"), "fresh99");
		assertEquals(u.getString("userId"), AccountUtil.getId());
	}

	@Test
	public void changesTheLoginPasswordAndSetsThePayPassword() throws Exception {
		// The login password changes through the old-password route, then the pay password through
		// the phone route, both from the same TotalSetPassActivity.
		JSONObject u = loginNew(true);
		PersonalDataSetting setting = start(PersonalDataSetting.class);
		tap(setting, "修改密码");
		TotalSetPassActivity total = startNext(TotalSetPassActivity.class);
		tap(total, "修改登录密码");
		ChoseValidateWay way = startNext(ChoseValidateWay.class);
		tap(way, R.id.validateByOldPass_box);
		ResetActivity reset = startNext(ResetActivity.class);
		type(reset, R.id.oldPass, u.getString("password"));
		type(reset, R.id.newPass, "changed1");
		tap(reset, R.id.submitBtn);
		settle();
		assertEquals("设置成功", toast());
		assertEquals("changed1", u.getString("password"));
		tap(total, "修改支付密码");
		ChoseValidateWay payWay = startNext(ChoseValidateWay.class);
		tap(payWay, "通过手机验证");
		SetPayPassActivity pay = startNext(SetPayPassActivity.class);
		String p = u.getString("phone");
		// The phone shows its first three and last four digits, with positions 3 to 6 replaced by
		// four asterisks.
		assertEquals(p.substring(0, 3) + "****" + p.substring(7), text(pay, R.id.phone_text));
		tap(pay, R.id.sendAut);
		settle();
		type(pay, R.id.validate, accounts().smsCodes.get(p));
		type(pay, R.id.password, "135790");
		tap(pay, "确定");
		settle();
		assertEquals("密码设置成功", toast());
		assertEquals("135790", u.getString("payPassword"));
		// AccountUtil now records that a pay password exists.
		assertTrue(AccountUtil.getHasPayPass());
	}

	@Test
	public void passwordScreensRefuseWrongInput() throws Exception {
		// Each screen's refusal is checked in turn, and nothing the server holds may change.
		JSONObject u = loginNew(true);
		ResetActivity reset = start(ResetActivity.class);
		type(reset, R.id.oldPass, "wrong");
		type(reset, R.id.newPass, "another1");
		tap(reset, R.id.submitBtn);
		settle();
		assertEquals("设置失败：原密码错误", toast());
		SetPayPassActivity pay = start(SetPayPassActivity.class);
		// The six-digit rule is checked before any request, so no settle is needed.
		type(pay, R.id.password, "12345");
		tap(pay, "确定");
		assertEquals("支付密码必须为6位，请重新输入", toast());
		tap(pay, R.id.sendAut);
		settle();
		String code = accounts().smsCodes.get(u.getString("phone"));
		// A wrong code; the pay password must stay empty afterwards.
		type(pay, R.id.validate, code.equals("0000") ? "1111" : "0000");
		type(pay, R.id.password, "123456");
		tap(pay, "确定");
		settle();
		assertEquals("验证码错误", toast());
		assertEquals("", u.getString("payPassword"));
		ForgetPassActivity forget = start(ForgetPassActivity.class);
		// A freshly generated phone that no user has.
		type(forget, R.id.newPass, phone());
		tap(forget, R.id.sendAut);
		settle();
		assertEquals("此号码尚未注册", toast());
		forget = start(ForgetPassActivity.class);
		type(forget, R.id.newPass, u.getString("phone"));
		tap(forget, R.id.sendAut);
		settle();
		// A one-character code never matches.
		type(forget, R.id.reNewPass, "x");
		tap(forget, "下一步");
		settle();
		assertEquals("验证码有误,请重新输入", toast());
		SimpleSetPassActivity set = start(SimpleSetPassActivity.class);
		type(set, R.id.oldPass, "abcdef");
		type(set, R.id.newPass, "abcdeg");
		tap(set, R.id.submitBtn);
		// Mismatched passwords are refused locally, with no request.
		assertEquals("两次输入的密码不一致，请重新输入", toast());
	}

	@Test
	public void bindsAPhoneThenGoesOnToSetThePassword() throws Exception {
		// A user without a phone cannot take the phone route and is sent to binding instead.
		JSONObject u = loginNew(false);
		tap(start(TotalSetPassActivity.class), "修改登录密码");
		ChoseValidateWay way = startNext(ChoseValidateWay.class);
		tap(way, "通过手机验证");
		assertEquals("您并未绑定手机，请先选择其他方式", toast());
		tap(way, "绑定手机");
		BindPhoneNomalActivity bind = startNext(BindPhoneNomalActivity.class);
		type(bind, R.id.phone, "13800000003");
		tap(bind, R.id.sendAut);
		settle();
		// A number already held by another account is refused.
		assertEquals("此号码已经注册", toast());
		// A new screen from the same Intent, since the send button stays locked during the
		// countdown.
		bind = Robolectric.buildActivity(BindPhoneNomalActivity.class, bind.getIntent()).setup().get();
		String phone = bind(bind);
		assertEquals(phone, u.getString("phone"));
		assertEquals(phone, AccountUtil.getPhone());
		// After binding, the flow moves on to ForgetPassActivity to set the password.
		assertEquals(ForgetPassActivity.class.getName(), next().getComponent().getClassName());
		// 付款前绑定手机的对话框：绑定后返回 2222
		JSONObject other = loginNew(false);
		BindPhoneDialogActivity dialog = start(BindPhoneDialogActivity.class);
		// The dialog screen binds another phone-less user the same way and sets its success result
		// code.
		assertEquals(bind(dialog), other.getString("phone"));
		assertEquals(BindPhoneDialogActivity.RESULT_BIND_PHONE_SUCC, shadowOf(dialog).getResultCode());
	}

	/** 在绑定手机的界面输入新号码、取验证码、填上，点完成 */
	private static String bind(Activity a) throws Exception {
		// Each call binds a new unique number and returns it for the caller's checks.
		String phone = phone();
		type(a, R.id.phone, phone);
		tap(a, R.id.sendAut);
		settle();
		type(a, R.id.authoNum, accounts().smsCodes.get(phone));
		settle();
		assertEquals("正确", text(a, R.id.validate_result));
		tap(a, R.id.completeBtn);
		settle();
		return phone;
	}

	@Test
	public void editsAvatarNicknameSexAndIntroduction() throws Exception {
		// Each profile edit is checked both in the server record and, where the app keeps a copy,
		// in AccountUtil.
		JSONObject u = loginNew(true);
		PersonalDataSetting setting = start(PersonalDataSetting.class);
		settle();
		// The stored sex "-1" shows as unset.
		assertEquals("未设置", text(setting, R.id.sex));
		String head = u.getString("headImage");
		tap(setting, "头像");
		pickPhoto(setting);
		// Uploading the picked photo gives the user a new head image address, copied into
		// AccountUtil.
		assertFalse(head.equals(u.getString("headImage")));
		assertEquals(u.getString("headImage"), AccountUtil.getHeadUrl());
		tap(setting, "昵称");
		ResetNameActivity rename = startNext(ResetNameActivity.class);
		String name = "改" + seq++;
		type(rename, R.id.newName, name);
		tap(rename, "保存");
		settle();
		assertEquals("用户名修改成功", toast());
		assertEquals(name, u.getString("userName"));
		assertEquals(name, AccountUtil.getName());
		tap(setting, "性别");
		SexSettingActivity sex = startNext(SexSettingActivity.class);
		settle();
		tap(sex, R.id.femaleBox);
		settle();
		// Choosing female stores "0" and shows the female tick.
		assertEquals("0", u.getString("sex"));
		assertEquals(View.VISIBLE, sex.findViewById(R.id.tigFeMale).getVisibility());
		tap(setting, "个人简介");
		IntroduceActivity intro = startNext(IntroduceActivity.class);
		settle();
		// The introduction starts empty, matching the new user's record.
		assertEquals("", text(intro, R.id.editBox));
		type(intro, R.id.editBox, "只做长线");
		tap(intro, R.id.submit);
		settle();
		assertEquals("修改信息成功", toast());
		assertEquals("只做长线", u.getString("introduce"));
	}

	@Test
	public void nicknameRulesAndAStaleTokenThatIsRenewed() throws Exception {
		// Local nickname rules come first, then a server-side duplicate, then a request with an
		// expired token.
		JSONObject u = loginNew(true);
		ResetNameActivity rename = start(ResetNameActivity.class);
		type(rename, R.id.newName, "");
		tap(rename, "保存");
		assertEquals("昵称不能为空", toast());
		// Nine characters are over the limit; this error appears in a dialog body, not a toast.
		type(rename, R.id.newName, "一二三四五六七八九");
		tap(rename, "保存");
		assertEquals("抱歉，昵称不能多于八个字",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
		// A name another user already has, so the server refuses it.
		type(rename, R.id.newName, "股海老王");
		tap(rename, "保存");
		settle();
		assertEquals("该用户名已经存在，请重新输入", toast());
		// 令牌过期：状态 7，应用重新取令牌
		String old = GetTokenByHttp.getInstance(rename).getAccessToken();
		// Setting expires to 0 makes the server treat the token as expired; the app shows a
		// network error and fetches a new token for the same user.
		accounts().tokens.get(old).put("expires", 0L);
		type(rename, R.id.newName, "新名" + seq++);
		tap(rename, "保存");
		settle();
		assertEquals("抱歉，网络出现异常，请稍后再试", toast());
		String renewed = GetTokenByHttp.getInstance(rename).getAccessToken();
		assertFalse(old.equals(renewed));
		assertEquals(u.getString("userId"), accounts().tokens.get(renewed).getString("userId"));
	}

	@Test
	public void sendsTheRealNameVerification() throws Exception {
		// The submission is refused until photos are added; afterwards the server stores the
		// identity and the screen shows the pending state on reopening.
		JSONObject u = loginNew(true);
		UserAuthentiActivity auth = start(UserAuthentiActivity.class);
		settle();
		// Submitting without the hand-held ID photo is refused locally.
		tap(auth, R.id.submitLast);
		assertEquals("请先上传手持身份证照", toast());
		tap(auth, R.id.submitCardInHand);
		pickPhoto(auth);
		tap(auth, R.id.submitCard);
		pickPhoto(auth);
		type(auth, R.id.name, "张三");
		// With both photos, a name and an ID number, submission succeeds and the server files the
		// identity under the user's id.
		type(auth, R.id.cardNum, "110101199001011234");
		tap(auth, R.id.submitLast);
		settle();
		assertEquals("您的资料我们已经收到，我司将尽快审批并反馈", toast());
		assertEquals("张三", accounts().identities.get(u.getString("userId")).getString("userName"));
		UserAuthentiActivity again = start(UserAuthentiActivity.class);
		settle();
		// Reopening the screen shows the under-review text.
		assertEquals("审核中，请耐心等待", text(again, R.id.auth_info_body));
	}

	@Test
	public void entersAnInvitationCodeAndSharesMine() throws Exception {
		// The first user owns the code; a second user later enters it.
		JSONObject inviter = loginNew(true);
		MyInvitationCode mine = start(MyInvitationCode.class);
		settle();
		String code = text(mine, R.id.code_text);
		assertEquals(accounts().invitations.get(inviter.getString("userId")).getString("invitationCode"), code);
		tap(mine, "复制");
		// Copy puts the code on the clipboard as the first item of the primary clip.
		assertEquals(code, ((android.content.ClipboardManager) mine.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("邀请码已复制", toast());
		tap(mine, "分享邀请码");
		tap(mine, R.id.ll_other);
		Intent chooser = next();
		// The chooser wraps the share Intent in EXTRA_INTENT; its text must carry the code as an
		// invitationCode parameter.
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("invitationCode=" + code));
		// A second user is now logged in to enter the first user's code.
		loginNew(true);
		InputInvitationCode input = start(InputInvitationCode.class);
		tap(input, "确定");
		assertEquals("请输入邀请码", toast());
		type(input, R.id.edt_invitation_code, "NOSUCH");
		tap(input, "确定");
		settle();
		assertEquals("无效邀请码，请正确输入邀请码", toast());
		// Coupons are counted beforehand, so the check below expects exactly one more.
		int coupons = coupons(inviter);
		type(input, R.id.edt_invitation_code, code);
		tap(input, "确定");
		settle();
		assertEquals("操作成功，对方成功获取优惠券", toast());
		assertEquals(1, accounts().invitations.get(inviter.getString("userId")).getIntValue("inviteCount"));
		assertEquals(coupons + 1, coupons(inviter));
		// The same invited user entering a code again is refused.
		tap(input, "确定");
		settle();
		assertEquals("您已被邀请，不可重复邀请", toast());
	}

	@Test
	public void theMeHubShowsCountsPointsAndItsPages() throws Exception {
		// Server data is seeded first, then the avatar opens PersonalCenter, and each entry is
		// followed to the screen it opens.
		JSONObject u = loginNew(true);
		String id = u.getString("userId");
		// An entry with this user on the right of ">" counts as one fan, and the user follows
		// nobody.
		StandInServer.start().moments.follows.add("1001>" + id);
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", id);
		// Logging a user action gives one point; the collection post below adds one saved article.
		HttpChatUtil.sendPost("https://api.example:30555/yfgp/userlog/setUserLog.do", p);
		p.put("cId", "a1");
		p.put("cTitle", "好文章,http://news.example:30555/a1.html");
		HttpChatUtil.sendPost("https://api.example:30555/yfgp/collection/insertcollection.do", p);
		Launcher.launch().findViewById(R.id.home_title_avatar).performClick();
		PersonalCenter pc = startNext(PersonalCenter.class);
		settle();
		assertEquals("1", text(pc, R.id.my_fan));
		assertEquals("0", text(pc, R.id.my_attention));
		tap(pc, R.id.vipLevel);
		MyGoldCoinActivity coins = startNext(MyGoldCoinActivity.class);
		settle();
		// One point means level 1, with 100 points needed for level 2.
		assertEquals("LV1-当前有1积分", text(coins, R.id.presentIntegral));
		assertEquals("到LV2-一共需要100积分", text(coins, R.id.integral_needed));
		assertEquals("1", text(coins, R.id.todayTotalIntegral));
		tap(coins, "规则");
		IntegrationRuleActivity rule = startNext(IntegrationRuleActivity.class);
		tap(rule, "返回");
		assertTrue(rule.isFinishing());
		tap(pc, "我的主页");
		OthersPCActivity me = startNext(OthersPCActivity.class);
		settle();
		tap(me, R.id.personal_chose);
		// The personal_chose button on the user's own page opens ShowBuildingActivity.
		startNext(ShowBuildingActivity.class);
		tap(pc, "我的收藏");
		MyCollection col = startNext(MyCollection.class);
		settle();
		ListView list = (ListView) col.findViewById(R.id.lstv_my_collection_list);
		assertEquals(1, list.getAdapter().getCount());
		tap(pc, "关于我们");
		About about = startNext(About.class);
		assertEquals("当前版本1.0", text(about, R.id.versionName)); // 清单的 versionName
		tap(about, "用户协议");
		DealActivity deal = startNext(DealActivity.class);
		assertEquals("用户协议", text(deal, R.id.message_title));
		tap(pc, "我的钱包");
		MyPocketActivity pocket = startNext(MyPocketActivity.class);
		tap(pocket, "常见问题");
		startNext(CommonQuestionActivity.class);
	}
}
