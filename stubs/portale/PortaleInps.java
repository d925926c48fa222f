/*
 * Stand-in for the INPS portal (serviziweb2.inps.it, portal.inps.it, servizi2.inps.it), which
 * can't be reached from a test machine. It is an HTTP proxy on 127.0.0.1:PORT that the programs
 * reach through their own option PROXY=127.0.0.1:PORT: it answers CONNECT for those hosts itself
 * (it connects nowhere else) and ends the TLS here, with a certificate for *.inps.it made at
 * start, which it writes to target/portale.p12 (password portale) for the programs to trust
 * (-Djavax.net.ssl.trustStore=target/portale.p12 -Djavax.net.ssl.trustStorePassword=portale).
 * It answers from its data files (utenti.json: users, passwords, profiles, captcha;
 * estrazioni.json: ANF extraction requests), in the forms WelteBex.Anf and uty.Connettore read.
 * Client certificates are asked for: POST /PassiWeb/CNS logs in the user whose CN they name.
 * Each captcha text is printed on standard output, for whoever types it.
 *
 * Start: java -cp "target/classes:target/lib/*" portale.PortaleInps PORT [DATA DIR]
 */
package portale;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.naming.ldap.LdapName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class PortaleInps {
    static final List<String> HOSTS = List.of("serviziweb2.inps.it", "portal.inps.it", "servizi2.inps.it");
    static final String LOGIN = "https://serviziweb2.inps.it/PassiWeb/jsp/login.jsp";
    static final String CAPTCHA = "/CassettoPrevidenzialeArtCommInternet/";
    static final String ANF = "/servizi/ENTRATEINTANF/ANF/";
    static final String LIVEOBJECT = ANF + "LiveObject";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** a login on its way (profile, captcha) or done (newSCCS cookie) */
    static class Sessione {
        JsonObject utente;
        String uri, profilo, captcha;
        boolean captchaok;
    }

    final JsonArray utenti, estrazioni;
    final Map<String, Sessione> sessioni = new ConcurrentHashMap<>();

    PortaleInps(File dati) throws IOException {
        utenti = leggi(new File(dati, "utenti.json"));
        estrazioni = leggi(new File(dati, "estrazioni.json"));
    }

    static JsonArray leggi(File f) throws IOException {
        return JsonParser.parseString(Files.readString(f.toPath())).getAsJsonArray();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        PortaleInps portale = new PortaleInps(new File(args.length > 1 ? args[1] : "stubs/portale"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        SSLContext ssl = contestotls();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            public void configure(HttpsParameters params) {
                SSLParameters sp = ssl.getDefaultSSLParameters();
                sp.setWantClientAuth(true);
                params.setSSLParameters(sp);
            }
        });
        https.createContext("/", ex -> {
            try {
                portale.rispondi(ex);
            } catch (Exception e) {
                e.printStackTrace();
                invia(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        https.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, java.net.InetAddress.getByName("127.0.0.1"));
        System.out.println("INPS portal stand-in: proxy on 127.0.0.1:" + proxy.getLocalPort());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, https.getAddress().getPort())).start();
        }
    }

    /** a key and certificate for *.inps.it, made with the JDK's keytool and written to target/portale.p12 for the clients, and a trust manager that takes any client certificate */
    static SSLContext contestotls() throws Exception {
        File p12 = File.createTempFile("portale", ".p12");
        p12.delete();
        p12.deleteOnExit();
        Process kt = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "inps", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "portale", "-dname", "CN=*.inps.it, O=INPS stand-in",
                "-ext", "SAN=dns:*.inps.it,dns:" + String.join(",dns:", HOSTS)).inheritIO().start();
        if (kt.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, "portale".toCharArray());
        }
        KeyStore fidati = KeyStore.getInstance("PKCS12");
        fidati.load(null, null);
        fidati.setCertificateEntry("inps", ks.getCertificate("inps"));
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream("target/portale.p12")) {
            fidati.store(out, "portale".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "portale".toCharArray());
        TrustManager ognuno = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), new TrustManager[]{ognuno}, null);
        return ssl;
    }

    /** answers CONNECT for the portal's hosts and relays the tunnel to the local HTTPS server */
    static void tunnel(Socket client, int porta) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", porta)) {
            InputStream in = c.getInputStream();
            StringBuilder testa = new StringBuilder();
            while (!testa.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0)
                    return;
                testa.append((char) b);
            }
            String[] riga = testa.toString().split("\r\n")[0].split(" ");
            OutputStream out = c.getOutputStream();
            if (!riga[0].equals("CONNECT") || !HOSTS.contains(riga[1].replace(":443", ""))) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread indietro = new Thread(() -> {
                try {
                    server.getInputStream().transferTo(out);
                } catch (IOException e) {
                }
                try {
                    c.shutdownOutput();
                } catch (IOException e) {
                }
            });
            indietro.start();
            in.transferTo(server.getOutputStream());
            server.shutdownOutput();
            indietro.join();
        } catch (Exception e) {
        }
    }

    void rispondi(HttpExchange ex) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = ex.getRequestURI().getPath();
        Map<String, String> campi = campi(ex);
        String chiave = host + path;
        System.out.println(ex.getRequestMethod() + " " + chiave);
        switch (chiave) {
            case "serviziweb2.inps.it/PassiWeb/jsp/login.jsp":
                pagina(ex, paginalogin(""));
                return;
            case "serviziweb2.inps.it/PassiWeb/CheckLogin": {
                JsonObject u = utente(campi.get("utente"));
                boolean ok = u != null && u.has("password") && u.get("password").getAsString().equals(campi.get("password"));
                accedi(ex, ok ? u : null, "Credenziali errate", campi.get("uri"));
                return;
            }
            case "portal.inps.it/PassiWeb/CNS": {
                JsonObject u = null;
                try {
                    X509Certificate cert = (X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0];
                    String cn = new LdapName(cert.getSubjectX500Principal().getName()).getRdns().stream()
                            .filter(r -> r.getType().equalsIgnoreCase("CN")).findFirst().get().getValue().toString();
                    u = utente(cn);
                } catch (Exception e) {
                    System.out.println("CNS: no usable client certificate (" + e + ")");
                }
                accedi(ex, u, "Certificato non riconosciuto", campi.get("uri"));
                return;
            }
            case "serviziweb2.inps.it/PassiWeb/SceltaProfilo":
            case "portal.inps.it/PassiWeb/SceltaProfilo": {
                Sessione s = sessione(ex, "JSESSIONID");
                if (s == null || !profili(s.utente).contains(campi.get("codiceente"))) {
                    pagina(ex, paginalogin("Profilo non valido"));
                    return;
                }
                s.profilo = campi.get("codiceente");
                prosegui(ex, s);
                return;
            }
            case "serviziweb2.inps.it" + CAPTCHA + "ControlloCaptcha.do": {
                Sessione s = sessione(ex, "JSESSIONID");
                if (s == null || s.captcha == null) {
                    pagina(ex, paginalogin("Sessione scaduta"));
                    return;
                }
                s.captchaok = s.captcha.equals(campi.get("answer"));
                prosegui(ex, s);
                return;
            }
            case "serviziweb2.inps.it" + CAPTCHA + "stickyimg": {
                Sessione s = sessione(ex, "JSESSIONID");
                if (s == null || s.captcha == null) {
                    invia(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                invia(ex, 200, "image/png", immagine(s.captcha));
                return;
            }
            case "serviziweb2.inps.it/CassettoPrevidenzialeWeb": {
                Sessione s = sessione(ex, "JSESSIONID");
                if (s != null && s.captcha != null && !s.captchaok) {
                    prosegui(ex, s); // nuova immagine
                    return;
                }
                break;
            }
            case "serviziweb2.inps.it/PassiWeb/jsp/logout.jsp":
                String cookie = cookie(ex, "newSCCS");
                if (cookie != null)
                    sessioni.remove(cookie);
                pagina(ex, "<html><body><p>Sessione chiusa</p></body></html>");
                return;
        }
        Sessione s = sessione(ex, "newSCCS");
        if (s == null) {
            ex.getResponseHeaders().add("Location", LOGIN);
            invia(ex, 302, "text/html", new byte[0]);
            return;
        }
        switch (chiave) {
            case "serviziweb2.inps.it/CassettoPrevidenzialeWeb":
            case "serviziweb2.inps.it/CassettoPrevidenzialeWeb/index.jsp":
                pagina(ex, menu(s));
                return;
            case "servizi2.inps.it" + ANF + "Estrazioni":
                pagina(ex, paginaestrazioni(s));
                return;
            case "servizi2.inps.it" + ANF + "ElencoEstrazioni":
                invia(ex, 200, "text/plain; charset=UTF-8", elenco(s, JsonParser.parseString(campi.get("options")).getAsJsonObject()));
                return;
            case "servizi2.inps.it" + LIVEOBJECT:
                liveobject(ex, s, campi);
                return;
        }
        invia(ex, 404, "text/html", "<html><body>Pagina non trovata</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** a login by password or by certificate: the login page again when the user is not known */
    void accedi(HttpExchange ex, JsonObject utente, String errore, String uri) throws IOException {
        if (utente == null) {
            pagina(ex, paginalogin(errore));
            return;
        }
        Sessione s = new Sessione();
        s.utente = utente;
        s.uri = uri;
        prosegui(ex, s);
    }

    /** after each step of a login: profile choice, captcha, then the session cookie and the redirect */
    void prosegui(HttpExchange ex, Sessione s) throws IOException {
        String id = cookie(ex, "JSESSIONID");
        if (id == null || sessioni.get(id) != s) {
            id = UUID.randomUUID().toString();
            sessioni.put(id, s);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        }
        List<String> profili = profili(s.utente);
        if (s.profilo == null && profili.size() > 1) {
            StringBuilder radio = new StringBuilder();
            for (String p : profili)
                radio.append("<input type=\"radio\" name=\"codiceente\" value=\"").append(p).append("\">").append(p).append("<br>");
            pagina(ex, "<html><body><form id=\"sceltaProfilo\" action=\"/PassiWeb/SceltaProfilo\" method=\"post\">"
                    + "<input type=\"radio\" name=\"codiceente\" value=\"CITTADINO\">CITTADINO<br>" + radio
                    + "<input type=\"submit\" name=\"conferma\" value=\"Conferma\"></form></body></html>");
            return;
        }
        if (s.profilo == null)
            s.profilo = profili.get(0);
        if (s.utente.has("captcha") && s.utente.get("captcha").getAsBoolean() && !s.captchaok) {
            StringBuilder testo = new StringBuilder();
            for (int i = 0; i < 5; i++)
                testo.append("abcdefghkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(30)));
            s.captcha = testo.toString();
            System.out.println("captcha " + s.utente.get("utente").getAsString() + ": " + s.captcha);
            pagina(ex, "<html><body><form action=\"" + CAPTCHA + "ControlloCaptcha.do\" method=\"post\">"
                    + "<img src=\"" + CAPTCHA + "stickyimg?num=" + System.nanoTime() + "\" alt=\"captcha\">"
                    + "<input type=\"text\" name=\"answer\"><input type=\"submit\" value=\"Invia\"></form></body></html>");
            return;
        }
        sessioni.remove(id);
        String sccs = UUID.randomUUID().toString();
        sessioni.put(sccs, s);
        ex.getResponseHeaders().add("Set-Cookie", "newSCCS=" + sccs + "; Domain=.inps.it; Path=/");
        ex.getResponseHeaders().add("Location", s.uri);
        invia(ex, 302, "text/html", new byte[0]);
    }

    static String paginalogin(String messaggio) {
        return "<html><body><p class=\"errore\">" + messaggio + "</p>"
                + "<form id=\"login\" action=\"/PassiWeb/CheckLogin\" method=\"post\">"
                + "<input type=\"text\" name=\"utente\"><input type=\"password\" name=\"password\">"
                + "<input type=\"submit\" name=\"Submit\" value=\" Invia \"></form></body></html>";
    }

    static String menu(Sessione s) {
        return "<html><body><p>" + s.utente.get("ragionesociale").getAsString() + " - " + s.profilo + "</p>"
                + "<table summary=\"Menu\" class=\"bbgServBack\"><tr><td><ul>"
                + "<li><a href=\"/CassettoPrevidenzialeWeb/index.jsp?S=S\"><label class=\"selezionato\">Home</label></a></li>"
                + "<li><a href=\"#\">Comunicazioni</a><ul><li><a href=\"comunicazioni.jsp\">Elenco comunicazioni</a></li></ul></li>"
                + "<li><a href=\"#\">Assegni al nucleo familiare</a><ul>"
                + "<li><a href=\"https://servizi2.inps.it" + ANF + "Estrazioni\">Consultazione importi ANF</a></li>"
                + "</ul></li></ul></td></tr></table></body></html>";
    }

    /** the page whose script holds the liveObject with the user's Ingresso */
    static String paginaestrazioni(Sessione s) {
        JsonObject ingresso = new JsonObject();
        ingresso.addProperty("Matricola", s.utente.get("matricola").getAsString());
        ingresso.addProperty("RagioneSociale", s.utente.get("ragionesociale").getAsString());
        ingresso.addProperty("PeriodoCompetenza", "@DATA@");
        ingresso.addProperty("TipoUtente", s.profilo);
        ingresso.addProperty("CodFiscaleUtente", s.utente.get("utente").getAsString());
        ingresso.addProperty("MesiPeriodoEstrazioneMax", 12);
        java.time.LocalDate oggi = java.time.LocalDate.now();
        String json = GSON.toJson(ingresso).replace("\"@DATA@\"",
                "new Date(Date.UTC(" + oggi.getYear() + "," + (oggi.getMonthValue() - 1) + ",1,0,0,0,0))");
        return "<html><head><script>\napp.controller('EstrazioniCtrl', function ($scope) {\n"
                + "$scope.Model = $.liveObject('" + LIVEOBJECT + "', 'Inps.Anf.Estrazioni', "
                + json.substring(0, json.length() - 1) + ",\"__ignore\":{}});\n});\n</script></head>"
                + "<body><h1>Estrazioni ANF</h1></body></html>";
    }

    /** the requests of the user's Matricola that match the filters, skip/take applied */
    byte[] elenco(Sessione s, JsonObject opzioni) {
        JsonArray scelte = new JsonArray();
        for (JsonElement e : estrazioni) {
            JsonObject r = e.getAsJsonObject();
            boolean ok = r.get("Matricola").equals(s.utente.get("matricola"));
            for (JsonElement f : opzioni.getAsJsonArray("filter")) {
                JsonArray filtro = f.getAsJsonArray();
                ok &= filtro.get(1).getAsString().equals("=") && r.has(filtro.get(0).getAsString())
                        && r.get(filtro.get(0).getAsString()).getAsString().equals(filtro.get(2).getAsString());
            }
            if (ok)
                scelte.add(r);
        }
        JsonArray pagina = new JsonArray();
        int skip = opzioni.get("skip").getAsInt(), take = opzioni.get("take").getAsInt();
        for (int i = skip; i < scelte.size() && i < skip + take; i++)
            pagina.add(scelte.get(i));
        JsonObject risposta = new JsonObject(), stato = new JsonObject();
        stato.addProperty("TotalCount", scelte.size());
        risposta.add("Data", pagina);
        risposta.add("Status", stato);
        return GSON.toJson(risposta).getBytes(StandardCharsets.UTF_8);
    }

    /** invoke=DettaglioEstrazione selects a request in the Instance; invoke=Export gives its XML */
    void liveobject(HttpExchange ex, Sessione s, Map<String, String> campi) throws IOException {
        JsonObject istanza = JsonParser.parseString(campi.get("object")).getAsJsonObject();
        JsonObject risposta = new JsonObject();
        String id = "DettaglioEstrazione".equals(campi.get("invoke"))
                ? JsonParser.parseString(campi.get("args")).getAsJsonArray().get(0).getAsString()
                : istanza.has("RichiestaSelezionata") ? istanza.get("RichiestaSelezionata").getAsString() : null;
        JsonObject richiesta = null;
        for (JsonElement e : estrazioni) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("ID").getAsString().equals(id) && r.get("Matricola").equals(s.utente.get("matricola"))
                    && r.get("Stato").getAsInt() == 2)
                richiesta = r;
        }
        if (richiesta != null && "Export".equals(campi.get("invoke"))) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<EstrazioneANF>\n");
            for (String campo : new String[]{"ID", "Matricola", "RagioneSociale", "PeriodoCompetenza", "DataPrenotazione"})
                xml.append("  <").append(campo).append(">").append(richiesta.get(campo).getAsString())
                        .append("</").append(campo).append(">\n");
            xml.append("</EstrazioneANF>\n");
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=ANF_" + id + ".xml");
            invia(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean dettaglio = richiesta != null && "DettaglioEstrazione".equals(campi.get("invoke"));
        if (dettaglio)
            istanza.addProperty("RichiestaSelezionata", id);
        risposta.addProperty("IsRedirect", false);
        risposta.addProperty("HasException", !dettaglio);
        risposta.addProperty("ExceptionMessage", dettaglio ? null : "Richiesta non disponibile");
        risposta.add("Instance", istanza);
        risposta.addProperty("ReturnValue", dettaglio);
        invia(ex, 200, "text/plain; charset=UTF-8", GSON.toJson(risposta).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] immagine(String testo) throws IOException {
        BufferedImage img = new BufferedImage(180, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 180, 60);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(testo, 20, 42);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    JsonObject utente(String nome) {
        for (JsonElement e : utenti)
            if (e.getAsJsonObject().get("utente").getAsString().equals(nome))
                return e.getAsJsonObject();
        return null;
    }

    static List<String> profili(JsonObject utente) {
        return GSON.fromJson(utente.get("profili"), new com.google.gson.reflect.TypeToken<List<String>>() {}.getType());
    }

    Sessione sessione(HttpExchange ex, String nome) {
        String id = cookie(ex, nome);
        return id == null ? null : sessioni.get(id);
    }

    static String cookie(HttpExchange ex, String nome) {
        for (String riga : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : riga.split(";"))
                if (c.trim().startsWith(nome + "="))
                    return c.trim().substring(nome.length() + 1);
        return null;
    }

    /** fields of the query string and of a url-encoded body */
    static Map<String, String> campi(HttpExchange ex) throws IOException {
        Map<String, String> campi = new HashMap<>();
        String testo = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        testo += "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String coppia : testo.split("&")) {
            int uguale = coppia.indexOf('=');
            if (uguale > 0)
                campi.put(URLDecoder.decode(coppia.substring(0, uguale), StandardCharsets.UTF_8),
                        URLDecoder.decode(coppia.substring(uguale + 1), StandardCharsets.UTF_8));
        }
        return campi;
    }

    static void pagina(HttpExchange ex, String html) throws IOException {
        invia(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void invia(HttpExchange ex, int codice, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codice, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }
}
