/*
 * A full-screen image browser started with a list of image beans and a start index. actionStart
 * packs both into the Intent. onCreate reads them back and builds one ImageView per page, which
 * loads its image path and closes the screen on tap. A "current/total" label follows page
 * selection; it is also set once by hand, since starting on page 0, the pager's existing item,
 * selects nothing new.
 */
package com.yf.yfstock.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.adapter.PageViewAdapter;
import com.yf.yfstock.bean.ImagePathBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯网页中的图片预览：左右翻看，点击图片关闭
 */
public class NewsImagePreview extends Activity {

	private List<ImagePathBean> mImages;
	private TextView mIndex;

	/**
	 * The list travels as a Serializable extra, so the caller's List implementation must be
	 * serializable; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
	 */
	public static void actionStart(Context context, List<ImagePathBean> images, int position) {
		Intent intent = new Intent(context, NewsImagePreview.class);
		intent.putExtra("images", (Serializable) images);
		intent.putExtra("position", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_image_preview);
		// A missing extra becomes an empty list, so getCount and the label never see null.
		mImages = (List<ImagePathBean>) getIntent().getSerializableExtra("images");
		if (mImages == null) {
			mImages = new ArrayList<ImagePathBean>();
		}
		mIndex = (TextView) findViewById(R.id.tv_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_images);
		viewPager.setAdapter(new PageViewAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			protected View pageView(ViewGroup container, int position) {
				// A new ImageView is made for each page; FIT_CENTER shows the whole image scaled
				// to fit the page.
				ImageView imageView = new ImageView(NewsImagePreview.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoaderHelper.displayImages(mImages.get(position).getImagePath(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return imageView;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// 没有找到点击的图片时 position 为 -1，从第一张开始
		int position = Math.max(0, getIntent().getIntExtra("position", 0));
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// Position is 0-based, so the third of five images reads "3/5".
		mIndex.setText((position + 1) + "/" + mImages.size());
	}
}
