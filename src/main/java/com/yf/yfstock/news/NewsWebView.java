/*
 * Renders news pages with a transparent background, single-column layout and the user's text size.
 * Any link the page navigates to is handed to an outside app instead of loading here. After each
 * page finishes, it injects a script that makes every image tappable. The script reports taps to
 * the Java object registered as "imagelistner", then calls the optional OnPageFinishListener.
 */
package com.yf.yfstock.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yf.yfstock.R;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.utils.PublicMethod;

public class NewsWebView extends WebView {

	
	/**
	 * The script walks the img elements once and builds imageList as each src followed by "&",
	 * e.g. "a.jpg&b.jpg&". It binds an onclick that passes the tapped src plus that whole list to
	 * window.imagelistner.openImage, so the name must match the one registered in init.
	 */
	private String imageUrlsJS = "javascript:(function(){"
	        + "var objs = document.getElementsByTagName(\"img\"); "
	        + "var imageList = \"\";"
	        + "for(var i=0;i<objs.length;i++) "
	        + " {"
	        + "imageList+=objs [i].src+\"&\"; "
	        + "objs[i].onclick=function() "
	        + "  { "
	        + "  window.imagelistner.openImage(this.src,imageList); "
	        + "  } "
	        + " }"
	        + "})()";
	private WebSettings mSettings;
	private OnPageFinishListener mOnPageFinishListener;

	public NewsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsWebView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public NewsWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnPageListener(OnPageFinishListener onPageFinishListener){
		this.mOnPageFinishListener = onPageFinishListener;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		this.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
		mSettings = getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// client is a field initializer, and those run right after the super constructor and
		// before init, so it is already assigned here.
		setWebViewClient(client);
		PublicMethod.setTextSize(mSettings);
		// Registered under "imagelistner", the exact name the injected script calls.
		addJavascriptInterface(ImagePreviewInterface.with(getContext()), "imagelistner");
	}
	
	/**
	 * 设置 webview 字体大小
	 * @param size
     */
	public void setWebViewSize(int size) {
		// The value is a percentage of normal text size, where 100 means unchanged.
		mSettings.setTextZoom(size);
	}
	
	final WebViewClient client = new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有可以打开该链接的应用
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The script is re-run after every finished page, so images on each newly loaded page
			// also get handlers; the listener hears about the page only after the injection is
			// requested.
			setImagePreviewJavaScript(view);
			
			if(mOnPageFinishListener != null){
				mOnPageFinishListener.onPageFinished();
			}
			
		}
	};
	
	/**
	 * 给图片添加点击预览方法.
	 */
	private void setImagePreviewJavaScript(WebView webview)
	{
		webview.loadUrl(this.imageUrlsJS);
	}
	
	/**
	 * 加载 网络 界面. 
	 * @param url
	 */
	public  void loadNetworkPage(String url) {
		// Skips empty or null input and also the literal text "null".
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			return;
		}

		loadUrl(url);
	}

}
