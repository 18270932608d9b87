/*
 * Drives MainActivity and the custom-home page of SecondActivity with Robolectric against
 * StubServer, and checks that unchecking two projects changes which teams the main screen's
 * content frame shows. The texts helper flattens the view tree into one string that the waits and
 * assertions search. The steps must run in order: the main list loads, the custom page opens while
 * main is paused, two boxes are clicked, the page is destroyed, and main resumes and re-renders.
 */
package cn.com.galvevio.sports_sony.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import stubs.server.StubServer;

/**
 * The custom home (left menu 定制 → SecondActivity 25): unchecking projects changes the hot match
 * list's request, so the main screen then shows only the matches of the projects left checked.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeFragmentTest {

	@BeforeClass
	public static void server() {
		// The server starts once for the class, before any activity sends a request.
		StubServer.start();
	}

	/**
	 * Walks the tree depth first and appends each visible TextView's text followed by '|', so a
	 * frame holding "红队" and "银队" yields "红队|银队|". Visibility is checked only on the TextView
	 * itself, so visible children of a hidden group still count.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void uncheckingTwoProjectsNarrowsTheMatchList() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		View content = main.findViewById(R.id.content_frame);
		// Waits for the hot list to load first; otherwise the later check that "红队" is gone would
		// pass without any reload.
		waitFor(() -> texts(content).contains("红队"));

		main.findViewById(R.id.tv_button).performClick();
		// The button starts a new activity rather than switching fragments, so the recorded intent
		// is read back and built by hand.
		Intent custom = shadowOf(main).getNextStartedActivity();
		assertEquals(25, custom.getIntExtra("key_fragment_type", -1));
		controller.pause();
		ActivityController<SecondActivity> page = Robolectric.buildActivity(SecondActivity.class, custom).setup();
		// Idling the main looper lets the ListView lay out its rows; until then getChildAt returns
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = (ListView) page.get().findViewById(R.id.listView);
		// Rows are picked by position, so this depends on the order in which the page lists its
		// projects.
		items.getChildAt(0).findViewById(R.id.cb_check).performClick(); // 国际足球
		items.getChildAt(2).findViewById(R.id.cb_check).performClick(); // NBA
		// The page goes through its full teardown before main resumes, as it would on leaving the
		// screen.
		page.pause().stop().destroy();

		controller.resume();
		// The first wait confirms that the narrowed list has replaced the old one; the shown text
		// is the assertion message, so a failure prints what was on screen.
		waitFor(() -> !texts(content).contains("红队"));
		String shown = texts(content);
		assertTrue(shown, shown.contains("银队"));
		assertFalse(shown, shown.contains("绿队"));
	}
}
