/*
 * Shrinks local images for upload and saves bitmaps to the public Pictures folder. getImage first
 * reads only the bounds and picks a power-of-two sample size. It then decodes and re-encodes as
 * JPEG, lowering quality until the bytes fit. saveBitmap writes a full-quality JPEG, asks the
 * media scanner to index it and shows a toast for either outcome.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.yf.yfstock.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片，以及把图片存到手机
 */
public class ImageCompression {
	/** 长边最大像素 */
	private static final int MAX_SIDE = 1280;
	/** 压缩后最大字节数 */
	private static final int MAX_SIZE = 200 * 1024;

	/** 读入本地图片，缩小并压成 JPEG；读不出时返回 null */
	public static ByteArrayOutputStream getImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long side fits MAX_SIDE: a 4000x3000 photo gives
		// 4000/2=2000, then 4000/4=1000, so sample ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Steps quality down by 10 from 90 while the bytes exceed MAX_SIZE; it stops at quality 10
		// even if the result is still larger.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The bitmap is recycled once encoded; only the byte stream leaves this method.
		bitmap.recycle();
		return baos;
	}

	/** 把图片存到相册目录，并通知媒体库 */
	public static void saveBitmap(Activity activity, Bitmap bitmap, String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The mkdirs result is not checked; a folder that cannot be used shows up as an
		// IOException from the stream and is handled below.
		dir.mkdirs();
		File file = new File(dir, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			ToastUtils.showToast("图片已保存到 " + file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.showToast("图片保存失败");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
