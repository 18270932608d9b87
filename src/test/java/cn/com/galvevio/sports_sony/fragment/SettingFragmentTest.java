/*
 * Opens SecondActivity with a fragment type extra to reach the settings screen and its sub-pages.
 * Each user action is checked against what SettingsModule on StubServer keeps for this device's
 * IMEI. Before each test the application is prepared and a gdid is saved for the reminder requests
 * to carry; the refusal test blanks it instead. Every page opens through the same path, built and
 * idled, and intents the screen starts are read from its shadow and opened the same way, so
 * sub-pages go through the same lifecycle.
 */
package cn.com.galvevio.sports_sony.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.app.SportsApp;
import cn.com.galvevio.sports_sony.service.StartPushService;
import cn.com.galvevio.sports_sony.utils.FileManager;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.utils.ConstantData;
import stubs.server.SettingsModule;
import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The settings screen (SecondActivity 0): the reminder switch against the push server, the
 * reminder mode page, and the cache size and clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * Refreshed before each test; used for contexts, strings and the shadow's service records.
	 */
	private Application app;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void install() throws Exception {
		// Jobs.withPermissions returns the Application the activities run in.
		app = Jobs.withPermissions();
		// The push gateway has given this device its id, as SinaMsgService's GdidEvent stores it.
		ConstantData.SetGdid(app, "gdid-settings");
	}

	/**
	 * Adds a title extra next to the type, so every page opened here gets both extras.
	 */
	private Activity open(int type) {
		Intent intent = new Intent(app, SecondActivity.class).putExtra("key_fragment_type", type)
				.putExtra("key_title", "t");
		return open(intent);
	}

	private static Activity open(Intent intent) {
		Activity a = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		// Running posted work lets the page load its stored state, such as the reminder switch,
		// before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void switchingRemindersOffSendsModeZeroAndStaysOff() throws Exception {
		Activity settings = open(0);
		ToggleButton remind = (ToggleButton) settings.findViewById(R.id.btn_remind);
		// Reminders start switched on.
		assertTrue(remind.isChecked());
		remind.performClick();
		// String.valueOf turns a null (no toast shown yet) into "null", so the comparison just
		// fails and the wait keeps going instead of throwing.
		waitFor(() -> app.getString(R.string.change_remind_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// Switching off is sent as mode "0", along with the gdid saved in setup.
		Map<String, String> kept = SettingsModule.settingsOf(SportsApp.getIMEI());
		assertEquals("0", kept.get("mode"));
		assertEquals("gdid-settings", kept.get("gdid"));
		// The mode row hides and StartPushService is stopped, both in the same action.
		assertEquals(View.GONE, settings.findViewById(R.id.layout_remind_model).getVisibility());
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(StartPushService.class.getName(), stopped.getComponent().getClassName());

		// A fresh instance reads the off state, so the change was kept, not only shown.
		Activity reopened = open(0);
		assertFalse(((ToggleButton) reopened.findViewById(R.id.btn_remind)).isChecked());
	}

	@Test
	public void aRefusalLeavesTheSwitchAsItWasAndSaysSo() throws Exception {
		// With the gdid blank, the change is refused.
		ConstantData.SetGdid(app, "");
		// The whole map is saved so the check below can show that no key changed on refusal.
		Map<String, String> before = SettingsModule.settingsOf(SportsApp.getIMEI());
		Activity settings = open(0);
		ToggleButton remind = (ToggleButton) settings.findViewById(R.id.btn_remind);
		remind.performClick();
		waitFor(() -> app.getString(R.string.change_remind_failed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// After the refusal, the switch, the mode row and a freshly opened page all still show
		// reminders on.
		assertTrue(remind.isChecked());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_remind_model).getVisibility());
		assertEquals(before, SettingsModule.settingsOf(SportsApp.getIMEI()));
		assertTrue(((ToggleButton) open(0).findViewById(R.id.btn_remind)).isChecked());
	}

	@Test
	public void choosingCrazyShowsInSettings() throws Exception {
		Activity settings = open(0);
		settings.findViewById(R.id.layout_remind_model).performClick();
		// The mode row starts a separate page, type 13, which the test builds from the recorded
		// intent.
		Intent modes = shadowOf(settings).getNextStartedActivity();
		assertEquals(13, modes.getIntExtra("key_fragment_type", -1));
		Activity remind = open(modes);
		remind.findViewById(R.id.mode_craze).performClick();
		// Choosing a mode finishes that page; the settings activity is still alive, so its label
		// is read after the choice.
		waitFor(remind::isFinishing);

		// The crazy mode is kept as "2" on the server.
		assertEquals("2", SettingsModule.settingsOf(SportsApp.getIMEI()).get("mode"));
		assertEquals(app.getString(R.string.settings_remind_crazy),
				((TextView) settings.findViewById(R.id.tv_remind_model)).getText().toString());
	}

	@Test
	public void openingSettingsStartsNoWeiboSignIn() {
		open(0);
		// Only opening the screen must leave no valid Weibo session.
		assertFalse(WeiboModel.getInstance().isSessionValid(app, false));
	}

	@Test
	public void nbaSyncBackOnSignsInToWeiboFirst() throws Exception {
		Activity settings = open(0);
		ToggleButton nba = (ToggleButton) settings.findViewById(R.id.btn_sync_nba);
		// The first click turns NBA sync off (stored "0"); the second turns it back on, which
		// signs in to Weibo and stores the uid.
		nba.performClick();
		waitFor(() -> "0".equals(SettingsModule.settingsOf(SportsApp.getIMEI()).get("sync_nba")));
		nba.performClick();
		waitFor(() -> "1".equals(SettingsModule.settingsOf(SportsApp.getIMEI()).get("sync_nba")));
		assertEquals("1000000001", SettingsModule.settingsOf(SportsApp.getIMEI()).get("uid"));
		assertTrue(WeiboModel.getInstance().isSessionValid(app));
		// Ends the session so it does not carry into other tests through the WeiboModel singleton.
		WeiboModel.getInstance().logout(app);
	}

	@Test
	public void clearingTheCacheShowsASmallerSize() throws Exception {
		// Writes 3000 zero bytes where FileManager keeps images, so the cache has a known size;
		// mkdirs covers a missing folder.
		File image = FileManager.getImageFile("cached-image");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[3000]);
		}
		Activity settings = open(0);
		TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
		// At 3000 bytes the size label is shown in kilobytes, so the wait is on its "K" suffix.
		waitFor(() -> size.getText().toString().endsWith("K"));
		String full = size.getText().toString();

		settings.findViewById(R.id.layout_cache).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog clears the cache: the label turns to "0M" and the file is removed.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> size.getText().toString().equals("0M"));
		assertNotEquals(full, size.getText().toString());
		assertFalse(image.exists());
	}

	@Test
	public void pagesOpenFromSettings() {
		Activity settings = open(0);
		settings.findViewById(R.id.tv_police).performClick();
		Intent policy = shadowOf(settings).getNextStartedActivity();
		// The policy row starts type 24 and passes its address in key_url.
		assertEquals(24, policy.getIntExtra("key_fragment_type", -1));
		assertEquals("http://policy.example/?sa=t254d1921v150&app=ty", policy.getStringExtra("key_url"));
		settings.findViewById(R.id.tv_adout).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(27, about.getIntExtra("key_fragment_type", -1));
		// Type 27 places AboutFragment in content_frame.
		assertTrue(((SecondActivity) open(about)).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof AboutFragment);
	}
}
