// Stand-in for ShareSDK's one-key-share dialog. No share grid is shown: with a platform named,
// show() fills the parameters, lets the callback customise them and shares on that platform,
// which reports through its listener that the share failed. With no platform named nothing happens.
package cn.sharesdk.onekeyshare.theme.classic;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private String platform;
	private ShareContentCustomizeCallback callback;
	private final Platform.ShareParams params = new Platform.ShareParams();

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSite(String site) {
	}

	public void show(Context context) {
		Platform plat = platformOf(context, platform);
		if (plat == null) {
			return;
		}
		if (callback != null) {
			callback.onShare(plat, params);
		}
		plat.share(params);
	}

	private static Platform platformOf(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		}
		return null;
	}
}
