/*
 * Runs asynchronous load requests, each on its own LoadTask thread, and tracks the running ones in
 * a table keyed by request. load either answers from the signed-URL cache, refuses with code 996
 * once ten tasks are tracked, or registers the task with this manager's handler as callback and
 * starts it. Each task delivery posts code 1 to that handler, which drops the request from the
 * table, and cancelAll cancels every tracked task and empties it.
 */
package com.velteren.loader;

import android.os.Handler;
import android.os.Message;

import com.velteren.cache.SignedUrlCache;
import com.velteren.response.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步加载数据管理者
 * 
 */
public final class LoadManager {
	/**
	 * Read by every LoadTask for both connect and read timeouts, in seconds, when it opens its
	 * connection.
	 */
	public static int timeoutSeconds = 5;

	private Map<LoadRequest, LoadTask> tasks;

	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			try {
				LoadRequest request = (LoadRequest) msg.obj;
				// Code 1 is the removal notice LoadTask.deliver sends with the request as obj;
				// other codes are ignored.
				switch (msg.what) {
				case 1: {
					tasks.remove(request);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	public LoadManager() {
		tasks = new Hashtable<LoadRequest, LoadTask>();
	}

	/**
	 * 添加异步请求并提交执行
	 * 
	 * @param request
	 *            要请求的内容
	 * @return 处理状态
	 */
	public final boolean load(LoadRequest request) {
		boolean result = true;
		LoadTask task = null;

		try {
			task = new LoadTask(request);

			// 如果任务是可进行缓存的
			if (request.isCacheable()) {
				String info = SignedUrlCache.getInstance().get(request.getUrl());
				if (info != null) {
					// A cached entry that parses to null falls through to a network load.
					Response response = parseCached(request, info);
					if (response != null) {
						task.deliver(request.getWhat(), response);
						return result;
					}
				}
			}
			// Ten tracked tasks is the cap; the eleventh concurrent request gets 996 at once, and
			// since no callback is set, no removal notice follows.
			if (tasks.size() >= 10) {
				task.deliver(996, null);
				result = false;
			} else {
				// The callback must be set before start so that the task's delivery removes its
				// own entry.
				task.setCallback(handler);
				tasks.put(request, task);
				task.start();
			}
		} catch (Exception e) {
			if (task != null) {
				task.deliver(999, null);
			}
			result = false;
		}
		return result;
	}

	/**
	 * 解析历史请求数据
	 * 
	 * @param info
	 *            历史请求数据
	 * @return 请求结果对象
	 */
	private static Response parseCached(LoadRequest request, String info) {
		ByteArrayInputStream bais = null;
		Response result = null;
		try {
			SignedUrlCache.getInstance();
			// the cached text starts after the first '-'
			int offset = info.indexOf("-") + 1;
			// With no '-' present, indexOf gives -1, so offset is 0 and the whole string is
			// parsed.
			bais = new ByteArrayInputStream(info.substring(offset).getBytes());
			result = RssParser.parse(bais, request.getParser());
			bais.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * 终止所有的数据加载请求
	 */
	public final void cancelAll() {
		try {
			Iterator<LoadRequest> i = tasks.keySet().iterator();
			while (i.hasNext()) {
				tasks.get(i.next()).cancel();
			}
			tasks.clear();
		} catch (Exception e) {
			// The table is emptied even when a cancel throws midway.
			tasks.clear();
		}
	}
}
