package com.sina.push.parser;

import com.sina.push.response.PushDataPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a pushed message's JSON into a packet addressed by its "app-id".
 */
public class PushDataParser {

	/**
	 * @throws JSONException when msgData is not a JSON object or has no numeric "app-id"
	 */
	public static PushDataPacket parser(String msgID, String msgData) throws JSONException {
		JSONObject obj = new JSONObject(msgData);
		PushDataPacket packet = new PushDataPacket();
		packet.setAppID(obj.getInt("app-id"));
		packet.setMsgID(msgID);
		packet.setSrcJson(msgData);
		return packet;
	}
}
