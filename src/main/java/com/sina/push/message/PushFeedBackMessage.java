package com.sina.push.message;

import com.sina.push.socket.BinMessage;

import java.io.IOException;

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

	/** The server's side: the message a CMD_PUSH_FEEDBACK frame carries. */
	public static PushFeedBackMessage read(BinMessage m) throws IOException {
		return new PushFeedBackMessage(m.getString(), m.getString());
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return "PushFeedBackMessage[msgId=" + msgId + ", aid=" + aid + "]";
	}
}
