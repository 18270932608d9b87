/*
 * Holds the connect server's decoded answer, which BinMessageParser builds from a
 * CMD_CONNECT_RESULT frame's int, int, string and int fields in that order; callers read it back
 * through the getters.
 */
package com.sina.push.response;

/**
 * The connect server's answer: result 0 names the auth server (needAuth 1) or the gateway
 * (needAuth 0) at serverIp:serverPort.
 */
public class ConnectPacket extends Packet {

	private final int result;
	private final int needAuth;
	private final String serverIp;
	private final int serverPort;

	/**
	 * The arguments follow the frame's field order, so any change here must match the order of the
	 * parser's reads.
	 */
	public ConnectPacket(int result, int needAuth, String serverIp, int serverPort) {
		this.result = result;
		this.needAuth = needAuth;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}

	public int getResult() {
		return result;
	}

	public int getNeedAuth() {
		return needAuth;
	}

	public String getServerIp() {
		return serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	@Override
	public String toString() {
		return "ConnectPacket[result=" + result + ", needAuth=" + needAuth + ", server=" + serverIp + ":"
				+ serverPort + "]";
	}
}
