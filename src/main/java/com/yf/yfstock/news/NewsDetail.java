/*
 * Shows one news article and its comments. The entity from the launching Intent fills the header,
 * its HTML page loads into a web view placed as the header of a paged comment list, and the
 * presenter fetches the author's name and avatar. Comment loading waits until the page finishes;
 * later pages are requested as the list asks for more. Comments and replies are written in a
 * bottom dialog, with the target parent id and row index held in mParentId and mCurPosition until
 * the insert reply arrives. A menu screen started for a result either toggles the collected state,
 * which is broadcast on the event bus, or opens the font dialog.
 */
package com.yf.yfstock.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.bean.CollectBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.entity.ArticleCommentBean;
import com.yf.yfstock.entity.NewsCommentEntity;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.event.ArticlePraiseEvent;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, font radio changes, title-bar touches, load-more,
 * collection results, page finish and comment callbacks. It is also the Runnable that reveals the
 * center bar after the page loads.
 */
public class NewsDetail extends SwipeBackActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		View.OnTouchListener, CustomListView.OnLoadMoreListener, NewsCollectionCallBack, OnPageFinishListener, Runnable,
		NewsDetailView, NewsCommentCallBack {

	/**
	 * Request code that onActivityResult checks before it reads the menu result codes isCollection
	 * and fontSelect.
	 */
	public static final int REQUEST_CODE = 0;

	private CustomListView mCommentListView;
	private RelativeLayout titleBar;
	private ImageView mAdd;
	private NewsEntity mHotBean;
	private String newsUrl;
	/**
	 * Status extra from the Intent, or -1 when absent. The value 1 blocks every share entry point
	 * below.
	 */
	private int mStatus;
	private Dialog mFontDialog, mCommentDialog;
	/**
	 * Parent comment id for the next insert. It is "-1" for a top-level comment from the write
	 * button; otherwise it is the id passed to openCommentBar.
	 */
	private String mParentId;
	/**
	 * Index of the comment row being replied to, or -1 for a top-level comment.
	 * setInsertCommentData reads it to copy the quoted comment.
	 */
	private int mCurPosition;

	private Button mBtnSend, mWriteComment;// 发送按钮
	private EditText mWriteContent;// 编辑评论的文本内容

	private TextView onTextTitle;
	/**
	 * Time in milliseconds of the last title-bar press that did not count as a second tap.
	 */
	private long upTime = 0;
	private NewsDetailPresenter mPresenter;
	private NewsDetailCommentAdapter adapter;
	/**
	 * Position from the temPosition extra, or -1 when absent. It is passed along in each
	 * ArticlePraiseEvent.
	 */
	private int position;
	/**
	 * Comment page number, starting at 1.
	 */
	private int pageNow = 1;
	private List<NewsCommentEntity> listData = new ArrayList<NewsCommentEntity>();

	private TextView mArticleTitle;// 标题
	private TextView mNewsTime;// 时间
	private TextView mSource;// 来源

	private ImageView imageAvatar;
	private TextView mUserName;

	private TextView readerOriginalText;

	private LinearLayout praentView;

	/**
	 * Stores the entity and status under the keys initViewIds reads. temPosition is not set here,
	 * so position stays -1 when the screen is started this way.
	 */
	public static void actionStart(Context context, NewsEntity entity, int status) {
		Intent intent = new Intent(context, NewsDetail.class);
		intent.putExtra("informationBean", entity);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
		initViewIds();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("资讯详情页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
		// With no entity, initViewIds has shown a toast and set up nothing else, so the screen
		// closes itself after one second.
		if (mHotBean == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯详情页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	private void initViewIds() {
		// 获取数据
		Intent intent = getIntent();
		mHotBean = (NewsEntity) intent.getSerializableExtra("informationBean");
		mStatus = intent.getIntExtra("status", -1);
		position = intent.getIntExtra("temPosition", -1);
		// Returning here leaves mPresenter, mWebView and the list null; every later path depends
		// on the entity being present.
		if (mHotBean == null) {
			ToastUtils.showToast("内容不存在");
			return;
		}
		mPresenter = new NewsDetailPresenterlmpl(this, this);
		onTextTitle = (TextView) findViewById(R.id.textTitle);
		mCommentListView = (CustomListView) findViewById(R.id.listview);

		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		mAdd = (ImageView) findViewById(R.id.image_add);
		mWriteComment = (Button) findViewById(R.id.btn_write_comment);

		// onTouch handles title-bar touches; a second press within 500 ms scrolls the list back to
		// the top.
		titleBar.setOnTouchListener(this);

		// Onclick
		mAdd.setOnClickListener(this);
		mWriteComment.setOnClickListener(this);
		mCommentListView.setOnLoadMoreListener(this);

		mNewsCollection = new NewsCollection();
		mNewsCollection.setOnNewsCollectionCallBack(this);
		mCommentListView.setTitleBar(onTextTitle, mHotBean.getTitle());

		// 初始webview
		initHeaderWebView();
		// Header views must exist before initValus, because it registers the page listener on
		// mWebView and starts the load.
		initValus();
	}

	private LinearLayout mCenterBar;

	/**
	 * Inflates the article header (web view, title, time, source, author) and adds it as the
	 * list's header view, so comment rows come after it.
	 */
	private void initHeaderWebView() {
		// 头部
		View headerLayout = getLayoutInflater().inflate(R.layout.information_detail_header, null);
		mCommentListView.addHeaderView(headerLayout);
		mCenterBar = (LinearLayout) headerLayout.findViewById(R.id.llayout_center_content);
		praentView = (LinearLayout) headerLayout.findViewById(R.id.parent);
		readerOriginalText = (TextView) headerLayout.findViewById(R.id.checkOriginalText);

		readerOriginalText.setOnClickListener(this);
		mNewsTime = (TextView) headerLayout.findViewById(R.id.tv_time);
		mWebView = (NewsWebView) headerLayout.findViewById(R.id.webview);
		mArticleTitle = (TextView) headerLayout.findViewById(R.id.tv_title);
		mSource = (TextView) headerLayout.findViewById(R.id.tv_source);
		mUserName = (TextView) headerLayout.findViewById(R.id.tv_username);
		mUserName.setOnClickListener(this);

		imageAvatar = (ImageView) headerLayout.findViewById(R.id.image_avatar);
		imageAvatar.setOnClickListener(this);

		if (mHotBean != null) {
			mArticleTitle.setText(mHotBean.getTitle());
			if (!TextUtils.isEmpty(mHotBean.getSource())) {
				mSource.setText(mHotBean.getSource());
			}
			mNewsTime.setText(DateUtil.newsDetailFormatTime(mHotBean.getAddTime()));
		}
		adapter = new NewsDetailCommentAdapter(this, this);
		mCommentListView.setAdapter(adapter);
		// 请求数据
		mPresenter.startGetNewsUserInfo(mHotBean.getAuthor());
	}

	/**
	 * Passes whether the article is collected now. The menu's choice comes back through
	 * onActivityResult.
	 */
	public void showMoreMenu() {
		NewsDetailMenu.actionStart(this, isCollection());
	}

	/**
	 * 处理更多菜单的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Result code isCollection (0) toggles the collected state; fontSelect (1) opens the
			// font dialog.
			if (resultCode == isCollection) {
				// A logged-out user is sent to login, and nothing is toggled.
				if (AccountUtil.getLastUserLogoutStaus()) {
					LoginRegistActivity.actionStart(this);
					return;
				}
				// A collected article is uncollected by its collect record's id; otherwise a
				// collect request is built from getCollectionParams. Either reply arrives in the
				// NewsCollection callbacks below.
				if (isCollection()) {
					if (mNewsCollection != null) {
						mNewsCollection.cancleCollecitonNews(mHotBean.getCollect().getId());
					}
				} else {
					if (mNewsCollection != null) {
						mNewsCollection.collectionNews(getCollectionParams());
					}
				}
			} else if (resultCode == fontSelect) {
				openFontDialog();
			}
		}
	}

	/**
	 * These are the result codes compared in onActivityResult. The int field shares its name with
	 * the isCollection() method.
	 */
	private int isCollection = 0;
	private int fontSelect = 1;
	private NewsCollection mNewsCollection;

	/**
	 * The article counts as collected exactly when it carries a collect record. onCollectionSucess
	 * sets one and onCancelCollectionSucess clears it.
	 */
	private boolean isCollection() {
		return mHotBean.getCollect() != null;
	}

	/**
	 * cType is fixed at 0. cTitle joins the title and page URL with a comma, so title "A" and URL
	 * "u" give "A,u". cSrc is the first photo URL, or empty when there are no photos.
	 */
	private Map<String, String> getCollectionParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("cId", mHotBean.getArticleId() + "");
		params.put("cType", String.valueOf(0));
		params.put("cTitle", mHotBean.getTitle() + "," + mHotBean.getHtmlUrl());
		if (mHotBean.getArticlePhoto().size() == 0) {
			params.put("cSrc", "");
		} else {
			params.put("cSrc", mHotBean.getArticlePhoto().get(0).getPhotoUrl());
		}
		return params;
	}

	private NewsWebView mWebView;

	private void initValus() {
		// The listener is registered before the load starts, so onPageFinished, which requests the
		// first comment page, will fire.
		mWebView.setOnPageListener(this);
		if (mHotBean != null) {
			newsUrl = mHotBean.getHtmlUrl();
		}
		mWebView.loadNetworkPage(newsUrl);
	}

	/**
	 * 查看评论
	 * 
	 * @param view
	 */
	public void seeComment(View view) {
		// Position 1 is the first row after the header view added in initHeaderWebView.
		mCommentListView.smoothScrollToPosition(1);
	}

	/**
	 * Parses a reply made of a status and a data array. Status 0 with data hands this page's rows
	 * to adapter.setData and, on a later page, ends the load-more spinner. Status 0 with empty
	 * data ends loading, turns off load-more and passes an empty list. Any other status only ends
	 * loading.
	 */
	private void praseComment(String dataCallBack) {
		// The reset makes an empty-data reply hand an empty list, not the previous page, to the
		// adapter.
		listData = new ArrayList<NewsCommentEntity>();
		JSONObject jsonObject = JSON.parseObject(dataCallBack);
		int status = jsonObject.getIntValue("status");
		if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
			listData = JSON.parseArray(jsonObject.getString("data"), NewsCommentEntity.class);
			if (pageNow > 1) {
				adapter.setData(listData);
				mCommentListView.onLoadMoreComplete();
			} else {
				adapter.setData(listData);
			}
		} else if (status == 0 && TextUtils.isEmpty(jsonObject.getString("data"))) {
			mCommentListView.onLoadMoreComplete();
			mCommentListView.setCanLoadMore(false);
			adapter.setData(listData);
		} else {
			mCommentListView.onLoadMoreComplete();
		}
	}

	/**
	 * 释放内存
	 */
	private void clearWebView() {
		// Runs only when the entity exists, because otherwise mWebView and praentView were never
		// assigned. The view is detached from its parent before destroy, and the field is nulled
		// so the destroyed instance is not reused.
		if (mHotBean != null) {
			mWebView.clearCache(true);
			mWebView.clearHistory();
			praentView.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * 文字大小select
	 */
	private void openFontDialog() {
		// The dialog is built once and kept; later calls only show it again. This activity is
		// passed as all three arguments, and tv_determine in onClick dismisses the dialog.
		if (mFontDialog == null) {
			mFontDialog = DialogUtils.fontSelect(this, this, this);
		} else {
			mFontDialog.show();
		}
	}

	/**
	 * 分享
	 */
	public void openShare(View view) {
		// Otherwise the share dialog opens with no platform chosen.
		if (mStatus == 1) {
			ToastUtils.showToast("收费文章，不支持分享");
		} else {
			startShare(null, false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled and closes the screen directly instead of going
		// through the swipe-back handling. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the header, bottom bar, comment dialog and font dialog views, told
		// apart by id.
		switch (v.getId()) {
		case R.id.btn_send:
			// btn_send lives in the comment dialog, so mWriteContent has been set by
			// showCommentDialog whenever this case runs.
			if (TextUtils.isEmpty(mWriteContent.getText().toString())) {
				ToastUtils.showToast("评论不能为空");
				return;
			}
			// The reply comes back through setInsertCommentData, which closes the dialog.
			mPresenter.startInsertComment(String.valueOf(mHotBean.getArticleId()), mParentId, mWriteContent.getText()
					.toString());
			break;
		case R.id.ll_font:
			openFontDialog();
			break;
		case R.id.tv_determine:
			mFontDialog.dismiss();
			break;
		case R.id.image_avatar:
			OthersPCActivity.actionStart(this, mHotBean.getAuthor() + "");
			break;
		case R.id.tv_username:
			OthersPCActivity.actionStart(this, mHotBean.getAuthor() + "");
			break;
		case R.id.image_add:
			showMoreMenu();
			break;
		case R.id.btn_write_comment:
			// The bottom button writes a top-level comment: parent "-1" and no row to quote.
			mParentId = String.valueOf(-1);
			mCurPosition = -1;
			showCommentDialog(null);
			break;
		case R.id.checkOriginalText:// 查看原文
			// The source URL is preferred; the article's own HTML page is used when it is empty.
			if (TextUtils.isEmpty(mHotBean.getSourceUrl())) {
				WebViewActivity.actionStart(this, mHotBean.getHtmlUrl());
			} else {
				WebViewActivity.actionStart(this, mHotBean.getSourceUrl());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebView();
	}

	/**
	 * btn textzoom size set
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice sets the web view zoom and stores an index: larger 125 gives 0, normal 100
		// gives 1, smaller 75 gives 2.
		AppSharedPreference sharedPreference = AppSharedPreference.getInstance();
		switch (checkedId) {
		case R.id.larger_font:
			mWebView.setWebViewSize(125);
			sharedPreference.saveWebviewFont(0);
			break;
		case R.id.normal_font:
			mWebView.setWebViewSize(100);
			sharedPreference.saveWebviewFont(1);
			break;
		case R.id.smaller_font:
			mWebView.setWebViewSize(75);
			sharedPreference.saveWebviewFont(2);
			break;
		default:
			break;
		}
	}

	/*************************** 分享 **********************************/
	/**
	 * 分享到微信
	 * 
	 * @param view
	 */
	public void shareToWeixin(View view) {
		// Shares directly to one platform, and is refused for status 1 like every share entry.
		if (mStatus == 1) {
			ToastUtils.showToast("收费文章，不支持分享");
		} else {
			startShare(Wechat.NAME, true);
		}
	}

	/**
	 * 分享到朋友圈
	 * 
	 * @param view
	 */
	public void shareToMoments(View view) {
		if (mStatus == 1) {
			ToastUtils.showToast("收费文章，不支持分享");
		} else {
			startShare(WechatMoments.NAME, true);
		}
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param view
	 */
	public void shareToSina(View view) {
		if (mStatus == 1) {
			ToastUtils.showToast("收费文章，不支持分享");
		} else {
			startShare(SinaWeibo.NAME, true);
		}
	}

	/**
	 * 获取分享imageUrl 地址
	 */
	private String getImageUrl() {
		// Uses the first article photo, or a fixed image address when the article has no photos.
		String imageUrl = null;
		if (mHotBean.getArticlePhoto().size() != 0) {
			imageUrl = mHotBean.getArticlePhoto().get(0).getPhotoUrl();
		} else {
			imageUrl = "http://203.0.113.10:30555/log/ic_launcher.png";
		}
		return imageUrl;
	}

	/**
	 * When isSingShare is true, the content goes straight to the named platform. When it is false,
	 * a share dialog opens and platform is not used. Both paths send the title, the HTML URL, the
	 * source with "精选" appended, and getImageUrl().
	 */
	private void startShare(String platform, boolean isSingShare) {
		ShareImages shareImages = new ShareImages();
		if (isSingShare) {
			shareImages.singShare(platform, this, mHotBean.getTitle(), mHotBean.getHtmlUrl(), mHotBean.getSource()
					+ "精选", "", getImageUrl(), mHotBean.getHtmlUrl());
		} else {
			shareImages.createShareDialog(this, mHotBean.getTitle(), mHotBean.getHtmlUrl(), mHotBean.getSource() + "精选", "",
					getImageUrl(), mHotBean.getHtmlUrl(), mHotBean);
		}
	}

	/*************************** 分享 **********************************/

	// 点击效果
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first press records its time, and a press within 500 ms of it jumps to position 0
		// and consumes the event. Presses at t=1000 and t=1300 differ by 300, so the second one
		// scrolls. A third press at t=1400 also scrolls, because upTime stayed at 1000.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - upTime) > 500) {
				upTime = System.currentTimeMillis();
			} else {
				// 回到顶部
				mCommentListView.setSelection(0);
				return true;
			}
		}
		// Returning false otherwise leaves the touch to the title bar's normal handling.
		return false;
	}

	// 加载更多评论数据
	@Override
	public void onLoadMore() {
		// The request uses the value after the increment. By the time the reply is parsed,
		// pageNow is already above 1, which is how praseComment recognises a load-more reply.
		mPresenter.startGetNewCommentData(mHotBean.getArticleId(), ++pageNow);
	}

	@Override
	protected void leftBack() {
		finish();
	}

	/**
	 * Status 0 stores the returned collect record, which makes isCollection() true, and posts
	 * ArticlePraiseEvent with 1 and position. Any other status shows the failure toast.
	 */
	@Override
	public void onCollectionSucess(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if (jsonObject.getIntValue("status") == 0) {
			CollectBean collectBean = JSON.parseObject(jsonObject.getString("data"), CollectBean.class);
			mHotBean.setCollect(collectBean);
			ToastUtils.showToast(getString(R.string.collection_sucess));
			EventBus.getDefault().post(new ArticlePraiseEvent(mHotBean, 1, position));
		} else {
			ToastUtils.showToast(getString(R.string.collection_faile));
		}
	}

	@Override
	public void onCancelCollectionSucess(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// Clearing the record makes isCollection() false. A nonzero status shows nothing.
		if (jsonObject.getIntValue("status") == 0) {
			mHotBean.setCollect(null);
			ToastUtils.showToast("已取消收藏");
			EventBus.getDefault().post(new ArticlePraiseEvent(mHotBean, 1, position));
		}
	}

	@Override
	public void onCancelCollectionFailure() {
		ToastUtils.showToast("取消失败");
	}

	@Override
	public void onCollectionFailure() {
		ToastUtils.showToast(getString(R.string.collection_faile));
	}

	/**
	 * Comments are requested only once the article has loaded, using the current pageNow, which is
	 * 1 unless more pages were loaded. run() reveals the center bar 150 ms later on the main
	 * thread.
	 */
	@Override
	public void onPageFinished() {
		mPresenter.startGetNewCommentData(mHotBean.getArticleId(), pageNow);
		new Handler(Looper.getMainLooper()).postDelayed(this, 150);
	}

	@Override
	public void run() {
		mCenterBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setUserInfo(String userName, String avatar) {
		mUserName.setText(userName);
		// The avatar view is made visible only when the presenter supplies an avatar URL.
		if (!TextUtils.isEmpty(avatar)) {
			imageAvatar.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayRoundImages(avatar, imageAvatar);
		}
	}

	/**
	 * Each call builds a new dialog and EditText, replacing mCommentDialog and mWriteContent, so
	 * btn_send always reads the current dialog's text. A null userName gives the top-level hint;
	 * otherwise the hint names the user being replied to.
	 */
	private void showCommentDialog(String userName) {
		mCommentDialog = new Dialog(this, R.style.custom_comment_dialog_style);
		View localView = View.inflate(this, R.layout.dialog_comment_window, null);
		mWriteContent = (EditText) localView.findViewById(R.id.edt_content);
		if (userName == null) {
			mWriteContent.setHint("说点什么吧...");
		} else {
			mWriteContent.setHint("回复：" + userName);
		}
		mBtnSend = (Button) localView.findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mCommentDialog.setContentView(localView);
		Window window = mCommentDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		window.setAttributes(lp);
		mCommentDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mWriteContent.requestFocus();
				PublicMethod.openOrHideKeyboard(NewsDetail.this);
			}
		}, 150);
	}

	@Override
	public void setCommentData(String dataCallBack) {
		praseComment(dataCallBack);
	}

	/**
	 * Dismisses the current dialog first, whatever the status. On status 0 the new comment goes to
	 * the top of the adapter's list. For a reply, the quote is read before the insert at index 0,
	 * which would shift every row down by one.
	 */
	@Override
	public void setInsertCommentData(String dataCallBack) {
		mCommentDialog.dismiss();
		JSONObject jsonObject = JSON.parseObject(dataCallBack);
		int status = jsonObject.getIntValue("status");
		if (status == 0) {
			NewsCommentEntity entity = JSON.parseObject(jsonObject.getString("data"), NewsCommentEntity.class);
			List<NewsCommentEntity> listData = adapter.getListData();
			ArticleCommentBean bean = null;
			if (mCurPosition != -1) {
				bean = new ArticleCommentBean();
				UserBean user = new UserBean();
				// When adapter.isFromChild is set, the quote comes from the row's nested comment;
				// otherwise it comes from the row itself. A top-level comment keeps a null quote.
				if (adapter.isFromChild) {
					bean.setCommentContent(listData.get(mCurPosition).getArticleComment().getCommentContent());
					user.setUserName(listData.get(mCurPosition).getArticleComment().getUser().getUserName());
					bean.setUser(user);
				} else {
					bean.setCommentContent(listData.get(mCurPosition).getCommentContent());
					user.setUserName(listData.get(mCurPosition).getUser().getUserName());
					bean.setUser(user);
				}

			}
			entity.setArticleComment(bean);
			adapter.getListData().add(0, entity);
			adapter.setIsRefresh(true);
			adapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(getString(R.string.failure_comment));
		}
	}

	@Override
	public void openCommentBar(String parentId, int commentPosition, String userName) {
		mParentId = parentId;
		mCurPosition = commentPosition;
		showCommentDialog(userName);
	}
}
