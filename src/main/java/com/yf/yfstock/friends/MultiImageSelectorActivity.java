/*
 * Lets the user pick images from the media store in a grid. In single mode a tap finishes at once;
 * in multi mode taps toggle a mark up to a limit. Options come from intent extras, and resultList,
 * seeded from default_list, is the one selection that the grid, the done button and the result all
 * read. The optional first cell starts the camera into a temp file whose path survives recreation
 * through saved state. A taken photo is added and ends selection, and onSelectDone either returns
 * the paths to a waiting caller or starts ReleaseImageActivity with them.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yf.yfstock.R;
import com.yf.yfstock.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择：列出相册中的图片（第一格可拍照），最多选 max_select_count 张，
 * 完成后以 "select_result" 返回所选路径；不是 startActivityForResult 启动时（朋友圈发图）
 * 直接打开发布图片页。
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 是否显示拍照 */
	private static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** 最大可选数量 */
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** 选择模式：0 单选，1 多选 */
	private static final String EXTRA_SELECT_MODE = "select_count_mode";
	/** 默认已选 */
	private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	/** 返回的所选路径 */
	private static final String EXTRA_RESULT = "select_result";

	private static final int MODE_SINGLE = 0;
	private static final int MODE_MULTI = 1;

	/**
	 * Request code for the camera, paired with the bundle key that keeps the temp photo path
	 * across recreation.
	 */
	private static final int REQUEST_CAMERA = 100;
	private static final String KEY_TMP_FILE = "tmp_file";

	private boolean mShowCamera;
	private int mMaxCount;
	private int mMode;
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Every path shown, newest first; with the camera cell on, grid position p maps to index p-1.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	private ImageGridAdapter mAdapter;
	private Button mCommit;
	private File mTmpFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_multi_image);
		Intent intent = getIntent();
		// Defaults when extras are absent: camera shown, up to 9 picks, multi mode.
		mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaultList != null) {
			resultList.addAll(defaultList);
		}
		// Restores the temp path so a camera result arriving after the activity was recreated
		// still finds its file.
		String tmpPath = savedInstanceState == null ? null : savedInstanceState.getString(KEY_TMP_FILE);
		if (tmpPath != null) {
			mTmpFile = new File(tmpPath);
		}
		findViewById(R.id.back).setOnClickListener(this);
		mCommit = (Button) findViewById(R.id.commit);
		mCommit.setOnClickListener(this);
		// A tap in single mode finishes the pick, so the done button is not needed.
		if (mMode == MODE_SINGLE) {
			mCommit.setVisibility(View.GONE);
		}
		// Runs before the grid is built so the button starts with the count of default selections.
		updateDoneText();
		GridView grid = (GridView) findViewById(R.id.grid);
		mAdapter = new ImageGridAdapter(this);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		loadImages();
	}

	/** 从媒体库读出全部图片，按时间倒序 */
	private void loadImages() {
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
		// The query runs synchronously inside onCreate, before the grid first draws.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		mImages.clear();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Skips rows whose file is gone from disk, so the grid lists only existing files.
				if (path != null && new File(path).exists()) {
					mImages.add(path);
				}
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	private void updateDoneText() {
		// The format string shows picked and maximum counts; the button stays disabled while
		// nothing is picked.
		mCommit.setText(getString(R.string.multi_image_done, resultList.size(), mMaxCount));
		mCommit.setEnabled(!resultList.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mShowCamera && position == 0) {
			// In multi mode the photo would be added to resultList, so the camera is refused at
			// the limit; in single mode the photo replaces the selection.
			if (resultList.size() >= mMaxCount && mMode == MODE_MULTI) {
				ToastUtils.showToast(getString(R.string.multi_image_amount_limit));
				return;
			}
			showCameraAction();
			return;
		}
		// getItem already shifts past the camera cell, so this is the tapped image's path.
		String path = (String) mAdapter.getItem(position);
		if (mMode == MODE_SINGLE) {
			resultList.clear();
			resultList.add(path);
			onSelectDone();
			return;
		}
		// Unmarking is always allowed; marking only while fewer than mMaxCount are picked.
		if (resultList.contains(path)) {
			resultList.remove(path);
		} else {
			if (resultList.size() >= mMaxCount) {
				ToastUtils.showToast(getString(R.string.multi_image_amount_limit));
				return;
			}
			resultList.add(path);
		}
		updateDoneText();
		// Redraws the grid so the check marks match resultList.
		mAdapter.notifyDataSetChanged();
	}

	/** 调用相机拍照 */
	private void showCameraAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera starts only when some app can handle the capture intent, and the temp file is
		// named just before launch.
		if (intent.resolveActivity(getPackageManager()) != null) {
			mTmpFile = FileUtils.createTmpFile(this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			ToastUtils.showToast(getString(R.string.msg_no_camera));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTmpFile != null) {
			outState.putString(KEY_TMP_FILE, mTmpFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				if (mTmpFile != null) {
					// 拍照后把照片加入媒体库，并作为选中结果直接返回
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
					if (mMode == MODE_SINGLE) {
						resultList.clear();
					}
					resultList.add(mTmpFile.getAbsolutePath());
					onSelectDone();
				}
			} else if (mTmpFile != null && mTmpFile.exists()) {
				mTmpFile.delete();
			}
		}
	}

	/** 完成选择：有调用者等结果就返回，否则打开发布图片页 */
	private void onSelectDone() {
		// getCallingActivity is non-null only when this was started for a result, which decides
		// between returning paths and opening the release page.
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putStringArrayListExtra(EXTRA_RESULT, resultList);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this, ReleaseImageActivity.class);
			intent.putStringArrayListExtra(EXTRA_RESULT, resultList);
			startActivity(intent);
		}
		// Finishes in both branches, so the selector closes once a choice is made.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back reports RESULT_CANCELED, so a waiting caller gets no paths.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.commit:
			// Matches the disabled state of the button when nothing is picked.
			if (!resultList.isEmpty()) {
				onSelectDone();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.selecter_image_alpha_enter, R.anim.selecter_image_alpha_exit);
	}

	/** 图片网格：第一格为拍照（show_camera 时），其余为相册图片与选中标记 */
	class ImageGridAdapter extends BaseAdapter {
		private Context mContext;

		ImageGridAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// One extra cell in front for the camera when it is shown.
			return mShowCamera ? mImages.size() + 1 : mImages.size();
		}

		@Override
		public Object getItem(int position) {
			if (mShowCamera) {
				// The camera cell has no path, so position 0 gives null.
				return position == 0 ? null : mImages.get(position - 1);
			}
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep camera and image cells from being recycled into each other.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mShowCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.list_item_camera, null);
				}
				return convertView;
			}
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.list_item_image, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			String path = (String) getItem(position);
			// Check marks appear only in multi mode, filled for paths in resultList.
			if (mMode == MODE_MULTI) {
				checkmark.setVisibility(View.VISIBLE);
				checkmark.setImageResource(resultList.contains(path) ? R.drawable.default_check_s : R.drawable.default_check);
			} else {
				checkmark.setVisibility(View.GONE);
			}
			// Thumbnails are decoded at 100x100 in RGB_565 to keep memory per cell small.
			Picasso.with(mContext)
			.load(new File(path))
			.placeholder(R.drawable.empty_picture)
			.resize(100, 100)
			.config(Bitmap.Config.RGB_565)
			.centerCrop().into(image);
			return convertView;
		}
	}
}
