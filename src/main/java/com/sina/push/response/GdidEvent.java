package com.sina.push.response;

import com.sina.push.IEvent;

/**
 * The device id (gdid) the push server issued to this app.
 */
public class GdidEvent implements IEvent<String> {

	private final String gdid;

	public GdidEvent(String gdid) {
		this.gdid = gdid;
	}

	@Override
	public String getPayload() {
		return gdid;
	}
}
