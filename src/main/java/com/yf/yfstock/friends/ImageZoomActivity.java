/*
 * Full-screen pager over the image paths passed as select_result, opening at
 * current_image_position, with an n/total title. Deleting removes the current path here and posts
 * a RemoveImageEvent with its index over EventBus. The subscriber must drop the same index from
 * its own list to stay in step. After a deletion the adapter is rebuilt and the pager moves to the
 * nearest remaining page; removing the last image closes the screen.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.PageViewAdapter;
import com.yf.yfstock.event.RemoveImageEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布图片前预览已选图片，可删除当前这张（以 RemoveImageEvent 通知发布页）
 */
public class ImageZoomActivity extends Activity implements View.OnClickListener {

	private ViewPagerFixed mPager;
	private TextView mTitle;
	/**
	 * Own copy of the paths; the adapter reads this list directly, so the pager must be given a
	 * new adapter after any change.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ZoomPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("select_result");
		if (paths != null) {
			mPaths.addAll(paths);
		}
		int current = getIntent().getIntExtra("current_image_position", 0);
		mTitle = (TextView) findViewById(R.id.zoom_title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.zoom_delete).setOnClickListener(this);
		mPager = (ViewPagerFixed) findViewById(R.id.zoom_pager);
		mPager.setAdapter(mAdapter = new ZoomPagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		mPager.setCurrentItem(current);
		// Needed when the start position is 0, since selecting the page that is already current
		// fires no onPageSelected.
		updateTitle();
	}

	private void updateTitle() {
		// Shows a 1-based position: item 2 of 5 paths reads 3/5.
		mTitle.setText((mPager.getCurrentItem() + 1) + "/" + mPaths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zoom_delete:
			if (mPaths.isEmpty()) {
				finish();
				return;
			}
			int index = mPager.getCurrentItem();
			// The index is taken before removal and sent unchanged, so it refers to the list as it
			// was before this delete.
			mPaths.remove(index);
			EventBus.getDefault().post(new RemoveImageEvent(index));
			if (mPaths.isEmpty()) {
				finish();
			} else {
				// Setting a new adapter makes the pager drop all pages and rebuild them from the
				// shortened list.
				mPager.setAdapter(mAdapter = new ZoomPagerAdapter());
				// Stays on the same index, which now holds the next image, or steps back when the
				// last one was removed: deleting index 4 of 5 leaves 4 paths and shows index 3.
				mPager.setCurrentItem(Math.min(index, mPaths.size() - 1));
				updateTitle();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including those from onClick, uses the fade animation.
		overridePendingTransition(R.anim.selecter_image_alpha_enter, R.anim.selecter_image_alpha_exit);
	}

	class ZoomPagerAdapter extends PageViewAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		protected View pageView(ViewGroup container, int position) {
			// A new view for each page; Picasso loads the file into it and shows the placeholder
			// until decoding ends.
			ImageView imageView = new ImageView(ImageZoomActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Picasso.with(ImageZoomActivity.this).load(new File(mPaths.get(position)))
					.placeholder(R.drawable.empty_picture).into(imageView);
			return imageView;
		}
	}
}
