package com.sina.push.message;

import com.sina.push.socket.BinMessage;

/** Tells the gateway that a pushed message (one that asked for feedback) has arrived. */
public class PushFeedBackMessage {

	private final String msgId;
	private final String aid;

	public PushFeedBackMessage(String msgId, String aid) {
		this.msgId = msgId;
		this.aid = aid;
	}

	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_PUSH_FEEDBACK).putString(msgId).putString(aid);
	}

	@Override
	public String toString() {
		return "PushFeedBackMessage[msgId=" + msgId + ", aid=" + aid + "]";
	}
}
