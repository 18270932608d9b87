package com.sina.push.message;

import com.sina.push.socket.BinMessage;

import java.io.IOException;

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

	/** The server's side: the message a CMD_HEARTBEAT frame carries. */
	public static HeartBeatMessage read(BinMessage m) throws IOException {
		return new HeartBeatMessage(m.getString(), m.getInt());
	}

	@Override
	public String toString() {
		return "HeartBeatMessage[aid=" + aid + ", appId=" + appId + "]";
	}
}
