// Stands in for ICEpdf 4: a hexadecimal PDF string.
package org.icepdf.core.pobjects;

import java.nio.charset.StandardCharsets;

import org.icepdf.core.pobjects.security.SecurityManager;

/**
 * Hexadecimal string; bytes starting with FE FF are read as UTF-16BE, keeping the U+FEFF mark,
 * others as one char per byte.
 */
public class HexStringObject implements StringObject {

    private final String text;

    /** Creates a hexadecimal string. */
    public HexStringObject(byte[] bytes) {
        boolean unicode = bytes.length > 1 && bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF;
        text = new String(bytes, unicode ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
    }

    @Override
    public String getDecryptedLiteralString(SecurityManager securityManager) {
        // The security manager is ignored and the stored text comes back as built, unlike ICEpdf,
        // which decrypts the string with it when one is given.
        return text;
    }
}
