/*
 * Collects the string keys and integer codes that the app's screens, messages and handlers share,
 * grouped loosely by topic such as login, third-party accounts, chat message attributes, payments
 * and user ranks. Every member is a static final String or int with a constant initializer, so
 * Java inlines the value into each class that reads it, and changing one means rebuilding those
 * classes. Integer codes are only distinct inside their own group, not across the whole class.
 */
package com.easemob.chatuidemo;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String AFTER_AGREE_MSG = "我们已经是好友，可以开始聊天了";
	
	/**
	 * The action string is matched by exact text, so every sender and receiver must use this
	 * constant rather than retyping the spelling.
	 */
	public static final String ACTION_LOGIN_RECIVER = "android.intent.action.LOGIN_RECIVER";
	public static final int ACTION_LOGIN_SUCC = 256;
	
	/**
	 * These strings are used as keys and match only by exact text, so a value written under one
	 * spelling is not found under another.
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	
	public static final String MESSAGE_ATTR_IS_STOCK_MSG = "is_stock_message";//是否是股票消息
	
	public static final String MESSAGE_ATTR_IS_RED_PACKET = "is_red_paper_message";//是否是红包消息
	
	public static final String MESSAGE_ATTR_IS_CHARGE_BILL = "is_charge_bill" ;//计费
	
	public static final String MESSAGE_ATTR_IS_SHARE_COMBINATION = "is_share_combination";//分享组合的消息
	
	public static final String MESSAGE_ATTR_IS_SHARE_NEWS = "is_share_news";//分享新闻的消息
	
	public static final String SHARE_NEWS_HTML_URL = "share_news_html_url";
	
	public static final String SHARE_NEWS_TITLE = "share_news_title";
	public static final String SHARE_NEWS_SOURCE = "share_news_source";
	public static final String SHARE_NEWS_IMAGE = "share_news_image";
	public static final String SHARE_NEWS_SOURCE_URL = "share_news_source_url";
	public static final String SHARE_NEWS_ARTICLEID = "share_news_articleId";
	
	
	public static final String THELAST_USER_ID = "last_id";
	public static final String LAST_USER_LOGOUT_STATUS = "logout_status";//	退出登录状态
	
	/************************************登录状态值*****************************************/
	public static final int LOGIN_SUCC = 0x15;
	/**
	 * LOGIN_SUCC above is 0x15, which is 21 in decimal, the same number as ASYNC_CONTACTLIST_SUCC,
	 * so a handler that receives both kinds of code cannot tell those two apart by value.
	 */
	public static final int LOGIN_FAIL = 0x421;
	
	/**
	 * Codes 1 to 5 here reuse numbers from other groups (MALE, HALF_BIG_V, POPUP_ADD and
	 * FLAG_SET_LOGIN_PASS are also 1), so a value only has meaning where the reader knows which
	 * group it came from.
	 */
	public static final int MSG_USERID_FOUND = 1;
	public static final int MSG_LOGIN = 2;
	public static final int MSG_AUTH_CANCEL = 3;
	public static final int MSG_AUTH_ERROR = 4;
	public static final int MSG_AUTH_COMPLETE = 5;
	public static final int TIME_OUT = 101 ;
	public static final String TIME_OUT_STRING = "TimeOut" ;
	
	/*******************************关注或取消关注操作成功**************************/
	public static final int SUCCESSED = 0x48;
	public static final int FAIL = 0x84;
	public static final int REMOVE_FROM_BLACK_REQUEST = 13;
	
	public static final int DATA_LOADED = 0x23;
	public static final int DATA_NOTLOADED = 0x24;
	
	public static final int ASYNC_CONTACTLIST_FAIL = 20;
	public static final int ASYNC_CONTACTLIST_SUCC = 21;
	
	public static final int NET_PROBLEM = 6;
	public static final String NAME = "name";
	public static final String SEX = "sex";
	public static final String PHONE_NUM = "phone_num";
	/**
	 * Sex takes three values: 0 is female, not "unset"; the unset case is NO_SEX, -1.
	 */
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	public static final int BUNDLE_SUCC = 7;
	public static final int BUNDLE_ALREADY = 8;
	public static final int THIRD_SET_NAME = 12;
	public static final String HEAD_URL = "headUrl";
	public static final String ICON = "icon";
	public static final String ID = "Id";
	public static final int NO_SEX = -1;
	public static final String THIRD_ID = "thirdAccountId";

	public static final int CHARGE_BILL_NOTFINISH = 0;
	public static final int CHARGE_BILL_FINISHED = 1;
	
	public static final String SHORT_FILE = "shot_file";
	
	public static final int BUNDLING = 581;
	public static final int LOGIN = 561;
	
	public static final String THIRD_TYPE = "type";
	public static final String QQ = "qq_id";
	public static final String WECHAT_NAME = "WECHATNAME";
	public static final String QQ_NAME = "QQNAME";
	public static final String SINA_NAME = "SINANAME";
	public static final String WECHAT_PREFIX = "WECHAT_";
	public static final String QQ_PREFIX = "QQ_";
	public static final String SINA_PREFIX = "SINA_";
	public static final String SINA = "sina_id";
	public static final String WE_CHAT = "wechat_id";
	/**
	 * Third-party login types take consecutive codes: 17 for QQ, 18 for Sina, 19 for WeChat.
	 */
	public static final int QQ_TYPE = 17;
	public static final int SINA_TYPE = 18;
	public static final int WECHAT_TYPE = 19;
	public static final String QQ_TYPE_NAME = "QQ";
	public static final String SINA_TYPE_NAME = "微博";
	public static final String WECHAT_TYPE_NAME = "微信";
	public static final String THIRD_NAME = "third_name";
	
	
	public static final int INIT_TTS_FAILS = 0x456;
	public static final int INIT_TTS_SUCCESS = 0x457;
	
	/**
	 * The values are 14 speaking, 15 pausing and 16 stopping, whatever the declaration order.
	 */
	public static final int PAUSING = 15;
	public static final int SPEAKING = 14;
	public static final int STOPING = 16;
	
	public static final int HALF_BIG_V = 1;
	
	public static final int POPUP_ADD = 1;
	public static final int POPUP_START_GROUP_CHAT = 2;
	public static final int POPUP_BUILD_GROUP = 3;
	public static final int POPUP_SCAN = 4;
	public static final int POPUP_QRCODE = 5;
	
	public static final String INTEGRAL_ID = "integral_id";
	public static final String INTEGRAL_LEVEL = "integral_level";
	
	public static final String PLAT_NAME = "plat_name";
	
	public static final String GOLD_ID = "gold_id";
	
	/***********************************各类大V*************************************/
	public static final int NOT_BIG_V = 0;//不是大V
	/**
	 * Ranks use 0, 2, 3 and 5, with no 1 or 4 in this group, so a rank cannot be derived by
	 * counting and must be compared against the named constants.
	 */
	public static final int IS_FAKE_USER_V = 2;//是评论大V
	public static final int IS_BIG_V = 3;//是观点大V
	public static final int IS_SPECIAL_V = 5;//特邀大V
	
	/**
	 * The values work as two bit flags: 1 is not seeing others, 2 is not being seen, 3 = 1 | 2 is
	 * both, and 0 is neither. A value can therefore be tested with & 1 and & 2.
	 */
	public static final int NOT_SEE_GUGE_RELATIONSHP = 1;//继承了好友关系   -子属性是不看
	public static final int NOT_BE_SEEN_GUGE_RELATIONSHP = 2;//被别人不看-子属性是不看
	public static final int NOT_SEE_AND_NOT_BE_SEEN_GUGE_RELATIONSHP = 3;//既不看别人  又被其他人不看 
	public static final int NOMAL_GUGE_RELATIONSHP = 0;
	
	/**************************关注关系*********************************/
	public static final int ATTENED_RELATIONSHIP_ATTENED = 0;//已关注别人
	/**
	 * Read as a boolean these are inverted: 0 means already following and 1 means not following.
	 */
	public static final int ATTENED_RELATIONSHIP_NOT_ATTEN = 1;//没有关注别人
	
	/*****************************充值余额支付类型****************************************/
	public static final int TRADE_TYEP_RECHARGE = 0;//充值订单
	public static final int TRADE_TYPE_AWARD = 11;//打赏订单
	public static final int TRADE_TYPE_RED_PACKET = 24;//红包
	
	/*****************************红包相关TYPE *****************************/
	public static final int RED_SINGLE_TYPE = 4;
	public static final int RED_GROUP_TYPE = 5;
	
	public static final String STOCK_CODE = "stock_code";
	public static final String STOCK_NAME = "stock_name";
	public static final String STOCK_PRICE = "stock_price";
	public static final String STOCK_RATIO = "stock_ratio";
	public static final String STOCK_RATIO_NUM ="stock_ratio_num";
	
	/**
	 * Values stored under SET_PASS_FLAG: 1 selects the login password and 2 the payment password.
	 */
	public static final int FLAG_SET_LOGIN_PASS = 1;
	public static final int FLAG_SET_PAY_PASS = 2;
	
	public static final String SET_PASS_FLAG = "set_pass_flag";
	
	public static final String PASS = "pass";
	public static final String EPASS = "epass";
	public static final String EID = "eid";
	
	public static final String GROUP_CASH_KEY_HEAD = "group_key_head_";
	
	public static final String HAS_PAY_PASS = "haspaypass";
	
	public static final int CASH_PAY_TYPE = 1;//余额
	public static final int CUPON_PAY_TYPE = 2;//卡券
	
	/*********************现金卡抵值*******************/
	public static final int ONE_CUPON_WORTH_CASH = 80 ;
	
	public static final int CASH_ACCOUNT_HAS_NO_PASS = 0 ;
	public static final int CASH_ACCOUNT_HAS_PASS = 1 ;
	
	/**************************支付****************************/
	public static final int GO_PAY_WINDOW = 1235;
		
}
