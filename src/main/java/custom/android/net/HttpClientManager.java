package custom.android.net;

import custom.android.util.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 连接网络的HttpClient
 */
public class HttpClientManager {

	/**
	 * One client shared by all callers, built lazily under the class lock.
	 */
	private static HttpClient mHttpClient = null;

	private HttpClientManager() {

	}

	/**
	 * 获取 HttpClient
	 * 
	 * @return
	 */
	public synchronized static HttpClient getHttpClient() {

		// These parameters apply only at first creation. Later calls return the same client
		// unchanged.
		if (null == mHttpClient) {
			HttpParams params = new BasicHttpParams();

			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Charset used for request content that declares none.
			HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
			// Bodies are sent at once instead of waiting for a 100-continue reply.
			HttpProtocolParams.setUseExpectContinue(params, false);
			StringBuilder useragent = new StringBuilder(android.os.Build.MANUFACTURER);
			useragent.append(' ').append(android.os.Build.MODEL).append(' ');
			useragent.append(android.os.Build.VERSION.RELEASE).append(' ');
			useragent.append(android.os.Build.DISPLAY);
			HttpProtocolParams.setUserAgent(params, useragent.toString());

			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, 1000);

			/* 最大连接数与连接超时 */
			ConnManagerParams.setMaxTotalConnections(params, 10);
			// All timeouts are in milliseconds: up to 1 s waiting for a pooled connection (at most
			// 10 in total), 5 s to connect, and 10 s of silence while reading.
			HttpConnectionParams.setConnectionTimeout(params, 5000);

			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, 10000);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager comMgr = new ThreadSafeClientConnManager(params, schReg);
			// The thread-safe manager lets the single client serve several threads at once.
			mHttpClient = new DefaultHttpClient(comMgr, params);
		}
		return mHttpClient;
	}

	/**
	 * Needs getHttpClient() to have run first. The proxy then applies to every request made
	 * through the shared client until removeHttpHost() is called.
	 */
	public static void setHttpHost() {
		HttpParams params = mHttpClient.getParams();
		HttpHost httpHost = new HttpHost("10.10.222.201");
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
	}

	public static void removeHttpHost() {
		HttpParams params = mHttpClient.getParams();
		params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}

	/**
	 * 格式化URL地址，需要传送的参数放到URL中
	 * 
	 * @param url
	 *            请求地址
	 * @param parameters
	 *            需要传送的参数
	 * @return
	 */
	public synchronized static String format(String url, List<NameValuePair> parameters) {
		return format(url, parameters, true);
	}

	/**
	 * 格式化URL地址，使用URLEncodedUtils.format格式化<br>
	 * 可通过isEncoded参数，来判断url是否需要进行URLEncodedUtils.format
	 * 
	 * @param url
	 * @param parameters
	 * @param isEncoded
	 * @return
	 */
	public synchronized static String format(String url, List<NameValuePair> parameters, boolean isEncoded) {
		// A '?' is added unless the url already ends with one.
		StringBuilder sb = new StringBuilder(url);
		if (!url.endsWith("?")) {
			sb.append('?');
		}

		// Values go in raw, and a null value becomes "". With an empty list, the final delete
		// removes the '?' itself, so the plain url comes back.
		if (!isEncoded) {
			for (NameValuePair nvp : parameters) {
				String value = nvp.getValue();
				if (value == null) {
					value = "";
				}
				sb.append(nvp.getName()).append('=');
				sb.append(value);
				sb.append('&');
			}
			// 删除多余&
			sb.deleteCharAt(sb.length() - 1);

		} else {

			sb.append(URLEncodedUtils.format(parameters, "utf-8"));
		}

		return sb.toString();
	}

	/**
	 * 获得POST请求对象
	 * 
	 * @param url
	 * @param parameters
	 * @return
	 */
	public synchronized static HttpPost getHttpPost(String url, List<NameValuePair> parameters) {
		HttpPost request = new HttpPost(url);
		try {
			// The form is encoded as UTF-8. If that fails, the request
			// goes out without a body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 判断HttpResponse状态值是不是200
	 * 
	 * @param response
	 * @return
	 */
	public synchronized static boolean isOK(HttpResponse response) {
		return (response != null) && (response.getStatusLine().getStatusCode() == 200);
	}

	/**
	 * 获取HttpResponse的String内容
	 * 
	 * @param response
	 * @return
	 */
	public synchronized static String getStringContent(HttpResponse response) {
		return getStringContent(response, false);
	}

	/**
	 * 获取HttpResponse的String内容
	 * 
	 * @param response
	 * @param addSeparator
	 *            是否需要增加分隔符（即是否逐行读取）
	 * @return
	 */
	public synchronized static String getStringContent(HttpResponse response, boolean addSeparator) {
		String content = null;
		// Returns null for a non-200 response (its body released) or when reading fails. Text is decoded with the
		// platform default charset.
		if (isOK(response)) {
			InputStream is = null;
			try {
				is = response.getEntity().getContent();

				/* 若果有gzip压缩，则需要解压，用GZIPInputStream来解压 */
				Header contentEncoding = response.getEntity().getContentEncoding();
				if (contentEncoding != null) {
					Config.e(contentEncoding.getValue());
				}
				// The body is unzipped only when Content-Encoding mentions gzip.
				if (null == contentEncoding || null == contentEncoding.getValue() || !contentEncoding.getValue().contains("gzip")) { // 不压缩
					// 取出回应字串
					content = getStringContent(new InputStreamReader(is), addSeparator);
				} else { // 是压缩
					// 取出回应字串
					GZIPInputStream gis = new GZIPInputStream(is);
					content = getStringContent(new InputStreamReader(gis), addSeparator);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The reader was already closed by the overload below, so this second close is
				// expected to be harmless.
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else if (response != null && response.getEntity() != null) {
			// An unread body keeps its pooled connection: release it, or two failed replies
			// from one host use up the pool for that host.
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 获取输入流中的内容
	 * 
	 * @param in
	 * @return
	 */
	public synchronized static String getStringContent(Reader in) {
		return getStringContent(in, false);
	}

	/**
	 * 获取输入流中的内容
	 * 
	 * @param in
	 * @param addSeparator
	 *            是否需要增加分隔符（即是否逐行读取）
	 * @return
	 */
	public synchronized static String getStringContent(Reader in, boolean addSeparator) {
		// Lines are joined with no separator unless addSeparator is set. The reader is always
		// closed, and a read error returns null.
		BufferedReader br = new BufferedReader(in);
		StringBuilder sb = new StringBuilder();
		String NL = System.getProperty("line.separator");
		try {
			for (String line; (line = br.readLine()) != null;) {
				sb.append(line);
				if (addSeparator) {
					sb.append(NL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return sb.toString();
	}

}
