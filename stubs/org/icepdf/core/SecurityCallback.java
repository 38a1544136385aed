// Stands in for ICEpdf 4: the password source of encrypted documents.
package org.icepdf.core;

import org.icepdf.core.pobjects.Document;

/**
 * Asks for the password of an encrypted document.
 */
public interface SecurityCallback {

    /** Returns a password to try, or null to give up. */
    String requestPassword(Document document);
}
