/*
 * Holds one company entry as five private properties with plain accessors. Arrays of this type
 * appear in the selection and detail fields of Ingresso and Instance.
 */
package Liveobject;

public class Aziende {
    private String CodFiscale;
    private String NomeCompleto;
    private Integer Tipo;
    private String Descrizione;
    private String Codice;

    public String getCodFiscale() {
        return CodFiscale;
    }

    public void setCodFiscale(String CodFiscale) {
        this.CodFiscale = CodFiscale;
    }

    public String getNomeCompleto() {
        return NomeCompleto;
    }

    public void setNomeCompleto(String NomeCompleto) {
        this.NomeCompleto = NomeCompleto;
    }

    /**
     * Tipo is a boxed Integer, so an unset value is null, and unboxing it to int throws
     * NullPointerException.
     */
    public Integer getTipo() {
        return Tipo;
    }

    public void setTipo(Integer Tipo) {
        this.Tipo = Tipo;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public void setDescrizione(String Descrizione) {
        this.Descrizione = Descrizione;
    }

    public String getCodice() {
        return Codice;
    }

    public void setCodice(String Codice) {
        this.Codice = Codice;
    }
}
