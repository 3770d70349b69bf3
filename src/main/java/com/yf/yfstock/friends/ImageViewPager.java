/*
 * Shows a full-screen pager over photos passed in the starting intent. It opens at a given index
 * and has a "current/total" counter and a save action. onCreate finds the views before reading the
 * extras, because the adapter is built with the layout found in initViews. Page selection updates
 * mCurrentItem, which onSaveImage uses to load that photo's original and write it to a file.
 * Resume and pause report the page to two analytics agents.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.ImagesPagerAdapter;
import com.yf.yfstock.bean.ImageBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

public class ImageViewPager extends Activity implements ImagesPagerAdapter.OnSaveImageListener, ViewPager.OnPageChangeListener {

	private ViewPagerFixed mImagesPgaer;// 图片预览
	private TextView mBorwseImageFlag;// 图片数量
	private List<PhotoListBean> mPhotoPicUrls;
	private int mCurrentItem;// 当前图片位置
	private RelativeLayout rlayout;
	private int imageWidth;
	private int imageHeight;
	private ImagesPagerAdapter mAdapter;
	private List<ImageBean> imageBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewpager);
		initViews();
		initDatas();
	}

	@Override
	public void onBackPressed() {
		// Overriding with 0, 0 right after finish closes the screen with no exit animation.
		finish();
		overridePendingTransition(0, 0);
	}

	private void initDatas() {

		Intent intent = getIntent();
		if (null != intent) {
			// picUrls holds the photos, and position the start index (default 0); INTENT_X_Y,
			// INTENT_W and INTENT_H go unchanged to the adapter, with sizes defaulting to 0.
			mPhotoPicUrls = (List<PhotoListBean>) intent.getSerializableExtra("picUrls");
			mCurrentItem = intent.getIntExtra("position", 0);
			imageBeans = (List<ImageBean>) intent.getSerializableExtra("INTENT_X_Y");
			imageWidth = intent.getIntExtra("INTENT_W", 0);
			imageHeight = intent.getIntExtra("INTENT_H", 0);
		}

		mAdapter = new ImagesPagerAdapter(ImageViewPager.this, mPhotoPicUrls, ImageViewPager.this, imageBeans, imageWidth, imageHeight, rlayout);
		mImagesPgaer.setAdapter(mAdapter);
		// The counter shows only for more than one photo; starting at index 2 of 5 photos shows
		// "3/5".
		if (mPhotoPicUrls.size() > 1) {
			mBorwseImageFlag.setText((mCurrentItem + 1) + "/" + mPhotoPicUrls.size());
		} else {
			mBorwseImageFlag.setVisibility(View.GONE);
		}


		mImagesPgaer.setOnPageChangeListener(this);
		mImagesPgaer.setCurrentItem(mCurrentItem);
	}

	private void initViews() {

		mImagesPgaer = (ViewPagerFixed) findViewById(R.id.vp_images);
		mBorwseImageFlag = (TextView) findViewById(R.id.tv_flag);
		rlayout = (RelativeLayout) findViewById(R.id.imgv_see);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("投资圈列表图片预览页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投资圈列表图片预览页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeping mCurrentItem in step with the visible page lets onSaveImage pick the photo now
		// on screen.
		mCurrentItem = position;
		mBorwseImageFlag.setText((position + 1) + "/" + mPhotoPicUrls.size());
	}

	@Override
	public void onSaveImage() {

		// The bitmap arrives through the callback, and only then is it saved.
		ImageLoaderHelper.getBitmapForUrl(mPhotoPicUrls.get(mCurrentItem).getPhotoOriginalAddress(), new ImageLoaderHelper.ImageLoaderCallBack() {

			@Override
			public void onLoadingComplete(Bitmap b) {
				ImageCompression.saveBitmap(ImageViewPager.this, b, createFileName());
			}
		});

	}

	private String createFileName() {
		// Gives names such as guge followed by the current milliseconds and .jpg.
		return "guge" + System.currentTimeMillis() + ".jpg";
	}

}
