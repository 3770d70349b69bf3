/*
 * Fills a ViewPager with pages of emoji grids and links a CircleIndicator to it. initEmotion
 * generates 124 emoji names and cuts them into pages of 20. It builds one seven-column GridView
 * per page through createEmotionGridView and sizes the pager and grids from the screen width. Item
 * clicks go to the caller's listener on each grid.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.yf.yfstock.R;
import com.yf.yfstock.friends.EmotionGvAdapter;
import com.yf.yfstock.friends.EmotionPagerAdapter;
import com.yf.yfstock.news.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/***
 * 表情工具类
 * 
 */
public class EmojiInputUtils {
	/**
	 * 初始化表情
	 * 
	 */
	public static void initEmotion(Context context,
			ViewPager vp_emotion_dashboard,
			CircleIndicator circlePageIndicator, AdapterView.OnItemClickListener itemClickListener) {

		int gvWidth = DisPlayUtils.getScrrenWidthPixels();
		int gvHorizontalPadding = DisPlayUtils.dip2px(8);
		int gvVerticalPadding = DisPlayUtils.dip2px(40);// 分页中的 边界间隔
		// Seven items share the width with eight gaps: two outer paddings plus six spacings. With
		// 1080 pixels and 8dp equal to 24 pixels, (1080 - 192) / 7 gives 126.
		int gvItemWidth = (gvWidth - gvHorizontalPadding * 8) / 7;
		// Three rows plus four vertical gaps. With 40dp equal to 120 pixels, 126 * 3 + 480 gives
		// 858. Three rows of seven hold 21 cells, enough for 20.
		int gvHeight = gvItemWidth * 3 + gvVerticalPadding * 4;

		// 每页 20 个表情
		List<GridView> gridViews = new ArrayList<GridView>();
		List<String> emotionNames = new ArrayList<String>();
		// Indices 0 to 8 give ee_001 to ee_009, indices 9 to 88 give ee_010 to ee_089, and 89 to
		// 123 give ee_1 to ee_35 (i - 88).
		for (int i = 0; i < 124; i++) {
			String emtionName = null;
			if (i < 9) {
				emtionName = ("ee_00" + (i + 1));
			} else if (i >= 9 && i <= 88) {
				emtionName = ("ee_0" + (i + 1));
			} else if (i >= 89) {
				emtionName = ("ee_" + (i - 88));
			}
			emotionNames.add(emtionName);
			// Each full page of 20 is turned into a grid, and a fresh list starts the next page.
			if (emotionNames.size() == 20) {
				GridView gridView = createEmotionGridView(context, emotionNames,
						gvWidth, gvHorizontalPadding, gvItemWidth, gvHeight,
						itemClickListener, gvVerticalPadding);
				gridViews.add(gridView);
				emotionNames = new ArrayList<String>();
			}
		}
		// 124 is 6 * 20 + 4, so this adds a seventh page holding the last 4 names.
		if (emotionNames.size() > 0) {
			GridView gridView = createEmotionGridView(context, emotionNames,
					gvWidth, gvHorizontalPadding, gvItemWidth, gvHeight,
					itemClickListener, gvVerticalPadding);
			gridViews.add(gridView);
		}
		// 将GridView放入ViewPager
		EmotionPagerAdapter emotionPagerGvAdapter = new EmotionPagerAdapter(gridViews);
		vp_emotion_dashboard.setAdapter(emotionPagerGvAdapter);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gvWidth, gvHeight);
		vp_emotion_dashboard.setLayoutParams(layoutParams);
		
		// 让"点"和ViewPager发生关联
		circlePageIndicator.setViewPager(vp_emotion_dashboard);
		
	}
	  
	public static GridView createEmotionGridView(Context context,
			List<String> datas, int gvWidth, int gvHorizontalPadding,
			int gvItemWidth, int gvHeight, AdapterView.OnItemClickListener onClickListener,
			int gvVerticalPadding) {
		// 创建GridView
		GridView gv = new GridView(context);
		// 设置背景白色，点击背景透明
		gv.setBackgroundResource(R.color.white);
		gv.setSelector(R.color.transparent);
		// 设置7列
		gv.setNumColumns(7);
		// 设置GridView的内边距
		gv.setPadding(gvHorizontalPadding, gvVerticalPadding,
				gvHorizontalPadding, gvVerticalPadding);
		// 设置GridView中间的水平间距
		gv.setHorizontalSpacing(gvHorizontalPadding);
		// 设置GridView中间的垂直间距
		gv.setVerticalSpacing(gvVerticalPadding);
		// Each grid gets the same width and height as the pager, so one grid fills one page.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gvWidth, gvHeight);
		gv.setLayoutParams(params);
		EmotionGvAdapter adapter = new EmotionGvAdapter(context, datas,
				gvItemWidth);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(onClickListener);
		return gv;
	}
}
