/*
 * Drives a JCZQ bet through the SDK screens against the stub lottery server. It signs in, opens a
 * lottery from the hall, taps options on match rows, then goes through the confirm screen and its
 * detail panel to commit. Static state persists across tests in the process: the selected matches,
 * each lottery's current play and the server balance. signedOut() therefore resets all of it
 * before each test. activityGroupsOnTheHost() is public because the other bet tests need the same
 * ActivityGroup setup before they open the bet centre.
 */
package com.cysabex.sdk.ui.bet;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.myLotteryAs;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static com.cysabex.sdk.ui.user.LotterySignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.data.LotteryBean;
import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.control.dialog.GuoguanDialog;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.LotterySignInTest;
import com.velteren.betcalc.BetOddsData.AgainstMatch;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** JCZQ matches picked in the hall's first play, bankers and pass types on the confirm screen, the bet sent. */
@RunWith(RobolectricTestRunner.class)
public class LotteryBetTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() {
		LotterySignInTest.nobodySignedIn();
		// selectMatchs and selectMatchNos are static, so picks from an earlier test would
		// otherwise sit on this test's slip.
		AicaisdkSubJjcUI.selectMatchs.clear();
		AicaisdkSubJjcUI.selectMatchNos.clear();
		// Each test starts with no money; the tests that need funds raise the balance themselves.
		LotteryModule.setBalance("1000000001", 0);
		for (LotteryBean lottery : Config.Lottery_List) { // the play chosen last stays for the process
			// A lottery with no plays gets null.
			lottery.curTypeBean = lottery.playTypeList.isEmpty() ? null : lottery.playTypeList.get(0);
		}
		activityGroupsOnTheHost();
	}

	/**
	 * The host's part, for an ActivityGroup (the bet centre) and its play screens: Robolectric's
	 * Android 15 runs the SDK-sandbox check when the group starts a child, which needs services the
	 * host lacks (a device without SDK sandbox skips it), and its getParent() doesn't give the
	 * group the child was attached to.
	 */
	public static void activityGroupsOnTheHost() {
		// Wraps the real flags in a fake so that only the SDK-sandbox context flag is switched
		// off; all other flags keep their real values.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Swaps the static FEATURE_FLAGS field, so the platform code reads the fake from now on.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				new android.app.Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityPreCreated(Activity a, android.os.Bundle state) {
						// The platform keeps the group in the private field mParent. Copying it
						// into the shadow lets getParent() return the group while the child is
						// being created.
						Activity group = org.robolectric.util.ReflectionHelpers.getField(a, "mParent");
						if (group != null) {
							shadowOf(a).setParent(group);
						}
					}

					public void onActivityCreated(Activity a, android.os.Bundle state) {}
					public void onActivityStarted(Activity a) {}
					public void onActivityResumed(Activity a) {}
					public void onActivityPaused(Activity a) {}
					public void onActivityStopped(Activity a) {}
					public void onActivitySaveInstanceState(Activity a, android.os.Bundle state) {}
					public void onActivityDestroyed(Activity a) {}
				});
	}

	/** Signs in, opens JCZQ from the hall, picks home wins in the first n matches, confirms. */
	private AicaisdkBetConfirmJjcUI matchesPicked(int n) throws Exception {
		AicaisdkBetConfirmJjcUI confirm = matchesPicked(0, n);
		// n matches with one pick each leave n串1 as the default pass type.
		assertEquals(n + "串1", text(confirm, "guoguanTxt"));
		return confirm;
	}

	/** The same for the hall's row-th lottery, in its first play. */
	private AicaisdkBetConfirmJjcUI matchesPicked(int row, int n) throws Exception {
		AicaisdkMainUI hall = (AicaisdkMainUI) myLotteryAs("1000000001", "weibo-fan");
		shadowOf(hall).getNextStartedActivity(); // the user centre the sign-in opens
		// Clicking a hall row opens that lottery's bet centre, which next() then takes as the
		// started activity.
		hall.adapter.getView(row, null, hall.mListView).performClick();
		AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
		AicaisdkSubJjcUI plays = (AicaisdkSubJjcUI) center.subActivityManager.getCurrentActivity();
		// The list fills in the background. It mixes day headers with AgainstMatch rows, so more
		// than two entries means matches have arrived.
		await(() -> plays.dateAgainstList.size() > 2);
		int picked = 0;
		// Walks rows until n matches are picked, skipping the header rows.
		for (int i = 0; picked < n; i++) {
			if (plays.dateAgainstList.get(i) instanceof AgainstMatch) {
				plays.againstAdapter.getView(i, null, plays.matchLV)
						.findViewById(ResourceUtil.getResourceId(plays, "id", "item_sheng")).performClick();
				picked++;
			}
		}
		center.bottomControl.betTxt.performClick();
		AicaisdkBetConfirmJjcUI confirm = next(center, AicaisdkBetConfirmJjcUI.class);
		// One n串1 combination is one 2-yuan bet, whatever n is.
		assertEquals(String.valueOf(n), text(confirm, "betCountTxt"));
		assertEquals("¥2", text(confirm, "betMoney"));
		return confirm;
	}

	/** Bets: the detail shows count, multiple and amount; its commit sends the bet when the balance covers it. */
	private static String commit(AicaisdkBetConfirmJjcUI confirm) throws Exception {
		// The confirm screen's bet button opens the detail panel, which shows 1 bet, multiple 1
		// and ¥2.
		confirm.bottomControl.betTxt.performClick();
		assertEquals("1", ((TextView) confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "detailZhuTxt"))).getText());
		assertEquals("1", ((TextView) confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "detailBeiTxt"))).getText());
		assertEquals("¥2", ((TextView) confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "detailMoneyTxt"))).getText());
		confirm.detailView.findViewById(ResourceUtil.getResourceId(confirm, "id", "commitBtn")).performClick();
		// The commit is asynchronous; submitting turns false when the server has answered, and
		// only then does the result dialog show.
		await(() -> !confirm.submitting);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(ResourceUtil.getResourceId(confirm, "id", "dialogMsg"))).getText().toString();
	}

	@After
	public void signOut() {
		LotterySignInTest.nobodySignedIn();
	}

	@Test
	public void withoutBalanceTheBetEndsInTheRechargePrompt() throws Exception {
		AicaisdkBetConfirmJjcUI confirm = matchesPicked(2);
		// Counted before the commit, so the equality afterwards shows that nothing reached the
		// server.
		int bets = LotteryModule.bets().size();
		assertEquals("您的余额不足,请及时充值!", commit(confirm));
		assertEquals(bets, LotteryModule.bets().size());
	}

	@Test
	public void withBalanceTheServerTakesTheBet() throws Exception {
		// 10 yuan covers the 2-yuan bet and leaves 8.00 on both the client's cache and the
		// server's account.
		LotteryModule.setBalance("1000000001", 10);
		AicaisdkBetConfirmJjcUI confirm = matchesPicked(2);
		assertEquals("投注成功", commit(confirm));
		Map<String, String> bet = LotteryModule.bets().get(LotteryModule.bets().size() - 1);
		assertEquals("4071", bet.get("gameId"));
		assertEquals("2*1", bet.get("passType"));
		assertEquals("2", bet.get("amount"));
		// Each leg is betId plus matchNo, then (option-odds). For example, 261217 and 001 with
		// home win 3 at 3.85 give 261217001(3-3.85). Legs are joined by "|".
		assertEquals("261217001(3-3.85)|261217002(3-1.95)", bet.get("content"));
		assertEquals("8.00", SdkHolder.cacheStore.getBalance());
		assertEquals("8.00", LotteryModule.account("1000000001").get("balance"));
	}

	@Test
	public void aBankerLeavesThePassesThatHoldItAndCountsTheBetsWithIt() throws Exception {
		AicaisdkBetConfirmJjcUI confirm = matchesPicked(3);
		ListView slip = (ListView) confirm.findViewById(ResourceUtil.getResourceId(confirm, "id", "betlist"));
		// Marks the first slip row as a banker (item_dan).
		slip.getAdapter().getView(0, null, slip).findViewById(ResourceUtil.getResourceId(confirm, "id", "item_dan")).performClick();
		confirm.cfmBottomControl.guoguanTxt.performClick();
		GuoguanDialog passes = (GuoguanDialog) ShadowDialog.getLatestDialog();
		// With a banker, only passes that can include it are offered for three matches.
		assertEquals("[2串1, 3串1]", java.util.Arrays.toString(passes.items));
		// Ticks the choice directly, then runs the dialog's confirm.
		passes.checked[0] = true; // 2串1: the banker with each of the two others
		passes.onConfirm();
		// 2串1 with one banker pairs it with each other match, which makes 2 bets, 2 × 2 yuan = ¥4.
		assertEquals(2, confirm.cfmBottomControl.betZhushu);
		assertEquals("¥4", text(confirm, "betMoney"));
	}

	@Test
	public void aBjdcSingleGoesOnTheTermItsListCameWith() throws Exception {
		// Exactly 2 yuan, so the balance ends at 0.00 after the single.
		LotteryModule.setBalance("1000000001", 2);
		// Hall row 4, BJDC, with one match.
		AicaisdkBetConfirmJjcUI confirm = matchesPicked(4, 1);
		// One match offers only a single.
		assertEquals("单关", text(confirm, "guoguanTxt"));
		assertEquals("投注成功", commit(confirm));
		Map<String, String> bet = LotteryModule.bets().get(LotteryModule.bets().size() - 1);
		assertEquals("4051", bet.get("gameId"));
		// The ticket carries the term 61205 that the match list reply brought.
		assertEquals("61205", bet.get("issueNo"));
		assertEquals("1*1", bet.get("passType"));
		assertEquals("0.00", LotteryModule.account("1000000001").get("balance"));
	}
}
