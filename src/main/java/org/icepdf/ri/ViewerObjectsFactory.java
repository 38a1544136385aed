/*
 * Singleton factory through which the ICEpdf viewer obtains this program's subclasses of its
 * document, view controller, page component and annotation types. The view controller and page
 * creators cast their arguments to SignerController and SignableViewController, so they work only
 * when the controller and view controller passed in are of those types. Annotation creation
 * classifies widgets by their field type: a widget whose nearest field type is a signature becomes
 * a SignatureWidget, and every other dictionary yields null.
 */
package org.icepdf.ri;

import java.util.Hashtable;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;
import org.icepdf.core.views.DocumentViewController;
import org.icepdf.core.views.PageViewComponent;
import org.icepdf.ri.common.SwingController;

import unnamed.PageComponent;
import unnamed.SignableDocument;
import unnamed.SignableViewController;
import unnamed.SignatureWidget;
import unnamed.SignerController;

/**
 * Creates the program's own kinds of the viewer's documents, views, pages and annotations.
 */
public final class ViewerObjectsFactory {

    private static final ViewerObjectsFactory INSTANCE = new ViewerObjectsFactory();

    private ViewerObjectsFactory() {
    }

    /** Returns the factory. */
    public static ViewerObjectsFactory getInstance() {
        return INSTANCE;
    }

    /** Creates an empty document. */
    public Document createDocument() {
        return new SignableDocument();
    }

    /** Creates the view controller of a viewer window. */
    public DocumentViewController createDocumentViewController(SwingController controller) {
        return new SignableViewController((SignerController) controller);
    }

    /** Creates the component of a page. */
    public PageViewComponent createPageComponent(DocumentViewController viewController, Document document,
            int pageIndex) {
        return new PageComponent((SignableViewController) viewController, document, pageIndex);
    }

    /** Creates the annotation of a dictionary: a signature widget for a signature field, else null. */
    public Annotation createAnnotation(Library library, Hashtable entries) {
        // Only Widget annotations are considered; any other subtype, or a missing one, yields
        // null.
        if (!new Name("Widget").equals(library.getObject(entries, "Subtype"))) {
            return null;
        }
        // FT may be inherited, so the loop climbs the Parent chain from the widget itself until a
        // dictionary defines it, and the first FT found decides; e.g. a widget whose parent field
        // has FT Sig becomes a SignatureWidget, while Tx or Btn yields null.
        for (Hashtable field = entries; field != null; field = (Hashtable) library.getObject(field, "Parent")) {
            Object type = library.getObject(field, "FT");
            if (type != null) {
                return new Name("Sig").equals(type) ? new SignatureWidget(library, entries) : null;
            }
        }
        return null;
    }
}
