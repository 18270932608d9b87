package com.sina.push.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP push server's answer: the messages waiting for this device, the connect type the
 * server wants (0 keep, 1 socket only, 2 socket and HTTP) and the HTTP poll interval in seconds.
 * It reads the envelope's data: {"connect_type","reconnect_wait","msgs":[{"id","data","feedback"}]}.
 */
public class HttpPushMsgPacket {

	private int connectType;
	private int reconnectWait;
	private final List<PushMsgPacket> msgs = new ArrayList<PushMsgPacket>();

	/**
	 * @throws JSONException when a message lacks its id or data
	 */
	public static HttpPushMsgPacket parse(JSONObject data) throws JSONException {
		HttpPushMsgPacket packet = new HttpPushMsgPacket();
		packet.connectType = data.optInt("connect_type");
		packet.reconnectWait = data.optInt("reconnect_wait");
		JSONArray list = data.optJSONArray("msgs");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject m = list.getJSONObject(i);
			packet.msgs.add(new PushMsgPacket(m.getString("id"), m.getString("data"), m.optInt("feedback")));
		}
		return packet;
	}

	public int getConnectType() {
		return connectType;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	public List<PushMsgPacket> getMsgs() {
		return msgs;
	}
}
