package com.sina.push.service;

import com.sina.push.response.PushDataPacket;

/** A pushed message for the app. */
public class PushDataServiceMsg extends ServiceMsg {

	private PushDataPacket payload;

	public PushDataPacket getPayload() {
		return payload;
	}

	public void setPayload(PushDataPacket payload) {
		this.payload = payload;
	}
}
