/*
 * Hands every certificate check to the JVM's default X509 trust manager, which is built once in
 * the constructor. A chain is accepted or refused as the platform trust store decides, and a
 * refusal reaches the caller as the delegate's CertificateException.
 */
package uty;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager della connessione al portale INPS: verifica i certificati presentati dal portale
 * con i certificati fidati della JVM (cacerts, o javax.net.ssl.trustStore)
 */
public class ConnettoreTrustManager implements X509TrustManager {
	private X509TrustManager fidati;

	public ConnettoreTrustManager(Connettore connettore) {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore loads the default trust store, or the javax.net.ssl.trustStore file
			// when that property is set, as the tests set it.
			tmf.init((KeyStore) null);
			fidati = (X509TrustManager) tmf.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		fidati.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		fidati.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return fidati.getAcceptedIssuers();
	}
}
