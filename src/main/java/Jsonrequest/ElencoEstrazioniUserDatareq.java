/*
 * Declares a type with no fields or methods, so its instances carry no state.
 */
package Jsonrequest;

public class ElencoEstrazioniUserDatareq {

}
