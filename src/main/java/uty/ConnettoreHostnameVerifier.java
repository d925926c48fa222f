package uty;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Verifica del nome host della connessione al portale INPS: il certificato deve nominare l'host
 * (come per l'accesso tramite Smart Card)
 */
public class ConnettoreHostnameVerifier implements X509HostnameVerifier {
	public ConnettoreHostnameVerifier(Connettore connettore) {
	}

	public boolean verify(String host, SSLSession session) {
		return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, session);
	}

	public void verify(String host, SSLSocket ssl) throws IOException {
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, ssl);
	}

	public void verify(String host, X509Certificate cert) throws SSLException {
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cert);
	}

	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
	}
}
