package stubs.server.push;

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
 * The push gateway stand-in's side of the push codec, in the client's own framing
 * (com.sina.push.socket.BinMessage): it reads the frames the client sends, each field in the order
 * the client's com.sina.push.message classes write them, and writes the packets the client takes,
 * each field in the order com.sina.push.parser.BinMessageParser reads them.
 */
public final class GatewayCodec {

	/** What a CMD_CONNECT frame carries. */
	public record Connect(String aid, String gdid, String clientUa, int appId, String gsid, String uid,
			String extra, int flag) {
	}

	/** What a CMD_AUTH frame carries. */
	public record Auth(String aid, String gdid, String clientUa, String key, int appId, String extra, int version,
			int flag) {
	}

	/** What a CMD_LOGIN frame carries. */
	public record Login(String gdid, int appId, String aid, int flag) {
	}

	/** What a CMD_HEARTBEAT frame carries. */
	public record HeartBeat(String aid, int appId) {
	}

	/** What a CMD_PUSH_FEEDBACK frame carries. */
	public record FeedBack(String msgId, String aid) {
	}

	private GatewayCodec() {
	}

	public static Connect readConnect(BinMessage m) throws IOException {
		return new Connect(m.getString(), m.getString(), m.getString(), m.getInt(), m.getString(), m.getString(),
				m.getString(), m.getInt());
	}

	public static Auth readAuth(BinMessage m) throws IOException {
		return new Auth(m.getString(), m.getString(), m.getString(), m.getString(), m.getInt(), m.getString(),
				m.getInt(), m.getInt());
	}

	public static Login readLogin(BinMessage m) throws IOException {
		return new Login(m.getString(), m.getInt(), m.getString(), m.getInt());
	}

	public static HeartBeat readHeartBeat(BinMessage m) throws IOException {
		return new HeartBeat(m.getString(), m.getInt());
	}

	public static FeedBack readFeedBack(BinMessage m) throws IOException {
		return new FeedBack(m.getString(), m.getString());
	}

	/** The frame that carries the packet to the client. */
	public static BinMessage write(Packet p) {
		if (p instanceof ConnectPacket c) {
			return new BinMessage(BinMessage.CMD_CONNECT_RESULT).putInt(c.getResult()).putInt(c.getNeedAuth())
					.putString(c.getServerIp()).putInt(c.getServerPort());
		}
		if (p instanceof AuthPacket a) {
			return new BinMessage(BinMessage.CMD_AUTH_RESULT).putInt(a.getResult()).putString(a.getAid())
					.putString(a.getGatewayIp()).putInt(a.getGatewayPort());
		}
		if (p instanceof LoginPacket l) {
			return new BinMessage(BinMessage.CMD_LOGIN_RESULT).putInt(l.getResult());
		}
		if (p instanceof HeartBeatPacket h) {
			return new BinMessage(BinMessage.CMD_HEARTBEAT_RESULT).putInt(h.getHeartBeatTime());
		}
		if (p instanceof PushMsgPacket m) {
			return new BinMessage(BinMessage.CMD_PUSH_MSG).putString(m.getMsgID()).putString(m.getMsgData())
					.putInt(m.getFeedBack());
		}
		if (p instanceof DisconnectPacket d) {
			return new BinMessage(BinMessage.CMD_DISCONNECT).putInt(d.getCloseWait()).putInt(d.getReconnectWait());
		}
		throw new IllegalArgumentException("not a packet the gateway sends: " + p);
	}
}
