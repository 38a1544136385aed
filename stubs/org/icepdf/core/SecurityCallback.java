// Stands in for ICEpdf 4: the password source of encrypted documents.
package org.icepdf.core;

import org.icepdf.core.pobjects.Document;

/**
 * Asks for the password of an encrypted document.
 */
public interface SecurityCallback {

    /**
     * Returns a password to try, or null to give up.
     *
     * @param document document being opened.
     * @return password or null.
     */
    String requestPassword(Document document);
}
