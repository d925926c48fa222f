package uty;

import java.util.Properties;

/**
 * Informazioni su una carta presente in un lettore: "readerstr" (nome lettore), "atr" (ATR in
 * esadecimale), "lib" (libreria PKCS11 associata all'ATR, se nota)
 */
public class CardInfo extends Properties {
}
