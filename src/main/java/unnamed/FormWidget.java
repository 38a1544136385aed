/*
 * Annotation subclass for form-field widgets that adds nothing to the ICEpdf base behaviour.
 */
package unnamed;

import java.util.Hashtable;

import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;

/**
 * Widget annotation of a form field.
 */
public class FormWidget extends Annotation {

    /** Creates the widget. */
    public FormWidget(Library library, Hashtable entries) {
        super(library, entries);
    }
}
