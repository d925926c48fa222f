/*
 * Checks Connettore's menu reading and ElementUty.normalizzarichiesta on small inline pages, with
 * no network. One Connettore is built over a temporary directory and given a fixed target host and
 * referer. Each test puts its page in co.s before calling recuperamenu or normalizing links.
 */
package uty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import net.htmlparser.jericho.Source;

import org.apache.http.HttpHost;
import org.junit.BeforeClass;
import org.junit.Test;

/** Lettura del menu e normalizzazione dei link di Connettore, su pagine piccole */
public class ConnettoreTest {
    private static Connettore co;
    private static RigaComando rc;

    @BeforeClass
    public static void connettore() throws Exception {
        File dir = Files.createTempDirectory("connettore").toFile();
        rc = new RigaComando(new String[]{"utente", "password", dir.getPath()}, false, ConnettoreTest.class, "");
        co = new Connettore(ConnettoreTest.class, rc, new Video(rc));
        co.targethost = new HttpHost("servizi2.inps.it", -1, "https");
        co.referer = "https://servizi2.inps.it/servizi/ENTRATEINTANF/ANF/Home";
    }

    @Test
    public void chiavemenu() {
        // Two tables have summary Menu, and the key is built from the one of class bbgServBack.
        // Its nested items give the key Assegni al nucleo familiare|Consultazione importi ANF|.
        co.s = new Source("<html><body><table summary=\"Menu\" class=\"altro\"><tr><td><ul><li><a href=\"/x\">X</a></li></ul></td></tr></table>"
                + "<table summary=\"Menu\" class=\"bbgServBack\"><tr><td><ul>"
                + "<li><a href=\"/index.jsp\"><label class=\"selezionato\">Home</label></a></li>"
                + "<li><a href=\"#\">Assegni al nucleo familiare</a><ul>"
                + "<li><a href=\"Estrazioni\">Consultazione importi ANF</a></li></ul></li>"
                + "<li><a href=\"#\">Altro</a></li></ul></td></tr></table></body></html>");
        co.recuperamenu();
        assertFalse(co.fatal);
        // The relative href Estrazioni resolves against the referer's directory, so .../ANF/Home
        // becomes .../ANF/Estrazioni.
        assertEquals("https://servizi2.inps.it/servizi/ENTRATEINTANF/ANF/Estrazioni", co.recuperalink(Link.CONSULTAZIONEIMPORTIANF));
    }

    @Test
    public void menuassente() throws Exception {
        co.s = new Source("<html><body><table summary=\"Menu\" class=\"altro\"><tr><td><ul><li><a href=\"/x\">X</a></li></ul></td></tr></table></body></html>");
        // Without the bbgServBack table, recuperamenu sets fatal and writes code 10 to the esito
        // file, and later link lookups give null.
        co.recuperamenu();
        assertTrue(co.fatal);
        assertEquals("10|Menu scelte non trovato. Impossibile proseguire", Files.readString(new File(rc.esito).toPath()).trim());
        assertNull(co.recuperalink(Link.CONSULTAZIONEIMPORTIANF));
    }

    @Test
    public void normalizzarichiesta() throws Exception {
        assertEquals("https://portal.inps.it/a?b=c", ElementUty.normalizzarichiesta(co, "https://portal.inps.it/a?b=c"));
        assertEquals("https://servizi2.inps.it/PassiWeb/x.jsp", ElementUty.normalizzarichiesta(co, "/PassiWeb/x.jsp"));
        // ../Altro climbs out of ANF from the referer's directory. In the last href, a space and a
        // | make an invalid URI, reported as NORMALIZE_ERROR.
        assertEquals("https://servizi2.inps.it/servizi/ENTRATEINTANF/Altro", ElementUty.normalizzarichiesta(co, "../Altro"));
        try {
            ElementUty.normalizzarichiesta(co, "a b|c");
            fail();
        } catch (TsException e) {
            assertEquals(TsException.eErrori.NORMALIZE_ERROR, e.getErrore());
        }
    }
}
