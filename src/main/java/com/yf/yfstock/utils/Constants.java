/*
 * Holds shared static values: string keys for cached entries and stored preferences, integer
 * status and message codes, a few field-name strings, and small flags for quote type and sort
 * order. Every member is a static final primitive or String, except the two key arrays, so the
 * values are compile-time constants copied into any class that reads them. Changing a value
 * therefore needs those classes rebuilt too. Two key constants with the same string would address
 * one shared entry, so each new key needs a string not already used here.
 */
package com.yf.yfstock.utils;

public class Constants {
	public static final String PACKAGE_NAME = "com.yf.yfstock";
	/**
	 * ZERO has the same value, 0, as SUCCESS, HQ_TYPE and SORT_TYPE_OF_DROP's digit, so a bare 0
	 * says nothing about which group it came from.
	 */
	public final static int ZERO = 0;

	public static final String TEMP_TEXT_CONUNT = "temp_text_content";
	public static final String MY_INVITATION_CODE_CACHE = "my_invitation_code_cache";
	public final static String PREF_TEMP_IMAGES = "pref_temp_images";
	public final static String SAVE_LOGIN = "saveLogin";
	public final static String US_STOCKS_CACHE = "us_stocks_cache";
	public final static String HONG_KONG_CACHE = "hong_kong_stocks_cache";
	public final static String MARKET_NEWS_CACHE = "market_news_cache";
	public final static String STOCKS_INTELLIGENCE_CACHE = "stocks_intelligence_cache";
	public final static String NEW_STOCK_BROADCAST_CACHE = "new_stock_broadcast_cache";
	public final static String HOT_TOPIC_CACHE = "hot_topic_cache";
	public final static String TREND_STRATEGY_CACHE = "trend_strategy_cache";
	public final static String FUTURES_CACHE = "futures_cache";

	/***
	 * A股模块三级标签缓存KEY
	 ***/
	public final static String HS_FOR_CONCEPT = "quotation_hs_concept_cache";
	public final static String HS_FOR_INDUSTRY = "quotation_hs_industry_cache";
	public final static String HS_FOR_ROSE = "quotation_hs_rose_cache";
	public final static String HS_FOR_DROP = "quotation_hs_drop_cache";
	public final static String HS_FOR_QUOTATION_HEADER = "quotation_hs_header_cache";
	/*** 港美股 *******/
	// 港股
	public final static String HK_FOR_ROSE = "quotation_hk_rose_cache";
	public final static String HK_FOR_DROP = "quotation_hk_drop_cache";
	public final static String HK_FOR_QUOTATION_HEADER = "quotation_hk_header_cache";
	// 美股
	public final static String USA_FOR_ROSE = "quotation_usa_rose_cache";
	public final static String USA_FOR_DROP = "quotation_usa_drop_cache";
	// 沪港通
	public final static String HGT_FOR_ROSE = "quotation_hgt_rose_cache";
	public final static String HGT_FOR_DROP = "quotation_hgt_drop_cache";

	// 期货
	public final static String FUTURE_FOR_ROSE = "quotation_future_rose_cache";

	// A股模块二级标签
	public final static String HS_FOR_CONCEPT_LEADING_SHARES[] = {
			"quotation_hs_concept_ls0_cache", "quotation_hs_concept_ls1_cache",
			"quotation_hs_concept_ls2_cache", "quotation_hs_concept_ls3_cache",
			"quotation_hs_concept_ls4_cache", "quotation_hs_concept_ls5_cache", };
	/**
	 * Six keys, indices 0 to 5, in the same order as the concept array above; an index of 6 or
	 * more throws ArrayIndexOutOfBoundsException.
	 */
	public final static String HS_FOR_INDUSTRY_LEADING_SHARES[] = {
			"quotation_hs_industry_ls0_cache",
			"quotation_hs_industry_ls1_cache",
			"quotation_hs_industry_ls2_cache",
			"quotation_hs_industry_ls3_cache",
			"quotation_hs_industry_ls4_cache",
			"quotation_hs_industry_ls5_cache", };
	// 朋友圈
	public final static String MOMENTS_LIST_CACHE = "moments_list_cache";
	public final static String MOMENTS_V_USER_LIST_CACHER = "moments_v_user_list_cache";
	// 朋友圈个人封面
	public final static String MOMENTS_COVER_IMAGE_URL_CACHE = "moments_cover_image_url_cache";
	/**
	 * Status codes are not contiguous (0, 4, 7, 9, 10), so test them by equality, not by range.
	 * FAILURE shares 4 with UNKNOWN_ERROR_MSG_CODE, so compare only against codes of the same
	 * group.
	 */
	public final static int SUCCESS = 0;
	public final static int FAILURE = 4;
	public final static int TOKEN_ERROR = 7;
	public final static int NOT_MORE = 9;
	public final static int NOT_EXITE_DYNAMIC = 10;

	public final static String ID = "id";
	public final static String STATUS = "status";
	public final static String DATA = "data";
	public final static int MAX_IMAGE_SIZE = 9;
	public static final int TYPE1 = 11;
	public static final int TYPE2 = 12;
	public static final int REQUEST_DELAY = 500;

	/**
	 * The four quote flags take the distinct values 0 to 3, so a switch can cover each of them
	 * once.
	 */
	public static final int GN_TYPE = 1;// 个股标志
	public static final int HQ_TYPE = 0; // 行情标志
	public static final int ROSE_TYPE = 2;// 涨标志
	public static final int DROP_TYPE = 3;// 跌标志
	/**
	 * Declared long, so an int multiplied by it is computed in long arithmetic: 3000 * ONE_MILLION
	 * gives 3,000,000,000, which would overflow an int.
	 */
	public static final long ONE_MILLION = 1000000;

	/**
	 * Sort flags are Strings, so compare them with equals; rose is "1" and drop is "0", unlike the
	 * int flags ROSE_TYPE 2 and DROP_TYPE 3.
	 */
	public static final String SORT_TYPE_OF_ROSE = "1";
	public static final String SORT_TYPE_OF_DROP = "0";

	/** 登录广告预加载 缓存key **/
	public static final String HOME_PAGE_BUNNER_CACHE = "home_page_bunner_cache_new";
	/** 研究报告精华 缓存key **/
	public static final String RESEARCH_REPORT_ESSENCE_CACHE = "research_report_essence_cache";

	/** 基金观点 缓存key **/
	public static final String FUND_VIEWPOINT_CACHE = "fund_viewpoint_cache";
	/** 信息管家广告 缓存key **/
	public static final String INFORMATION_BUNNER_CACHE = "information_bunner_cache";
	/** 全球股市直播 缓存key **/
	public static final String HOME_PAGE_STOCK_MARKET_LIVE_CACHE = "home_page_stock_market_live_cache";
	/** 热门主题（盘口-名家盘口） 缓存key **/
	public static final String HOT_THEME_CACHE = "hot_theme_cache";
	/** 首页之聊天室列表 缓存key **/
	public static final String HOME_PAGE_CHAT_ROOM_CACHE = "home_page_chat_room_cache";

	/** 首页之我的组合列表 缓存key **/
	public static final String HOME_PAGE_MY_COMBINATION_CACHE = "home_page_my_combination_cache";

	/** 首页之精选组合列表 缓存key **/
	public static final String HOME_PAGE_FINE_COMBINATION_CACHE = "home_page_fine_combination_cache";

	/** 首页之付费组合列表 缓存key **/
	public static final String HOME_PAGE_PAY_COMBINATION_CACHE = "home_page_pay_combination_cache";

	/** 首页之付费成功跳转组合列表 缓存key **/
	public static final String HOME_PAGE_PAY_COMBINATION_SUCESS_CACHE = "home_page_pay_combination_sucess_cache";

	/** 付费组合之更多 缓存key **/
	public static final String MORE_PAY_COMBINATION_CACHE = "more_pay_combination_cache";

	/** QQ登录之域名地址 缓存key **/
	public static final String DOMAIN_NAME_CACHE = "domain_name_cache";

	/** 达卡 缓存key **/
	public static final String DA_KA_CACHE = "da_ka_cache";

	/** 发表文字动态内容 */
	public static final String RELEASE_WORD_INPUT_CONTENT_CACHE = "release_word_input_content_cache";

	/** 发表图片动态内容 */
	public static final String RELEASE_IMAGE_INPUT_CONTENT_CACHE = "release_image_input_content_cache";

	// 应用名称
	public final static String APPLICATION_NAME = "myApp";
	// DRAWABLE目录
	public final static String DRAWABLE = "drawable";
	/**
	 * Message codes 1 to 4 are a separate set from the status codes: TOKEN_ERROR_MSG_CODE is 3
	 * while TOKEN_ERROR is 7, so one cannot be used in place of the other.
	 */
	public final static int COMPLETE_MSG_CODE = 1;// 启动页动画播放完毕
	public final static int TIME_OUT_MSG_CODE = 2;
	public final static int TOKEN_ERROR_MSG_CODE = 3;
	public final static int UNKNOWN_ERROR_MSG_CODE = 4;
}
