/*
 * Walks every play of the hall's rows 0, 1 and 4 (JCZQ, JCLQ, BJDC, per the table's comments). For
 * each play it switches the bet centre to that play, reads the first match row's texts, taps one
 * option on the first two matches and commits. Each ticket's gameId and content are checked
 * against a row of the plays table, in order. A second test checks that the league filter narrows
 * the match list to the leagues still ticked.
 */
package com.cysabex.sdk.ui.bet;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.LotterySignInTest;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** Every play of JCZQ, JCLQ and BJDC shows the server's odds and sends its own ticket; the league filter. */
@RunWith(RobolectricTestRunner.class)
public class LotteryPlaysTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Collects every TextView text under v, depth first, in child order.
	 */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@org.junit.After
	public void signOut() {
		LotterySignInTest.nobodySignedIn();
	}

	@Test
	public void everyPlayShowsItsOddsAndSendsItsTicket() throws Exception {
		// 100 yuan covers the twelve 2-yuan tickets this test commits.
		LotteryModule.setBalance("1000000001", 100);
		AicaisdkMainUI hall = (AicaisdkMainUI) LotterySignInTest.myLotteryAs("1000000001", "weibo-fan");
		shadowOf(hall).getNextStartedActivity(); // the user centre the sign-in opens
		LotteryBetTest.activityGroupsOnTheHost();
		// per play: the first match's first (or a telling) option as the row shows it, the cell of
		// the first option, and the ticket that option on the first two matches makes
		String[][] plays = {
				{"胜3.85", "item_sheng", "261217001(3-3.85)|261217002(3-1.95)"}, // JCZQ 4071
				{"胜2.05", "item_sheng", "261217001(3-2.05)|261217002(3-4.10)"}, // 4076
				{"SP 7.5", "win1", "261217001(10-7.5)|261217002(10-12)"}, // 4073
				{"0球 9.5", "item0", "261217001(0-9.5)|261217002(0-10)"}, // 4072
				{"负_负 6.1", "item_sheng", "261217001(3-2.05){4076}|261217002(3-4.10){4076}==1,1"}, // 4075
				{"主胜 SP 1.45", "item_sheng", "261217301(1-1.45)|261217302(1-2.20)"}, // JCLQ 4061
				{"让分主胜 SP 1.75", "item_sheng", "261217301[-5.5](1-1.75)|261217302[3.5](1-1.72)"}, // 4062
				{"大分 SP 1.70", "item_sheng", "261217301[210.5](2-1.80)|261217302[198.5](2-1.75)"}, // 4064
				{"胜3.60", "item_sheng", "1(3)|2(3)"}, // BJDC 4051
				{"SP 55", "win1", "1(2)|2(2)"}, // 4054
				{"0球 9.0", "item0", "1(1)|2(1)"}, // 4053
				{"上单 3.5", "item0", "1(1)|2(1)"}}; // 4052
		// Counts plays across all three lotteries. It indexes the plays table, and at the end it
		// must equal the table's length.
		int n = 0;
		for (int row : new int[] {0, 1, 4}) {
			hall.adapter.getView(row, null, hall.mListView).performClick();
			AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
			for (int p = 0; p < center.lottery.playTypeList.size(); p++, n++) {
				// The static selections are cleared for each play, so every ticket holds only the
				// two picks made here.
				AicaisdkSubJjcUI.selectMatchs.clear();
				AicaisdkSubJjcUI.selectMatchNos.clear();
				// Switches to play p, which replaces the centre's current sub-activity with that
				// play's list.
				center.popItemClick(p);
				AicaisdkSubJjcUI list = (AicaisdkSubJjcUI) center.subActivityManager.getCurrentActivity();
				await(() -> list.dateAgainstList.size() > 2);
				// A play's id is also the gameId its ticket is expected to carry.
				String play = center.lottery.playTypeList.get(p).id;
				int picked = 0;
				for (int i = 0; picked < 2; i++) {
					if (list.dateAgainstList.get(i) instanceof AgainstMatch) {
						View match = list.againstAdapter.getView(i, null, list.matchLV);
						// Rows with a bfControl get item_sheng tapped before their texts are read
						// and before the option cell is tapped.
						if (match.findViewById(ResourceUtil.getResourceId(list, "id", "bfControl")) != null) {
							match.findViewById(ResourceUtil.getResourceId(list, "id", "item_sheng")).performClick();
						}
						// Only the first picked match's row is checked for the shown option text.
						if (picked == 0) {
							List<String> shown = new ArrayList<String>();
							texts(match, shown);
							assertTrue(play + " " + shown, String.join(" ", shown).contains(plays[n][0]));
						}
						// The cell named in the table picks that play's first option.
						match.findViewById(ResourceUtil.getResourceId(list, "id", plays[n][1])).performClick();
						picked++;
					}
				}
				center.bottomControl.betTxt.performClick();
				AicaisdkBetConfirmJjcUI confirm = next(center, AicaisdkBetConfirmJjcUI.class);
				confirm.bottomControl.betTxt.performClick();
				confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "commitBtn")).performClick();
				await(() -> !confirm.submitting);
				Map<String, String> bet = LotteryModule.bets().get(LotteryModule.bets().size() - 1);
				// The message names the play, so a failure shows which play sent the wrong
				// content.
				assertEquals(play, bet.get("gameId"));
				assertEquals(play, plays[n][2], bet.get("content"));
			}
			center.popItemClick(0); // the chosen play stays for the process; leave the first
		}
		// Fails if the lotteries list more or fewer plays than the table has rows.
		assertEquals(plays.length, n);
	}

	@Test
	public void theLeagueFilterListsTheChosenLeaguesOnly() throws Exception {
		// Signed out is enough, because the filter needs no account.
		LotteryBetTest.activityGroupsOnTheHost();
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class).setup().get();
		hall.adapter.getView(0, null, hall.mListView).performClick();
		AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
		AicaisdkSubJjcUI list = (AicaisdkSubJjcUI) center.subActivityManager.getCurrentActivity();
		await(() -> list.dateAgainstList.size() > 3);
		center.titleControl.filterTxt.performClick();
		// The filter lists the leagues that appear in the loaded matches.
		assertEquals("[英超, 西甲]", Arrays.toString(list.leagueNameList));
		// Unticks 英超 directly in the choice array, as if the box were cleared, before the dialog's
		// confirm button applies it.
		list.leagueNameChoice[0] = false;
		ShadowDialog.getLatestDialog()
				.findViewById(ResourceUtil.getResourceId(list, "id", "comfirmBtn")).performClick();
		await(() -> list.dateAgainstList.size() == 2); // the day and its one match
		// Entry 0 is the day header, so entry 1 is the remaining 西甲 match.
		assertEquals("西甲", ((AgainstMatch) list.dateAgainstList.get(1)).getLeagueName());
	}
}
