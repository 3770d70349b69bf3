// Stand-in for ShareSDK's platform (WeChat, Weibo, QQ ...): sign-in and sharing are not rebuilt.
// No platform is ever authorised, and each action reports through the listener that it failed.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_IMAGE = 2;
	// 链接分享（ShareUtil 用 4 分享微信链接）
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored here, whereas ShareSDK uses it to choose between signing in through the
	 * platform's own app and a web page.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new Throwable(getName() + " is not authorised"));
		}
	}

	public static class ShareParams {
		private int shareType;
		private String text;
		private String title;
		private String titleUrl;
		private String imagePath;
		private String imageUrl;
		private String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
