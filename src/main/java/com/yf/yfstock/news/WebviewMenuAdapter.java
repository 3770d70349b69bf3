/*
 * A list adapter for a five-row menu, each row an icon and a label taken from two parallel arrays.
 * NAMES is also the adapter's data list, and getView indexes both arrays by position. Click
 * handling therefore has to map each row index to its action in the same order.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.adapter.DataListAdapter;

import java.util.Arrays;

/**
 * 网页右上角菜单：刷新、分享到朋友圈、字体、复制链接、在浏览器中打开(顺序与点击处理一致)
 */
public class WebviewMenuAdapter extends DataListAdapter<String> {

	private static final String[] NAMES = { "刷新", "分享到朋友圈", "字体大小", "复制链接", "在浏览器中打开" };
	/**
	 * Must keep the same length and order as NAMES, since position indexes both; ICONS[i] is the
	 * icon for NAMES[i].
	 */
	private static final int[] ICONS = { R.drawable.webview_menu_refresh, R.drawable.webview_menu_share,
			R.drawable.webview_menu_font, R.drawable.webview_menu_copy, R.drawable.webview_menu_browser };

	public WebviewMenuAdapter(Context context) {
		super(context, Arrays.asList(NAMES), R.layout.item_webview_menu_row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = itemView(convertView, parent);
		((ImageView) convertView.findViewById(R.id.iv_menu_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(NAMES[position]);
		return convertView;
	}
}
