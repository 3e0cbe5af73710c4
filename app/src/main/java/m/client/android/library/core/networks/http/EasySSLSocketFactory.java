/*
 * The constructor hands the TLS context built by trustAll to the Apache SSLSocketFactory and then
 * sets its host-name verifier. trustAll is package-visible, so classes in this package can reuse
 * the same context.
 */
package m.client.android.library.core.networks.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** SSL socket factory that accepts any server certificate (the "easy SSL" setting). */
public class EasySSLSocketFactory extends SSLSocketFactory {
	public EasySSLSocketFactory() {
		super(trustAll().getSocketFactory());
		setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
	}

	static SSLContext trustAll() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			return context;
		} catch (Exception e) {
			// getInstance and init throw checked exceptions. Rethrowing unchecked lets trustAll be
			// called inside super(...), where the constructor cannot catch anything.
			throw new IllegalStateException(e);
		}
	}
}
