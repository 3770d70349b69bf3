/*
 * Small file helpers: creating a directory with its parents, and copying an asset to a file path
 * in 4 KB chunks. A failed copy deletes the partly written file.
 */
package com.yf.yfstock.appbase.util;

import com.easemob.chatuidemo.DemoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class BaseUtil {

	/** 建目录（含上级目录） */
	public static void makeDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 把 assets 里的文件拷到 destPath；cover 为 false 且目标已存在时不拷
	 */
	public static void copyFromAssetsToSdcard(boolean cover, String assetName, String destPath) {
		File dest = new File(destPath);
		// Checks only existence: with cover false, any existing file at destPath is kept as it is.
		if (!cover && dest.exists()) {
			return;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = DemoApplication.applicationContext.getAssets().open(assetName);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written copy, so a later call with cover false does not keep a
			// broken file.
			dest.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
