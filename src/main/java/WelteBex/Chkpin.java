/*
 * Checks a PIN against the card whose token serial matches the one given on the command line, and
 * reports the result through the result file. main copies the native libraries, lists the cards,
 * loads each card's PKCS#11 library and reads the token info of every present slot. On a serial
 * match it opens a session, logs in as user with rc.password, then logs out and closes the
 * session. A PKCS#11 failure on the matching token becomes a CARD_ERROR with a readable message,
 * and a serial found nowhere gives NO_SERIALNUMBER. Every path exits with status 0, so only the
 * result file tells the outcome.
 */
package WelteBex;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.List;

import uty.CardInfo;
import uty.CopyFile;
import uty.Gerrori;
import uty.PCSC11helper;
import uty.RigaComando;
import uty.TSPCSCHelper;
import uty.TsException;

public class Chkpin 
{
    static boolean debug = false;
    static boolean submitAfterSigning = false;
    private static PrintStream log = System.out;
    private static Gerrori err;
    private static Class classe = new Chkpin().getClass();
    private static RigaComando ri;
    private static Hashtable ht = new Hashtable();
    
    public static void main(String[] args) 
    {
      
        // Riga Comando
        RigaComando rc = new RigaComando(args,false,classe, "Utilizzo : "+classe.getCanonicalName()+" CardSerial PinCode DirettorioTemporaneo <DLLPATH=C:\\DIRDLL> <FILEPROP=C:\\TEMP\\PROPSMARTCARD>");
        
        ri = rc;

            // The same native setup as in CardCertVal: both DLLs go into the temporary directory,
            // which is then appended to java.library.path.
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
        boolean found = false;
        boolean loginok = false;
        for(CardInfo ci : cards)
        {
            long[] tokenIDs;
            try
            {
                String library = ci.getProperty("lib");
                PCSC11helper pcsc11h = new PCSC11helper(library);
                try
                {
                   pcsc11h.initlib();
                }catch(java.io.IOException io){
                   continue;
                }
                tokenIDs = pcsc11h.GetSlotList(true);
                if (tokenIDs == null) 
                {
                    pcsc11h.finalizelib();
                    continue;
                }
                PKCS11 p = pcsc11h.getPkcs11Module();
                CK_TOKEN_INFO ti;
                for (int i = 0; i < tokenIDs.length; i++) 
                {
                    // A slot whose token info cannot be read is logged and skipped.
                    try{
                         ti = p.C_GetTokenInfo(tokenIDs[i]);
                    }catch(TokenException ex)
                    {
                      log.println("Token Exception : " + ex.getMessage());
                      continue;
                    }
                    // Only the token serial is trimmed before the comparison, so rc.utente must
                    // match it exactly, with no surrounding spaces.
                    if (String.valueOf(ti.serialNumber).trim().equals(rc.utente))
                    {
                        try
                        {
                            // found is set before the session opens, so a failed open or login on
                            // a matching token is reported as a card error rather than as an
                            // unknown serial.
                            found = true;
                            long sessionHandle = p.C_OpenSession(tokenIDs[i], PKCS11Constants.CKF_SERIAL_SESSION, null, null);
                            // The PIN counts as correct when C_Login succeeds. break leaves only
                            // the slot loop, so the remaining card libraries are still scanned.
                            p.C_Login(sessionHandle, PKCS11Constants.CKU_USER, rc.password.toCharArray());
                            p.C_Logout(sessionHandle);
                            p.C_CloseSession(sessionHandle);
                            loginok = true;
                            break;
                        }catch(iaik.pkcs.pkcs11.wrapper.PKCS11Exception ex){
                            TsException te = new TsException(TsException.eErrori.CARD_ERROR);
                            String messaggio = "";

                            // Only the first test uses toString, which covers both the
                            // class-prefixed form and the bare code. The others match the code at
                            // the start of getMessage, and an unknown code passes its message
                            // through unchanged.
                            if (ex.toString().startsWith("iaik.pkcs.pkcs11.wrapper.PKCS11Exception: CKR_PIN_INCORRECT") || ex.toString().startsWith("CKR_PIN_INCORRECT"))
                                messaggio = "PIN sbagliato.";
                            else if (ex.getMessage().startsWith("CKR_PIN_LOCKED"))
                                messaggio = "PIN bloccato.";
                            else if (ex.getMessage().startsWith("CKR_PIN_LEN_RANGE"))
                                messaggio = "PIN sbagliato: Lunghezza sbagliata.";
                            else if (ex.getMessage().startsWith("CKR_TOKEN_NOT_RECOGNIZED"))
                                messaggio = "CKR_TOKEN_NOT_RECOGNIZED.";
                            else if (ex.getMessage().startsWith("CKR_FUNCTION_FAILED"))
                                messaggio = "CKR_FUNCTION_FAILED.";
                            else if (ex.getMessage().startsWith("CKR_ARGUMENTS_BAD"))
                                messaggio = "CKR_ARGUMENTS_BAD.";
                            else
                                messaggio = ex.getMessage();

                            te.setMessage(te.getMessage(),messaggio);
                            err = new Gerrori(te,classe);
                            err.scrivierrore(ri.esito);
                            // Exits at once with the error already written, so later cards are not
                            // tried and finalizelib is not called.
                            System.exit(0);
                        }
                    }
                }
                // chiudo la libreria
                pcsc11h.finalizelib();
            }catch(iaik.pkcs.pkcs11.wrapper.PKCS11Exception ex)
            {
                log.println("PKCS11Exception : " + ex.getMessage());
            }
        }   
        // Reaching this point with found true means each matching token accepted the PIN, since
        // any login failure exited above. Otherwise the error carries the serial that was sought.
        if (!found)
        {
            TsException te = new TsException(TsException.eErrori.NO_SERIALNUMBER);
            te.setMessager(rc.utente);
            err = new Gerrori(te,classe);
            err.scrivierrore(ri.esito);
            System.exit(0);
        }        
        err = new Gerrori();
        err.seterrore("00|Operazione Completata");
        err.scrivierrore(ri.esito);
        System.exit(0);
       
    }
    
}
