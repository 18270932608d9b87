/*
 * Checks the app's start one step at a time: the application's tables and shared objects, then
 * splash to guide to banner, then banner to main, then the main screen's tabs and sliding menus.
 * Before each test, Jobs.withPermissions grants permissions and returns the application. Each step
 * builds an activity with Robolectric, advances the main looper so delayed starts run, and reads
 * the intent the activity started.
 */
package cn.com.galvevio.sports_sony.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.fragment.CatalogFragment;
import cn.com.galvevio.sports_sony.fragment.PersonalFragment;
import cn.com.galvevio.sports_sony.widget.SlidingMenu;
import testutil.Jobs;

/**
 * The app's start, one step each: the application, the splash and the guide, the banner, the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartStepsTest {

	/**
	 * Set before each test by grantPermissions; the first test checks that it is a SportsApp.
	 */
	private Application app;

	/** Grants what the manifest asks for, as an install does. */
	@Before
	public void grantPermissions() throws Exception {
		app = Jobs.withPermissions();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Takes the next intent the activity started off Robolectric's queue, or null when none was
	 * started.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void onCreateMakesTheFiveTables() {
		assertTrue(app instanceof SportsApp);
		Set<String> tables = new HashSet<>();
		// Lists every table in sqlite_master; containsAll lets other tables, such as
		// android_metadata, exist too.
		try (Cursor c = SportsApp.getDatabaseHelper().getDatabase()
				.rawQuery("select name from sqlite_master where type = 'table'", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		// The set of tables is the failure message, so a failure shows what was actually created.
		assertTrue(tables.toString(), tables.containsAll(Set.of("mainhot", "match_status",
				"matchs", "team_attentions", "usersinfo")));
		assertNotNull(SportsApp.getScoreFace());
		assertNotNull(SportsApp.getIwxapi());
	}

	@Test
	public void splashShowsTheGuideOnceThenTheBanner() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// One second of looper time lets the splash's delayed start run.
		idle(1000);
		Intent guide = next(loading);
		// On the first start the splash opens the user guide.
		assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());

		Activity guideScreen = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
		// The guide's start button goes on to the banner.
		guideScreen.findViewById(R.id.navcus_start_btn).performClick();
		assertEquals(BannerAdActivity.class.getName(), next(guideScreen).getComponent().getClassName());

		// A second splash in the same test goes straight to the banner, so the guide is shown
		// once.
		Activity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		idle(1000);
		assertEquals(BannerAdActivity.class.getName(), next(second).getComponent().getClassName());
	}

	@Test
	public void bannerGoesOnToMainWhenThereIsNoAd() {
		Activity banner = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
		idle(2000);
		idle(500);
		Intent main = next(banner);
		assertNotNull("no screen after the banner", main);
		// With no ad, the banner's next screen is MainActivity.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void mainShowsTwoTabsAndBothMenus() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
		RadioButton tab1 = (RadioButton) main.findViewById(R.id.tab1);
		RadioButton tab2 = (RadioButton) main.findViewById(R.id.tab2);
		// The two tab labels come from the string resources, and the first tab starts checked.
		assertEquals(main.getString(R.string.hot_matchs), tab1.getText().toString());
		assertEquals(main.getString(R.string.hot_news), tab2.getText().toString());
		assertTrue(tab1.isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());

		Fragment left = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		Fragment right = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
		// The left menu frame holds the catalog and the right one the personal fragment.
		assertTrue(left instanceof CatalogFragment);
		assertTrue(right instanceof PersonalFragment);

		SlidingMenu menu = main.getSlidingMenu();
		// The left title button opens the primary menu, and one second lets its slide finish.
		main.findViewById(R.id.iv_title_left).performClick();
		idle(1000);
		assertTrue(menu.isMenuShowing());
		assertFalse(menu.isSecondaryMenuShowing());
		assertEquals(View.VISIBLE, menu.getMenu().getVisibility());

		// showContent closes the open menu before the right one is tried.
		menu.showContent();
		idle(1000);
		assertFalse(menu.isMenuShowing());

		// The right title button opens the secondary menu.
		main.findViewById(R.id.iv_title_right).performClick();
		idle(1000);
		assertTrue(menu.isSecondaryMenuShowing());
		assertEquals(View.VISIBLE, menu.getSecondaryMenu().getVisibility());

		// in RIGHT mode the one menu opens on the right
		SlidingMenu rightOnly = new SlidingMenu(main);
		rightOnly.setMode(SlidingMenu.RIGHT);
		View only = new View(main);
		rightOnly.setMenu(only);
		rightOnly.setContent(new View(main));
		rightOnly.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// With a fixed width of 480, the menu's right edge lands on 480 when it opens on the
		// right.
		main.addContentView(rightOnly, new android.view.ViewGroup.LayoutParams(480, 800));
		idle(100);
		rightOnly.showMenu();
		idle(1000);
		assertEquals(View.VISIBLE, only.getVisibility());
		assertEquals(480, only.getRight());

		// left before the menu's catalog arrives: its late reply is dropped quietly
		java.util.List<Runnable> requests = new java.util.ArrayList<>();
		// AsyncTask work is held in a list instead of running, so the activity can go through its
		// whole life to destroy with its requests still pending.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// The override is cleared before the held requests run.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held requests run only after destroy; the test passes as long as handling their
		// results throws nothing.
		requests.forEach(Runnable::run);
		idle(500);
	}
}
