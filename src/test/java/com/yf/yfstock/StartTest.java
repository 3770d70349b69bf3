/*
 * Robolectric tests of app start-up and the bottom tabs of MainActivity. They cover a first launch
 * through Launcher.launch and a later start of SplashActivity once the guide and splash flags are
 * saved in AppSharedPreference. They also tap the tabs as a logged-out and as a logged-in user.
 * Activities started by the app are checked through the intents taken from Launcher.next, and the
 * tab on screen is checked with shown.
 */
package com.yf.yfstock;

import static com.yf.yfstock.Launcher.next;
import static com.yf.yfstock.Launcher.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;

import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.fragment.CombineFragment;
import com.yf.yfstock.fragment.MainTab03;
import com.yf.yfstock.fragment.MarketFragment;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.home.HomePageFragment;
import com.yf.yfstock.util.AccountUtil;

/** 启动页 → 引导页（首次）→ 主界面；以后直接进主界面；主界面的底部标签与登录检查 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/**
	 * Returns the first fragment in the R.id.id_content container that is not hidden, so it relies
	 * on the other tab fragments being hidden rather than removed. It gives null when none is
	 * visible, which fails any instanceof assertion.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.id_content && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void firstRunShowsTheGuideThenTheHomeTab() throws Exception {
		MainActivity main = (MainActivity) Launcher.launch();
		assertTrue(shown(main) instanceof HomePageFragment);
		// These two flag values are what a first run leaves behind; laterRunsGoStraightToMain
		// presets them with saveGuide and saveSplash(true) to act as a later run.
		assertFalse(AppSharedPreference.getInstance().getGuide());
		assertTrue(AppSharedPreference.getInstance().getSplash());
	}

	@Test
	public void laterRunsGoStraightToMain() throws Exception {
		AppSharedPreference.getInstance().saveGuide();
		AppSharedPreference.getInstance().saveSplash(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// SplashActivity routes during setup, so the next started activity must already be
		// MainActivity.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(splash.isFinishing()); // 从主界面按返回不再回到启动页
	}

	@Test
	public void loggedOutTabsThatNeedALoginOpenTheLoginPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nobody logged in after reset, the last-user logout status reads true, the state in
		// which combination and chat must redirect.
		assertTrue(AccountUtil.getLastUserLogoutStaus());
		tap(main, R.id.id_tab_bottom_combination);
		// A tap on a login-guarded tab starts LoginRegistActivity instead of switching the tab, so
		// next must hold that intent; quotation and moments switch fragments without a login.
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
		tap(main, R.id.id_tab_bottom_chat);
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
		tap(main, R.id.id_tab_bottom_quotation);
		assertTrue(shown(main) instanceof MarketFragment);
		tap(main, R.id.id_tab_bottom_moments);
		assertTrue(shown(main) instanceof MomentsActivity);
	}

	@Test
	public void loggedInUsersReachTheCombinationAndChatTabs() throws Exception {
		// The user is logged in before MainActivity is built, so the guarded tabs now switch
		// fragments instead of opening the login page.
		Launcher.login("13800000001", "wang123");
		assertFalse(AccountUtil.getLastUserLogoutStaus());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.id_tab_bottom_combination);
		assertTrue(shown(main) instanceof CombineFragment);
		tap(main, R.id.id_tab_bottom_chat);
		assertTrue(shown(main) instanceof MainTab03);
	}
}
