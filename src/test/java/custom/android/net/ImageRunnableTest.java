/*
 * Checks that ImageRunnable, run on its own thread, fetches an image from the stub server, writes
 * its bytes to the given file and hands back a Bitmap. A second run with the same file must decode
 * the stored file without asking the server again. The route counts its requests in hits, which
 * each test resets first.
 */
package custom.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Reply;
import stubs.server.StubServer;

// The manifest's application class does not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageRunnableTest {

	/**
	 * Static because the route registered once in routes() increments it.
	 */
	private static final AtomicInteger hits = new AtomicInteger();
	/**
	 * Kept so the test can compare the cached file byte for byte with what was served.
	 */
	private static byte[] png;

	@BeforeClass
	public static void routes() throws Exception {
		// Width 8 and height 6 differ, so the asserts on each side show the decoded picture is the
		// served one.
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
		StubServer.start();
		// Each request this route answers is counted, then gets the PNG with status 200 and type
		// image/png.
		StubServer.route("localhost", "/image-test/", r -> {
			hits.incrementAndGet();
			return new Reply(200, "image/png", png);
		});
	}

	/**
	 * Waits for the worker thread, then drains the main looper, so the result is read after
	 * anything the runnable posted there has run; null if the callback never ran.
	 */
	private Object load(File file) throws InterruptedException {
		// A one-slot array, since the lambda may only capture effectively final locals.
		Object[] result = new Object[1];
		Thread t = new Thread(new ImageRunnable("http://localhost/image-test/a.png", file, obj -> result[0] = obj));
		t.start();
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void readsTheFileCacheBeforeTheNetwork() throws Exception {
		// A new temporary directory, so the file is absent and the first load must go to the
		// server.
		File file = new File(Files.createTempDirectory("img").toFile(), "cached");
		hits.set(0);

		Bitmap downloaded = (Bitmap) load(file);
		assertNotNull(downloaded);
		assertEquals(8, downloaded.getWidth());
		assertEquals(1, hits.get());
		assertTrue(file.exists());
		assertArrayEquals(png, Files.readAllBytes(file.toPath()));

		Bitmap cached = (Bitmap) load(file);
		assertNotNull(cached);
		assertEquals(6, cached.getHeight());
		assertEquals("the second load comes from the file", 1, hits.get());
	}
}
