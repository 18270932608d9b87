/*
 * Contract for an object that can return a Bitmap through getBitmap.
 */
package cn.com.galvevio.sports_sony.widget.imagetouch;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	Bitmap getBitmap();
}
