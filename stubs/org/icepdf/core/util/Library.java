// Stands in for ICEpdf 4: the object library of a document, read with OpenPDF.
package org.icepdf.core.util;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfBoolean;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;

import org.icepdf.core.pobjects.Dictionary;
import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.pobjects.security.SecurityManager;

/**
 * PDF objects of one document. Dictionaries become Hashtables keyed by Name, arrays Vectors,
 * numbers Integer or Float, strings StringObjects, streams Stream and references Reference.
 */
public class Library {

    /** Security handler; strings are decrypted on reading, so it is never consulted. */
    public SecurityManager securityManager;

    private final PdfReader reader;

    /** Creates the library of an opened document. */
    public Library(PdfReader reader) {
        this.reader = reader;
    }

    /** Returns the object a reference points to. */
    public Object getObject(Reference reference) {
        // Each call converts the object anew and so builds new objects, unlike ICEpdf's Library,
        // which keeps loaded objects in a cache.
        return convert(reader.getPdfObject(reference.getObjectNumber()));
    }

    /** Returns a dictionary entry, following references. */
    public Object getObject(Hashtable dictionary, String key) {
        Object value = dictionary.get(key);
        while (value instanceof Reference) {
            value = getObject((Reference) value);
        }
        return value;
    }

    /** Returns a dictionary entry that is itself a dictionary or stream, as its entries. */
    public Hashtable getDictionary(Hashtable dictionary, String key) {
        Object value = getObject(dictionary, key);
        if (value instanceof Dictionary) {
            return ((Dictionary) value).getEntries();
        }
        return value instanceof Hashtable ? (Hashtable) value : null;
    }

    private Object convert(PdfObject object) {
        if (object == null) {
            return null;
        } else if (object instanceof PdfIndirectReference) {
            PdfIndirectReference reference = (PdfIndirectReference) object;
            return new Reference(reference.getNumber(), reference.getGeneration());
        } else if (object instanceof PRStream) {
            return new Stream(this, convertEntries((PdfDictionary) object), streamBytes((PRStream) object));
        } else if (object instanceof PdfDictionary) {
            return convertEntries((PdfDictionary) object);
        } else if (object instanceof PdfArray) {
            Vector vector = new Vector();
            for (PdfObject element : ((PdfArray) object).getElements()) {
                vector.add(convert(element));
            }
            return vector;
        } else if (object instanceof PdfName) {
            return new Name(PdfName.decodeName(object.toString()));
        } else if (object instanceof PdfNumber) {
            PdfNumber number = (PdfNumber) object;
            return number.toString().indexOf('.') < 0 ? (Object) number.intValue() : (Object) number.floatValue();
        } else if (object instanceof PdfString) {
            PdfString string = (PdfString) object;
            return string.isHexWriting() ? new HexStringObject(string.getBytes())
                    : new LiteralStringObject(string.getBytes());
        } else if (object instanceof PdfBoolean) {
            return ((PdfBoolean) object).booleanValue();
        }
        return null;
    }

    private Hashtable convertEntries(PdfDictionary dictionary) {
        Hashtable entries = new Hashtable();
        for (PdfName key : dictionary.getKeys()) {
            Object value = convert(dictionary.get(key));
            if (value != null) {
                entries.put(new Name(PdfName.decodeName(key.toString())), value);
            }
        }
        return entries;
    }

    private static byte[] streamBytes(PRStream stream) {
        try {
            return PdfReader.getStreamBytes(stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
