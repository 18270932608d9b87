/*
 * Sends POST requests through the shared client of SinaHttpUtils and returns its SinaHttpResponse.
 * httpsPost passes a URL-encoded form straight on. httpsPostWithPic first checks the token and the
 * picture path, then builds a multipart body itself and hands it to SinaHttpUtils.execute, so both
 * paths share the same gzip handling and status codes.
 */
package cn.com.galvevio.http;

import custom.android.util.Config;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

/**
 * HTTPS POST to the Weibo API: a form, or a multipart form with a picture.
 */
public class SinaHttpsUtils {

	public SinaHttpsUtils() {
	}

	/**
	 * A null client makes SinaHttpUtils use the shared client; an unencodable form or a bad url
	 * comes back as ParamsError, a failed exchange as NetError.
	 */
	public SinaHttpResponse httpsPost(String url, List<NameValuePair> params) {
		return SinaHttpUtils.httpPostWithZip(null, url, params);
	}

	/**
	 * Posts a status with a picture as multipart/form-data: access_token, status and the file
	 * as pic.
	 */
	public SinaHttpResponse httpsPostWithPic(String url, String status, String imagePath, String token) {
		// These checks run before any network use: no token gives NoLoginSina, and a missing path,
		// or one that is not a regular file such as a directory, gives ParamsError.
		if (token == null) {
			return new SinaHttpResponse(SinaHttpResponse.NoLoginSina);
		}
		if (imagePath == null || !new File(imagePath).isFile()) {
			return new SinaHttpResponse(SinaHttpResponse.ParamsError);
		}
		try {
			Charset utf8 = Charset.forName(HTTP.UTF_8);
			// UTF-8 is passed both here and to each StringBody, so non-ASCII status text is sent
			// as UTF-8; null leaves the boundary to the library.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			entity.addPart("access_token", new StringBody(token, utf8));
			// A null status is sent as an empty field rather than left out.
			entity.addPart("status", new StringBody(status == null ? "" : status, utf8));
			// The part is declared image/jpeg whatever the file holds.
			entity.addPart("pic", new FileBody(new File(imagePath), "image/jpeg"));
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			return SinaHttpUtils.execute(null, post);
		} catch (UnsupportedEncodingException e) {
			Config.e(e);
			return new SinaHttpResponse(SinaHttpResponse.ParamsError);
		}
	}
}
