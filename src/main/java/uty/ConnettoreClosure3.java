package uty;

/**
 * Trust manager della connessione al portale INPS con autenticazione tramite Smart Card
 */
public class ConnettoreClosure3 extends ConnettoreClosure {
	public ConnettoreClosure3(Connettore connettore) {
		super(connettore);
	}
}
