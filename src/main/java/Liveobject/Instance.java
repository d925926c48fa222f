/*
 * Holds the same twenty-three properties as Ingresso, with matching names and types except
 * PeriodoRicercato, which is a String here rather than a Date. All fields are private, so reads
 * and writes go through the getter and setter pairs. Each accessor passes the value straight
 * through without checks or copying. DettaglioEsportazione keeps one of these as its Instance
 * property.
 */
package Liveobject;

import java.util.Date;

public class Instance {
    private String Matricola;
    private Aziende[] AziendeSelezionate;
    /**
     * The field has the same name as its element class. In type positions Aziende still means the
     * class, while a bare Aziende in an expression here means this field.
     */
    private Aziende[] Aziende;
    private String RagioneSociale;
    /**
     * Boxed Boolean that is null when unset, so callers must tell null apart from false before
     * unboxing.
     */
    private Boolean IsSottoscritto;
    private Date DataDomandaA;
    private Aziende[] AziendeSelezionabili;
    private String RichiestaSelezionata;
    private Aziende[] AziendeDettaglio;
    /**
     * Stored as a Date, while PeriodoRicercato below is a String, so the two periods cannot be
     * swapped for each other without conversion.
     */
    private Date PeriodoCompetenza;
    private Boolean IsFascicolo;
    private String Operatore;
    private String TipoUtente;
    /**
     * Boxed Integer that is null when unset; unboxing a null throws NullPointerException.
     */
    private Integer MesiPeriodoEstrazioneMax;
    private String CognomeUtente;
    private String CodFiscaleUtente;
    private Boolean IsPatronato;
    private String PecSottoscrizione;
    private String NomeUtente;
    private Date DataDomandaDa;
    private String MailSottoscrizione;
    private String ID;
    /**
     * Kept as text, so setting it involves no date parsing or validation, and whatever format the
     * caller supplies is stored as it is.
     */
    private String PeriodoRicercato;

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
     * The setter keeps the caller's array, not a copy, so later element changes made by the caller
     * show up through the getter.
     */
    public void setAziendeSelezionate(Aziende[] AziendeSelezionate) {
        this.AziendeSelezionate = AziendeSelezionate;
    }

    public Aziende[] getAziende() {
        return Aziende;
    }

    /**
     * The parameter shadows the field, which is why the assignment needs this. Without it the
     * parameter would simply be assigned to itself.
     */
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

    /**
     * Returns the stored Date object itself, so mutating it changes this instance's state.
     */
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
     * May be null; check it before using it as an int.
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

    /**
     * Returns the raw text; turning it into a date, where that is needed, is left to the caller.
     */
    public String getPeriodoRicercato() {
        return PeriodoRicercato;
    }

    /**
     * Accepts any string, including null or empty; nothing checks the format here.
     */
    public void setPeriodoRicercato(String PeriodoRicercato) {
        this.PeriodoRicercato = PeriodoRicercato;
    }
}
