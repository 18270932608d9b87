/*
 * Opens the lottery hall the way the host app does, through AicaiModel.startActivity, and checks
 * what the hall shows once its loaders finish. It also provides await, the polling helper the
 * other UI tests import to let background loaders and main-looper work finish. The test reads the
 * hall's adapter rows, the promotion text and the current lottery code, then checks the device
 * registration the stub server recorded.
 */
package com.cysabex.sdk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.galvevio.sports_sony.model.AicaiModel;

import com.cysabex.sdk.tool.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LotteryModule;
import stubs.server.StubServer;

/** "my lottery" opens the hall, which lists the plays and shows the server's promotion. */
@RunWith(RobolectricTestRunner.class)
public class LotteryHallTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Lets the loader threads and the main looper run until done (5 s at most). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 25 ms apart, so at most 5 s; each round idles the main looper so
		// handlers posted by loader threads can run and change the condition.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after the loop runs anything posted by the work that made the condition
		// true, or flushes what is queued when the 5 s ran out.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myLotteryOpensTheHallWithPlaysAndPromotion() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AicaiModel.startActivity(host);
		// AicaiModel.startActivity only starts the hall through the host; the intent is taken from
		// the host's shadow and the hall is built from it by hand.
		Intent intent = shadowOf(host).getNextStartedActivity();
		AicaisdkMainUI hall = Robolectric.buildActivity(AicaisdkMainUI.class, intent).setup().get();
		// MainUIHelper.loaded is a static flag, so this waits for the hall's first load to finish
		// before its adapter is read.
		await(() -> MainUIHelper.loaded);

		List<String> plays = new ArrayList<String>();
		// Each row's view is built on demand from the adapter and its itemName text collected,
		// giving the play names in list order.
		for (int i = 0; i < hall.adapter.getCount(); i++) {
			plays.add(((TextView) hall.adapter.getView(i, null, hall.mListView)
					.findViewById(ResourceUtil.getResourceId(hall, "id", "itemName"))).getText().toString());
		}
		assertEquals("[竞彩足球, 竞彩篮球, 胜负彩, 任9, 北京单场]", plays.toString());
		assertEquals("竞彩足球 今日 3 场精选, 单场固定奖金", hall.betInfoTxt.getText().toString());
		// The current lottery code is expected to match the promoted play.
		assertEquals("407", MainUIHelper.currentLotteryCode);
		// the start registration reached the server with the device's model
		List<java.util.Map<String, String>> devices = LotteryModule.devices();
		// The last recorded registration is the one from this start, since earlier tests in the
		// same process may have added entries before it.
		assertEquals(android.os.Build.MODEL, devices.get(devices.size() - 1).get("phoneStyle"));
		assertEquals(Config.agentIdValue, devices.get(devices.size() - 1).get("agentId"));
	}
}
