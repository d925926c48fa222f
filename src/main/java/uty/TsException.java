/*
 * Defines a checked exception that carries one eErrori constant and an Italian reason text in
 * smotivo. The constructor picks the text from the constant through a switch, and getMessage
 * returns smotivo, so callers see that text instead of Throwable's own detail message. Texts
 * containing the $F$ placeholder are completed afterwards with setMessager, while the two
 * setMessage overloads replace the text outright. Any of these must run before the exception is
 * read, because the text is never rebuilt from the constant later.
 */
package uty;

import java.util.StringTokenizer;
import java.util.regex.Matcher;

public class TsException extends java.lang.Exception {

	/**
	 * Public and mutable: the reason text returned by getMessage, set by the constructor and
	 * overwritten by the setters.
	 */
	public String smotivo;
	/**
	 * The trailing comments track each constant's ordinal(), so TIMEOUT_NOT_NUMERIC is 12 (0x0C);
	 * adding a constant anywhere but at the end shifts the ordinals of all later ones.
	 */
	public enum eErrori {
		GENERICO,    // 0
		ARGNV,       // 1
		INVALID_DIR, // 2
		INVALID_DACBL, // 3
		INVALID_PHOST, // 4
		INVALID_PPORT, // 5
		AUTHFAIL,    // 6
		NOFORM,      // 7
		NOTODO,      // 8
		INVALIDOPEN_ACBL, 
		WRITEOUT,
		CLOSEOUT,
		TIMEOUT_NOT_NUMERIC,  // 0x0C 
		ELEMENT_NOT_FOUND, // 0x0D 
		NORMALIZE_ERROR,   // 0x0E
		NO_FORM_CONTROL,   // 0x0F
		NO_MENU_FOUND,    // 0x10
		NO_HREF_MENU_FOUND, // 0x11
		LINK_NOT_AVAILABLE,  // 0x12
		NO_FORM_REPLACE,     // 0x13
		NO_DELEGANTI,      // 0x14
		NO_RECORDIN,       // 0x15
		NO_RECORD_POSIZIONI, // 0x16
		NO_PROXY_DATA,       // 0x17
		NO_FORM_CUD, // 0x18
		NO_SELECT_ANNI_CUD,    // 0x19
		NO_ANNI_CUD,           // 0x1A
		NO_ACTION_POST_CUD, // 0x1B
		BODY_NOT_FOUND,        // 0x1C
		NO_CARD_FOUND,          // 0x1D
		NO_SERIALNUMBER,       // 0x1E
		DLL_NOT_FOUND,         // 0x1F
		NO_CERT_FOUND,        // 0x20
		CARD_ERROR,          // 0x21
		NOFORMACTION,       // 0x22
		INVALID_USER,      // 0x23
		NO_CAPTCHA_URL,    // 0x24
		NO_NEW_CAPTCHA,   // 0x25
		OPERAZIONE_ANNULLATA, // 0x26
		NO_IMAGE_CAPTCHA,   // 0x27
		TROPPE_DELEGHE,    // 0x28
		DELEGANTE_ERRATO,  // 0x29
		NO_LIVEOBJECT,   // 0x2A
		INVALID_PERIOD,  // 0x2B
		PERIODO_NON_SPECIFICATO, // 2C
		ERRORE_FILEESCLUSIONI, // 2D
		DESERIALIZE_ERROR,  // 2E
		
		
	};
	/**
	 * Assigned by the constructor but public, so callers may read it directly or through
	 * getErrore.
	 */
	public eErrori errore;
	public TsException(eErrori errore) {
		// No detail message is passed up, so the text lives only in smotivo.
		super();
		this.errore = errore;		
		// A constant without a case here leaves smotivo null, and getMessage then returns null
		// until a setter is called.
		switch (errore) {
		case GENERICO: smotivo = "Errore generico"; break;
		case ARGNV: smotivo = "Numero di argomenti non valido"; break;
		case INVALID_DIR: smotivo = "Direttorio Temporaneo non valido"; break;
		case INVALID_DACBL: smotivo = "File \"dacbl\" non trovato"; break;
		case INVALID_PHOST: smotivo = "Proxy Host non valido"; break;
		case INVALID_PPORT: smotivo = "Proxy Port non valida"; break;
		case AUTHFAIL: smotivo = "Autenticazione Fallita"; break;
		case NOFORM: smotivo = "Impossibile recuperare form"; break;
		case NOTODO: smotivo = "Nessuna operazione da eseguire"; break;
		case INVALIDOPEN_ACBL: smotivo = "Impossibile aprire file di uscita \"acbl\""; break;
		case WRITEOUT: smotivo = "Errore scrittura file uscita \"acbl\""; break;
		case CLOSEOUT: smotivo = "Errore Chiusura file uscita \"acbl\""; break;
		case TIMEOUT_NOT_NUMERIC: smotivo = "Formato timeout non valido (Intero)"; break;
		case NORMALIZE_ERROR: smotivo = "Errore normalizzazione url"; break;
		case NO_FORM_CONTROL: smotivo = "Form \"name\" = \"control\" non rilevato. Impossibile proseguire"; break;
		case NO_MENU_FOUND: smotivo = "Menu scelte non trovato. Impossibile proseguire"; break;
		case NO_HREF_MENU_FOUND: smotivo = "Link Menu scelte non trovate. Impossibile proseguire"; break;
		case LINK_NOT_AVAILABLE: smotivo = "Link non disponibile. Impossibile proseguire"; break;
		// Holds two $F$ placeholders; setMessager with "name;control" turns it into Form "name" =
		// "control" non trovato.
		case NO_FORM_REPLACE: smotivo = "Form \"$F$\" = \"$F$\" non trovato. Impossibile proseguire"; break;
		case NO_DELEGANTI: smotivo = "Nessun delegante trovato."; break;
		case NO_RECORDIN: smotivo = "Nessun record in ingresso soddisfa le caratteristiche richieste."; break;
		case NO_RECORD_POSIZIONI: smotivo = "Record posizioni non rilevabile. (Inserisco Record vuoto)"; break;
		case NO_PROXY_DATA: smotivo = "Nessun proxy rilevato per la connessione"; break;
		case NO_FORM_CUD: smotivo = "Form Cud non rileveto."; break;
		case NO_SELECT_ANNI_CUD: smotivo = "Select anni cud non rilevata."; break;
		case NO_ANNI_CUD: smotivo = "Option / anni non disponibile/i"; break;
		case NO_ACTION_POST_CUD: smotivo = "Errore normalizzazione action"; break;
		case BODY_NOT_FOUND: smotivo = "Html tag BODY non trovato"; break;
		case NO_CARD_FOUND: smotivo = "Nessun lettore/carta individuati" ; break;
		case NO_SERIALNUMBER:smotivo = "Nessuna delle carte rilevate corrisponde al seriale specificato ($F$)"; break;
		case DLL_NOT_FOUND: smotivo = "La libreria \"$F$\" richiesta per il funzionamento della Smart Card non e' presente nei percorsi di sistema o non e' accessibile"; break;
		case NO_CERT_FOUND: smotivo = "Nessun certificato trovato"; break;
		case CARD_ERROR: smotivo = "Errore accesso Smart Card"; break;
		case NOFORMACTION: smotivo = "Action non trovato"; break;
		case INVALID_USER: smotivo = "Credenziali non valide per la funzione richiesta (CONSCOMM)" ; break;
		case NO_CAPTCHA_URL: smotivo = "Url captcha non trovato"; break;
		case NO_NEW_CAPTCHA: smotivo = "Url new captcha non trovato"; break;
		case OPERAZIONE_ANNULLATA: smotivo = "Richiesta captcha annullata dall'operatore"; break;
		case NO_IMAGE_CAPTCHA: smotivo = "Impossibile recuperare immagine captcha"; break;
		case TROPPE_DELEGHE: smotivo = "Attenzione - numero di deleghe da visualizzare troppo elevato"; break;
		case DELEGANTE_ERRATO: smotivo = "Delegante errato"; break;
		case NO_LIVEOBJECT: smotivo = "Impossibile recuperare informazioni oggetto griglia" ; break;
		case INVALID_PERIOD: smotivo = "Periodo non valido (MMAAAA)"; break;
		case PERIODO_NON_SPECIFICATO: smotivo = "Periodo non specificato"; break;
		case ERRORE_FILEESCLUSIONI: smotivo = "Errore caricamento file esclusioni" ; break;
		case DESERIALIZE_ERROR: smotivo = "Errore deserializzazione response elenco richieste" ; break;
		
		}

	}
	/**
	 * Overrides Throwable's message so logs and callers get the text chosen by the constructor or
	 * a setter.
	 */
	@Override
	public String getMessage() {
		return smotivo;
	}
	public void setMessage(String messaggio) {
		this.smotivo = messaggio;
	}
	
	/**
	 * Appends the extra detail in parentheses: ("Errore", "x") yields "Errore (x)"; a null ext is
	 * concatenated as the text null.
	 */
	public void setMessage(String messaggio, String ext) {
		this.smotivo = messaggio + " (" + ext + ")";
 
	}
	// Replaces each "$F$" placeholder in turn with the next ';'-separated value
	public void setMessager(String replace) {
		// StringTokenizer skips empty tokens, so "a;;b" yields only a and b; tokens beyond the
		// number of placeholders change nothing, and too few leave the remaining $F$ in place.
		StringTokenizer sk = new StringTokenizer(replace, ";");
		while (sk.hasMoreElements()) {
			// quoteReplacement keeps any $ or backslash in a value literal instead of reading it
			// as a group reference; on NO_SERIALNUMBER, "1234" yields "...seriale specificato
			// (1234)".
			smotivo = smotivo.replaceFirst("\\$F\\$", Matcher.quoteReplacement(sk.nextToken()));
		}
	}
	public eErrori getErrore() {
		return errore;
	}	
}
