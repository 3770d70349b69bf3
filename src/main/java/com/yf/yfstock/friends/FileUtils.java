/*
 * Names a file for a camera photo in the public DCIM folder, or in the app cache when that folder
 * is missing and cannot be made. The file is only named, not created. The name holds the current
 * time to the second, so two calls within one second give the same file.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具
 */
public class FileUtils {

	/** 拍照用的临时图片文件（相册目录，没有时用应用缓存目录） */
	public static File createTmpFile(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!dir.exists() && !dir.mkdirs()) {
			dir = context.getCacheDir();
		}
		String fileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		return new File(dir, fileName);
	}
}
