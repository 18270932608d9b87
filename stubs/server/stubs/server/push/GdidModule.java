package stubs.server.push;

import java.util.concurrent.atomic.AtomicLong;

import stubs.server.Reply;
import stubs.server.StubServer;

/**
 * Stand-in for the push server's device-id issue (com.sina.push.PushSystemMethod.GDID_URL):
 * GET http://push.sportsapp.example/gdid?appid=…&ua=… gives a new gdid for the app each time
 * (a refresh replaces the old one), in the app's envelope; the gateway (PushGateway) takes only
 * gdids issued here.
 */
public class GdidModule implements StubServer.Module {

	private static final AtomicLong issued = new AtomicLong();

	@Override
	public void register() {
		StubServer.route("push.sportsapp.example", "/gdid", request -> {
			String appId = request.param("appid", "");
			if (appId.isEmpty()) {
				return Reply.envelope(1, "appid missing", null);
			}
			String gdid = appId + "-" + Long.toHexString(System.currentTimeMillis()) + "-" + issued.incrementAndGet();
			PushGateway.issued(gdid);
			return Reply.envelope("{\"gdid\":" + Reply.quote(gdid) + "}");
		});
	}
}
