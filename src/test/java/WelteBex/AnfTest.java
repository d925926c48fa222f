/*
 * Runs WelteBex.Anf as a separate JVM against the local portal process and checks the esito line
 * it writes, along with the acbl rows, the exported XML files and the debug log. Each test gets a
 * fresh working directory, and all tests share one portal started before the first. The captcha
 * test drives the program's window with java.awt.Robot and reads the portal's log to learn each
 * captcha text.
 */
package WelteBex;

import static WelteBex.Esecuzione.cartella;
import static WelteBex.Esecuzione.comando;
import static WelteBex.Esecuzione.esegui;
import static WelteBex.Esecuzione.esito;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/** WelteBex.Anf contro il sostituto del portale INPS */
public class AnfTest {
    /**
     * The PROXY= option pointing at the portal's port, put last in every run made through anf.
     */
    private static String proxy;

    @BeforeClass
    public static void portale() throws Exception {
        proxy = "PROXY=127.0.0.1:" + Esecuzione.portale();
    }

    private static String anf(File dir, String... altri) throws Exception {
        String[] argomenti = new String[altri.length + 2];
        System.arraycopy(altri, 0, argomenti, 0, 2);
        argomenti[2] = dir.getPath();
        System.arraycopy(altri, 2, argomenti, 3, altri.length - 2);
        argomenti[argomenti.length - 1] = proxy;
        return esegui(dir, "WelteBex.Anf", argomenti);
    }

    @Test
    public void scaricaleestrazionidelperiodo() throws Exception {
        File dir = cartella("anf");
        // Request 1007 is named in the esclusioni file, so it must be absent from the acbl rows
        // below.
        Files.writeString(new File(dir, "esclusioni").toPath(), "1007\n");
        assertEquals("00|Operazione Completata", anf(dir, "AZ0001", "Segreta1", "PERIODO=072019", "NOWIN"));
        List<String> acbl = Files.readAllLines(new File(dir, "acbl").toPath());
        // due pagine di richieste: solo quelle di luglio 2019 in stato 2, meno l'esclusa
        assertEquals(List.of("1001", "1002", "1004", "1005", "1008", "1010", "1011"),
                acbl.stream().map(r -> r.split(";")[0]).collect(Collectors.toList()));
        // In each ';'-separated acbl row, field 0 is the request ID, field 7 the period as text
        // and field 11 the saved XML path. The XML must be ANF_<ID>.xml in the working directory
        // and hold that ID and the matricola.
        for (String riga : acbl) {
            String[] campi = riga.split(";");
            assertEquals("Luglio 2019", campi[7]);
            assertEquals(new File(dir, "ANF_" + campi[0] + ".xml").getPath(), campi[11]);
            String xml = Files.readString(Path.of(campi[11]));
            assertTrue(xml, xml.contains("<ID>" + campi[0] + "</ID>") && xml.contains("<Matricola>1234567890</Matricola>"));
        }
    }

    @Test
    public void erroririga() throws Exception {
        File dir = cartella("argomenti");
        // With only user and password the argument count fails first, giving 01. The next two runs
        // pass the count but lack PERIODO or give month 13.
        assertEquals("01|Numero di argomenti non valido", esegui(dir, "WelteBex.Anf", "AZ0001", "Segreta1"));
        assertEquals("2C|Periodo non specificato", anf(dir, "AZ0001", "Segreta1", "NOWIN"));
        assertEquals("2B|Periodo non valido (MMAAAA)", anf(dir, "AZ0001", "Segreta1", "PERIODO=132019"));
    }

    @Test
    public void erroriautenticazione() throws Exception {
        assertEquals("06|Autenticazione Fallita", anf(cartella("password"), "AZ0001", "sbagliata", "PERIODO=072019", "NOWIN"));
        assertEquals("23|Credenziali non valide per la funzione richiesta (CONSCOMM) [AZIENDA, INTERMEDIARIO]",
                anf(cartella("profili"), "AZ0002", "Segreta2", "PERIODO=072019", "NOWIN"));
        // senza i certificati fidati del portale la connessione non si apre
        File dir = cartella("nonfidato");
        ProcessBuilder pb = comando(dir, "WelteBex.Anf", "AZ0001", "Segreta1", dir.getPath(), "PERIODO=072019", proxy, "NOWIN");
        // Drops both the trustStore and the trustStorePassword options, since both start with this
        // prefix, so the JVM's default trust store applies to the portal's certificate.
        pb.command().removeIf(a -> a.startsWith("-Djavax.net.ssl.trustStore"));
        // The handshake failure is not a TsException, so Gerrori writes 99 followed by the
        // exception's text.
        assertTrue(esegui(pb).startsWith("99|javax.net.ssl.SSLHandshakeException"));
    }

    @Test
    public void tipologiaedebug() throws Exception {
        File dir = cartella("tipologia");
        // TIPOLOGIA=INTERMEDIARIO picks that profile for AZ0002, whose first row must be 2001.
        // DEBUG must write the HTTP exchange to logfile, with requests marked >> and responses <<.
        assertEquals("00|Operazione Completata",
                anf(dir, "AZ0002", "Segreta2", "PERIODO=072019", "TIPOLOGIA=INTERMEDIARIO", "DEBUG", "NOWIN"));
        assertTrue(Files.readString(new File(dir, "acbl").toPath()).startsWith("2001;"));
        String log = Files.readString(new File(dir, "logfile").toPath());
        assertTrue(log.contains(">> POST /servizi/ENTRATEINTANF/ANF/ElencoEstrazioni HTTP/1.1"));
        assertTrue(log.contains("<< HTTP/1.1 200 OK"));
    }

    @Test
    public void captcha() throws Exception {
        assertEquals("00|Operazione Completata", captcha("captcha", true));
        assertEquals("26|Richiesta captcha annullata dall'operatore", captcha("annullato", false));
    }

    /** nella finestra del captcha chiede una nuova immagine, poi digita il testo che il portale ha disegnato, oppure annulla */
    private String captcha(String nome, boolean conferma) throws Exception {
        File dir = cartella(nome);
        // A one-element array lets finestra advance one shared log position across both of its
        // calls. Starting at the current line count skips captcha lines left by earlier runs.
        int[] righe = {Files.readAllLines(Esecuzione.LOGPORTALE.toPath()).size()};
        Process p = comando(dir, "WelteBex.Anf", "AZ0003", "Segreta3", dir.getPath(), "PERIODO=072019", proxy, "NOWIN").start();
        Robot robot = new Robot();
        String primo = finestra(robot, righe);
        premi(robot, KeyEvent.VK_ALT, KeyEvent.VK_N);
        String testo = finestra(robot, righe);
        assertTrue(!testo.equals(primo));
        if (conferma) {
            for (char c : (testo + "\n").toCharArray())
                premi(robot, KeyEvent.getExtendedKeyCodeForChar(c));
        } else
            premi(robot, KeyEvent.VK_ALT, KeyEvent.VK_A);
        assertTrue(p.waitFor(5, TimeUnit.MINUTES));
        return esito(dir);
    }

    /** attende nel log del portale un nuovo captcha e la richiesta della sua immagine, poi la finestra che lo mostra */
    private static String finestra(Robot robot, int[] righe) throws Exception {
        String testo = null;
        boolean immagine = false;
        // Polls the portal log every 200 ms from righe[0]. A line starting "captcha AZ0003: " (16
        // characters, cut off) gives the newest text. The loop ends once a stickyimg request
        // follows a captcha line read in this call.
        while (!immagine) {
            Thread.sleep(200);
            List<String> log = Files.readAllLines(Esecuzione.LOGPORTALE.toPath());
            for (String riga : log.subList(righe[0], log.size())) {
                righe[0]++;
                if (riga.startsWith("captcha AZ0003: "))
                    testo = riga.substring(16);
                immagine |= testo != null && riga.contains("stickyimg");
            }
        }
        Dimension schermo = Toolkit.getDefaultToolkit().getScreenSize();
        int x = schermo.width / 2, y = schermo.height / 2;
        // Takes a change of the screen's centre pixel as the window appearing, then waits 500 ms
        // more before clicking 12 pixels below the centre.
        Color prima = robot.getPixelColor(x, y);
        while (robot.getPixelColor(x, y).equals(prima))
            Thread.sleep(200);
        Thread.sleep(500);
        robot.mouseMove(x, y + 12);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        return testo;
    }

    /**
     * Presses the keys in order and releases them in reverse, so Alt+N is Alt down, N down, N up,
     * Alt up.
     */
    private static void premi(Robot robot, int... tasti) {
        for (int tasto : tasti)
            robot.keyPress(tasto);
        for (int i = tasti.length - 1; i >= 0; i--)
            robot.keyRelease(tasti[i]);
    }
}
