/*
 * Runs a feed screen as a support Fragment. The header holds the user's cover, avatar and name, a
 * new-message banner and up to four recommended accounts, and a paged list of posts sits below it.
 * Cached JSON is shown first and asynchronous POST requests refresh it; parsed pages become
 * EventBus events that the onEventMainThread handlers apply to the adapter, and pageNow tracks
 * which page the next request asks for. Publishing an image post and uploading a new cover run as
 * executor tasks that hold the fragment weakly, share mMomentsBean and mPublishTimedOut with it,
 * and report back through events. Broadcasts with the REFRESH_* actions let other screens remove a
 * post, change comment counts, switch user or refresh the banner and avatar.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.BigVBean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.event.ChangeMomentCoverEvent;
import com.yf.yfstock.event.DynamicEvent;
import com.yf.yfstock.event.ImagesExceptionEvent;
import com.yf.yfstock.event.MomentsListEvent;
import com.yf.yfstock.event.MomentsNextPageListEvent;
import com.yf.yfstock.event.RefreshMomentsEvent;
import com.yf.yfstock.friends.FileUtils;
import com.yf.yfstock.friends.ImageCompression;
import com.yf.yfstock.friends.MessageDBHelper;
import com.yf.yfstock.friends.MomentsMessageCenter;
import com.yf.yfstock.friends.MultiImageSelectorActivity;
import com.yf.yfstock.friends.ReleaseWordsActivity;
import com.yf.yfstock.news.MomentsLoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ActivityManage;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.CircleBitmapDisplayer;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 
 * 名称：MomentsActivity.java
 * 描述：投资圈
 */
@SuppressLint("ClickableViewAccessibility")
public class MomentsActivity extends Fragment implements View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, MomentsLoadMoreListView.OnMomentsLoadMoreListener {

	/**
	 * 刷新列表
	 */
	public final static String REFRESH_LIST = "data.refresh.list";

	/**
	 * 改变用户
	 */
	public final static String REFRESH_CHANGE_USER = "data.refresh.change_user";

	/**
	 * 刷新评论数量
	 */
	public final static String REFRESH_ADAPTER = "data.refresh.adapter";

	/**
	 * 消息数量
	 */
	public final static String REFRESH_MESSAGE = "data.refresh.message";
	
	/**
	 * 刷新头像
	 */
	public final static String REFRESH_AVATAR = "data_refresh_avatar";

	/**
	 * 刷新最新动态的消息码
	 */
	private final int REFRESH_NEWEST_MOMENTS_CODE = 0;

	/**
	 * 加载更多动态的消息码
	 */
	private final int LOADING_MORE_MOMENTS_CODE = 1;

	/**
	 * 拍照后边码
	 */
	private final int CAMERA_REQUEST_CODE = 1;

	/**
	 * 相册后返回码
	 */
	private final int GALLERY_REQUEST_CODE = 2;

	/**
	 * 显示布局
	 */
	private View zoneView;

	/**
	 * 顶部动画
	 */
	private RelativeLayout titleBar;

	/**
	 * 下拉刷新控件父布局
	 */
	private SwipeRefreshLayout mSwipeRefresh;

	/**
	 * 下拉刷新控件
	 */
	public MomentsLoadMoreListView mMomentsList;

	/**
	 * 用户头像
	 */
	private ImageView mMyPage;

	/**
	 * 动态列表适配器
	 */
	private MomentsListAdapter adapter;

	/**
	 * 列表集合数据
	 */
	private List<MomentsBean> list = new ArrayList<MomentsBean>();

	/**
	 * 广播接收器，接收加评论和删除评论的广播事件
	 */
	private RefreshReceiver mRefrshReceiver;

	/**
	 * 每次请求大v用户的数量
	 */
	private final String LIMIT = "4";

	/**
	 * 封面图片url
	 */
	private String coverImageUrl;

	/**
	 * 动态对话框
	 */
	private Dialog dynamicDialog;

	/**
	 * 获取动态bean
	 */
	public MomentsBean mMomentsBean;

	/**
	 * Set by multiUploadFile when the publish request throws, after it has already posted the
	 * timeout event; MyRunnable reads it so it does not post a second failure event for the same
	 * attempt. Volatile because the upload task writes it and the task's own thread reads it back
	 * after the call returns.
	 */
	private volatile boolean mPublishTimedOut;

	/**
	 * 背景
	 */
	private ImageView myPageCover;

	/**
	 * 用户名
	 */
	private TextView tvUserName;

	/**
	 * 缓存
	 */
	private CacheUtil mCacheUtil;

	/**
	 * 背景更换对话框
	 */
	private Dialog bgDialog;

	/**
	 * 拍照的照片路径
	 */
	private File mTmpFile;

	/**
	 * 头像url
	 */
	private String headUrl;

	/**
	 * 用户id
	 */
	public String mUserId;

	/**
	 * 最后一次登录用户名字
	 */
	public String mUserName;

	/**
	 * v用户图片
	 */
	private ImageView imageV1;

	/**
	 * v用户图片
	 */
	private ImageView imageV2;

	/**
	 * v用户图片
	 */
	private ImageView imageV3;

	/**
	 * v用户图片
	 */
	private ImageView imageV4;

	/**
	 * 加关注
	 */
	private ImageView imageAttent1;

	/**
	 * 加关注
	 */
	private ImageView imageAttent2;

	/**
	 * 加关注
	 */
	private ImageView imageAttent3;

	/**
	 * 加关注
	 */
	private ImageView imageAttent4;

	/**
	 * 大v集合数据
	 */
	private List<BigVBean> bigVBeans = new ArrayList<BigVBean>();

	/**
	 * v用户名
	 */
	private TextView tvUserName1;

	/**
	 * v用户名
	 */
	private TextView tvUserName2;

	/**
	 * v用户名
	 */
	private TextView tvUserName3;

	/**
	 * v用户名
	 */
	private TextView tvUserName4;

	/**
	 * v用户布局
	 */
	private LinearLayout parent1;

	/**
	 * v用户布局
	 */
	private LinearLayout parent2;

	/**
	 * v用户布局
	 */
	private LinearLayout parent3;

	/**
	 * v用户布局
	 */
	private LinearLayout parent4;

	/**
	 * 刷新大v
	 */
	private ImageView refreshBigV;

	/**
	 * 换一批
	 */
	private LinearLayout mChangeBigV;

	/**
	 * 最新消息
	 */
	private LinearLayout mMessage;

	/**
	 * 消息头像
	 */
	private ImageView messageAvatar;

	/**
	 * 消息数
	 */
	private TextView messageCount;

	/**
	 * 双击事件的间隔时间
	 */
	private long doubleClickTime = 0;

	/**
	 * Taken from the host activity in onAttach; isCheckNewMessage and the message-banner click use
	 * it to show or hide the red dot, so it must be set before init runs.
	 */
	private seeNewMessageCallBack callBack;

	/**
	 * 
	 * 名称：seeNewMessageCallBack.java
	 * 描述：消息红点接口
	 */
	public interface seeNewMessageCallBack {
		/**
		 * Called with true when the banner finds new messages and with false when the user opens
		 * the message center.
		 */
		void onVisiableRedDot(boolean dot);
	}

	/**
	 * onAttach runs before onCreateView, so the cast here is done before init first uses callBack.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callBack = (seeNewMessageCallBack) activity;
		} catch (ClassCastException e) {
			// Rethrows with a message that names the interface the host must implement, so a wrong
			// host fails as soon as it is attached instead of at the first red-dot update.
			throw new ClassCastException(
					"The Activity must implement MomentsActivity.seeNewMessageCallBack interface...");
		}
	}

	/**
	 * 当前页码
	 */
	private int pageNow = 1;

	/**
	 * Registers with EventBus before init, because init can already trigger requests whose results
	 * come back as events; onDestroy undoes the registration.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		zoneView = inflater.inflate(R.layout.activity_moments, container, false);
		init();
		return zoneView;
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：刷新最新数据监听
	 * 参数：@param momentsEvent
	 * 返回值：void
	 */
	public void onEventMainThread(RefreshMomentsEvent momentsEvent) {
		// Only code 0 (REFRESH_NEWEST_MOMENTS_CODE) is handled: the list scrolls to its first row
		// and page 1 is requested again.
		if (momentsEvent.getRefreshCode() == REFRESH_NEWEST_MOMENTS_CODE) {
			mMomentsList.setSelection(0);
			refreshNewData();
		}
	}

	/**
	 * 
	 * 方法：registerReceiver
	 * 描述：注册广播接收器
	 * 返回值：void
	 */
	private void registerReceiver() {
		// One receiver listens for all five action strings declared at the top; RefreshReceiver
		// branches on the action.
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(REFRESH_LIST);
		itFilter.addAction(REFRESH_CHANGE_USER);
		itFilter.addAction(REFRESH_ADAPTER);
		itFilter.addAction(REFRESH_MESSAGE);
		itFilter.addAction(REFRESH_AVATAR);
		mRefrshReceiver = new RefreshReceiver();
		getActivity().registerReceiver(mRefrshReceiver, itFilter);
	}

	/**
	 * 
	 * 方法：unRegisterReceiver
	 * 描述：解除注册广播
	 * 返回值：void
	 */
	private void unRegisterReceiver() {
		// Pairs with registerReceiver in init; it is called from onDestroy together with the
		// EventBus unregister.
		getActivity().unregisterReceiver(mRefrshReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投资圈");
	}

	/**
	 * Each resume closes every activity tracked by ActivityManage, then re-reads account id, name
	 * and avatar so the header matches the current login state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 关闭所有的Activity
		if (ActivityManage.getInstance().getActivityCount() != 0)
			ActivityManage.getInstance().finishActivitys();
		// 获取用户Id和用户名
		getUserIdAndUserName();
		refreshHeadPortrait();
		MobclickAgent.onPageStart("投资圈");
	}

	@Override
	public void onDestroy() {

		EventBus.getDefault().unregister(this);
		unRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * 
	 * 方法：init
	 * 描述：初始化
	 * 返回值：void
	 */
	private void init() {
		// The order matters here: the cache helper must exist before getBigVData,
		// setBackgroundHeight and getCacheData read it, tvUserName must be found before
		// getUserIdAndUserName writes to it, mUserId must be loaded before getBigVData sends it,
		// and mSwipeRefresh must be assigned before getCacheData toggles it.
		registerReceiver();
		mCacheUtil = new CacheUtil(DemoApplication.getInstance()
				.getApplicationContext());
		mMomentsList = (MomentsLoadMoreListView) zoneView.findViewById(R.id.lv_home);
		titleBar = (RelativeLayout) zoneView.findViewById(R.id.titleBar);
		mMomentsList.setTitleBar(titleBar);
		titleBar.setOnTouchListener(this);
		zoneView.findViewById(R.id.news_zone).setOnClickListener(this);
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headlayout, null);
		// The header view is added before setAdapter is called at the end of init; older ListView
		// versions do not accept header views once an adapter is set.
		mMomentsList.addHeaderView(headerView);
		mChangeBigV = (LinearLayout) headerView.findViewById(R.id.ll_chang);
		refreshBigV = (ImageView) headerView.findViewById(R.id.refresh_big_v);
		mChangeBigV.setOnClickListener(this);
		mMessage = (LinearLayout) headerView.findViewById(R.id.ll_message);
		mMessage.setOnClickListener(this);
		messageAvatar = (ImageView) headerView
				.findViewById(R.id.image_message_avatar);
		messageCount = (TextView) headerView.findViewById(R.id.tv_message_count);
		// Uses callBack, which onAttach has already set.
		isCheckNewMessage();
		initBigVContrls(headerView);
		tvUserName = (TextView) headerView.findViewById(R.id.tv_nike_name);
		getUserIdAndUserName();
		getBigVData();
		mSwipeRefresh = (SwipeRefreshLayout) zoneView.findViewById(R.id.swipeRefresh);
		mSwipeRefresh.setOnRefreshListener(this);
		mMomentsList.setOnLoadMoreListener(this);
		PublicMethod.initSwipeRefreshColor(mSwipeRefresh);
		mMyPage = (ImageView) headerView.findViewById(R.id.imgv_user_icon);
		refreshHeadPortrait();
		mMyPage.setOnClickListener(this);
		myPageCover = (ImageView) headerView.findViewById(R.id.myPageCover);
		myPageCover.setOnClickListener(this);
		setBackgroundHeight();
		// 初始化listview适配器，设置到listview中
		adapter = new MomentsListAdapter(getActivity(), list, mMomentsList);
		mMomentsList.setAdapter(adapter);
		// Fills the list from the cached first page when there is one, and requests fresh data
		// when there is none or the network is up.
		getCacheData(REFRESH_NEWEST_MOMENTS_CODE);
	}

	/**
	 * 
	 * 方法：isCheckNewMessage
	 * 描述：是否有新消息
	 * 返回值：void
	 */
	private void isCheckNewMessage() {
		// 获取本地保存最近一条信息的数量
		int localCount = AppSharedPreference.getInstance()
				.getMomentsMessageCount();
		// 和最新的记录条数比较--差值
		int offsetCount = MessageDBHelper.getInstance().updateCount(localCount);
		// The count comes from comparing the saved count with the message database. A difference
		// of 3, for example, makes the banner visible with 3 in its text, shows the newest
		// sender's avatar and lights the red dot; a difference of zero or less hides the banner.
		if (offsetCount <= 0) {
			mMessage.setVisibility(View.GONE);
		} else {
			mMessage.setVisibility(View.VISIBLE);
			String headImage = MessageDBHelper.getInstance().getLastHeadImage();
			if (!TextUtils.isEmpty(headImage))
				displayRoundImagesNotCacheInMemory(headImage, messageAvatar);
			messageCount.setText("你有" + offsetCount + "条新消息");
			callBack.onVisiableRedDot(true);
		}
	}

	/**
	 * 获取大 V数据
	 */
	private void getBigVData() {
		// With a cached list and a network, the cache is skipped and a new batch is requested; the
		// cache is drawn only when offline. Without a cache the request is sent whatever the
		// network state.
		String jsonData = mCacheUtil.getString("moments_v_user_list_cache");
		if (!TextUtils.isEmpty(jsonData)) {
			if (NetWorkUtils.isNetworkAvailable()) {
				startQuestVUser();
			} else {
				praseBigVData(jsonData);
			}
		} else {
			startQuestVUser();
		}
	}

	/**
	 * 请求大v用户数据
	 */
	private void startQuestVUser() {
		Map<String, String> params = new HashMap<String, String>();
		// The userId parameter is added only while someone is logged in; guests send just the
		// limit of four accounts.
		if (!AccountUtil.getLastUserLogoutStaus())
			params.put("userId", mUserId);
		params.put("limit", LIMIT);
		HttpChatUtil.AsyncPost("https://moments.example:30555/yfgp/user/getvuserlist.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] result) {
						// The response body is decoded with the platform default charset; an empty
						// body is ignored and the current accounts stay on screen.
						String jsonData = new String(result);
						if (!TextUtils.isEmpty(jsonData)) {
							praseBigVData(jsonData);
						}
					}

					// A failed request changes nothing, so the previous accounts or the cached
					// ones stay visible.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}
				});
	}

	/**
	 * 初始化大v 数据显示控件
	 * 
	 * @param headView
	 */
	private void initBigVContrls(View headView) {
		// The four parent/avatar/follow/name groups are matched by number; fillBigVData fills
		// group n from bigVBeans index n-1.
		parent1 = (LinearLayout) headView.findViewById(R.id.parent1);
		parent2 = (LinearLayout) headView.findViewById(R.id.parent2);
		parent3 = (LinearLayout) headView.findViewById(R.id.parent3);
		parent4 = (LinearLayout) headView.findViewById(R.id.parent4);

		imageV1 = (ImageView) headView.findViewById(R.id.image_v1);
		imageV2 = (ImageView) headView.findViewById(R.id.image_v2);
		imageV3 = (ImageView) headView.findViewById(R.id.image_v3);
		imageV4 = (ImageView) headView.findViewById(R.id.image_v4);

		// 加关注
		imageAttent1 = (ImageView) headView.findViewById(R.id.image_attent1);
		imageAttent2 = (ImageView) headView.findViewById(R.id.image_attent2);
		imageAttent3 = (ImageView) headView.findViewById(R.id.image_attent3);
		imageAttent4 = (ImageView) headView.findViewById(R.id.image_attent4);

		tvUserName1 = (TextView) headView.findViewById(R.id.tv_vname1);
		tvUserName2 = (TextView) headView.findViewById(R.id.tv_vname2);
		tvUserName3 = (TextView) headView.findViewById(R.id.tv_vname3);
		tvUserName4 = (TextView) headView.findViewById(R.id.tv_vname4);

	}

	/**
	 * 填充v用户数据
	 */
	private void fillBigVData() {
		// Sizes 1 to 4 show that many slots and hide the rest; for example two accounts make slots
		// 1 and 2 visible and hide 3 and 4. An empty list returns early and leaves the slots as
		// they were, and sizes above 4 fall to the default branch, which changes nothing.
		if (bigVBeans.size() == 0)
			return;
		switch (bigVBeans.size()) {
		case 1:
			isCurrentVisiable(1);
			initBigVBaseData(imageV1, tvUserName1, imageAttent1, 0);
			break;
		case 2:
			isCurrentVisiable(2);
			initBigVBaseData(imageV1, tvUserName1, imageAttent1, 0);
			initBigVBaseData(imageV2, tvUserName2, imageAttent2, 1);
			break;
		case 3:
			isCurrentVisiable(3);
			initBigVBaseData(imageV1, tvUserName1, imageAttent1, 0);
			initBigVBaseData(imageV2, tvUserName2, imageAttent2, 1);
			initBigVBaseData(imageV3, tvUserName3, imageAttent3, 2);
			break;
		case 4:
			isCurrentVisiable(4);
			initBigVBaseData(imageV1, tvUserName1, imageAttent1, 0);
			initBigVBaseData(imageV2, tvUserName2, imageAttent2, 1);
			initBigVBaseData(imageV3, tvUserName3, imageAttent3, 2);
			initBigVBaseData(imageV4, tvUserName4, imageAttent4, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化v用户基础数据
	 * 
	 * @param avatar
	 * @param tvUserName
	 * @param attent
	 * @param index
	 */
	private void initBigVBaseData(ImageView avatar, TextView tvUserName,
			final ImageView attent, int index) {
		// Every call sets this fragment as the click listener of both the avatar and the follow
		// icon; onClick tells slots apart by view id and reads the account at the same index.
		displayRoundImagesNotCacheInMemory(bigVBeans.get(index).getHeadImage(),
				avatar);
		tvUserName.setText(bigVBeans.get(index).getUserName());
		isAttent(attent, bigVBeans.get(index).getAttent());
		attent.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}

	private void isAttent(ImageView imageAttent, int attent) {
		// An attent value of 1 shows the followed icon, any other value shows the follow icon;
		// AttenOperation's success handler switches between the same two images.
		if (attent == 1) {
			imageAttent.setImageResource(R.drawable.moments_add_v_complete);
		} else {
			imageAttent.setImageResource(R.drawable.moments_add_v);
		}
	}

	/**
	 * 控制v用户基础布局显示
	 * 
	 * @param size
	 */
	private void isCurrentVisiable(int size) {
		switch (size) {
		case 1:
			parent1.setVisibility(View.VISIBLE);
			parent2.setVisibility(View.GONE);
			parent3.setVisibility(View.GONE);
			parent4.setVisibility(View.GONE);
			break;
		case 2:
			parent1.setVisibility(View.VISIBLE);
			parent2.setVisibility(View.VISIBLE);
			parent3.setVisibility(View.GONE);
			parent4.setVisibility(View.GONE);
			break;
		case 3:
			parent1.setVisibility(View.VISIBLE);
			parent2.setVisibility(View.VISIBLE);
			parent3.setVisibility(View.VISIBLE);
			parent4.setVisibility(View.GONE);
			break;
		case 4:
			parent1.setVisibility(View.VISIBLE);
			parent2.setVisibility(View.VISIBLE);
			parent3.setVisibility(View.VISIBLE);
			parent4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The raw response is written to the cache only after the data array has parsed into BigVBean
	 * objects, so a parse exception leaves the previous cache untouched. A response without a
	 * status key, a status other than 0 or an empty data field is ignored.
	 */
	private void praseBigVData(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if (!jsonObject.containsKey("status"))
			return;
		int status = jsonObject.getIntValue("status");
		if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
			try {
				bigVBeans = JSON.parseArray(jsonObject.getString("data"),
						BigVBean.class);
				mCacheUtil.putString("moments_v_user_list_cache",
						result);
				fillBigVData();
			} catch (Exception e) {
				LogUtil.e("TAG", e);
			}

		}
	}

	/**
	 * 
	 * 方法：getCoverImage
	 * 描述：获取封面
	 * 返回值：void
	 */
	private void getCoverImage() {
		// The cover URL found under data.originPic is cached even when it is empty, which stops
		// refreshBackgroundCover from drawing it; only a non-empty URL is drawn on the cover view.
		HttpChatUtil.AsyncPost("https://moments.example:30555/yfgp/future/getimage.do", getPrams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						String result = new String(response);
						if (TextUtils.isEmpty(result)) {
							return;
						} else {
							JSONObject jsonObject = JSON.parseObject(result);
							if (!jsonObject.containsKey("status")) {
								return;
							} else {
								int status = jsonObject.getIntValue("status");
								if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
									JSONObject jsonObject2 = jsonObject.getJSONObject("data");
									if (jsonObject2.containsKey("originPic")) {
										String imageUrl = jsonObject2.getString("originPic");
										mCacheUtil.putString("moments_cover_image_url_cache", imageUrl);
										if (!TextUtils.isEmpty(imageUrl))
											ImageLoaderHelper.displayImages(imageUrl, myPageCover);
									}
								}
							}
						}
					}

					// A failed cover request leaves the cached or default cover on screen.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}
				});
	}

	/**
	 * 
	 * 方法：getPrams
	 * 描述：用于获取背景的参数设置
	 * 参数：@return
	 * 返回值：Map<String,String>
	 */
	private Map<String, String> getPrams() {
		// The same map serves the cover query and, through UploadImageRunnable, the cover upload.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", mUserId);
		map.put("pictureType", "0");
		map.put("token", PublicMethod.getCurrentToken(getActivity()));
		return map;
	}

	/**
	 * 
	 * 方法：changeBackground
	 * 描述：更换背景
	 * 返回值：void
	 */
	private void changeBackground() {
		// Builds a fresh dialog each time the cover is tapped; its album and camera rows go back
		// to onClick, which dismisses it through bgDialog.
		bgDialog = new Dialog(getActivity(), R.style.custom_dialog_style);
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.change_bg_dialog, null);
		bgDialog.setContentView(dialogView);
		bgDialog.findViewById(R.id.ll_album).setOnClickListener(this);
		bgDialog.findViewById(R.id.ll_photo).setOnClickListener(this);
		DialogUtils.setDialogDisPlayPosition(getActivity(), bgDialog);
	}

	/**
	 * 
	 * 方法：setBackgroundHeight
	 * 描述：设置背景显示
	 * 返回值：void
	 */
	private void setBackgroundHeight() {
		// The cover is always half as tall as the screen is wide; a 1080-pixel-wide screen gives a
		// 540-pixel-high cover.
		int width = DisPlayUtils.getScrrenWidthPixels();
		double hScale = 2d;
		ViewGroup.LayoutParams params = myPageCover.getLayoutParams();
		params.height = (int) (width / hScale);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		myPageCover.setLayoutParams(params);
		refreshBackgroundCover();
	}

	/**
	 * 
	 * 方法：refreshBackgroundCover
	 * 描述：刷新封面
	 * 返回值：void
	 */
	private void refreshBackgroundCover() {
		// A cached URL is drawn at once and, when online, refreshed from the server in the
		// background; with no cached URL the cover is only fetched when online, and otherwise the
		// layout's default image stays.
		coverImageUrl = mCacheUtil.getString("moments_cover_image_url_cache");
		if (TextUtils.isEmpty(coverImageUrl)) {
			if (NetWorkUtils.isNetworkAvailable())
				getCoverImage();
		} else {
			if (NetWorkUtils.isNetworkAvailable()) {
				ImageLoaderHelper.displayImagesNotCacheInMemory(
						coverImageUrl.trim(), myPageCover);
				getCoverImage();
			} else {
				ImageLoaderHelper.displayImagesNotCacheInMemory(
						coverImageUrl.trim(), myPageCover);
			}
		}
	}

	private void getUserIdAndUserName() {
		mUserId = AccountUtil.getId();
		mUserName = AccountUtil.getName();
		// A logged-out user still has an id and name read from AccountUtil, but the header shows a
		// fixed guest label instead of the name.
		if (AccountUtil.getLastUserLogoutStaus()) {
			tvUserName.setText("游客");
		} else {
			tvUserName.setText(mUserName);
		}
	}

	private void refreshHeadPortrait() {
		headUrl = AccountUtil.getHeadUrl();
		displayRoundImagesNotCacheInMemory(headUrl, mMyPage);
	}

	/**
	 * 
	 * 方法：displayRoundImagesNotCacheInMemory
	 * 描述：加载图片并不缓存到内存中
	 * 参数：imageUrl	请求图片的url
	 * 		   imageView显示图片的控件
	 * 返回值：void
	 */
	public void displayRoundImagesNotCacheInMemory(String imageUrl,
			ImageView imageView) {
		// A null URL leaves the view unchanged, while an empty one or a failed load shows the
		// default owner icon. Images are kept on disk but not in memory and are drawn as circles.
		if (imageUrl != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.common_owner_icon_01)
					.showImageOnFail(R.drawable.common_owner_icon_01)
					.displayer(new CircleBitmapDisplayer()).cacheOnDisk(true)
					.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		}
	}

	/**
	 * 
	 * 方法：getCacheData
	 * 描述：获取缓存Json数据
	 * 参数：@param msgCode
	 * 返回值：void
	 */
	public void getCacheData(int msgCode) {
		// With no cached page, the spinner is shown and page 1 is requested. With a cache and a
		// network, the cached page is shown first and then refreshed, and offline only the cache
		// is shown. setRefreshing is posted to the view's queue so it runs after the view is laid
		// out rather than during onCreateView.
		String jsonString = mCacheUtil.getString("moments_list_cache");
		if (TextUtils.isEmpty(jsonString)) {
			mSwipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefresh.setRefreshing(true);
				}
			});
			refreshNewData();
		} else {
			if (NetWorkUtils.isNetworkAvailable()) {
				parseMomentsListData(jsonString, msgCode);
				mSwipeRefresh.post(new Runnable() {
					@Override
					public void run() {
						mSwipeRefresh.setRefreshing(true);
					}
				});
				refreshNewData();
			} else {
				parseMomentsListData(jsonString, msgCode);
			}
		}
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：刷新请求的数据
	 * 参数：@param event
	 * 返回值：void
	 */
	public void onEventMainThread(MomentsListEvent event) {
		// A refresh replaces the whole list and turns load-more back on, since reaching the last
		// page earlier may have turned it off.
		adapter.getListData().clear();
		adapter.refreshData(event.getItems());
		mMomentsList.setCanLoadMore(true);
		mSwipeRefresh.setRefreshing(false);
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：加载下一页数据
	 * 参数：@param event
	 * 返回值：void
	 */
	public void onEventMainThread(MomentsNextPageListEvent event) {
		// The next page goes to refreshData without the list being cleared first, and the
		// load-more footer is released.
		adapter.refreshData(event.getItems());
		mMomentsList.onLoadMoreComplete();
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：发送发动动态事件
	 * 参数：@param event
	 * 返回值：void
	 */
	public void onEventMainThread(DynamicEvent event) {

		// A retry without a bean republishes the item already at the given list position. Every
		// other case puts the event's bean at the top of the list. In each case the bean becomes
		// mMomentsBean, is marked status 1 and is uploaded by a MyRunnable.
		if (event.getIsRetry()) {
			if (event.getMomentsBean() == null) {
				if (NetWorkUtils.isNetworkAvailable()) {
					// mMomentsBean holds the post being published, and the upload task and the
					// ImagesExceptionEvent handler both read it; each new DynamicEvent replaces
					// it.
					mMomentsBean = adapter.getListData()
							.get(event.getPosition());
					mMomentsBean.setPublishStatus(1);
					adapter.notifyDataSetChanged();
					ExecutorManager.getInstance().execute(new MyRunnable(
							MomentsActivity.this));
				} else {
					// An offline retry only shows a toast, and the item keeps its current status.
					ToastUtils.showToast(getActivity().getString(
							R.string.not_network));
				}
			} else {
				mMomentsBean = event.getMomentsBean();
				mMomentsBean.setPublishStatus(1);
				adapter.getListData().add(0, event.getMomentsBean());
				adapter.notifyDataSetChanged();
				ExecutorManager.getInstance().execute(new MyRunnable(
						MomentsActivity.this));
			}
		} else {
			mMomentsBean = event.getMomentsBean();
			mMomentsBean.setPublishStatus(1);
			adapter.getListData().add(0, event.getMomentsBean());
			adapter.notifyDataSetChanged();
			ExecutorManager.getInstance().execute(new MyRunnable(
					MomentsActivity.this));
		}

	}

	/**
	 * Maps the publish response to result events: status 0 posts code 1 and triggers a list
	 * refresh; statuses 4 and 7 post code 4, which marks the post failed and renews the token. Any
	 * other status posts nothing, so the item keeps status 1.
	 */
	private void parseWords(String str) {
		// 解析数据
		JSONObject jsonObject = JSON.parseObject(str);
		int status = jsonObject.getIntValue("status");
		// 0 代表发表动态成功
		if (status == 0) {
			EventBus.getDefault().post(
					new ImagesExceptionEvent(1));
		}
		// 4 代表发表动态失败
		else if (status == 4) {
			EventBus.getDefault().post(
					new ImagesExceptionEvent(4));
		}
		// 7 代表Tonken 值过时
		else if (status == 7) {
			EventBus.getDefault().post(new ImagesExceptionEvent(4));
		}
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：图片异常事件
	 * 参数：@param event
	 * 返回值：void
	 */
	public void onEventMainThread(ImagesExceptionEvent event) {
		// Codes 2 and 4 mark mMomentsBean with status 2 so the adapter can show the failure. Only
		// code 4 also asks for a new token.
		switch (event.getCode()) {
		// 发布动态成功
		case 1:
			refreshNewData();
			break;
		// 连接服务器超时
		case 2:
			mMomentsBean.setPublishStatus(2);
			ToastUtils.showToast(getString(R.string.request_time_out));
			adapter.notifyDataSetChanged();
			break;
		// 发表说说失败
		case 4:
			mMomentsBean.setPublishStatus(2);
			ToastUtils.showToast(getString(R.string.publishing_failure));
			GetTokenByHttp.getInstance(getActivity()).updateToken();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 
	 * 方法：multiUploadFile
	 * 描述：说说
	 * 返回值：String
	 */
	public String multiUploadFile(String url, Map<String, String> param) {
		// The flag is cleared first because the field keeps its value from the previous publish
		// attempt.
		mPublishTimedOut = false;
		// A new client with 30-second connect and read timeouts is created for each call and shut
		// down in the finally block.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				30000);
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity entitys = new MultipartEntity();
		// 非图片参数
		if (param != null && !param.isEmpty()) {
			// Null or blank values are left out of the multipart body; a value with text is sent
			// as a UTF-8 string part.
			for (Entry<String, String> entry : param.entrySet()) {
				if (entry.getValue() != null) {
					if (entry.getValue().trim().length() > 0) {
						try {
							entitys.addPart(entry.getKey(), new StringBody(
									entry.getValue(), Charset.forName("UTF-8")));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 上传的逻辑
		int size = mMomentsBean.getPhotoList().size();
		// Each photo is compressed and added as its own part named file, so a post with three
		// photos sends three file parts. If any photo cannot be read, the method returns null
		// before anything is sent, and MyRunnable then reports the failure with code 4.
		for (int i = 0; i < size; ++i) {
			ByteArrayOutputStream photoBao = ImageCompression
					.getImage(mMomentsBean.getPhotoList().get(i).getPhotoAddress());
			if (photoBao == null) {
				return null;
			}
			ByteArrayBody arrayBody = new ByteArrayBody(photoBao.toByteArray(),
					"android.png");
			entitys.addPart("file", arrayBody);
			if (photoBao != null) {
				try {
					photoBao.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Only a 200 response returns its body; any other status falls through to the final null,
		// which MyRunnable also reports as code 4.
		httpPost.setEntity(entitys);
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The flag is set before the code 2 event is posted, so MyRunnable sees it and skips
			// its own failure event.
			mPublishTimedOut = true;
			// 请求超时------服务端地址不存在
			EventBus.getDefault().post(
					new ImagesExceptionEvent(2));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * A blank caption is replaced with a string resource so the request always carries conWord.
	 * conType is always the adapter's IMAGES constant, even for posts without photos.
	 */
	private Map<String, String> getParam() {
		Map<String, String> map = new HashMap<String, String>();
		if (PublicMethod.isBlank(mMomentsBean.getConWord())) {
			map.put("conWord", getString(R.string.send_images));
		} else {
			map.put("conWord", mMomentsBean.getConWord());
		}
		map.put("conType", String.valueOf(MomentsListAdapter.IMAGES));
		map.put("userId", AccountUtil.getId());
		map.put("token", PublicMethod.getCurrentToken(getActivity()));
		return map;
	}

	/**
	 * 
	 * 方法：refreshNewData
	 * 描述：刷新最新数据
	 * 返回值：void
	 */
	public void refreshNewData() {
		if (NetWorkUtils.isNetworkAvailable()) {
			// Every refresh restarts from page 1; offline, it only stops the spinner, and that
			// call is posted to the view's queue.
			pageNow = 1;
			getJSONByHttpGetMethed("https://moments.example:30555/yfgp/dyncontent/selectNewFriendContentList.do",
					REFRESH_NEWEST_MOMENTS_CODE);
		} else {
			mSwipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefresh.setRefreshing(false);
				}
			});
		}

	}

	/**
	 * 
	 * 方法：loadNextPageData
	 * 描述：加载下一页数据
	 * 返回值：void
	 */
	private void loadNextPageData(int msgCode) {
		if (NetWorkUtils.isNetworkAvailable()) {
			// The page number goes up before the request, and the request's onFailure takes it
			// back down. If loading page 3 fails, pageNow returns to 2 so the next load-more asks
			// for page 3 again.
			pageNow += 1;
			getJSONByHttpGetMethed("https://moments.example:30555/yfgp/dyncontent/selectNewFriendContentList.do",
					msgCode);
		} else {
			mMomentsList.onLoadMoreNoNetWork();
		}
	}

	/**
	 * The response is sorted by status and data size: status 7 stops both spinners and renews the
	 * token; status 5 with an empty array means no more data; any other empty array or non-zero
	 * status keeps what is shown; only status 0 with data is parsed and posted.
	 */
	private void parseMomentsListData(String jsonString, int msgCode) {
		if (TextUtils.isEmpty(jsonString))
			return;
		List<MomentsBean> listData = new ArrayList<MomentsBean>();
		JSONObject jsonObject = JSON.parseObject(jsonString);
		int status = jsonObject.getIntValue("status");
		if (status == 7) {
			mSwipeRefresh.setRefreshing(false);
			mMomentsList.onLoadMoreComplete();
			GetTokenByHttp.getInstance(getActivity()).updateToken();
			return;
		}
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// 表明没有数据啦
			if (jsonArray.size() == 0 && status == 5) {
				// On page 1 an empty event clears the list, and refreshing then re-enables
				// load-more. On later pages load-more is turned off and no event is posted.
				if (pageNow == 1) {
					EventBus.getDefault().post(new MomentsListEvent(listData));
				} else {
					mMomentsList.onLoadMoreComplete();
					mMomentsList.setCanLoadMore(false);
					mSwipeRefresh.setRefreshing(false);
				}
			}
			// 请求错误------对本页技术----展示缓存数据
			else if (jsonArray.size() == 0 || status != 0) {
				mSwipeRefresh.setRefreshing(false);
				mMomentsList.onLoadMoreComplete();
				return;
			}
			// 解析数据---并刷新数据
			else {
				listData = JSON.parseArray(jsonObject.getString("data"),
						MomentsBean.class);
				// 刷新数据
				if (msgCode == REFRESH_NEWEST_MOMENTS_CODE) {
					// 缓存第一页
					if (pageNow == 1) {
						mCacheUtil.putString("moments_list_cache",
								jsonString);
					}
					EventBus.getDefault().post(new MomentsListEvent(listData));
				}
				// 加载更多
				else if (msgCode == LOADING_MORE_MOMENTS_CODE) {
					EventBus.getDefault().post(
							new MomentsNextPageListEvent(listData));
				}
			}
		} catch (Exception e) {
			// Any parse error stops the refresh spinner and shows the load-more failure state,
			// whichever request was running.
			mSwipeRefresh.setRefreshing(false);
			mMomentsList.onLoadMoreFailure();
			return;
		}
	}

	/**
	 * Despite the name, the request is a POST; the parameters are built when the call is made, so
	 * they use the current pageNow.
	 */
	public void getJSONByHttpGetMethed(String url, final int msgCode) {
		HttpChatUtil.AsyncPost(url, getParams(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] result) {
				String jsonData = new String(result);
				parseMomentsListData(jsonData, msgCode);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Undoes the increment from loadNextPageData; a failed refresh at page 1 stays at
				// page 1.
				if (pageNow > 1) {
					pageNow -= 1;
				}
				mSwipeRefresh.setRefreshing(false);
				mMomentsList.onLoadMoreFailure();
			}
		});
	}

	/**
	 * 
	 * 方法：getParams
	 * 描述：获取动态列表请求参数
	 * 返回值：Map<String,String>
	 */
	private Map<String, String> getParams() {
		// Logged-out users send 0 for both userId and selfUserId; logged-in users send their own
		// id in both.
		Map<String, String> map = new HashMap<String, String>();
		if (AccountUtil.getLastUserLogoutStaus()) {
			map.put("userId", String.valueOf(0));
		} else {
			map.put("userId", mUserId);
		}

		if (AccountUtil.getLastUserLogoutStaus()) {
			map.put("selfUserId", String.valueOf(0));
		} else {
			map.put("selfUserId", mUserId);
		}
		map.put("pageNow", pageNow + "");
		map.put("token", PublicMethod.getCurrentToken(getActivity()));
		return map;
	}

	// 调用照相机
	private void enterPhotograph() {
		// The camera writes the photo to the temp file passed as EXTRA_OUTPUT; onActivityResult
		// reads mTmpFile's path afterwards because no image comes back in the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否有相机
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			mTmpFile = FileUtils.createTmpFile(getActivity());
			Uri uri = Uri.fromFile(mTmpFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			ToastUtils.showToast(getResources().getString(R.string.msg_no_camera));
		}
	}

	// 调用相册
	private void enterAlbum() {
		// Picks from external image storage; the chosen content URI is turned into a file path in
		// upLoadImage.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, GALLERY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes 1 and 2 belong to startActivityForResult and are separate from the
		// list message codes, even though LOADING_MORE_MOMENTS_CODE is also 1.
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照后的图片
		if (requestCode == CAMERA_REQUEST_CODE) {
			// 是否选择，没有选择就删除
			if (resultCode == Activity.RESULT_OK) {
				if (mTmpFile != null) {
					String path = mTmpFile.getAbsolutePath();
					startUploadImage(path);
				}
			} else {
				// A cancelled or failed capture deletes the empty temp file created in
				// enterPhotograph.
				if (mTmpFile != null && mTmpFile.exists())
					mTmpFile.delete();
			}
		}
		// 选中相册的图片
		else if (requestCode == GALLERY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					upLoadImage(data);
				}
			}
		}
	}

	/**
	 * 获取图片路径进行上传
	 * 
	 * @param data
	 */
	private void upLoadImage(Intent data) {
		Uri uri = data.getData();
		String[] projection = { MediaStore.Images.Media.DATA };
		String path = null;
		if (uri == null) {
			ToastUtils.showToast(getActivity().getString(R.string.select_image_error));
		} else {
			// The file path is read from the media DATA column. When the query gives no row, the
			// URI string is turned into a File, which only works for file-scheme URIs; other
			// schemes throw, the exception is logged and path stays null.
			Cursor cursor = getActivity().getContentResolver().query(uri, projection,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int colunm_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(colunm_index);
			} else {
				try {
					path = new File(new URI(uri.toString())).getAbsolutePath();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			// A null path reaches startUploadImage, which shows the selection-error toast.
			startUploadImage(path);
		}
	}

	/**
	 * Accepts paths ending in jpg, png or gif in all-lower or all-upper case only: a.JPG passes
	 * and a.Jpg is rejected. An accepted path is uploaded only when online; otherwise nothing
	 * happens and no message is shown.
	 */
	private void startUploadImage(String path) {
		// 过滤出图片
		if (!TextUtils.isEmpty(path)
				&& (path.endsWith("jpg") || path.endsWith("png")
						|| path.endsWith("JPG") || path.endsWith("PNG")
						|| path.endsWith("gif") || path.endsWith("GIF"))) {
			if (NetWorkUtils.isNetworkAvailable()) {
				ExecutorManager.getInstance().execute(
						new UploadImageRunnable(MomentsActivity.this, path));
			}
		} else {
			ToastUtils.showToast(getActivity().getString(R.string.select_image_error));
		}
	}

	/**
	 * 
	 * 方法：showHairDynamicsDialog
	 * 描述：显示发动动态的对话框
	 * 参数：@param context
	 * 返回值：void
	 */
	private void showHairDynamicsDialog(Activity context) {
		// A new dialog is built on every tap of the publish entry; its words and image rows are
		// handled in onClick, which dismisses it through dynamicDialog.
		dynamicDialog = new Dialog(context, R.style.custom_dialog_style);
		View dialogView = LayoutInflater.from(
				DemoApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_hair_dynamics_dialog, null);
		dynamicDialog.setContentView(dialogView);
		dialogView.findViewById(R.id.ll_words).setOnClickListener(this);
		dialogView.findViewById(R.id.ll_image).setOnClickListener(this);
		DialogUtils.setDialogDisPlayPosition(context, dynamicDialog);
	}

	/**
	 * Only status 0 posts ChangeMomentCoverEvent; the handler for that event then reloads the
	 * cover from the server.
	 */
	private void parseData(String str) {
		JSONObject jsonObject = JSON.parseObject(str);
		int status = jsonObject.getIntValue("status");
		if (status == 0) {
			EventBus.getDefault().post(new ChangeMomentCoverEvent(status));
		}
	}

	/**
	 * 
	 * 方法：onEventMainThread
	 * 描述：更换封面
	 * 参数：@param coverEvent
	 * 返回值：void
	 */
	public void onEventMainThread(ChangeMomentCoverEvent coverEvent) {
		int status = coverEvent.getStatus();
		if (status == 0) {
			// The cached URL is cleared before fetching so the old cover URL cannot be drawn
			// again; getCoverImage writes the new one.
			mCacheUtil.putString("moments_cover_image_url_cache", "");
			getCoverImage();
		}
	}

	/**
	 * Holds the fragment weakly so a queued upload does not keep a destroyed fragment alive; if it
	 * has been collected, the upload is skipped.
	 */
	static class UploadImageRunnable implements Runnable {

		WeakReference<MomentsActivity> weakReference;
		String path;

		public UploadImageRunnable(MomentsActivity activity, String path) {
			weakReference = new WeakReference<MomentsActivity>(activity);
			this.path = path;
		}

		@Override
		public void run() {
			MomentsActivity activity = weakReference.get();
			if (activity != null) {
				String result;
				try {
					// sendImage runs on the executor, and a non-empty reply is handed to
					// parseData, which reports back only through an event.
					result = activity.sendImage(path, activity.getPrams());
					if (!TextUtils.isEmpty(result))
						activity.parseData(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private String sendImage(String path, Map<String, String> prams)
			throws UnsupportedEncodingException {
		// Uses 20-second timeouts against the cover upload endpoint; the client is shut down in
		// the finally block.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams()
				.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				20000);
		HttpPost httpPost = new HttpPost("https://moments.example:30555/yfgp/future/uploadimage.do");
		MultipartEntity entitys = new MultipartEntity();
		// 非图片参数
		if (prams != null && !prams.isEmpty()) {
			for (Entry<String, String> entry : prams.entrySet()) {
				if (entry.getValue() != null) {
					if (entry.getValue().trim().length() > 0) {
						entitys.addPart(entry.getKey(), new StringBody(
								entry.getValue(), Charset.forName("UTF-8")));
					}
				}
			}
		}
		ByteArrayOutputStream photoBao = ImageCompression.getImage(path);
		// 图片读取失败时不上传
		if (photoBao == null) {
			return null;
		}
		ByteArrayBody arrayBody = new ByteArrayBody(photoBao.toByteArray(),
				"android.png");
		entitys.addPart("file", arrayBody);
		try {
			if (photoBao != null) {
				photoBao.close();
			}
			httpPost.setEntity(entitys);
			HttpResponse response = httpClient.execute(httpPost);
			// A 200 response returns the body; other statuses and exceptions return null, and the
			// caller then does nothing.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A second ACTION_DOWN within 300 ms scrolls the list to the top. For example, taps at
		// 1000 ms and 1200 ms differ by 200, so the list jumps; the timestamp is not reset, so a
		// third tap at 1400 ms jumps again. Every ACTION_DOWN is consumed, and other actions
		// return false.
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - doubleClickTime) > 300) {
				doubleClickTime = System.currentTimeMillis();
				flag = true;
			} else {
				flag = true;
				mMomentsList.setSelection(0);
			}
		}
		return flag;
	}

	@Override
	public void onRefresh() {
		refreshNewData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_zone:
			showHairDynamicsDialog(getActivity());
			break;
		case R.id.image_v1:
			// Slots 1 to 4 map to bigVBeans indexes 0 to 3, matching the order used by
			// fillBigVData.
			OthersPCActivity.actionStart(getActivity(), bigVBeans.get(0)
					.getUserId() + "");
			break;
		// 第一个增加关注
		case R.id.image_attent1:
			clickAttent(imageAttent1, bigVBeans.get(0).getUserName());
			break;
		case R.id.image_v2:
			OthersPCActivity.actionStart(getActivity(), bigVBeans.get(1)
					.getUserId() + "");
			break;
		case R.id.image_attent2:
			clickAttent(imageAttent2, bigVBeans.get(1).getUserName());
			break;
		case R.id.image_v3:
			OthersPCActivity.actionStart(getActivity(), bigVBeans.get(2)
					.getUserId() + "");
			break;
		case R.id.image_attent3:
			clickAttent(imageAttent3, bigVBeans.get(2).getUserName());
			break;
		case R.id.image_v4:
			OthersPCActivity.actionStart(getActivity(), bigVBeans.get(3)
					.getUserId() + "");
			break;
		case R.id.image_attent4:
			clickAttent(imageAttent4, bigVBeans.get(3).getUserName());
			break;
		case R.id.ll_album:
			enterAlbum();
			bgDialog.dismiss();
			break;
		case R.id.ll_photo:
			enterPhotograph();
			bgDialog.dismiss();
			break;
		case R.id.myPageCover:
			UMUtil.onEvent(
					DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext()
							.getString(R.string.tzq_bg_click));
			// Guests are sent to login instead of the cover-change dialog; the avatar, publish
			// rows and follow icons follow the same rule.
			if (AccountUtil.getLastUserLogoutStaus())
				LoginRegistActivity.actionStart(getActivity());
			else
				changeBackground();
			break;
		case R.id.imgv_user_icon:
			UMUtil.onEvent(
					DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext()
							.getString(R.string.tzq_in_personpage));
			if (AccountUtil.getLastUserLogoutStaus())
				LoginRegistActivity.actionStart(getActivity());
			else
				OthersPCActivity.actionStart(getActivity(), mUserId);
			break;
		case R.id.ll_message:
			MomentsMessageCenter.actionStart(getActivity());
			callBack.onVisiableRedDot(false);
			// 保存当前消息数量到本地
			AppSharedPreference.getInstance()
					.saveMomentsMessageCount(
							MessageDBHelper.getInstance().getCount());
			// The banner is hidden half a second later rather than right away, while the message
			// center is starting.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mMessage.setVisibility(View.GONE);
				}
			}, 500);
			break;
		case R.id.ll_chang:
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.moments_refresh_big_v);
			// The icon spins while getBigVData asks for another batch of accounts, or shows the
			// cache when offline.
			refreshBigV.startAnimation(animation);
			getBigVData();
			break;
		case R.id.ll_words:
			UMUtil.onEvent(
					DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext()
							.getString(R.string.tzq_send_text));
			dynamicDialog.dismiss();
			if (AccountUtil.getLastUserLogoutStaus()) {
				LoginRegistActivity.actionStart(getActivity());
			} else {
				Intent intent = new Intent(getActivity(),
						ReleaseWordsActivity.class);
				intent.putExtra("conType", MomentsListAdapter.WORDS);
				startActivity(intent);
			}
			break;
		case R.id.ll_image:
			UMUtil.onEvent(
					DemoApplication.getInstance().getApplicationContext(),
					DemoApplication.getInstance().getApplicationContext()
							.getString(R.string.tzq_send_image));
			dynamicDialog.dismiss();
			if (AccountUtil.getLastUserLogoutStaus()) {
				LoginRegistActivity.actionStart(getActivity());
			} else {
				startActivity(new Intent(getActivity(),
						MultiImageSelectorActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles follow on the server by user name. Status -1 shows a failure toast, 1 switches the
	 * icon back to the follow image, and 2 switches it to the followed image; other statuses
	 * change nothing.
	 */
	private void AttenOperation(final ImageView attentFlag, String userName) {
		String url = "https://moments.example:30555/yfgp/userAttention/attendOperation.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mUserId);
		params.put("attUserName", userName);
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				// A failed request only calls the base handler, so the icon keeps its previous
				// state.
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				try {
					int status = response.getInt("status");
					switch (status) {
					case -1:
						ToastUtils.showToast(getString(R.string.opration_faile));
						break;
					case 1:
						attentFlag.setImageResource(R.drawable.moments_add_v);
						ToastUtils.showToast(getActivity().getString(
								R.string.cancel_attention));
						break;
					case 2:
						attentFlag
								.setImageResource(R.drawable.moments_add_v_complete);
						ToastUtils.showToast(getActivity().getString(
								R.string.add_attention));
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

	/**
	 * Guests are sent to login; logged-in users send the follow toggle request.
	 */
	private void clickAttent(ImageView imageAttent, String userName) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(getActivity());
		} else {
			AttenOperation(imageAttent, userName);
		}
	}

	/**
	 * Publishes mMomentsBean on the executor while holding the fragment weakly, then turns the
	 * outcome into events for the main thread.
	 */
	private static class MyRunnable implements Runnable {
		private WeakReference<MomentsActivity> weakReference;

		public MyRunnable(MomentsActivity activity) {
			this.weakReference = new WeakReference<MomentsActivity>(activity);
		}

		@Override
		public void run() {
			MomentsActivity activity = this.weakReference.get();
			if (activity != null) {
				String jsonStr = activity.multiUploadFile("https://moments.example:30555/yfgp/dyncontent/addDynContent.do", activity.getParam());
				// An empty result is a failure: code 4 is posted unless multiUploadFile has
				// already posted the timeout code 2 for this attempt.
				if (TextUtils.isEmpty(jsonStr)) {
					if (!activity.mPublishTimedOut)
						EventBus.getDefault().post(
								new ImagesExceptionEvent(4));
				} else {
					activity.parseWords(jsonStr);
				}
			}
		}
	}

	/**
	 * 
	 * 名称：RefreshReceiver.java
	 * 描述：内部广播接受者
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A null intent or an empty action is ignored.
			if (intent == null)
				return;
			String refreshAction = intent.getAction();
			if (TextUtils.isEmpty(refreshAction))
				return;
			// 回到顶部刷新数据
			if (refreshAction.equals(REFRESH_LIST)) {
				// 删除当前联系人以及内容
				long contentId = intent.getLongExtra("contentId", -1);
				// With a contentId, only the first post whose conId matches is removed and the
				// list is not refetched; without one, the list scrolls to the top and page 1 is
				// requested again.
				if (contentId != -1) {
					int size = adapter.getListData().size();
					for (int i = 0; i < size; ++i) {
						MomentsBean momentsBean = adapter.getListData().get(i);
						if (contentId == momentsBean.getConId()) {
							adapter.getListData().remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					mMomentsList.setSelection(0);
					refreshNewData();
				}
			}
			// 改变用户
			else if (refreshAction.equals(REFRESH_CHANGE_USER)) {
				// Switching user clears the cached cover URL and resets the cover to the default
				// image before refreshBackgroundCover runs. With nothing cached,
				// refreshBackgroundCover fetches the new user's cover when online and otherwise
				// leaves the default image.
				getUserIdAndUserName();
				mCacheUtil.putString(
						"moments_cover_image_url_cache", "");
				refreshHeadPortrait();
				myPageCover.setImageResource(R.drawable.my_page_bg);
				refreshBackgroundCover();
				refreshNewData();
			}
			// 刷新评论数量
			else if (refreshAction.equals(REFRESH_ADAPTER)) {
				int position = intent.getExtras().getInt("position");
				boolean isAdd = intent.getExtras().getBoolean("isAdd");
				// Out-of-range positions are ignored. A removal never takes the count below zero:
				// a count of 0 stays 0, while 5 becomes 4.
				if (position >= 0 && position < adapter.getListData().size()) {
					int tempComCount = adapter.getListData().get(position)
							.getComCount();
					if (isAdd) {
						adapter.getListData().get(position)
								.setComCount(tempComCount + 1);
					} else {
						tempComCount -= 1;
						if (tempComCount < 0) {
							tempComCount = 0;
						}
						adapter.getListData().get(position)
								.setComCount(tempComCount);
					}

					adapter.notifyDataSetChanged();
				}
			}
			// 刷新消息栏
			else if (refreshAction.equals(REFRESH_MESSAGE)) {
				isCheckNewMessage();
			}
			// 刷新用户头像
			else if (refreshAction.equals(REFRESH_AVATAR)) {
				refreshHeadPortrait();
			}
		}
	}

	@Override
	public void onLoadMore() {
		loadNextPageData(LOADING_MORE_MOMENTS_CODE);
	}

}
