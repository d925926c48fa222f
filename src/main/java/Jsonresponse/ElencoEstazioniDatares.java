/*
 * Holds one row of an extraction listing and renders it as a single semicolon-separated line.
 * toString goes through the thirteen public fields in a fixed order. It turns null into an empty
 * field, dates into digit strings through the per-instance formatter, and integers into decimal
 * text. Both helpers discard any throwable and return an empty string, so a formatting failure
 * gives an empty field rather than an exception.
 */
package Jsonresponse;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

public class  ElencoEstazioniDatares {
/**
 * Because it is transient, the formatter is left out of Java serialization and out of Gson's
 * default field mapping. The pattern gives fourteen digits: four for the year, then two each for
 * month, day, 24-hour hour, minute and second. SimpleDateFormat keeps internal state, so one
 * record should not be formatted from several threads at once.
 */
@Expose(serialize=false, deserialize=true)

private transient SimpleDateFormat df =new SimpleDateFormat("yyyyMMddHHmmss");

  public String ID;
  public Date PeriodoDa;
  public Date DataPrenotazione;
  public String Matricola;
  public String RagioneSociale;
  public Integer Stato;
  public Integer Risultato;
  public String PeriodoCompetenza;
  public Date DataDa;
  public Date DataA;
  public String Notifica;
  public String NomeFileXml;
  public String msgError;

  public String getID() {
    return ID;
  }

  public void setID(String ID) {
    this.ID = ID;
  }

  public Date getPeriodoDa() {
    return PeriodoDa;
  }

  public void setPeriodoDa(Date PeriodoDa) {
    this.PeriodoDa = PeriodoDa;
  }

  public Date getDataPrenotazione() {
    return DataPrenotazione;
  }

  public void setDataPrenotazione(Date DataPrenotazione) {
    this.DataPrenotazione = DataPrenotazione;
  }

  public String getMatricola() {
    return Matricola;
  }

  public void setMatricola(String Matricola) {
    this.Matricola = Matricola;
  }

  public String getRagioneSociale() {
    return RagioneSociale;
  }

  public void setRagioneSociale(String RagioneSociale) {
    this.RagioneSociale = RagioneSociale;
  }

  public Integer getStato() {
    return Stato;
  }

  public void setStato(Integer Stato) {
    this.Stato = Stato;
  }

  public Integer getRisultato() {
    return Risultato;
  }

  public void setRisultato(Integer Risultato) {
    this.Risultato = Risultato;
  }

  public String getPeriodoCompetenza() {
    return PeriodoCompetenza;
  }

  public void setPeriodoCompetenza(String PeriodoCompetenza) {
    this.PeriodoCompetenza = PeriodoCompetenza;
  }

  public Date getDataDa() {
    return DataDa;
  }

  public void setDataDa(Date DataDa) {
    this.DataDa = DataDa;
  }

  public Date getDataA() {
    return DataA;
  }

  public void setDataA(Date DataA) {
    this.DataA = DataA;
  }

  public String getNotifica() {
    return Notifica;
  }

  public void setNotifica(String Notifica) {
    this.Notifica = Notifica;
  }

  public String getNomeFileXml() {
    return NomeFileXml;
  }

  public void setNomeFileXml(String NomeFileXml) {
    this.NomeFileXml = NomeFileXml;
  }

  public String getMsgError() {
    return msgError;
  }

  public void setMsgError(String msgError) {
    this.msgError = msgError;
  }
  @Override
  public String toString() {
    // Thirteen fields give twelve separators and no trailing one, so each field keeps its
    // position. With only ID "A" and Stato 2 set, the result is A;;;;;2;;;;;;; with five
    // separators before 2 and seven after it.
    StringBuilder ritorno = new StringBuilder();
    //0// ID
    ritorno.append(this.ID==null?"":this.ID).append( ";");
   //1// PeriodoDa
    ritorno.append(this.PeriodoDa==null?"":formatDate(this.PeriodoDa)).append( ";");

    //2// DataPrenotazione
    ritorno.append(this.DataPrenotazione==null?"":formatDate(this.DataPrenotazione)).append( ";");

//3// Matricola
    ritorno.append(this.Matricola==null?"":this.Matricola).append( ";");

   //4// RagioneSociale
    ritorno.append(this.RagioneSociale==null?"":this.RagioneSociale).append( ";");
    //5// Stato
    ritorno.append(this.Stato==null?"":formatInteger(this.Stato)).append( ";");
    //6// Risultato
    ritorno.append(this.Risultato==null?"":formatInteger(this.Risultato)).append( ";");
    //7// PeriodoCompetenza
    ritorno.append(this.PeriodoCompetenza==null?"":this.PeriodoCompetenza).append( ";");
    //8// DataDa
    ritorno.append(this.DataDa==null?"":formatDate(this.DataDa)).append( ";");
    //9// DataA
    ritorno.append(this.DataA==null?"":formatDate(this.DataA)).append( ";");
    //10// Notifica
    ritorno.append(this.Notifica==null?"":this.Notifica).append( ";");
    //11// NomeFileXml
    ritorno.append(this.NomeFileXml==null?"":this.NomeFileXml).append( ";");
    //12// msgError
    ritorno.append(this.msgError==null?"":this.msgError) ;
return ritorno.toString();
  }
  /**
   * Callers pass only non-null values; any throwable is discarded and the empty string is
   * returned. For example, 2 becomes "2" and -7 becomes "-7".
   */
  private  String  formatInteger( Integer intero){
    String ritorno="";
    try {
      ritorno= Integer.toString(intero.intValue());
    } catch (Throwable e) {
      ;
    }
    return   ritorno;
  }
  /**
   * Formats with df. If df or the date cannot be used, the throwable is discarded and the field
   * comes out empty, the same as for a null date.
   */
  private  String  formatDate( Date d){
    String ritorno="";
    try {
      ritorno= df.format(d);
    } catch (Throwable e) {
      ;
    }
    return   ritorno;
  }
}
