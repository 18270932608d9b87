/*
 * Holds the parameters of one load: URL, optional POST body, response parser, and the Handler plus
 * message code that receive results. The GET constructor sets type 1 and the POST one type 2; the
 * no-argument constructor leaves type 0, which LoadTask opens with neither method. Instances serve
 * as keys in LoadManager's task table and, with no equals or hashCode here, compare by identity.
 */
package com.velteren.loader;

import android.content.Context;
import android.os.Handler;

import com.velteren.handler.ResponseXmlHandler;

/**
 * 异步数据加载请求
 * 
 */
public final class LoadRequest {
	private Context context;

	private String url;

	private String postBody;

	private ResponseXmlHandler parser;

	private Handler handler;

	/**
	 * Message code for a successful result; failures reach the same handler as 999 instead.
	 */
	private int what;

	private boolean cacheable;

	private int type; // 1 is get, 2 is post, 3 is image

	/**
	 * 网络接入点模式，1: 为其他网络模式 非联通wap网；2: 为CMWAP网络模式（已联通MS移动梦网网络接入）；
	 * 
	 */
	private int networkMode;

	public LoadRequest() {
		cacheable = false;
		type = 0;
		networkMode = 0;
	}

	public LoadRequest(Context context, String url, ResponseXmlHandler parser,
			Handler handler, int what) {
		// Chaining to this() applies the cacheable and networkMode defaults before the fields are
		// filled.
		this();
		this.context = context;
		this.url = url;
		this.parser = parser;
		this.handler = handler;
		this.what = what;
		this.type = 1;
	}

	public LoadRequest(Context context, String url, String postBody,
			ResponseXmlHandler parser, Handler handler, int what) {
		this();
		this.context = context;
		this.url = url;
		this.postBody = postBody;
		this.parser = parser;
		this.handler = handler;
		// results reach the handler as the given message code.
		this.what = what;
		this.type = 2;
	}

	public final int getType() {
		return type;
	}

	public final int getNetworkMode() {
		return networkMode;
	}

	/**
	 * LoadTask writes this before opening the connection, so it is 0 until the task runs.
	 */
	public final void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}

	public final Context getContext() {
		return context;
	}

	public final String getUrl() {
		return url;
	}

	public final String getPostBody() {
		return postBody;
	}

	public final ResponseXmlHandler getParser() {
		return parser;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final int getWhat() {
		return what;
	}

	public final boolean isCacheable() {
		return cacheable;
	}
}
