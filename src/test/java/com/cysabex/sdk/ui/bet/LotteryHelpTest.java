/*
 * Opens two kinds of web pages in the SDK and checks the URL each WebView loaded. The play-help
 * button loads a local asset page, and the test confirms the asset exists and is not empty. A
 * signed-in user-centre entry loads a server page whose URL carries the agent, the current session
 * and a signature.
 */
package com.cysabex.sdk.ui.bet;

import static com.cysabex.sdk.ui.user.LotterySignInTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.main.ResourceUtil;
import com.cysabex.sdk.ui.user.AicaisdkUserCenterUI;
import com.cysabex.sdk.ui.user.AicaisdkWebviewUI;
import com.cysabex.sdk.ui.user.LotterySignInTest;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Help and web pages: the play's help page from the assets; the user centre's pages by signed URL. */
@RunWith(RobolectricTestRunner.class)
public class LotteryHelpTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@org.junit.After
	public void signOut() {
		LotterySignInTest.nobodySignedIn();
	}

	@Test
	public void helpOpensThePlaysPage() throws Exception {
		// The bet centre is an ActivityGroup, so the flag and parent setup must be in place before
		// the hall opens it.
		LotteryBetTest.activityGroupsOnTheHost();
		// Opening the help page needs no sign-in.
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class).setup().get();
		// Row 0 is JCZQ, whose help asset is the one expected below.
		hall.adapter.getView(0, null, hall.mListView).performClick();
		AicaisdkJjcCenterUI center = next(hall, AicaisdkJjcCenterUI.class);
		// waifaTxt is the help button on the centre's bottom bar.
		center.bottomControl.waifaTxt.performClick();
		AicaisdkPlayInfoUI help = next(center, AicaisdkPlayInfoUI.class);
		WebView web = (WebView) help.findViewById(ResourceUtil.getResourceId(help, "id", "webView"));
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/aicaisdk_help_jczq.html", url);
		// Strips the asset-URL prefix to get the asset name, so the test proves that the page it
		// loaded is really shipped.
		try (InputStream page = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(page.available() > 0);
		}
	}

	@Test
	public void theUserCentresPagesGetSignedUrlsWithTheSession() throws Exception {
		// Signing in opens the user centre, which next() takes as the started activity.
		AicaisdkUserCenterUI center = next(LotterySignInTest.myLotteryAs("1000000001", "weibo-fan"), AicaisdkUserCenterUI.class);
		// The user_tx entry leads to the withdraw page.
		center.findViewById(ResourceUtil.getResourceId(center, "id", "user_tx")).performClick();
		AicaisdkWebviewUI page = next(center, AicaisdkWebviewUI.class);
		WebView web = (WebView) page.findViewById(ResourceUtil.getResourceId(page, "id", "uservipwebView"));
		String url = shadowOf(web).getLastLoadedUrl();
		// The session id must be the one cached at sign-in, followed by more parameters.
		assertTrue(url, url.startsWith("http://lottery.sportsapp.example/wap/withdraw.do?agentId=10060&sessionId="
				+ SdkHolder.cacheStore.getSessionId() + "&"));
		// The signature comes after the other parameters.
		assertTrue(url, url.contains("&sign="));
	}
}
