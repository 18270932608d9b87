package cn.com.galvevio.sports_sony.matches;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.widget.PullToRefreshView;

/** What the match tests share: permissions, waiting for the app's worker threads, finding views. */
final class Screens {

	private Screens() {
	}

	static void grant() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Runs the main looper until done holds (the app's requests run on real threads), 10 s at most. */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		if (!within(10000, done)) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Runs the main looper until done holds or millis have passed; whether it holds. */
	static boolean within(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(30);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The first view of the given class under root, depth first; null when there is none. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts shown under root, joined by "|". */
	static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Plays the user's pull on a pull container: what the view does when a pull is released. */
	static void pull(PullToRefreshView view, int mode) throws Exception {
		java.lang.reflect.Field f = PullToRefreshView.class.getDeclaredField("onRefreshListener");
		f.setAccessible(true);
		((PullToRefreshView.OnRefreshListener) f.get(view)).onRefresh(mode);
	}
}
