/*
 * Runs WelteBex.Chkpin, WelteBex.CardCertVal and a card login of WelteBex.Anf in separate JVMs
 * against the card set up under Esecuzione.CARTA. Each test checks the esito line and, for
 * CardCertVal, the fixed-width acbl row. The card's serial comes from its serial file, and
 * FILEPROP points each run at its carte.properties.
 */
package WelteBex;

import static WelteBex.Esecuzione.CARTA;
import static WelteBex.Esecuzione.cartella;
import static WelteBex.Esecuzione.comando;
import static WelteBex.Esecuzione.esegui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** WelteBex.Chkpin, WelteBex.CardCertVal e l'accesso CNS di WelteBex.Anf con la carta sostituta (stubs/carta.sh) */
public class CarteTest {
    private static String seriale, fileprop;

    @BeforeClass
    public static void carta() throws Exception {
        seriale = Files.readString(new File(CARTA, "serial").toPath()).trim();
        fileprop = "FILEPROP=" + new File(CARTA, "carte.properties");
    }

    @Test
    public void chkpin() throws Exception {
        File dir = cartella("chkpin");
        // 12345678 is the card's PIN in these tests; 1111 is the wrong one used elsewhere in this
        // class.
        assertEquals("00|Operazione Completata", esegui(dir, "WelteBex.Chkpin", seriale, "12345678", dir.getPath(), fileprop));
    }

    @Test
    public void chkpinerrori() throws Exception {
        File dir = cartella("chkpinerrori");
        assertEquals("21|Errore accesso Smart Card (PIN sbagliato.)",
                esegui(dir, "WelteBex.Chkpin", seriale, "1111", dir.getPath(), fileprop));
        assertEquals("1E|Nessuna delle carte rilevate corrisponde al seriale specificato (0000000000000000)",
                esegui(dir, "WelteBex.Chkpin", "0000000000000000", "12345678", dir.getPath(), fileprop));
        // nessun servizio PC/SC raggiungibile
        ProcessBuilder pb = comando(dir, "WelteBex.Chkpin", seriale, "12345678", dir.getPath(), fileprop);
        // Points the PC/SC client at a socket file that does not exist, so no reader is found and
        // the run gives 1D.
        pb.environment().put("PCSCLITE_CSOCK_NAME", new File(dir, "nessuno").getPath());
        assertEquals("1D|Nessun lettore/carta individuati", esegui(pb));
    }

    @Test
    public void cardcertval() throws Exception {
        File dir = cartella("cardcertval");
        assertEquals("00|Operazione Completata", esegui(dir, "WelteBex.CardCertVal", dir.getPath(), fileprop));
        List<String> acbl = Files.readAllLines(new File(dir, "acbl").toPath());
        assertEquals(1, acbl.size());
        String r = acbl.get(0);
        // The row is fixed width. It starts with the serial padded to 30 characters, then F, then
        // today's date as yyyyMMdd, 39 characters in all. The subject fills 47 to 547. Characters
        // 852 to 1157 hold five padded fields of 100, 5, 50, 50 and 100, 305 in all, before the
        // reader name.
        assertEquals(String.format("%-30sF%s", seriale, new SimpleDateFormat("yyyyMMdd").format(new Date())), r.substring(0, 39));
        assertTrue(r.substring(47, 547).startsWith("CN=RSSMRA80A01H501U, SURNAME=ROSSI, GIVENNAME=MARIO"));
        assertEquals(String.format("%-100s%-5s%-50s%-50s%-100s", "RSSMRA80A01H501U", "IT", "ROSSI", "MARIO", "CNS001"), r.substring(852, 1157));
        assertEquals("Virtual PCD 00 00", r.substring(1157).trim());
    }

    @Test
    public void cardcertvalsenzacertificati() throws Exception {
        File dir = cartella("senzacertificati");
        // An empty properties file placed beside the directory yields no certificates and code 20.
        File vuoto = new File(dir.getPath() + ".properties");
        Files.writeString(vuoto.toPath(), "");
        assertEquals("20|Nessun certificato trovato", esegui(dir, "WelteBex.CardCertVal", dir.getPath(), "FILEPROP=" + vuoto));
    }

    @Test
    public void anfcns() throws Exception {
        String proxy = "PROXY=127.0.0.1:" + Esecuzione.portale();
        File dir = cartella("cns");
        // A user of CNS- plus the serial makes Anf log in with the card. With a wrong PIN the
        // esito starts with SmartCard error instead of a coded line.
        assertEquals("00|Operazione Completata",
                esegui(dir, "WelteBex.Anf", "CNS-" + seriale, "12345678", dir.getPath(), "PERIODO=072019", proxy, "NOWIN", fileprop));
        assertTrue(Files.readString(new File(dir, "acbl").toPath()).startsWith("4001;"));
        assertTrue(new File(dir, "ANF_4001.xml").exists());
        dir = cartella("cnspin");
        assertTrue(esegui(dir, "WelteBex.Anf", "CNS-" + seriale, "1111", dir.getPath(), "PERIODO=072019", proxy, "NOWIN", fileprop)
                .startsWith("SmartCard error"));
    }
}
