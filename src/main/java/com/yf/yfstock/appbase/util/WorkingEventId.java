/*
 * Defines integer IDs for worker-thread messages, split into 64-wide sections: each nested class
 * takes a MSG_BASE equal to its section index shifted left six bits, then ORs a small offset onto
 * it.
 */
package com.yf.yfstock.appbase.util;

/**
 *
 * 工作线程id
 *
 */
public final class WorkingEventId {

	public static final int MSG_SECTION_SIZE			= 64;	// 每个模块最多开放的消息量

	/**
	 * 行情接口
	 *	0x00 - 0x3F
	 */
	public static final class Qutation {
		/**
		 * Shifting by 6 multiplies by MSG_SECTION_SIZE; an offset must stay below 64 or it would
		 * land in the next section.
		 */
		private static final int MSG_BASE = 0x000<<6;
		public static final int MSG_QUERY_CS_MARKET = MSG_BASE | 1;
	}

	/**
	 * 消息接口
	 *  0x40 - 0x7F
	 */
	public static final class Home {
		private static final int MSG_BASE = 0x001<<6;
		public static final int MSG_QUERY_BANNER_LIST = MSG_BASE | 1;
		public static final int MSG_QUERY_HOME_INFO = MSG_BASE | 2;
		public static final int MSG_QUERY_HOME_STOCK = MSG_BASE | 3;
		public static final int MSG_QUERY_HOME_RANK = MSG_BASE | 4;
		public static final int MSG_QUERY_HOME_HOT = MSG_BASE | 5;
		/**
		 * Example: 0x001<<6 is 64, so this is 64|6 = 70. OR equals addition here because the
		 * base's low six bits are zero.
		 */
		public static final int MSG_QUERY_RANK_IMAGE = MSG_BASE | 6;
	}

	/**
	 * 消息接口缓存
	 * 0x80-0xBF
	 */

	public static final class HomeCache {
		private static final int MSG_BASE = 0x002<<6;
		public static final int MSG_QUERY_BANNER_LIST_CACHE = MSG_BASE | 1;
		public static final int MSG_QUERY_HOME_INFO_CACHE = MSG_BASE | 2;
		public static final int MSG_QUERY_HOME_STOCK_CACHE = MSG_BASE | 3;
		public static final int MSG_QUERY_HOME_RANK_CACHE = MSG_BASE | 4;
		public static final int MSG_QUERY_HOME_HOT_CACHE = MSG_BASE | 5;
		public static final int MSG_QUERY_RANK_IMAGE_CACHE = MSG_BASE | 6;
	}

	/**
	 * 市场比率
	 */
	public static final class Market {
		private static final int MSG_BASE = 0x003<<6;
		public static final int MSG_QUERY_HOLIDAY = MSG_BASE | 1;
	}

	/**
	 * 市场比率的缓存
	 */
	public static final class MarketCache {
		private static final int MSG_BASE = 0x004<<6;
		public static final int MSG_QUERY_HOLIDAY_CACHE = MSG_BASE | 1;
	}

	/**
	 * 中间处理 0xC0 - 0xC3
	 */
	public static final class Stat {
		/**
		 * Reads Market's private MSG_BASE, which is allowed because both classes are nested in
		 * WorkingEventId. The value is 0x003<<6 = 192, offset 0, so it cannot equal Market's IDs,
		 * which start at 193.
		 */
		public static final int MSG_STAT_RATE = Market.MSG_BASE;
	}


}
