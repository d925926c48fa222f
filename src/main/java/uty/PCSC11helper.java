package uty;

import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;

/**
 * Apertura della libreria PKCS11 di una carta
 */
public class PCSC11helper {
	private String libreria;
	private PKCS11 modulo;

	public PCSC11helper(String libreria) {
		this.libreria = libreria;
	}

	/** carica e inizializza la libreria; IOException se non e' caricabile */
	public void initlib() throws IOException, PKCS11Exception {
		if (libreria == null)
			throw new IOException("Nessuna libreria PKCS11 per la carta");
		modulo = new PKCS11(libreria);
		try {
			modulo.C_Initialize(null);
		} catch (PKCS11Exception e) {
			if (!String.valueOf(e.getMessage()).startsWith("CKR_CRYPTOKI_ALREADY_INITIALIZED"))
				throw e;
		}
	}

	/** slot (con token presente se richiesto) */
	public long[] GetSlotList(boolean tokenpresente) throws PKCS11Exception {
		return modulo.C_GetSlotList(tokenpresente);
	}

	public PKCS11 getPkcs11Module() {
		return modulo;
	}

	public void finalizelib() throws PKCS11Exception {
		modulo.C_Finalize(null);
	}
}
