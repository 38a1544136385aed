// Stands in for ICEpdf 4: the owner of the viewer windows.
package org.icepdf.ri.common;

import javax.swing.JFrame;

/**
 * Opens and disposes viewer windows.
 */
public interface WindowManagementCallback {

    /** Opens a file in a new window. */
    void newWindow(String path);

    /** Disposes a window and its controller. */
    void disposeWindow(SwingController controller, JFrame frame);
}
