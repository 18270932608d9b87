package cn.com.galvevio.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Decodes the downloaded image files of SinaFileManager.
 */
public class ImageUtils {

	/**
	 * The whole image, or null when the file is no image.
	 */
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The image sampled down by a power of two until it is no larger than about w x h.
	 */
	public static Bitmap decodeFile(String path, int h, int w) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (h > 0 && w > 0) {
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Drawable bitmapToDrawable(Bitmap bm) {
		return new BitmapDrawable(bm);
	}
}
