/*
 * Checks Gerrori's esito codes and file writing. A TsException gives its eErrori ordinal as two
 * uppercase hex digits, so ordinal 6 becomes 06 and 44 becomes 2C. Any other throwable gives 99
 * followed by its toString.
 */
package uty;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class GerroriTest {

    @Test
    public void codiciesito() throws Exception {
        assertEquals("06|Autenticazione Fallita", new Gerrori(new TsException(TsException.eErrori.AUTHFAIL), getClass()).geterrore());
        assertEquals("2C|Periodo non specificato",
                new Gerrori(new TsException(TsException.eErrori.PERIODO_NON_SPECIFICATO), getClass()).geterrore());
        // un errore che non e' TsException ha un codice che eErrori non usa
        Gerrori g = new Gerrori(new IOException("disco pieno"), getClass());
        assertEquals("99|java.io.IOException: disco pieno", g.geterrore());
        File esito = File.createTempFile("esito", "");
        // The lines already in the file must be replaced, not appended to.
        Files.writeString(esito.toPath(), "riga precedente\naltra\n");
        g.scrivierrore(esito.getPath());
        assertEquals(List.of("99|java.io.IOException: disco pieno"), Files.readAllLines(esito.toPath()));
    }
}
