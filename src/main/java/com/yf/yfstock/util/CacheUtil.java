/*
 * A key-value store on disk: each key maps to one file under a "yf_cache" folder in the app cache
 * directory, holding either UTF-8 text or a PNG image. One shared instance is created on the first
 * getInstance call. Its reads and writes are synchronized, so calls on that instance do not
 * interleave. The system may clear files in the cache directory, so callers must treat a null from
 * a get as a miss.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easemob.chatuidemo.DemoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * 键值缓存：每个键一个文件，存在应用的缓存目录里（文字或图片）
 */
public class CacheUtil {
	private static CacheUtil mInstance;
	private File mCacheDir;

	/**
	 * The context is used only to find the cache directory; the folder is created if it is
	 * missing.
	 */
	public CacheUtil(Context context) {
		mCacheDir = new File(context.getApplicationContext().getCacheDir(), "yf_cache");
		mCacheDir.mkdirs();
	}

	public static synchronized CacheUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CacheUtil(context);
		}
		return mInstance;
	}

	/**
	 * Uses the application-wide context field, so callers need not pass a Context.
	 */
	public static CacheUtil getInstance() {
		return getInstance(DemoApplication.applicationContext);
	}

	private File getFile(String key) {
		try {
			// URL-encoding turns a key containing '/' or spaces into one flat file name; "a/b c"
			// becomes "a%2Fb+c".
			return new File(mCacheDir, URLEncoder.encode(key, "UTF-8"));
		} catch (IOException e) {
			// Fallback name from the key's hash; two different keys can map to the same file here.
			return new File(mCacheDir, String.valueOf(key.hashCode()));
		}
	}

	public synchronized void putString(String key, String value) {
		// Storing null deletes the entry, so a later getString returns null.
		if (value == null) {
			getFile(key).delete();
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	/** 没有缓存时返回 null */
	public synchronized String getString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file, and the loop keeps reading because one read may
			// return fewer bytes. Decoding uses off, so a file that comes up short still decodes
			// what was read.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void putBitmap(String key, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			// The ".png" suffix keeps a bitmap file apart from a text entry with the same key.
			out = new FileOutputStream(getFile(key + ".png"));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 没有缓存时返回 null */
	public synchronized Bitmap getBitmap(String key) {
		File file = getFile(key + ".png");
		if (!file.exists()) {
			return null;
		}
		// Also returns null when the file exists but cannot be decoded.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
