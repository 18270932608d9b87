/*
 * One-method listener; ImageRunnable passes it the loaded Bitmap, or null.
 */
package custom.android.net;

/**
 * 异步请求的结果回调，在创建请求的线程上调用。
 */
public interface Callback {

	void handleMessage(Object obj);
}
