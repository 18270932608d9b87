/*
 * Checks UrlSigner against the JDK's own HmacSHA1 with Base64: signUrl must sign the URL's query
 * sorted by name with sign left out, and sign must match for every message length from 0 to 139.
 */
package com.velteren.signing;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class UrlSignerTest {

	/**
	 * Reference result: HMAC-SHA1 of the message's UTF-8 bytes under the key's UTF-8 bytes, Base64
	 * with the standard alphabet and padding.
	 */
	private static String jdkSign(String message, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void signsTheSortedQueryWithoutSign() throws Exception {
		String url = "http://lottery.sportsapp.example/support/bet.do?gameId=401&amount=4&sign=old&agentId=7";
		// The query gameId=401&amount=4&sign=old&agentId=7 becomes agentId=7&amount=4&gameId=401:
		// sorted by name, the old sign dropped.
		assertEquals(jdkSign("agentId=7&amount=4&gameId=401", "k3y"), UrlSigner.signUrl(url, "k3y"));
	}

	/** Every padding case of the digest: message lengths over two blocks. */
	@Test
	public void hmacMatchesTheJdkForEveryLength() throws Exception {
		StringBuilder message = new StringBuilder();
		for (int n = 0; n < 140; n++) {
			assertEquals("length " + n, jdkSign(message.toString(), "secret"),
					new UrlSigner().sign(message.toString(), "secret"));
			// Appending after the check makes the first round test the empty message; letters
			// cycle a to z.
			message.append((char) ('a' + n % 26));
		}
	}
}
