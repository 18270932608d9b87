package com.sina.push.response;

import com.sina.push.socket.BinMessage;

/** The gateway's heartbeat: the interval, in seconds, at which the client is to send its own. */
public class HeartBeatPacket extends Packet {

	private final int heartBeatTime;

	public HeartBeatPacket(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	@Override
	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_HEARTBEAT_RESULT).putInt(heartBeatTime);
	}

	@Override
	public String toString() {
		return "HeartBeatPacket[heartBeatTime=" + heartBeatTime + "]";
	}
}
