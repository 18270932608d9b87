package com.sina.push.response;

import com.sina.push.socket.BinMessage;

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
	public BinMessage getBinMessage() {
		return new BinMessage(BinMessage.CMD_LOGIN_RESULT).putInt(result);
	}

	@Override
	public String toString() {
		return "LoginPacket[result=" + result + "]";
	}
}
