package com.sina.push.message;

import com.sina.push.socket.BinMessage;

/** Logs the device in at the gateway; the connection then stays open for pushes. */
public class LoginMessage {

	private final String gdid;
	private final int appId;
	private final String aid;
	private final int flag;

	public LoginMessage(String gdid, int appId, String aid, int flag) {
		this.gdid = gdid;
		this.appId = appId;
		this.aid = aid;
		this.flag = flag;
	}

	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_LOGIN).putString(gdid).putInt(appId).putString(aid).putInt(flag);
	}

	@Override
	public String toString() {
		return "LoginMessage[gdid=" + gdid + ", appId=" + appId + ", aid=" + aid + ", flag=" + flag + "]";
	}
}
