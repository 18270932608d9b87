package com.sina.push.response;

import java.io.Serializable;

/**
 * One pushed message: the app it is for, its id and its JSON as the server sent it. Serializable
 * so it travels in intents to the receiving app.
 */
public class PushDataPacket implements Serializable {

	private static final long serialVersionUID = 1L;

	private int appID;
	private String msgID;
	private String srcJson;

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getSrcJson() {
		return srcJson;
	}

	public void setSrcJson(String srcJson) {
		this.srcJson = srcJson;
	}
}
