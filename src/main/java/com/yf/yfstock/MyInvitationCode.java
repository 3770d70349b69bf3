/*
 * Shows the logged-in user's invitation code, lets the user copy it, and opens a slide-in share
 * panel whose buttons send an invitation link to several social platforms. onCreate shows any code
 * cached for the current account at once and, when the network is available, starts
 * GetInvitationCodeTask; a fetched InvitationBean is passed to onEventMainThread, which keeps it,
 * rewrites the cache and updates the text. The invitationBean and codeCache fields are the state
 * that formatShareUrl reads on every share tap, and it prefers the bean over the cache.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.asynctask.GetInvitationCodeTask;
import com.yf.yfstock.bean.InvitationBean;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.AnimationUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ShareUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.DialogView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @ClassName: MyInvitationCode
 * @Description: 我的邀请码
 * 
 */

public class MyInvitationCode extends BaseSwipeBackActivity {

	private static final String shareContent = "通过好友邀请下载股哥APP，注册用户，输入邀请码即可获取股哥金券，体验股哥多项服务。";
	private static final String title = "你的好友邀请你来体验股哥啦";

	/**
	 * Null until onEventMainThread runs; formatShareUrl checks it to decide whether to fall back
	 * to codeCache.
	 */
	private InvitationBean invitationBean = null;
	private TextView code_text;
	private FrameLayout contentFl;
	private DialogView shareDialog;
	private CacheUtil cacheUtil;
	/**
	 * Read once in onCreate and never updated afterwards; once a bean has arrived it is no longer
	 * consulted for sharing.
	 */
	private String codeCache;

	/**
	 * Users whose last recorded state is logged out are sent to the login screen instead, so this
	 * activity is only opened for a logged-in account.
	 */
	public static void actionStart(Context context) {
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(context);
		}else{
			Intent intent = new Intent(context, MyInvitationCode.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的邀请码"); // 统计页面
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的邀请码");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myinvitation_code);
		super.onCreate(savedInstanceState);
		cacheUtil = CacheUtil.getInstance(getApplicationContext());
		code_text = (TextView) findViewById(R.id.code_text);
		contentFl = (FrameLayout) findViewById(R.id.person_fl);
		
		// The key is the account id followed by a fixed suffix, so each account on the device
		// keeps its own code; for example, id 42 reads the key "42my_invitation_code_cache".
		codeCache = cacheUtil.getString(AccountUtil.getId()+"my_invitation_code_cache");
		// With no cached code, the task runs only when online, and otherwise a toast reports the
		// failure and the text stays blank. With a cached code, the code is shown immediately and
		// a refresh is attempted only when online, with no message if offline.
		if (TextUtils.isEmpty(codeCache)) {
			if (NetWorkUtils.isNetworkAvailable())
				new GetInvitationCodeTask().execute();
			else
				ToastUtils.showToast("网络错误，获取邀请码失败！");
		} else {
			code_text.setText(codeCache);
			if (NetWorkUtils.isNetworkAvailable())
				new GetInvitationCodeTask().execute();
			}
		
	}

	public void back(View v) {
		finish();
	}

	public void copy(View v) {
		// Copies whatever the TextView currently shows, which is empty if no code has been loaded
		// or cached yet.
		PublicMethod.copyText(code_text.getText().toString());
		ToastUtils.showToast("邀请码已复制");
	}

	/**
	 * shareInvitationCode(点击分享框)
	 * 
	 * @return void 返回类型
	 */
	public void shareInvitationCode(View view) {
		// A new DialogView is built on each tap and added to contentFl; nothing here removes an
		// earlier one.
		shareDialog = new DialogView(this, contentFl);
		View dv_view = shareDialog.instance();
		setListener(dv_view);
		contentFl.addView(dv_view);
		// Buttons in the left group slide in from the left and those in the right group slide in
		// from the right.
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_weibo,
				R.anim.slide_in_from_left);
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_qq,
				R.anim.slide_in_from_left);
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_other,
				R.anim.slide_in_from_left);
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_wechat,
				R.anim.slide_in_from_right);
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_wechatmoments,
				R.anim.slide_in_from_right);
		AnimationUtil.setViewAnimation(this, dv_view, R.id.ll_qzone,
				R.anim.slide_in_from_right);
		shareDialog.setShowing(true);

	}

	/**
	 * setListener(设置分享框的各个button的点击监听事件)
	 * 
	 * @param v
	 *            void 返回类型
	 */
	private void setListener(View v) {
		// Each button gets its own listener instance, and ShareClickListener tells the buttons
		// apart only by view id.
		v.findViewById(R.id.ll_weibo).setOnClickListener(
				new ShareClickListener());
		v.findViewById(R.id.ll_qq).setOnClickListener(new ShareClickListener());
		v.findViewById(R.id.ll_other).setOnClickListener(
				new ShareClickListener());
		v.findViewById(R.id.ll_wechat).setOnClickListener(
				new ShareClickListener());
		v.findViewById(R.id.ll_wechatmoments).setOnClickListener(
				new ShareClickListener());
		v.findViewById(R.id.ll_qzone).setOnClickListener(
				new ShareClickListener());
	}

	@Override
	protected void leftBack() {
		finish();
	}

	/**
	 * share分享点击事件
	 */
	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The link is rebuilt on each tap. Until an InvitationBean has arrived, it uses the cached
			// code, or is an empty string when there is none, and the share below still runs with it.
			String shareUrl = formatShareUrl();
			switch (v.getId()) {
			case R.id.ll_qq:
				ShareUtil.getInstance(MyInvitationCode.this).showShare(QQ.NAME,
						shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl, title);
				break;
			case R.id.ll_wechat:
				ShareUtil.getInstance(MyInvitationCode.this).showShare(
						Wechat.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png",
						shareUrl, title);
				break;
			case R.id.ll_weibo:
				ShareUtil.getInstance(MyInvitationCode.this).showShare(
						SinaWeibo.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png",
						shareUrl, title);
				break;
			case R.id.ll_wechatmoments:
				ShareUtil.getInstance(MyInvitationCode.this).showShare(
						WechatMoments.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png",
						shareUrl, title);
				break;
			case R.id.ll_qzone:
				ShareUtil.getInstance(MyInvitationCode.this).showShare(
						QZone.NAME, shareContent, "http://203.0.113.10:30555/log/ic_launcher.png", shareUrl,
						title);
				break;
			case R.id.ll_other:
				// The "other" option uses a plain text share of the content and link, with no
				// title or image.
				ShareUtil.getInstance(MyInvitationCode.this).shareOthersText(
						shareContent, shareUrl);
				break;
			// Clicks from any id not listed above do nothing.
			default:
				break;
			}
		}
	}

	/**
	 * Only the user name is URL-encoded; the invitation code goes in as received. When no bean has
	 * arrived yet, the cached code is used; with neither, this shows a toast and returns "". UTF-8
	 * is always supported in Java, so the catch also leaves "".
	 */
	private String formatShareUrl() {
		String shareUrl = "";
		// Picked before the check below, but when neither source has a code the toast branch runs
		// and code is never used.
		String code = invitationBean != null ? invitationBean.invitationCode : codeCache;
		try {
			if (invitationBean == null && TextUtils.isEmpty(codeCache))
				ToastUtils.showToast("未获取到用户邀请码，稍后重试！");
			else
				shareUrl = String.format("https://www.share-host.example:30555/doc/invitationCode.html?%s=%s&%s=%s",
						"userName",
						URLEncoder.encode(AccountUtil.getName(), "UTF-8"),
						"invitationCode",
						code);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return shareUrl;
	}

	/**
	 * onEventMainThread(邀请码事件)
	 * 
	 * @param invitationBean
	 * @return void 返回类型
	 */
	public void onEventMainThread(InvitationBean invitationBean) {
		// Stored first so that every share tap from now on uses the fresh code rather than
		// codeCache.
		this.invitationBean = invitationBean;
		// Written under the same per-account key that onCreate reads, so the next launch can show
		// this code before the network fetch finishes.
		cacheUtil.putString(AccountUtil.getId()+"my_invitation_code_cache",invitationBean.invitationCode);
		code_text.setText(invitationBean.invitationCode);
	}
}
