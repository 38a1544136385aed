// Stands in for ICEpdf 4: the viewer controller that joins a window, its menus and the document view.
package org.icepdf.ri.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.views.DocumentViewController;
import org.icepdf.ri.ViewerObjectsFactory;

/**
 * Controller of one viewer window.
 */
public class SwingController extends WindowAdapter implements ActionListener, ItemListener {

    protected Document document;
    protected JTabbedPane utilityTabbedPane;
    private final ResourceBundle messageBundle;
    private DocumentViewController documentViewController;
    private JFrame viewerFrame;
    private WindowManagementCallback windowManagementCallback;
    private JMenuItem openFileMenuItem;
    private JMenuItem saveAsFileMenuItem;
    private JMenuItem closeMenuItem;
    private JMenuItem exitMenuItem;
    private JMenuItem aboutMenuItem;

    /** Creates a controller whose titles are the file paths. */
    public SwingController() {
        this(null);
    }

    /** Creates a controller whose titles come from the bundle's viewer.window.title.open.default. */
    public SwingController(ResourceBundle messageBundle) {
        this.messageBundle = messageBundle;
        documentViewController = ViewerObjectsFactory.getInstance().createDocumentViewController(this);
    }

    /** Returns the the window, or null. */
    public JFrame getViewerFrame() {
        return viewerFrame;
    }

    /** Sets the window and listens to its closing. */
    public void setViewerFrame(JFrame viewerFrame) {
        this.viewerFrame = viewerFrame;
        viewerFrame.addWindowListener(this);
    }

    /** Sets the tabbed pane beside the view. */
    public void setUtilityTabbedPane(JTabbedPane utilityTabbedPane) {
        this.utilityTabbedPane = utilityTabbedPane;
    }

    /** Returns the owner of the windows, or null. */
    public WindowManagementCallback getWindowManagementCallback() {
        return windowManagementCallback;
    }

    /** Sets the owner of the windows. */
    public void setWindowManagementCallback(WindowManagementCallback windowManagementCallback) {
        this.windowManagementCallback = windowManagementCallback;
    }

    /** Sets File &gt; Open. */
    public void setOpenFileMenuItem(JMenuItem item) {
        openFileMenuItem = listen(item);
    }

    /** Sets File &gt; Save As. */
    public void setSaveAsFileMenuItem(JMenuItem item) {
        saveAsFileMenuItem = listen(item);
    }

    /** Sets File &gt; Close. */
    public void setCloseMenuItem(JMenuItem item) {
        closeMenuItem = listen(item);
    }

    /** Sets File &gt; Exit. */
    public void setExitMenuItem(JMenuItem item) {
        exitMenuItem = listen(item);
    }

    /** Sets Help &gt; About. */
    public void setAboutMenuItem(JMenuItem item) {
        aboutMenuItem = listen(item);
    }

    private JMenuItem listen(JMenuItem item) {
        item.addActionListener(this);
        return item;
    }

    /** Returns the the document view controller. */
    public DocumentViewController getDocumentViewController() {
        return documentViewController;
    }

    /** Returns the the open document, or null. */
    public Document getDocument() {
        return document;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == null) {
            return;
        } else if (source == openFileMenuItem) {
            openFile();
        } else if (source == saveAsFileMenuItem) {
            saveFile();
        } else if (source == closeMenuItem) {
            closeDocument();
        } else if (source == exitMenuItem) {
            exit();
        } else if (source == aboutMenuItem) {
            showAboutDialog();
        }
    }

    /**
     * Item events are ignored in this stub, unlike ICEpdf's controller, which handles its toggle
     * buttons and checkable menu items here.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    /** Asks for a PDF file and opens it. */
    public void openFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(FileExtensionUtils.getPDFFileFilter());
        if (ViewModel.getDefaultFilePath() != null) {
            chooser.setCurrentDirectory(new File(ViewModel.getDefaultFilePath()));
        }
        if (chooser.showOpenDialog(viewerFrame) == JFileChooser.APPROVE_OPTION) {
            ViewModel.setDefaultFilePath(chooser.getSelectedFile().getAbsolutePath());
            openFile(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** Opens a file here, or in a new window when a document is already open. */
    public void openFile(String path) {
        if (document != null && windowManagementCallback != null) {
            windowManagementCallback.newWindow(path);
            return;
        }
        try {
            document = ViewerObjectsFactory.getInstance().createDocument();
            document.setSecurityCallback(d -> {
                JPasswordField field = new JPasswordField();
                int answer = JOptionPane.showConfirmDialog(viewerFrame, field, new File(path).getName(),
                        JOptionPane.OK_CANCEL_OPTION);
                return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
            });
            document.setFile(path);
            commonNewDocumentHandling(path);
        } catch (Exception e) {
            document = null;
            JOptionPane.showMessageDialog(viewerFrame, e.getMessage(), path, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Shows a newly opened document. */
    protected void commonNewDocumentHandling(String documentLocation) {
        documentViewController.setDocument(document);
        if (viewerFrame != null) {
            viewerFrame.setTitle(messageBundle == null ? documentLocation : MessageFormat.format(
                    messageBundle.getString("viewer.window.title.open.default"), documentLocation));
        }
        reflectStateInComponents();
    }

    /** Closes the document. */
    public void closeDocument() {
        if (document != null) {
            document.dispose();
            document = null;
        }
        documentViewController.setDocument(null);
        if (viewerFrame != null) {
            viewerFrame.setTitle(messageBundle == null ? "" : messageBundle.getString("viewer.window.title.default"));
        }
        reflectStateInComponents();
    }

    /** Saves the document; the program's controller does this. */
    public void saveFile() {
    }

    /** Exits; the program's controller does this. */
    public void exit() {
    }

    /** Shows the about box; the program's controller does this. */
    public void showAboutDialog() {
    }

    /** Enables the controls that need a document. */
    public void reflectStateInComponents() {
        // Only Save As and Close follow the document state here, unlike ICEpdf's controller, which
        // also enables its toolbar and navigation controls.
        boolean open = document != null;
        if (saveAsFileMenuItem != null) {
            saveAsFileMenuItem.setEnabled(open);
        }
        if (closeMenuItem != null) {
            closeMenuItem.setEnabled(open);
        }
    }

    /** Updates the tool buttons; this viewer has none of its own. */
    protected void reflectToolInToolButtons() {
    }

    /** Selects or deselects a button. */
    protected void reflectSelectionInButton(AbstractButton button, boolean selected) {
        if (button != null) {
            button.setSelected(selected);
        }
    }

    /** Returns the current tool. */
    public int getDocumentViewToolMode() {
        return documentViewController.getToolMode();
    }

    /** Sets the tool and the cursors. */
    public void setDisplayTool(int displayToolMode) {
        boolean changed = documentViewController.setToolMode(displayToolMode);
        documentViewController.setViewCursor(displayToolMode);
        setCursorOnComponents(displayToolMode == 9 ? 9 : 8);
        // The wait mode (9) is transient, so the tool buttons keep showing the tool in use.
        if (changed && displayToolMode != 9) {
            reflectToolInToolButtons();
        }
    }

    /** Sets the tool of the document view. */
    public void setDocumentToolMode(int toolMode) {
        setDisplayTool(toolMode);
    }

    /** Sets the cursor of the window: 9 waits, any other is the default. */
    protected void setCursorOnComponents(int cursorType) {
        if (viewerFrame != null) {
            viewerFrame.setCursor(Cursor.getPredefinedCursor(cursorType == 9 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    /** Returns the zoom of the view. */
    public float getUserZoom() {
        return documentViewController.getZoom();
    }

    /** Sets the pixels per PDF unit. */
    public void setZoom(float zoom) {
        documentViewController.setZoom(zoom);
    }

    /** Returns the rotation of the view. */
    public float getUserRotation() {
        return documentViewController.getRotation();
    }

    /** Returns the true when the utility pane shows. */
    public boolean isUtilityPaneVisible() {
        return utilityTabbedPane != null && utilityTabbedPane.isVisible();
    }

    /** Shows or hides the utility pane. */
    public void setUtilityPaneVisible(boolean visible) {
        if (utilityTabbedPane != null) {
            utilityTabbedPane.setVisible(visible);
            utilityTabbedPane.getParent().revalidate();
        }
    }

    /** Selects a tab of the utility pane. */
    protected void safelySelectUtilityPanel(Component component) {
        if (utilityTabbedPane != null && utilityTabbedPane.indexOfComponent(component) >= 0) {
            utilityTabbedPane.setSelectedComponent(component);
        }
    }

    /** Returns the zero-based index of the page at the top of the view. */
    public int getCurrentPageNumber() {
        return documentViewController.getCurrentPageNumber();
    }

    /** Sets the page view mode. */
    public void setPageViewMode(int viewMode, boolean refresh) {
        // The refresh flag is ignored and the mode is only stored, unlike ICEpdf, which lays the
        // pages out again for the new mode.
        documentViewController.setViewMode(viewMode);
    }

    /** Scrolls to a page. */
    public void showPage(int pageIndex) {
        documentViewController.showPage(pageIndex);
    }

    /** Closes the document and drops the window. */
    public void dispose() {
        if (document != null) {
            document.dispose();
            document = null;
        }
        viewerFrame = null;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (windowManagementCallback != null) {
            windowManagementCallback.disposeWindow(this, viewerFrame);
        } else if (viewerFrame != null) {
            viewerFrame.dispose();
        }
    }
}
