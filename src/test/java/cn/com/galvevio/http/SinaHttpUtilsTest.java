/*
 * Runs GET and POST calls through SinaHttpUtils and SinaHttpsUtils against routes registered on
 * StubServer, and checks the status and JSON each call returns. The @BeforeClass method starts the
 * server and registers every route once, before any test runs. Two route handlers copy what they
 * received into static AtomicReferences, and the tests read those right after the call that filled
 * them. Each reference keeps only the latest value, so a later call overwrites what an earlier one
 * left.
 */
package cn.com.galvevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Reply;
import stubs.server.StubServer;

/** GET and POST through SinaHttpUtils and SinaHttpsUtils against the stand-in server. */
// Robolectric for the shared HttpClient (android.os.Build). The manifest's application class does
// not compile yet, hence a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SinaHttpUtilsTest {

	private static final String DATA = "{\"id\":\"7\",\"title\":\"足球\"}";
	/**
	 * Filled by the gzip route's handler with the request's Accept-Encoding header, so the test
	 * can check what the client asked for.
	 */
	private static final AtomicReference<String> acceptEncoding = new AtomicReference<>();
	/**
	 * The last request the api.weibo.com route received; each HTTPS post overwrites it, so the
	 * test reads it right after each post.
	 */
	private static final AtomicReference<stubs.server.Request> lastPost = new AtomicReference<>();

	@BeforeClass
	public static void routes() {
		// The server must be running before routes are added to it.
		StubServer.start();
		StubServer.route("localhost", "/http-test/gzip", r -> {
			acceptEncoding.set(r.header("Accept-Encoding"));
			return Reply.envelope(DATA);
		});
		// Same envelope as the gzip route but sent through plain(), so the test can check that
		// both kinds of reply give the same JSON.
		StubServer.route("localhost", "/http-test/plain", r -> Reply.envelope(DATA).plain());
		// A 403 with an error body, used to check that a non-2xx code is passed through as the
		// status and the body is still read.
		StubServer.route("localhost", "/http-test/denied", r -> Reply.json(403, "{\"error_code\":21327}"));
		// Echoes the received title back as a quoted JSON string, so the POST test can compare the
		// form value after it has been sent and decoded.
		StubServer.route("localhost", "/http-test/echo", r -> Reply.json("{\"title\":" + Reply.quote(r.param("title")) + "}"));
		// Both HTTPS posts in the last test, to /http-test/update and /http-test/upload, are
		// answered by this one handler, which records each request.
		StubServer.route("api.weibo.com", "/http-test/", r -> {
			lastPost.set(r);
			return Reply.json("{\"id\":1}");
		});
	}

	/**
	 * Pairs up alternating keys and values, e.g. ("q", "a b") gives one pair q = "a b"; an odd
	 * count throws at kv[i + 1], and no arguments give an empty list.
	 */
	private static List<NameValuePair> params(String... kv) {
		List<NameValuePair> list = new java.util.ArrayList<>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	@Test
	public void getUnzipsAGzipReplyAndReadsAPlainOne() {
		// The full body both GET routes return: the envelope with status code 0, an empty msg and
		// DATA as data.
		String expected = "{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"data\":" + DATA + "}}";
		// The query value holds a space, and the route still answers with the query added to its
		// address.
		SinaHttpResponse zipped = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(),
				SinaHttpUtils.getURL("http://localhost/http-test/gzip", params("q", "a b")));
		assertEquals(SinaHttpResponse.Success, zipped.getStatusCode());
		assertEquals(expected, zipped.getJson());
		// The handler stored the header, so this checks that httpWithZip asked for a gzip reply.
		assertTrue(acceptEncoding.get().contains("gzip"));

		// A reply sent through plain() must give the same status and JSON as the zipped one above.
		SinaHttpResponse plain = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), "http://localhost/http-test/plain");
		assertEquals(SinaHttpResponse.Success, plain.getStatusCode());
		assertEquals(expected, plain.getJson());
	}

	@Test
	public void statusIsTheHttpCodeAndAFailedExchangeIsNetError() {
		SinaHttpResponse denied = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), "http://localhost/http-test/denied");
		assertEquals(403, denied.getStatusCode());
		assertEquals("{\"error_code\":21327}", denied.getJson());

		// No route matches this path, so the server's 404 comes back as the status code.
		SinaHttpResponse missing = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), "http://localhost/http-test-none");
		assertEquals(404, missing.getStatusCode());

		// Port 1 on the loopback address is expected to refuse the connection, which must give
		// NetError rather than any HTTP code.
		SinaHttpResponse refused = SinaHttpUtils.httpGetWithZip(new DefaultHttpClient(), "http://127.0.0.1:1/");
		assertEquals(SinaHttpResponse.NetError, refused.getStatusCode());
	}

	@Test
	public void postSendsAUtf8Form() {
		// Chinese text, a space and an ampersand all have to survive form encoding, because the
		// echoed title must match the input exactly.
		SinaHttpResponse res = SinaHttpUtils.httpPostWithZip(new DefaultHttpClient(), "http://localhost/http-test/echo",
				params("title", "中文 & more"));
		assertEquals(200, res.getStatusCode());
		assertEquals("{\"title\":\"中文 & more\"}", res.getJson());
	}

	@Test
	public void httpsPostsAFormAndAMultipartPicture() throws Exception {
		SinaHttpsUtils https = new SinaHttpsUtils();
		SinaHttpResponse form = https.httpsPost("https://api.weibo.com/http-test/update", params("status", "你好"));
		assertEquals(200, form.getStatusCode());
		// The server decoded the status field back to the original Chinese text.
		assertEquals("你好", lastPost.get().param("status"));

		Path pic = Files.createTempFile("pic", ".jpg");
		Files.write(pic, new byte[] { 1, 2, 3, 4 });
		SinaHttpResponse upload = https.httpsPostWithPic("https://api.weibo.com/http-test/upload", "图", pic.toString(), "tok");
		assertEquals(200, upload.getStatusCode());
		assertEquals("{\"id\":1}", upload.getJson());
		assertEquals("tok", lastPost.get().param("access_token"));
		assertEquals("图", lastPost.get().param("status"));
		assertEquals(4, lastPost.get().file("pic").length);
	}
}
