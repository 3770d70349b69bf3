/*
 * Supplies the pages of a banner ViewPager. Each page is inflated from a layout and shows its
 * item's image when the item has an image URL. Tapping the image records a statistics event, then
 * opens a web page or a user's page depending on the item's sub type. The list given to the
 * constructor is read directly for the page count and on every click, so a page position is an
 * index into that list.
 */
package com.yf.yfstock.module.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.module.home.model.BannerTypeData;
import com.yf.yfstock.news.WebViewActivity;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

public class BannerAdapter extends PagerAdapter
{
	/**
	 * Used both to inflate pages and to start activities from the click handler.
	 */
	private Context         context    = null;

	public BannerAdapter(Context context, List<BannerTypeData> data)
	{
		this.context = context;
		bannerList=data;
	}

	/**
	 * Held by reference, not copied; getCount and the click handler read whatever it holds at call
	 * time.
	 */
	private List<BannerTypeData>	bannerList;
	@Override
	public int getCount()
	{
		return bannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the inflated root itself as the page key, so an identity check
		// matches page to view.
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup view, int position)
	{
		final View root = LayoutInflater.from(context).inflate(R.layout.item_information_ad, null);
		// The root view's id is the page position.
		root.setId(position);
		assert root != null;
		ImageView imageView = (ImageView) root.findViewById(R.id.image_item);
		// The listener keeps only the position, so it looks up the item in bannerList when
		// clicked, not when the page is built.
		imageView.setOnClickListener(new ImageItemClick(position));
		String imagePath = bannerList.get(position).getInfoImageUrl();
		// A null or empty URL skips the load and leaves the layout's default image.
		if (!TextUtils.isEmpty(imagePath))
		{
			ImageLoaderHelper.displayImages(imagePath, imageView);
		}
		view.addView(root, 0);
		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the root view that instantiateItem returned and added.
		container.removeView((View) object);
	}

	class ImageItemClick implements View.OnClickListener
	{
		int position;

		public ImageItemClick(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// 事件统计
			UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.shouyehuodong));
			// Sub type 0 opens the item's URL in a web view, 1 opens the page for the user id in
			// infoContentId, and any other value does nothing.
			int infoSubType = bannerList.get(position).getInfoSubType();
			switch (infoSubType)
			{
				case 0:
					// 跳转网页
					if (!TextUtils.isEmpty(bannerList.get(position).getInfoUrl()))
					{
						WebViewActivity.actionStart(context, bannerList.get(position).getInfoUrl());
					}
					break;
				case 1:
					String userId = bannerList.get(position).getInfoContentId();
					if (!TextUtils.isEmpty(userId))
					{
						OthersPCActivity.actionStart(context, userId);
					}
					break;
				default:
					break;

			}
		}

	}
	
}
