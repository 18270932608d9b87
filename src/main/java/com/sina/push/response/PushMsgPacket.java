package com.sina.push.response;

/**
 * A pushed message: its id, its JSON, and whether the gateway wants feedback (1) on its arrival.
 */
public class PushMsgPacket extends Packet {

	private String msgID;
	private String msgData;
	private int feedBack;

	public PushMsgPacket() {
	}

	public PushMsgPacket(String msgID, String msgData, int feedBack) {
		this.msgID = msgID;
		this.msgData = msgData;
		this.feedBack = feedBack;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getMsgData() {
		return msgData;
	}

	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}

	public int getFeedBack() {
		return feedBack;
	}

	@Override
	public String toString() {
		return "PushMsgPacket[msgID=" + msgID + ", feedBack=" + feedBack + ", msgData=" + msgData + "]";
	}
}
