/*
 * Starts the suite's programs and the portal process as child JVMs and returns their results to
 * the tests. portale starts the portal once per test JVM and returns its proxy port, and cartella
 * gives an empty working directory. comando builds a java command with the card and trust-store
 * settings, and esegui runs it and reads the esito line.
 */
package WelteBex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * Avvia i programmi della suite come li avvia il README (in una directory di lavoro propria)
 * e il sostituto del portale INPS (stubs/portale)
 */
public class Esecuzione {
    static final String CP = new File("target/classes").getAbsolutePath() + File.pathSeparator
            + new File("target/lib").getAbsolutePath() + File.separator + "*";
    static final File CARTA = new File("target/carta").getAbsoluteFile();
    static final File FIDATI = new File("target/portale.p12").getAbsoluteFile();
    static final File LOGPORTALE = new File("target/portale.log").getAbsoluteFile();
    private static Integer porta;

    /** porta del proxy del portale, avviato una volta sola */
    static synchronized int portale() throws Exception {
        if (porta == null) {
            // Binds port 0 to get a free port number, then releases it so the portal can bind it.
            try (ServerSocket s = new ServerSocket(0)) {
                porta = s.getLocalPort();
            }
            Process p = new ProcessBuilder("java", "-cp", CP, "portale.PortaleInps", String.valueOf(porta))
                    .redirectErrorStream(true).redirectOutput(LOGPORTALE).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Blocks until the portal's "proxy on" line appears in the log file that its
            // redirected output fills.
            while (!Files.readString(LOGPORTALE.toPath()).contains("proxy on"))
                Thread.sleep(200);
        }
        return porta;
    }

    /** directory di lavoro vuota */
    static File cartella(String nome) throws Exception {
        File dir = new File("target/prove/" + nome).getAbsoluteFile();
        // Deleting any leftover directory first keeps files from an earlier run from satisfying
        // the assertions.
        FileUtils.deleteDirectory(dir);
        dir.mkdirs();
        return dir;
    }

    static ProcessBuilder comando(File dir, String classe, String... argomenti) {
        List<String> comando = new ArrayList<>(List.of("java",
                "--add-opens", "jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED",
                "--add-exports", "java.base/sun.security.x509=ALL-UNNAMED",
                "-Djava.library.path=/usr/lib/softhsm", "-Djavax.net.ssl.trustStore=" + FIDATI.getPath(),
                "-Djavax.net.ssl.trustStorePassword=portale", "-cp", CP, classe));
        comando.addAll(List.of(argomenti));
        ProcessBuilder pb = new ProcessBuilder(comando).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir.getPath() + ".out"));
        pb.environment().put("LD_LIBRARY_PATH", "/usr/lib/softhsm");
        pb.environment().put("SOFTHSM2_CONF", new File(CARTA, "softhsm2.conf").getPath());
        return pb;
    }

    /** esegue il programma e ne restituisce l'esito */
    static String esegui(ProcessBuilder pb) throws Exception {
        // A program still running after five minutes fails the test with this message.
        assertTrue("il programma non termina", pb.start().waitFor(5, TimeUnit.MINUTES));
        return esito(pb.directory());
    }

    static String esegui(File dir, String classe, String... argomenti) throws Exception {
        return esegui(comando(dir, classe, argomenti));
    }

    static String esito(File dir) throws Exception {
        // The esito file must exist; trimming drops the trailing line separator that Gerrori
        // writes.
        return Files.readString(new File(dir, "esito").toPath()).trim();
    }
}
