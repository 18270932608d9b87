package cn.com.galvevio.sports_sony.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the thumbnail bytes a WeChat message carries.
 */
public class WeChatUtil {

	/** WeChat takes thumbnails of at most 32 KB. */
	private static final int MAX_THUMB_BYTES = 32 * 1024;

	/**
	 * JPEG bytes of the bitmap, the quality lowered in steps of 10 until they fit in 32 KB (or the
	 * quality reaches 10). The bitmap is left as it is.
	 */
	public static byte[] compressImage(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		while (output.size() > MAX_THUMB_BYTES && quality > 10) {
			output.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		return output.toByteArray();
	}

	/**
	 * PNG bytes of the bitmap; recycles it afterwards when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
