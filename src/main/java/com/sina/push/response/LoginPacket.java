package com.sina.push.response;

/** The gateway's answer to a login: result 0 keeps the connection open for pushes. */
public class LoginPacket extends Packet {

	private final int result;

	public LoginPacket(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "LoginPacket[result=" + result + "]";
	}
}
