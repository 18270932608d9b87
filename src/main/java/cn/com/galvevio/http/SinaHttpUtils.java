package cn.com.galvevio.http;

import custom.android.net.HttpClientManager;
import custom.android.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP GET/POST，请求gzip压缩，返回状态码与内容。
 */
public class SinaHttpUtils {

	private static final String CHARSET = HTTP.UTF_8;

	private SinaHttpUtils() {
	}

	/**
	 * url + '?' (unless it already ends with one) + the encoded parameters.
	 */
	public static String getURL(String url, List<NameValuePair> params) {
		return HttpClientManager.format(url, params);
	}

	/**
	 * The parameters as "k1=v1&k2=v2", UTF-8 URL-encoded.
	 */
	public static String getParams(List<NameValuePair> params) {
		return URLEncodedUtils.format(params, CHARSET);
	}

	/**
	 * The query string to append to a url that already ends with '?'.
	 */
	public static String getParamsString(List<NameValuePair> params) {
		return getParams(params);
	}

	/**
	 * UTF-8 URL-decoding; the text as given when it is null or not validly encoded.
	 */
	public static String decodeURL(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * GET through the given client (the shared one when null).
	 */
	public static SinaHttpResponse httpGetWithZip(HttpClient client, String url) {
		try {
			return execute(client, new HttpGet(url));
		} catch (IllegalArgumentException e) {
			Config.e(e);
			return new SinaHttpResponse(SinaHttpResponse.ParamsError);
		}
	}

	/**
	 * POST of the parameters as a UTF-8 form through the given client (the shared one when null).
	 */
	public static SinaHttpResponse httpPostWithZip(HttpClient client, String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
			return execute(client, post);
		} catch (UnsupportedEncodingException e) {
			Config.e(e);
			return new SinaHttpResponse(SinaHttpResponse.ParamsError);
		} catch (IllegalArgumentException e) {
			Config.e(e);
			return new SinaHttpResponse(SinaHttpResponse.ParamsError);
		}
	}

	/**
	 * Sends the request asking for gzip. The result holds the HTTP status and the body of any
	 * status (unzipped when the reply is gzip), or NetError without a body when the exchange fails.
	 */
	static SinaHttpResponse execute(HttpClient client, HttpUriRequest request) {
		if (client == null) {
			client = HttpClientManager.getHttpClient();
		}
		request.addHeader("Accept-Encoding", "gzip");
		SinaHttpResponse result = new SinaHttpResponse(SinaHttpResponse.NetError);
		try {
			HttpResponse response = client.execute(request);
			result.setJson(readBody(response.getEntity()));
			result.setStatusCode(response.getStatusLine().getStatusCode());
		} catch (IOException e) {
			Config.e(e);
			request.abort();
		}
		return result;
	}

	static String readBody(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		Header encoding = entity.getContentEncoding();
		if (encoding == null || encoding.getValue() == null || !encoding.getValue().toLowerCase().contains("gzip")) {
			return EntityUtils.toString(entity, CHARSET);
		}
		String charset = EntityUtils.getContentCharSet(entity);
		InputStream in = new GZIPInputStream(entity.getContent());
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charset == null ? CHARSET : charset);
		} finally {
			in.close();
		}
	}
}
