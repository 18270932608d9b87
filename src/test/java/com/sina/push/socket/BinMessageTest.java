/*
 * Round-trips the push protocol's binary frames through one stream. Client messages are encoded
 * with their own classes and decoded by the test-side GatewayCodec. Server packets are encoded by
 * GatewayCodec and decoded by BinMessageParser. BinMessage.readFrom reads one frame per call, so
 * frames written back to back come out in the same order, and reading past the last frame ends in
 * EOFException. A second test feeds truncated, malformed, wrong-direction and too-short frames and
 * expects each to be refused with an IOException.
 */
package com.sina.push.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sina.push.message.AuthMessage;
import com.sina.push.message.ConnectMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.message.PushFeedBackMessage;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.ConnectPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.Packet;
import com.sina.push.response.PushMsgPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import stubs.server.push.GatewayCodec;

/** The push codec: every frame of both sides survives the wire, one after another in a stream. */
public class BinMessageTest {

	@Test
	public void everyFrameRoundTripsThroughOneStream() throws IOException {
		ConnectMessage connect = new ConnectMessage("", "1021-ab-1", "Phone__比赛__1.0", 1021, null, "u1", "", 0);
		BinMessage[] client = { connect.getBinMessage(), new AuthMessage("", "g", "ua", "", 1021, "", 1, 0).getBinMessage(),
				new LoginMessage("g", 1021, "aid-1", 0).getBinMessage(), new HeartBeatMessage("aid-1", 1021).getBinMessage(),
				new PushFeedBackMessage("m1", "aid-1").getBinMessage() };
		Packet[] server = { new ConnectPacket(0, 1, "gw6.push.example", 4828), new AuthPacket(17, "", "", 0),
				new LoginPacket(0), new HeartBeatPacket(300), new PushMsgPacket("m1", "{\"app-id\":1021,\"msg\":\"开赛\"}", 1),
				new DisconnectPacket(3, -1) };
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		for (BinMessage m : client) {
			// All five client frames go first and all six server frames after them, so the reads
			// below must follow the same order.
			m.writeTo(wire);
		}
		for (Packet p : server) {
			GatewayCodec.write(p).writeTo(wire);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());

		// Each client frame is decoded and then encoded again from the decoded fields; equal bytes
		// show no field was lost or reordered.
		GatewayCodec.Connect c = GatewayCodec.readConnect(BinMessage.readFrom(in));
		assertEquals("1021-ab-1", c.gdid());
		assertEquals(1021, c.appId());
		assertArrayEquals(client[0].toBytes(), new ConnectMessage(c.aid(), c.gdid(), c.clientUa(), c.appId(), c.gsid(),
				c.uid(), c.extra(), c.flag()).getBinMessage().toBytes());
		GatewayCodec.Auth a = GatewayCodec.readAuth(BinMessage.readFrom(in));
		assertArrayEquals(client[1].toBytes(), new AuthMessage(a.aid(), a.gdid(), a.clientUa(), a.key(), a.appId(),
				a.extra(), a.version(), a.flag()).getBinMessage().toBytes());
		GatewayCodec.Login l = GatewayCodec.readLogin(BinMessage.readFrom(in));
		assertArrayEquals(client[2].toBytes(),
				new LoginMessage(l.gdid(), l.appId(), l.aid(), l.flag()).getBinMessage().toBytes());
		GatewayCodec.HeartBeat h = GatewayCodec.readHeartBeat(BinMessage.readFrom(in));
		assertArrayEquals(client[3].toBytes(), new HeartBeatMessage(h.aid(), h.appId()).getBinMessage().toBytes());
		// The feedback frame is only checked by its message id.
		assertEquals("m1", GatewayCodec.readFeedBack(BinMessage.readFrom(in)).msgId());
		for (Packet p : server) {
			// Server packets are compared by class and toString, which is taken to cover their
			// decoded fields.
			Packet back = BinMessageParser.parse(BinMessage.readFrom(in));
			assertEquals(p.getClass(), back.getClass());
			assertEquals(p.toString(), back.toString());
		}
		// Every byte has been consumed, so another read finds the stream at its end.
		assertThrows(EOFException.class, () -> BinMessage.readFrom(in));
	}

	@Test
	public void brokenFramesAreRefused() {
		byte[] frame = GatewayCodec.write(new PushMsgPacket("m1", "{}", 0)).toBytes();
		// Dropping the last byte of a whole frame leaves a body shorter than its header promises,
		// so the read hits end of stream.
		assertThrows(EOFException.class,
				() -> BinMessage.readFrom(new ByteArrayInputStream(Arrays.copyOf(frame, frame.length - 1))));
		// These five bytes do not form a frame readFrom accepts, and it fails with an IOException
		// rather than returning.
		assertThrows(IOException.class, () -> BinMessage.readFrom(new ByteArrayInputStream(new byte[] { 0x7f, 0, 0, 0, 1 })));
		// a frame of the client's own kind is not something the server sends
		assertThrows(IOException.class, () -> BinMessageParser.parse(BinMessage.readFrom(
				new ByteArrayInputStream(new HeartBeatMessage("a", 1).getBinMessage().toBytes()))));
		// a frame shorter than its command's fields
		byte[] shortConnect = new BinMessage(BinMessage.CMD_CONNECT_RESULT).putInt(0).toBytes();
		assertThrows(IOException.class,
				() -> BinMessageParser.parse(BinMessage.readFrom(new ByteArrayInputStream(shortConnect))));
	}
}
