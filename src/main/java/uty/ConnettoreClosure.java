package uty;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager della connessione al portale INPS: accetta i certificati presentati dal portale
 */
public class ConnettoreClosure implements X509TrustManager {
	public ConnettoreClosure(Connettore connettore) {
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
