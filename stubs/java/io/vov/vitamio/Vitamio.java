/*
 * Stand-in for the Vitamio video engine's initializer (io.vov.vitamio.Vitamio). The real engine
 * unpacks its native decoders from the raw resource it is given; this stand-in has no native
 * part and plays through android.media.MediaPlayer (see MediaPlayer).
 */
package io.vov.vitamio;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class Vitamio {

	private static boolean sInitialized;

	/**
	 * Checks that the raw resource holding the engine's libraries can be opened, and remembers
	 * the outcome.
	 */
	public static boolean initialize(Context ctx, int rawId) {
		InputStream in = null;
		try {
			in = ctx.getResources().openRawResource(rawId);
			sInitialized = true;
		} catch (Resources.NotFoundException e) {
			sInitialized = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return sInitialized;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
