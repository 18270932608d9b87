package custom.android.net;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * A cookie from a Set-Cookie or Set-Cookie2 header; toString() gives "name=value" for a Cookie
 * request header.
 */
public class Cookie {

	private final String name;
	private final String value;

	public Cookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The cookies of one header value. Throws IllegalArgumentException when it cannot be parsed.
	 */
	public static List<Cookie> parse(String header) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (HttpCookie c : HttpCookie.parse(header)) {
			cookies.add(new Cookie(c.getName(), c.getValue()));
		}
		return cookies;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
