/*
 * Serves the pages of a full-screen image browser inside a ViewPager, one SmoothImageView per
 * photo. Each page plays an entry animation: a scale from the thumbnail's saved position while
 * isTransform is set, or a fade once it is cleared. It then loads the original image, showing a
 * spinner when the image is not yet on disk and falling back to the smaller image on failure.
 * isTransform is shared by all pages, and the first load that finishes, fails or is cancelled
 * clears it, so later pages fade in instead. A tap plays the exit animation and closes the
 * activity; a long press opens a one-option dialog whose click calls OnSaveImageListener.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.easemob.chatuidemo.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.ImageBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.widget.SmoothImageView;

import java.io.File;
import java.util.List;

public class ImagesPagerAdapter extends PagerAdapter implements
		View.OnClickListener, View.OnLongClickListener {

	private boolean isTransform = true;
	private OnSaveImageListener imageListener;
	/**
	 * The page the ViewPager last reported as primary. It stays null until setPrimaryItem first
	 * runs, so getPrimaryImageView must not be called before then.
	 */
	private View mCurrentView;
	private Activity context;
	private List<PhotoListBean> picUrls;
	private List<ImageBean> imageBeans;
	private int w;
	private int h;
	private RelativeLayout rlayout;
	/**
	 * Created by onLongClick and dismissed by onClick, so onClick relies on a long press having
	 * opened it first.
	 */
	private Dialog dialog;

	public ImagesPagerAdapter(Activity context, List<PhotoListBean> pics,
			OnSaveImageListener imageListener, List<ImageBean> imageBeans,
			int w, int h, RelativeLayout layout) {
		this.context = context;
		this.imageBeans = imageBeans;
		this.w = w;
		this.h = h;
		this.rlayout = layout;
		this.picUrls = pics;
		this.imageListener = imageListener;
	}

	@Override
	public int getCount() {
		return picUrls == null ? 0 : picUrls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object passed in is the page view returned by instantiateItem, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	public ImageView getPrimaryImageView() {
		return (ImageView) mCurrentView.findViewById(R.id.imgv_browse_imgs);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.browse_images_item, null);
		final SmoothImageView mSmoothImageView = (SmoothImageView) view
				.findViewById(R.id.imgv_browse_imgs);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar);
		// The disk cache maps the original URL to a file. If that file exists, the original was
		// already downloaded and the spinner is skipped.
		final boolean currentCache = ImageLoader.getInstance().getDiskCache()
				.get(picUrls.get(position).getPhotoOriginalAddress()).exists();
		if (!currentCache) {
			progressBar.setVisibility(View.VISIBLE);
		}

		if (imageBeans != null) {
			// w, h and the per-position x and y give the thumbnail's size and place, so the view
			// can grow from that spot. imageBeans needs an entry for every position.
			mSmoothImageView.setOriginalInfo(w, h, imageBeans.get(position).x,
					imageBeans.get(position).y);
		}
		if (isTransform) {
			mSmoothImageView.transformIn();
		} else {
			mSmoothImageView.transformInAlpha();
		}

		mSmoothImageView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						rlayout.setBackgroundColor(context.getResources()
								.getColor(R.color.transparent));
						if (imageBeans != null) {
							mSmoothImageView.transformOut();
						}
						// The 250 ms delay lets the exit animation play before the activity
						// finishes with no window transition.
						new Handler(Looper.getMainLooper())
								.postDelayed(new Runnable() {

									@Override
									public void run() {
										context.finish();
										context.overridePendingTransition(0, 0);
									}
								}, 250);
					}
				});
		mSmoothImageView.setOnLongClickListener(this);

		String photoImageUrl = picUrls.get(position).getPhotoAddress();
		String originalImageUrl = picUrls.get(position)
				.getPhotoOriginalAddress();
		if (!photoImageUrl.startsWith("http")) {
			File file = new File(photoImageUrl);
			originalImageUrl = "file://" + file;
		}
		ImageLoader.getInstance().displayImage(originalImageUrl,
				mSmoothImageView, getImagesOpts(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// Falls back to the smaller image at getPhotoAddress, so the page still
						// shows something after the original fails.
						ImageLoaderHelper.displayImages(picUrls.get(position).getPhotoAddress(),
								mSmoothImageView);
						progressBar.setVisibility(View.GONE);
						isTransform = false;
						ToastUtils.showToast("下载原图失败");
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						setRootViewBackground(progressBar);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						progressBar.setVisibility(View.GONE);
						isTransform = false;
					}
				});
		container.addView(view);
		return view;
	}

	private void setRootViewBackground(final ProgressBar progressBar) {
		// After a successful load the background turns black 300 ms later, while the spinner hides
		// at once.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				rlayout.setBackgroundColor(context.getResources().getColor(
						R.color.black));
			}
		}, 300);
		progressBar.setVisibility(View.GONE);
		isTransform = false;

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	public DisplayImageOptions getImagesOpts() {
		// Images are stored on disk but not in memory. The disk copy is what the cache check in
		// instantiateItem looks for.
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(false).build();
	}

	@Override
	public void onClick(View v) {
		imageListener.onSaveImage();
		dialog.dismiss();
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no plain click follows it.
		dialog = DialogUtils.singleSelectDialog(context, this, "保存到手机");
		return true;
	}

	public interface OnSaveImageListener {
		public void onSaveImage();
	}
}
