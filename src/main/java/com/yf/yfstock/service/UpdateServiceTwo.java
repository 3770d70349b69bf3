/*
 * A bound service that downloads an update package and starts the system installer. Binding starts
 * a background thread for the Intent's URL and returns a binder, through which the client reaches
 * the service and sets its listener. The thread writes the file into the cache directory and posts
 * progress in whole megabytes, then either completion or failure, to the main thread. Each posted
 * callback checks for a listener only when it runs, so events raised before a listener exists are
 * dropped.
 */
package com.yf.yfstock.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载并安装新版本：绑定时从 Intent 的 "url" 下载安装包，
 * 下载中按已下载的 MB 数回调 onProgress，完成后打开安装界面并回调 onDown，出错回调 onFail。
 */
public class UpdateServiceTwo extends Service {

	public static final String EXTRA_URL = "url";

	public interface OnProgressListener {
		void onProgress(int progress);

		void onDown();

		void onFail();
	}

	public class UpdateBinder extends Binder {
		public UpdateServiceTwo getService() {
			return UpdateServiceTwo.this;
		}
	}

	/**
	 * A main-looper handler, so listener callbacks run on the UI thread and never on the download
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnProgressListener mOnProgressListener;

	public void setOnProgressListener(OnProgressListener listener) {
		mOnProgressListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		final String url = intent.getStringExtra(EXTRA_URL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		return new UpdateBinder();
	}

	private void download(String url) {
		// Uses the external cache when available and the internal cache otherwise; each download
		// overwrites the same file name.
		File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long total = 0;
			// Starts at -1 so that the first chunk, still under 1 MB, reports 0 at once.
			int lastMb = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				// Whole megabytes downloaded so far, rounded down; 5,500,000 bytes gives 5.
				// Progress is posted only when this number changes, not on every 8 KB read.
				final int mb = (int) (total / (1024 * 1024));
				if (mb != lastMb) {
					lastMb = mb;
					post(new Runnable() {
						@Override
						public void run() {
							mOnProgressListener.onProgress(mb);
						}
					});
				}
			}
		} catch (Exception e) {
			post(new Runnable() {
				@Override
				public void run() {
					mOnProgressListener.onFail();
				}
			});
			// After a failure the finally block still closes the streams and the connection, and
			// the install step below is skipped.
			return;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only when the whole stream was read without an exception.
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
		post(new Runnable() {
			@Override
			public void run() {
				mOnProgressListener.onDown();
			}
		});
	}

	/**
	 * 监听在连接成功后才设置，回调时可能还没有
	 */
	private void post(final Runnable task) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The check happens when the task runs on the main thread, not when it is posted,
				// so a listener set in between still receives the event.
				if (mOnProgressListener != null) {
					task.run();
				}
			}
		});
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
