package com.sydevo.sports.ad_sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtil { // 包含多个Executor静态封装方法的类
	/**
	 * getPlural and getSingle share this field, so whichever runs first decides the pool type for
	 * both.
	 */
	private static ExecutorService mSingleExecutor;

	public static ExecutorService getPlural() {
		if (mSingleExecutor == null) {
			mSingleExecutor = Executors.newFixedThreadPool(4);
		}
		return mSingleExecutor;
	}

	public static ExecutorService getSingle(ThreadFactory threadFactory) {
		if (mSingleExecutor == null) {
			mSingleExecutor = Executors.newSingleThreadExecutor(threadFactory);
		}
		return mSingleExecutor;
	}

}
