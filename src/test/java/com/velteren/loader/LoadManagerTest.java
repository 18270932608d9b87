/*
 * Sends LoadRequests through LoadManager to two routes served by the stub server and checks the
 * message the loader posts to the given handler. A reply wrapped in an rss channel arrives with
 * the request's what value, 49, and a parsed Response. A reply without rss arrives as what 999
 * with no object. The handler runs on the main looper, so the test polls and idles it until a
 * message arrives.
 */
package com.velteren.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cysabex.sdk.parse.user.ResultResponseHandler;
import com.velteren.response.Response;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.Reply;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadManagerTest {

	@BeforeClass
	public static void routes() {
		StubServer.start();
		// Both routes answer with the same respCode and respMesg; only the rss/channel wrapper
		// differs, so that wrapper is what decides success.
		StubServer.route("localhost", "/lottery-core-test/rss", r -> xml(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
						+ "<respCode>0</respCode><respMesg>ok</respMesg></channel></rss>"));
		StubServer.route("localhost", "/lottery-core-test/plain", r -> xml(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><reply>"
						+ "<respCode>0</respCode><respMesg>ok</respMesg></reply>"));
	}

	private static Reply xml(String body) {
		return new Reply(200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)).plain();
	}

	/**
	 * A new test instance is made for each test, so this starts null each time.
	 */
	private Message received;

	private Message load(String path) throws InterruptedException {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once
				// handleMessage returns, which would clear what and obj.
				received = Message.obtain(msg);
			}
		};
		new LoadManager().load(new LoadRequest(RuntimeEnvironment.getApplication(),
				"http://localhost" + path, new ResultResponseHandler(), handler, 49));
		// Waits up to 100 times 50 ms, 5 s, idling the main looper each round so the posted
		// message is handled.
		for (int i = 0; i < 100 && received == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return received;
	}

	@Test
	public void anRssReplyReachesTheHandlerParsed() throws Exception {
		Message msg = load("/lottery-core-test/rss");
		assertEquals(49, msg.what);
		Response response = (Response) msg.obj;
		assertEquals("0", response.getRespCode());
		assertEquals("ok", response.getRespMesg());
	}

	@Test
	public void aReplyWithoutRssIsAnError() throws Exception {
		Message msg = load("/lottery-core-test/plain");
		// A reply without rss is reported with what 999 instead of the request's 49, and carries
		// no response.
		assertEquals(999, msg.what);
		assertNull(msg.obj);
	}
}
