/*
 * Covers the app's update check from start to finish against the stub server, which always offers
 * version 1.0. Before each test, install() grants permissions and mounts external storage.
 * installed() then rewrites the version name in the shadow package manager, and that is the only
 * input to the version comparison. settings() opens the settings screen and clears any dialogs and
 * started services, so a test sees only what its own click causes. The download test goes further:
 * it starts UpdateService by hand and compares the saved package with the server's file.
 */
package cn.com.galvevio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.service.UpdateService;
import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The update check (Settings "check for updates", and MainActivity at start), the download of the
 * offered package, and the version rule: newer when the number of parts differs or the first
 * differing part is greater. The server offers version 1.0; a test installs an older build by
 * setting the installed version name.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

	/**
	 * Set anew for each test by install(); installed() and the service-queue checks read the
	 * package manager and shadow of this application.
	 */
	private Application app;

	@BeforeClass
	public static void server() {
		// Started once for the class, because every test here talks to the same stub server.
		StubServer.start();
	}

	@Before
	public void install() throws Exception {
		// Returns the application with the permissions that downloading and writing the package
		// need.
		app = Jobs.withPermissions();
		// The download writes the package, so storage must read as mounted or the service would
		// have nowhere to put it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void installed(String versionName) {
		// Changes the mutable package info in place, so later calls to checkUpdate and the
		// activities read this name as the installed version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	private Activity settings() {
		// Fragment type 0 selects the settings page, which holds the tv_update row.
		Intent intent = new Intent(app, SecondActivity.class).putExtra("key_fragment_type", 0);
		Activity a = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// Runs the screen's queued main-thread work before dialogs and started services are
		// cleared.
		shadowOf(Looper.getMainLooper()).idle();
		// Forgets the dialogs the screen opened, so dialogSaying() matches only a dialog shown
		// after the test's click.
		ShadowAlertDialog.reset();
		// Empties the started-service queue, so that getNextStartedService() afterwards returns
		// only what the update flow starts.
		while (shadowOf(app).getNextStartedService() != null) {
			// the push service, which the settings screen starts while reminders are on
		}
		return a;
	}

	private static AlertDialog dialogSaying(String text) throws InterruptedException {
		// The check runs off the main thread, so this polls until the newest alert dialog's
		// message contains the text.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
		// 0.9.0 against the offered 1.0 has a different number of parts, so the check offers the
		// update.
		installed("0.9.0");
		settings().findViewById(R.id.tv_update).performClick();
		// The positive button accepts the offer, and that starts the download service with the
		// intent read next.
		dialogSaying("发现新版本：1.0").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the intent is replayed into a
		// built service. Its start command begins the download.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> {
			// The service posts its progress under notiCode; the test waits until the text turns
			// to the finished message.
			Notification n = shadowOf(nm).getNotification(UpdateService.notiCode);
			return n != null && "下载完成,点击安装。".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});
		// The package lands in the app's private "apk" directory under a fixed name, and its bytes
		// must equal the file the server serves.
		File apk = new File(app.getDir("apk", Context.MODE_PRIVATE), "ArenaNow.apk");
		assertArrayEquals(Files.readAllBytes(StubServer.data("settings/apk/ArenaNow-1.0.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void theSameVersionIsTheNewest() throws Exception {
		// Equal versions are not newer, so the check reports the newest message instead of an
		// offer.
		installed("1.0");
		settings().findViewById(R.id.tv_update).performClick();
		dialogSaying("已经是最新版本!");
		// No service is queued because no download was offered.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void atStartOnlyANewerVersionSpeaks() throws Exception {
		// First launch with the build's own version. Forty rounds of 50 ms, about two seconds,
		// give the background check time to answer.
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// At the same version the start-up check stays silent: no alert shown may mention a
		// version.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("版本"));
		}
		// With an older version, the next launch shows the offer dialog.
		installed("0.9");
		Robolectric.buildActivity(MainActivity.class).setup();
		dialogSaying("发现新版本：1.0");
	}

	@Test
	public void versionRule() {
		CheckVersion check = new CheckVersion();
		// A null second element means no offer is expected. Worked cases: "1.0.0" and "1" differ
		// from "1.0" in their number of parts, so the update is offered. "0.10" loses at the first
		// part, 0 < 1. In "1.1" the first differing part is greater, 1 > 0, so nothing is offered.
		// "1.00" is expected to count as equal to "1.0".
		String[][] cases = { { "0.9", "1.0" }, { "1.0.0", "1.0" }, { "1", "1.0" }, { "0.10", "1.0" },
				{ "1.0", null }, { "1.1", null }, { "2.0", null }, { "1.00", null } };
		for (String[] c : cases) {
			installed(c[0]);
			// Calls the check directly on the test thread, with no screen, and returns the offered
			// version or null.
			OnlineVersion offered = check.checkUpdate(app);
			if (c[1] == null) {
				assertNull(c[0], offered);
			} else {
				assertNotNull(c[0], offered);
				assertEquals(c[0], c[1], offered.getName());
				// An offer also carries the URL of the 1.0 package.
				assertTrue(offered.getUrl().endsWith("/ArenaNow-1.0.apk"));
			}
		}
	}
}
