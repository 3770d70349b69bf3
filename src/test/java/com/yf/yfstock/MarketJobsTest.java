/*
 * Drives the market, watch-list, home-search and single-stock screens under Robolectric and checks
 * what they show against the answers StandInServer gives from data.json. Launcher.reset runs both
 * before and after every test. Screens are reached through Launcher and the private helpers.
 * marketPage opens the quotation tab on one pager page. search types a key into the home search.
 * tap clicks a list row and returns the Intent that click started. start checks an Intent's target
 * and builds that activity. Launcher.settle follows any action that sends a request, so the
 * answers are applied before the views are read.
 */
package com.yf.yfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.adapter.HomePageSearchCombinationAdapter;
import com.yf.yfstock.adapter.HomePageSearchStockAdapter;
import com.yf.yfstock.adapter.HomePageSearchUserAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.fragment.MainTab01;
import com.yf.yfstock.fragment.MarketFragment;
import com.yf.yfstock.market.IndustryAndConceptDetailActivity;
import com.yf.yfstock.market.RankingMoreActivity;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.LXOptionalDB;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.utils.GetTokenByHttp;

import yfstock.standin.StandInServer;

/** 行情页、自选股、首页搜索、个股页及个股资讯（后端替身按 data.json 的股票、指数、板块作答） */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

	/** 静态状态跨测试保留：每个测试从干净的状态开始（见 Launcher.reset） */
	@Before
	@After
	public void reset() throws Exception {
		Launcher.reset();
	}

	/**
	 * Casts the view found by id to TextView, so an id that is missing or is not a TextView fails
	 * at once instead of giving an empty string.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 主界面点“行情”，翻到第 page 页，等应答回来 */
	private static View marketPage(int page) throws Exception {
		// Launcher.tab presses the quotation button in the bottom bar of a freshly launched
		// MainActivity and returns the MarketFragment it shows.
		MarketFragment market = Launcher.tab((MainActivity) Launcher.launch(), R.id.id_tab_bottom_quotation, MarketFragment.class);
		ViewPager pager = (ViewPager) market.getView().findViewById(R.id.market_pager);
		// The second argument turns smooth scrolling off, so the page changes at once instead of
		// animating across frames that nothing here would run.
		pager.setCurrentItem(page, false);
		// There are two settle passes, so work posted while the first pass's answers are handled
		// also runs before the page is read.
		Launcher.settle();
		Launcher.settle();
		// The child fragment at index page is taken as the page just shown, which relies on the
		// child fragments being listed in pager order.
		return market.getChildFragmentManager().getFragments().get(page).getView();
	}

	/** 主线程上排着的行情轮询（如自选页 MainTab01 的 Runnable） */
	private static int polls(Class<?> page) {
		// The counter is a one-element array because a lambda cannot assign to a captured local.
		final int[] n = {0};
		// Looper.dump prints one line per queued message, and a line counts when its callback is
		// an inner class of page (the class name followed by '$'). For example, two refresh
		// runnables of MainTab01 in the queue give 2, which is how the tests detect a second
		// polling loop.
		android.os.Looper.getMainLooper().dump(line -> n[0] += line.contains("callback=" + page.getName() + "$") ? 1 : 0, "");
		return n[0];
	}

	private static android.widget.Adapter adapter(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	/** 点列表的第 position 行（隔开 500ms，应用把更快的连点当作误触），返回被启动的界面 */
	private static Intent tap(Activity a, int id, int position) throws Exception {
		// Sleeps just past the 500 ms window so this click is not dropped as a too-fast repeat of
		// the previous tap.
		Thread.sleep(510);
		ListView list = (ListView) a.findViewById(id);
		// A null view is passed, so the item listener receives only the position and the id 0.
		list.performItemClick(null, position, 0);
		return Launcher.next();
	}

	/** 首页标题栏的搜索，输入 key */
	private static HomePageSearch search(String key) throws Exception {
		Launcher.tap(Launcher.launch(), R.id.home_title_search);
		// start fails here unless the title-bar tap really opened HomePageSearch.
		HomePageSearch search = start(HomePageSearch.class, Launcher.next());
		((EditText) search.findViewById(R.id.edt_search)).setText(key);
		// Setting the text starts the search, and settle lets its answer fill the stock, user and
		// combination lists.
		Launcher.settle();
		return search;
	}

	private static String opened(Intent i) {
		return i.getComponent().getClassName();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) throws Exception {
		// Asserting the target first means a wrong screen fails with a clear class-name mismatch
		// before an activity of the wrong type is built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		// setup drives create, start, post-create, resume and visible, so the screen's first
		// requests have been sent when settle runs.
		T a = Robolectric.buildActivity(c, i).setup().get();
		Launcher.settle();
		return a;
	}

	/** 沪深页的指数、涨幅榜、热门行业，以及一个行业的成分股 */
	@Test
	public void marketTabShowsIndicesRisersAndBlocks() throws Exception {
		// Page 1 of the market pager is the Shanghai/Shenzhen page.
		View page = marketPage(1);
		assertEquals("上证指数", text(page, R.id.tv_stock_name_sh));
		assertEquals("3057.95", text(page, R.id.tv_stock_price_sh));
		assertEquals("0.33%", text(page, R.id.tv_ups_and_downs_range_sh));
		ExpandableListView exl = (ExpandableListView) page.findViewById(R.id.exl);
		// In this expandable list, group 2 is the risers ranking and child 0 is its top entry.
		UpsAndDownEntity riser = (UpsAndDownEntity) exl.getExpandableListAdapter().getChild(2, 0);
		assertEquals("特锐德", riser.getProd_name()); // (21.02-20.51)/20.51 = +2.49%，沪深最大
		assertTrue(((UpsAndDownEntity) exl.getExpandableListAdapter().getChild(2, 9)).getPx_change_rate() > 0); // 涨幅榜十只都在涨
		// Group 0 is the hot-industries grid, and each child entity carries both the block name
		// and its leading stock.
		UpsAndDownEntity industry = (UpsAndDownEntity) exl.getExpandableListAdapter().getChild(0, 0);
		assertEquals("电网设备", industry.getConcept_plate_name()); // 六个行业里只有它的成分股涨了 2.49%
		assertEquals("特锐德", industry.getProd_name()); // 领涨股

		// 点热门行业的第一格：电网设备的成分股
		((android.widget.GridView) exl.getExpandableListAdapter().getChildView(0, 0, false, null, exl).findViewById(R.id.gv_child1)).performItemClick(null, 0, 0);
		// The grid row was built afresh with a null convertView, and clicking its first cell
		// started the block detail. A controller is kept so the screen's lifecycle can be driven
		// below.
		ActivityController<IndustryAndConceptDetailActivity> shown = Robolectric.buildActivity(IndustryAndConceptDetailActivity.class, Launcher.next()).setup();
		Launcher.settle();
		ListView detail = (ListView) shown.get().findViewById(R.id.lsv_industry_detail);
		assertEquals("特锐德", ((UpsAndDownEntity) detail.getAdapter().getItem(0)).getProd_name());
		assertEquals(1, detail.getAdapter().getCount());
		shown.pause().stop().restart().start().resume(); // 离开一下再回来：成分股行情照常 5 秒刷新
		// After the pause–stop–restart–resume cycle exactly one refresh runnable of the detail
		// screen is queued. A count of 2 would mean resuming started a second loop alongside the
		// old one.
		assertEquals(1, polls(IndustryAndConceptDetailActivity.class));

		// 美股页：第二组“明星股涨幅榜”读 1.XBUS，领涨的是英伟达（+5.27%）
		ViewPager pager = (ViewPager) page.getRootView().findViewById(R.id.market_pager);
		pager.setCurrentItem(4, false);
		Launcher.settle();
		String star = null;
		// The US page is found by scanning the pager's children for the list backed by
		// FragmentData3Adapter, because a ViewPager's child order need not follow page order.
		for (int c = 0; c < pager.getChildCount(); c++) {
			ExpandableListView us = (ExpandableListView) pager.getChildAt(c).findViewById(R.id.exl);
			if (us != null && us.getExpandableListAdapter() instanceof com.yf.yfstock.market.adapter.FragmentData3Adapter) {
				// Group 1, child 0 is the top of the star-stock risers.
				star = ((UpsAndDownEntity) us.getExpandableListAdapter().getChild(1, 0)).getProd_name();
			}
		}
		// star stays null, and the test fails here, if no child of the pager had that adapter.
		assertEquals("英伟达", star);
	}

	/** 自选页点“编辑”：拖动排序、删除一只，离开时按新顺序存盘 */
	@Test
	public void editingTheWatchListReordersAndRemoves() throws Exception {
		// The watch list is written straight into the database before any screen opens, so the
		// edit screen starts from exactly these three stocks.
		OptionalDB db = new OptionalDB(RuntimeEnvironment.getApplication());
		db.saveAllStocks(null);
		String[] codes = { "600000.SS", "600519.SS", "000001.SZ" };
		for (int n = 0; n < codes.length; n++) {
			// The stocks are saved in the order of codes, and the page then lists them newest
			// first, which is the reversed order noted below.
			db.saveOptional(codes[n], "", "" + n);
		}
		Launcher.tap(marketPage(0), R.id.edit); // 自选页列出 [000001, 600519, 600000]
		// The edit screen is built from the Intent that the edit button started.
		ActivityController<EditStockActivity> edit = Robolectric.buildActivity(EditStockActivity.class, Launcher.next()).setup();
		DragSortListView list = (DragSortListView) edit.get().findViewById(R.id.dslvList);
		list.moveItem(0, 2); // [600519, 600000, 000001]
		list.removeItem(0); // [600000, 000001]
		// The new order is written when the screen pauses, so the database is read back only after
		// pause.
		edit.pause();
		// A fresh OptionalDB reads the stored list: the moved and then removed rows leave 600000
		// before 000001.
		assertEquals(Arrays.asList("600000.SS", "000001.SZ"), new OptionalDB(edit.get()).getStocks());
	}

	/** 搜索加自选；登录后把自选同步到云端，再次登录后在自选页从云端取回，显示实时价 */
	@Test
	public void watchListAddsBySearchAndShowsLivePrices() throws Exception {
		View first = marketPage(0);
		assertEquals(1, polls(MainTab01.class)); // 建视图和 onResume 各读一次库：行情仍只有一个 5 秒轮询
		Launcher.tap(first, R.id.search); // 自选页的搜索
		SearchStockActivity search = start(SearchStockActivity.class, Launcher.next());
		search.onBackPressed(); // 打开时弹出的数字键盘：返回先收起它，不离开搜索页
		assertFalse(search.isFinishing());
		((EditText) search.findViewById(R.id.search_input)).setText("浦发");
		Launcher.settle();
		ListView list = (ListView) search.findViewById(R.id.stock_list);
		// The key 浦发 matches exactly one stock.
		assertEquals(1, list.getAdapter().getCount());
		// The row is built with a null convertView so its add button can be tapped directly.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("浦发银行", text(row, R.id.name));
		Launcher.tap(row, R.id.add);
		// Adding writes to the local watch list at once, before any login or sync.
		assertEquals(Arrays.asList("600000.SS"), new OptionalDB(search).getStocks());
		// Logging in opens a dialog that asks how to reconcile the local and cloud watch lists.
		Launcher.login("13800000001", "wang123");
		Launcher.tap(ShadowDialog.getLatestDialog(), R.id.rlayout_mode1); // 上传，覆盖云端
		Launcher.tap(ShadowDialog.getLatestDialog(), R.id.tv_determine);
		Launcher.settle();
		// The cloud list is keyed by user id and stored as code&&name. Here 1001 is the account
		// that just logged in.
		assertEquals("600000.SS&&浦发银行", StandInServer.start().market.cloudStocks.get("1001"));
		// The local list is emptied so the stock can later reappear only by being fetched from the
		// cloud.
		new OptionalDB(search).deleteStock("600000.SS");
		Launcher.login("13800000001", "wang123");
		// On this second login the dialog is cancelled, which leaves the emptied local list in
		// place.
		Launcher.tap(ShadowDialog.getLatestDialog(), R.id.tv_cancle);

		View page = marketPage(0);
		ListView watch = (ListView) page.findViewById(R.id.center_tab_list);
		// With the local list empty, the watch page has no rows before syncing.
		assertEquals(0, watch.getAdapter().getCount());
		Launcher.tap(page, R.id.sync);
		Launcher.tap(ShadowDialog.getLatestDialog(), R.id.tv_determine); // 默认：获取云端自选股
		Launcher.settle();
		View item = watch.getAdapter().getView(0, null, watch);
		assertEquals("浦发银行", text(item, R.id.tv_child_stock_name));
		// The price and change rate come from the live quote, while the cloud entry holds only the
		// code and name.
		assertEquals("9.09", text(item, R.id.tv_child_last_px));
		assertEquals("+0.22%", text(item, R.id.tv_child_px_change_rate));
	}

	/** 搜索页的最近浏览存十只：满了再看一只新的，去掉最早的一只；再看已在其中的一只，不去掉别的（组合加股的库同样） */
	@Test
	public void recentScansKeepTheNewestTen() throws Exception {
		OptionalDB db = new OptionalDB(RuntimeEnvironment.getApplication());
		LXOptionalDB lx = new LXOptionalDB(RuntimeEnvironment.getApplication());
		// Both databases get ten entries, with codes 900000.SS to 900009.SS, which fills each
		// recent list.
		for (int k = 0; k < 10; k++) {
			db.saveRecentScan(new SearchedStockEntity("股票" + k, "90000" + k + ".SS"));
			lx.saveRecentScan(new SearchedStockEntity("股票" + k, "90000" + k + ".SS"));
			// Each save is kept 2 ms apart in time, so the age order of the entries is well
			// defined.
			Thread.sleep(2);
		}
		Launcher.tap(marketPage(0), R.id.search);
		Intent i = Launcher.next();
		// The same Intent opens the search twice and views 浦发银行 each time. The second view of a
		// stock already in the list must not evict another entry.
		for (int k = 0; k < 2; k++) {
			SearchStockActivity search = start(SearchStockActivity.class, i);
			((EditText) search.findViewById(R.id.search_input)).setText("浦发");
			Launcher.settle();
			// Sleeps past the 500 ms double-tap window before the row is clicked.
			Thread.sleep(510);
			ListView list = (ListView) search.findViewById(R.id.stock_list);
			list.getAdapter().getView(0, null, list).performClick();
			assertEquals(StockActivity.class.getName(), opened(Launcher.next()));
		}
		// A fresh search screen with nothing typed shows the recent scans in the same stock_list
		// view.
		ListView recent = (ListView) start(SearchStockActivity.class, i).findViewById(R.id.stock_list);
		assertEquals(10, recent.getAdapter().getCount());
		// The trace runs like this. After 股票0 to 股票9 are saved, the first view of 浦发银行 evicts 股票0.
		// The second view only moves that stock to the front, so the list runs 浦发银行, 股票9 … 股票1.
		assertEquals("浦发银行", text(recent.getAdapter().getView(0, null, recent), R.id.name));
		assertEquals("股票1", text(recent.getAdapter().getView(9, null, recent), R.id.name));

		// The same rule is checked directly on LXOptionalDB by saving one stock twice on top of
		// the ten.
		lx.saveRecentScan(new SearchedStockEntity("浦发银行", "600000.SS"));
		Thread.sleep(2);
		lx.saveRecentScan(new SearchedStockEntity("浦发银行", "600000.SS"));
		assertEquals(10, lx.getRecentList().size());
		assertEquals("浦发银行", lx.getRecentList().get(0).getStockName());
		assertEquals("股票1", lx.getRecentList().get(9).getStockName());
	}

	/** 首页标题栏的搜索：股票（最多列三只）、用户和组合；点每种结果和“查看更多”打开各自的页面 */
	@Test
	public void homeSearchFindsStocksUsersAndCombinations() throws Exception {
		// The key 0 matches more than three stocks, so the stock list is capped and gains a 'more'
		// row.
		HomePageSearch search = search("0");
		HomePageSearchStockAdapter stocks = (HomePageSearchStockAdapter) adapter(search, R.id.stock_list);
		assertEquals(3, stocks.getStockList().size()); // 代码以 0 开头或名称含 0 的不止三只，只列三只
		Intent stock = tap(search, R.id.stock_list, 0);
		assertEquals(StockActivity.class.getName(), opened(stock));
		assertEquals(stocks.getStockList().get(0).getStockCode(), stock.getStringExtra("code"));
		ListView more = (ListView) start(MoreStockList.class, tap(search, R.id.stock_list, 3)).findViewById(R.id.more_stock_list); // 第 3 行：查看更多
		// The full list holds more than the three rows the capped list showed.
		assertTrue(more.getAdapter().getCount() > 3);
		((EditText) search.findViewById(R.id.edt_search)).setText("趋势");
		Launcher.settle();
		HomePageSearchCombinationAdapter combinations = (HomePageSearchCombinationAdapter) adapter(search, R.id.combination_list);
		assertEquals("趋势精选", combinations.getCombinationList().get(0).getGname());
		HomePageSearchUserAdapter users = (HomePageSearchUserAdapter) adapter(search, R.id.users_list);
		assertEquals("趋势大V", users.getUserList().get(0).getUserBean().getUserName());
		// The stocks adapter fetched earlier is asserted on again: the new key matches no stock,
		// and its list is now empty.
		assertEquals(0, stocks.getStockList().size());
		assertEquals(OthersPCActivity.class.getName(), opened(tap(search, R.id.users_list, 0)));
		assertEquals(com.yf.yfstock.listhome.StickyFreeHome.class.getName(), opened(tap(search, R.id.combination_list, 0))); // FreeListHome.actionStart 打开它
		// The 'more' row sits just after the user rows, at an index equal to their count.
		more = (ListView) start(MoreUserList.class, tap(search, R.id.users_list, users.getUserList().size())).findViewById(R.id.more_user_list);
		assertEquals("趋势大V", text(more.getAdapter().getView(1, null, more), R.id.nice_name)); // 第 0 行是下拉刷新的头
		more = (ListView) start(MoreCombinationList.class, tap(search, R.id.combination_list, combinations.getCombinationList().size())).findViewById(R.id.more_combination_list);
		assertEquals("趋势精选", text(more.getAdapter().getView(0, null, more), R.id.combination_name));
	}

	/** 首页搜索打开的个股页：报价、盘口和交易状态，横屏图；“股东”标签：总股本按万股，十大流通股东；只存一根日 K 的股票 */
	@Test
	public void stockPageShowsQuoteOrderBookAndHolders() throws Exception {
		// The stock page is reached the same way a user would: through the home search for 600519
		// and a tap on row 0.
		StockActivity stock = start(StockActivity.class, tap(search("600519"), R.id.stock_list, 0));
		assertEquals("贵州茅台", text(stock, R.id.stock_top_name_tv));
		assertEquals("交易结束", text(stock, R.id.stock_top_type));
		ListView buy = (ListView) stock.findViewById(R.id.buy_list);
		// The buy side of the order book has five levels.
		assertEquals(5, buy.getAdapter().getCount());
		cn.garnobex.androidcharts.entity.ListChartData<?> k = ((cn.garnobex.androidcharts.view.MASlipCandleStickChart) stock.findViewById(R.id.klines)).getStickData();
		assertTrue(k.size() > 30); // 日 K 接到今天：MA30 与 MACD 有数可算
		Thread.sleep(510); // 应用把 500ms 内的连点当作误触
		Launcher.tap(stock, "横屏");
		assertEquals("贵州茅台", text(start(StockActivity2.class, Launcher.next()), R.id.stock2_name));

		((android.view.ViewGroup) ((android.view.ViewGroup) stock.findViewById(R.id.stock_tabs2)).getChildAt(0)).getChildAt(2).performClick();
		// The third child of stock_tabs2's first child is the holders tab, and settle waits for
		// its data.
		Launcher.settle();
		// Worked number: 1256197800 / 10000 = 125619.78, which is shown truncated as 125619, not
		// rounded.
		assertEquals("125619万股", text(stock, R.id.stock_fragment6_value1)); // 1256197800 股
		ListView holders = (ListView) stock.findViewById(R.id.stock_fragment6_list);
		View row = holders.getAdapter().getView(0, null, holders);
		assertEquals("中国贵州茅台酒厂(集团)有限责任公司", text(row, R.id.stock_fragment6_name));

		// 宁德时代只存了一根日 K（2025-03-14）：也接到今天；总市值按总股本算
		stock = start(StockActivity.class, tap(search("300750"), R.id.stock_list, 0));
		// kline_time3 shows today's date even though the stored K-line series ends earlier, so the
		// series was extended up to today.
		assertEquals(java.time.LocalDate.now().toString(), text(stock, R.id.kline_time3));
		// Worked number: 258.8 × 4403466458 = 1139617119330.4 yuan, and divided by 10^8 that is
		// 11396.17 亿.
		assertEquals("11396.17亿", text(stock, R.id.stock_market_value_tv)); // 258.8 元 × 4403466458 股
	}

	/** 个股页新闻的“更多”：新闻列表，点一条打开详情 */
	@Test
	public void stockNewsOpensAnItem() throws Exception {
		Launcher.tap(start(StockActivity.class, tap(search("600000"), R.id.stock_list, 0)), R.id.stock_fragment2_more);
		StockFragment1ListActivity news = start(StockFragment1ListActivity.class, Launcher.next());
		ListView list = (ListView) news.findViewById(R.id.news_list);
		// This stock's news list has exactly two items.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("浦发银行发布2024年度业绩快报", next.getStringExtra("title"));
	}

	/** 行情 token 失效：应答 401，个股页不显示报价并重新申请 token，下次轮询用新 token 取到报价 */
	@Test
	public void anExpiredQuoteTokenIsRefusedAndRenewed() throws Exception {
		HomePageSearch search = search("600000");
		GetTokenByHttp tokens = GetTokenByHttp.getInstance(RuntimeEnvironment.getApplication());
		// A stale token with a far-future expiry is stored. Age alone therefore never renews it,
		// and the server's 401 is what forces a new one.
		tokens.writeTokenPreferences("stale", "Bearer", "2099-01-01 00:00:00");
		StockActivity stock = start(StockActivity.class, tap(search, R.id.stock_list, 0));
		// The first quote request is refused, so the name has not been filled in yet.
		assertNotEquals("浦发银行", text(stock, R.id.stock_top_name_tv));
		// By now the 401 has already replaced the stored token.
		assertNotEquals("stale", tokens.getAccessToken());
		// Two settle passes let the next poll run with the new token and its answer fill the page.
		Launcher.settle();
		Launcher.settle();
		assertEquals("浦发银行", text(stock, R.id.stock_top_name_tv));
	}

	/** 港股、沪股通与港股通、美股（两个板块）、期货页（第 2 至 5 页）分组的“更多”：完整排行一页 20 只，按涨跌幅排；点一行打开那只股票 */
	@Test
	public void theFullRankingListShowsAPageOfTwenty() throws Exception {
		// Each pair is {pager page, group index}. Pages 2 to 5 are covered, and pages 3 and 4 have
		// two groups each.
		for (int[] pg : new int[][] { { 2, 0 }, { 3, 0 }, { 3, 1 }, { 4, 0 }, { 4, 1 }, { 5, 0 } }) {
			ExpandableListView exl = (ExpandableListView) marketPage(pg[0]).findViewById(R.id.exl);
			Launcher.tap(exl.getExpandableListAdapter().getGroupView(pg[1], false, null, exl), R.id.tv_group_more);
			RankingMoreActivity more = start(RankingMoreActivity.class, Launcher.next());
			ListView list = (ListView) more.findViewById(R.id.lsv_more);
			ListAdapter rows = list.getAdapter();
			// Header and footer rows are subtracted so only stock rows are counted.
			assertEquals(20, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			// Adapter positions are offset by the header count to reach the first stock row.
			UpsAndDownEntity first = (UpsAndDownEntity) rows.getItem(list.getHeaderViewsCount());
			UpsAndDownEntity second = (UpsAndDownEntity) rows.getItem(list.getHeaderViewsCount() + 1);
			// Only the first two rows are compared, as a check that the ranking is in descending
			// order of change rate.
			assertTrue(first.getPx_change_rate() >= second.getPx_change_rate());
			// Tapping the first stock row opens a stock page whose code extra matches that row.
			assertEquals(first.getStock_code(), tap(more, R.id.lsv_more, list.getHeaderViewsCount()).getStringExtra("code")); // 点一行：打开这只股票
		}
	}

	/** 港股通的完整列表：滑停后每 5 秒刷新可见的几行，各行仍是原来的股票，不重复 */
	@Test
	public void theStockConnectListKeepsItsRowsOnRefresh() throws Exception {
		// Page 3, group 1 is the stock-connect ranking.
		ExpandableListView exl = (ExpandableListView) marketPage(3).findViewById(R.id.exl);
		Launcher.tap(exl.getExpandableListAdapter().getGroupView(1, false, null, exl), R.id.tv_group_more);
		ListView list = (ListView) start(RankingMoreActivity.class, Launcher.next()).findViewById(R.id.lsv_more);
		// The row codes are recorded before scrolling and compared again after the refreshes.
		String rows = codes(list);
		// A 300 px scroll over 100 ms followed by three settle passes lets the list come to rest
		// and the visible-row refresh run.
		list.smoothScrollBy(300, 100);
		Launcher.settle();
		Launcher.settle();
		Launcher.settle();
		assertEquals(rows, codes(list));
		// Splitting on commas gives the 20 codes, and the trailing comma adds no empty element
		// because String.split drops trailing empty strings.
		assertEquals(20, new java.util.HashSet<String>(Arrays.asList(rows.split(","))).size());
	}

	/** 列表各行显示的股票代码 */
	private static String codes(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with a null convertView, so the codes reflect the adapter's data
			// rather than recycled views.
			s += text(list.getAdapter().getView(i, null, list), R.id.tv_child_stock_code) + ",";
		}
		return s;
	}
}
