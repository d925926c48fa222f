/*
 * Parses one fixed-width record of at least 94 chars into a tax code, a year, a record id, a
 * delegate code and a delegate email. The delegate getters return trimmed values and the other
 * getters return raw ones.
 */
package RecordsIn;

public class CudIn {
    
    private String Cf ="";
    private int anno ;
    private String inrecord ="";
    private String CfDelegato = "";
    private String EmailDelegato = "";
    
    public CudIn(String RecordIn){
        this.Cf = RecordIn.substring(0, 16);
        // Chars 16–19 must be digits, or parseInt throws NumberFormatException and no object is
        // built.
        this.anno = Integer.parseInt(RecordIn.substring(16, 20));
        this.inrecord = RecordIn.substring(20, 28);
        this.CfDelegato =RecordIn.substring(28, 44);
        // Chars 44–93; a record shorter than 94 chars throws StringIndexOutOfBoundsException.
        this.EmailDelegato = RecordIn.substring(44, 94);
            
    }

    /**
     * @return the Cf
     */
    public String getCf() {
        return Cf;
    }

    /**
     * @return the anno
     */
    public int getAnno() {
        return anno;
    }

    /**
     * @return the inrecord
     */
    public String getInrecord() {
        return inrecord;
    }

    /**
     * @return the CfDelegato
     */
    public String getCfDelegato() {
        // Trims the blank padding left by the fixed-width slice.
        return CfDelegato.trim();
    }

    /**
     * @return the EmailDelegato
     */
    public String getEmailDelegato() {
        return EmailDelegato.trim();
    }
}
