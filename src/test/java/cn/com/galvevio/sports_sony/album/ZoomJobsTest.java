/*
 * Tests the two zoom screens. An article's JavaScript bridge sends a picture command that starts
 * ImageTouchActivity, which must fit the picture to its width, zoom to the maximum and back on
 * double taps, and close on a single tap. It also loads a picture by address. ZomImageActivity
 * loads a picture and must snap back into its zoom limits after a pinch, then close on a tap. The
 * helpers touch, tap and pinch build finger MotionEvents and advance the paused main looper's
 * clock, so the gesture timing is met.
 */
package cn.com.galvevio.sports_sony.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.galvevio.sports_sony.R;
import cn.com.galvevio.sports_sony.app.ImageTouchActivity;
import cn.com.galvevio.sports_sony.app.NewsTextActivity;
import cn.com.galvevio.sports_sony.app.ZomImageActivity;
import cn.com.galvevio.sports_sony.fragment.NewsContentFragment;
import cn.com.galvevio.sports_sony.utils.SportsUtil;
import cn.com.galvevio.sports_sony.widget.MultiTouchImageView;
import cn.com.galvevio.sports_sony.widget.imagetouch.ImageViewTouch;
import stubs.server.StubServer;

/**
 * The zoom screens: an article's picture (ImageTouchActivity on ImageViewTouch) and a Weibo
 * picture (ZomImageActivity on MultiTouchImageView), with their zoom limits.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomJobsTest {

	/**
	 * Picture address used by both tests; its file name matches the bytes read from
	 * StubServer.data in the first test.
	 */
	private static final String PICTURE = "http://slide.sports.galvevio.com.cn/album_img/730_90001_1.png";

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task due by then, such as
	 * gesture timeouts and zoom animations.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * xy holds x,y pairs, one per finger, with pointer ids 0..n-1; "at" sets the event time as an
	 * offset from the current uptime, which is also the down time.
	 */
	private static void touch(View v, int action, long at, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long down = SystemClock.uptimeMillis();
		// The remaining arguments are zero meta and button state, precision 1 on both axes, and
		// zero device, edge flags, source and flags.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down + at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A tap is a down, 50 ms of looper time, then an up at the same point.
	 */
	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, 0, x, y);
		idle(50);
		touch(v, MotionEvent.ACTION_UP, 0, x, y);
	}

	@Test
	public void articlePictureOpensFittedZoomsOnDoubleTapAndClosesOnTap() throws Exception {
		Intent intent = SportsUtil.getNewsTextIntent(RuntimeEnvironment.getApplication(), 1,
				"http://sports.galvevio.com.cn/n/n01.shtml", "");
		Activity article = Robolectric.buildActivity(NewsTextActivity.class, intent).setup().get();
		WebView page = (WebView) article.findViewById(R.id.wv_news_text_content);
		// The same PNG is sent through the bridge so the zoom screen shows known pixels.
		byte[] png = Files.readAllBytes(StubServer.data("albums/img/730_90001_1.png"));
		((NewsContentFragment) shadowOf(page).getJavascriptInterface("sendApp")).getAction(
				"poptableimage:##sendToApp##{{0, 0}, {48, 32}}&" + Base64.encodeToString(png, Base64.NO_WRAP));
		// Idling lets the command's work on the main thread start the zoom activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(article).getNextStartedActivity();
		assertEquals(ImageTouchActivity.class.getName(), opened.getComponent().getClassName());

		ImageTouchActivity zoom = Robolectric.buildActivity(ImageTouchActivity.class, opened).setup().get();
		idle(100);
		ImageViewTouch image = (ImageViewTouch) zoom.findViewById(R.id.imgView);
		// Maps the picture's 48 by 32 rectangle through the display matrix; a mapped width equal
		// to the view's width, within half a pixel, means the picture is fitted.
		RectF shown = new RectF(0, 0, 48, 32);
		image.getDisplayMatrix().mapRect(shown);
		assertEquals(image.getWidth(), shown.width(), 0.5f);
		assertEquals(1f, image.getScale(), 0.01f);

		// a double tap zooms to the maximum, a second one back to the minimum
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
		// Two taps 100 ms apart make a double tap; the 500 ms that follow let the zoom animation
		// end.
		tap(image, cx, cy);
		idle(100);
		tap(image, cx, cy);
		idle(500);
		assertEquals(image.getMaxZoom(), image.getScale(), 0.01f);
		// A gap of looper time separates this pair of taps from the last pair.
		idle(500);
		tap(image, cx, cy);
		idle(100);
		tap(image, cx, cy);
		idle(500);
		assertEquals(image.getMinZoom(), image.getScale(), 0.01f);

		// a single tap closes the screen
		idle(500);
		// A single tap is confirmed only after the double-tap timeout passes, so the screen is
		// closing only after the 500 ms idle.
		tap(image, cx, cy);
		idle(500);
		assertTrue(zoom.isFinishing());

		// an article picture by its address
		Intent byUrl = SportsUtil.getImageTouchActivityIntent(RuntimeEnvironment.getApplication()).putExtra("url", PICTURE);
		ImageViewTouch loaded = (ImageViewTouch) Robolectric.buildActivity(ImageTouchActivity.class, byUrl)
				.setup().get().findViewById(R.id.imgView);
		// Polls at most 100 times; each round advances the looper 50 ms and sleeps 50 ms of real
		// time, so loading off the main thread can finish.
		for (int i = 0; i < 100 && loaded.getDrawable() == null; i++) {
			idle(50);
			Thread.sleep(50);
		}
		assertEquals(48, loaded.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void weiboPicturePinchSnapsBackIntoTheZoomLimits() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZomImageActivity.class);
		// The screen reads the picture's address from the key_url extra.
		intent.putExtra("key_url", PICTURE);
		Activity zoom = Robolectric.buildActivity(ZomImageActivity.class, intent).setup().get();
		MultiTouchImageView image = (MultiTouchImageView) zoom.findViewById(R.id.image);
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			idle(50);
			Thread.sleep(50);
		}
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;

		// fingers 40 px apart spread to 400 px: past the maximum, back to it once they lift
		pinch(image, cx, cy, 20, 200);
		assertEquals(image.getMaxZoom(), image.getScale(), 0.01f);
		// then pinched to a tenth: below 1, back to 1
		pinch(image, cx, cy, 200, 20);
		assertEquals(1f, image.getScale(), 0.01f);
		assertFalse(zoom.isFinishing());
		// a tap closes the screen
		tap(image, cx, cy);
		idle(100);
		assertTrue(zoom.isFinishing());
	}

	/**
	 * from and to are each finger's distance from the centre, so (20, 200) grows the spread from
	 * 40 to 400 px, ten times. The second finger goes down at 10 ms and both move at 20 ms. The
	 * second lifts at 30 ms and the first at 40 ms. The final 500 ms lets the snap-back run.
	 */
	private static void pinch(View v, float cx, float cy, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, 0, cx - from, cy);
		// The pointer index 1 is shifted into the action, so the event reads as the second finger
		// going down.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
				cx - from, cy, cx + from, cy);
		touch(v, MotionEvent.ACTION_MOVE, 20, cx - to, cy, cx + to, cy);
		touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30,
				cx - to, cy, cx + to, cy);
		// By this point only the first finger is left, so the up event carries one pointer.
		touch(v, MotionEvent.ACTION_UP, 40, cx - to, cy);
		idle(500);
	}
}
