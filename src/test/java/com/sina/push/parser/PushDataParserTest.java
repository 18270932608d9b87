/*
 * Checks how PushDataParser.parser turns a message id and its JSON payload into a packet. The app
 * id is read from the payload's "app-id" field, the message id is taken from the argument, and the
 * source JSON is kept as given. A payload with no app id is rejected with a JSONException.
 */
package com.sina.push.parser;

import static org.junit.Assert.assertEquals;

import com.sina.push.response.PushDataPacket;

import org.json.JSONException;
import org.junit.Test;

public class PushDataParserTest {

	@Test
	public void payloadIsAddressedByItsAppId() throws JSONException {
		String payload = "{\"app-id\":1021,\"mps\":{\"title\":\"Goal\",\"content\":\"1:0\",\"display\":1},"
				+ "\"extra\":{\"handle_by_app\":1,\"_data\":{\"id\":\"7\",\"type\":\"1\",\"match_id\":\"m9\"}}}";

		PushDataPacket packet = PushDataParser.parser("msg-42", payload);

		assertEquals(1021, packet.getAppID());
		assertEquals("msg-42", packet.getMsgID());
		// The packet keeps the exact payload string, so consumers can parse the rest, such as mps
		// and extra, later.
		assertEquals(payload, packet.getSrcJson());
	}

	@Test(expected = JSONException.class)
	public void payloadWithoutAppIdIsRejected() throws JSONException {
		PushDataParser.parser("msg-43", "{\"mps\":{\"title\":\"Goal\"}}");
	}
}
