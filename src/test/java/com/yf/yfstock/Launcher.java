/*
 * Harness shared by the app's Robolectric tests, and runnable alone to print the visible view tree
 * of the screen the launch chain ends on. reset destroys live activities, clears static singletons
 * through reflection and stops pending Volley requests. launch and login drive the real screens
 * from their first activity. tap, agree and pay stand in for user input; idle runs queued
 * main-thread messages, and settle also advances the clock and sleeps so replies from background
 * threads reach the main thread. Callers usually reset, then login or launch, then repeat tap,
 * next() to take the started Intent, build that activity and settle before asserting.
 */
package com.yf.yfstock;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import yfstock.standin.StandInServer;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.volley.RequestQueue;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.appbase.util.Singleton;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ShareUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;

import de.greenrobot.event.EventBus;

/**
 * 启动程序：Robolectric 充当宿主，先起后端替身，再从 SplashActivity（YFApplication）启动，
 * 跟随启动的 Activity 直到主界面，打印屏幕上可见的控件（类、id、文字）。
 * 运行：mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * 跑应用的测试类在 @Before 里调用（只画图表的测试在另一个沙箱里，不调用）：一个 JVM 里跑全部测试时，
	 * 静态变量比测试活得久，这里让它们重新开始。
	 * Robolectric 在测试结束时清掉主线程的消息，随之丢掉的投递会让静态的 EventBus（主线程投递一直挂起）
	 * 和 Volley 队列（同一地址的请求一直排在未结束的那个后面）再也不送；按第一个测试的 Context 建的单例
	 * 读写的是那个测试的目录和 SharedPreferences（缓存、登录状态、token），或在那个测试的界面上启动分享。
	 * 后端替身也在这里起：应用在后台发的请求不论测试先后都有应答。
	 * 测试结束时（@After）也调用：取消未完的 Volley 请求，晚到的应答不再投到下一个测试的主线程、去改上一个测试的界面；
	 * 还活着的界面像应用退出时那样销毁，它们在 onDestroy 里停掉的短信倒计时（java.util.Timer）不再在下一个测试
	 * 装好环境之前往主线程投递（那时界面重排会因没有 ActivityThread 而抛 NullPointerException）
	 */
	public static void reset() throws Exception {
		// Every activity in a live stage gets onDestroy, as when the app exits; the DESTROYED
		// stage is skipped since those have already been torn down.
		for (Stage stage : Stage.values()) {
			if (stage != Stage.DESTROYED) {
				for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
					InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
				}
			}
		}
		StandInServer.start();
		set(EventBus.class, "defaultInstance", null);
		RequestQueue queue = (RequestQueue) get(VolleyUtil.class, "mQueue");
		if (queue != null) {
			// The filter matches every request, so all queued and in-flight requests are cancelled
			// before the queue's threads are stopped.
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					return true;
				}
			});
			queue.stop();
		}
		set(VolleyUtil.class, "mQueue", null);
		set(CacheUtil.class, "mInstance", null);
		set(ShareUtil.class, "instance", null);
		set(GetTokenByHttp.class, "mInstance", null);
		// Preferences of the current test's application; AccountUtil is pointed at them with a
		// fresh editor.
		SharedPreferences yf = RuntimeEnvironment.getApplication().getSharedPreferences("yf", Context.MODE_PRIVATE);
		set(AccountUtil.class, "sharedPreferences", yf);
		set(AccountUtil.class, "editor", yf.edit());
		Field sp = AppSharedPreference.class.getDeclaredField("mSP");
		sp.setAccessible(true);
		Field instance = Singleton.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// mSP is a static Singleton holder; clearing its mInstance field drops the instance built
		// for an earlier test's context.
		instance.set(sp.get(null), null);
	}

	private static Object get(Class<?> c, String name) throws Exception {
		// getDeclaredField finds fields declared on c itself only, and the null receiver means
		// static fields only; a renamed field makes reset throw.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** 从启动页跟随到主界面（或不再启动新界面为止），返回最后的界面 */
	public static Activity launch() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At most 10 hops, ending early at MainActivity or when no further activity was started.
		for (int i = 0; i < 10 && !(activity instanceof MainActivity); i++) {
			settle();
			if (activity instanceof GuideActivity) { // 引导页：翻到最后一页，点“进入”
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_guide);
				// Jumps straight to the last guide page without smooth scrolling, where the enter
				// button is.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				activity.findViewById(R.id.btn_enter_app).performClick();
			}
			// Consumes the started Intent, so later next() calls do not see it again.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// Lets the last screen's startup requests be answered before it is returned.
		settle();
		return activity;
	}

	/** 像用户一样登录：在登录页输入用户名、密码，点登录，等到应答处理完 */
	public static LoginRegistActivity login(String name, String password) throws Exception {
		StandInServer.start();
		LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.username)).setText(name);
		((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
		tap(login, R.id.loginBtn);
		// Taken right after the tap, the latest dialog is the one the login click showed; if none
		// was shown, the loop below is skipped.
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // 登录中的进度框
		settle();
		// Up to 10 extra rounds while the progress dialog is still showing; success is not
		// asserted here.
		for (int i = 0; i < 10 && progress != null && progress.isShowing(); i++) {
			settle(); // 应答慢时多等几轮
		}
		return login;
	}

	/** 下一个被启动的界面 */
	public static Intent next() {
		// Each call removes and returns the oldest started Intent not yet taken, or null when none
		// is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 像用户一样点界面上显示 text 的控件（如标题栏的“返回”），或包着它的可点的一行 */
	public static void tap(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Matching is case-insensitive containment, so views whose text merely contains text also
		// match.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// Ends on the first clickable match; if none is clickable, on the last match, whose
		// parents are then climbed to a clickable one.
		for (View f : found) {
			v = v.isClickable() ? v : f;
		}
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** 点 in（界面、对话框或一个控件）里 id 的控件 */
	public static void tap(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof android.app.Dialog ? ((android.app.Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		v.performClick();
		// Only idles, so work the click posts runs but network replies still need a settle by the
		// caller.
		idle();
	}

	/** 收银台（box）交回调用方 a：输入了支付密码 pass；等应答 */
	public static void pay(Activity a, Intent box, String pass) throws InterruptedException {
		// Delivers the pay box's result to a as if the password was entered, then waits for the
		// payment request.
		shadowOf(a).receiveResult(box, PayEmptyBoxActivity.RESULT_PAY_WITH_PASS, new Intent().putExtra(PayEmptyBoxActivity.PASS_KEY, pass));
		settle();
	}

	/** 主界面点底部的标签 tab，返回其中 c 的页面 */
	public static <T extends Fragment> T tab(MainActivity main, int tab, Class<T> c) {
		tap(main, tab);
		// Searches only a's top-level fragments; a missing page fails with the class name.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError(c.getName());
	}

	/** 投资圈列表里第一条含 word 的动态那一行（没有时为 null） */
	public static View post(MomentsActivity m, String word) {
		MomentsListAdapter a = (MomentsListAdapter) ((HeaderViewListAdapter) m.mMomentsList.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Matches the data's conWord rather than row text, and returns a freshly bound row for
			// the first match.
			if (a.getListData().get(i).getConWord().contains(word)) {
				return a.getView(i, null, m.mMomentsList);
			}
		}
		return null;
	}

	/** 执行主线程上已排队的消息（不推进时钟） */
	public static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** 点对话框（CancelDialogFragment）上的同意按钮 */
	public static void agree(FragmentActivity a, String tag) throws Exception {
		// Idles first so the dialog fragment's pending commit runs and its tag can be found.
		idle();
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		tap(d.getView(), R.id.cancel_agree);
		settle();
	}

	/** 推进时钟与主线程消息，等后台请求的应答回到主线程 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			// Each round advances the clock 100 ms and sleeps 20 ms of real time: 20 rounds give 2
			// s of clock and about 400 ms for background threads to post replies.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// An id whose top byte is non-zero has the packaged resource form, so its name is looked
		// up; other ids print as numbers.
		String id = view.getId() == View.NO_ID ? "" : (view.getId() >>> 24) != 0 ? safeName(view) : String.valueOf(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String safeName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return String.valueOf(view.getId());
		}
	}
}
