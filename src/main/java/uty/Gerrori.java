package uty;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Gestore errori: compone la riga di esito "codice|messaggio" e la scrive nel file di esito
 */
public class Gerrori {
	private String errore = "";

	public Gerrori() {
	}

	public Gerrori(Throwable t, Class classe) {
		if (t instanceof TsException)
			errore = String.format("%02X|%s", ((TsException) t).getErrore().ordinal(), t.getMessage());
		else // codice non usato da TsException.eErrori
			errore = "99|" + t.toString();
	}

	public void seterrore(String errore) {
		this.errore = errore;
	}

	public String geterrore() {
		return errore;
	}

	public void scrivierrore(String file) {
		try {
			FileUtils.writeStringToFile(new File(file), errore + System.lineSeparator(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
