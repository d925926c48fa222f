/*
 * Holds one public TotalCount integer, also readable through getTotalCount.
 */
package Jsonresponse;

public class ElencoEstrazioniStatusres {
  public int TotalCount;

  public int getTotalCount() {
    return TotalCount;
  }
}
