/*
 * Robolectric tests that run the app's push stack against a stub gateway, PushGateway behind
 * StubServer, and check login, heartbeat, gdid replacement, reminder notifications, reconnect
 * waits, HTTP fallback and shutdown. Robolectric does not run started services by itself, so the
 * test takes each intent from the shadow application's started-service queue and calls
 * startCommand on its own ServiceController. The fields app, starter, push, gdid and delivered
 * carry that state through one test. The setup order is fixed: startPush(), then
 * push.startCommand, then a wait for the gateway login. connect() also hands the gdid event to
 * SinaMsgService and waits until the settings server stores that gdid.
 */
package cn.com.galvevio.sports_sony.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.sina.push.PushMsgRecvService;
import com.sina.push.PushSystemMethod;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.SinaPushService;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.utils.ConstantData;
import stubs.server.SettingsModule;
import stubs.server.StubServer;
import stubs.server.push.PushGateway;
import testutil.Jobs;

/**
 * Push: the app starts the push service, which logs in to the gateway stand-in; a
 * pushed match reminder becomes a notification that opens the match; reminders off closes the
 * connection. Robolectric runs no service by itself: the test plays the system's part, starting
 * each service the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Both actions end in 1021, the app id that reminder() puts in app-id and that each broadcast
	 * adds to its action prefix.
	 */
	private static final String SERVICE_ACTION = "sina.push.action.service.1021";
	private static final String RECEIVE_ACTION = "sina.push.action.msgreceive.1021";

	private Application app;
	private ServiceController<StartPushService> starter;
	private ServiceController<SinaPushService> push;
	/** The device id the push service runs with. */
	private String gdid;
	/**
	 * nextDelivered adds every receive-action intent it sees here across calls, not just the
	 * matching one, so a test can look at the last delivery.
	 */
	private final List<Intent> delivered = new ArrayList<>();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void install() throws Exception {
		app = Jobs.withPermissions();
	}

	@After
	public void stopPush() {
		// push is null when a test has already destroyed the service itself.
		if (push != null) {
			push.destroy();
		}
	}

	@Test
	public void theAppLogsInToTheGatewayKeepsItAliveAndGetsItsGdid() throws Exception {
		connect();
		assertEquals(gdid, PushSystemMethod.getInstance(app).getGdid());
		waitFor(() -> PushGateway.reportedAid(gdid) != null);
		// the heartbeat alarm
		int heartbeats = PushGateway.heartbeats();
		app.sendBroadcast(new Intent(SinaPushService.HEART_BEAT_ACTION_PREFIX + "1021"));
		waitFor(() -> PushGateway.heartbeats() > heartbeats);
		// SinaMsgService has kept the gdid it was given and sent the reminder settings with it.
		assertEquals(gdid, ConstantData.GetGdid(app));
		assertEquals(gdid, SettingsModule.settingsOf(SportsApp.getIMEI()).get("gdid"));
	}

	@Test
	public void aGdidTheGatewayRefusesIsReplacedAndTheNewOneLogsIn() throws Exception {
		// A stored gdid makes the first start carry no KEY_GET_GDID extra, so startPush falls back
		// to getGdid() and reads this value.
		app.getSharedPreferences(PushSystemMethod.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(PushSystemMethod.PREF_GDID, "1021-unknown").commit();
		startPush(i -> SERVICE_ACTION.equals(i.getAction()));
		assertEquals("1021-unknown", gdid);
		push.startCommand(0, 1);

		// After the gateway refuses the stored gdid, the service asks for a CMD_GET_GDID start
		// carrying a new one. Giving that start to the service as start 2 logs in the new id,
		// while the refused id never logged in.
		Intent withGdid = nextStarted(PushJobsTest::withNewGdid);
		String issued = withGdid.getStringExtra(PushSystemMethod.KEY_GET_GDID);
		assertNotEquals(gdid, issued);
		push.withIntent(withGdid).startCommand(0, 2);
		waitFor(() -> PushGateway.isLoggedIn(issued));
		assertEquals(0, PushGateway.logins(gdid));
	}

	@Test
	public void aMatchReminderShowsOnceAndOpensTheMatch() throws Exception {
		connect();
		// nanoTime keeps message ids from repeating across tests and runs, so the gateway's
		// duplicate check cannot hit an earlier message.
		String id = "match-" + System.nanoTime();
		PushGateway.send(id, reminder(1021, 7101, "500", "黄队 vs 黑队 比赛结束"), true);
		Intent intent = nextDelivered(i -> id.equals(msgId(i)));
		Robolectric.buildService(SinaMsgService.class, intent).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id passed as reminder()'s id argument, here 7101.
		waitFor(() -> shadowOf(nm).getNotification(7101) != null);
		Notification n = shadowOf(nm).getNotification(7101);
		assertEquals("黄队 vs 黑队 比赛结束", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertTrue(PushGateway.acked(id));

		// Sending the content intent only records an activity start, so the test builds
		// SecondActivity from that intent itself.
		n.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		ActivityController<SecondActivity> page = Robolectric.buildActivity(SecondActivity.class, open).setup();
		waitFor(() -> texts(page.get().findViewById(R.id.match_status)).contains("黄队"));
		page.pause().stop().destroy();

		// The same id again, then one for another app: neither reaches this app; the next one does.
		String other = "other-" + System.nanoTime();
		String next = "next-" + System.nanoTime();
		PushGateway.send(id, reminder(1021, 7101, "503", "again"), true);
		PushGateway.send(other, reminder(2000, 7102, "503", "other app"), true);
		PushGateway.send(next, reminder(1021, 7103, "502", "黑队 vs 蓝队"), true);
		// This returns at the first delivery with any message id. The last entry being next
		// therefore proves neither the repeated id nor the app-id 2000 message reached the app
		// before it.
		nextDelivered(i -> msgId(i) != null);
		assertEquals(next, msgId(delivered.get(delivered.size() - 1)));
	}

	@Test
	public void theGatewaysReconnectWaitIsKeptAndMinusOneEndsThePush() throws Exception {
		connect();
		long t0 = System.currentTimeMillis();
		// With 1 as the wait, the second login comes no sooner than 1000 ms after the disconnect.
		PushGateway.disconnect(0, 1);
		waitFor(() -> PushGateway.logins(gdid) == 2);
		assertTrue(System.currentTimeMillis() - t0 >= 1000);

		// With -1 the socket runner stops. After 1.5 s there is still no third login.
		PushGateway.disconnect(0, -1);
		waitFor(() -> !push.get().getPushTaskManager().isSocketPushTaskRunnerRunning());
		Thread.sleep(1500);
		assertEquals(2, PushGateway.logins(gdid));
	}

	@Test
	public void aFailedConnectWaitsBeforeRetryingAndTheRunningCheckCutsTheWaitShort() throws Exception {
		// With the gateway down, the first connect fails and the runner goes to sleep. The finally
		// block brings the gateway back even if the wait times out.
		PushGateway.setDown(true);
		try {
			startPush(PushJobsTest::withNewGdid);
			push.startCommand(0, 1);
			waitFor(() -> push.get().getPushTaskManager().isSocketPushTaskRunnerSleeping());
		} finally {
			PushGateway.setDown(false);
		}
		// A second later there is still no login, so only the is-running broadcast below ends the
		// sleep early.
		Thread.sleep(1000);
		assertEquals(0, PushGateway.logins(gdid));

		app.sendBroadcast(new Intent(SinaPushService.PUSHTASK_ISRUNING_ACTION_PREFIX + "1021"));
		waitFor(() -> PushGateway.isLoggedIn(gdid));
	}

	@Test
	public void whileTheSocketIsDownHttpPushFetchesWhatWaitsAndTheServerBringsTheSocketBack() throws Exception {
		connect();
		PushGateway.disconnect(0, -1);
		waitFor(() -> !push.get().getPushTaskManager().isSocketPushTaskRunnerRunning());
		String id = "http-" + System.nanoTime();
		PushGateway.send(id, reminder(1021, 7104, "504", "via http"), true);

		// With the socket stopped by -1, the HTTP push broadcast fetches the waiting message. A
		// second login afterwards shows the socket came back as well.
		app.sendBroadcast(new Intent(SinaPushService.HTTPPUSHTASK_ACTION_PREFIX + "1021"));
		nextDelivered(i -> id.equals(msgId(i)));
		waitFor(() -> PushGateway.logins(gdid) == 2);
	}

	@Test
	public void switchingRemindersOffClosesTheConnection() throws Exception {
		connect();
		Activity settings = Robolectric.buildActivity(SecondActivity.class, new Intent(app, SecondActivity.class)
				.putExtra("key_fragment_type", 0).putExtra("key_title", "t")).setup().get();
		// The main looper is idled so the settings screen is in place before its toggle is
		// clicked.
		idle();
		((ToggleButton) settings.findViewById(R.id.btn_remind)).performClick();
		Intent[] stopped = new Intent[1];
		waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
		assertEquals(StartPushService.class.getName(), stopped[0].getComponent().getClassName());

		// The system stops StartPushService, which tells the push service to stop.
		starter.destroy();
		Intent stop = nextStarted(i -> SERVICE_ACTION.equals(i.getAction())
				&& i.getIntExtra(PushSystemMethod.KEY_COMMAND, 0) == PushSystemMethod.CMD_STOPSELF);
		push.withIntent(stop).startCommand(0, 3);
		assertTrue(shadowOf(push.get()).isStoppedBySelf());
		push.destroy();
		// Cleared so stopPush does not destroy the service a second time.
		push = null;
		waitFor(() -> !PushGateway.isLoggedIn(gdid));
	}

	/** Starts push as the app does, plays the system's part, and waits for the gateway login. */
	private void connect() throws Exception {
		startPush(PushJobsTest::withNewGdid);
		push.startCommand(0, 1);
		waitFor(() -> PushGateway.isLoggedIn(gdid));
		Intent gdidEvent = nextDelivered(i -> i.getIntExtra(PushMsgRecvService.KEY_MSG_TYPE, 0) == PushMsgRecvService.MSG_TYPE_GDID);
		Robolectric.buildService(SinaMsgService.class, gdidEvent).create().startCommand(0, 1);
		assertEquals(gdid, gdidEvent.getStringExtra(PushMsgRecvService.KEY_MSG_PAYLOAD));
		waitFor(() -> gdid.equals(SettingsModule.settingsOf(SportsApp.getIMEI()).get("gdid")));
	}

	/**
	 * StartPushService as the app starts it, and the push service created from the first start it
	 * asks for that matches; the network is up.
	 */
	private void startPush(java.util.function.Predicate<Intent> first) throws Exception {
		starter = Robolectric.buildService(StartPushService.class).create().startCommand(0, 1);
		Intent intent = nextStarted(first);
		// A CMD_GET_GDID start carries the gdid as an extra; any other start means the service
		// uses the one PushSystemMethod already holds.
		gdid = intent.hasExtra(PushSystemMethod.KEY_GET_GDID) ? intent.getStringExtra(PushSystemMethod.KEY_GET_GDID)
				: PushSystemMethod.getInstance(app).getGdid();
		push = Robolectric.buildService(SinaPushService.class, intent).create();
		// The connectivity broadcast is what lets the service see the network as up; idle() then
		// runs what it posted to the main looper.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static boolean withNewGdid(Intent i) {
		return SERVICE_ACTION.equals(i.getAction())
				&& i.getIntExtra(PushSystemMethod.KEY_COMMAND, 0) == PushSystemMethod.CMD_GET_GDID;
	}

	private static String reminder(int appId, int id, String matchId, String msg) {
		// msg goes into both the visible mps content and _data without escaping, so it must not
		// contain quotes or backslashes.
		return "{\"app-id\":" + appId + ",\"mps\":{\"title\":\"比赛提醒\",\"content\":\"" + msg + "\",\"display\":1},"
				+ "\"extra\":{\"handle_by_app\":1,\"_data\":{\"id\":\"" + id + "\",\"type\":\"1\",\"match_id\":\""
				+ matchId + "\",\"msg\":\"" + msg + "\",\"hash\":\"\",\"t\":\"1\"}}}";
	}

	private static String msgId(Intent i) {
		// Only message deliveries carry a PushDataPacket payload; others, such as the gdid event,
		// give null here.
		Object p = i.getSerializableExtra(PushMsgRecvService.KEY_MSG_PAYLOAD);
		return p instanceof PushDataPacket ? ((PushDataPacket) p).getMsgID() : null;
	}

	/** The next intent the push service delivers to the app that matches, keeping all it delivers. */
	private Intent nextDelivered(java.util.function.Predicate<Intent> match) throws Exception {
		return nextStarted(i -> {
			if (!RECEIVE_ACTION.equals(i.getAction())) {
				return false;
			}
			delivered.add(i);
			return match.test(i);
		});
	}

	private Intent nextStarted(java.util.function.Predicate<Intent> match) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Non-matching starts are consumed and lost. Checking found[0] first leaves every
			// start after the match in the queue for the next call.
			while (found[0] == null && (i = shadowOf(app).getNextStartedService()) != null) {
				if (match.test(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// The text of hidden views and of everything under them is skipped. Each TextView adds its
		// text and a space before its children.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		// Up to 200 rounds, each sleeping 50 ms of real time and advancing the main looper by 50
		// ms, so about 10 s. The check after the loop catches a condition that became true during
		// the last round.
		for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", ok || done.getAsBoolean());
	}
}
