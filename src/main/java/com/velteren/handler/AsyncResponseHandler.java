/*
 * Handles messages on its looper. onPrepare runs first for each message. Then what 999 toasts a
 * connection error, 996 opens the network-busy dialog, and any other what passes the Response in
 * obj to onResponse, toasting instead when obj is null. Any exception, including one from a
 * non-Response obj, is logged and swallowed.
 */
package com.velteren.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velteren.response.Response;
import com.velteren.util.UiHelper;

public abstract class AsyncResponseHandler extends Handler {

	public AsyncResponseHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			onPrepare();
			switch (msg.what) {
			case 999:
				UiHelper.showToast(context, "网络连接错误,请稍候再试");
				break;
			case 996:
				// The context must be an Activity here; otherwise the cast throws, the catch below
				// logs the exception, and no dialog appears.
				UiHelper.showNetworkBusyDialog((Activity)context, 1);
				break;
			default:
				Response response = (Response)msg.obj;
				if (response != null) {
					onResponse(msg.what, response);
				}else{
					UiHelper.showToast(context, "网络连接返回错误,请稍候再试");
				}
				break;
			}
		} catch (Exception e) {
			Log.e("AsyncResponseHandler", "handleMessage failed", e);
		}
	}
	
	public abstract void onPrepare();
	
	public abstract void onResponse(int requestType, Response response);
	
	/**
	 * Toasts and the busy dialog are shown against this context.
	 */
	public Context context;
}
