package custom.android.net;

import android.os.Handler;

import custom.android.util.Config;

import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * Sends the request through the shared HttpClient off the main thread and hands the body (null
 * when the request fails or the status is not 200) to the parser on the thread that built this
 * object.
 */
public class ProtocolRunnable implements Runnable {

	private final HttpUriRequest request;
	private final ProtocolParser parser;
	private final Handler mHandler;

	public ProtocolRunnable(HttpUriRequest request, ProtocolParser parser) {
		this.request = request;
		this.parser = parser;
		// Bound to the constructing thread's Looper, as in ByteRunnable.
		mHandler = new Handler();
	}

	@Override
	public void run() {
		String body = null;
		try {
			// getStringContent reads the body, or releases it when the status is not 200.
			body = HttpClientManager.getStringContent(HttpClientManager.getHttpClient().execute(request));
		} catch (IOException e) {
			Config.e(e);
		} catch (RuntimeException e) {
			Config.e(e);
		}
		final String result = body;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				parser.receive(result);
			}
		});
	}
}
