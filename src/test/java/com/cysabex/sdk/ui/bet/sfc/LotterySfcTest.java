/*
 * Bets the SFC-style lotteries from the hall's rows 2 and 3. homeWins() does the whole flow: it
 * signs in with 10 yuan, waits for the 14 matches of the current issue and taps home win on the
 * first n. It then commits through the confirm screen and returns the last bet the stub server
 * recorded. Both tests place one 2-yuan ticket; they differ in the game and in how unpicked
 * matches appear in the content.
 */
package com.cysabex.sdk.ui.bet.sfc;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.myLotteryAs;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static com.cysabex.sdk.ui.user.LotterySignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cysabex.sdk.ui.bet.AicaisdkJjcCenterUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.bet.LotteryBetTest;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.LotterySignInTest;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** Home wins on the current SFC issue, on all 14 matches (SFC) or 9 (R9), make one 2-yuan ticket the server takes. */
@RunWith(RobolectricTestRunner.class)
public class LotterySfcTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() {
		LotterySignInTest.nobodySignedIn();
		// The static selections carry over from other tests unless cleared.
		AicaisdkSubJjcUI.selectMatchs.clear();
		AicaisdkSubJjcUI.selectMatchNos.clear();
		// The bet centre is an ActivityGroup, so the host setup must come before the hall opens
		// it.
		LotteryBetTest.activityGroupsOnTheHost();
	}

	/** Signs in with 10 yuan, opens the hall's row (胜负彩 2, 任9 3), picks home wins in the first n matches, bets. */
	private static Map<String, String> homeWins(int row, int n) throws Exception {
		// 10 yuan pays for one 2-yuan ticket, leaving 8.00.
		LotteryModule.setBalance("1000000001", 10);
		AicaisdkMainUI hall = (AicaisdkMainUI) myLotteryAs("1000000001", "weibo-fan");
		shadowOf(hall).getNextStartedActivity(); // the user centre the sign-in opens
		hall.adapter.getView(row, null, hall.mListView).performClick();
		AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
		// For these rows the centre's current sub-activity is the SFC list, not the JCZQ one.
		AicaisdkSfcUI sfc = (AicaisdkSfcUI) center.subActivityManager.getCurrentActivity();
		// Exactly 14 entries and no headers, so rows 0 to n-1 are all matches.
		await(() -> sfc.dateAgainstList.size() == 14);
		for (int i = 0; i < n; i++) {
			sfc.againstAdapter.getView(i, null, sfc.matchLV).findViewById(ResourceUtil.getResourceId(sfc, "id", "item_sheng")).performClick();
		}
		center.bottomControl.betTxt.performClick();
		AicaisdkBetConfirmSfcUI confirm = next(center, AicaisdkBetConfirmSfcUI.class);
		// The count shows the picks made, while one pick per match is still a single 2-yuan
		// ticket.
		assertEquals(String.valueOf(n), text(confirm, "betCountTxt"));
		assertEquals("¥2", text(confirm, "betMoney"));

		confirm.bottomControl.betTxt.performClick();
		confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "commitBtn")).performClick();
		// Waits for the server's answer before reading the recorded bet.
		await(() -> !confirm.submitting);
		return LotteryModule.bets().get(LotteryModule.bets().size() - 1);
	}

	@After
	public void signOut() {
		LotterySignInTest.nobodySignedIn();
	}

	@Test
	public void fourteenPicksMakeOneTicketOnTheCurrentIssue() throws Exception {
		Map<String, String> bet = homeWins(2, 14);
		assertEquals("401", bet.get("gameId"));
		// The current issue 26150 followed by "-1".
		assertEquals("26150-1", bet.get("multiples"));
		// After the prefix and "%", the fourteen picks are joined by "|", each one 3 for a home
		// win.
		assertEquals("264%3|3|3|3|3|3|3|3|3|3|3|3|3|3", bet.get("content"));
		// 10 yuan less the 2-yuan ticket.
		assertEquals("8.00", LotteryModule.account("1000000001").get("balance"));
	}

	@Test
	public void nineOfTheFourteenMakeAnR9Ticket() throws Exception {
		Map<String, String> bet = homeWins(3, 9);
		assertEquals("402", bet.get("gameId"));
		// The five matches not picked are sent as "_", still in their places among the fourteen.
		assertEquals("266%3|3|3|3|3|3|3|3|3|_|_|_|_|_", bet.get("content"));
	}
}
