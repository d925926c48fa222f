/*
 * Stand-in for the IAIK PKCS#11 Wrapper 1.2 module interface, which no package registry serves:
 * the calls the suite makes, each handed on to the JDK's own sun.security.pkcs11.wrapper.PKCS11.
 * The JDK keeps one wrapper object per library path, and its C_Initialize is package-private:
 * it is reached by reflection (run with
 * --add-opens jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED), so that a library
 * works again after C_Finalize.
 */
package iaik.pkcs.pkcs11.wrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PKCS11 {
    private final sun.security.pkcs11.wrapper.PKCS11 p;

    private interface Chiamata<T> {
        T esegui() throws Exception;
    }

    private static <T> T chiama(Chiamata<T> c) throws PKCS11Exception {
        try {
            return c.esegui();
        } catch (InvocationTargetException e) {
            throw new PKCS11Exception((Exception) e.getCause());
        } catch (Exception e) {
            throw new PKCS11Exception(e);
        }
    }

    public PKCS11(String libreria) throws IOException, PKCS11Exception {
        try {
            p = sun.security.pkcs11.wrapper.PKCS11.getInstance(libreria, "C_GetFunctionList", null, true);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception e) {
            throw new PKCS11Exception(e);
        }
    }

    public void C_Initialize(Object args) throws PKCS11Exception {
        chiama(() -> {
            Method m = sun.security.pkcs11.wrapper.PKCS11.class.getDeclaredMethod("C_Initialize", Object.class);
            m.setAccessible(true);
            return m.invoke(p, args);
        });
    }

    public void C_Finalize(Object args) throws PKCS11Exception {
        chiama(() -> { p.C_Finalize(args); return null; });
    }

    public long[] C_GetSlotList(boolean tokenPresent) throws PKCS11Exception {
        return chiama(() -> p.C_GetSlotList(tokenPresent));
    }

    /**
     * This stub fills only serialNumber, leaving the other fields at their defaults, while the
     * IAIK class fills every field of CK_TOKEN_INFO.
     */
    public CK_TOKEN_INFO C_GetTokenInfo(long slot) throws PKCS11Exception {
        CK_TOKEN_INFO ti = new CK_TOKEN_INFO();
        ti.serialNumber = chiama(() -> p.C_GetTokenInfo(slot).serialNumber);
        return ti;
    }

    /**
     * The notify argument is ignored here and null is passed on, while the IAIK wrapper hands the
     * callback to the library.
     */
    public long C_OpenSession(long slot, long flags, Object application, Object notify) throws PKCS11Exception {
        return chiama(() -> p.C_OpenSession(slot, flags, application, null));
    }

    public void C_CloseSession(long session) throws PKCS11Exception {
        chiama(() -> { p.C_CloseSession(session); return null; });
    }

    public void C_Login(long session, long userType, char[] pin) throws PKCS11Exception {
        chiama(() -> { p.C_Login(session, userType, pin); return null; });
    }

    public void C_Logout(long session) throws PKCS11Exception {
        chiama(() -> { p.C_Logout(session); return null; });
    }

    public void C_FindObjectsInit(long session, CK_ATTRIBUTE[] template) throws PKCS11Exception {
        chiama(() -> { p.C_FindObjectsInit(session, converti(template)); return null; });
    }

    public long[] C_FindObjects(long session, long max) throws PKCS11Exception {
        return chiama(() -> p.C_FindObjects(session, max));
    }

    public void C_FindObjectsFinal(long session) throws PKCS11Exception {
        chiama(() -> { p.C_FindObjectsFinal(session); return null; });
    }

    public void C_GetAttributeValue(long session, long object, CK_ATTRIBUTE[] template) throws PKCS11Exception {
        sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] t = converti(template);
        chiama(() -> { p.C_GetAttributeValue(session, object, t); return null; });
        for (int i = 0; i < t.length; i++)
            template[i].pValue = t[i].pValue;
    }

    private static sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] converti(CK_ATTRIBUTE[] template) {
        sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] t = new sun.security.pkcs11.wrapper.CK_ATTRIBUTE[template.length];
        for (int i = 0; i < t.length; i++)
            t[i] = new sun.security.pkcs11.wrapper.CK_ATTRIBUTE(template[i].type, template[i].pValue);
        return t;
    }
}
