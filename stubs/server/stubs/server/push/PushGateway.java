package stubs.server.push;

import com.sina.push.response.AuthPacket;
import com.sina.push.response.ConnectPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.LoginPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.socket.BinMessage;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.Reply;
import stubs.server.StubServer;

/**
 * Stand-in for the push gateway (connect, auth and gateway servers in one) and for the push
 * server's HTTP side.
 * <p>
 * TCP on 127.0.0.1:4828, the port com.sina.push.connection.SocketPushTask names (its hosts
 * gw5/gw6.push.example map here in stubs/hosts), in the client's own framing
 * (com.sina.push.socket.BinMessage, through GatewayCodec). Connect: a device whose
 * aid the gateway did not issue is sent to auth (gw6), else to log in (gw5). Auth issues an aid
 * per gdid, for gdids GdidModule issued (else 17, the gdid is invalid). Login needs that aid; the session then
 * gets a heartbeat interval, every heartbeat an answer, and every pushed message. A message stays
 * pending until its feedback comes (one without feedback until it went out once); each login gets
 * the pending ones. Messages come from stubs/data/push/messages.json at start and from send().
 * <p>
 * HTTP at push.sportsapp.example: /aid (the client reports its aid; kept), /httppush (hands out
 * the pending messages, which count as delivered, and asks for socket only), /log (keeps the
 * uploaded lines).
 * <p>
 * Robolectric may load this class several times in one JVM, so the state lives once per JVM in
 * the system properties and holds only JDK types.
 */
public class PushGateway implements StubServer.Module {

	public static final int PORT = 4828;
	public static final int HEARTBEAT_SECONDS = 300;
	private static final String AUTH_HOST = "gw6.push.example";
	private static final String GATEWAY_HOST = "gw5.push.example";
	private static final String KEY = "stubs.push.gateway";

	@Override
	public void register() {
		start();
		StubServer.route("push.sportsapp.example", "/aid", request -> {
			String gdid = request.param("gdid", "");
			String aid = request.param("aid", "");
			if (aid.isEmpty() || !aid.equals(aids().get(gdid))) {
				return Reply.envelope(1, "unknown aid", null);
			}
			reportedAids().put(gdid, aid);
			return Reply.envelope("{}");
		});
		StubServer.route("push.sportsapp.example", "/httppush", request -> {
			if (request.param("gdid", "").isEmpty()) {
				return Reply.envelope(1, "gdid missing", null);
			}
			StringBuilder msgs = new StringBuilder();
			synchronized (pending()) {
				for (String[] m : pending()) {
					msgs.append(msgs.length() == 0 ? "" : ",").append("{\"id\":").append(Reply.quote(m[0]))
							.append(",\"data\":").append(Reply.quote(m[1])).append(",\"feedback\":0}");
				}
				pending().clear();
			}
			return Reply.envelope("{\"connect_type\":1,\"reconnect_wait\":600,\"msgs\":[" + msgs + "]}");
		});
		StubServer.route("push.sportsapp.example", "/log", request -> {
			logs().add(request.param("log", ""));
			return Reply.envelope("{}");
		});
	}

	/** Starts the gateway once per JVM, with the messages of stubs/data/push. */
	static void start() {
		synchronized (System.getProperties()) {
			Map<String, Object> state = state();
			if (state.containsKey("server")) {
				return;
			}
			ServerSocket server = null;
			try {
				server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
				state.put("server", server);
				JSONArray data = new JSONArray(Reply.readData("push/messages.json"));
				for (int i = 0; i < data.length(); i++) {
					JSONObject m = data.getJSONObject(i);
					pending().add(new String[] { m.getString("id"), m.getJSONObject("data").toString(),
							String.valueOf(m.optInt("feedback")) });
				}
				ServerSocket bound = server;
				Thread t = new Thread(() -> accept(bound), "push-gateway");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// another JVM holds the port: the other stand-ins still start, a later start retries
				System.err.println("push gateway not started: " + e);
				try {
					if (server != null) {
						server.close();
					}
				} catch (IOException closing) {
					// not open
				}
			} catch (JSONException e) {
				throw new IllegalStateException("stubs/data/push/messages.json", e);
			}
		}
	}

	// ---- what tests ask of the gateway ----

	/** Pushes a message to every session now; it stays pending as told in the class comment. */
	public static void send(String msgId, String json, boolean feedback) {
		String[] m = { msgId, json, feedback ? "1" : "0" };
		if (feedback) {
			// kept before it goes out, so that its feedback finds it
			pending().add(m);
		}
		int sent = sendToSessions(GatewayCodec.write(new PushMsgPacket(msgId, json, feedback ? 1 : 0)));
		if (!feedback && sent == 0) {
			pending().add(m);
		}
	}

	/** Tells every session to close after closeWait s and come back after reconnectWait s (-1 never). */
	public static void disconnect(int closeWait, int reconnectWait) {
		sendToSessions(GatewayCodec.write(new DisconnectPacket(closeWait, reconnectWait)));
	}

	/** While down, the gateway closes every connection it accepts at once. */
	public static void setDown(boolean down) {
		((AtomicBoolean) state().get("down")).set(down);
	}

	/** Whether a session of this gdid is logged in and still open. */
	public static boolean isLoggedIn(String gdid) {
		return sessionMap().containsValue(gdid);
	}

	/** Logins of this gdid so far. */
	public static int logins(String gdid) {
		return loginCounts().getOrDefault(gdid, 0);
	}

	/** A gdid GdidModule has issued. */
	static void issued(String gdid) {
		gdids().add(gdid);
	}

	/** Heartbeats received so far. */
	public static int heartbeats() {
		return counter("heartbeats").get();
	}

	public static boolean acked(String msgId) {
		return ackedIds().contains(msgId);
	}

	/** The aid reported for the gdid (GET /aid), null when none was. */
	public static String reportedAid(String gdid) {
		return reportedAids().get(gdid);
	}

	// ---- the gateway ----

	private static void accept(ServerSocket server) {
		while (true) {
			try {
				Socket s = server.accept();
				if (((AtomicBoolean) state().get("down")).get()) {
					s.close();
					continue;
				}
				Thread t = new Thread(() -> serve(s), "push-gateway-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket s) {
		try {
			while (true) {
				BinMessage m = BinMessage.readFrom(s.getInputStream());
				switch (m.getCommand()) {
				case BinMessage.CMD_CONNECT: {
					GatewayCodec.Connect c = GatewayCodec.readConnect(m);
					ConnectPacket reply;
					if (c.aid().isEmpty() || !c.aid().equals(aids().get(c.gdid()))) {
						reply = new ConnectPacket(0, 1, AUTH_HOST, PORT);
					} else {
						reply = new ConnectPacket(0, 0, GATEWAY_HOST, PORT);
					}
					write(s, GatewayCodec.write(reply));
					break;
				}
				case BinMessage.CMD_AUTH: {
					GatewayCodec.Auth a = GatewayCodec.readAuth(m);
					if (!gdids().contains(a.gdid())) {
						write(s, GatewayCodec.write(new AuthPacket(17, "", "", 0)));
					} else {
						String aid = aids().computeIfAbsent(a.gdid(),
								g -> "aid-" + a.appId() + "-" + counter("aids-issued").incrementAndGet());
						write(s, GatewayCodec.write(new AuthPacket(0, aid, GATEWAY_HOST, PORT)));
					}
					break;
				}
				case BinMessage.CMD_LOGIN: {
					GatewayCodec.Login l = GatewayCodec.readLogin(m);
					boolean ok = !l.aid().isEmpty() && l.aid().equals(aids().get(l.gdid()));
					write(s, GatewayCodec.write(new LoginPacket(ok ? 0 : 1)));
					if (ok) {
						sessionMap().put(s, l.gdid());
						loginCounts().merge(l.gdid(), 1, Integer::sum);
						write(s, GatewayCodec.write(new HeartBeatPacket(HEARTBEAT_SECONDS)));
						List<String[]> out;
						synchronized (pending()) {
							out = new ArrayList<>(pending());
							pending().removeIf(p -> "0".equals(p[2]));
						}
						for (String[] p : out) {
							write(s, GatewayCodec.write(new PushMsgPacket(p[0], p[1], Integer.parseInt(p[2]))));
						}
					}
					break;
				}
				case BinMessage.CMD_HEARTBEAT:
					counter("heartbeats").incrementAndGet();
					write(s, GatewayCodec.write(new HeartBeatPacket(HEARTBEAT_SECONDS)));
					break;
				case BinMessage.CMD_PUSH_FEEDBACK: {
					String id = GatewayCodec.readFeedBack(m).msgId();
					ackedIds().add(id);
					pending().removeIf(p -> p[0].equals(id));
					break;
				}
				default:
					throw new IOException("unknown command " + m.getCommand());
				}
			}
		} catch (EOFException e) {
			// the client closed
		} catch (IOException e) {
			// the connection broke
		} finally {
			sessionMap().remove(s);
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static int sendToSessions(BinMessage frame) {
		int n = 0;
		for (Socket s : sessionMap().keySet()) {
			try {
				write(s, frame);
				n++;
			} catch (IOException e) {
				sessionMap().remove(s);
			}
		}
		return n;
	}

	private static void write(Socket s, BinMessage frame) throws IOException {
		synchronized (s) {
			frame.writeTo(s.getOutputStream());
		}
	}

	// ---- state shared by every copy of this class ----

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		synchronized (System.getProperties()) {
			Object o = System.getProperties().get(KEY);
			if (o == null) {
				Map<String, Object> m = new ConcurrentHashMap<>();
				m.put("pending", Collections.synchronizedList(new ArrayList<String[]>()));
				m.put("acked", ConcurrentHashMap.newKeySet());
				m.put("gdids", ConcurrentHashMap.newKeySet());
				m.put("sessions", new ConcurrentHashMap<Socket, String>());
				m.put("aids", new ConcurrentHashMap<String, String>());
				m.put("reported", new ConcurrentHashMap<String, String>());
				m.put("logs", new CopyOnWriteArrayList<String>());
				m.put("logins", new ConcurrentHashMap<String, Integer>());
				m.put("heartbeats", new AtomicInteger());
				m.put("down", new AtomicBoolean());
				m.put("aids-issued", new AtomicInteger());
				o = m;
				System.getProperties().put(KEY, o);
			}
			return (Map<String, Object>) o;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> pending() {
		return (List<String[]>) state().get("pending");
	}

	@SuppressWarnings("unchecked")
	private static Set<String> ackedIds() {
		return (Set<String>) state().get("acked");
	}

	@SuppressWarnings("unchecked")
	private static Set<String> gdids() {
		return (Set<String>) state().get("gdids");
	}

	/** Open sessions and the gdid each logged in with. */
	@SuppressWarnings("unchecked")
	private static Map<Socket, String> sessionMap() {
		return (Map<Socket, String>) state().get("sessions");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Integer> loginCounts() {
		return (Map<String, Integer>) state().get("logins");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> aids() {
		return (Map<String, String>) state().get("aids");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> reportedAids() {
		return (Map<String, String>) state().get("reported");
	}

	@SuppressWarnings("unchecked")
	private static List<String> logs() {
		return (List<String>) state().get("logs");
	}

	private static AtomicInteger counter(String name) {
		return (AtomicInteger) state().get(name);
	}
}
