package com.sina.push.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * One frame of the push protocol, the project's own framing, used by the client and by the
 * gateway stand-in alike.
 * <p>
 * On the wire: a 4-byte big-endian length of what follows, then one command byte, then the body:
 * the command's fields in order, an int as 4 big-endian bytes and a String as a 2-byte unsigned
 * length followed by that many bytes of UTF-8 (null is sent as "").
 * Commands below 0x80 go from the client to the server, the others from the server to the client.
 */
public class BinMessage {

	public static final int CMD_CONNECT = 0x01;
	public static final int CMD_AUTH = 0x02;
	public static final int CMD_LOGIN = 0x03;
	public static final int CMD_HEARTBEAT = 0x04;
	public static final int CMD_PUSH_FEEDBACK = 0x05;

	public static final int CMD_CONNECT_RESULT = 0x81;
	public static final int CMD_AUTH_RESULT = 0x82;
	public static final int CMD_LOGIN_RESULT = 0x83;
	public static final int CMD_HEARTBEAT_RESULT = 0x84;
	public static final int CMD_PUSH_MSG = 0x86;
	public static final int CMD_DISCONNECT = 0x87;

	/** Frames longer than this are refused as not of this protocol. */
	public static final int MAX_FRAME = 1 << 20;

	private final int command;
	private final ByteArrayOutputStream body;
	private final byte[] data;
	private int pos;

	/** A frame to be filled with putInt/putString and sent. */
	public BinMessage(int command) {
		this.command = command;
		this.body = new ByteArrayOutputStream();
		this.data = null;
	}

	private BinMessage(int command, byte[] data) {
		this.command = command;
		this.body = null;
		this.data = data;
	}

	public int getCommand() {
		return command;
	}

	public BinMessage putInt(int value) {
		body.write(value >>> 24);
		body.write(value >>> 16);
		body.write(value >>> 8);
		body.write(value);
		return this;
	}

	public BinMessage putString(String value) {
		byte[] b = utf8(value == null ? "" : value);
		if (b.length > 0xFFFF) {
			throw new IllegalArgumentException("string field too long: " + b.length);
		}
		body.write(b.length >>> 8);
		body.write(b.length);
		body.write(b, 0, b.length);
		return this;
	}

	/** The next int field of a received frame. */
	public int getInt() throws IOException {
		need(4);
		int v = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8)
				| (data[pos + 3] & 0xFF);
		pos += 4;
		return v;
	}

	/** The next String field of a received frame. */
	public String getString() throws IOException {
		need(2);
		int len = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
		pos += 2;
		need(len);
		String s = new String(data, pos, len, "UTF-8");
		pos += len;
		return s;
	}

	private void need(int n) throws IOException {
		if (data == null || pos + n > data.length) {
			throw new IOException("frame 0x" + Integer.toHexString(command) + " too short");
		}
	}

	/** The frame as it goes on the wire. */
	public byte[] toBytes() {
		byte[] b = body.toByteArray();
		byte[] out = new byte[5 + b.length];
		int len = b.length + 1;
		out[0] = (byte) (len >>> 24);
		out[1] = (byte) (len >>> 16);
		out[2] = (byte) (len >>> 8);
		out[3] = (byte) len;
		out[4] = (byte) command;
		System.arraycopy(b, 0, out, 5, b.length);
		return out;
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(toBytes());
		out.flush();
	}

	/**
	 * Reads one whole frame; blocks until it has arrived.
	 *
	 * @throws EOFException when the stream ends, also between frames
	 */
	public static BinMessage readFrom(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int len = din.readInt();
		if (len < 1 || len > MAX_FRAME) {
			throw new IOException("bad frame length " + len);
		}
		int command = din.readUnsignedByte();
		byte[] b = new byte[len - 1];
		din.readFully(b);
		return new BinMessage(command, b);
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "BinMessage[0x" + Integer.toHexString(command) + ", "
				+ (data != null ? data.length : body.size()) + " bytes]";
	}
}
