/*
 * Holds the fields of an auth request and turns them into a CMD_AUTH frame for the socket, with
 * toString giving a line for the log.
 */
package com.sina.push.message;

import com.sina.push.socket.BinMessage;

/**
 * Authenticates the device at the auth server; the answer (AuthPacket) gives the device's aid and
 * the gateway to log in to.
 */
public class AuthMessage {

	private final String aid;
	private final String gdid;
	private final String clientUa;
	private final String key;
	private final int appId;
	private final String extra;
	private final int version;
	private final int flag;

	public AuthMessage(String aid, String gdid, String clientUa, String key, int appId, String extra, int version,
			int flag) {
		this.aid = aid;
		this.gdid = gdid;
		this.clientUa = clientUa;
		this.key = key;
		this.appId = appId;
		this.extra = extra;
		this.version = version;
		this.flag = flag;
	}

	/**
	 * The frame's layout is exactly the order of these put calls (aid, gdid, ua, key, appId,
	 * extra, version, flag), so reordering them changes what is sent.
	 */
	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_AUTH).putString(aid).putString(gdid).putString(clientUa).putString(key)
				.putInt(appId).putString(extra).putInt(version).putInt(flag);
	}

	@Override
	public String toString() {
		// Leaves out key and extra.
		return "AuthMessage[aid=" + aid + ", gdid=" + gdid + ", ua=" + clientUa + ", appId=" + appId + ", version="
				+ version + ", flag=" + flag + "]";
	}
}
