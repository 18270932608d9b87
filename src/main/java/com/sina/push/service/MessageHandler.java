package com.sina.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.PushMsgRecvService;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands what the push service receives on to the apps, in order, on a thread of its own: to this
 * service's app by starting its PushMsgRecvService (the app's msgreceive action), to another app
 * through the Messenger it bound with (ServiceConnMgr) or else by its msgreceive action
 * (PUSH_MSGRECV_ACTION_PREFIX + its app id) in its package. A message for an app that is not
 * known here is dropped.
 */
public class MessageHandler {

	private final SinaPushService mService;
	private final Context mContext;
	private final PreferenceUtil mPref;
	private final BlockingQueue<ServiceMsg> mQueue = new LinkedBlockingQueue<ServiceMsg>();
	private Thread mThread;

	public MessageHandler(SinaPushService service) {
		mService = service;
		mContext = service.getApplicationContext();
		mPref = service.getPreferenceUtil();
	}

	public synchronized void startHandle() {
		if (mThread != null) {
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						deliver(mQueue.take());
					}
				} catch (InterruptedException e) {
					// the service is gone
				}
			}
		}, "Push-msg");
		mThread.setDaemon(true);
		mThread.start();
	}

	public void insertMessage(ServiceMsg msg) {
		mQueue.offer(msg);
	}

	void deliver(ServiceMsg msg) {
		try {
			String appId = msg.getAppId();
			Intent intent;
			if (appId != null && appId.equals(mPref.getAppId())) {
				intent = new Intent(mPref.getMsgRecvAction()).setPackage(mContext.getPackageName());
			} else if (msg instanceof PushDataServiceMsg) {
				PushDataPacket packet = ((PushDataServiceMsg) msg).getPayload();
				ServiceConnMgr conns = mService.getServiceConnMgr();
				if (conns != null && conns.sendToClient(appId, packet)) {
					return;
				}
				String pkg = mPref.getPackageOfAppID(packet.getAppID());
				if (TextUtils.isEmpty(pkg)) {
					LogUtil.debug("no app for appid " + appId + ", dropped " + packet.getMsgID());
					return;
				}
				intent = new Intent(SinaPushService.PUSH_MSGRECV_ACTION_PREFIX + appId).setPackage(pkg);
			} else {
				return;
			}
			if (msg instanceof PushDataServiceMsg) {
				intent.putExtra(PushMsgRecvService.KEY_MSG_TYPE, PushMsgRecvService.MSG_TYPE_DATA);
				intent.putExtra(PushMsgRecvService.KEY_MSG_PAYLOAD, ((PushDataServiceMsg) msg).getPayload());
			} else if (msg instanceof GdidServiceMsg) {
				intent.putExtra(PushMsgRecvService.KEY_MSG_TYPE, PushMsgRecvService.MSG_TYPE_GDID);
				intent.putExtra(PushMsgRecvService.KEY_MSG_PAYLOAD, ((GdidServiceMsg) msg).getGdid());
			}
			LogUtil.debug("deliver " + intent);
			mContext.startService(intent);
		} catch (RuntimeException e) {
			LogUtil.error("deliver: " + e);
		}
	}
}
