/*
 * Launches sharing either through Android's system chooser or through the ShareSDK OnekeyShare
 * dialog. One shared instance keeps the Context from the first getInstance call. showShare stores
 * the content, image, title and link in fields, and ShareContentCallback reads those fields when
 * the user picks a platform, adjusting the parameters for each platform.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.theme.classic.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.yf.yfstock.YFApplication;

import java.io.File;

public class ShareUtil {
	Context context;
	static ShareUtil instance;
	String shareContent;
	String shareImageUrl;
	String title;
	String destinationUrl;

	private ShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ShareUtil(context);
		}
		return instance;
	}

	public void shareOthersText(String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
		// Text and URL are joined with no separator, so "abc" and "def" become "abcdef".
		intent.putExtra(Intent.EXTRA_TEXT, text + url);
		intent.setType("text/plain"); // 分享发送的数据类型
		context.startActivity(Intent.createChooser(intent, "分享")); // 目标应用选择对话框的标题
	}

	public void shareOthersImage() {
		// Shares whatever file is stored at YFApplication.getIocnPath() as a PNG stream.
		Uri imageUri = Uri.fromFile(new File(YFApplication.getIocnPath())); // 获取拍屏截图保存地址
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		shareIntent.setType("image/png");
		context.startActivity(Intent.createChooser(shareIntent, "分享"));
	}
	
	/** 显示分享 */
	public void showShare(String platform, String shareContent,
			String shareImageUrl, String destinationUrl, String title) {
		// ShareContentCallback reads these fields later, so a second showShare call before the
		// user picks a platform changes what the first dialog sends.
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.title = title;
		this.destinationUrl = destinationUrl;
		OnekeyShare oks = new OnekeyShare();
		oks.setDialogMode();
		// 指定分享的平台，如果为空，还是会弹出9宫格的分享界面
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCallback());

		// text是分享文本，所有平台都需要这个字段 shareContent
		oks.setText(shareContent);

		// 分享网络图片
		oks.setImageUrl(shareImageUrl);
		// 微信分享链接，qq空间链接
		oks.setUrl(destinationUrl);

		// 微信分享标题
		oks.setTitle(title);
		// 微信分享分享链接
		oks.setTitleUrl(destinationUrl);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(destinationUrl);
		oks.setSite("股哥");
		// 启动分享GUI
		oks.show(context);
	}

	class ShareContentCallback implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// WeChat Moments and WeChat send the share as a web page, and WeChat also resets the
			// text to shareContent. Sina Weibo appends the link to the text. QQ and QZone keep the
			// values set in showShare.
			if (WechatMoments.NAME.equals(platform.getName())) {

				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			} else if (Wechat.NAME.equals(platform.getName())) {
				paramsToShare.setText(shareContent);
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			} else if (SinaWeibo.NAME.equals(platform.getName())) {
				paramsToShare.setText(shareContent + destinationUrl);
			} else if (QQ.NAME.equals(platform.getName())) {
			} else if (QZone.NAME.equals(platform.getName())) {
			}
		}
	}

}
