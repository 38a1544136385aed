// Stands in for ICEpdf 4: a page annotation painted over the page image.
package org.icepdf.core.pobjects.annotations;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import org.icepdf.core.pobjects.Dictionary;
import org.icepdf.core.util.Library;

/**
 * Annotation dictionary of a page.
 */
public class Annotation extends Dictionary {

    /** Creates an annotation. */
    public Annotation(Library library, Hashtable entries) {
        super(library, entries);
    }

    /** Paints the annotation over its page image. */
    public void render(Graphics2D g, Rectangle2D pageBox, float zoom) {
        Rectangle2D rect = getRect();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate((rect.getX() - pageBox.getX()) * zoom, (pageBox.getMaxY() - rect.getMaxY()) * zoom);
        g2.scale(zoom, zoom);
        // The base appearance painting is empty in this stub, so nothing is drawn unless a
        // subclass overrides it; ICEpdf paints the annotation's appearance stream here.
        renderAppearanceStream(g2);
        g2.dispose();
    }

    /** Paints the appearance; the page image already holds appearance streams. */
    protected void renderAppearanceStream(Graphics2D g) {
    }

    /** Returns the annotation box inset by half the border width. */
    protected Rectangle2D.Float deriveBorderDrawingRectangle(float borderWidth) {
        Rectangle2D rect = getRect();
        return new Rectangle2D.Float(borderWidth / 2, borderWidth / 2,
                (float) rect.getWidth() - borderWidth, (float) rect.getHeight() - borderWidth);
    }

    private Rectangle2D getRect() {
        Vector r = (Vector) library.getObject(entries, "Rect");
        float x1 = ((Number) r.get(0)).floatValue();
        float y1 = ((Number) r.get(1)).floatValue();
        float x2 = ((Number) r.get(2)).floatValue();
        float y2 = ((Number) r.get(3)).floatValue();
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
