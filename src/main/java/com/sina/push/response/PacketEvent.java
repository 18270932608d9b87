package com.sina.push.response;

import com.sina.push.IEvent;

/**
 * A pushed message delivered to the app.
 */
public class PacketEvent implements IEvent<PushDataPacket> {

	private final PushDataPacket packet;

	public PacketEvent(PushDataPacket packet) {
		this.packet = packet;
	}

	@Override
	public PushDataPacket getPayload() {
		return packet;
	}
}
