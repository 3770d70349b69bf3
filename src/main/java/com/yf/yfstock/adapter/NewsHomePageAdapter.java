/*
 * Banner pager for the news home page. Each page inflates one image, loads the first photo of its
 * article when there is one, and opens NewsDetail with that article on tap. refreshData grows the
 * shared list in place.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.news.NewsDetail;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯首页顶部的轮播：每页一张文章图片，点击打开该文章
 */
public class NewsHomePageAdapter extends PageViewAdapter {

	private Context mContext;
	private List<NewsEntity> mListData;

	public NewsHomePageAdapter(Context context, List<NewsEntity> listData) {
		mContext = context;
		// Kept by reference, so refreshData adds to the caller's list, and that list must allow
		// adding.
		mListData = listData;
	}

	public List<NewsEntity> getListData() {
		return mListData;
	}

	public void refreshData(List<NewsEntity> list) {
		mListData.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list throws here, unlike DataListAdapter, which treats null as empty.
		return mListData.size();
	}

	@Override
	protected View pageView(ViewGroup container, final int position) {
		View root = LayoutInflater.from(mContext).inflate(R.layout.item_information_ad, container, false);
		ImageView imageView = (ImageView) root.findViewById(R.id.image_item);
		NewsEntity entity = mListData.get(position);
		// An article with no photos or an empty URL still gets a page, and tapping it still opens
		// the article.
		if (entity.getArticlePhoto() != null && !entity.getArticlePhoto().isEmpty()) {
			String url = entity.getArticlePhoto().get(0).getPhotoUrl();
			if (!TextUtils.isEmpty(url)) {
				ImageLoaderHelper.displayImages(url, imageView);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsDetail.class);
				// Reads the item at tap time by this page's position. The cast needs the entity to
				// be Serializable, or it throws ClassCastException.
				intent.putExtra("informationBean", (Serializable) mListData.get(position));
				mContext.startActivity(intent);
			}
		});
		return root;
	}
}
