/*
 * Lazily creates and hands out two process-wide executors: a four-thread pool and a single-thread
 * one. Both getters are synchronized on the class, so concurrent first calls still create only one
 * instance each.
 */
package com.sydevo.sports.ad_sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtil { // 包含多个Executor静态封装方法的类
	/**
	 * getSingle uses this field; getPlural keeps its own pool in mPluralExecutor.
	 */
	private static ExecutorService mSingleExecutor;
	private static ExecutorService mPluralExecutor;

	public static synchronized ExecutorService getPlural() {
		if (mPluralExecutor == null) {
			mPluralExecutor = Executors.newFixedThreadPool(4);
		}
		return mPluralExecutor;
	}

	/**
	 * The thread factory only matters on the first call; later calls return the existing executor
	 * and ignore the argument.
	 */
	public static synchronized ExecutorService getSingle(ThreadFactory threadFactory) {
		if (mSingleExecutor == null) {
			mSingleExecutor = Executors.newSingleThreadExecutor(threadFactory);
		}
		return mSingleExecutor;
	}

}
