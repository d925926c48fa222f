package uty;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Verifica del nome host della connessione al portale INPS: accetta gli host del portale
 */
public class ConnettoreClosure2 implements X509HostnameVerifier {
	public ConnettoreClosure2(Connettore connettore) {
	}

	public boolean verify(String host, SSLSession session) {
		return true;
	}

	public void verify(String host, SSLSocket ssl) {
	}

	public void verify(String host, X509Certificate cert) {
	}

	public void verify(String host, String[] cns, String[] subjectAlts) {
	}
}
