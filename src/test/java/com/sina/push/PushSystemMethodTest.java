/*
 * Starts PushSystemMethod with an app id whose gdid is not yet known and checks that appStart
 * fetches one from the stub server. The gdid is then handed to the push service through a
 * started-service intent. Initialize, the push flag and the enable switch come before appStart.
 * The fetch runs on another thread, so the test polls the application's started services.
 */
package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

// The manifest's application class does not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushSystemMethodTest {

	@Test
	public void appStartWithoutGdidFetchesOneAndHandsItToThePushService() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PushSystemMethod method = PushSystemMethod.getInstance(app);
		// The service action passed here is the one the started intent must carry.
		method.initialize("1021", "cn.com.galvevio.sports", "ua", "sina.push.action.service.1021",
				"sina.push.action.msgreceive.1021", "sina_sports", "");
		// The push flag is set and the service enabled before appStart, as the fetch and the
		// service start below depend on them.
		method.setCanPushFlag(1);
		method.setPushServiceEnabled(true);

		method.appStart();

		Intent started = null;
		// Polls up to 100 times, 50 ms apart, so 5 s at most, for the service intent from the
		// fetch thread.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(50);
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull(started);
		assertEquals("sina.push.action.service.1021", started.getAction());
		// The command extra tells the service this intent carries a fetched gdid; the default of 0
		// would show it missing.
		assertEquals(PushSystemMethod.CMD_GET_GDID, started.getIntExtra(PushSystemMethod.KEY_COMMAND, 0));
		String gdid = started.getStringExtra(PushSystemMethod.KEY_GET_GDID);
		// The gdid given by the stub server begins with the app id, 1021, and the method keeps the
		// same value it sent.
		assertTrue(gdid, gdid.startsWith("1021-"));
		assertEquals(gdid, method.getGdid());
	}
}
