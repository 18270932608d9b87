package com.sina.push.response;

import com.sina.push.socket.BinMessage;

/**
 * A frame the server sends, decoded by parser.BinMessageParser; getBinMessage gives the frame
 * (the server's side of the codec).
 */
public abstract class Packet {

	public abstract BinMessage getBinMessage();
}
