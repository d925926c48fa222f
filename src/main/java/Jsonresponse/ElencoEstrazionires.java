/*
 * Pairs a list of extraction rows with a status object.
 */
package Jsonresponse;

import java.util.ArrayList;
import java.util.List;

public class ElencoEstrazionires{
  public   List<ElencoEstazioniDatares> Data;
  public ElencoEstrazioniStatusres Status;

  public List<ElencoEstazioniDatares> getData() {
// The list is created on first access, so callers can add rows without a null check. setData(null)
// brings back this lazy creation.
if (Data==null){
  Data = new ArrayList<>();
}
    return Data;
  }

  public void setData(List<ElencoEstazioniDatares> Data) {
    this.Data = Data;
  }

  public ElencoEstrazioniStatusres getStatus() {
    return Status;
  }

  public void setStatus(ElencoEstrazioniStatusres Status) {
    this.Status = Status;
  }
}
