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

	/**
	 * Whether the raw resource holding the engine's libraries can be opened.
	 */
	public static boolean initialize(Context ctx, int rawId) {
		InputStream in = null;
		try {
			in = ctx.getResources().openRawResource(rawId);
			return true;
		} catch (Resources.NotFoundException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
