/*
 * Exercises the right-hand menu of MainActivity: follows are created through AttentionsActionTask,
 * the menu's ExpandableListView is read through PersonalAdapter, and a Weibo sign-in runs through
 * the WeiboLogin activity. Every test first ends any Weibo session, because WeiboModel is a shared
 * singleton. The idle and click helpers advance the main looper by 500 ms after each action, so
 * posted and delayed work finishes before the next assertion.
 */
package cn.com.galvevio.sports_sony.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.adapter.PersonalAdapter;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.db.TeamAttentionsTable;
import cn.com.galvevio.sports_sony.task.AttentionsActionTask;
import cn.com.galvevio.sports_sony.weibo.WeiboLogin;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import stubs.server.StubServer;
import testutil.Jobs;

/**
 * The right menu (PersonalFragment on MainActivity): 我的比赛 counts the followed matches still to
 * come, a followed team is under 我的球队 and its star unfollows it through the push server, 设置
 * opens the settings screen; a Weibo session adds 我的彩票 (when bound) and 退出登录.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	@BeforeClass
	public static void server() {
		// Started once for the class; the follow tasks and the menu both talk to it.
		StubServer.start();
	}

	/** No Weibo session kept in memory from an earlier test. */
	@Before
	public void signedOut() {
		// Without this, a session left by an earlier test would add the signed-in groups and
		// change every group count below.
		WeiboModel.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	private static void idle() {
		// idleFor also moves the looper clock forward, so messages posted with delays under 500 ms
		// run, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Flat positions count groups and expanded children together, and getChildAt counts from the
	 * first visible row. Example: with group 2 expanded and its single child at flat 3, the group
	 * after it sits at flat 4.
	 */
	private static void click(ExpandableListView list, int flatPosition) {
		View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
		list.performItemClick(row, flatPosition, list.getItemIdAtPosition(flatPosition));
		idle();
	}

	@Test
	public void teamsStarUnfollowsAndSettingsOpens() throws Exception {
		Application app = Jobs.withPermissions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Follows a team the way a team page's star does.
		// Follows a coming and a finished match, as the match list's stars do.
		new AttentionsActionTask(main, "2", "1", "504", "1").execute();
		// The match follows and the team follow go through the same task, with different first and
		// third arguments.
		new AttentionsActionTask(main, "2", "1", "501", "1").execute();
		new AttentionsActionTask(main, "1", "1", "t-menu", "1").execute();
		// Only the team follow is awaited; the badge check below relies on the match follows being
		// done by the time the menu opens.
		waitFor(() -> TeamAttentionsTable.isAttentioned("t-menu"));

		main.findViewById(R.id.iv_title_right).performClick();
		idle();
		ExpandableListView list = (ExpandableListView) main.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame_two).getView().findViewById(R.id.elv_menu);
		// Group 1's badge counts only matches still to come, so of the two followed matches only
		// one is counted.
		TextView badge = (TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_match_count);
		assertEquals("1", badge.getText().toString());
		// Expanding group 2 puts its one child, the followed team, at flat position 3.
		click(list, 2);
		assertTrue(list.isGroupExpanded(2));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
		View star = list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.iv_button);
		star.performClick();
		// The unfollow finishes asynchronously, so the test waits on the table instead of
		// asserting at once.
		waitFor(() -> !TeamAttentionsTable.isAttentioned("t-menu"));
		idle();
		// Collapsing and expanding again makes the group re-read its children; the only child left
		// is the placeholder row, whose team name holds the empty-list text.
		click(list, 2);
		click(list, 2);
		assertEquals("你还木有关注的球队噢！", ((PersonalAdapter) list.getExpandableListAdapter()).getChild(2, 0).getTeam_name());

		// Clears the intents recorded earlier so the next read returns the one from this click.
		shadowOf(main).clearNextStartedActivities();
		click(list, 3 + 1);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(0, settings.getIntExtra("key_fragment_type", -1));
		assertFalse(TeamAttentionsTable.isAttentioned("t-menu"));
	}

	@Test
	public void signedInWithALotteryAccountShowsMyLotteryUntilLogout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle();
		main.findViewById(R.id.iv_title_right).performClick();
		idle();
		ExpandableListView list = (ExpandableListView) main.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame_two).getView().findViewById(R.id.elv_menu);
		PersonalAdapter menu = (PersonalAdapter) list.getExpandableListAdapter();
		// Signed out, the menu has four groups.
		assertEquals(4, menu.getGroupCount());

		shadowOf(main).clearNextStartedActivities();
		click(list, 0);
		Intent login = shadowOf(main).getNextStartedActivity();
		// Sets the component that the package manager resolves, so the intent handed to WeiboLogin
		// names that activity.
		login.setComponent(login.resolveActivity(app.getPackageManager()));
		controller.pause();
		// The stand-in sign-in answers for uid 1000000001, which has a lottery account.
		Robolectric.buildActivity(WeiboLogin.class, login).setup();
		waitFor(() -> WeiboModel.getInstance().isSessionValid(app));
		// Resuming main lets the menu rebuild with two more groups: 我的彩票 goes in at index 3 and
		// 退出登录 at index 5.
		controller.resume();
		waitFor(() -> menu.getGroupCount() == 6);
		assertEquals("我的彩票", menu.getGroupObject(3).getTeam_name());
		assertEquals("退出登录", menu.getGroupObject(5).getTeam_name());

		idle();
		// No group is expanded, so flat position 5 is group 5, the logout row; afterwards the menu
		// has four groups again and 设置 is back at index 3.
		click(list, 5);
		assertEquals(4, menu.getGroupCount());
		assertEquals("设置", menu.getGroupObject(3).getTeam_name());
		assertFalse(WeiboModel.getInstance().isSessionValid(app));
	}
}
