/*
 * Checks the lottery button of the match data tab. lotteryButton() passes a match URL to
 * AicaiModel.startActivty from a plain host activity, then replays the intent it starts into the
 * SDK hall. The isHistory flag decides the route: an upcoming match opens the JCZQ centre with
 * that match pinned first, and a past match opens the results web page.
 */
package com.cysabex.sdk.ui.bet;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.com.galvevio.sports_sony.model.AicaiModel;

import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.AicaisdkWebviewUI;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The match data tab's lottery button: a coming match opens JCZQ with it on top; a past one opens the results. */
@RunWith(RobolectricTestRunner.class)
public class LotteryMatchButtonTest {

	/**
	 * The query carries the home team, the guest team (as gustTeam) and the match date, with the
	 * team names percent-encoded.
	 */
	private static final String MATCH = "http://lottery.sportsapp.example/match?homeTeam=%E6%B2%B3%E8%B0%B7%E4%BD%93%E8%82%B2"
			+ "&gustTeam=%E9%AB%98%E5%8E%9F%E8%81%94&matchDate=2026-12-18";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static AicaisdkMainUI lotteryButton(boolean isHistory) {
		// A bare activity is enough to start the hall; its shadow records the started intent.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AicaiModel.startActivty(host, "football", isHistory, MATCH);
		// Builds the hall from the very intent that was started, so the hall sees the same extras
		// the button sent.
		return Robolectric.buildActivity(AicaisdkMainUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aComingMatchIsPinnedAboveTheJczqList() throws Exception {
		// Needed before the hall opens the bet centre, which is an ActivityGroup.
		LotteryBetTest.activityGroupsOnTheHost();
		AicaisdkJjcCenterUI center = next(lotteryButton(false), AicaisdkJjcCenterUI.class);
		AicaisdkSubJjcUI plays = (AicaisdkSubJjcUI) center.subActivityManager.getCurrentActivity();
		// More than three entries means the list has loaded beyond the pinned match.
		await(() -> plays.dateAgainstList.size() > 3);
		AgainstMatch top = (AgainstMatch) plays.dateAgainstList.get(0);
		assertEquals("河谷体育", top.getHomeTeam());
		// The match from the URL is first in the list and flagged pinned.
		assertTrue(top.pinned);
	}

	@Test
	public void aPastMatchOpensTheFootballResults() {
		// A past match skips the bet centre: the hall goes straight to the results page for gameId
		// 407.
		AicaisdkWebviewUI page = next(lotteryButton(true), AicaisdkWebviewUI.class);
		WebView web = (WebView) page.findViewById(ResourceUtil.getResourceId(page, "id", "uservipwebView"));
		assertTrue(shadowOf(web).getLastLoadedUrl(),
				shadowOf(web).getLastLoadedUrl().startsWith("http://lottery.sportsapp.example/wap/kaijiang.do?gameId=407&agentId="));
	}
}
