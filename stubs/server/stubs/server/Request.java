package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server (part of the stand-in server, stubs.server.StubServer): its
 * method, host, path, headers, body, and its parameters from the query string and from a form or
 * multipart body (file parts apart, by name).
 */
public final class Request {

	private final String method;
	private final String host;
	private final String path;
	private final HttpExchange exchange;
	private final byte[] body;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();

	Request(HttpExchange ex) throws IOException {
		exchange = ex;
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getPath();
		try (InputStream in = ex.getRequestBody()) {
			body = readAll(in);
		}
		parseForm(ex.getRequestURI().getRawQuery());
		String type = header("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		} else if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(type);
		}
	}

	public String method() {
		return method;
	}

	public String host() {
		return host;
	}

	/** The decoded path, without the query. */
	public String path() {
		return path;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** A parameter from the query or the body; null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String fallback) {
		String v = params.get(name);
		return v == null ? fallback : v;
	}

	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** The items of one page, size items a page; pages count from 1 (a lower one gives the first). */
	public static <T> List<T> page(List<T> items, int page, int size) {
		int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
		return items.subList(from, Math.min(items.size(), from + size));
	}

	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** The bytes of a multipart file part; null when absent. */
	public byte[] file(String name) {
		return files.get(name);
	}

	private void parseForm(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	private void parseMultipart(String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + "boundary=".length()).replaceFirst(";.*", "").replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					files.put(name, data);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
