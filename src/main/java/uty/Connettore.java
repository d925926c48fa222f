/*
 * Drives one HTTP session against a web portal: it builds an Apache HttpClient with its own TLS
 * setup (optionally keyed by a PKCS#11 smart card), logs in, gets past interstitial pages, profile
 * choice and captcha prompts, turns the service menu into a path-to-URL map and downloads export
 * files. Every request goes through generaget or generapost, which store the response in the
 * shared static fields and then call elaboraentity; that method fills the public fields s (parsed
 * page), entity (raw body), ct, cdfn and referer, which the callers read next. The expected order
 * is the three-argument constructor, then autentica, then recuperamenu or accesso, then
 * alimentaIngresso and getXml, and spegni last. Most operations record failures through Gerrori
 * and set fatal instead of throwing.
 */
package uty;

import Liveobject.DettaglioEsportazione;
import Liveobject.Ingresso;
import Liveobject.TriadeIngresso;

import com.google.gson.Gson;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.FormControl;
import net.htmlparser.jericho.FormControlType;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP client, last response and command-line settings are static, so every instance shares
 * one session, one cookie store and one configuration.
 */
public class Connettore {

    /**
     * Platform path separator, used when building debug dump file names.
     */
    public String FS;
    private Class localclasse;
    private static Gerrori err;
    /**
     * Set by the three-argument constructor and passed to every Gerrori created here.
     */
    private static Class classe;
    //Gestione connessione http
    private static DefaultHttpClient httpclient;
    /**
     * Last response received, read by elaboraentity and by the manual redirect check in
     * eseguimetodopost.
     */
    private static HttpResponse response;
    private static HttpGet httpget;
    private static HttpPost httppost;
    private static RigaComando rc;
    /**
     * Content-Disposition headers of the last response, from which elaboraentity takes cdfn.
     */
    private static Header[] cd;
    /**
     * Passed to every execute call; after the call it holds the final target host and request,
     * which elaboraentity reads back to build referer and location.
     */
    private HttpContext localContext;
    public HttpHost targethost;
    public HttpUriRequest req;
    public String location;
    public HttpEntity entity;
    /**
     * Parsed page of the last response when it was text, HTML or JavaScript; null for any other
     * content type.
     */
    public Source s;
    /**
     * Content type of the last response body, or an empty string when the body has no Content-Type
     * header.
     */
    public String ct;
    /**
     * File name taken from the last response's Content-Disposition header, or null when the header
     * is missing.
     */
    public String cdfn;
    /**
     * Reset to false at the start of each public operation and set to true on failure; callers
     * must check it after each call.
     */
    public boolean fatal;
    //menu
    private Map<String, String> menu;
    /**
     * Menu path keys whose entry carries a label with class selezionato, filled by recuperamenu.
     */
    private List<String> selezionato;
    //parametri vari
    public String referer;
    public String azienda;
    public String xmlfile;
    public String pdffile;
    public static final String urlbase = "https://serviziweb2.inps.it/CassettoPrevidenzialeWeb";
    public static final int CPAC = 0;
   
    public String autpage;
    public String cnsauth;
    public String logoutcpac;
    /**
     * Base host prepended to the export endpoints used by alimentaIngresso and getXml.
     */
    public static final String hostanf = "https://servizi2.inps.it";
    private Video vi;
    /**
     * Timestamp pattern down to milliseconds, so that successive debug dumps get distinct file
     * names.
     */
    private SimpleDateFormat df;  
    /**
     * Together with MAX_VALUE, sets the pause in elaboraentity: nextInt(2500) + 1000 gives 1000 to
     * 3499 ms.
     */
    private static final int MIN_VALUE = 1000;
    private static final int MAX_VALUE = 3500;
    private static final Random random = new Random();

    /**
     * Sets only the per-instance defaults; it builds no client and leaves the static fields
     * untouched, so its request methods depend on httpclient having been built by the other
     * constructor.
     */
    public Connettore() {
        FS = File.separator;
        localclasse = this.getClass();
        localContext = new BasicHttpContext();
        menu = new TreeMap<String, String>();
        selezionato = new ArrayList<String>();
        referer = null;
        azienda = null;
        xmlfile = "";
        pdffile = "";
        // Default endpoints for password login, smart-card login and logout, used by autentica and
        // spegni.
        autpage = "https://serviziweb2.inps.it/PassiWeb/CheckLogin";
        cnsauth = "https://portal.inps.it/PassiWeb/CNS";
        logoutcpac = "https://serviziweb2.inps.it/PassiWeb/jsp/logout.jsp?S=S";
        df = new SimpleDateFormat("yyyyMMddHHmmssS");
    }

    /**
     * Builds the shared client; any TLS or smart-card setup failure writes the error to rc.esito
     * and ends the process, so a returned instance always has a usable client.
     */
    public Connettore(Class c, RigaComando rigacomando, Video video) {
        FS = File.separator;
        localclasse = this.getClass();
        localContext = new BasicHttpContext();
        menu = new TreeMap<String, String>();
        selezionato = new ArrayList<String>();
        referer = null;
        azienda = null;
        xmlfile = "";
        pdffile = "";
        autpage = "https://serviziweb2.inps.it/PassiWeb/CheckLogin";
        cnsauth = "https://portal.inps.it/PassiWeb/CNS";
        logoutcpac = "https://serviziweb2.inps.it/PassiWeb/jsp/logout.jsp?S=S";
        df = new SimpleDateFormat("yyyyMMddHHmmssS");
        classe = c;
        rc = rigacomando;
        this.vi = video;
        // The logging properties are set before the client is created so that commons-logging
        // picks them up when the HTTP classes build their loggers.
        if (rc.debug == true) {
            // Ingredienti per debug
            System.setProperty("org.apache.commons.logging.Log",
                    "uty.TsSimpleLog");

            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http",
                    "debug");
        }
        // These params are given both to the connection manager and to the client.
        HttpParams param = new BasicHttpParams();
        //uso il real redirect
        param.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        // imposto l'useragent
        param.setParameter(CoreProtocolPNames.USER_AGENT,
                "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.110 Safari/537.36");
        // impostazioni di sicurezza
        SSLContext ctxa = null;
        try {
            // Asks for a TLS 1.2 context; if the runtime lacks it, the process exits with status
            // -1.
            ctxa = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException ex) {
            err = new Gerrori(ex, c);
            err.scrivierrore(rc.esito);
            System.exit(-1);
        }
        // The trust manager receives this instance; it decides which server certificates are
        // accepted on the default https scheme.
        X509TrustManager tma = new ConnettoreTrustManager(this);
        X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        try {
            ctxa.init(null, new TrustManager[]{tma}, null);
        } catch (KeyManagementException ex) {
            err = new Gerrori(ex, c);
            err.scrivierrore(rc.esito);
            System.exit(-1);
        }
        // Plain http goes to port 80 and https to port 443 through the custom TLS factory; the
        // smart-card branch below replaces the https entry.
        SSLSocketFactory ssfa = new SSLSocketFactory(ctxa);
        ssfa.setHostnameVerifier(verifier);
        //Registro il metodo come scheme
        SchemeRegistry sr = new SchemeRegistry();
        sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        sr.register(new Scheme("https", ssfa, 443));
        //Creo la connessione
        ClientConnectionManager ccm = new SingleClientConnManager(param, sr);
        //creo il  client http
        httpclient = new DefaultHttpClient(ccm, param);

        // Retries a failed request up to 3 times, including requests that were already sent.
        httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
        // Picks a random entry from rc.bidv and prints it; an empty list makes get(0) throw here.
        String ua = rc.bidv.get((int) (Math.random() * rc.bidv.size()));
        System.out.println(ua);
        ua="Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.157 Safari/537.36";
        // The agent is set on the client's own params, after the connection manager was built.
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, ua);
        this.vi.videolog("User Agent : " + ua);

        // A zero or negative value keeps the library default for the connect timeout; the same
        // rule holds for the socket timeout below.
        if (rc.timeout > 0) {
            settatimeout(rc.timeout);
        }
        if (rc.sotimeout > 0) {
            settasotimeout(rc.sotimeout);
        }
        // A proxy is used only when the host is non-blank and the port is non-zero.
        if (!rc.proxyh.trim().equals("") && rc.proxyp != 0) {
            HttpHost hcProxyHost = new HttpHost(rc.proxyh, rc.proxyp);
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, hcProxyHost);
        }
        if (rc.cnsauth) {

            vi.videolog("Smart Card : " + rc.cardserial);
            vi.videolog("Libreria Smart Card : " + rc.libcard);
            vi.videolog("Indice slot : " + rc.cardindex);
            vi.videolog("Accesso Smart Card in corso");

            try {
                // The config file must be written before the SunPKCS11 provider reads it on the
                // next line.
                writepkcs11config();
                // configure returns a new provider instance bound to the card library and slot
                // named in the file; it must be added to Security before
                // KeyStore.getInstance("PKCS11") can find it.
                java.security.Provider p = Security.getProvider("SunPKCS11").configure(rc.getpkcs11config());
                Security.addProvider(p);
                KeyStore ksPKcs11 = KeyStore.getInstance("PKCS11");
                // The PIN comes from rc.password, so the same field holds the portal password in
                // password mode and the card PIN in card mode.
                ksPKcs11.load(null, rc.password.toCharArray());
                X509TrustManager tm = new ConnettoreTrustManager(this);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // No key password is passed because the keystore was already unlocked by the PIN
                // on load.
                kmf.init(ksPKcs11, null);
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(kmf.getKeyManagers(), new TrustManager[]{tm}, null);
                SSLSocketFactory ssf = new SSLSocketFactory(sc);
                ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                Scheme sch = new Scheme("https", ssf, 443);
                // Registering "https" again replaces the earlier scheme, so from here on every
                // https connection presents the card's client certificate.
                httpclient.getConnectionManager().getSchemeRegistry().register(sch);
            } catch (IOException t) {
                // Each card failure prints the trace, prefixes the message with "SmartCard error",
                // writes it to rc.esito and exits with status 0.
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            } catch (KeyStoreException t) {
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            } catch (NoSuchAlgorithmException t) {
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            } catch (CertificateException t) {
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            } catch (KeyManagementException t) {
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            } catch (UnrecoverableKeyException t) {
                t.printStackTrace();
                err = new Gerrori(t, classe);
                err.seterrore("SmartCard error " + err.geterrore());
                err.scrivierrore(rc.esito);
                System.exit(0);
            }

            vi.videolog("Accesso Smart Card : " + rc.cardserial + " effettuato con successo");
        }
    }

    /**
     * Sets the connect timeout on the shared client, so it applies to all later requests.
     */
    public void settatimeout(int msec) {
        HttpParams p = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(p, msec);
    }

    /**
     * Sets the socket read timeout, the longest wait between data packets, on the shared client.
     */
    public void settasotimeout(int msec) {
        HttpParams p = httpclient.getParams();
        HttpConnectionParams.setSoTimeout(p, msec);
    }

    /**
     * Case-insensitive match on cookie name only, ignoring domain and path; an empty store returns
     * false.
     */
    private boolean trovacookie(String cookie) {
        List<Cookie> cookies = httpclient.getCookieStore().getCookies();
        if (cookies.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                if (cookies.get(i).getName().equalsIgnoreCase(cookie)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Logout errors are only printed so that the connection manager is always shut down; the
     * client cannot be used after this.
     */
    public void spegni() {
        try {
            generaget(logoutcpac);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * The URL and body both come from the FormEntity; like the other request builders it replaces
     * the shared httppost or httpget.
     */
    public void generapost(FormEntity e) throws IOException {
        httppost = new HttpPost(e.getUrl());
        httppost.setEntity(e.generaentity());
        if (referer != null) {
            httppost.addHeader("Referer", referer);
        }
        eseguimetodopost();
    }

    public void generapost(String Url, List<NameValuePair> nvps) throws IOException {
        httppost = new HttpPost(Url);
        // Form fields are URL-encoded as UTF-8.
        httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        if (referer != null) {
            httppost.addHeader("Referer", referer);
        }
        eseguimetodopost();
    }

    public void generaget(String Url) throws IOException {
        httpget = new HttpGet(Url);
        if (referer != null) {
            httpget.addHeader("Referer", referer);
        }
        eseguimetodoget();
    }

    /**
     * Builds the query string by encoding the pairs as a form body and reading it back as text,
     * for example pairs a=1 and b="x y" give Url?a=1&b=x+y.
     */
    public void generaget(String Url, List<NameValuePair> nvps) throws IOException {
        httpget = new HttpGet(Url + "?"
                + EntityUtils.toString(new UrlEncodedFormEntity(nvps, "UTF-8")));
        if (referer != null) {
            httpget.addHeader("Referer", referer);
        }
        eseguimetodoget();
    }

    /**
     * The response is processed before the status check, so a 302 still updates referer and cdfn,
     * and elaboraentity skips its pause for it.
     */
    private void eseguimetodopost() throws IOException {
        response = httpclient.execute(httppost, localContext);
        elaboraentity();
        // A 302 after a POST is followed by hand with a GET of the first Location header, which
        // goes through elaboraentity again; the body is consumed first because
        // SingleClientConnManager holds only one connection.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header[] locations = response.getHeaders("Location");
            if (entity != null) {
                entity.consumeContent();
            }
            if (locations.length > 0) {
                generaget(locations[0].getValue());
            }
        }
    }

    /**
     * Redirects after a GET are left to the client itself; the context then reflects the final
     * hop.
     */
    private void eseguimetodoget() throws IOException {
        response = httpclient.execute(httpget, localContext);
        elaboraentity();
    }

    /**
     * Turns the last response into the shared fields that every caller reads, and it must run
     * after each execute.
     */
    public void elaboraentity() throws IOException {
        targethost = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        req = (HttpUriRequest) localContext.getAttribute(ExecutionContext.HTTP_REQUEST);
        // referer is rebuilt from the request actually executed: an absolute URI is used as is,
        // otherwise the target host is prepended to the path.
        referer=null;
        // locazione risorsa
        String uriok = req.getURI().toString();
        if (uriok.toLowerCase().startsWith("http")) {
            referer = req.getURI().toString();
        } else {
            referer = targethost.toURI() + req.getURI();
        }
        // Cleared first so that values from an earlier response never survive into this one.
        s = null;
        ct = null;
        cdfn = null;
        cd = response.getHeaders("Content-Disposition");
        if (cd.length > 0) {
            // For a header such as attachment; filename=x.xml the element is named attachment with
            // a null value, so the filename parameter x.xml is taken.
            if (cd[0].getElements()[0].getValue() != null) {
                cdfn = cd[0].getElements()[0].getValue().toString();
            } else {
                if (cd[0].getElements()[0].getParameterByName("filename").getValue() != null) {
                    cdfn = cd[0].getElements()[0].getParameterByName("filename").getValue();
                } else {
                    cdfn = null;
                }
            }
        }
        entity = response.getEntity();
        // problema con il tipo di pagina..
        if (entity != null) {
            if (entity.getContentType() != null) {
                ct = entity.getContentType().getValue();
            } else {
                ct = "";
            }
            // Only text, HTML and JavaScript bodies are read fully into s and entity is set to
            // null; other bodies stay in entity for the caller to stream, so callers test entity
            // for binary content and s for pages.
            if (ct.startsWith("text/plain")
                    || ct.startsWith("text/html")
                    || ct.startsWith("application/x-javascript")) {
                // true hack per poter sfruttare jericho html converter
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                s = new Source(new ByteArrayInputStream(out.toByteArray()));
                out.close();
                // Setting entity to null tells scrivifile to write the parsed page instead of the
                // raw body.
                entity = null;
                if (rc.debug) {
                    // In debug mode each text response is dumped under rc.dirtemp with a
                    // timestamped .html name.
                    scrivifile(rc.dirtemp + FS + df.format(new Date()) + ".html");
                }
            }
        }

		// anti flood es flussi
        if (response.getStatusLine().getStatusCode()!= HttpStatus.SC_MOVED_TEMPORARILY){
        // Pauses 1000 to 3499 ms after every response that is not a 302, to space out requests; an
        // interrupted sleep is ignored.
        int r = random.nextInt(MAX_VALUE - MIN_VALUE) + MIN_VALUE;
        try {
            vi.videolog("Sleep: "  + r);
            Thread.sleep(r); // sleep  in millisecondi...
        } catch (Throwable ex) {
        }
    }
    }

    /**
     * Returns the id, name, action and method attributes of the element with that id in the
     * current page, or null when it is absent; any missing attribute maps to null.
     */
    public TreeMap recuperaform(String idform) {
        TreeMap mdiv = new TreeMap();
        Element ediv = s.getElementById(idform);
        if (ediv == null) {
            return null;
        }
        mdiv.put("id", ediv.getAttributeValue("id"));
        mdiv.put("name", ediv.getAttributeValue("name"));
        mdiv.put("action", ediv.getAttributeValue("action"));
        mdiv.put("method", ediv.getAttributeValue("method"));
        return mdiv;
    }

    /**
     * Deletes and rewrites the file from the raw body when entity is set, otherwise from the
     * current page as UTF-8 bytes in 512-byte chunks; any error writes to rc.esito and ends the
     * process.
     */
    public void scrivifile(String nomefile) {
        File delfile = new File(nomefile);
        delfile.delete();
        int count = 0;
        byte[] bytes = new byte[512];
        FileOutputStream fout = null;
        BufferedInputStream br = null;
        try {
            fout = new FileOutputStream(nomefile);
            if (entity != null) {
                entity.writeTo(fout);
            } else {
                br = new BufferedInputStream(new ByteArrayInputStream(s.toString().getBytes("UTF-8")));
                count = br.read(bytes);
                while (count != -1 && count <= 512) {
                    fout.write(bytes, 0, count);
                    count = br.read(bytes);
                }
                if (count != -1) {
                    fout.write(bytes, 0, count);
                }
                br.close();
            }
            fout.flush();
            fout.close();
        } catch (Throwable t) {
            t.printStackTrace();
            err = new Gerrori(t, classe);
            err.scrivierrore(rc.esito);
            System.exit(0);
        }
    }


    //inizio autenticazione
    public void autentica() {
        // Records failures in fatal and rc.esito instead of throwing; the session counts as logged
        // in only if the expected cookies are present at the end.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // User name and password are sent only for password login; card login relies on the client
        // certificate set up in the constructor.
        if (!rc.cnsauth) {
            nvps.add(new BasicNameValuePair("utente", rc.utente));
            nvps.add(new BasicNameValuePair("password", rc.password));
            nvps.add(new BasicNameValuePair("Submit", " Invia "));
        }
        // The return address and the S and srcPortal fields are sent in both login modes.
        nvps.add(new BasicNameValuePair("uri", "https://serviziweb2.inps.it/CassettoPrevidenzialeWeb/index.jsp?S=S"));
        nvps.add(new BasicNameValuePair("S", "S"));
        nvps.add(new BasicNameValuePair("srcPortal", "null"));
        fatal = false;
        vi.videolog("Autenticazione in corso");
        try {
            if (rc.cnsauth) {
                generapost(cnsauth,nvps);
            }else{
            generapost(autpage, nvps);
            }
            //se c'è gia una sessione, la azzero via
            location = targethost.toURI() + req.getURI();
            String u = null;
            // An earlier session is detected either by the logout container or by a notice saying
            // the session was closed automatically; in that case the first
            // login_paragrafo_secondario element is used as the container, and if none exists
            // get(0) throws and the login fails.
            Element d = s.getElementById("logout_contenitorePrincipale");
            //se non trovo la chiusura automatica lo cero col dente
            if (d == null) {
                List<Element> forte = s.getAllElementsByClass("feedback_box_informazione_forte_text");
                Iterator iterator = forte.iterator();
                Element fe = null;
                while (iterator.hasNext()) {
                    fe = (Element) iterator.next();
                    if (fe.getTextExtractor().toString().trim().contains("stata chiusa automaticamente")) {
                        d = s.getAllElementsByClass("login_paragrafo_secondario").get(0);
                        break;
                    }
                }
            }
            // Follows the "Prosegui per il servizio richiesto" link of the container to continue
            // past the active-session page.
            if (d != null) {
                vi.videolog("Rilevata sessione attiva..");
                List<Element> as = d.getAllElements("a");
                for (Element a : as) {
                    if (a.getTextExtractor().toString().equalsIgnoreCase("Prosegui per il servizio richiesto")) {
                        u = ElementUty.normalizzarichiesta(this, a.getAttributeValue("href"));
                        break;
                    }
                }
                if (u != null) {
                    generaget(u);
                }
            }
            //ha implementato le comunicazioni forzate sulla pagina principale del CPAC
            comunicazioni();
            String action = "";
            Element sceltaprofilo = null;
            // The list is reused for the profile form, so the login fields are dropped first.
            nvps.clear();
            // questo sceltaProfilo dipende dal tipo di utente che entra..
            if ((sceltaprofilo = s.getElementById("sceltaProfilo")) != null) {
                vi.videolog("Scelta profilo");
                ElementAttr ea = new ElementAttr(sceltaprofilo);
                if (ea.haveattr("action")) {
                    action = ea.getattributo("action");
                    if (!action.startsWith("http")) {
                        action = targethost.toURI() + action;
                    }
                } else {
                    throw new TsException(TsException.eErrori.NOFORMACTION);
                }
                List<FormControl> fc = sceltaprofilo.getFormControls();
                List<String> tipologia = new ArrayList<String>();
                String valore = "";
                String radioname = "";
                // Controls named codiceente give candidate profiles: radio values and select
                // options that are non-blank and not CITTADINO, and hidden values; every other
                // control with a value is sent with its first value.
                for (FormControl fcc : fc) {
                    if (fcc.getName() != null && fcc.getName().equalsIgnoreCase("codiceente")) {
                        if (fcc.getFormControlType() == FormControlType.RADIO) {
                            if (!fcc.getAttributesMap().containsKey("value")) {
                                continue;
                            }
                            valore = fcc.getAttributesMap().get("value");
                            if (valore != null
                                    && !valore.trim().equals("")
                                    && !valore.trim().equalsIgnoreCase("CITTADINO")) {
                                // radioname keeps the name of the last codiceente control seen,
                                // and the chosen profile is sent under that name.
                                radioname = fcc.getName();
                                tipologia.add(valore);
                            }
                            continue;
                        } else {
                            if (fcc.getFormControlType() == FormControlType.SELECT_SINGLE) {
                                Iterator i = null;
                                Element opt = null;
                                radioname = fcc.getName();
                                i = fcc.getOptionElementIterator();
                                while (i.hasNext()) {
                                    opt = (Element) i.next();
                                    valore = opt.getAttributeValue("value");
                                    if (valore != null
                                            && !valore.trim().equals("")
                                            && !valore.trim().equalsIgnoreCase("CITTADINO")) {
                                        tipologia.add(valore);
                                    }
                                }
                                continue;
                            } else {
                                if (fcc.getFormControlType() == FormControlType.HIDDEN) {
                                    if (!fcc.getAttributesMap().containsKey("value")) {
                                        continue;
                                    }
                                    radioname = fcc.getName();
                                    tipologia.add(fcc.getAttributesMap().get("value"));
                                    continue;
                                }
                            }
                        }
                    }
                    // gli altri controlli vengono inviati col loro valore
                    if (fcc.getValues().isEmpty()) {
                        continue;
                    }
                    nvps.add(new BasicNameValuePair(fcc.getName(), fcc.getValues().get(0)));
                }
                // No candidate means an invalid user; one candidate is used directly; with
                // several, rc.tipologia must match one exactly, for example candidates [A, B] with
                // tipologia B selects B, while a null or unmatched tipologia fails with the list
                // appended to the message.
                if (tipologia.isEmpty()) {
                    throw new TsException(TsException.eErrori.INVALID_USER);
                } else {
                    if (tipologia.size() > 1) {
                        // se ho la tipologia giusta seleziono quella
                        if (rc.tipologia != null && tipologia.contains(rc.tipologia)) {
                            valore = tipologia.get(tipologia.indexOf(rc.tipologia));
                        } else {
                            // oppure ciccio...
                            TsException ts = new TsException(TsException.eErrori.INVALID_USER);
                            ts.setMessage(ts.getMessage() + " " + tipologia.toString());
                            throw ts;
                        }
                    } else {
                        valore = tipologia.get(0);
                    }
                    nvps.add(new BasicNameValuePair(radioname, valore));
                }
                generapost(action, nvps);
            }
            //controllo il captcha che può essere mostrato prima di accedere al portale
            checkcaptcha();
            checkcaptcha01();

            //controllo i cookie per capire se loggato..
            if (trovacookie("newSCCS") || trovacookie("newSCCSPS")) {
            } else {
                vi.videolog("Autenticazione Fallita.");
                throw new TsException(TsException.eErrori.AUTHFAIL);
            }
        } catch (TsException ts) {
            err = new Gerrori(ts, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
        } catch (IOException io) {
            err = new Gerrori(io, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
            io.printStackTrace();
        } catch (Throwable t) {
            err = new Gerrori(t, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
            t.printStackTrace();
        }

    }

    /**
     * Does nothing when the current page has no form posting to CheckLetturaInformativa; otherwise
     * it posts each named control's first value to the form action, and the reply becomes the
     * current page.
     */
    private void comunicazioni() throws Throwable {
        List<FormControl> fc;
        Element e = ElementUty.getelement(s, "form", "action", "/PassiWeb/CheckLetturaInformativa");
        if (e == null) {
            return;
        }
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        fc = e.getFormControls();
        for (FormControl f : fc) {
            if (f.getName() != null && !f.getValues().isEmpty()) {
                nvps.add(new BasicNameValuePair(f.getName(), f.getValues().get(0)));
            }
        }
        generapost(ElementUty.normalizzarichiesta(this, e.getAttributeValue("action")), nvps);
    }

    /**
     * Repeats as long as the current page holds a form whose action starts with the
     * ControlloCaptcha path, asking the user each time for an answer to the image.
     */
    private void checkcaptcha01() throws TsException, IOException {
        Element form;
        int k;
        // The status is read right after setVisible(true) returns: 1 means an answer was given, 2
        // asks for a new image, 3 cancels the whole login.
        CaptchaRequest cr = new CaptchaRequest(new Frame(), true);
        while (true) {
            form = ElementUty.getelementstartwith(s, "form", "action",
                    "/CassettoPrevidenzialeArtCommInternet/ControlloCaptcha.do");
            if (form == null) {
                return;
            }
            //form presente
            ElementAttr ea = new ElementAttr(form);
            // A relative action is made absolute with the current target host.
            String action="";   
            if (ea.haveattr("action")) {
                action = ea.getattributo("action");
                if (!action.startsWith("http")) {
                    action = targethost.toURI() + action;
                }
            } else {
                throw new TsException(TsException.eErrori.NOFORMACTION);
            }
            // recupero la url dell'immagine
            List<Element> captchasrcs = form.getAllElements("img");
            String urlcaptcha = null;
            // The image is the first img whose src contains stickyimg?num, case-insensitively.
            for (Element e : captchasrcs) {
                if (e.getAttributeValue("src") != null
                        && e.getAttributeValue("src").toLowerCase().contains("stickyimg?num")) {
                    urlcaptcha = e.getAttributeValue("src");
                    if (!urlcaptcha.startsWith("http")) {
                        urlcaptcha = targethost.toURI() + urlcaptcha;
                    }
                    break;
                }
            }
            if (urlcaptcha == null) {
                throw new TsException(TsException.eErrori.NO_CAPTCHA_URL);
            }
            String newcaptcha = "https://serviziweb2.inps.it/CassettoPrevidenzialeWeb";
            k = 0;
            // A non-null entity means the image came back as a non-text body; k counts empty
            // replies and the exception comes when k is already 3, so the image is requested at
            // most four times.
            while (true) {
                generaget(urlcaptcha);
                if (entity != null) {
                    // The image is loaded and then the body consumed, freeing the single
                    // connection before the next request.
                    cr.loadimage(entity.getContent());
                    entity.consumeContent();
                    cr.setStatus(0);
                    cr.setCaptcha("");
                    cr.setVisible(true);
                    switch (cr.getStatus()) {
                        case 1:
                            // Answer 1 posts the text as the answer field to the form action, and
                            // the reply becomes the page checked by the next loop round.
                            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                            nvps.add(new BasicNameValuePair("answer", cr.getCaptcha()));
                            generapost(action, nvps);
                            break;
                        case 2:
                            // Answer 2 fetches the fixed base address of the service instead of a
                            // form link.
                            generaget(newcaptcha);
                            break;
                        case 3:
                            throw new TsException(TsException.eErrori.OPERAZIONE_ANNULLATA);
                        default:
                            break;
                    }
                    break;
                } else {
                    if (entity == null && k == 3) {
                        throw new TsException(TsException.eErrori.NO_IMAGE_CAPTCHA);
                    }
                    k++;
                }
            }
        }

    }

    /**
     * Repeats while the current page still holds a sceltaProfilo form, which here carries a
     * captcha image; the answer is sent with the form's hidden fields.
     */
    private void checkcaptcha() throws TsException, IOException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        String action = "";
        Element sceltaprofilo = null;
        CaptchaRequest cr = new CaptchaRequest(new Frame(), true);
        while ((sceltaprofilo = s.getElementById("sceltaProfilo")) != null) {
            // Cleared each round so that hidden fields and answers from an earlier try are not
            // sent twice.
            nvps.clear();
            vi.videolog("Scelta profilo Captcha");
            ElementAttr ea = new ElementAttr(sceltaprofilo);
            if (ea.haveattr("action")) {
                action = ea.getattributo("action");
                if (!action.startsWith("http")) {
                    action = targethost.toURI() + action;
                }
            } else {
                throw new TsException(TsException.eErrori.NOFORMACTION);
            }
            List<FormControl> fc = sceltaprofilo.getFormControls();
            for (FormControl fcc : fc) {
                // Only hidden controls are copied, each with its first value.
                if (fcc.getFormControlType() == FormControlType.HIDDEN) {
                    nvps.add(new BasicNameValuePair(fcc.getName(), fcc.getValues().get(0)));
                }
            }
            // recupero la url dell'immagine
            List<Element> captchasrcs = sceltaprofilo.getAllElements("img");
            String urlcaptcha = null;
            // The image is the first img whose src contains captcha?time, made absolute if
            // relative.
            for (Element e : captchasrcs) {
                if (e.getAttributeValue("src") != null
                        && e.getAttributeValue("src").toLowerCase().contains("captcha?time")) {
                    urlcaptcha = e.getAttributeValue("src");
                    if (!urlcaptcha.startsWith("http")) {
                        urlcaptcha = targethost.toURI() + urlcaptcha;
                    }
                    break;
                }
            }
            if (urlcaptcha == null) {
                throw new TsException(TsException.eErrori.NO_CAPTCHA_URL);
            }
            // se rifiuto il captcha metto la ricarica
            String newcaptcha = null;
            // The reload link is the first anchor whose href contains switchprofile?, and it is
            // used when the user asks for a new image.
            List<Element> nce = sceltaprofilo.getAllElements("a");
            for (Element e : nce) {
                if (e.getAttributeValue("href") != null
                        && e.getAttributeValue("href").toLowerCase().contains("switchprofile?")) {
                    newcaptcha = e.getAttributeValue("href");
                    if (!newcaptcha.startsWith("http")) {
                        newcaptcha = targethost.toURI() + newcaptcha;
                    }
                    break;
                }
            }
            if (urlcaptcha == null) {
                throw new TsException(TsException.eErrori.NO_NEW_CAPTCHA);
            }
            // The image must come back as a non-text body, otherwise there is nothing to show.
            generaget(urlcaptcha);
            if (entity == null) {
                throw new TsException(TsException.eErrori.NO_IMAGE_CAPTCHA);
            }
            cr.loadimage(entity.getContent());
            cr.setStatus(0);
            cr.setCaptcha("");
            cr.setVisible(true);
            // 1 adds the answer as the captcha field and posts the form; 2 follows the reload
            // link; 3 cancels; any other status skips to the next round, which checks the current
            // page again.
            switch (cr.getStatus()) {
                case 1:
                    nvps.add(new BasicNameValuePair("captcha", cr.getCaptcha()));
                    generapost(action, nvps);
                    break;
                case 2:
                    generaget(newcaptcha);
                    break;
                case 3:
                    throw new TsException(TsException.eErrori.OPERAZIONE_ANNULLATA);
                default:
                    continue;
            }
        }
    }

    /**
     * Rebuilds menu and selezionato from scratch each time, so a failure leaves them empty or
     * partly filled and sets fatal.
     */
    public void recuperamenu() {
        //pulisco menu
        vi.videolog("Recupero menu");
        fatal = false;
        menu = new TreeMap();
        selezionato = new ArrayList();
        try {
            Element f1 = null;
            // When the page holds a form named controllo, it is submitted first with each
            // control's first value, and the menu is read from the reply.
            if ((f1 = ElementUty.getelement(s, "form", "name", "controllo")) != null) {
                List<FormControl> fc = f1.getFormControls();
                FormEntity fe = new FormEntity();
                for (FormControl fcc : fc) {
                    fe.addnvps(fcc.getName(), fcc.getValues().get(0));
                }
                generapost(ElementUty.normalizzarichiesta(this, new ElementAttr(f1).getattributo("action")), fe.getNvps());
            }
            List<Element> tabellamenu = null;
            Element body = s.getFirstElement(HTMLElementName.BODY);
            if (body == null) {
                throw new TsException(TsException.eErrori.BODY_NOT_FOUND);
            }
            // Among the tables with summary Menu, the one with class bbgServBack is chosen; ea is
            // replaced by an empty holder after each miss, so its element is null when none
            // matched.
            if ((tabellamenu = ElementUty.getallelements( s.getFirstElement(HTMLElementName.BODY), "table", "summary", "Menu")).isEmpty()) {
                throw new TsException(TsException.eErrori.NO_MENU_FOUND);
            }
            ElementAttr ea = new ElementAttr();
            for (Element e : tabellamenu) {
                try {
                    ea.setelement(e);
                } catch (Throwable t) {
                    continue;
                }
                if (ea.getattributo("class") != null && ea.getattributo("class").equals("bbgServBack")) {
                    break;
                } else {
                    ea = new ElementAttr();
                }
            }
            if (ea.getelement() == null) {
                throw new TsException(TsException.eErrori.NO_MENU_FOUND);
            }
            if (rc.debug) {
                System.out.println(ea.getelement().toString());
            }
            //recupero la lista
            Element ul = ea.getelement().getFirstElement("ul");
            if (ul == null || ul.isEmpty()) {
                throw new TsException(TsException.eErrori.NO_MENU_FOUND);
            }
            List<Element> tabellalink = null;
            if ((tabellalink = ElementUty.getallelements(ul, "a", "href", null)).isEmpty()) {
                throw new TsException(TsException.eErrori.NO_HREF_MENU_FOUND);
            }
            //mi riporto all'inizio del source
            s.fullSequentialParse();
            // Maps nesting depth to label, so each key is the path of labels from the top level;
            // for example anchors Servizi at depth 5 then Estratto at depth 7 give
            // Servizi|Estratto|, a following Dettaglio at depth 7 gives Servizi|Dettaglio|, and a
            // later Altro at depth 5 drops depth 7 and gives Altro|.
            TreeMap<Integer, String> appoggio = new TreeMap<Integer, String>();
            for (Element e : tabellalink) {
                int p = e.getBegin();
                Element a = s.getNextElement(p);
                while (!appoggio.isEmpty() && appoggio.lastKey() > a.getDepth()) {
                    appoggio.remove(appoggio.lastKey());
                }
                appoggio.put(a.getDepth(), a.getTextExtractor().toString().trim());
                String chiave = "";
                String azione = "";
                for (Map.Entry<Integer, String> entry : appoggio.entrySet()) {
                    chiave += entry.getValue() + "|";
                }
                try {
                    // Selected entries are kept even when their href is missing or #, so
                    // ismenuselected can report them.
                    if (ElementUty.containelement(e, "label", "class", "selezionato")) {
                        selezionato.add(chiave);

                    }
                    ea.setelement(e);
                    // Only real links go into the menu, each made absolute through
                    // ElementUty.normalizzarichiesta.
                    if (ea.getattributo("href") != null && !ea.getattributo("href").equals("#")) {
                        menu.put(chiave, ElementUty.normalizzarichiesta(this, ea.getattributo("href")));
                        if (rc.debug) {
                            azione = chiave + " - " + ElementUty.normalizzarichiesta(this, ea.getattributo("href"));
                            vi.videolog(azione);
                        }
                    }
                } catch (Throwable t) {
                    //do nothing
                }
            }
            // The menu counts as missing only when neither a link nor a selected entry was found.
            if (menu.isEmpty() && selezionato.isEmpty()) {
                throw new TsException(TsException.eErrori.NO_HREF_MENU_FOUND);
            }
        } catch (Throwable t) {
            err = new Gerrori(t, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
        }
    }

    /**
     * Looks up the exact path key built by recuperamenu, such as Servizi|Estratto|, and returns
     * its absolute URL or null.
     */
    public String recuperalink(Link chiave) {
        return ((menu.containsKey(chiave.getLink())) ? menu.get(chiave.getLink()) : null);
    }

    public boolean ismenuselected(Link chiave) {
        return selezionato.contains(chiave.getLink());
    }

    /**
     * Reads the page data for the export service: a failed request or a non-text reply returns an
     * empty TriadeIngresso, while a page without the expected data returns null; fatal is set in
     * both cases.
     */
    public TriadeIngresso alimentaIngresso(Gson gson) {
        fatal = false;
        String[] datilo = null;
        TriadeIngresso triadeingresso = new TriadeIngresso();
        try {
            generaget(hostanf + "/servizi/ENTRATEINTANF/ANF/Estrazioni");
        } catch (IOException ioex) {
            fatal = true;
            return triadeingresso;
        }
        if (s == null) {
            fatal = true;
            return triadeingresso;
        }
        // Captures the arguments of the liveObject call up to the __ignore marker; splitting on a
        // quote, comma and space followed by a quote or a brace should give exactly three parts:
        // URL, type and object body.
        Pattern pattern = Pattern.compile("\\$scope\\.Model = \\$\\.liveObject\\((.*?),\"__ignore\"");
        Pattern pattern1 = Pattern.compile("new Date\\(Date\\.UTC\\((.*?)\\)\\),");
        Matcher matcher = pattern.matcher(s.toString());
        if (matcher.find()) {
            datilo = matcher.group(1).split("', ['{]");
        }
        if (!(datilo != null && datilo.length == 3)) {
            fatal = true;
            return null;
        }
        //setto i valori singoli
        triadeingresso.setUrl(datilo[0].trim().replaceFirst("'", ""));
        triadeingresso.setTipo(datilo[1].trim().replaceFirst("'", ""));
        //scompongo il terzo dato che è un json..
        if (!datilo[2].startsWith("{")) {
            datilo[2] = "{" + datilo[2];
        }
        datilo[2] = datilo[2].trim() + "}";
        //recupero data..
        Matcher m1 = pattern1.matcher(datilo[2]);
        if (m1.find()) {
            Calendar c = Calendar.getInstance();
            // Seven numbers are expected; with any other count the date is left as is and the
            // result has URL and type but no Ingresso, with fatal still false.
            String[] data = m1.group(1).split(",");
            if (!(data.length == 7)) {
            } else {
                int year = Integer.parseInt(data[0]);
                int month = Integer.parseInt(data[1]);
                int day = Integer.parseInt(data[2]);
                int ora = Integer.parseInt(data[3]);
                int min = Integer.parseInt(data[4]);
                int sec = Integer.parseInt(data[5]);
                //decremento il mese come atteso
                month -= 2;
                if (month < 0) {
                    year--;
                    month = 11;
                }
                // Calendar.getInstance uses the local time zone, and set leaves the milliseconds
                // of the current time in place; the format writes Z as a literal without
                // converting to UTC.
                c.set(year, month, day, ora, min, sec);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // The JavaScript date call is replaced by a quoted string so Gson can read the
                // object; the greedy pattern runs from the first such call to the last closing
                // pair of brackets in the text.
                datilo[2] = datilo[2].replaceFirst("new Date\\(Date\\.UTC\\(.+\\)\\)", "\"" + sdf.format(c.getTime()) + "\"");
                try {
                    triadeingresso.setIngresso(gson.fromJson(datilo[2], Ingresso.class));
                } catch (Throwable t) {
                    triadeingresso = null;
                    fatal = true;
                }
            }
        } else {
            fatal = true;
            triadeingresso = null;
        }
        return triadeingresso;
    }

    /**
     * Makes two POSTs: the first asks for the detail of request reqid and must return text that
     * Gson reads as a DettaglioEsportazione, the second exports that instance and must return a
     * file with a Content-Disposition name. It returns the saved path, or null with fatal set.
     */
    public String getXml(Gson gson, Integer reqid, TriadeIngresso ti) {
        fatal = false;
        String ritorno = null;
        FormEntity fe = new FormEntity();
        fe.setUrl(hostanf + ti.getUrl());
        fe.addnvps("type", ti.getTipo());
        fe.addnvps("invoke", "DettaglioEstrazione");
        fe.addnvps("args", "["+String.valueOf(reqid)+"]");
        fe.addnvps("object", gson.toJson(ti.getIngresso()));
        // rid carries the current time in milliseconds, so each call sends a new value.
        fe.addnvps("rid", Long.toString(System.currentTimeMillis()));
        try {
            generapost(fe);
            if (s == null) {
                fatal = true;
                if (entity != null) {
                    entity.consumeContent();
                }
                return ritorno;
            }
            //una volta catturato codifico oggetto da esportare..
            DettaglioEsportazione de = gson.fromJson(s.toString(), DettaglioEsportazione.class);
            fe.clearnvps();
            fe.addnvps("type", ti.getTipo());
            fe.addnvps("invoke", "Export");
            // Fixed paging arguments for the export call: no sort, skip 0, take 10, with the total
            // count requested.
            fe.addnvps("args","[\"{\\\"sort\\\":null,\\\"requireTotalCount\\\":true,\\\"searchOperation\\\":\\\"contains\\\",\\\"searchValue\\\":null,\\\"skip\\\":0,\\\"take\\\":10,\\\"userData\\\":{}}\",\"\",\"\",\"\",0]");
            fe.addnvps("object", gson.toJson(de.getInstance()));
            fe.addnvps("rid", Long.toString(System.currentTimeMillis()));
            generapost(fe);
            // The export reply must be a non-text body with a file name; otherwise nothing is
            // saved.
            if (entity == null || cdfn==null) {
                fatal = true;
                return ritorno;
            }
            // The file keeps the name sent by the server and is written under rc.dirtemp,
            // replacing any file of the same name.
            ritorno=rc.dirtemp+File.separator+cdfn;
           scrivifile(ritorno);
        } catch (Throwable t) {
            t.printStackTrace();
            fatal = true;
            ritorno = null;
        }
        return ritorno;
    }

    /**
     * Opens a service page with a GET; a network error or a non-text reply writes to rc.esito and
     * sets fatal.
     */
    public void accesso(String linkaccesso) {
        fatal = false;
        try {
            generaget(linkaccesso);
        } catch (Throwable t) {
            t.printStackTrace();
            err = new Gerrori(t, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
            return;
        }
        if (s == null) {
            TsException e = new TsException(TsException.eErrori.NO_LIVEOBJECT);
            err = new Gerrori(e, classe);
            err.scrivierrore(rc.esito);
            fatal = true;
        }
    }

    /**
     * Writes a three-line SunPKCS11 configuration (name, library path, slot index) to
     * rc.pkcs11config, overwriting it; it must run before the provider is configured in the
     * constructor.
     */
    private void writepkcs11config() throws IOException {

        File fConfig = new File(rc.pkcs11config);

        BufferedWriter fwriter = new BufferedWriter(new FileWriter(fConfig));
        fwriter.write("name=BusinessKey");
        fwriter.newLine();
        fwriter.write("library=" + rc.libcard);
        fwriter.newLine();
        fwriter.write("slotListIndex=" + rc.cardindex);
        fwriter.close();

    }
}//Fine classe connettore
