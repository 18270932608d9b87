package cn.com.galvevio.sports_sony.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.MainActivity;
import com.cysabex.sdk.data.CPObject;
import stubs.server.StubServer;

/**
 * The Weibo and WeChat jobs from where a user starts them, against the stand-in Weibo API.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {

	private Application app;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void signedOut() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		WeiboModel.getInstance().logout(app);
	}

	/** Runs the main looper until done holds (worker threads answer meanwhile), at most 5 s. */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuWeiboEntryBindsTheAccountAndShowsItsName() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ExpandableListView menu = (ExpandableListView) rightMenu(main.get()).findViewById(R.id.elv_menu);
		menu.performItemClick(menu.getChildAt(0), 0, menu.getItemIdAtPosition(0));
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("COM.ACP.SDK.ACTION.LOGIN", login.getAction());
		ResolveInfo target = app.getPackageManager().resolveActivity(login, 0);
		assertEquals(WeiboLogin.class.getName(), target.activityInfo.name);

		Activity screen = Robolectric.buildActivity(WeiboLogin.class, login).setup().get();
		until(screen::isFinishing);
		assertEquals(1000, shadowOf(screen).getResultCode());
		CPObject account = (CPObject) shadowOf(screen).getResultIntent().getSerializableExtra("cPObject");
		assertNotNull(account);

		main.pause().resume();
		until(() -> "体育迷阿杰".equals(userName(main.get())));
		assertEquals("体育迷阿杰", userName(main.get()));

		int last = menu.getCount() - 1;
		menu.performItemClick(menu.getChildAt(last), last, menu.getItemIdAtPosition(last));
		assertNull(TokenKeeper.readToken(app));
		until(() -> app.getString(R.string.login).equals(userName(main.get())));
		assertEquals(app.getString(R.string.login), userName(main.get()));
	}

	static View rightMenu(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two).getView();
	}

	private static String userName(MainActivity main) {
		TextView name = (TextView) rightMenu(main).findViewById(R.id.tv_user_name);
		return name == null ? null : name.getText().toString();
	}
}
