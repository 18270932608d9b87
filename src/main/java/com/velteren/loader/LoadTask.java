/*
 * Performs one load on its own thread: picks direct or proxy access from the active network, opens
 * a GET or POST connection, then either reads, cleans and parses RSS text or decodes the body as a
 * bitmap. Results reach the request's Handler under its message code; failures arrive as 999 with
 * no payload. Each delivery also posts code 1 with the request to the LoadManager callback. cancel
 * sets a volatile flag that suppresses later deliveries and closes the stream and connection from
 * the calling thread.
 */
package com.velteren.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import com.velteren.cache.SignedUrlCache;
import com.velteren.response.Response;
import com.velteren.util.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class LoadTask extends Thread {
	private final int modeGet = 1;
	private final int modePost = 2;
	private final String logTag = "Net";

	/**
	 * Volatile because cancel runs on another thread while run and deliver read the flag.
	 */
	private volatile boolean cancelled = false;

	private LoadRequest request;
	private Response result;

	/**
	 * Volatile because cancel may close and null it from another thread.
	 */
	private volatile HttpURLConnection connection;
	private String responseText;
	private ByteArrayInputStream rssStream;
	private Handler callback;

	/**
	 * Filled only by checkNetworkType on non-Wi-Fi networks and consumed by buildProxyUrl.
	 */
	private String proxyHost;
	private int proxyPort;

	public LoadTask(LoadRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		boolean ok = false;
		try {
			// 检查设置当前的网络类型
			int networkMode = checkNetworkType();
			// The mode must be on the request before openGet or openPost reads it.
			this.request.setNetworkMode(networkMode);
			
			// open url (type 1: GET, 2: POST, 3: image)
			if (request.getType() == modeGet
					|| request.getType() == 3) {
				ok = openGet();
			} else if (request.getType() == modePost) {
				ok = openPost();
			}

			// handle url response
			if (ok) {
				if (request.getType() == modeGet
						|| request.getType() == modePost) {
					// readRss closes the connection itself; the cleaned text survives in
					// rssStream.
					if (readRss()) {
						// A cancel during reading skips parsing and delivery, and the return still
						// avoids the 999 below.
						if (cancelled == false) {
							result = RssParser.parse(rssStream,
									request.getParser());
							if (request.isCacheable()) {
								SignedUrlCache.getInstance().put(
										request.getUrl(), responseText);
							}
							closeStream();
							deliver(request.getWhat(), result);
						}
						return;
					}
				} else if (request.getType() == 3) {
					result = new Response();
					Object image = decodeImage();
					result.setData(image);
					// decodeImage yields null for an empty body or undecodable bytes, which ends
					// in 999.
					if (result.getData() != null) {
						DebugLog.log(logTag, "%s",
								request.getUrl() + "|"
										+ request.getNetworkMode()
										+ "\r\n---IMG OK--");
						deliver(request.getWhat(), result);
						return;
					} else {
						DebugLog.log(logTag, "%s",
								request.getUrl() + "|"
										+ request.getNetworkMode()
										+ "\r\n---IMG fail--");
					}
				}
			}
			// Reached when opening failed, no RSS marker was found, the type is unknown, or the
			// image failed.
			deliver(999, null);

		} catch (Exception e) {
			deliver(999, null);
		}
	}

	public final void deliver(int what, Response response) {
		// After cancel nothing is sent, not even the removal notice; cancelAll clears the table
		// itself.
		if (cancelled == false) {
			Message message = new Message();
			message.what = what;
			if (response != null)
				message.obj = response;

			request.getHandler().sendMessage(message);

			// post back an notify the task manager to remove the task
			if (callback != null) {
				// A fresh Message is needed because the first one was already handed to
				// sendMessage.
				message = new Message();
				message.what = 1;
				message.obj = request;
				callback.sendMessage(message);
			}
		}
	}

	private boolean openGet() {
		boolean ok = true;
		try {
			// -----基于流量管控WAP网络模式----------//
			if (this.request.getNetworkMode() == 1) {
				URL url = new URL(request.getUrl());
				connection = (HttpURLConnection) url.openConnection();
			} else {
				String strUrlCombDataboom = this.buildProxyUrl(this.request
						.getUrl());
				URL url = new URL(strUrlCombDataboom);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host",
						extractHost(this.request.getUrl()));
			}

			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(LoadManager.timeoutSeconds * 1000);
			connection.setReadTimeout(LoadManager.timeoutSeconds * 1000);
			connection.connect();
		} catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	private boolean readRss() {
		boolean ok = false;
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(connection
					.getInputStream()));

			String line = null;
			// readLine drops line breaks, so lines join with no separator; "a\nb" becomes "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			responseText = sb.toString();
			String pattern = "<br/>";
			if (responseText.indexOf(pattern) > 0) {
				responseText = responseText.replaceAll(pattern, "\n");
			}
			pattern = "<br />";
			if (responseText.indexOf(pattern) > 0) {
				responseText = responseText.replaceAll(pattern, "\n");
			}
			pattern = "&nbsp";
			if (responseText.indexOf(pattern) > 0) {
				// The optional ';' removes the entity with or without its semicolon.
				responseText = responseText.replaceAll(pattern + ";?", "");
			}
			// The class [p|P] matches p, | or P, so tags like <p>, </P> and <p/> are removed.
			pattern = "</?[p|P]/?>";
			responseText = responseText.replaceAll(pattern, "");

			// Only text containing the RSS version marker becomes a stream; otherwise run sends
			// 999.
			if (responseText.indexOf("<rss version") >= 0) {
				rssStream = new ByteArrayInputStream(responseText.getBytes());
				ok = true;
			}
		} catch (Exception e) {
			ok = false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			br = null;
			// The connection is closed whether or not reading succeeded.
			closeConnection();
		}
		// Logs the cleaned text, or null if reading failed before it was set.
		DebugLog.log(logTag, "%s", request.getUrl() + "|"
				+ request.getNetworkMode() + "\r\n" + responseText);
		return ok;
	}

	private String buildProxyUrl(String url) {
		String strRet = null;
		StringBuilder strBld = new StringBuilder();
		int iHttpHead = url.indexOf("://") + 3;
		int iIndexOfHostScopeEnd = url.indexOf("/", iHttpHead);
		// With no path slash, the proxy URL ends in a bare "/".
		if (iIndexOfHostScopeEnd >= 0) {
			strBld.append(url.substring(iIndexOfHostScopeEnd + 1));
		}
		strRet = "http://" + proxyHost + ":" + this.proxyPort + "/"
				+ strBld.toString();
		return strRet;
	}

	private static String extractHost(String url) {
		int iHttpHead = url.indexOf("://") + 3;
		int iIndexOfHostScopeBegin = iHttpHead;
		int iIndexOfHostScopeEnd = url.indexOf("/", iIndexOfHostScopeBegin);
		// With no slash after the scheme, the host runs to the end of the string.
		if (iIndexOfHostScopeEnd < 0) {
			iIndexOfHostScopeEnd = url.length();
		}
		return url.substring(iIndexOfHostScopeBegin, iIndexOfHostScopeEnd);
	}

	private boolean openPost() {
		boolean ok = true;
		try {
			
			// ------基于流量管控WAP模式--------
			if (request.getNetworkMode() == 1) {
				URL url = new URL(request.getUrl());
				connection = (HttpURLConnection) url.openConnection();
			} else {
				String strUrlCombDataboom = this.buildProxyUrl(this.request
						.getUrl());
				URL url = new URL(strUrlCombDataboom);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host",
						extractHost(this.request.getUrl()));
			}

			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// Counted with getBytes in the platform charset, the same encoding used when writing
			// the body.
			connection.setRequestProperty("Content-Length",
					Integer.toString(request.getPostBody().getBytes().length));
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setConnectTimeout(LoadManager.timeoutSeconds * 1000);
			connection.setReadTimeout(LoadManager.timeoutSeconds * 1000);

			OutputStream os = connection.getOutputStream();
			DataOutputStream out = new DataOutputStream(os);
			out.write(request.getPostBody().getBytes());
			out.flush();
			out.close();
			os.close();

			// getOutputStream has already connected, so this call has no further effect.
			connection.connect();

		} catch (Exception e) {
			ok = false;
			// A POST failure closes the connection here before run sends 999.
			closeConnection();
		}
		return ok;
	}

	private Object decodeImage() {
		Object img = null;
		InputStream is = null;

		try {
			is = connection.getInputStream();
			int length = connection.getContentLength();
			// An unknown length (-1) is read until the stream ends.
			if (length == -1) {
				// MAX_VALUE leaves the loop bounded only by end of stream.
				length = Integer.MAX_VALUE;
			}
			// A declared length of 0 skips reading and returns null.
			if (length > 0) {
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];

				int bufferSize = 0;
				// Reads at most 512 bytes at a time and never past the declared length; length
				// 1000 reads 512, then 488.
				while (raw.size() < length
						&& (bufferSize = is.read(buffer, 0,
								Math.min(buffer.length, length - raw.size()))) > 0) {
					raw.write(buffer, 0, bufferSize);
				}
				byte[] data = raw.toByteArray();
				// decodeByteArray returns null for bytes that are not an image.
				img = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
		} finally {
			is = null;
			closeConnection();
		}

		return img;
	}

	private int checkNetworkType() {
		// Defaults to direct access when there is no active network or the lookup throws.
		int ntype = 1;
		try {
			ConnectivityManager manager = (ConnectivityManager)request.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					ntype = 1;

				} else {
					proxyHost = Proxy.getDefaultHost();
					proxyPort = Proxy.getDefaultPort();
					System.out.println("WAP  proxyHost = " + proxyHost
							+ "  proxyPort = " + proxyPort);
					// A mobile network uses the proxy only when the system reports both a host and
					// a port.
					boolean isCmwap = proxyHost != null && proxyPort != -1;
					ntype = isCmwap ? 2 : 1;
				}
			}
		} catch (Exception e) {
		}

		return ntype;
	}

	public final void setCallback(Handler callback) {
		this.callback = callback;
	}

	/**
	 * Nulling the field makes repeated calls from reader, decoder, POST failure and cancel
	 * harmless.
	 */
	private void closeConnection() {
		try {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Also drops responseText, which caching has already used by the time run calls this.
	 */
	private void closeStream() {
		try {
			if (rssStream != null) {
				rssStream.close();
				rssStream = null;
				responseText = null;
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * The flag is set first so any deliver check after this point sends nothing.
	 */
	public final void cancel() {
		cancelled = true;
		closeStream();
		closeConnection();
	}
}
