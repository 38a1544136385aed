// Stands in for ICEpdf 4: a page of the view, painted from the page image and its annotations.
package org.icepdf.core.views;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.annotations.Annotation;

/**
 * One page of the view.
 */
public class PageViewComponent extends JComponent {

    protected final DocumentViewController documentViewController;
    protected final Document document;
    protected final int pageIndex;
    /** Cached page image; null paints a fresh one. */
    protected BufferedImage pageImage;
    private float imageZoom;

    /** Creates the component of a page. */
    public PageViewComponent(DocumentViewController documentViewController, Document document, int pageIndex) {
        this.documentViewController = documentViewController;
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /** Returns the page box in PDF units. */
    protected Rectangle2D.Float getPageBox() {
        return document.getPageBox(pageIndex);
    }

    @Override
    public Dimension getPreferredSize() {
        float zoom = documentViewController.getZoom();
        Rectangle2D box = getPageBox();
        return new Dimension((int) Math.ceil(box.getWidth() * zoom), (int) Math.ceil(box.getHeight() * zoom));
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        float zoom = documentViewController.getZoom();
        if (pageImage == null || imageZoom != zoom) {
            // The image ignores the controller's rotation, unlike ICEpdf, whose page views paint
            // at the view's rotation.
            pageImage = document.getPageImage(pageIndex, zoom);
            imageZoom = zoom;
        }
        g.drawImage(pageImage, 0, 0, null);
        for (Annotation annotation : document.getPageAnnotations(pageIndex)) {
            annotation.render((Graphics2D) g, getPageBox(), zoom);
        }
    }
}
