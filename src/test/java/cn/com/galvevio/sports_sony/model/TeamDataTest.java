package cn.com.galvevio.sports_sony.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.fragment.MatchDataFragment;
import cn.com.galvevio.sports_sony.fragment.TeamDataFragment;
import stubs.server.StubServer;

/**
 * The team page (TeamFragment) opened from a match page's team icon, and its data tab
 * (TeamDataFragment → TeamData) against the stand-in data API.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamDataTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void teamIconOpensTheTeamPageWhoseDataTabShowsStandingAndSquad() throws Exception {
		View match = MatchDataTest.openDataTab("501", "3", "football", "opta", "12", "90", "501");
		SecondActivity matchPage = (SecondActivity) match.getContext();
		matchPage.findViewById(R.id.iv_icon1).performClick();
		Intent team = shadowOf(matchPage).getNextStartedActivity();


		SecondActivity teamPage = Robolectric.buildActivity(SecondActivity.class, team).setup().get();
		// team 12 has no Weibo feed in assets/teamIdToWeibo.json, so its page has no fourth tab
		assertEquals(View.GONE, teamPage.findViewById(R.id.rb_weibo).getVisibility());
		teamPage.findViewById(R.id.rb_data).performClick();
		View page = MatchDataTest.waitLoaded(teamPage, TeamDataFragment.class);
		List<String> shown = MatchDataTest.texts(page.findViewById(R.id.layout_table));
		assertTrue(shown.toString(), shown.containsAll(List.of("球队排名", "红队", "40", "球队阵容", "号码",
				"吴九", "赵一", "李四", "巴西", "主客场队服")));
		// the ad server's team unit gives the page its ad title
		assertEquals("赞助：球队官方商城", ((TextView) teamPage.findViewById(R.id.tv_ad)).getText().toString());
	}
}
