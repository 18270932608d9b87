package custom.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import custom.android.util.Config;
import custom.android.util.FileUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;

/**
 * Loads an image: from the file when it exists, else from the url through the shared HttpClient,
 * saving the bytes to the file. The bitmap (null on failure) goes to the callback on the thread
 * that built this object. With a width and height, the image is decoded scaled down by a power of
 * two until it is no larger than needed.
 */
public class ImageRunnable implements Runnable {

	private final String url;
	private final int width;
	private final int height;
	private final File file;
	private final Callback callback;
	private final Handler mHandler;

	public ImageRunnable(String url, File file, Callback callback) {
		this(url, 0, 0, file, callback);
	}

	public ImageRunnable(String url, int width, int height, File file, Callback callback) {
		this.url = url;
		this.width = width;
		this.height = height;
		this.file = file;
		this.callback = callback;
		mHandler = new Handler();
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			byte[] bytes = null;
			if (file != null && file.exists()) {
				bytes = FileUtil.getBytesFromFile(file);
			} else if (url != null) {
				bytes = download();
				if (bytes != null && file != null) {
					FileUtil.saveBytesToFile(bytes, file);
				}
			}
			if (bytes != null) {
				bitmap = decode(bytes);
			}
		} catch (IOException e) {
			Config.e(e);
		} catch (RuntimeException e) {
			Config.e(e);
		} catch (OutOfMemoryError e) {
			Config.e(e);
		}
		final Bitmap result = bitmap;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(result);
			}
		});
	}

	private byte[] download() throws IOException {
		HttpResponse response = null;
		try {
			response = HttpClientManager.getHttpClient().execute(new HttpGet(url));
			if (HttpClientManager.isOK(response) && response.getEntity() != null) {
				return EntityUtils.toByteArray(response.getEntity());
			}
			return null;
		} finally {
			release(response);
		}
	}

	private Bitmap decode(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * Reads what is left of the body so the pooled connection goes back to the pool.
	 */
	private static void release(HttpResponse response) {
		if (response == null) {
			return;
		}
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				Config.e(e);
			}
		}
	}
}
