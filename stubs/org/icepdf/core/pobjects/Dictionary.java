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

    /** Creates a dictionary. */
    public Dictionary(Library library, Hashtable entries) {
        this.library = library;
        this.entries = entries;
    }

    /** Returns the entries. */
    public Hashtable getEntries() {
        return entries;
    }
}
