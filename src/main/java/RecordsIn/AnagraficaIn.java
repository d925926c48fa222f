/*
 * Holds a tax code, a record id and an optional data field, cut from fixed-width input records or
 * given directly. toString writes the first two back out as a padded line.
 */
package RecordsIn;

public class AnagraficaIn {
    private String cf = "";
    private String inrecordid = "";
    private String data = "";
    
    public AnagraficaIn(String cf,String inrecordid,String data ){
        this.cf = cf;
        this.inrecordid=inrecordid;
        this.data = data;
    }
    
    /**
     * The code is chars 0–15 and the id chars 29–36, so the record needs at least 37 chars or
     * substring throws; data stays "".
     */
    public AnagraficaIn(String RecordIn ){
        this.cf = RecordIn.substring(0, 16);
        this.inrecordid = RecordIn.substring(29, 37);
    }

    /**
     * Data is the len chars from posdata, e.g. posdata 40 and len 10 take chars 40–49.
     */
    public AnagraficaIn(String RecordIn, int posdata,int len ){
        this.cf = RecordIn.substring(0, 16);
        this.inrecordid = RecordIn.substring(29, 37);
        this.data = RecordIn.substring(posdata,posdata+len);
        
    }
    
    
     /**
     * @return the cf
     */
    public String getCf() {
        return cf;
    }
    /**
     * @return the inrecordid
     */
    public String getInrecordid() {
        return inrecordid;
    }
    
    /**
     * @return the data
     */
    public String getData() {
        return data;
    }
    /**
     * Pads the code to 16 and the id to 8 columns; longer values are not cut.
     */
    public String toString(){
        return  String.format("%-16s%-8s",cf,inrecordid);
    }
    
}
