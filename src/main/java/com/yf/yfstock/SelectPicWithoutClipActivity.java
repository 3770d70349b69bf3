/*
 * Shows take-photo, pick-photo and cancel buttons, and starts the camera or the gallery for a
 * result. onActivityResult turns each result into a file path and hands it to onPicSelected, which
 * subclasses can override. returnPath sets RESULT_OK with the path under "photo_path" and
 * finishes. mTmpFile carries the camera's output file from takePhoto to the result.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.yf.yfstock.friends.FileUtils;

import java.io.File;

/**
 * 选择图片（拍照或从相册选择），不裁剪，以 "photo_path" 返回图片路径
 */
public class SelectPicWithoutClipActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for the camera and the gallery. SelectPicActivity adds 3, so new codes must
	 * avoid 1 to 3.
	 */
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	private File mTmpFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		// Any other clicked view, including the cancel button, closes the page with no result set.
		default:
			finish();
			break;
		}
	}

	/** 拍照 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is checked first, so no temp file is created when nothing can take the
		// photo.
		if (intent.resolveActivity(getPackageManager()) != null) {
			mTmpFile = FileUtils.createTmpFile(this);
			// The camera writes the photo into mTmpFile; the result intent is not used for it.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	/** 从相册中取图片 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or failure, a camera temp file is deleted so unused files do not pile up. A
		// failed pick leaves nothing to clean up.
		if (resultCode != RESULT_OK) {
			if (requestCode == SELECT_PIC_BY_TACK_PHOTO && mTmpFile != null && mTmpFile.exists()) {
				mTmpFile.delete();
			}
			return;
		}
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			// The camera's path comes from mTmpFile, since the photo was written there.
			onPicSelected(mTmpFile == null ? null : mTmpFile.getAbsolutePath());
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			onPicSelected(data == null ? null : getPath(data.getData()));
		}
	}

	/** 相册返回的 Uri 转为文件路径 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path. Other Uris, such as content ones, are queried for the
		// media DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A missing column gives index -1, which leaves path null, and onPicSelected
					// then shows the error toast.
					if (index >= 0) {
						path = cursor.getString(index);
					}
				}
			} finally {
				// The cursor is closed in finally, so it is released even if reading throws.
				cursor.close();
			}
		}
		return path;
	}

	/** 选好了图片：路径为空时提示出错 */
	protected void onPicSelected(String picPath) {
		// A null path keeps the page open with a toast, so the user can try again.
		if (picPath == null) {
			Toast.makeText(this, R.string.select_image_error, Toast.LENGTH_LONG).show();
			return;
		}
		returnPath(picPath);
	}

	/** 以 "photo_path" 返回给调用者 */
	protected void returnPath(String picPath) {
		Intent intent = new Intent();
		intent.putExtra("photo_path", picPath);
		setResult(RESULT_OK, intent);
		finish();
	}
}
