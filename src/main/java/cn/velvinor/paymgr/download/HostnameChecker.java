/*
 * Delegates HTTPS hostname checks to Apache's browser-compatible verifier; HttpRequester installs
 * an instance as the process-wide default verifier for HttpsURLConnection.
 */
package cn.velvinor.paymgr.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

class HostnameChecker implements HostnameVerifier {
	final HttpRequester requester;

	HostnameChecker(HttpRequester requester) {
		this.requester = requester;
	}

	public boolean verify(String hostname, SSLSession session) {
		return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
	}
}
