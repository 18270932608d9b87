package com.cysabex.sdk.ui.bet;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** J3/J4: every play of JCZQ, JCLQ and BJDC lists its matches with the odds the server gives. */
@RunWith(RobolectricTestRunner.class)
public class LotteryPlaysTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void everyPlayListsItsMatchesWithOdds() throws Exception {
		LotteryBetTest.activityGroupsOnTheHost();
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class).setup().get();
		// the first match's first (or a telling) option of each play, as the row shows it
		String[] expected = {"胜3.85", "胜2.05", "SP 7.5", "0球 9.5", "负_负 6.1", // JCZQ 4071 4076 4073 4072 4075
				"主胜 SP 1.45", "让分主胜 SP 1.75", "大分 SP 1.70", // JCLQ 4061 4062 4064
				"胜3.60", "SP 55", "0球 9.0", "上单 3.5"}; // BJDC 4051 4054 4053 4052
		int n = 0;
		for (int row : new int[] {0, 1, 4}) {
			hall.adapter.getView(row, null, hall.mListView).performClick();
			AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
			for (int p = 0; p < center.lottery.playTypeList.size(); p++) {
				center.popItemClick(p);
				AicaisdkSubJjcUI plays = (AicaisdkSubJjcUI) center.subActivityManager.getCurrentActivity();
				await(() -> plays.dateAgainstList.size() > 2);
				int first = plays.dateAgainstList.get(0) instanceof AgainstMatch ? 0 : 1;
				View match = plays.againstAdapter.getView(first, null, plays.matchLV);
				View scores = match.findViewById(ResourceUtil.getResourceId(plays, "id", "bfControl"));
				if (scores != null) {
					match.findViewById(ResourceUtil.getResourceId(plays, "id", "item_sheng")).performClick();
				}
				List<String> shown = new ArrayList<String>();
				texts(match, shown);
				String play = center.lottery.playTypeList.get(p).id;
				assertTrue(play + " " + shown, String.join(" ", shown).contains(expected[n++]));
			}
			center.popItemClick(0); // the chosen play stays for the process; leave the first
		}
		assertEquals(expected.length, n);
	}
}
