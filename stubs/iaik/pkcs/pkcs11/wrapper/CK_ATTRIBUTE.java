/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 class of the same name: an attribute template entry.
 */
package iaik.pkcs.pkcs11.wrapper;

public class CK_ATTRIBUTE {
    public long type;
    public Object pValue;
}
