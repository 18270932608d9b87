package com.sina.push;

import android.app.Service;
import android.content.Intent;

import com.sina.push.response.GdidEvent;
import com.sina.push.response.PacketEvent;
import com.sina.push.response.PushDataPacket;

/**
 * The app's receiving end of the push service: started with the app's msgreceive action, it turns
 * the intent into an event and hands it to onPush on the main thread.
 */
public abstract class PushMsgRecvService extends Service {

	/** Intent extra: what the intent carries, MSG_TYPE_DATA or MSG_TYPE_GDID. */
	public static final String KEY_MSG_TYPE = "key.msg.type";
	/** Intent extra: the PushDataPacket or the gdid String. */
	public static final String KEY_MSG_PAYLOAD = "key.msg.payload";
	public static final int MSG_TYPE_DATA = 1;
	public static final int MSG_TYPE_GDID = 2;

	public abstract void onPush(IEvent<?> event);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IEvent<?> event = toEvent(intent);
		if (event != null) {
			onPush(event);
		}
		return START_NOT_STICKY;
	}

	static IEvent<?> toEvent(Intent intent) {
		if (intent == null) {
			return null;
		}
		switch (intent.getIntExtra(KEY_MSG_TYPE, 0)) {
		case MSG_TYPE_DATA:
			Object packet = intent.getSerializableExtra(KEY_MSG_PAYLOAD);
			return packet instanceof PushDataPacket ? new PacketEvent((PushDataPacket) packet) : null;
		case MSG_TYPE_GDID:
			String gdid = intent.getStringExtra(KEY_MSG_PAYLOAD);
			return gdid == null ? null : new GdidEvent(gdid);
		default:
			return null;
		}
	}
}
