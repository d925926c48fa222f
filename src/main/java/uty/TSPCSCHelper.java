/*
 * Lists the PC/SC readers that hold a card and describes each card in a CardInfo with the reader
 * name, its ATR as uppercase hex and, when the property file has that ATR as a key, the library
 * name. The card is connected only long enough to read its ATR.
 */
package uty;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

/**
 * Ricerca tramite PC/SC delle carte presenti nei lettori; la libreria PKCS11 di ogni carta e'
 * letta dal file di property (ATR in esadecimale = nome libreria)
 */
public class TSPCSCHelper {
	private String fileprop;

	public TSPCSCHelper(String esito, String acbl, String fileprop, boolean cerca) {
		this.fileprop = fileprop;
	}

	public List<CardInfo> findCards() {
		List<CardInfo> carte = new ArrayList<CardInfo>();
		Properties librerie = new Properties();
		// A missing or unreadable file leaves librerie empty, so cards are still listed, just
		// without "lib".
		if (fileprop != null) {
			try (FileInputStream in = new FileInputStream(fileprop)) {
				librerie.load(in);
			} catch (IOException e) {
				System.out.println("File di property non leggibile : " + fileprop);
			}
		}
		try {
			for (CardTerminal ct : TerminalFactory.getDefault().terminals().list()) {
				if (!ct.isCardPresent())
					continue;
				// "*" accepts any protocol, and disconnect(false) leaves the card without a reset.
				Card card = ct.connect("*");
				StringBuilder atr = new StringBuilder();
				// Format renders each byte as unsigned hex with two digits, so the bytes 0x3B and
				// 0x8F become "3B8F", which must match the property key exactly.
				for (byte b : card.getATR().getBytes())
					atr.append(String.format("%02X", b));
				card.disconnect(false);
				CardInfo ci = new CardInfo();
				ci.setProperty("readerstr", ct.getName());
				ci.setProperty("atr", atr.toString());
				if (librerie.getProperty(atr.toString()) != null)
					ci.setProperty("lib", librerie.getProperty(atr.toString()).trim());
				carte.add(ci);
			}
		} catch (CardException | RuntimeException e) {
			System.out.println("Nessun lettore disponibile : " + e);
		}
		return carte;
	}
}
