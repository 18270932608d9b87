/*
 * Drives the group-buy flow end to end against the stub server as a signed-in Weibo user: from the
 * hall it opens the plan list, pages it, and searches by account name. It then opens the one
 * result's detail, checks the progress figures, and tries to follow with no balance and again with
 * balance. Each test starts and ends signed out. Balances are set straight on the stub server's
 * LotteryModule, so the client only sees a change when it asks the server again.
 */
package com.cysabex.sdk.ui.hm;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static com.cysabex.sdk.ui.user.LotterySignInTest.myLotteryAs;
import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static com.cysabex.sdk.ui.user.LotterySignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.ui.control.dialog.CustomDialog;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.LotterySignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** The group-buy list pages and finds an initiator's plans, a plan's detail shows its progress, and a follow needs balance. */
@RunWith(RobolectricTestRunner.class)
public class LotteryGroupBuyTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() {
		LotterySignInTest.nobodySignedIn();
		// The account starts with nothing, so the first follow attempt must hit the
		// insufficient-balance path.
		LotteryModule.setBalance("1000000001", 0);
	}

	@After
	public void signOut() {
		LotterySignInTest.nobodySignedIn();
	}

	@Test
	public void listPagesAndAPlanIsFollowedOnlyWithBalance() throws Exception {
		AicaisdkMainUI hall = (AicaisdkMainUI) myLotteryAs("1000000001", "weibo-fan");
		// Signing in from the hall also starts the user centre; that intent is consumed here so
		// the next started activity read from the hall is the list.
		shadowOf(hall).getNextStartedActivity(); // the user centre the sign-in opens
		hall.hmView.performClick();
		AicaisdkHmListUI list = next(hall, AicaisdkHmListUI.class);
		// The first page holds 10 plans, and a footer refresh appends the next page, which the
		// stub serves with 2 more, giving 12.
		await(() -> list.records.size() == 10);
		list.onFooterRefresh();
		await(() -> list.records.size() == 12);
		((EditText) list.findViewById(ResourceUtil.getResourceId(list, "id", "etAccount"))).setText("红单王");
		list.findViewById(ResourceUtil.getResourceId(list, "id", "searchBtn")).performClick();
		// A search replaces the paged records with the matches rather than appending, so exactly
		// one record is left.
		await(() -> list.records.size() == 1);
		assertEquals("红单王", list.records.get(0).getAccount());

		ListView rows = (ListView) list.findViewById(ResourceUtil.getResourceId(list, "id", "lvHM"));
		rows.getAdapter().getView(0, null, rows).performClick();
		AicaisdkHmDetailUI detail = next(list, AicaisdkHmDetailUI.class);
		await(() -> text(detail, "tvProgress").length() > 0);
		assertEquals("67%", text(detail, "tvProgress")); // 336 of 500 parts sold
		// The surplus is the 500 parts less the 336 sold, so 164.
		assertEquals("164", text(detail, "tvSurplus"));

		EditText parts = (EditText) detail.findViewById(ResourceUtil.getResourceId(detail, "id", "etGouMaiFenShu"));
		parts.setText("10");
		detail.findViewById(ResourceUtil.getResourceId(detail, "id", "betBtn")).performClick();
		// With a zero balance the follow does not reach a purchase; the screen shows a
		// CustomDialog, whose message view is checked next.
		await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals("您的账户余额不足, 请先充值", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(ResourceUtil.getResourceId(detail, "id", "dialogMsg"))).getText().toString());

		// Only the stub account changes here, and the detail screen is not reopened; the second
		// click alone has to make the client read the new balance.
		LotteryModule.setBalance("1000000001", 30);
		detail.findViewById(ResourceUtil.getResourceId(detail, "id", "betBtn")).performClick();
		// 10 parts taken from a balance of 30 leave 20.00, and both the client's cached balance
		// and the server's account must agree on it.
		await(() -> "20.00".equals(SdkHolder.cacheStore.getBalance()));
		assertEquals("20.00", LotteryModule.account("1000000001").get("balance"));
	}
}
