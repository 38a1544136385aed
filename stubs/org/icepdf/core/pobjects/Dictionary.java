// Stands in for ICEpdf 4: a PDF dictionary bound to its document's library.
package org.icepdf.core.pobjects;

import java.util.Hashtable;

import org.icepdf.core.util.Library;

/**
 * PDF dictionary; entries are keyed by Name.
 */
public class Dictionary {

    protected Library library;
    protected Hashtable entries;

    /**
     * Creates a dictionary.
     *
     * @param library library of the document.
     * @param entries entries keyed by Name.
     */
    public Dictionary(Library library, Hashtable entries) {
        this.library = library;
        this.entries = entries;
    }

    /**
     * Returns the entries.
     *
     * @return entries keyed by Name.
     */
    public Hashtable getEntries() {
        return entries;
    }
}
