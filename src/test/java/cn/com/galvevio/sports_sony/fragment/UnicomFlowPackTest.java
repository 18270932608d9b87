package cn.com.galvevio.sports_sony.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Jobs.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import cn.com.galvevio.sports_sony.app.SecondActivity;
import cn.com.galvevio.sports_sony.model.UnicomFlowPack;
import cn.com.galvevio.sports_sony.utils.SinaUrl;
import stubs.server.StubServer;

/**
 * The Unicom flow pack: on Unicom's 3G access point (3gnet) the main screen's check makes the
 * right menu's flow-pack button and the 3G prompt show; the button opens the SMS sign-in page, the
 * operator's callback with the number keeps it, and the order check that follows ("not ordered",
 * the plan is paid) loads the order page for that number.
 */
@RunWith(RobolectricTestRunner.class)
public class UnicomFlowPackTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void onUnicom3G() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo("3gnet");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The check's state lives in statics, as for one process: the next test starts afresh. */
	@After
	public void newProcess() throws Exception {
		for (String name : new String[] { "mPack", "isUnicom" }) {
			Field f = UnicomFlowPack.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("mPack") ? null : Boolean.FALSE);
		}
	}

	@Test
	public void buttonSignsInBySmsThenOpensTheOrderPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View button = main.findViewById(R.id.btn_liantong_sub);
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.title_unicom_3g), shadowOf(prompt).getTitle().toString());

		button.performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(22, sms.getIntExtra("key_fragment_type", -1));
		SecondActivity page = Robolectric.buildActivity(SecondActivity.class, sms).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(SinaUrl.getSmsNumber(), shadowOf(web).getLastLoadedUrl());

		// The page's part: the number sent from the SMS page, which sends the view to the callback.
		HttpURLConnection post = (HttpURLConnection) new URL(SinaUrl.getSmsNumber()).openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write("mob=18600001111".getBytes(StandardCharsets.UTF_8));
		}
		String callback = post.getHeaderField("Location");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("unicom_order"));

		assertEquals(SinaUrl.HOST_UNICOM + "unicom_order.html?usermob=18600001111", shadowOf(web).getLastLoadedUrl());
		assertTrue(SinaUrl.readCookie());
		assertFalse(UnicomFlowPack.isOrder());
		assertEquals(UnicomFlowPack.ORDER_NO, SinaUrl.readOrderStatus(99));
	}
}
