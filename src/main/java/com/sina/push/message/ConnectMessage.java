package com.sina.push.message;

import com.sina.push.socket.BinMessage;

/**
 * The first request of a session, sent to the connect server: it answers where to authenticate
 * or log in (ConnectPacket), or authenticates at once (AuthPacket).
 */
public class ConnectMessage {

	private final String aid;
	private final String gdid;
	private final String clientUa;
	private final int appId;
	private final String gsid;
	private final String uid;
	private final String extra;
	private final int flag;

	public ConnectMessage(String aid, String gdid, String clientUa, int appId, String gsid, String uid,
			String extra, int flag) {
		this.aid = aid;
		this.gdid = gdid;
		this.clientUa = clientUa;
		this.appId = appId;
		this.gsid = gsid;
		this.uid = uid;
		this.extra = extra;
		this.flag = flag;
	}

	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_CONNECT).putString(aid).putString(gdid).putString(clientUa)
				.putInt(appId).putString(gsid).putString(uid).putString(extra).putInt(flag);
	}

	@Override
	public String toString() {
		return "ConnectMessage[aid=" + aid + ", gdid=" + gdid + ", ua=" + clientUa + ", appId=" + appId + ", gsid="
				+ gsid + ", uid=" + uid + ", extra=" + extra + ", flag=" + flag + "]";
	}
}
