package com.cysabex.sdk.ui.bet.sfc;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.myLotteryAs;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static com.cysabex.sdk.ui.user.LotterySignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.bet.AicaisdkJjcCenterUI;
import com.cysabex.sdk.ui.bet.AicaisdkSubJjcUI;
import com.cysabex.sdk.ui.bet.LotteryBetTest;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** J7: 14 home wins on the current SFC issue make one 2-yuan ticket, which the server takes. */
@RunWith(RobolectricTestRunner.class)
public class LotterySfcTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() {
		SdkHolder.cacheStore = null;
		Config.cPObject = null;
		AicaisdkSubJjcUI.selectMatchs.clear();
		AicaisdkSubJjcUI.selectMatchNos.clear();
		LotteryBetTest.activityGroupsOnTheHost();
	}

	@Test
	public void fourteenPicksMakeOneTicketOnTheCurrentIssue() throws Exception {
		LotteryModule.setBalance("1000000001", 10);
		AicaisdkMainUI hall = (AicaisdkMainUI) myLotteryAs("1000000001", "weibo-fan");
		shadowOf(hall).getNextStartedActivity(); // the user centre the sign-in opens
		hall.adapter.getView(2, null, hall.mListView).performClick(); // 胜负彩
		AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
		AicaisdkSfcUI sfc = (AicaisdkSfcUI) center.subActivityManager.getCurrentActivity();
		await(() -> sfc.dateAgainstList.size() == 14);
		for (int i = 0; i < 14; i++) {
			sfc.againstAdapter.getView(i, null, sfc.matchLV).findViewById(ResourceUtil.getResourceId(sfc, "id", "item_sheng")).performClick();
		}
		center.bottomControl.betTxt.performClick();
		AicaisdkBetConfirmSfcUI confirm = next(center, AicaisdkBetConfirmSfcUI.class);
		assertEquals("14", text(confirm, "betCountTxt"));
		assertEquals("¥2", text(confirm, "betMoney"));

		confirm.bottomControl.betTxt.performClick();
		confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "commitBtn")).performClick();
		await(() -> !confirm.submitting);
		Map<String, String> bet = LotteryModule.bets().get(LotteryModule.bets().size() - 1);
		assertEquals("401", bet.get("gameId"));
		assertEquals("26150-1", bet.get("multiples"));
		assertEquals("264%3|3|3|3|3|3|3|3|3|3|3|3|3|3", bet.get("content"));
		assertEquals("8.00", LotteryModule.account("1000000001").get("balance"));
	}
}
