package custom.android.net;

import android.os.Handler;

import custom.android.util.Config;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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
		HttpResponse response = null;
		try {
			response = HttpClientManager.getHttpClient().execute(request);
			body = HttpClientManager.getStringContent(response);
		} catch (IOException e) {
			Config.e(e);
		} catch (RuntimeException e) {
			Config.e(e);
		} finally {
			release(response);
		}
		final String result = body;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				parser.receive(result);
			}
		});
	}

	/**
	 * Reads what is left of the body so the pooled connection goes back to the pool.
	 */
	static void release(HttpResponse response) {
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
