/*
 * Extends the picker so a chosen picture is first cropped to a 300 by 300 square by the system
 * crop activity. The crop file's path is then returned. If no crop activity exists, the original
 * path is returned instead, and a null path still reaches the parent's error toast.
 */
package com.yf.yfstock;

import android.content.Intent;
import android.net.Uri;

import com.yf.yfstock.friends.FileUtils;

import java.io.File;

/**
 * 选择头像：拍照或从相册选择后裁剪成正方形，以 "photo_path" 返回裁剪后的图片路径
 * （系统没有裁剪程序时返回原图路径）
 */
public class SelectPicActivity extends SelectPicWithoutClipActivity {

	/**
	 * Must differ from the parent's request codes 1 and 2, since results for all three arrive in
	 * the same onActivityResult.
	 */
	private static final int CROP_PHOTO = 3;

	private File mCropFile;

	@Override
	protected void onPicSelected(String picPath) {
		if (picPath == null) {
			super.onPicSelected(null);
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
		if (intent.resolveActivity(getPackageManager()) == null) {
			returnPath(picPath);
			return;
		}
		// Has to be set before the crop starts, because onActivityResult reads it when CROP_PHOTO
		// returns.
		mCropFile = FileUtils.createTmpFile(this);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The crop is written to mCropFile rather than returned as data in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(mCropFile));
		startActivityForResult(intent, CROP_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled crop returns without finishing, so the picker stays open for another try.
		// Every other request code goes to the parent.
		if (requestCode == CROP_PHOTO) {
			if (resultCode == RESULT_OK) {
				returnPath(mCropFile.getAbsolutePath());
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
