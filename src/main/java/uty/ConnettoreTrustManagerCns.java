package uty;

/**
 * Trust manager della connessione al portale INPS con autenticazione tramite Smart Card
 */
public class ConnettoreTrustManagerCns extends ConnettoreTrustManager {
	public ConnettoreTrustManagerCns(Connettore connettore) {
		super(connettore);
	}
}
