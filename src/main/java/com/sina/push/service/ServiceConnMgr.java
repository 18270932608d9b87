package com.sina.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Messenger link between push services of several apps: a slave binds to the master and
 * registers its app id; the master then sends it the messages for that app.
 */
public class ServiceConnMgr {

	/** Slave to master: data "appid", replyTo the slave's Messenger. */
	static final int MSG_REGISTER = 1;
	/** Master to slave: data "packet", a PushDataPacket. */
	static final int MSG_PUSH = 2;

	private static final String KEY_APPID = "appid";
	private static final String KEY_PACKET = "packet";

	private final SinaPushService mService;
	private final Messenger mMessenger;
	/** The slaves bound to this master, by app id. */
	private final Map<String, Messenger> mClients = new ConcurrentHashMap<String, Messenger>();
	private Messenger mMaster;
	private boolean mBound;

	private final ServiceConnection mMasterConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mMaster = new Messenger(binder);
			Message m = Message.obtain(null, MSG_REGISTER);
			m.getData().putString(KEY_APPID, mService.getPreferenceUtil().getAppId());
			m.replyTo = mMessenger;
			try {
				mMaster.send(m);
			} catch (RemoteException e) {
				LogUtil.error("register at master: " + e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.info("master gone: " + name);
			mMaster = null;
			mService.resetDetectMaster();
		}
	};

	public ServiceConnMgr(SinaPushService service) {
		mService = service;
		mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				data.setClassLoader(PushDataPacket.class.getClassLoader());
				if (msg.what == MSG_REGISTER && msg.replyTo != null) {
					mClients.put(data.getString(KEY_APPID), msg.replyTo);
				} else if (msg.what == MSG_PUSH) {
					PushDataPacket packet = (PushDataPacket) data.getSerializable(KEY_PACKET);
					if (packet != null) {
						PushDataServiceMsg sm = new PushDataServiceMsg();
						sm.setAppId(String.valueOf(packet.getAppID()));
						sm.setPayload(packet);
						mService.insertMessage(sm);
					}
				}
			}
		});
	}

	public Messenger getMessenger() {
		return mMessenger;
	}

	/** Sends the packet to the slave of that app; false when none is bound here. */
	boolean sendToClient(String appId, PushDataPacket packet) {
		Messenger client = appId == null ? null : mClients.get(appId);
		if (client == null) {
			return false;
		}
		Message m = Message.obtain(null, MSG_PUSH);
		m.getData().putSerializable(KEY_PACKET, packet);
		try {
			client.send(m);
			return true;
		} catch (RemoteException e) {
			mClients.remove(appId);
			return false;
		}
	}

	public void doBindMaster() {
		PushServiceInfo master = mService.getMasterServiceInfo();
		if (master == null || mBound) {
			return;
		}
		Intent intent = new Intent(master.getAction()).setPackage(master.getAppPackageName());
		mBound = mService.bindService(intent, mMasterConn, Context.BIND_AUTO_CREATE);
	}

	public void doUnbindMaster() {
		if (mBound) {
			mBound = false;
			mMaster = null;
			mService.unbindService(mMasterConn);
		}
	}

	/** This service is no longer the master: its slaves are let go. */
	public void disconnect() {
		mClients.clear();
	}

	public void disconnectAll() {
		disconnect();
		doUnbindMaster();
	}
}
