/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 class of the same name: only the field the suite reads.
 */
package iaik.pkcs.pkcs11.wrapper;

public class CK_TOKEN_INFO {
    public char[] serialNumber;
}
