package com.sina.push.message;

import com.sina.push.socket.BinMessage;

/** Keeps the gateway connection alive; the gateway answers with a HeartBeatPacket. */
public class HeartBeatMessage {

	private final String aid;
	private final int appId;

	public HeartBeatMessage(String aid, int appId) {
		this.aid = aid;
		this.appId = appId;
	}

	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_HEARTBEAT).putString(aid).putInt(appId);
	}

	@Override
	public String toString() {
		return "HeartBeatMessage[aid=" + aid + ", appId=" + appId + "]";
	}
}
