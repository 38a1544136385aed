/*
 * Presents ICEpdf parsed objects to PDFRenderer code by wrapping each one in a PDFObject whose
 * accessors dispatch on the wrapped value's runtime type. Every accessor first checks for a
 * Reference and forwards to dereference(), which resolves it through the Library and wraps the
 * result. Children of dictionaries and arrays are wrapped lazily with the same Library. When the
 * type doesn't match, accessors return null, zero or false instead of throwing. Decoded stream
 * bytes and the PDFRenderer cache are held softly, so the garbage collector may drop them, after
 * which they are rebuilt or returned as null.
 */
package unnamed;

import com.sun.pdfview.PDFObject;
import com.sun.pdfview.PDFStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.icepdf.core.pobjects.Dictionary;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.util.Library;

/**
 * Adapter exposing ICEpdf library objects through the PDFRenderer PDFObject interface.
 */
public final class PdfObjectAdapter extends PDFObject {
    /**
     * Used to resolve references and dictionary entries, and passed to every wrapped child.
     */
    private Library library;
    /**
     * The wrapped ICEpdf object; its runtime type picks the branch in each accessor.
     */
    private Object value;
    /**
     * Decoded bytes of a Stream value. Memory pressure can clear them, and decodeStream then
     * decodes again.
     */
    private SoftReference decodedCache;
    /**
     * The object PDFRenderer stored through setCache, held softly.
     */
    private SoftReference cache;

    public PdfObjectAdapter(Library library, Object object) {
        // Passes no document to the base class. NULL is the same code getType returns for
        // unrecognized values.
        super(null, NULL, null);
        this.library = library;
        this.value = object;
    }

    /**
     * Static factory method for creating adapters for reference objects.
     *
     * @param library library from document
     * @param object  object
     * @return object adapter.
     */
    private static PdfObjectAdapter wrap(Library library, Object object) {
        // Absent entries map to Java null rather than to an adapter, so callers of getDictRef and
        // getAt must check for null.
        return object == null ? null : new PdfObjectAdapter(library, object);
    }

    @Override
    public final PDFObject getDictRef(String key) throws IOException {
        if (value instanceof Reference) {
            return dereference().getDictRef(key);
        } else if (value instanceof Hashtable) {
            Object o = library.getObject((Hashtable) value, key);
            return wrap(library, o);
        } else if (value instanceof Dictionary) {
            Dictionary dict = (Dictionary) value;
            Object o = library.getObject(dict.getEntries(), key);
            return wrap(library, o);
        } else {
            // Arrays, streams and scalars have no entries, so lookup on them gives null.
            return null;
        }
    }

    @Override
    public final HashMap getDictionary() throws IOException {
        Hashtable entries = null;
        if (value instanceof Reference) {
            return dereference().getDictionary();
        } else if (value instanceof Hashtable) {
            entries = (Hashtable) value;
        } else if (value instanceof Dictionary) {
            entries = ((Dictionary) value).getEntries();
        }
        // Name keys become their plain names. Any other key must be a String, or the cast throws
        // ClassCastException. Values are wrapped without resolving them, so a Reference value
        // becomes an indirect adapter that resolves when it is read.
        HashMap result = new HashMap();
        if (entries != null) {
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String keyString;
                if (key instanceof Name)
                    keyString = ((Name) key).getName();
                else
                    keyString = (String) key;
                Object v = entries.get(keyString);
                result.put(keyString, wrap(library, v));
            }
        }
        return result;
    }

    @Override
    public final Iterator getDictKeys() throws IOException {
        Hashtable entries = null;
        if (value instanceof Reference) {
            return dereference().getDictKeys();
        } else if (value instanceof Hashtable) {
            entries = (Hashtable) value;
        } else if (value instanceof Dictionary) {
            entries = ((Dictionary) value).getEntries();
        }
        // Collects the keys into a new list, so the returned iterator is unaffected by later
        // changes to the dictionary.
        List result = new ArrayList();
        if (entries != null) {
            Enumeration keys = entries.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String keyString;
                if (key instanceof Name)
                    keyString = ((Name) key).getName();
                else
                    keyString = (String) key;
                result.add(keyString);
            }
        }
        return result.iterator();
    }

    @Override
    public final boolean isDictType(String type) throws IOException {
        if (value instanceof Reference) {
            return dereference().isDictType(type);
        } else if (value instanceof Hashtable || value instanceof Dictionary) {
            // Compares the string form of the Type entry. A dictionary without Type, or any value
            // that isn't a dictionary, gives false.
            PDFObject typeObj = getDictRef("Type");
            if (typeObj != null && typeObj.getStringValue().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final PDFObject[] getArray() throws IOException {
        if (value instanceof Reference) {
            return dereference().getArray();
        } else if (value instanceof Vector) {
            Vector vector = (Vector) value;
            PDFObject[] result = new PDFObject[vector.size()];
            for (int i = 0; i < vector.size(); i++) {
                result[i] = wrap(library, vector.get(i));
            }
            return result;
        } else {
            // A value that is not a Vector comes back as a one-element array holding this adapter;
            // for example, a single Name gives [this].
            PDFObject[] result = new PDFObject[1];
            result[0] = this;
            return result;
        }
    }

    /**
     * Get the object at the index'th position of this array
     */
    @Override
    public final PDFObject getAt(int index)
            throws IOException {
        if (value instanceof Reference) {
            return dereference().getAt(index);
        } else if (value instanceof Vector) {
            Vector vector = (Vector) value;
            // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1. A
            // value that is not an array gives null.
            Object v = vector.get(index);
            return wrap(library, v);
        } else {
            return null;
        }
    }

    @Override
    public final ByteBuffer getStreamBuffer() throws IOException {
        if (value instanceof Reference) {
            return dereference().getStreamBuffer();
        } else if (value instanceof Stream) {
            // The buffer wraps the same array that decodedCache and getStream hand out. Writing
            // through any of them changes the bytes later calls return, for as long as the soft
            // cache holds them.
            byte[] buf = decodeStream((Stream) value);
            return ByteBuffer.wrap(buf);
        } else {
            return null;
        }
    }

    /**
     * assuming this represents a stream, returns Stream data in form of a byte array.
     *
     * @see #getStreamBuffer
     */
    @Override
    public final byte[] getStream() throws IOException {
        if (value instanceof Reference) {
            return dereference().getStream();
        } else if (value instanceof Stream) {
            return decodeStream((Stream) value);
        } else {
            return null;
        }
    }

    @Override
    public final double getDoubleValue() throws IOException {
        if (value instanceof Reference) {
            return dereference().getDoubleValue();
        } else if (value instanceof Number) {
            // Any Number subtype converts. A value that isn't a number gives 0.0 rather than an
            // error.
            return ((Number) value).doubleValue();
        } else {
            return 0.0;
        }
    }

    @Override
    public final float getFloatValue() throws IOException {
        if (value instanceof Reference) {
            return dereference().getFloatValue();
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else {
            return 0f;
        }
    }

    @Override
    public final int getIntValue() throws IOException {
        if (value instanceof Reference) {
            return dereference().getIntValue();
        } else if (value instanceof Number) {
            // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
            return ((Number) value).intValue();
        } else {
            return 0;
        }
    }

    @Override
    public final boolean getBooleanValue() throws IOException {
        if (value instanceof Reference) {
            return dereference().getBooleanValue();
        } else if (value instanceof Boolean) {
            return (value == Boolean.TRUE);
        } else {
            // Values that are not Boolean give false.
            return false;
        }
    }

    @Override
    public final String getStringValue() throws IOException {
        if (value instanceof Reference) {
            return dereference().getStringValue();
        } else if (value instanceof Name) {
            // A Name gives its bare name text. Arrays, dictionaries, numbers and streams give
            // null.
            return ((Name) value).getName();
        } else if (value instanceof String) {
            return (String) value;
        } else {
            return null;
        }
    }

    /**
     * helper function to return a Java String object
     * from the receiver's string value, using PDFStringUtil.asTextString.
     */
    @Override
    public final String getTextStringValue() throws IOException {
        return PDFStringUtil.asTextString(getStringValue());
    }

    // returns PDFRenderer's numeric PDFObject type codes
    @Override
    public final int getType() throws IOException {
        if (value instanceof Reference) {
            return dereference().getType();
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Number) {
            return NUMBER;
        } else if (value instanceof String || value instanceof Name) {
            // Strings and Names both report NAME, matching getStringValue, which accepts both.
            return NAME;
        } else if (value instanceof Vector) {
            return ARRAY;
        } else if (value instanceof Stream) {
            return STREAM;
        } else if (value instanceof Hashtable || value instanceof Dictionary) {
            return DICTIONARY;
        } else {
            return NULL;
        }
    }

    @Override
    public final boolean isIndirect() {
        // True only for the adapter that wraps the Reference itself. The adapter dereference
        // returns wraps the resolved value and reports false.
        return value instanceof Reference;
    }

    @Override
    public final PDFObject dereference() {
        if (value instanceof Reference) {
            Object o = library.getObject((Reference) value);
            // An unresolvable reference gives the PDF null object, as PDFRenderer's own files do.
            return o == null ? nullObj : wrap(library, o);
        } else {
            return this;
        }
    }

    @Override
    public final Object getCache()
            throws IOException {
        // getCache returns null before any setCache call, and again once the garbage collector
        // clears the soft reference.
        if (value instanceof Reference) {
            return dereference().getCache();
        } else if (cache != null) {
            return cache.get();
        } else {
            return null;
        }
    }

    @Override
    public final void setCache(Object object)
            throws IOException {
        if (value instanceof Reference) {
            dereference().setCache(object);
        } else {
            // Each call replaces the previous soft reference, and storing null makes getCache
            // return null.
            cache = new SoftReference(object);
        }
    }

    @Override
    public final boolean equals(Object object) {
        // Apart from whatever the base class's equals accepts, two adapters are equal only when
        // both wrap equal Reference objects. Adapters wrapping equal direct values are not equal.
        if (super.equals(object)) return true;
        if (object instanceof PdfObjectAdapter) {
            PdfObjectAdapter other = (PdfObjectAdapter) object;
            if (value instanceof Reference && other.value instanceof Reference) {
                return value.equals(other.value);
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // Delegates to the wrapped ICEpdf object.
        return value.toString();
    }

    /**
     * Returns the soft-cached bytes if they are still present. Otherwise it decodes under a lock
     * on the Stream, so only one thread at a time reads that Stream's decoded input, copying
     * through a 4096-byte buffer.
     */
    private byte[] decodeStream(Stream stream) throws IOException {
        byte[] buffer = null;
        if (decodedCache != null) {
            buffer = (byte[]) decodedCache.get();
        }
        if (buffer == null) {
            synchronized (stream) {
                InputStream decodedStream = null;
                ByteArrayOutputStream outputStream = null;
                try {
                    decodedStream = stream.getInputStreamForDecodedStreamBytes();
                    outputStream = new ByteArrayOutputStream(4096);
                    // push the data into the output stream;
                    byte[] tmp = new byte[4096];
                    int size;
                    while ((size = decodedStream.read(tmp)) != -1) {
                        outputStream.write(tmp, 0, size);
                    }
                    buffer = outputStream.toByteArray();                    
                } finally {
                    // Both streams are closed whether or not reading fails. On failure the
                    // IOException propagates and nothing is cached.
                    if (decodedStream != null) decodedStream.close();
                    if (outputStream != null) outputStream.close();
                }
            }
            // The cache belongs to this adapter, so another adapter wrapping the same Stream
            // decodes it again.
            decodedCache = new SoftReference(buffer);
        }
        return buffer;
    }
}
