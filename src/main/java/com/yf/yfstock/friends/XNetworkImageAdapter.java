/*
 * Supplies the ImageViews for a grid of photos, each loading its PhotoListBean address through
 * ImageLoaderHelper. With tempLoad set, images come from displayImagesFromCash, and each loading
 * callback writes a status code into the tag of the attached NineGridView.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yf.yfstock.adapter.DefaultAdapter;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

/**
 * ImageView适配器
 */
public class XNetworkImageAdapter extends DefaultAdapter<PhotoListBean> {

	/**
	 * When true, mNGView must be non-null because the callbacks write its tag; the two-argument
	 * constructor leaves it false with no grid.
	 */
	boolean tempLoad = false;
	NineGridView mNGView;

	public XNetworkImageAdapter(Context context, List<PhotoListBean> t) {
		super(context, t);
	}

	public XNetworkImageAdapter(Context context, List<PhotoListBean> t,
			NineGridView attachedNGView, boolean tempLoad) {
		super(context, t);
		this.tempLoad = tempLoad;
		mNGView = attachedNGView;
	}

	@Override
	public View getView(int positon, View view) {
		String url = getItem(positon).getPhotoAddress();
		ImageView imageView;
		// A recycled view is reused as an ImageView; a null view gets a new default one.
		if (view == null) {
			imageView = generialDefaultImageView();
		} else {
			imageView = (ImageView) view;
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (tempLoad) {
			// Clearing first keeps a recycled view from showing the previous photo while the new
			// one loads.
			imageView.setImageBitmap(null);
			// 标记九宫格加载状态：35 加载完成，36 未完成
			ImageLoaderHelper.displayImagesFromCash(url, imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// All cells share one tag, so it holds whichever callback ran last;
							// for example, one cell completing after another failed leaves 35.
							mNGView.setTag(Integer.valueOf(36));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							mNGView.setTag(Integer.valueOf(36));
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mNGView.setTag(Integer.valueOf(35));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							mNGView.setTag(Integer.valueOf(36));
						}
					});
		} else {
			imageView.setImageBitmap(null);
			ImageLoaderHelper.displayImages(url, imageView);
		}

		return imageView;
	}

}
