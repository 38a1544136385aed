// Stands in for ICEpdf 4: the document view controller of the viewer.
package org.icepdf.core.views;

import java.awt.Cursor;
import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.ViewerObjectsFactory;
import org.icepdf.ri.common.SwingController;

/**
 * Shows a document's pages in a scroll pane and keeps the view's zoom, rotation, mode and tool.
 */
public class DocumentViewController {

    protected final SwingController controller;
    private final DocumentView documentView = new DocumentView();
    private final JScrollPane viewContainer = new JScrollPane(documentView);
    private float zoom = 1f;
    private float rotation;
    private int viewMode = 1;
    private int toolMode = 1;

    /** Creates the view controller of a viewer. */
    public DocumentViewController(SwingController controller) {
        this.controller = controller;
        viewContainer.getVerticalScrollBar().setUnitIncrement(16);
    }

    /** Returns the viewer controller. */
    public SwingController getController() {
        return controller;
    }

    /** Shows the pages of a document, or none. */
    public void setDocument(Document document) {
        documentView.removeAll();
        documentView.getViewModel().getPageComponents().clear();
        for (int i = 0; document != null && i < document.getNumberOfPages(); i++) {
            documentView.addPage(ViewerObjectsFactory.getInstance().createPageComponent(this, document, i));
        }
        documentView.revalidate();
        documentView.repaint();
    }

    /** Returns the scroll pane holding the view. */
    public JComponent getViewContainer() {
        return viewContainer;
    }

    /** Returns the view holding the pages. */
    public DocumentView getDocumentView() {
        return documentView;
    }

    /** Returns the pixels per PDF unit. */
    public float getZoom() {
        return zoom;
    }

    /** Sets the pixels per PDF unit. */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        documentView.revalidate();
        documentView.repaint();
    }

    /** Returns the rotation in degrees. */
    public float getRotation() {
        return rotation;
    }

    /** Keeps the rotation in degrees. */
    public void setRotation(float rotation) {
        // Only the value is kept and pages are still drawn unrotated, unlike ICEpdf, which redraws
        // the pages at the new rotation.
        this.rotation = rotation;
    }

    /** Returns the page view mode. */
    public int getViewMode() {
        return viewMode;
    }

    /** Keeps the page view mode; pages always stand in one column. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /** Returns the current tool. */
    public int getToolMode() {
        return toolMode;
    }

    /** Sets the tool. */
    public boolean setToolMode(int toolMode) {
        boolean changed = this.toolMode != toolMode;
        this.toolMode = toolMode;
        return changed;
    }

    /** Tells whether a tool is the current one. */
    public boolean isToolModeSelected(int toolMode) {
        return this.toolMode == toolMode;
    }

    /** Sets the cursor of the view: 9 waits, 1 pans, any other is the default. */
    public void setViewCursor(int cursorType) {
        int cursor = cursorType == 9 ? Cursor.WAIT_CURSOR : cursorType == 1 ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR;
        documentView.setCursor(Cursor.getPredefinedCursor(cursor));
    }

    /** Moves the keyboard focus to the view. */
    public void requestViewFocusInWindow() {
        documentView.requestFocusInWindow();
    }

    /** Scrolls a page into view. */
    public void showPage(int pageIndex) {
        List pages = documentView.getViewModel().getPageComponents();
        if (pageIndex >= 0 && pageIndex < pages.size()) {
            documentView.validate();
            JComponent page = (JComponent) pages.get(pageIndex);
            viewContainer.getViewport().setViewPosition(new Point(0, page.getParent().getY()));
        }
    }

    /** Returns the page at the top of the viewport. */
    public int getCurrentPageNumber() {
        List pages = documentView.getViewModel().getPageComponents();
        int top = viewContainer.getViewport().getViewPosition().y;
        for (int i = 0; i < pages.size(); i++) {
            JComponent page = (JComponent) pages.get(i);
            if (page.getParent().getY() + page.getParent().getHeight() > top) {
                return i;
            }
        }
        return 0;
    }
}
