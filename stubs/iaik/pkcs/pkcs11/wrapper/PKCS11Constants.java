/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 constants: those of the JDK's own wrapper.
 */
package iaik.pkcs.pkcs11.wrapper;

public interface PKCS11Constants extends sun.security.pkcs11.wrapper.PKCS11Constants {
}
