package com.yf.yfstock.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 网页右上角菜单：刷新、分享到朋友圈、字体、复制链接、在浏览器中打开(顺序与点击处理一致)
 */
public class WebviewMenuAdapter extends BaseAdapter {

	private static final String[] NAMES = { "刷新", "分享到朋友圈", "字体大小", "复制链接", "在浏览器中打开" };
	private static final int[] ICONS = { R.drawable.webview_menu_refresh, R.drawable.webview_menu_share,
			R.drawable.webview_menu_font, R.drawable.webview_menu_copy, R.drawable.webview_menu_browser };

	private Context mContext;

	public WebviewMenuAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_webview_menu_row, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_menu_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(NAMES[position]);
		return convertView;
	}
}
