// Stands in for ICEpdf 4: a PDF string.
package org.icepdf.core.pobjects;

import org.icepdf.core.pobjects.security.SecurityManager;

/**
 * PDF string object.
 */
public interface StringObject {

    /** Returns the string's text. */
    String getDecryptedLiteralString(SecurityManager securityManager);
}
