package com.sina.push.parser;

import com.sina.push.response.AuthPacket;
import com.sina.push.response.ConnectPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.Packet;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.socket.BinMessage;

import java.io.IOException;

/**
 * Decodes a frame from the server into its packet, by the frame's command (see BinMessage for the
 * layout; the server writes the fields in the order read here).
 */
public class BinMessageParser {

	/**
	 * @throws IOException when the frame is missing, too short or of a command the client does
	 *             not take
	 */
	public static Packet parse(BinMessage m) throws IOException {
		if (m == null) {
			throw new IOException("no frame");
		}
		switch (m.getCommand()) {
		case BinMessage.CMD_CONNECT_RESULT:
			return new ConnectPacket(m.getInt(), m.getInt(), m.getString(), m.getInt());
		case BinMessage.CMD_AUTH_RESULT:
			return new AuthPacket(m.getInt(), m.getString(), m.getString(), m.getInt());
		case BinMessage.CMD_LOGIN_RESULT:
			return new LoginPacket(m.getInt());
		case BinMessage.CMD_HEARTBEAT_RESULT:
			return new HeartBeatPacket(m.getInt());
		case BinMessage.CMD_PUSH_MSG:
			return new PushMsgPacket(m.getString(), m.getString(), m.getInt());
		case BinMessage.CMD_DISCONNECT:
			return new DisconnectPacket(m.getInt(), m.getInt());
		default:
			throw new IOException("unknown command 0x" + Integer.toHexString(m.getCommand()));
		}
	}
}
