/*
 * Declares an empty class with no fields, methods or constructors.
 */
package Jsonrequest;

public class ElencoEstrazioniSortreq {

}
