/*
 * Holds the app's server endpoint addresses as string constants. Most are built by appending a
 * controller path ending in .do onto BASE_URL, which is BASE_IP plus the /yfgp context path, so
 * pointing the app at another server means reassigning BASE_IP. Every field is a static final
 * String made only from literals and other such constants, so javac inlines the values into the
 * classes that read them, and a change here takes effect only after those classes are recompiled.
 * The nested HS class carries a separate base for an external quote service. IT builds its article
 * paths from COMBINE_NEW_URL instead of BASE_URL.
 */
package com.yf.yfstock.appbase.util;

public class UrlUtil {

	/**
	 * Bare-address host over plain HTTP; among the constants here only APP_ICON is built on it.
	 */
	public static final String IP_PUBLISH = "http://203.0.113.10:30555";
	/**
	 * Sandbox host; COMBINE_TEST_URL is the only constant derived from it.
	 */
	public static final String IP_SANDBOX = "http://192.168.1.113:8080";
	public static final String DOMAIN_PUBLISH = "https://app-server.example:30555";
	public static final String COMBINE_TEST_URL = IP_SANDBOX ;		//组合测试地址
	/**
	 * Prefix for the IT endpoints, which append /yfgp themselves. With this set to DOMAIN_PUBLISH,
	 * those URLs share BASE_URL's prefix, yet reassigning BASE_IP alone would not move them.
	 */
	public static final String COMBINE_NEW_URL = DOMAIN_PUBLISH;
	/**
	 * Single switch for the main server: BASE_URL, and through it nearly every endpoint below,
	 * derives from this. For example, LOGIN_URL becomes DOMAIN_PUBLISH + "/yfgp" +
	 * "/login/login.do".
	 */
	public static final String BASE_IP = DOMAIN_PUBLISH;// 应用服务器
	public static final String BASE_MACE_URL = "https://test-server.example:8081";


	/**
	 * /yfgp is the context path shared by the endpoints. Each constant adds only the controller
	 * segment and the .do action, so the prefix must not be repeated in them.
	 */
	public static final String BASE_URL = BASE_IP + "/yfgp";

	/**
	 * The icon is built on IP_PUBLISH rather than BASE_IP, so it stays on that host when BASE_IP
	 * is changed.
	 */
	public static final String APP_ICON = IP_PUBLISH + "/log/ic_launcher.png";

	public static final String LOGIN_URL = BASE_URL + "/login/login.do";
	public static final String INSERT_USER = BASE_URL + "/user/insertUser.do";
	public static final String UPDATE_PASSWORD = BASE_URL + "/user/updatePassword.do";
	public static final String UPDATE_PASSWORD_GENERAL = BASE_URL + "/user/updatePasswordGeneral.do";

	public static final String GET_VALI_CODE_FIND = BASE_URL + "/validateCode/validateCodeWhenZHMM.do";
	public static final String GET_VALI_CODE_REGISTER = BASE_URL + "/validateCode/validateCodeWhenRegister.do";
	public static final String CHECK_OUT_PHONE = BASE_URL + "/user/checkoutRegisterPhone.do";
	public static final String SMS_UPDATE_PASSWORD = BASE_URL + "/user/sendSmsUpdatePassword.do";
	public static final String SELECT_USER_BY_ID =  BASE_URL + "/user/selectUserById.do";
	
	public static final String SELECT_SUPER_USER = BASE_URL + "/user/selectUserSuper.do";
	public static final String UPDATE_SUPER_USER = BASE_URL + "/user/updateUserSuper.do";
	public static final String UPDATE_USER_INFO = BASE_URL + "/user/updateUserInfo.do";
	public static final String UPDATE_HEAD_IMAGE = BASE_URL + "/user/updateHeadImag.do";
	public static final String UPDATE_USER_SEX = BASE_URL + "/user/updateUserSexInfo.do";
	
	public static final String UPDATE_ONLINE = BASE_URL + "/updateOnline/updateOnline.do";
	public static final String SELECT_THIRD_ACCOUNT = BASE_URL + "/loginByThirdAppAccount/selectThirdAccount.do";
	
	public static final String SELECT_USERNAME_BY_EASEMOB_ID = BASE_URL + "/user/selectUsernameByeasemobId.do";
	public static final String SELECT_USERNAME_LIST_BY_EADEMOB_ID = BASE_URL + "/user/selectUsernameByeasemobIdList.do";
	
	
	public static final String SEND_BIND_VALIDATE_CODE = BASE_URL + "/loginByThirdAppAccount/sendBindValidateCode.do";
	public static final String VALIDATE_CODE_WHEN_DSFDL = BASE_URL + "/loginByThirdAppAccount/validateCodeWhenDSFDL.do";
	public static final String UPDATE_USERNAME_WHEN_DSFDL = BASE_URL + "/loginByThirdAppAccount/updateUsernameWhenDSFDL.do";
	public static final String THIRD_ACCOUNT_ID_ISHAVEN = BASE_URL + "/loginByThirdAppAccount/thirdAccountIdIsHaven.do";
	public static final String VALIDATE_PHONE_WHEN_DSFDL = BASE_URL + "/loginByThirdAppAccount/validatePhoneWhenDSFDL.do";
	
	public static final String DSF_LOGIN = BASE_URL + "/DSFlogin/login.do";
	public static final String DSF_SET_NAME = BASE_URL + "/DSFlogin/setname.do";
	
	public static final String GET_ISATTENTED = BASE_URL + "/userAttention/isAttented.do";
	public static final String ATTENTED_OPERATION = BASE_URL + "/userAttention/attendOperation.do";
	public static final String LIST_ATTENTION = BASE_URL + "/userAttention/myattentionlist.do";
	public static final String LIST_FANS = BASE_URL + "/userAttention/attentminelist.do";
	
	public static final String ADD_DYNCONTENT = BASE_URL + "/dyncontent/addDynContent.do";
	public static final String ADD_DYNCONTENT_ONLY_WORD = BASE_URL + "/dyncontent/addDynContentOnlyWord.do";
	public static final String SELECT_DYN_CONTENT_BY_CONID = BASE_URL + "/dyncontent/selectDynContentByConId.do";
	public static final String SELECT_DYN_CONTENT_BY_USER_NAME = BASE_URL + "/dyncontent/selectDynContentByUserName.do";
	public static final String DELETE_OWN_CONTENT = BASE_URL + "/dyncontent/deleteOwnContent.do";
	public static final String SELECT_NEW_DYN_CONTENT_BY_USER_NAME = BASE_URL + "/dyncontent/selectNewDynContentByUserName.do";
	
	//存储评论
	public static final String INSERT_COMMENT = BASE_URL + "/dyncontentcomment/insertComment.do";
	public static final String SELECT_COMMENT_BY_ID = BASE_URL + "/dyncontentcomment/selectCommentByConId.do";
	public static final String DELETE_COMMENT = BASE_URL + "/dyncontentcomment/deleteComment.do";
	
	public static final String INSERT_STOCK = BASE_URL + "/future/insertstock.do";
	public static final String GET_STOCK = BASE_URL + "/future/getstock.do";
	
	public static final String INSERT_FRIEND_URL = BASE_URL + "/friendRelation/insertFriend.do";
	/**
	 * The friend list is read from the user controller, while adding and removing friends go
	 * through friendRelation; all three still share BASE_URL.
	 */
	public static final String SELECT_FRIEND_LIST = BASE_URL + "/user/selectFriendList.do";
	public static final String DELETE_FRIEND_URL = BASE_URL + "/friendRelation/deleteFriend.do";

	//动态内容，根据contentId获取动态内容的meta
	public static final String GET_META = BASE_URL + "/dyncontentmeta/getmeta.do";
	//动态内容，更新动态内容的meta
	public static final String UPDATE_META = BASE_URL + "/dyncontentmeta/updatemeta.do";

	public static final String TATIC_NOMAL_LIST = BASE_URL + "/portforlio/querystrategy.do";

	public static final String CASH_REWARD = BASE_URL + "/cash/reward.do";
	/**
	 * Same reward action as CASH_REWARD on a separate path ending in np. The comments on the other
	 * np endpoints below describe those variants as not needing the withdrawal password.
	 */
	public static final String CASH_REWARD_NO_PASS = BASE_URL + "/cash/rewardnp.do";
	public static final String TATIC_STATUS = BASE_URL + "/cash/statusforstrategy.do";
	public static final String TATIC_BUY = BASE_URL + "/cash/payforstrategy.do";
	public static final String TATIC_TRY = BASE_URL + "/cash/tryforstrategy.do";
	public static final String MAKE_CHARGE_BILL = BASE_URL + "/cash/initpayward.do";
	public static final String SET_IDENTITY = BASE_URL + "/future/setidentity.do";
	public static final String GET_IDENTYTY = BASE_URL + "/future/getidentity.do";
	public static final String GET_IMAGE = BASE_URL + "/future/getimage.do";
	public static final String UPLOAD_IMAGE = BASE_URL + "/future/uploadimage.do";
	public static final String GET_INVITATION_CODE = BASE_URL + "/future/getInvitationCode.do";
	public static final String FILL_INVITATION_CODE = BASE_URL + "/future/fillInvitationCode.do";
	/**
	 * Not the same as CASH_UPDATE_MEMBER_SHIP further down: both end in updateMem.do, but they sit
	 * under different controllers, future here and cash there.
	 */
	public static final String UPDATE_MEM = BASE_URL + "/future/updateMem.do";
	public static final String GET_COUPON = BASE_URL + "/future/getCoupon.do";
	public static final String USE_COUPON = BASE_URL + "/future/useCoupon.do";
	public static final String PAY_COUPON_TO_USER = BASE_URL + "/future/useCouponToUser.do";
	public static final String FEED_BACK = BASE_URL + "/future/contactus.do";
	/**
	 * Distinct from BANNER_INFO further down, which calls the banner controller's getBanner action
	 * instead of homeinfo.
	 */
	public static final String GET_BANNER_INFO =  BASE_URL + "/homeinfo/bannerinfo.do";
	public static final String	GET_HOME_RAISE=BASE_URL + "/zuhe/gethomeraise.do";
	public static final String	GET_HOME_SUCESS=BASE_URL + "/zuhe/gethomesuccess.do";
	public static final String	GET_RAISE=BASE_URL + "/zuhe/getraise.do";

	/**********佣金和积分接口***********/

	//产品操作积分接口
	public static final String GET_INTEGRAL_COMSUME = BASE_URL + "/integral/consume.do";
	//获取积分列表展示接口
	public static final String GET_INTEGRAL_LIST = BASE_URL + "/integral/gettradelist.do";
	//建立积分账户接口
	public static final String BUILD_INTEGRALACCOUNT = BASE_URL + "/integral/initintegral.do";
	//根据用户获取一卡通接口
	public static final String GET_GOLDACCOUNT = BASE_URL + "/account/getaccount.do";
	//充值接口
	public static final String CASH_CHARGE = BASE_URL + "/cash/charge.do";
	//消费（创建组合）替换积分接口
	public static final String GOLD_COMSUME = BASE_URL + "/account/consume.do";
	//创建账户
	public static final String BUILD_GOLDACCOUNT = BASE_URL + "/account/initaccount.do";
	//获取佣金本数
	public static final String GET_CASH_ACCOUNT = BASE_URL + "/cash/getcashaccount.do";
	//设置提现密码
	public static final String UPDATE_PAYPASS = BASE_URL + "/cash/updatecashpassword.do";
	public static final String UPDATE_CASH_ACCOUNT = BASE_URL + "/cash/updatecashaccount.do";
	// 将不可提账号转为可提账号
	public static final String CASH_TO_ACCOUNT = BASE_URL + "/cash/cashtoaccount.do";
	//分销重大变动
	public static final String CASH_UPDATE_MEMBER_SHIP = BASE_URL + "/cash/updateMem.do";
	//转赠积分
	public static final String GIVE_BONUS = BASE_URL + "/cash/givebonus.do";
	//无需提现密码的转赠积分
	public static final String GIVE_BONUS_WITHOUT_PASS = BASE_URL + "/cash/givebonusnp.do";
	//获取积分列表展示接口
	public static final String GET_INTEGRAL_DAILY_LIST = BASE_URL + "/integral/gettodaytradelist.do";
	//获取积分列表展示接口
	public static final String GET_INTEGRAL_TODAY_TRADECOUNT_LIST = BASE_URL + "/integral/gettodaytradecountlist.do";
	//获取积分接口
	public static final String GET_INTEGRAL = BASE_URL + "/integral/getintegral.do";
	//获取推荐接口
	public static final String RECOMMEND = BASE_URL + "/homeinfo/recommend.do";
	//获取栏目内容接口
	public static final String INFORMATION = BASE_URL + "/homeinfo/information.do";
	/**
	 * Counterpart of GET_BANNER_INFO above, on a different controller; swapping one for the other
	 * changes which server action answers.
	 */
	public static final String BANNER_INFO = BASE_URL + "/banner/getBanner.do";
	public static final String HOT_INFO = BASE_URL + "/homeinfo/hotinfo.do";
	public static final String ROBOT_INFORMATION = BASE_URL + "/homeArticle/getHomeArticle.do";
	public static final String ADD_READ = BASE_URL + "/homeArticle/updateScanCount.do";
	//创建聊天室
	public static final String BUILD_CHAT_ROOM = BASE_URL + "/chatroom/createCR.do";
	//付费获取内容
	public static final String PAY_FOR_CONTENT = BASE_URL + "/cash/payforcontent.do";
	//获取赠送积分
	public static final String GET_BONUS = BASE_URL + "/cash/getbonus.do";
	//获取赠送积分状态
	public static final String GET_BONUS_STATUS = BASE_URL + "/cash/getbstatus.do";
	//获取系统聊天室
	public static final String GET_SYCR = BASE_URL + "/chatroom/getSYCR.do";
	//获取聊天室列表
	public static final String GET_CHAT_ROOMS_BY_PAGE = BASE_URL + "/chatroom/getCRSimpleInfo.do";
	//查询用户交易信息
	public static final String GET_TRADE_LIST = BASE_URL + "/cash/getownorder.do";
	//生产账单后pay接口
	public static final String PAY_THE_BILL = BASE_URL + "/cash/payward.do";
	//生产账单后pay接口（无需提现密码）
	public static final String PAY_THE_BILL_WITHOUT_PASS = BASE_URL + "/cash/paywardnp.do";
	//获取账单详情接口
	public static final String GET_CHARGE_BILL_DETAIL = BASE_URL + "/cash/getpayward.do";
	public static final String GET_CODE = BASE_URL + "/cash/getCode.do";
	// 昵称和头像信息同步
	public static final String INSERT_A_USER = BASE_URL + "/user2/insertUser2.do";
	//分享内容
	public static final String SHARE_DYN = BASE_URL + "/dyncontent/insertDynContent.do";
	//查找组合
	public static final String SEARCH_COMBINATION = BASE_URL + "/zuhe/search.do";
	// 多点登录
	public static final String MUTI_LOGIN = BASE_URL + "/user2/login2.do";
	//简单设置密码
	public static final String SIMPLE_SET_PASS = BASE_URL + "/user2/changePwd.do";
	//更新密码
	public static final String UPDATE_PASS_BY_PASS = BASE_URL + "/user2/updatePwd.do";
	// 根据动态获取用户列表
	public static final String SELECT_FRIEND_LIST_AS_SUPERUSERLIST = BASE_URL + "/user2/selectFriendList2.do";
	// 邀请好友
	public static final String INVITE_FRIENDS_URL ="https://www.app-server.example:30555/gugeDoc/invitationCode.html?%s=%s&%s=%s";
	// 搜索好友
	public static final String SEARCH_USER_URL = BASE_URL + "/friendRelation/searchUser.do";
	public static final String SELECT_PAY_ORDER = BASE_URL + "/dyncontent/selectPayOrder.do";
	public static final String QUERY_ZUHE = BASE_URL + "/zuhe/queryzuhe.do";
	// 更新帖子点赞数
	public static final String OPERATE_GOOD_COUNT = BASE_URL + "/dyncontent/operateGoodCount.do";
	/**
	 * Path text has to match the server's mapping character for character, so spellings such as
	 * updateForwordCount are kept exactly as written.
	 */
	public static final String UPDATE_FORWORD_COUNT = BASE_URL + "/dyncontent/updateForwordCount.do";
	//风险测评
	public static final String GET_QUESTION  = BASE_URL + "/riskassess/getQuestion.do";
	public static final String GET_ASSESS_RESULT = BASE_URL + "/riskassess/getAssessResult.do";
	//测评时存在token异常查询用户是否测评过
	public static final String CHECK_IS_ASSESSED  = BASE_URL + "/riskassess/checkIsAssessed.do";

	public static final String USER_LOG_RECORD = BASE_URL + "/userlog/setUserLog.do";
	// 查找用户组合信息
	public static final String QUERY_ADVANCE_ACCOUNTS=BASE_URL+"/zuhe/queryAdvanceAccounts.do";
	public static final String CREATE_ADVANCE=BASE_URL +"/zuhe/createAdvance.do";
	/**
	 * The token endpoints share the HSToken controller. Two separate actions handle the login-on
	 * and login-off cases that carry the WhenException suffix.
	 */
	public static final String GET_HS_TOKEN=BASE_URL+"/HSToken/getHSToken.do";
	public static final String GET_TOKEN_BY_USER_ID= BASE_URL+"/HSToken/getTokenByUserId.do";
	public static final String UPDATE_TOKEN_LOGIN_IN = BASE_URL+"/HSToken/getTokenLoginOnWhenException.do";
	public static final String UPDATE_TOKEN_LOGIN_OFF = BASE_URL+"/HSToken/getTokenLoginOffWhenException.do";
	/**
	 * The bare name refers only to the zuhe delete action; callers reach it as UrlUtil.DELETE.
	 */
	public static final String DELETE = BASE_URL+"/zuhe/delete.do";

	// 获取动态内容——帖子
	public static final String SELECT_OWN_CONTENT = BASE_URL +"/dyncontent/selectOwnContent.do";
	public static final String SELECT_OTHER_CONTENT = BASE_URL +"/dyncontent/selectOtherContent.do";
	/**
	 * Own, other and friend content are three separate dyncontent actions rather than one call
	 * with a filter.
	 */
	public static final String SELECT_FRIEND_CONTENT_LIST = BASE_URL +"/dyncontent/selectFriendContentList.do";

	// 获取最新动态内容——帖子
	public static final String SELECT_NEW_OWN_CONTENT = BASE_URL +"/dyncontent/selectNewOwnContent.do";
	/**
	 * These New-prefixed actions pair one to one with the three content queries above: own, other
	 * and friend.
	 */
	public static final String SELECT_NEW_OTHER_CONTENT = BASE_URL +"/dyncontent/selectNewOtherContent.do";
	public static final String SELECT_NEW_FRIEND_CONTENT_LIST = BASE_URL +"/dyncontent/selectNewFriendContentList.do";

	public static final String GET_V_USER = BASE_URL + "/user/getvuserlist.do";

	/**
	 * 短信发送接口，用于手机注册和修改注册手机
	 */
	public static final String SEND_RANDOM_NUM_ONLY = BASE_URL + "/user2/BPsendSMS.do";
	/**
	 * 用于短信验证码的验证
	 */
	public static final String VALIDATE_RANDOM_NUM_ONLY = BASE_URL + "/user2/BPvalidateCode.do";

	/**
	 * Shares the BP prefix and the user2 controller with the SMS send and code-validate actions
	 * described above.
	 */
	public static final String BIND_PHONE_ONLY = BASE_URL + "/user2/BPupdatePhone.do";

	/**
	 * Separate from the BP send and validate pair: these are the user2 controller's sms and vcode
	 * actions.
	 */
	public static final String SEND_RANDOM_NUM = BASE_URL + "/user2/sms.do";
	public static final String VALID_RANDOM_NUM = BASE_URL + "/user2/vcode.do";
	public static final String UPDATE_USER_META = BASE_URL + "/zuhe/updateUserMeta.do";
	public static final String CREATE_USER_META = BASE_URL + "/zuhe/createUserMeta.do";
	public static final String GET_USER_META = BASE_URL + "/zuhe/getUserMeta.do";

	//hs
	public static class HS {
		/**
		 * Shadows the outer BASE_URL inside HS, so the HS constants resolve against this external
		 * quote host, not the app server. Code outside must write UrlUtil.HS.BASE_URL to reach it.
		 */
		public static final String BASE_URL = "https://open.hs.net";
		public static final String BLOCK_SORT = BASE_URL + "/quote/v1/block/sort";
		public static final String QUOTE_V1_REAL = BASE_URL + "/quote/v1/real";

	}

	/**
	 * Like INVITE_FRIENDS_URL above, this host is written out in full, so neither page follows
	 * BASE_IP. INVITE_FRIENDS_URL is a format string whose four %s slots take key, value, key,
	 * value for String.format.
	 */
	public static final String GUGE_INVITATION_DESCRIPTION_HTML="https://www.app-server.example:30555/gugeDoc/gugejinquan.html";
	/**
	 * Unlike the invitation pages, this one is built on DOMAIN_PUBLISH and moves with it.
	 */
	public static final String CHARGE_ABOUT = DOMAIN_PUBLISH + "/gugeDoc/zuheDescribe.html";


	/**
	 * Groups article endpoints. IT.INSERT_COMMENT has the same name as the outer INSERT_COMMENT
	 * but calls the articlecomment controller, and inside IT the bare name means this one.
	 */
	public static class IT {

		//资讯接口
		public static final String INSERT_COLLECTION = COMBINE_NEW_URL + "/yfgp/collection/insertcollection.do";
		public static final String DELETE_COLLECTION = COMBINE_NEW_URL + "/yfgp/collection/deletecollection.do";
		public static final String GET_COLLECTION = COMBINE_NEW_URL + "/yfgp/collection/getcollection.do";
		public static final String  INSERT_COMMENT = COMBINE_NEW_URL + "/yfgp/articlecomment/insertcomment.do";

		// 点赞接口
		public static final String PRAISE = COMBINE_NEW_URL + "/yfgp/praise/praise.do";
		public static final String CANCEL_PRAISE = COMBINE_NEW_URL + "/yfgp/praise/cancelpraise.do";
		/*获取评论列表接口*/
		public static final String GET_COMMENT = COMBINE_NEW_URL + "/yfgp/articlecomment/getcomment.do";


		// 资讯咨询接口
		public static final String INFORMATION_BUNNER = COMBINE_NEW_URL + "/yfgp/article/selectBigNewsList.do";
		/**
		 * Both lists come from the article controller: INFORMATION_BUNNER calls selectBigNewsList
		 * and HOT_NEWS calls selectNewsList.
		 */
		public static final String HOT_NEWS = COMBINE_NEW_URL + "/yfgp/article/selectNewsList.do";
	}

}
