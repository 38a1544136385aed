// Stands in for ICEpdf 4: a PDF stream with its decoded bytes.
package org.icepdf.core.pobjects;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.icepdf.core.util.Library;

/**
 * PDF stream: its dictionary and its decoded data.
 */
public class Stream extends Dictionary {

    private final byte[] decodedBytes;

    /** Creates a stream. */
    public Stream(Library library, Hashtable entries, byte[] decodedBytes) {
        super(library, entries);
        this.decodedBytes = decodedBytes;
    }

    /** Returns the decoded data. */
    public InputStream getInputStreamForDecodedStreamBytes() {
        // The bytes come back as given to the constructor, already decoded by the caller; ICEpdf's
        // Stream runs the stream's filters itself.
        return new ByteArrayInputStream(decodedBytes);
    }
}
