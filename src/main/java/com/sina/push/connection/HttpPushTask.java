package com.sina.push.connection;

import com.sina.push.response.HttpPushMsgPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.HttpUtil;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Fetches pushed messages over HTTP (HTTP_PUSH_URL): on its alarm while the server keeps HTTP
 * open, or when the socket cannot connect. The answer's messages go the way socket pushes go,
 * and its connect type and interval are handed to the PushTaskManager.
 */
public class HttpPushTask {

	/** GET ?appid&gdid&aid&biz; answers HttpPushMsgPacket's data in the app's envelope. */
	public static final String HTTP_PUSH_URL = "http://push.sportsapp.example/httppush";

	private static final long DEFAULT_INTERVAL = 10 * 60 * 1000;

	private final SinaPushService mService;
	private final PreferenceUtil mPref;
	private final AtomicBoolean mRequesting = new AtomicBoolean();
	private volatile long mInterval = DEFAULT_INTERVAL;
	private volatile boolean mStartHttpConnWhenSocketUnavailable;

	public HttpPushTask(SinaPushService service) {
		mService = service;
		mPref = service.getPreferenceUtil();
	}

	public void registerHttpPushTaskAlarm() {
		mService.registerAlarm(SinaPushService.ALARM_TYPE_HTTPPUSHTASK, mInterval, false);
	}

	public void cancelHttpPushTaskAlarm() {
		mService.cancleAlarm(SinaPushService.ALARM_TYPE_HTTPPUSHTASK);
	}

	public void setHttpRequestLoopInterval(long interval) {
		mInterval = interval;
	}

	public boolean isStartHttpConnWhenSocketUnavailable() {
		return mStartHttpConnWhenSocketUnavailable;
	}

	public void setStartHttpConnWhenSocketUnavailable(boolean start) {
		mStartHttpConnWhenSocketUnavailable = start;
	}

	/**
	 * One request, off the calling thread; none while one is still running.
	 *
	 * @param pushBizType why it is made (4 the alarm, 5 the socket is unavailable)
	 */
	public void startHttpPush(final int pushBizType) {
		if (!mRequesting.compareAndSet(false, true)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = HTTP_PUSH_URL + "?appid=" + URLEncoder.encode(String.valueOf(mPref.getAppId()), "UTF-8")
							+ "&gdid=" + URLEncoder.encode(mPref.getGdid(), "UTF-8") + "&aid="
							+ URLEncoder.encode(mPref.getAid(), "UTF-8") + "&biz=" + pushBizType;
					JSONObject data = HttpUtil.getData(url);
					if (data == null) {
						return;
					}
					HttpPushMsgPacket packet = HttpPushMsgPacket.parse(data);
					for (PushMsgPacket msg : packet.getMsgs()) {
						mService.onPush(msg);
					}
					PushTaskManager mgr = mService.getPushTaskManager();
					if (mgr != null) {
						mgr.updatePushTaskStatus(packet);
					}
				} catch (Exception e) {
					LogUtil.error("HttpPushTask: " + e);
				} finally {
					mRequesting.set(false);
				}
			}
		}, "Push-http").start();
	}
}
