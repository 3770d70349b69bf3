/*
 * Lazily creates one shared manager that passes background tasks to a cached thread pool, which
 * reuses idle threads and starts new ones as needed.
 */
package com.yf.yfstock.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ExecutorManager {
	private static ExecutorManager mInstance;
	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static synchronized ExecutorManager getInstance() {
		if (mInstance == null) {
			mInstance = new ExecutorManager();
		}
		return mInstance;
	}

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
