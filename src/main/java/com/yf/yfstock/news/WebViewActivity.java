/*
 * Opens the URL passed in the "url" extra in a WebView with zoom, DOM storage, geolocation and
 * download handling. A title text and progress bar are fed by custom chrome and view clients. A
 * popup menu offers reload, quick share, font size, copy link and open in browser. During creation
 * it also requests the user's invitation code; onEventMainThread stores the result in
 * invitationBean and caches it per account id. For one fixed page a bottom share button appears,
 * and its share panel builds an invitation link from the user name and that code. Analytics page
 * start and end are reported on resume and pause.
 */
package com.yf.yfstock.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.asynctask.GetInvitationCodeTask;
import com.yf.yfstock.bean.InvitationBean;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.AnimationUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ShareUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.DialogView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

  public class WebViewActivity extends BaseSwipeBackActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


	private WebView mWebView;
	private ImageView mShare;
	private TextView mUrlTitle;
	private AnimatedProgressBar mProgress;
	private MyWebChromeClient mWebViewChromeClient;
	private RelativeLayout rl;
	/**
	 * Stack of page titles, shared with MyWebViewClient; the back key pops it and shows the new
	 * last entry.
	 */
	List<String> titles = new ArrayList<String>();
	private PopupWindow mPopupWidow;
	private Dialog mDialog;
	private DialogView shareDialog;
	private String url;
	private WebSettings webSettings;
	private final String title = "你的好友邀请你来体验股哥啦";
	private final String shareContent = "通过好友邀请下载股哥APP,注册用户,输入邀请码即可获取股哥金券，体验股哥多项服务。";
	Activity context ;
	private FrameLayout contentFl;
	/**邀请码的缓存*/
	private CacheUtil cacheUtil;
	/**
	 * Cached code read once at creation, used for sharing only while invitationBean is still null.
	 */
	private String codeCache;
	private InvitationBean invitationBean = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		context = this;
		cacheUtil = CacheUtil.getInstance(getApplicationContext());
		// The key is the account id joined with a fixed suffix, so each account keeps its own
		// code; onEventMainThread writes with the same key.
		codeCache = cacheUtil.getString(AccountUtil.getId()+"my_invitation_code_cache");
		// The fetch starts whenever the network is up. The cache only decides whether being
		// offline shows an error toast: with no cached code it does, with one it stays quiet and
		// the cached code is used.
		if(TextUtils.isEmpty(codeCache)){
			if (NetWorkUtils.isNetworkAvailable()) {
				new GetInvitationCodeTask().execute();
			} else{
				ToastUtils.showToast("网络错误，获取邀请码失败！");
			}
		}else{
			if (NetWorkUtils.isNetworkAvailable()) {
				new GetInvitationCodeTask().execute();
			}
		}
		// init must run before getData, because LoadData uses the WebView, progress bar and title
		// view that init looks up.
		init();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计使用
		MobclickAgent.onPageStart("Webview主页"); //统计页面
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计使用
		MobclickAgent.onPageEnd("Webview主页"); 
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		contentFl = (FrameLayout) findViewById(R.id.person_fl);
		mWebView = (WebView) findViewById(R.id.webview);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setBackgroundResource(R.color.transparent);
		//启用数据库
		webSettings.setDatabaseEnabled(true);
		// The app-private "database" directory holds the geolocation permission store.
		String dir = getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		//启用地理定位
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		//开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		PublicMethod.setTextSize(webSettings);
		mWebView.setDownloadListener(new WebViewDownloadListener(this));
		mUrlTitle = (TextView) findViewById(R.id.url_title);
		mProgress = (AnimatedProgressBar) findViewById(R.id.progressbar);
		rl = (RelativeLayout) findViewById(R.id.rl);
		mShare = (ImageView) findViewById(R.id.share);
		mShare.setOnClickListener(this);
	}
	
	/**
	 * NEW_TASK lets callers start this from a non-activity context.
	 */
	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void getData() {
		url = getIntent().getStringExtra("url");
		if(!TextUtils.isEmpty(url)){
			if(url.startsWith("www")){
				url = "https://"+url;
			}
			// When offline, nothing is loaded and the web clients are not installed either.
			if(NetWorkUtils.isNetworkAvailable()){
				LoadData(url);
			}
			// The bottom share button appears only on an exact match with one fixed page, compared
			// after the https prefix is added.
			if(url.equals("https://www.app-host.example:30555/doc/feastsixsix.html")){
				findViewById(R.id.bottom_share).setVisibility(View.VISIBLE);
			}
		}

	}
	
	public void onBack(View view){
		finish();
	}
	

	public void toBottomShare(View view){
		// A logged-out user is sent to the login screen. Otherwise a fresh share panel is added on
		// top of contentFl each time.
		if(AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(context);
		} else {
			shareDialog = new DialogView(WebViewActivity.this,contentFl);
			View shareView= shareDialog.instance();
			setListener(shareView);
			contentFl.addView(shareView);
			//让弹出的view 有动画
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_weibo, R.anim.slide_in_from_left);
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_qq, R.anim.slide_in_from_left);
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_other, R.anim.slide_in_from_left);
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_wechat, R.anim.slide_in_from_right);
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_wechatmoments, R.anim.slide_in_from_right);
			AnimationUtil.setViewAnimation(this, shareView, R.id.ll_qzone, R.anim.slide_in_from_right);
			shareDialog.setShowing(true);
		}
	}

	/**
	 * Each share item gets its own listener instance; ShareClickListener tells them apart by view
	 * id.
	 */
	private void setListener(View v) {
		v.findViewById(R.id.ll_weibo).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_qq).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_other).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_wechat).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_wechatmoments).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_qzone).setOnClickListener(new ShareClickListener());
	}

	/**
	 * 分享需要传送参数
	 *
	 * @return
	 */
	private String formatShareUrl() {
		String shareUrl = "";
		try {
			// With no code from either source it shows a toast and returns the empty string, and
			// callers still pass that empty string on to the share call.
			if(invitationBean == null && TextUtils.isEmpty(codeCache)){
				ToastUtils.showToast("未获取到用户邀请码，稍后重试！");
			}else{
				// A freshly fetched bean wins over the cached code. The user name is URL-encoded
				// as UTF-8, so a space becomes "+", while the code is inserted as is.
				String code = invitationBean != null ? invitationBean.invitationCode : codeCache;
				shareUrl = String.format("https://www.app-host.example:30555/doc/invitationCode.html?%s=%s&%s=%s", "userName", URLEncoder.encode(AccountUtil.getName(), "UTF-8"), "invitationCode", code);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return shareUrl;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs after the activity's own teardown: JavaScript is turned off, cache and
		// history are cleared, then the view is detached and destroyed.
		clearWebView();
	}
	
	
	private void clearWebView(){
		//断开js 与java 
		webSettings.setJavaScriptEnabled(false);
		//清除缓存
		mWebView.clearCache(true);
		mWebView.clearHistory();
		// Detaching from its parent before destroy() keeps the layout from holding a destroyed
		// view.
		rl.removeView(mWebView);
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView's history and only closes the screen when there is
			// none. The title stack keeps at least one entry: with titles [A, B, C], back removes
			// C and shows B.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				if (titles.size() > 1) {
					titles.remove(titles.size() - 1);
					mUrlTitle.setText(titles.get(titles.size() - 1));
				}
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 加载数据
	 * 
	 * @param htmlUrl
	 */
	private void LoadData(String htmlUrl) {
		// Loading starts before the clients are set. Each call installs new client instances, so a
		// reload from the menu replaces them, and the new clients reuse the same titles list.
		mWebView.loadUrl(htmlUrl);
		mWebViewChromeClient = new MyWebChromeClient(mProgress, mUrlTitle);
		mWebView.setWebChromeClient(mWebViewChromeClient);
		mWebView.setWebViewClient(new MyWebViewClient(mProgress, titles,
				mUrlTitle));
	}

	/**
	 * 显示分享
	 */
	private void showSharePop() {
		mPopupWidow = new PopupWindow(this);
		View menuView = getLayoutInflater().inflate(R.layout.item_webview_menu,
				null);
		ListView listViewMenu = (ListView) menuView
				.findViewById(R.id.listv_memu);
		listViewMenu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions map to reload, quick share, font dialog, copy link and open in
						// browser, and must follow the order of rows in WebviewMenuAdapter. The
						// quick share sends the starting url field, not the page currently shown.
						switch (position) {
						case 0:
							LoadData(mWebView.getUrl());
							mPopupWidow.dismiss();
							break;
						case 1:
							new ShareImages().singShare(WechatMoments.NAME,
									WebViewActivity.this,
									mWebView.getTitle(), "",
									mWebView.getTitle(), "",
									"http://203.0.113.10:30555/log/ic_launcher.png", url);
							mPopupWidow.dismiss();
							break;
						case 2:
							// The dialog is kept in mDialog so onClick can dismiss it when
							// tv_determine is pressed. Font changes arrive through
							// onCheckedChanged.
							mDialog = DialogUtils.fontSelect(
									WebViewActivity.this,
									WebViewActivity.this,
									WebViewActivity.this);
							mPopupWidow.dismiss();
							break;
						case 3:
							PublicMethod.copyText(mWebView.getUrl());
							mPopupWidow.dismiss();
							break;
						case 4:
							openToBrowser(WebViewActivity.this,
									mWebView.getUrl());
							mPopupWidow.dismiss();
							break;

						default:
							break;
						}
					}

				});
		mPopupWidow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWidow.setHeight(LayoutParams.WRAP_CONTENT);
		// A zero-color drawable gives the popup a fully transparent background.
		mPopupWidow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWidow.setAnimationStyle(R.style.top_menu_popupwindow_style);
		mPopupWidow.setContentView(menuView);
		// 功能文字和图片
		listViewMenu.setAdapter(new WebviewMenuAdapter(this));
		mPopupWidow.setFocusable(true);
		mPopupWidow.setOutsideTouchable(true);
		int[] viewPosition = new int[2];
		// The popup is anchored at the top right with a 16 px offset, and its y position is rl's
		// top edge on screen.
		rl.getLocationOnScreen(viewPosition);
		mPopupWidow.showAtLocation(rl, Gravity.TOP
				| Gravity.RIGHT, 16, viewPosition[1]);
	}

	public void openToBrowser(Context context, String uriString) {
		// An empty URL is ignored; otherwise the system picks an app to view it.
		if (!TextUtils.isEmpty(uriString)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uriString));
			context.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			showSharePop();
			break;
		// tv_determine is the confirm button of the font dialog kept in mDialog.
		case R.id.tv_determine:
			mDialog.dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		AppSharedPreference preference = AppSharedPreference.getInstance();
		switch (checkedId) {
		// The zoom percentages are 145 for larger, 110 for normal and 85 for smaller text, saved
		// as preference indexes 0, 1 and 2. The zoom is applied at once to this WebView.
		case R.id.larger_font:
			webSettings.setTextZoom(145);
			preference.saveWebviewFont(0);
			break;
		case R.id.normal_font:
			webSettings.setTextZoom(110);
			preference.saveWebviewFont(1);
			break;
		case R.id.smaller_font:
			webSettings.setTextZoom(85);
			preference.saveWebviewFont(2);
			break;
		}
	}

	@Override
	protected void leftBack() {
		finish();
	}

	/**
	 * 网络数据返回方法
	 */
	public void onEventMainThread(InvitationBean invitationBean) {
		this.invitationBean = invitationBean;
		cacheUtil.putString(AccountUtil.getId()+ "my_invitation_code_cache",invitationBean.invitationCode);
	}

	/**
	 * The share URL is built at click time, so a code that arrives after the panel opens is still
	 * used. Most items pass fixed content, icon, link and title to showShare for their platform;
	 * ll_other shares only the text and link.
	 */
	class  ShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String shareUrl = formatShareUrl();
			switch (v.getId()) {
			case R.id.ll_qq:
				ShareUtil.getInstance(context).showShare(QQ.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_wechat:
				ShareUtil.getInstance(context).showShare(Wechat.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_weibo:
				ShareUtil.getInstance(context).showShare(SinaWeibo.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_wechatmoments:
				ShareUtil.getInstance(context).showShare(WechatMoments.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_qzone:
				ShareUtil.getInstance(context).showShare(QZone.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_other:
				ShareUtil.getInstance(context).shareOthersText(shareContent, shareUrl);
				break;
			}
		}
	}

}
