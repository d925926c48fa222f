/*
 * Command-line batch that logs in through Connettore, finds the ANF amounts link, opens its page
 * and gets a TriadeIngresso. It then pages through the ElencoEstrazioni list for one competence
 * period and downloads the XML of each request in state 2 that is not excluded. One summary line
 * per such request goes to the file named by rc.acbl. Each failure writes an error to rc.esito and
 * exits with status 0, and a run that ends normally writes a completion code there. The Connettore
 * calls must run in this order, and co.fatal is checked after each step.
 */
package WelteBex;

import Jsonrequest.ElencoEstrazionireq;

import Jsonresponse.ElencoEstazioniDatares;
import Jsonresponse.ElencoEstrazionires;

import Liveobject.TriadeIngresso;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import uty.Connettore;
import uty.FormEntity;
import uty.Gerrori;
import uty.Link;
import uty.RigaComando;
import uty.TsException;
import uty.Video;

public class Anf {
    private static Gerrori err;
    /**
     * Used by the usage text and by every Gerrori error report.
     */
    private static Class classe = new Anf().getClass();
    private static Video vi;
    private static Connettore co;
    private static RigaComando rc;
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        
        // Riga Comando
        rc = new RigaComando(args,false,classe, "Utilizzo : "+classe.getCanonicalName()+" USER PASSWORD DIR PERIODOCOMPETENZA <DEBUG> <PROXY=PROXYIP:PROXYPORT>");
        
        // Without a period there is nothing to filter on, so the run stops before any window or
        // connection exists.
        if (rc.periodo==null)
        {
            TsException e = new TsException(TsException.eErrori.PERIODO_NON_SPECIFICATO);
            err = new Gerrori(e,classe);
            err.scrivierrore(rc.esito);
            System.exit(0);
        }        
        
        vi = new Video(rc);
        // The Video object is still used for labels and logs when the window stays hidden.
        if (!rc.nowin)
                vi.setVisible(true);
        
        co = new Connettore(classe,rc,vi);
        
        // autenticazione
        vi.settalabel("Autenticazione");
        vi.avanza(5);
        co.autentica();
        if (co.fatal)
            System.exit(0);
        
        // Leggo il menu
        vi.avanza(5);
        co.recuperamenu();
        if (co.fatal)
            System.exit(0);
        
        // Link Consultazione Importi ANF
        String link = null;
        // The assignment inside the test keeps the link for co.accesso below.
        if ((link = co.recuperalink(Link.CONSULTAZIONEIMPORTIANF))==null){
            TsException e = new TsException(TsException.eErrori.LINK_NOT_AVAILABLE);
            err = new Gerrori(e,classe);
            err.scrivierrore(rc.esito);
            System.exit(0);
        }
        
        vi.avanza(10);
        GsonBuilder builder = new GsonBuilder();
        // Escaping is off so JSON text is sent as is, and dates use this ISO-like UTC pattern.
        Gson gson = builder.disableHtmlEscaping().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
        // Costruisco la richiesta
        int take = 10;
        int skip = 0;
        List<String> uscita = new ArrayList<>();
        String filename = null;
        try
        {
            vi.settalabel("Ingresso Pagina Base");
            co.accesso(link);
            if (co.fatal)
                System.exit(0);
            
            vi.avanza(10);
            vi.settalabel("Recupero Oggetto");
            TriadeIngresso ti = co.alimentaIngresso(gson);
            if (ti==null || co.fatal){
                TsException e = new TsException(TsException.eErrori.NO_LIVEOBJECT);
                err = new Gerrori(e,classe);
                err.scrivierrore(rc.esito);
                System.exit(0);
            }
            
            vi.avanza(20);
            vi.settalabel("Recupero Richieste Anf");
            
            ElencoEstrazionireq ee = new ElencoEstrazionireq();
            // Filters on PeriodoCompetenza equal to month and year joined by one space.
            ee.addFilter(new String[]{"PeriodoCompetenza","=",rc.mese+" "+rc.anno});          
            
            FormEntity fe = new FormEntity();
            ElencoEstrazionires eer = null;
            vi.videolog("Mese anno periodo di competenza "+rc.mese+" "+rc.anno);
            fe.setUrl("https://servizi2.inps.it"+"/servizi/ENTRATEINTANF/ANF/ElencoEstrazioni");
            
            // With TotalCount 25 the pages use skip 0, 10 and 20, and skip reaches 30, which ends
            // the loop.
            do{
                filename = null;
                ee.setSkip(skip);
                ee.setTake(take);
                // Clearing first keeps only the current page's options in each post.
                fe.clearnvps();
                fe.addnvps("options",gson.toJson(ee));
                vi.videolog("Esecuzione richiesta filtro : "+gson.toJson(ee));
                co.generapost(fe);
                // deserializzo la risposta
                eer = gson.fromJson(co.s.toString(), ElencoEstrazionires.class);
                // A null result means co.s held no usable JSON, so the catch below reports it.
                if (eer==null){
                    throw new TsException(TsException.eErrori.DESERIALIZE_ERROR);
                }
                skip+=take;
                // Estraggo il file .xml di ogni richiesta
                for (ElencoEstazioniDatares eedr :eer.getData()){
                    // Only requests in state 2 whose ID is not in the exclusions list are
                    // downloaded.
                    if (eedr.getStato()==2 && ! rc.esclusioni.contains(eedr.getID())){
                        vi.videolog("Trovata richiesta : "+eedr.getID());
                        filename=co.getXml(gson,Integer.valueOf(eedr.getID()), ti);
                        eedr.setNomeFileXml(filename);
                        // A failed download still produces an output line, marked with an error
                        // message.
                        if (co.fatal)
                            eedr.setMsgError("Impossibile scaricare il file XML");
                        uscita.add(eedr.toString());
                    }
                }
            }while(skip<eer.getStatus().getTotalCount());
            // Scrivo il file di uscita
            FileUtils.writeLines(new File(rc.acbl),uscita);
        }catch(Throwable t){
            // Any error in the block, including the deserialize one, ends the run with a report in
            // rc.esito.
            t.printStackTrace();
            err = new Gerrori(t,classe);
            err.scrivierrore(rc.esito);
            System.exit(0);
        }
        
        vi.avanza(50);
        co.spegni();
        // A new Gerrori carries the success code 00 for rc.esito.
        err = new Gerrori();
        err.seterrore("00|Operazione Completata");
        err.scrivierrore(rc.esito);
        System.exit(0);
    }
}
