/*
 * Converts dp to pixels, rounded: 10 dp at 240 dpi gives 15.
 */
package Util;

import android.content.Context;

public class DipUtil {
	public static int changeDpiToPx(Context context, int dip){
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (0.5 + (dpi / 160f) * dip);
	}
}
