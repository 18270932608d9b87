package com.sina.push.response;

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
	public String toString() {
		return "HeartBeatPacket[heartBeatTime=" + heartBeatTime + "]";
	}
}
