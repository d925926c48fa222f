/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 class of the same name, which no package
 * registry serves: only the members the suite calls.
 */
package iaik.pkcs.pkcs11;

public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
