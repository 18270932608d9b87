/*
 * Gets the bytes for a URL. If the local file exists they are read from it; otherwise they are
 * downloaded over HttpURLConnection and the body is saved to that file. The result is handed to
 * the callback, null on failure. The Handler is created in the constructor, so the callback runs
 * on the constructing thread, which needs a Looper, whatever thread runs run().
 */
package custom.android.net;

import android.os.Handler;

import custom.android.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ByteRunnable implements Runnable {

	private final String url;
	private final File file;
	private final Callback callback;
	private final Handler mHandler;

	public ByteRunnable(String url, File file, Callback callback) {
		this(url, 0, 0, file, callback);
	}

	public ByteRunnable(String url, int width, int height, File file, Callback callback) {
		this.url = url;
		this.file = file;
		this.callback = callback;
		mHandler = new Handler();
	}

	@Override
	public void run() {
		byte[] buffer = null;
		try {
			if (file != null && file.exists()) {
				buffer = FileUtil.getBytesFromFile(file);
			} else {
				URL request = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) request.openConnection();
				try {
				// Any status other than 200 still posts to the callback, with null bytes, as an
				// IOException does.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					try {
					buffer = readStream(is, file != null ? file.length() : 0);
					if (buffer != null && file != null) {
						FileUtil.saveBytesToFile(buffer, file);
					}
					} finally {
					if (is != null) {
						is.close();
					}
					}
				}
				} finally {
					conn.disconnect();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bytes are copied into a final local so the posted Runnable can capture them.
		final byte[] bytes = buffer;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(bytes);
			}
		});
	}

	public byte[] readStream(InputStream inputStream, long length) throws IOException {
		// The length only sizes the initial buffer. It is capped at Integer.MAX_VALUE so the int
		// cast cannot wrap to a negative capacity.
		length = length > Integer.MAX_VALUE ? Integer.MAX_VALUE : length;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int) length);
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at the end of the stream, which ends the loop. Data is copied up to 1024
		// bytes at a time.
		while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
			outputStream.write(buffer, 0, len);
		}
		byte[] bytes = outputStream.toByteArray();
		outputStream.close();
		inputStream.close();
		return bytes;
	}
}
