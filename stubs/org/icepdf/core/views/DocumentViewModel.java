// Stands in for ICEpdf 4: the page components of a document view.
package org.icepdf.core.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Page components of the shown document, in page order.
 */
public class DocumentViewModel {

    private final List pageComponents = new ArrayList();

    /** Returns the page components. */
    public List getPageComponents() {
        return pageComponents;
    }
}
