/*
 * Adds the signature tool's crosshair cursor to the viewer's document view controller and leaves
 * every other cursor type to the base class.
 */
package unnamed;

import java.awt.Cursor;

import org.icepdf.core.views.DocumentViewController;

/**
 * Document view controller with the signature tool (1001), whose cursor is a crosshair.
 */
public class SignableViewController extends DocumentViewController {

    /** Creates the view controller of a window. */
    public SignableViewController(SignerController controller) {
        super(controller);
    }

    @Override
    public void setViewCursor(int cursorType) {
        // Only cursor type 1001 is intercepted; the crosshair is set directly on the document view
        // instead of through the base class.
        if (cursorType == 1001) {
            getDocumentView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            super.setViewCursor(cursorType);
        }
    }
}
