package com.velvinor.kuaipansdk.openApi;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Each request is checked against a signature computed here by the OAuth 1.0 rules (RFC 5849). */
@RunWith(RobolectricTestRunner.class)
public class KuaiPanSessionTest {
	HttpServer server;
	String url;
	volatile String query;
	KuaiPanSession session;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/open/x", ex -> { query = ex.getRequestURI().getRawQuery(); ex.sendResponseHeaders(200, -1); ex.close(); });
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/open/x";
		Context app = RuntimeEnvironment.getApplication();
		// The consumer secret holds a space, '&' and '*', so the key must be percent-encoded:
		// "c%20s%26%2A".
		app.getSharedPreferences("kuaipan_session", 0).edit().putString("consumer_key", "ck").putString("consumer_secret", "c s&*").commit();
		session = KuaiPanSession.getInstance(app);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Keeps only the unreserved set A-Z a-z 0-9 -._~ and writes every other UTF-8 byte as
	 * uppercase %XX, e.g. ' ' gives %20 and '*' gives %2A (URLEncoder would give '+' and '*').
	 */
	static String pct(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || "-._~".indexOf(c) >= 0) sb.append(c);
			else sb.append(String.format("%%%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** The received parameters, decoded, without the signature; checks the signature by the rules. */
	Map<String, String> sent(Map<String, String> extra, String tokenSecret) throws Exception {
		HttpURLConnection conn = session.open(url, extra);
		assertEquals(200, conn.getResponseCode());
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			// URLDecoder reads '+' as a space; turning it into %2B first means a client that sent
			// a space as '+' fails the signature check.
			params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1].replace("+", "%2B"), "UTF-8"));
		}
		// The signature itself is not part of the string it signs.
		String signature = params.remove("oauth_signature");
		TreeMap<String, String> encoded = new TreeMap<String, String>();
		// Sorted by encoded name; a TreeMap keeps one value per name, so only single-valued
		// parameters are checked.
		for (Map.Entry<String, String> e : params.entrySet()) encoded.put(pct(e.getKey()), pct(e.getValue()));
		StringBuilder normal = new StringBuilder();
		for (Map.Entry<String, String> e : encoded.entrySet()) normal.append(normal.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		// The base string uses the URL without its query.
		String base = "GET&" + pct(url) + "&" + pct(normal.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		// With no token secret the key still ends in '&'.
		mac.init(new SecretKeySpec((pct("c s&*") + "&" + (tokenSecret == null ? "" : pct(tokenSecret))).getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), signature);
		return params;
	}

	@Test
	public void aRequestTokenCallIsSignedWithTheConsumerSecretAloneAndCarriesTheCallback() throws Exception {
		session.params.callbackUrl = KuaiPanSession.CALLBACK_URL;
		// Without a token, only the consumer secret may sign.
		session.params.token = session.params.tokenSecret = session.params.verifier = null;
		Map<String, String> params = sent(null, null);
		assertEquals("kuaipan://accountActivity", params.get("oauth_callback"));
		assertEquals("ck", params.get("oauth_consumer_key"));
		assertEquals("HMAC-SHA1", params.get("oauth_signature_method"));
		assertFalse(params.containsKey("oauth_token"));
	}

	@Test
	public void anAccessCallSignsItsTokenAndReservedCharactersByTheEncodingRules() throws Exception {
		session.params.callbackUrl = null;
		session.params.token = "tk";
		session.params.tokenSecret = "ts~+/";
		session.setVerifier("v 1");
		Map<String, String> extra = new HashMap<String, String>();
		// Covers multi-byte characters, a space and the reserved '*', '~' and '+'.
		extra.put("path", "/书 架/a*b~c+d.txt");
		extra.put("root", "app_folder");
		Map<String, String> params = sent(extra, "ts~+/");
		assertEquals("/书 架/a*b~c+d.txt", params.get("path"));
		assertEquals("tk", params.get("oauth_token"));
		assertEquals("v 1", params.get("oauth_verifier"));
	}
}
