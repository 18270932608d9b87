/*
 * Exercises sign-in to the lottery with a Weibo session: a bound uid reaches the user centre, an
 * unbound one goes to the register screen, and the real-name form is checked before the server
 * stores it. The static helpers here are also shared with the group-buy test. nobodySignedIn
 * clears the process-wide login state, and myLotteryAs fakes a stored Weibo session and taps "my
 * lottery". next takes the activity the previous screen started and builds it, and text reads a
 * TextView by resource name. Server-side account data is read back from the stub's LotteryModule
 * to confirm what reached it.
 */
package com.cysabex.sdk.ui.user;

import static com.cysabex.sdk.ui.main.LotteryHallTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.model.AicaiModel;
import cn.com.galvevio.sports_sony.weibo.TokenKeeper;
import cn.com.galvevio.sports_sony.weibo.WeiboLogin;
import cn.com.galvevio.sports_sony.weibo.WeiboModel;
import cn.com.galvevio.sports_sony.weibo.WeiboToken;
import cn.com.galvevio.sports_sony.weibo.WeiboUser;

import com.cysabex.sdk.data.SdkHolder;
import com.cysabex.sdk.tool.ActivityToolkit;
import com.cysabex.sdk.tool.Config;
import com.cysabex.sdk.ui.main.AicaisdkMainUI;
import com.cysabex.sdk.ui.control.TitleControl;
import com.cysabex.sdk.ui.main.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** The Weibo user signs in to the lottery by uid; an unbound uid registers; the user completes the real-name data. */
@RunWith(RobolectricTestRunner.class)
public class LotterySignInTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	@After
	public void signedOut() {
		// Runs before and after each test, so no login state from one test leaks into the next.
		nobodySignedIn();
	}

	/** Nobody signed in, to the lottery nor to Weibo (whose model keeps its session for the process). */
	public static void nobodySignedIn() {
		// Clearing the cache store and Config.cPObject drops the lottery login; the Weibo logout
		// clears the separate Weibo session.
		SdkHolder.cacheStore = null;
		Config.cPObject = null;
		WeiboModel.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	/** A Weibo session as the app keeps it after a Weibo login; then "my lottery" is tapped. */
	public static Activity myLotteryAs(String uid, String name) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle b = new Bundle();
		b.putString("uid", uid);
		b.putString("access_token", "token-" + uid);
		b.putString("expires_in", "86400");
		// The token and user are stored through TokenKeeper with the fields a Weibo login returns:
		// uid, an access token derived from it, and 86400 s of validity.
		TokenKeeper.keepToken(host, new WeiboToken().setValues(b));
		TokenKeeper.keepSerializable(host, new WeiboUser().setValue(new JSONObject().put("id", uid).put("screen_name", name)));
		// These two calls on the model come before the hall starts, so it is asked for the session
		// and user just stored before "my lottery" needs them.
		WeiboModel.getInstance().isSessionValid(host, false);
		WeiboModel.getInstance().getWeiboUser(host);
		AicaiModel.startActivity(host);
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The hall signs in on a background thread and then starts a screen, so this polls without
		// consuming it; the started intent stays pending for the caller to take with next.
		await(() -> shadowOf(hall).peekNextStartedActivity() != null);
		return hall;
	}

	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Taking the intent consumes it, so a second call on the same activity sees the following
		// one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		// The intent must name the expected class, so the test fails here if the flow went to
		// another screen.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static String text(Activity a, String id) {
		return ((TextView) a.findViewById(ResourceUtil.getResourceId(a, "id", id))).getText().toString();
	}

	@Test
	public void boundUserSignsInAndSeesTheAccountWithoutBalance() throws Exception {
		// Uid 1000000001 is bound on the stub server, so the hall goes straight to the user
		// centre.
		AicaisdkUserCenterUI center = next(myLotteryAs("1000000001", "weibo-fan"), AicaisdkUserCenterUI.class);
		assertEquals("球迷一号", text(center, "usermore_account"));
		// The stub account has a zero balance, so both the available and the frozen amounts start
		// with 0.00.
		assertTrue(text(center, "usermore_keyong").startsWith("0.00"));
		assertTrue(text(center, "usermore_dongjie").startsWith("0.00"));

		// refreshing asks the server again with the session the login gave
		((TitleControl) center.findViewById(ResourceUtil.getResourceId(center, "id", "titleCtl"))).btnRight.performClick();
		// The refresh shows a progress dialog while loading; it must exist and be dismissed before
		// the fields are read again.
		await(() -> center.progressDialog != null && !center.progressDialog.isShowing());
		assertEquals("球迷一号", text(center, "usermore_account"));
		// The server answered the refresh with the ok code, meaning the session from the login was
		// accepted.
		assertEquals(Config.respCode_ok, SdkHolder.cacheStore.getRespCode());
	}

	@Test
	public void unboundUserRegistersAName() throws Exception {
		// Uid 1000000002 has no account, so the hall sends the user to the third-party register
		// screen instead of the user centre.
		AicaisdkThirdRegUI reg = next(myLotteryAs("1000000002", "newcomer"), AicaisdkThirdRegUI.class);
		((EditText) reg.findViewById(ResourceUtil.getResourceId(reg, "id", "userNameEdit"))).setText("a!");
		reg.submitBtn.performClick();
		// "a!" is 2 characters, below the 4 to 14 the screen accepts, so it is refused with a
		// toast before anything is sent.
		assertEquals("提示:输入4-14位用户名", ShadowToast.getTextOfLatestToast());

		((EditText) reg.findViewById(ResourceUtil.getResourceId(reg, "id", "userNameEdit"))).setText("新球迷2026");
		reg.submitBtn.performClick();
		// A valid name is registered with the server asynchronously; once done the screen starts
		// the user centre.
		await(() -> shadowOf(reg).peekNextStartedActivity() != null);
		AicaisdkUserCenterUI center = next(reg, AicaisdkUserCenterUI.class);
		assertEquals("新球迷2026", text(center, "usermore_account"));
		// The name is stored on the server under the uid that registered it.
		assertEquals("新球迷2026", LotteryModule.account("1000000002").get("account"));
	}

	@Test
	public void realNameDataIsCheckedAndKeptByTheServer() throws Exception {
		AicaisdkUserCenterUI center = next(myLotteryAs("1000000001", "weibo-fan"), AicaisdkUserCenterUI.class);
		center.findViewById(ResourceUtil.getResourceId(center, "id", "linearInfoModify")).performClick();
		AicaisdkMyInfoUI info = next(center, AicaisdkMyInfoUI.class);
		info.findViewById(ResourceUtil.getResourceId(info, "id", "submmitBtn")).performClick();
		AicaisdkMyInfoSubmitUI submit = next(info, AicaisdkMyInfoSubmitUI.class);
		Context c = submit;
		((EditText) submit.findViewById(ResourceUtil.getResourceId(c, "id", "userNameEdit"))).setText("王小明");
		((EditText) submit.findViewById(ResourceUtil.getResourceId(c, "id", "certNoEdit"))).setText("12345");
		((EditText) submit.findViewById(ResourceUtil.getResourceId(c, "id", "phoneEdit"))).setText("13912345678");
		// The certificate number "12345" has 5 digits, neither 15 nor 18, so the form refuses it
		// locally.
		submit.submitBtn.performClick();
		assertEquals("提示:输入15或18位身份证号", ShadowToast.getTextOfLatestToast());
		// The refused form did not reach the server, whose certificate number stays empty.
		assertEquals("", LotteryModule.account("1000000001").get("certNo"));

		((EditText) submit.findViewById(ResourceUtil.getResourceId(c, "id", "certNoEdit"))).setText("110101199003077777");
		submit.submitBtn.performClick();
		// An 18-digit number passes; the test waits for the real name to appear in the client's
		// cache, then checks the server kept the number and the mobile.
		await(() -> "王小明".equals(SdkHolder.cacheStore.realName));
		assertEquals("110101199003077777", LotteryModule.account("1000000001").get("certNo"));
		assertEquals("13912345678", LotteryModule.account("1000000001").get("mobile"));
	}

	@Test
	public void withoutWeiboSessionTheUserCentreSignsInThroughTheAppsWeiboLogin() throws Exception {
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class).setup().get();
		// With the Weibo session logged out, tapping the user-centre entry starts a login intent
		// by action instead of the user centre.
		WeiboModel.getInstance().logout(hall);
		hall.meView.performClick();
		Intent login = shadowOf(hall).getNextStartedActivity();
		assertEquals("COM.ACP.SDK.ACTION.LOGIN", login.getAction());
		// The action is resolved through the package manager, so the manifest must map it to
		// WeiboLogin.
		ResolveInfo found = hall.getPackageManager().resolveActivity(login, 0);
		assertEquals(WeiboLogin.class.getName(), found.activityInfo.name);

		WeiboLogin weibo = Robolectric.buildActivity(WeiboLogin.class, new Intent(login)).setup().get();
		await(() -> weibo.isFinishing());
		// WeiboLogin finishes by itself with result code 1000; the result intent is handed back to
		// the hall as if the system delivered it.
		assertEquals(1000, shadowOf(weibo).getResultCode());
		shadowOf(hall).receiveResult(login, 1000, shadowOf(weibo).getResultIntent());
		// The hall completes the lottery sign-in from that result in the background, so this waits
		// for the logged-in state.
		await(() -> ActivityToolkit.isLoggedIn());
		assertEquals("球迷一号", SdkHolder.cacheStore.getAccountName());

		hall.meView.performClick();
		// Now logged in, the same tap opens the user centre directly.
		next(hall, AicaisdkUserCenterUI.class);
	}
}
