/*
 * Lists the certificates on every smart card reachable through the PC/SC helper and writes one
 * fixed-width line per card and key-usage type to the output file named on the command line. main
 * copies the native libraries, finds the cards, and for each card's PKCS#11 library walks the
 * present tokens. findCertificateWithNonRepudiationCritical reads each token's certificates into
 * the static table ht. scriviesito then writes ht to ri.acbl, and main writes the status line to
 * ri.esito before exiting.
 */
package WelteBex;

import iaik.pkcs.pkcs11.wrapper.PKCS11;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import uty.CardInfo;
import uty.CopyFile;
import uty.Gerrori;
import uty.PCSC11helper;
import uty.RigaComando;
import uty.TSPCSCHelper;
import uty.TsException;

public class CardCertVal {
    static boolean debug = false;
    static boolean submitAfterSigning = false;
    private static PrintStream log = System.out;
    private static Gerrori err;
    private static Class classe = new CardCertVal().getClass();
    private static RigaComando ri;
    /**
     * Filled by findCertificateWithNonRepudiationCritical and written out by scriviesito. The key
     * is the trimmed card serial plus the usage letter, so a later certificate with the same
     * serial and letter replaces an earlier one. Lines come out in Hashtable enumeration order,
     * not in the order they were found.
     */
    private static Hashtable ht = new Hashtable();
    
    public static void main(String[] args) {
        
        // Riga Comando
            //Merge Array
            String[] fake = new String[]{"",""};
            // Two empty strings are put in front of the caller's arguments, so those arguments
            // start at index 2 of what RigaComando receives; Chkpin's usage text also places the
            // temporary directory after two leading arguments.
            String[] result = arrayMerge(fake,args);
            RigaComando rc = new RigaComando(result,false,classe, "Utilizzo : "+classe.getCanonicalName()+" DirettorioTemporaneo <DLLPATH=C:\\DIRDLL> <FILEPROP=C:\\TEMP\\PROPSMARTCARD>");
            ri = rc;

                // Both native DLLs go into the temporary directory, which is then appended to
                // java.library.path with a semicolon, the Windows path-list separator.
                CopyFile cp = new CopyFile();
                cp.startcopy("OCFPCSC1.dll", rc.dirtemp+File.separator+"OCFPCSC1.dll");
                cp.startcopy("pkcs11wrapper.dll", rc.dirtemp+File.separator+"pkcs11wrapper.dll");
                String libraryPath = System.getProperty("java.library.path").concat(String.format(";%s", rc.dirtemp));
                System.setProperty("java.library.path", libraryPath);
            
            TSPCSCHelper pcsc = new TSPCSCHelper(rc.esito,rc.acbl,rc.fileprop,true);
            List<CardInfo> cards = pcsc.findCards();
            if (cards.isEmpty())
            {
                System.out.println("No reader found");
                err = new Gerrori(new TsException(TsException.eErrori.NO_CARD_FOUND),classe);
                err.scrivierrore(rc.esito);
                System.exit(0);      
            }
            
            // Each card names its own PKCS#11 library in its "lib" property. An IOException from
            // initlib skips that card, and a null slot list releases the library before moving on.
            for(CardInfo ci : cards){
                long[] tokenIDs;
                try{
                    String library = ci.getProperty("lib");
                    PCSC11helper pcsc11h = new PCSC11helper(library);
                    try{
                        pcsc11h.initlib();
                    }catch(java.io.IOException io){
                       continue;
                    }
                    tokenIDs = pcsc11h.GetSlotList(true);
                    if (tokenIDs == null) {
                        pcsc11h.finalizelib();
                        continue;
                    }
                    PKCS11 p = pcsc11h.getPkcs11Module();
                    for (int i = 0; i < tokenIDs.length; i++) {
                      try {
                         // Reader details are taken by slot index from the whole card list when
                         // that index is in range, otherwise from the current card; for example,
                         // slot 0 of any library takes the reader string of the first card found.
                         CardInfo cia = i < cards.size() ? cards.get(i) : ci;
                         iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO ti = p.C_GetTokenInfo(tokenIDs[i]);
                         findCertificateWithNonRepudiationCritical(tokenIDs[i], p, String.valueOf(ti.serialNumber), cia.getProperty("readerstr"));
                      } catch (iaik.pkcs.pkcs11.wrapper.PKCS11Exception ex) {
                         log.println("PKCS11Exception : " + ex.getMessage());
                      } catch (iaik.pkcs.pkcs11.TokenException ex) {
                         log.println("Token Exception : " + ex.getMessage());
                      } catch (java.security.cert.CertificateException ex) {
                         log.println("Certificate Exeception : " + ex.getMessage());
                      } catch (Throwable t){
                          log.println("Throw : " + t.getMessage());
                      }
                    }
                    pcsc11h.finalizelib();
                }catch(iaik.pkcs.pkcs11.wrapper.PKCS11Exception ex){
                    log.println("PKCS11Exception : " + ex.getMessage());
                } 
            }
          
         // Exit status -1 means no certificate was stored for any card. On success the table is
         // written first, then the "00" status line, with exit status 0.
         if (ht.isEmpty())
        {
            TsException te = new TsException(TsException.eErrori.NO_CERT_FOUND);
            err = new Gerrori(te, classe);
            err.scrivierrore(ri.esito);
            System.exit(-1);
        }
        scriviesito();
        err = new Gerrori();
        err.seterrore("00|Operazione Completata");
        err.scrivierrore(ri.esito);
        System.exit(0);
    }

    /**
     * Writes each value of ht as one line to ri.acbl, replacing the file's content; any failure
     * prints the stack trace and ends the process with status 91.
     */
    private static void scriviesito(){
        File facbl = new File(ri.acbl);
        PrintStream ps = null;
        CardInfo ci = null;
        try
        {
            ps = new PrintStream(facbl);
            //scrivo su file tutti i certificati trovati

            for (Enumeration e = ht.keys();e.hasMoreElements(); ){
                String key = (String)e.nextElement();
                ps.println( (String)ht.get(key));
            }
        }catch(Throwable t){
            t.printStackTrace();
            System.exit(91);
        }
        ps.flush();
        ps.close();
    }
    public static long openSession(long aTokenHandle,PKCS11 p) throws iaik.pkcs.pkcs11.TokenException {

       // open a session
       long sessionHandle = p.C_OpenSession(aTokenHandle, iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKF_SERIAL_SESSION, null, null);

       return sessionHandle;
      }
    /**
     * Opens a serial session, finds up to 100 objects of class CKO_CERTIFICATE, parses each as
     * X.509 and puts one record into ht. The session is closed at the end only when no exception
     * escapes, and a certificate that fails to parse throws CertificateException to main.
     */
    public static void findCertificateWithNonRepudiationCritical(long token, PKCS11 p,String cardnumber, String reader) throws iaik.pkcs.pkcs11.TokenException,java.security.cert.CertificateException {
       long certKeyHandle = -1;
       long s = openSession(token,p);
       if (s==-1) return;
       iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE[] attributeTemplateList = new iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE[1];
       attributeTemplateList[0] = new iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE();
       attributeTemplateList[0].type = iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKA_CLASS;
       attributeTemplateList[0].pValue = new Long(iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKO_CERTIFICATE);

       p.C_FindObjectsInit(s, attributeTemplateList);

       // now we need to get the actual objects
       long[] availableCertificates = p.C_FindObjects(s, 100);

       p.C_FindObjectsFinal(s);

       // collect every certificate found, keyed by card number and key usage type

       if (availableCertificates != null) {
         byte[] certBytes = null;
         X509Certificate javaCert = null;
         CertificateFactory cf = CertificateFactory.getInstance("X.509");
         ByteArrayInputStream bais = null;

         // certKeyHandle stays -1 in this method, so the loop visits every handle returned.
         for (int i = 0; (i < availableCertificates.length) && (certKeyHandle < 0); i++) {
            certBytes = getDEREncodedCertificate(availableCertificates[i], s,p);

            bais = new ByteArrayInputStream(certBytes);
            // Create a X.509 certificate from the DER blob.
            javaCert = (X509Certificate) cf.generateCertificate(bais);
            // The casts expect the provider to return sun.security.x509.X500Name, whose getters
            // can throw IOException; that is handled below by skipping the certificate.
            sun.security.x509.X500Name  Issuer = (sun.security.x509.X500Name) javaCert.getIssuerDN();
            sun.security.x509.X500Name  Subject =(sun.security.x509.X500Name) javaCert.getSubjectDN();
            boolean aflag[] /*keyUsage [9] of TBS*/ = javaCert.getKeyUsage ();
            String sa ="";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dal = sdf.format(javaCert.getNotBefore());
            String al = sdf.format(javaCert.getNotAfter());

            // The letter comes from the key-usage bits: bit 1, nonRepudiation, gives "F"; bit 2 or
            // bit 3, key or data encipherment, gives "C"; both groups give "E". For example, with
            // bits 1 and 2 set, sa becomes "F" and then "E". No key-usage extension, or none of
            // these bits, leaves sa empty.
            if (aflag!=null)
            {
                 if(aflag[1])
                      sa = "F";
                 if( aflag[2] || aflag[3])
                 {
                      if(sa.equals(""))
                          sa = "C";
                      else
                          sa = "E";
                 }
              }

            // The issuer block is 100+5+100+100 = 305 characters and the subject block
            // 100+5+50+50+100 = 305; formatta cuts each field to its width so the columns stay
            // aligned.
            String is="",su="";
            try
            {
                if (Issuer!=null)
                     is = String.format("%-100s%-5s%-100s%-100s",formatta(Issuer.getCommonName(),100),formatta(Issuer.getCountry(),5),formatta(Issuer.getOrganization(),100),formatta(Issuer.getOrganizationalUnit(),100));

                if (Subject!=null)
                     su = String.format("%-100s%-5s%-50s%-50s%-100s",formatta(Subject.getCommonName(),100),formatta(Subject.getCountry(),5),formatta(Subject.getSurname(),50),formatta(Subject.getGivenName(),50),formatta(Subject.getDNQualifier(),100));

            }catch(IOException ex){
                continue;
            }
           // The record is laid out as serial 30, usage letter 1 (a space when empty), start and
           // end dates as yyyyMMdd, 8 each, subject DN 500, issuer 305, subject 305 and reader
           // 100, for 1257 characters in all. The serial and reader are padded but not cut, so
           // longer values shift later columns.
           ht.put(cardnumber.trim()+sa,String.format("%-30s%1s%-8s%-8s%-500s%-305s%-305s%-100s",cardnumber.trim(),sa, dal, al,formatta(javaCert.getSubjectDN().toString(),500),is,su,reader ));
         }
       }
       closeSession(s,p);
      }
    public static void closeSession(long sessionHandle,PKCS11 p) throws iaik.pkcs.pkcs11.wrapper.PKCS11Exception {
       p.C_CloseSession(sessionHandle);
      }
    /**
     * Reads the CKA_VALUE attribute, which holds the certificate's DER encoding, and returns the
     * bytes the wrapper puts into the template.
     */
    public static byte[] getDEREncodedCertificate(long certHandle, long sessionHandle,PKCS11 p)  throws iaik.pkcs.pkcs11.wrapper.PKCS11Exception {
       byte[] certBytes = null;
       iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE[] template = new iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE[1];

       // The CKA_VALUE attribute contains the DER-encoded X.509 certificate.
       template[0] = new iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE();
       template[0].type = iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKA_VALUE;

       p.C_GetAttributeValue(sessionHandle, certHandle, template);

       certBytes = (byte[]) template[0].pValue;

       return certBytes;
      }
    static boolean isKeyUsageNonRepudiationCritical(X509Certificate javaCert) {
       boolean isNonRepudiationPresent = false;
       boolean isKeyUsageCritical = false;

       Set oids = javaCert.getCriticalExtensionOIDs();

       if (oids != null) {
         isKeyUsageCritical = oids.contains("2.5.29.15");
       }

       boolean[] keyUsages = javaCert.getKeyUsage();

       if (keyUsages != null) {
         isNonRepudiationPresent = keyUsages[1];
       }

       return isKeyUsageCritical && isNonRepudiationPresent;
     }
    /**
     * Returns "" for null. Otherwise it returns the trimmed value when that fits, or the first len
     * characters of the untrimmed value; for example, "Mario Rossi" with len 5 gives "Mario".
     */
    private static String formatta(String arg,int len){
        String s ="";
        if (arg==null)
            return s; 
        if (arg.trim().length()>len)
            s = arg.substring(0,len);
        else
            s = arg.trim();
        return s;
    }




    /*
    Function to join arrays.
    */
    public static <T> T[] arrayMerge(T[]...arrays) {
        // The new array's component type is the runtime class of the first array's first element,
        // so that array must not be empty; {"",""} and {"tmp"} give {"","","tmp"}.
        int count = 0;
        for (T[] array: arrays) {
            count += array.length;
        }
        // create new array of required class
        T[] mergedArray =
            (T[]) Array.newInstance(arrays[0][0].getClass(), count);
        //merge arrays
        int start = 0;
        for (T[] array: arrays) {
            System.arraycopy(array, 0, mergedArray, start, array.length);
            start += array.length;
        }
        return mergedArray;
    }
}
