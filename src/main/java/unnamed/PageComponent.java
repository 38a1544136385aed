/*
 * Extends the ICEpdf page view so that, while tool mode 1001 is selected, a mouse drag draws a
 * blue box over the page. On release, the box is converted from screen pixels to PDF coordinates
 * and stored in ApplicationState with the page index. The sign dialog is then queued if the
 * controller allows signing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Document;

/**
 * Page of the view on which the signature tool draws the box of a visible signature.
 */
public class PageComponent extends org.icepdf.core.views.PageViewComponent {

    /**
     * Set on press only in tool mode 1001; null means no drag is in progress, so drags in other
     * modes do nothing.
     */
    private Point dragStart;
    private Rectangle dragRectangle;

    /** Creates the component of a page. */
    public PageComponent(SignableViewController viewController, Document document, int pageIndex) {
        super(viewController, document, pageIndex);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragStart = documentViewController.isToolModeSelected(1001) ? e.getPoint() : null;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragStart != null) {
                    // Rebuilt from the start point on each event, so dragging in any direction
                    // gives a positive size.
                    dragRectangle = new Rectangle(dragStart);
                    dragRectangle.add(e.getPoint());
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // A click without movement leaves dragRectangle null, and a purely horizontal or
                // vertical drag is empty, so neither one sets a box.
                if (dragRectangle != null && !dragRectangle.isEmpty()) {
                    signatureBoxDrawn(dragRectangle);
                }
                dragStart = null;
                dragRectangle = null;
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    /**
     * Paints the page again from a fresh image.
     */
    public void refresh() {
        pageImage = null;
        repaint();
    }

    private void signatureBoxDrawn(Rectangle box) {
        float zoom = documentViewController.getZoom();
        Rectangle2D.Float pageBox = getPageBox();
        ApplicationState state = ApplicationState.getInstance();
        state.setSignaturePage(pageIndex);
        // Divides by zoom to turn pixels into PDF units and flips y, since PDF y grows upward from
        // the bottom of the page box; e.g. at zoom 2 with page box 0,0,612,792, a drag at
        // (100,200) of size 300x100 gives x 50, y 792 - 300/2 = 642, width 150, height 50.
        state.setSignatureRectangle(new Rectangle2D.Float(pageBox.x + box.x / zoom,
                pageBox.y + pageBox.height - (box.y + box.height) / zoom, box.width / zoom, box.height / zoom));
        SignerController controller = (SignerController) documentViewController.getController();
        if (controller.isSigningAllowed()) {
            // Deferred with invokeLater, so the modal dialog opens after this mouse event has been
            // handled.
            SwingUtilities.invokeLater(new ShowSignDialogTask(controller));
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The box is painted over the page only during a drag.
        if (dragRectangle != null) {
            g.setColor(Color.BLUE);
            g.drawRect(dragRectangle.x, dragRectangle.y, dragRectangle.width, dragRectangle.height);
        }
    }
}
