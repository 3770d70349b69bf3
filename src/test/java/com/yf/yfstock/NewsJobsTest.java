package com.yf.yfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.home.HomePageFragment;
import com.yf.yfstock.home.HomePageItemView;
import com.yf.yfstock.listhome.ChargeListHome;
import com.yf.yfstock.listhome.StickyFreeHome;
import com.yf.yfstock.news.AutoScrollLoopViewPager;
import com.yf.yfstock.news.WebViewActivity;

/** J22 首页（banner、付费与优质组合、快捷入口）；J23 资讯（列表、文章、评论、点赞、收藏、分享、网页） */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static HomePageFragment home(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageFragment) {
				return (HomePageFragment) f;
			}
		}
		return null;
	}

	/** 首页：在线的 banner、召集中与运作中的付费组合、晒收益、按近7日收益排的前三个免费组合；点开各项 */
	@Test
	public void homePageShowsBannersCombinationsAndShortcuts() throws Exception {
		MainActivity main = (MainActivity) Launcher.launch();
		View root = home(main).getView();
		AutoScrollLoopViewPager banner = (AutoScrollLoopViewPager) root.findViewById(R.id.viewpager);
		assertEquals(2, banner.getAdapter().getCount()); // 下线的 banner 不显示

		ListView paid = (ListView) root.findViewById(R.id.list_pay_combination);
		assertEquals(3, paid.getAdapter().getCount()); // 表头 + 召集中 + 运作中
		View row = paid.getAdapter().getView(1, null, paid);
		assertEquals("稳健价值一号", text(row, R.id.name));
		assertEquals("召集中", text(row, R.id.state));
		assertEquals("优惠 ￥99", text(row, R.id.txt_fee));
		assertEquals("运作中", text(paid.getAdapter().getView(2, null, paid), R.id.state));

		HomePageItemView success = (HomePageItemView) root.findViewById(R.id.llayout_pay_combination_sucess);
		assertEquals(1, success.getChildCount());
		assertEquals("趋势突击队", text(success.getChildAt(0), R.id.name));
		assertEquals("30天", text(success.getChildAt(0), R.id.time));

		ListView fine = (ListView) root.findViewById(R.id.list_fine_combination);
		assertEquals(3, fine.getAdapter().getCount()); // 表头 + 前三名中的免费组合（第一名是收费的）
		assertEquals("小李价值组合", text(fine.getAdapter().getView(1, null, fine), R.id.name));
		assertEquals("老王的短线", text(fine.getAdapter().getView(2, null, fine), R.id.name));

		next();
		paid.performItemClick(null, 1, 1);
		Intent i = next();
		assertEquals(ChargeListHome.class.getName(), i.getComponent().getClassName());
		assertEquals(501, i.getIntExtra("gid", 0));
		fine.performItemClick(null, 1, 1);
		i = next();
		assertEquals(StickyFreeHome.class.getName(), i.getComponent().getClassName());
		assertEquals(602, i.getIntExtra("gid", 0));
		success.getChildAt(0).performClick();
		assertEquals(503, next().getIntExtra("gid", 0));

		banner.setCurrentItem(0, false);
		idle();
		banner.findViewById(0).findViewById(R.id.image_item).performClick();
		i = next();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").endsWith("/yfgp/homeinfo/page.do?infoId=1"));

		root.findViewById(R.id.robot_way5).performClick();
		assertEquals(MasterListActivity.class.getName(), next().getComponent().getClassName());
		root.findViewById(R.id.robot_way1).performClick(); // 未登录：客服要先登录
		assertEquals(LoginRegistActivity.class.getName(), next().getComponent().getClassName());
	}
}
