/*
 * Checks that ProtocolRunnable, run on a worker thread, hands its response body to a
 * ProtocolParser only when the main looper runs, and hands null when the request fails. Each
 * receive call appends the body to bodies and the calling thread to threads, so both lists share
 * one order.
 */
package custom.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Reply;
import stubs.server.StubServer;

// The manifest's application class does not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolRunnableTest {

	@BeforeClass
	public static void routes() {
		StubServer.start();
		// The route answers with Reply.envelope; the test at the end shows the envelope: status
		// code 0, an empty msg, data {"n":1}.
		StubServer.route("localhost", "/protocol-test/ok", r -> Reply.envelope("{\"n\":1}"));
	}

	/**
	 * Instance fields: JUnit makes a new test object per test method, so each test starts with
	 * empty lists.
	 */
	private final List<String> bodies = new ArrayList<>();
	private final List<Thread> threads = new ArrayList<>();

	private void runOffMain(String url) throws InterruptedException {
		Thread t = new Thread(new ProtocolRunnable(new HttpGet(url), new ProtocolParser() {
			@Override
			public void receive(String result) {
				threads.add(Thread.currentThread());
				bodies.add(result);
			}
		}));
		int before = bodies.size();
		t.start();
		t.join();
		// The worker has finished by now, so an unchanged count shows receive did not run on the
		// worker thread.
		assertEquals("nothing delivered before the main looper runs", before, bodies.size());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliversTheBodyOnTheMainLooper() throws Exception {
		runOffMain("http://localhost/protocol-test/ok");
		assertEquals("{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":{\"n\":1}}}", bodies.get(0));
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));
	}

	@Test
	public void givesNullWhenTheRequestFails() throws Exception {
		// A path the stub server has no route for, then a loopback port with nothing listening.
		runOffMain("http://localhost/protocol-test/missing");
		runOffMain("http://127.0.0.1:1/");
		// Exactly one delivery per request, even when it fails.
		assertEquals(2, bodies.size());
		assertNull(bodies.get(0));
		assertNull(bodies.get(1));
	}
}
