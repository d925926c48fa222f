package uty;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Riga comando
 * 
 */
public class RigaComando {
	private String versione = "1.1 del 26/07/2019";

	private static Gerrori err; // gestore errori

	public static String FS = File.separator;

	public String utente = ""; // utente
	public String password = ""; // password
	public String dirtemp = ""; // directory di lavoro
	public String dacbl = ""; // file dei codici
	public String acbl = ""; // file con le matricole rilasciate (indicizzato per matricola)
	public String proxyh = ""; // proxy
	public String esito = "esito"; // file di esito su directory di lavoro
	public String filetemp = ""; // file temporaneo
	public int proxyp = 0;
	public static boolean debug = false; // per default non in debug
	public static String logfile = "logfile";
	public int timeout = 0; // timeout
	public int sotimeout = 0; // socket timeout
	public static boolean nowin = false;
	public static boolean cnsauth = false; // se true autenticazione tramite tessera CNS
	public static String pkcs11config = null;
	public static String cardserial = null; // serial number della carta
	public static String libcard = null; // PKCS11 del token
	public static int cardindex = -1; // indice PKCS11 del token associato alla carta
	public static List<String> bidv = new ArrayList<String>(); // tabella enti autorizzati

	public String fileprop = null; // file di property
	public String videolog = "videolog";
	public String tipologia = null; // tipologia da gestire
	public String periodo = null; // periodo da esaminare (espresso come mmaaaa)
	public List<String> esclusioni = new ArrayList<String>(); // righe lette dal file delle
																// esclusioni
	public String mese, anno;

	private String fileesclusioni = "esclusioni";

	public RigaComando() {
	};

	public RigaComando(String[] argomenti, boolean testdacbl, Class classe, String utilizzo) {
		System.out.println(versione);
		try {
			if (argomenti.length < 3)
				throw new TsException(TsException.eErrori.ARGNV);
			utente = argomenti[0];
			password = argomenti[1];
			dirtemp = argomenti[2];
			File testdir = new File(dirtemp);
			if (!testdir.isDirectory())
				throw new TsException(TsException.eErrori.INVALID_DIR);
			dacbl = dirtemp + FS + "dacbl";
			acbl = dirtemp + FS + "acbl";
			filetemp = dirtemp + FS + "filetemp";
			if (testdacbl) { // verifica esistenza file dei codici
				testdir = new File(dacbl);
				if (!testdir.exists())
					throw new TsException(TsException.eErrori.INVALID_DACBL);
			}
			esito = dirtemp + FS + "esito";
			logfile = dirtemp + FS + "logfile";
			videolog = dirtemp + FS + "videolog";
			for (int k = 3; k < argomenti.length; k++) {
				String daprocessare = argomenti[k].trim();
				int indiceuguale = argomenti[k].indexOf("="); // cerca il simbolo uguale ed
																// eventualmente due punti ;
				int indiceduepunti = argomenti[k].indexOf(":");
				if (daprocessare.equalsIgnoreCase("DEBUG"))
					debug = true;
				else if (daprocessare.toUpperCase().startsWith("FILEPROP") && indiceuguale != -1)
					fileprop = daprocessare.substring(indiceuguale + 1);
				else if (daprocessare.toUpperCase().startsWith("TIPOLOGIA") && indiceuguale != -1)
					tipologia = daprocessare.substring(indiceuguale + 1);
				else if (daprocessare.equalsIgnoreCase("NOWIN"))
					nowin = true;
				else if (daprocessare.toUpperCase().startsWith("PROXY") && indiceduepunti != -1) {
					// The host is read between '=' and ':', so "PROXY=host:8080" gives proxyh
					// "host" and proxyp 8080. A port that is not numeric fails before an empty
					// host is checked.
					String sproxyhost = daprocessare.substring(indiceuguale + 1, indiceduepunti);
					String sproxyport = daprocessare.substring(indiceduepunti + 1);
					try {
						proxyp = Integer.parseInt(sproxyport.trim());
					} catch (Exception t) {
						throw new TsException(TsException.eErrori.INVALID_PPORT);
					}

					if (sproxyhost.length() == 0)
						throw new TsException(TsException.eErrori.INVALID_PHOST);
					proxyh = sproxyhost.trim();
				} else if (daprocessare.toUpperCase().startsWith("TIMEOUT") && indiceuguale != -1) { // timeout
					try {
						timeout = Integer.parseInt(daprocessare.substring(indiceuguale + 1));
					} catch (Exception t) {
						throw new TsException(TsException.eErrori.TIMEOUT_NOT_NUMERIC);
					}
				} else if (daprocessare.toUpperCase().startsWith("SOTIMEOUT")
						&& indiceuguale != -1) {
					try {
						sotimeout = Integer.parseInt(daprocessare.substring(indiceuguale + 1));
					} catch (Exception t) {
						throw new TsException(TsException.eErrori.TIMEOUT_NOT_NUMERIC);
					}
				} else if (daprocessare.toUpperCase().startsWith("PERIODO") && indiceuguale != -1) {
					periodo = daprocessare.substring(indiceuguale + 1);
					if (periodo.length() != 6)
						throw new TsException(TsException.eErrori.INVALID_PERIOD);
					try {
						// This only checks that all six characters parse as a number; the value is
						// discarded.
						Integer.parseInt(periodo);
						// A month outside 01-12 makes the lookup or the capitalisation throw,
						// which is reported as INVALID_PERIOD. Example: "072019" gives mese
						// "Luglio" and anno "2019".
						mese = new DateFormatSymbols(new Locale("it", "IT")).getMonths()[
								Integer.parseInt(periodo.substring(0, 2)) - 1];
						mese = mese.substring(0, 1).toUpperCase() + mese.substring(1);
						anno = periodo.substring(2);
					} catch (Exception e) {
						throw new TsException(TsException.eErrori.INVALID_PERIOD);
					}
				}
			}
			// If the file does not exist, esclusioni stays an empty list.
			fileesclusioni = dirtemp + FS + fileesclusioni;
			if (new File(fileesclusioni).exists()) {
				try {
					esclusioni = FileUtils.readLines(new File(fileesclusioni));
				} catch (IOException ioe) {
					throw new TsException(TsException.eErrori.ERRORE_FILEESCLUSIONI);
				}
			}
			// Output files from an earlier run are removed after the options are parsed. Deleting
			// a file that is absent simply has no effect.
			testdir = new File(acbl);
			testdir.delete();
			testdir = new File(filetemp);
			testdir.delete();
			testdir = new File(esito);
			testdir.delete();
			testdir = new File(logfile);
			testdir.delete();
			// A user name of the form "CNS-<serial>" selects card authentication, and the serial
			// is whatever follows the first four characters.
			if (utente.trim().startsWith("CNS-")) { // autenticazione tramite carta
				cnsauth = true;
				pkcs11config = dirtemp + FS + "pkcs11.cfg";
				cardserial = utente.trim().substring(4);

				try {
					findterminal(); // questa routine cerca la libreria per il pkcs11 da usare (quale
									// smart card che emette il serial number specificato
				} catch (Throwable t) {
					err = new Gerrori(t, classe);
					err.scrivierrore(esito);
					System.out.println(utilizzo);
					// Exit status is 0 even on failure; the outcome is reported only through the
					// esito file and the usage text.
					System.exit(0);
				}
				if (cardindex == -1) {
					TsException t = new TsException(TsException.eErrori.NO_SERIALNUMBER);
					t.setMessager(cardserial);
					throw t;
				}

				boolean found = false;
				// The list is split on ';', the Windows separator. This matches the entry
				// findterminal appends, so dirtemp is also searched.
				String[] libraryPaths = System.getProperty("java.library.path").split(";");

				for (String lib : libraryPaths) {
					if (!lib.endsWith(File.separator))
						lib = lib.concat(File.separator);
					// libcard holds only the library name set by findterminal. The first
					// library-path directory that contains it wins, and libcard is replaced by the
					// full path.
					lib = lib.concat(libcard);

					if (new File(lib).exists()) {
						libcard = lib;
						found = true;
						break;
					}
				}
				if (!found) {
					TsException t = new TsException(TsException.eErrori.DLL_NOT_FOUND);
					t.setMessager(libcard);
					throw t;
				}
			}
			/*
			 * Carica lista BID relativi agli enti autorizzati
			 */
			try {
				// The resource is resolved relative to this class's package. If it is absent, the
				// stream is null and the failure is caught below. bidv is static, so every
				// construction appends its lines again.
				InputStream bid = this.getClass().getResourceAsStream("BID.txt");
				InputStreamReader isr = new InputStreamReader(bid);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null)
					bidv.add(line.trim());
				br.close();
				isr.close();
				bid.close();
			} catch (Throwable t) {
				err = new Gerrori(t, classe);
				err.scrivierrore(esito);
				System.out.println(utilizzo);
				System.exit(0);
			}
		} catch (TsException t) {
			err = new Gerrori(t, classe);
			err.scrivierrore(esito);
			System.out.println(utilizzo);
			System.exit(0);
		}
	}

	public static boolean getDebug() {
		return debug;
	}

	public static String getLogfile() {
		return logfile;
	}

	public static String getpkcs11config() {
		return pkcs11config;
	}

	/**
	 * Cerca la libreria PKCS11 e l'indice del token della carta con il serial number richiesto.
	 * Copia le dll necessarie in directory di lavoro, aggiunge questa al java.library.path,
	 * elenca le carte presenti e ne interroga i token fino a trovare quello con il seriale
	 * cercato.
	 * 
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws TsException
	 * @throws PKCS11Exception
	 */
	private void findterminal() throws NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException, TsException, PKCS11Exception {
		CopyFile cp = new CopyFile();
		cp.startcopy("OCFPCSC1.dll", dirtemp + FS + "OCFPCSC1.dll");
		cp.startcopy("pkcs11wrapper.dll", dirtemp + FS + "pkcs11wrapper.dll");

		// il java.library.path viene esteso con la directory di lavoro
		String libraryPath = System.getProperty("java.library.path");
		libraryPath = libraryPath.concat(";" + dirtemp);
		System.setProperty("java.library.path", libraryPath);

		TSPCSCHelper pcsc = new TSPCSCHelper(esito, acbl, fileprop, true);
		List<CardInfo> cards = pcsc.findCards(); // ricavo le informazioni su tutte le smart card

		if (cards.isEmpty())
			throw new TsException(TsException.eErrori.NO_CARD_FOUND);
		/*
		 * per ciascuna carta trovata si ricava la dll dal CardInfo e se ne esaminano tutti i
		 * token
		 */
		for (CardInfo ci : cards) {
			String library = ci.getProperty("lib");
			PCSC11helper pcsc11h = new PCSC11helper(library);
			try {
				// A card whose library cannot be initialised is skipped rather than ending the
				// search.
				pcsc11h.initlib(); // altrimenti il pkcs sotto non parte
			} catch (IOException io) {
				continue;
			}
			long[] tokenIDs = pcsc11h.GetSlotList(true);
			if (tokenIDs == null) {
				try {
					pcsc11h.finalizelib();
				} catch (PKCS11Exception t) {
				}
				continue;
			}
			PKCS11 p = pcsc11h.getPkcs11Module();
			for (int i = 0; i < tokenIDs.length; i++) {
				CK_TOKEN_INFO ti;
				try {
					ti = p.C_GetTokenInfo(tokenIDs[i]);
				} catch (PKCS11Exception ex) {
					ex.printStackTrace();
					continue;
				} catch (TokenException ex) {
					ex.printStackTrace();
					continue;
				}
				// CK_TOKEN_INFO.serialNumber is a blank-padded char array, so it is trimmed before
				// being compared with the serial taken from the user name.
				if (String.valueOf(ti.serialNumber).trim().equals(cardserial)) {
					libcard = library;
					// cardindex is the position in the slot list, not the slot ID.
					cardindex = i;
					System.out.println("Trovata : " + libcard + " indice token : " + cardindex);
					break;
				}
			}
			// Each library is finalised before the next card's library is tried. A failure here
			// propagates out of findterminal.
			pcsc11h.finalizelib(); // questo deve stare qui, anche in caso non troviamo il
									// serial
			if (cardindex != -1) { // abbiamo lib ed index
				// The first matching card wins; any remaining cards are not examined.
				return;
			}
		}
	}
}
