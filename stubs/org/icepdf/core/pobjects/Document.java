// Stands in for ICEpdf 4: an opened PDF document. OpenPDF reads its objects, PDFBox paints its pages.
package org.icepdf.core.pobjects;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PRIndirectReference;
import com.lowagie.text.pdf.PdfReader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.icepdf.core.SecurityCallback;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;
import org.icepdf.ri.ViewerObjectsFactory;

/**
 * A PDF document opened from a file.
 */
public class Document {

    private SecurityCallback securityCallback;
    private String documentLocation;
    private String password;
    private PdfReader reader;
    private Library library;
    private PDDocument pdDocument;

    /** Sets the source of passwords for encrypted files. */
    public void setSecurityCallback(SecurityCallback securityCallback) {
        this.securityCallback = securityCallback;
    }

    /** Opens a file, asking the security callback for a password until one opens it. */
    public void setFile(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String tried = null;
            while (reader == null) {
                try {
                    reader = new PdfReader(bytes, tried == null ? null : tried.getBytes("ISO-8859-1"));
                } catch (BadPasswordException e) {
                    tried = securityCallback == null ? null : securityCallback.requestPassword(this);
                    if (tried == null) {
                        // When no password opens the file, this stub throws an unchecked
                        // IllegalStateException, and read errors become UncheckedIOException.
                        // ICEpdf's Document.setFile instead declares the checked PDFException,
                        // PDFSecurityException and IOException.
                        throw new IllegalStateException("No password opens " + path, e);
                    }
                }
            }
            password = tried;
            library = new Library(reader);
            pdDocument = PDDocument.load(bytes, password == null ? "" : password);
            documentLocation = path;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Returns the path of the opened file. */
    public String getDocumentLocation() {
        return documentLocation;
    }

    /** Returns the password that opened the file, or null. */
    public String getPassword() {
        return password;
    }

    /** Returns the OpenPDF reader of the file. */
    public PdfReader getReader() {
        return reader;
    }

    /** Returns the object library. */
    public Library getLibrary() {
        return library;
    }

    /** Returns the page count. */
    public int getNumberOfPages() {
        return pdDocument.getNumberOfPages();
    }

    /** Returns the crop box of a page in PDF units. */
    public Rectangle2D.Float getPageBox(int pageIndex) {
        PDRectangle box = pdDocument.getPage(pageIndex).getCropBox();
        return new Rectangle2D.Float(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }

    /** Paints a page, with the appearance streams of its annotations. */
    public BufferedImage getPageImage(int pageIndex, float zoom) {
        try {
            return new PDFRenderer(pdDocument).renderImage(pageIndex, zoom);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Returns the annotations of a page that the viewer objects factory makes. */
    public List<Annotation> getPageAnnotations(int pageIndex) {
        List<Annotation> annotations = new ArrayList<>();
        PRIndirectReference pageReference = reader.getPageOrigRef(pageIndex + 1);
        Hashtable page = (Hashtable) library.getObject(
                new Reference(pageReference.getNumber(), pageReference.getGeneration()));
        Object annots = library.getObject(page, "Annots");
        if (annots instanceof Vector) {
            for (Object entry : (Vector) annots) {
                Object dictionary = entry instanceof Reference ? library.getObject((Reference) entry) : entry;
                Annotation annotation = dictionary instanceof Hashtable
                        ? ViewerObjectsFactory.getInstance().createAnnotation(library, (Hashtable) dictionary) : null;
                if (annotation != null) {
                    annotations.add(annotation);
                }
            }
        }
        return annotations;
    }

    /** Releases the document. */
    public void dispose() {
        try {
            if (pdDocument != null) {
                pdDocument.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
