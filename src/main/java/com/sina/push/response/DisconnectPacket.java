package com.sina.push.response;

/**
 * The gateway ends the session: the client closes after closeWait seconds and connects again
 * after reconnectWait seconds, or never for -1.
 */
public class DisconnectPacket extends Packet {

	private final int closeWait;
	private final int reconnectWait;

	public DisconnectPacket(int closeWait, int reconnectWait) {
		this.closeWait = closeWait;
		this.reconnectWait = reconnectWait;
	}

	public int getCloseWait() {
		return closeWait;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	@Override
	public String toString() {
		return "DisconnectPacket[closeWait=" + closeWait + ", reconnectWait=" + reconnectWait + "]";
	}
}
