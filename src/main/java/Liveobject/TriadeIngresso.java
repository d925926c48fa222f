/*
 * Plain mutable holder of three values: a URL string, a type string and an Ingresso object. Each
 * stays null until its setter runs. The setters store what they are given without checks.
 */
package Liveobject;

/**
 * Url, tipo e oggetto Ingresso del liveObject della pagina Estrazioni ANF
 */
public class TriadeIngresso {
    private String url;
    private String tipo;
    private Ingresso ingresso;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Ingresso getIngresso() {
        return ingresso;
    }

    public void setIngresso(Ingresso ingresso) {
        this.ingresso = ingresso;
    }
}
