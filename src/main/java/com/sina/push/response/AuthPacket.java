package com.sina.push.response;

/**
 * The auth server's answer: result 0 gives the device's aid and the gateway to log in to; 17 says
 * the gdid is no longer valid.
 */
public class AuthPacket extends Packet {

	private final int result;
	private final String aid;
	private final String gatewayIp;
	private final int gatewayPort;

	public AuthPacket(int result, String aid, String gatewayIp, int gatewayPort) {
		this.result = result;
		this.aid = aid;
		this.gatewayIp = gatewayIp;
		this.gatewayPort = gatewayPort;
	}

	public int getResult() {
		return result;
	}

	public String getAid() {
		return aid;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	@Override
	public String toString() {
		return "AuthPacket[result=" + result + ", aid=" + aid + ", gateway=" + gatewayIp + ":" + gatewayPort + "]";
	}
}
