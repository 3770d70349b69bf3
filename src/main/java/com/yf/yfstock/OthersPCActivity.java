/*
 * Shows a user's profile page: a zoomable header with avatar, name, verification, follow and fan
 * counts, a follow button and an add-friend button, above a paged list of that user's posts and
 * portfolios. getIntentData reads either a SuperUserBean, a user id, or only a user name
 * (isAtUser) from the intent. From that choice it sets the header source, the post endpoint and
 * the request parameters. Header data comes from the bean or from a user-info request, and
 * upDateHeadUI then starts the portfolio, follow-status and contact-status lookups. Post pages and
 * portfolio lists are parsed in request callbacks and handed on through EventBus events, whose
 * onEventMainThread handlers update the adapter. pageNow and refreshflag decide whether an
 * arriving page replaces myPageData or extends it.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.PersonalDynamicAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.event.CombineListEvent;
import com.yf.yfstock.event.MyPageEvent;
import com.yf.yfstock.friends.MomentsMessageCenter;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.news.MomentsLoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.view.pulltozoomview.OfPullToZoomListViewExDlu;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心除了自己的界面
 */
public class OthersPCActivity extends BaseSwipeBackActivity implements MomentsLoadMoreListView.OnMomentsLoadMoreListener {
	/**
	 * Built in initView from myPageData, the user id and scrollView's list view. It later receives
	 * the header bean, portfolio events and post pages.
	 */
	private PersonalDynamicAdapter adapter;
	
	OthersPCActivity context;
	
	RelativeLayout titlebar;
	
	OfPullToZoomListViewExDlu scrollView;
	
	/**
	 * Follow button and add-friend button; judgeAttenRelationShip hides both when the shown user
	 * is the signed-in account.
	 */
	ImageView attendBtn, addBtn;
	
	ImageView zoom;
	
	/**
	 * Stays empty unless set from superUserBean or, in name-only mode, from the userName extra. It
	 * is the fallback key for the user-info request and the key for by-name post requests.
	 */
	private String userName = "";
	
	
	/**
	 * Null until it comes with the intent or is parsed from the user-info response. upDateHeadUI,
	 * getCombinations and the follow requests read it without a null check.
	 */
	SuperUserBean superUserBean;
	
	// 头部UI
	ImageView headViewBackGround;
	ImageView headViewHead;
	ImageView headViewSex;
	TextView headViewName;
	TextView headViewBigVTig;
	ImageView headViewChatOrAddBtn;
	ImageView headViewAttenBtn;
	TextView headAuthResult;// 认证结果
	ImageView headAuthResultImg;
	TextView headAttenNum;
	TextView headFanNum;
	ImageView headOpMenber;
	
	
	/**
	 * Shared list that parseJsonDatas refills in place; each CombineListEvent is posted with this
	 * same instance.
	 */
	List<CombineBean> combineList = new ArrayList<CombineBean>();
	
	
	/**
	 * Posts backing the list: the MyPageEvent handler replaces them on refresh and appends to them
	 * on load more.
	 */
	private ArrayList<MomentsBean> myPageData = new ArrayList<MomentsBean>();
	
	/**
	 * 1-based page index sent with every post request. onLoadMore raises it, refreshes reset it to
	 * 1, and a failed load more lowers it again.
	 */
	private int pageNow = 1;
	
	private final int FLAG_JUST_COME_IN_PAGE = -1;
	private final int FLAG_LOARD_MORE = 4;
	private final int FLAG_REFRESH = 3;
	private final int FLAG_HAS_NO_DYNAMIC = 0;//movements为0，并且pageNow为1
	private final int FLAG_NO_MORE_DYNAMIC = 1;//movements为0，并且pageNow不为1

	/**
	 * Tell startRequest which parameter builder to use: by user name or by user id.
	 */
	private final int KNOW_USERNAME_ONLY = 0;//已知用户名，未知ID
	private final int KNOW_ID = 1;//已知ID
	
	
	private int refreshflag = FLAG_JUST_COME_IN_PAGE;//上拉加载、下拉刷新以及刷新何时的空白页面加载的标志
	public boolean isAtUser = false;
	
	/**
	 * getIntentData overwrites this default, and getStringExtra yields null when the intent has no
	 * id extra, as in name-only mode.
	 */
	String id = "0";

	String curDate;
	private String url;
	
	/**
	 * 关注人按钮当前状态
	 */
	int currentAttenRelationShip = 1;// 1 表示未关注，0表示已关注
	
	
	/**
	 * Opens the page by user id; isAtUser stays false, so posts are fetched by id.
	 */
	public static void actionStart(Context context,String userId){
		Intent intent = new Intent(context, OthersPCActivity.class);
		intent.putExtra("id", userId);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the page knowing only a user name. isAtUser is set so that getIntentData reads
	 * userName and initValues uses the by-name endpoint.
	 */
	public static void actionStart(Context context,String userName,int InType){
		Intent intent = new Intent(context, OthersPCActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("isAtUser", true);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherspc);
		context = this;
		Date dt=new Date();     
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");     
		curDate = sf.format(dt);  
		// loadViewForCode must run first, because initView builds the adapter from scrollView's
		// list view.
		loadViewForCode();
		getIntentData();
	}
	
	private void getIntentData(){
		// A bean in the intent takes precedence: both id and userName are taken from its user.
		superUserBean = (SuperUserBean) getIntent().getSerializableExtra("superUserBean");
		if(superUserBean != null){
			id = superUserBean.getUser().getUserId()+"";
			userName = superUserBean.getUser().getUserName();
			
		}else{
			id = getIntent().getStringExtra("id");
			
		}
		isAtUser = getIntent().getBooleanExtra("isAtUser", false);
		// userName is read from the intent only when isAtUser is true. The name-only actionStart
		// sets that flag.
		if(isAtUser){
			userName = getIntent().getStringExtra("userName");
			
		}
		
		// Must follow the id and name assignments, since initView decides message-center
		// visibility from them and passes id to the adapter.
		initView();// 初始化控件
		initViewData();
		initBodyViewData();
		
		/**
		 * 已带有superUserBean时直接获取组合
		 */
		if(superUserBean != null){
			getCombinations();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored first so that getIntentData reads its extras; the views,
		// adapter and data are then rebuilt for the new user.
		setIntent(intent);
		getIntentData();
		
	}
	
	@Override
	protected void onDestroy() {
		isAtUser = false;
		super.onDestroy();
	}

	private void initView(){
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		
		ImageView messageCenter = (ImageView)findViewById(R.id.image_message_center);
		// The message-center entry appears only when the shown user is the signed-in account,
		// matched by name or by id. The isEmpty checks cover name-only mode, where id is null.
		if((!TextUtils.isEmpty(userName) && userName.equals(AccountUtil.getName())) ||
				(!TextUtils.isEmpty(id) && id.equals(AccountUtil.getId()))){
			messageCenter.setVisibility(View.VISIBLE);
		}
		
		
		headViewBackGround = (ImageView) findViewById(R.id.otherspc_bg);
		headViewHead = (ImageView) findViewById(R.id.iv_user_head);
		headViewSex = (ImageView) findViewById(R.id.sex);
		headViewName = (TextView) findViewById(R.id.name_text);
		headViewBigVTig = (TextView) findViewById(R.id.big_v_tig);
		
		
		// scrollView has already been set by loadViewForCode. The adapter keeps the same
		// myPageData list that later updates mutate.
		adapter = new PersonalDynamicAdapter(this, myPageData, id,new MyRefreshDataListener(),  scrollView.getListView());
		scrollView.setAdapter(adapter);
		scrollView.getListView().setOnLoadMoreListener(this);
		scrollView.getListView().setTitleBar(titlebar);
		
		
		attendBtn = (ImageView) findViewById(R.id.atten_btn);
		addBtn = (ImageView) findViewById(R.id.add_btn);
		headFanNum = (TextView) findViewById(R.id.fan_num);
		headAttenNum = (TextView) findViewById(R.id.atten_num);
		
		headAuthResult = (TextView) findViewById(R.id.auth_result);
		headAuthResultImg = (ImageView) findViewById(R.id.op_auth_result);
		
		headOpMenber = (ImageView) findViewById(R.id.op_menber);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is skipped in debug mode; onPause ends it under the same
		// condition.
		if(!Config.isDebugMode){
			MobclickAgent.onPageStart("他人个人中心页面");
			MobclickAgent.onResume(this);
		}
	}
	
	public void enterMessageCenter(View v){
		MomentsMessageCenter.actionStart(this);
	}
	
	/**
	 * Time of the last initBodyViewData run, used to throttle reloads.
	 */
	long lastDoLoadTime = 0;
	private void initBodyViewData(){
		// Calls within 2000 ms of the previous run are dropped; for example, a new intent 1500 ms
		// after onCreate skips this reload.
		if(System.currentTimeMillis() - lastDoLoadTime < 2000){
			return;
		}
		lastDoLoadTime = System.currentTimeMillis();
		refreshflag = FLAG_REFRESH;
		pageNow = 1;
		// initValues only starts an asynchronous request, so the list is cleared right away. The
		// MyPageEvent that follows clears it again, because refreshflag is FLAG_REFRESH.
		initValues();
		myPageData.clear();
		adapter.refreshMyPage(myPageData);
	}
	
	private void initViewData(){
		// With a bean the header is drawn at once; otherwise it waits for the user-info response.
		if(superUserBean != null){
			upDateHeadUI();
		}else{
			getSuperUserBean();
		}
		
	}
	
	/**
	 * 反回用户得信息，主要是反回关注，粉丝，以及关注状态
	 */
	private void getSuperUserBean(){
		String url = "https://stock-api.example:30555/yfgp/user/selectUserSuper.do";
		Map<String, String> params = new HashMap<String, String>();
		boolean canDo = false;
		
		// The id wins when both are known. With neither, no request is sent and the header keeps
		// its layout defaults.
		if(!TextUtils.isEmpty(id)){
			params.put("userId", id+"");
			canDo = true;
		} else if(!TextUtils.isEmpty(userName)){
			params.put("userName", userName);
			canDo = true;
		}
		
		if(!canDo){
			return;
		}
		
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = response.getInt("status");
					switch (status) {
					// Only status 0 fills the header and caches the bean. Other statuses, JSON
					// errors and failures leave the header unchanged.
					case 0:
						superUserBean = JSON.parseObject(response.getString("data"), SuperUserBean.class);
						upDateHeadUI();
						GetGroupMap.getInstance().putSuperUserToCash(superUserBean);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	
	private void upDateHeadUI(){
		// The big V tag is only ever hidden here; for the three listed statuses it keeps the
		// visibility given by the layout.
		if(superUserBean.getUser().getUserStatus()==Constant.IS_BIG_V || superUserBean.getUser().getUserStatus()==Constant.IS_SPECIAL_V || superUserBean.getUser().getUserStatus()==Constant.IS_FAKE_USER_V){
		}else{
			headViewBigVTig.setVisibility(View.GONE);
		}
		
		headViewName.setText(superUserBean.getUser().getUserName());
		
		headOpMenber.setVisibility(View.GONE);
		
		// Status 3 shows the verified text, and 5 also reveals the member icon hidden just above.
		// Any other status sets the unverified text but hides it, keeping its space.
		switch (superUserBean.getUser().getUserStatus()) {
		case 3:
			headAuthResult.setText("股哥已认证");
			headAuthResult.setVisibility(View.VISIBLE);
			break;
		case 5:
			headAuthResult.setText("股哥已认证");
			headAuthResult.setVisibility(View.VISIBLE);
			headOpMenber.setVisibility(View.VISIBLE);
			break;
		default:
			headAuthResult.setText("股哥未认证");
			headAuthResult.setVisibility(View.INVISIBLE);
			break;
		}
		
		// 0 shows the female icon; 1 and any unknown value show the male icon.
		switch (superUserBean.getUser().getUserSex()) {
		case 0:
			headViewSex.setImageResource(R.drawable.sex_female);
			break;
		case 1:
			headViewSex.setImageResource(R.drawable.sex_male);
			break;
		default:
			headViewSex.setImageResource(R.drawable.sex_male);
			break;
		}
		// 关注数
		headAttenNum.setText("关注  " + superUserBean.getMa());
		
		// 粉丝数
		headFanNum.setText("粉丝 " + superUserBean.getAm());
		
		
		ImageLoaderHelper.displayRoundImages(superUserBean.getUser().getHeadImage(), headViewHead);
		// 在头部View绘制完成后把，superUserBean传递于adapter,方便adapter的数据显示
		adapter.setSuperUserBean(superUserBean);
		
		// All three lookups read superUserBean, which is set by the time this runs.
		getCombinations();
		judgeAttenRelationShip();
		judgeRelationShip();
		
	}
	
	/**
	 * 判断是否是联系人,并设置对应的UI和操作逻辑
	 */
	private void judgeRelationShip(){
		// 判断是否是好友
		if(((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(superUserBean.getUser().getEasemobId())){
			// 被关入
			if (EMContactManager.getInstance().getBlackListUsernames().contains(superUserBean.getUser().getEasemobId())) {
				// A blacklisted contact shows the add icon, the same as a non-contact. Only a
				// contact who is not blacklisted gets the added icon, which is the case add() does
				// nothing for.
				addBtn.setImageResource(R.drawable.op_add);
			}else{
				addBtn.setImageResource(R.drawable.op_added);
			}
		}
		else{
			addBtn.setImageResource(R.drawable.op_add);
		}
	}

	public void toTheMember(View v){
		// Does nothing until the header bean has loaded.
		if(superUserBean != null){
			MembershipServiceActivity.actionStart(context, superUserBean.getUser());
		}
	}
	
	
	/**
	 * 获取组合
	 */
	private void getCombinations() {
		// Posts the user id to the portfolio endpoint with Volley. parseJsonDatas handles the
		// fresh response and, on network error, the last cached one.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryzuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						try {
							parseJsonDatas(response);
						} catch (JSONException e) {
							// A malformed response still posts an event, so the adapter receives
							// an empty portfolio list. A ParseException is only logged.
							combineList.clear();
							EventBus.getDefault().post(new CombineListEvent(combineList));
							e.printStackTrace();
						}catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The cache key is the user id followed by combine_data; for example, user 42
				// reads 42combine_data, the key parseJsonDatas writes. An empty cache leaves the
				// adapter untouched.
				String mResult = CacheUtil.getInstance(DemoApplication.applicationContext)
						.getString(superUserBean.getUser().getUserId() + "combine_data");
				if (!TextUtils.isEmpty(mResult)) {
					try {
						parseJsonDatas(mResult);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it sends the request, so superUserBean must still be
				// set then.
				map.put("userid", superUserBean.getUser().getUserId()+"");
				
				return map;
			}

		};
		mQueue.add(stringRequest);
	}


	private void parseJsonDatas(String jsonString) throws JSONException, ParseException {
		// An empty body returns without posting any event.
		if(TextUtils.isEmpty(jsonString)){
			return;
		}
		JSONArray jsn;
		JSONObject jso = new JSONObject(jsonString);
		jsn = jso.getJSONArray("data");
		List<CombineBean> list = new ArrayList<CombineBean>();
		CombineBean tmp = null;
		int i;
		// Every field is read with a throwing getter, so one missing or mistyped field aborts the
		// whole parse before combineList or the cache is touched.
		for (i = 0; i < jsn.length(); i++) {
			JSONObject data = jsn.getJSONObject(i);
			int combineId = data.getInt("gid");
			String combineName = data.getString("gname");
			double income = data.getDouble("total");
			double init = data.getDouble("init");
			String runTime = data.getString("createtime");
			String raiseTime = data.getString("raisetime");
			int gzNum = data.getInt("gznum");
			int gtNum = data.getInt("gtnum");
			int optigid = data.getInt("optigid");
			int attr = data.getInt("attr");
			int del = data.getInt("del");
			String endTime = data.getString("endtime");
			
			// The fourth constructor argument is always an empty string here.
			tmp = new CombineBean(combineId, 
								  combineName, 
								  income, 
								  "", 
								  gzNum, 
								  gtNum, 
								  runTime,
								  attr,
								  optigid,
								  del,
								  raiseTime,
								  endTime,
								  init
								  );
			list.add(tmp);
		}
		// The list is refilled only after every item has parsed, and the raw JSON is then cached.
		// The error path therefore only replays a response that parsed.
		combineList.clear();
		combineList.addAll(list);
		CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
		.putString(superUserBean.getUser().getUserId() + "combine_data", jsonString);
		EventBus.getDefault().post(new CombineListEvent(combineList));
	}

	/**
	 * EventBus calls this on the main thread for each posted CombineListEvent; the event is
	 * forwarded unchanged to the adapter.
	 */
	public void onEventMainThread(CombineListEvent event) {
		adapter.setCombinEvent(event);
	}

	
	/**
	 * Installs the inflated header view and the zoom view, whose background image is kept in zoom,
	 * into the pull-to-zoom list.
	 */
	private void loadViewForCode() {
		scrollView = (OfPullToZoomListViewExDlu) findViewById(R.id.scroll_view);
		
		// 头部View
		View headView = LayoutInflater.from(this).inflate(R.layout.otherspc_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.otherspc_zoom_view, null, false);
		zoom = (ImageView) zoomView.findViewById(R.id.otherspc_bg);
		
		scrollView.setHeaderView(headView);
		// Header size in dp converted to pixels: 360 wide by 215 high.
		int headHightPx = DisPlayUtils.dip2px(215);
		int headWidthPx = DisPlayUtils.dip2px(360);
		scrollView.setHeaderViewSize(headWidthPx, headHightPx);

		scrollView.setZoomView(zoomView);
		// A later call sizes the header to the screen width and three-eighths of the screen
		// height; a 1920-pixel-tall screen gives 720.
		scrollView.setHeaderViewSize(DisPlayUtils.getScrrenWidthPixels(), DisPlayUtils.getScrrenHeightPixel()*3/8);
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * Adapter callback that triggers a first-page reload.
	 */
	class MyRefreshDataListener implements PersonalDynamicAdapter.RefreshMyPageDataListener{
		@Override
		public void onRefreshMyPageData() {
			startRefreshData();
		}
	}
	
	/**
	 * Unlike initBodyViewData, this is not throttled and does not clear myPageData first. Old
	 * posts stay until page 1 arrives and the FLAG_REFRESH handler replaces them; offline, nothing
	 * happens.
	 */
	private void startRefreshData(){
		if(NetWorkUtils.isNetworkAvailable()){
			pageNow = 1;
			refreshflag = FLAG_REFRESH;
			initValues();
		}
	}
	

	private void initValues() {
		// The name branch is checked first because id may be null in name-only mode; the else
		// branch calls id.equals and needs a non-null id.
		if(isAtUser){
			url = "https://stock-api.example:30555/yfgp/dyncontent/selectNewDynContentByUserName.do";
			startRequest(url, KNOW_USERNAME_ONLY);
		}else{
			// For the signed-in user's own id, the own-content endpoint is used, and
			// getDynamicParams also adds the token.
			if(id.equals(AccountUtil.getId())){
				url = "https://stock-api.example:30555/yfgp/dyncontent/selectNewOwnContent.do";
			}else{
				url = "https://stock-api.example:30555/yfgp/dyncontent/selectNewOtherContent.do";
			}
			startRequest(url, KNOW_ID);
		}
	}
	
	private void startRequest(String url, int flag){
		// Offline, the request is silently dropped; no load-more completion is signalled.
		if(!NetWorkUtils.isNetworkAvailable()){
			return;
		}
		if(flag == KNOW_USERNAME_ONLY){
			requestDynamic(url, getParamsByUserName());
		}else{
			requestDynamic(url, getDynamicParams());
		}
	}
	
	/**
	 * 通过用户姓名访问网络时传递的参数
	 */
	private Map<String, String> getParamsByUserName(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName+"");
		params.put("pageNow", pageNow+"");
		// selfUserId is "0" when the last user logged out, otherwise the account id;
		// getDynamicParams applies the same rule.
		if(AccountUtil.getLastUserLogoutStaus()){
			params.put("selfUserId", String.valueOf(0));
		}else{
			params.put("selfUserId", AccountUtil.getId());
		}
		return params;
	}

	private void requestDynamic(String url, Map<String, String> params) {
		HttpChatUtil.AsyncPost(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset, and an empty body skips
				// parsing.
				String result = new String(arg2);
				if (!TextUtils.isEmpty(result)) {
					praseResult(result);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Undoes onLoadMore's increment so the next attempt asks for the same page; for
				// example, a failed request for page 3 leaves pageNow at 2. Page 1 is never
				// lowered.
				if(refreshflag == FLAG_LOARD_MORE && pageNow > 1){
					pageNow--;
				}
				scrollView.getListView().onLoadMoreComplete();
			}
		});
	}
	
	private Map<String, String> getDynamicParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id+"");
		params.put("pageNow", pageNow+"");
		if(AccountUtil.getLastUserLogoutStaus()){
			params.put("selfUserId", String.valueOf(0));
		}else{
			params.put("selfUserId", AccountUtil.getId());
		}
		// The token is sent only when viewing one's own profile.
		if(id.equals(AccountUtil.getId())){
			params.put("token", PublicMethod.getCurrentToken(this));
		}
		return params;
	}

	private void praseResult(String result) {
		if(!TextUtils.isEmpty(result)){
			List<MomentsBean> listData = new ArrayList<MomentsBean>();
			com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
			int status = jsonObject.getIntValue("status");
			// Status 7 only triggers a token refresh; no posts are shown and the page is not
			// requested again here.
			if(status == 7){
				GetTokenByHttp.getInstance(this).updateToken();
			}else{
				com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
				// Non-empty data with status 0 goes to the main-thread MyPageEvent handler; other
				// statuses change nothing.
				if(jsonArray.size() != 0 && status == 0){
					listData = JSON.parseArray(jsonObject.getString("data"), MomentsBean.class);
					EventBus.getDefault().post(new MyPageEvent(listData));
				}else if(jsonArray.size() == 0 && status == 0){
					/**
					 * pageNow == 1 刷新
					 */
					if(pageNow == 1){
						// Empty data on page 1 means the user has no posts, and on a later page it
						// means the end was reached; both cases switch load more off.
						refreshflag = FLAG_HAS_NO_DYNAMIC;
					}else{
						refreshflag = FLAG_NO_MORE_DYNAMIC;
					}
					scrollView.getListView().setCanLoadMore(false);
				}
			}
		}
		// Runs for every non-empty result, including status 7, so the list's loading state always
		// ends.
		scrollView.getListView().onLoadMoreComplete();
	}
	
	public void onEventMainThread(MyPageEvent event) {
		// A refresh replaces the list and any other flag appends. For example, 10 posts from a
		// refresh give 10 items, and 10 more from load more give 20.
		if(refreshflag == FLAG_REFRESH){
			myPageData.clear();
		}
		myPageData.addAll(event.getItems());
		adapter.refreshMyPage(myPageData);
	}
	
	@Override
	protected void onPause() {
		if (!Config.isDebugMode) {
			MobclickAgent.onPageEnd("他人个人中心页面");
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}
	
	@Override
	protected void leftBack() {
		finish();
	}

	@Override
	public void onLoadMore() {
		if(NetWorkUtils.isNetworkAvailable()){
			// Flag and page are set before initValues, so the request carries the next page and
			// the handler appends; after page 1 this asks for page 2.
			refreshflag = FLAG_LOARD_MORE;
			pageNow++;
			initValues();
		}else{
			// Offline, the list shows its no-network state and pageNow is left unchanged.
			scrollView.getListView().onLoadMoreNoNetWork();
		}
	}
	
	
	/**
	 * 判断关注关系
	 */
	private void judgeAttenRelationShip(){
		// 判断是否关注了
		if(superUserBean != null){
			
			// 查看自己的个人中心，不显示关注和加为好友按钮
			if(!AccountUtil.getLastUserLogoutStaus() && superUserBean.getUser().getUserId() == Integer.parseInt(AccountUtil.getId())){
				// Reached only when signed in and the shown user id equals the account id parsed
				// as an int. The short-circuit keeps parseInt from running when logged out.
				attendBtn.setVisibility(View.GONE);
				addBtn.setVisibility(View.GONE);
			}else{
				// When logged out, both buttons show and no status is fetched, but atten() sends
				// the user to login first.
				attendBtn.setVisibility(View.VISIBLE);
				addBtn.setVisibility(View.VISIBLE);
				if(!AccountUtil.getLastUserLogoutStaus()){
					String url = "https://stock-api.example:30555/yfgp/userAttention/isAttented.do";
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", AccountUtil.getId());
					params.put("attUserName", superUserBean.getUser().getUserName());
					// Status -1 hides the follow button, 0 marks followed (state 0), 1 marks not
					// followed (state 1), and any other status leaves the button as is.
					HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								int status = response.getInt("status");
								switch (status) {
								case -1:
									// 不显示
									attendBtn.setVisibility(View.GONE);
									break;
								case 0:
									// 显示是否已经关注
									attendBtn.setImageResource(R.drawable.op_attened);
									currentAttenRelationShip = 0;
									attendBtn.setVisibility(View.VISIBLE);
									break;
								case 1:
									currentAttenRelationShip = 1;
									// 显示未关注
									attendBtn.setImageResource(R.drawable.op_atten);
									attendBtn.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, headers, response);
						}
					});
				}
			}
		}
	}
	
	public void add(View v){
		// Not signed in to chat opens login. A contact who is not blacklisted gets no action,
		// while a blacklisted contact or a non-contact opens AddFriendsActivity.
		if(!AccountUtil.isLoginHX()){
			LoginRegistActivity.actionStart(context);
		}else if(((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(superUserBean.getUser().getEasemobId())){
			if (EMContactManager.getInstance().getBlackListUsernames().contains(superUserBean.getUser().getEasemobId())){// 被拉黑状态
				AddFriendsActivity.actionStart(context, superUserBean.getUser().getEasemobId());
			}
		}else{
			AddFriendsActivity.actionStart(context, superUserBean.getUser().getEasemobId());
		}
	}
	
	public void atten(View view){
		// Logged-out users are sent to login. State 0 asks for confirmation before unfollowing,
		// and state 1 follows right away.
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(context);
			return;
		}
		switch (currentAttenRelationShip) {
		case 0:
			sureDeAtteded();
			break;
		case 1:
			AttenOperation();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 关注操作
	 */
	private void AttenOperation(){
		
		if(superUserBean != null){
			// The same endpoint serves both follow and unfollow, and the request carries no
			// direction. The new state comes from the response: 1 means now not followed, 2 means
			// now followed.
			String url = "https://stock-api.example:30555/yfgp/userAttention/attendOperation.do";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", AccountUtil.getId());
			params.put("attUserName", superUserBean.getUser().getUserName());
			HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						int status = response.getInt("status");
						switch (status) {
						case 1:
							// 显示操作是关注
							attendBtn.setImageResource(R.drawable.op_atten);
							currentAttenRelationShip = 1;
							attendBtn.setVisibility(View.VISIBLE);
							break;
						case 2:
							// 显示是已经关注,现在操作为取消关注
							currentAttenRelationShip = 0;
							attendBtn.setImageResource(R.drawable.op_attened);
							attendBtn.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
			
		}
		
		
		
	}
	
	private void sureDeAtteded(){
        String st5 = getResources().getString(R.string.sure_deattend);
		// Shows the confirm dialog as an activity; its answer arrives in onActivityResult under
		// REQUESE_CODE_DEATTEND.
		startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", st5).putExtra("cancel", true),
				REQUESE_CODE_DEATTEND);
	}
	
	/**
	 * Its value only has to match between the launch and onActivityResult.
	 */
	private final int REQUESE_CODE_DEATTEND = 0x007D;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result sends the unfollow request; a cancelled dialog leaves the follow in
		// place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESE_CODE_DEATTEND:
				AttenOperation();
				break;
			}
		}
	}

	public void gofanAttenList(View v){
		Context context = OthersPCActivity.this;
		switch (v.getId()) {
		// The fan count opens the list with type 0 and the follow count with type 1. Before the
		// bean loads, a network-error toast is shown instead.
		case R.id.fan_num:
			if(superUserBean == null){
				Toast.makeText(context, "网络异常，请检查你的网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			FanAttenListActivity.actionStart(context, superUserBean.getUser().getUserId(), 0);
			break;

		case R.id.atten_num:
			if(superUserBean == null){
				Toast.makeText(context, "网络异常，请检查你的网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			FanAttenListActivity.actionStart(context, superUserBean.getUser().getUserId(), 1);
			break;
		default:
			break;
		}
	}
}
