// Stands in for ICEpdf 4: a literal PDF string.
package org.icepdf.core.pobjects;

import java.nio.charset.StandardCharsets;

import org.icepdf.core.pobjects.security.SecurityManager;

/**
 * Literal string; its text holds one char per byte.
 */
public class LiteralStringObject implements StringObject {

    private final String text;

    /** Creates a literal string. */
    public LiteralStringObject(byte[] bytes) {
        text = new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Override
    public String getDecryptedLiteralString(SecurityManager securityManager) {
        // The security manager is ignored here, unlike ICEpdf, which decrypts the literal string
        // with it when one is given.
        return text;
    }
}
