/*
 * Holds a request state of twenty-three fields, each both public and wrapped by a getter and
 * setter, so callers may read or write either way with the same effect. Company lists are arrays
 * of Aziende, and dates are java.util.Date. Flags and the month limit are boxed types that may be
 * null. It matches Instance field by field except PeriodoRicercato, which is a Date here and a
 * String there, so copying between the two needs a conversion for that one field.
 */
package Liveobject;

import java.util.Date;

public class Ingresso {
    public String Matricola;
    public Aziende[] AziendeSelezionate;
    /**
     * The declared type Aziende[] names the class, while the field itself is also called Aziende.
     * Inside expressions of this class the bare name resolves to the field, so the class must be
     * written as Liveobject.Aziende there.
     */
    public Aziende[] Aziende;
    public String RagioneSociale;
    /**
     * IsSottoscritto, IsFascicolo and IsPatronato are boxed, so null means unset and is different
     * from false. Unboxing a null throws NullPointerException.
     */
    public Boolean IsSottoscritto;
    /**
     * Date fields hold mutable objects, and the getters hand back the stored reference, so
     * changing the returned Date also changes this record.
     */
    public Date DataDomandaA;
    public Aziende[] AziendeSelezionabili;
    public String RichiestaSelezionata;
    public Aziende[] AziendeDettaglio;
    public Date PeriodoCompetenza;
    public Boolean IsFascicolo;
    public String Operatore;
    public String TipoUtente;
    /**
     * Null when unset; arithmetic on it unboxes it and throws NullPointerException in that case.
     */
    public Integer MesiPeriodoEstrazioneMax;
    public String CognomeUtente;
    public String CodFiscaleUtente;
    public Boolean IsPatronato;
    public String PecSottoscrizione;
    public String NomeUtente;
    public Date DataDomandaDa;
    public String MailSottoscrizione;
    public String ID;
    public Date PeriodoRicercato;

    public String getMatricola() {
        return Matricola;
    }

    public void setMatricola(String Matricola) {
        this.Matricola = Matricola;
    }

    public Aziende[] getAziendeSelezionate() {
        return AziendeSelezionate;
    }

    /**
     * Setters store the caller's array reference without copying it, so later edits to that array
     * show through this object, and the reverse.
     */
    public void setAziendeSelezionate(Aziende[] AziendeSelezionate) {
        this.AziendeSelezionate = AziendeSelezionate;
    }

    public Aziende[] getAziende() {
        return Aziende;
    }

    public void setAziende(Aziende[] Aziende) {
        this.Aziende = Aziende;
    }

    public String getRagioneSociale() {
        return RagioneSociale;
    }

    public void setRagioneSociale(String RagioneSociale) {
        this.RagioneSociale = RagioneSociale;
    }

    public Boolean getIsSottoscritto() {
        return IsSottoscritto;
    }

    public void setIsSottoscritto(Boolean IsSottoscritto) {
        this.IsSottoscritto = IsSottoscritto;
    }

    public Date getDataDomandaA() {
        return DataDomandaA;
    }

    public void setDataDomandaA(Date DataDomandaA) {
        this.DataDomandaA = DataDomandaA;
    }

    public Aziende[] getAziendeSelezionabili() {
        return AziendeSelezionabili;
    }

    public void setAziendeSelezionabili(Aziende[] AziendeSelezionabili) {
        this.AziendeSelezionabili = AziendeSelezionabili;
    }

    public String getRichiestaSelezionata() {
        return RichiestaSelezionata;
    }

    public void setRichiestaSelezionata(String RichiestaSelezionata) {
        this.RichiestaSelezionata = RichiestaSelezionata;
    }

    public Aziende[] getAziendeDettaglio() {
        return AziendeDettaglio;
    }

    public void setAziendeDettaglio(Aziende[] AziendeDettaglio) {
        this.AziendeDettaglio = AziendeDettaglio;
    }

    /**
     * Unlike PeriodoRicercato, this field has the same Date type in Instance, so it can be copied
     * across directly.
     */
    public Date getPeriodoCompetenza() {
        return PeriodoCompetenza;
    }

    public void setPeriodoCompetenza(Date PeriodoCompetenza) {
        this.PeriodoCompetenza = PeriodoCompetenza;
    }

    public Boolean getIsFascicolo() {
        return IsFascicolo;
    }

    public void setIsFascicolo(Boolean IsFascicolo) {
        this.IsFascicolo = IsFascicolo;
    }

    public String getOperatore() {
        return Operatore;
    }

    public void setOperatore(String Operatore) {
        this.Operatore = Operatore;
    }

    public String getTipoUtente() {
        return TipoUtente;
    }

    public void setTipoUtente(String TipoUtente) {
        this.TipoUtente = TipoUtente;
    }

    /**
     * May return null; callers that need an int must check before unboxing.
     */
    public Integer getMesiPeriodoEstrazioneMax() {
        return MesiPeriodoEstrazioneMax;
    }

    public void setMesiPeriodoEstrazioneMax(Integer MesiPeriodoEstrazioneMax) {
        this.MesiPeriodoEstrazioneMax = MesiPeriodoEstrazioneMax;
    }

    public String getCognomeUtente() {
        return CognomeUtente;
    }

    public void setCognomeUtente(String CognomeUtente) {
        this.CognomeUtente = CognomeUtente;
    }

    public String getCodFiscaleUtente() {
        return CodFiscaleUtente;
    }

    public void setCodFiscaleUtente(String CodFiscaleUtente) {
        this.CodFiscaleUtente = CodFiscaleUtente;
    }

    public Boolean getIsPatronato() {
        return IsPatronato;
    }

    public void setIsPatronato(Boolean IsPatronato) {
        this.IsPatronato = IsPatronato;
    }

    public String getPecSottoscrizione() {
        return PecSottoscrizione;
    }

    public void setPecSottoscrizione(String PecSottoscrizione) {
        this.PecSottoscrizione = PecSottoscrizione;
    }

    public String getNomeUtente() {
        return NomeUtente;
    }

    public void setNomeUtente(String NomeUtente) {
        this.NomeUtente = NomeUtente;
    }

    public Date getDataDomandaDa() {
        return DataDomandaDa;
    }

    public void setDataDomandaDa(Date DataDomandaDa) {
        this.DataDomandaDa = DataDomandaDa;
    }

    public String getMailSottoscrizione() {
        return MailSottoscrizione;
    }

    public void setMailSottoscrizione(String MailSottoscrizione) {
        this.MailSottoscrizione = MailSottoscrizione;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public Date getPeriodoRicercato() {
        return PeriodoRicercato;
    }

    /**
     * Stores the reference as given, null included; nothing is checked or copied.
     */
    public void setPeriodoRicercato(Date PeriodoRicercato) {
        this.PeriodoRicercato = PeriodoRicercato;
    }
}
