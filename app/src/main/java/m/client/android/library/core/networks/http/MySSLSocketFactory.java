package m.client.android.library.core.networks.http;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/** SSL socket factory that trusts the certificates of the given key store (the app's own certificate). */
public class MySSLSocketFactory extends SSLSocketFactory {
	public MySSLSocketFactory(KeyStore truststore) throws Exception {
		super(truststore);
	}
}
