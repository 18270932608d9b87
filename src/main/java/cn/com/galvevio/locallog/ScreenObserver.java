/*
 * Turns the system's screen-on and screen-off broadcasts into calls on one ScreenStateListener.
 * requestScreenStateUpdate stores the listener and registers a receiver only on its first call;
 * stopScreenStateUpdate unregisters it and drops the listener. The receiver reads the current
 * listener on each broadcast, so swapping the listener takes effect without registering again.
 */
package cn.com.galvevio.locallog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮灭的监听：收到系统的SCREEN_ON/SCREEN_OFF广播后通知监听者。
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context mContext;
	private ScreenStateListener mListener;
	private BroadcastReceiver mReceiver;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * Starts listening; a second call replaces the listener.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mListener = listener;
		// While a receiver is registered, later calls only swap the listener.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Read into a local so the null check and the call use the same listener.
				ScreenStateListener l = mListener;
				if (l == null) {
					return;
				}
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					l.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					l.onScreenOff();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		if (mReceiver != null) {
			// Calling stop twice, or before request, only clears the listener.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		mListener = null;
	}
}
