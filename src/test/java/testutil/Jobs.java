package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.model.LogModel;

/**
 * What the job tests share: the installed app's permissions, a fresh usage log and the waits for
 * worker threads.
 */
public final class Jobs {

	private Jobs() {
	}

	/** The application, with every permission its manifest asks for granted. */
	public static Application withPermissions() throws PackageManager.NameNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		return app;
	}

	/** The usage log (LogModel) is a process-wide singleton: this starts it as a new process's. */
	public static void newLogProcess() throws ReflectiveOperationException {
		Field f = LogModel.class.getDeclaredField("mModle");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Runs the main looper until done holds (worker threads answer meanwhile), at most 5 s, then
	 * runs what is due; the caller's assertions tell whether it came.
	 */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 5 s, running the main looper, for done to hold; fails when it does not. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
