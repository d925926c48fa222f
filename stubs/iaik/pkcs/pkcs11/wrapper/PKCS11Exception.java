/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 class of the same name: the error of a PKCS#11
 * call, with the JDK's message (CKR_PIN_INCORRECT and so on).
 */
package iaik.pkcs.pkcs11.wrapper;

import iaik.pkcs.pkcs11.TokenException;

public class PKCS11Exception extends TokenException {
    public PKCS11Exception(Exception e) {
        super(e.getMessage());
    }
}
