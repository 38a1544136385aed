/*
 * Serves as entry point and window factory: main queues the first window on the event queue, and
 * newWindow builds one frame per document around a new SignerController. Each window builds its
 * menus, toolbar toggles and utility tab from message keys and hands every component to its
 * controller. It then registers the controller in the window list before showing the frame.
 * disposeWindow removes the controller and disposes both the controller and the frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.WindowManagementCallback;

/**
 * Starts the program and owns its windows, one per document.
 */
public class ViewerWindowManager implements WindowManagementCallback {

    /**
     * Holds one controller per open window; newWindow adds to it and disposeWindow removes from
     * it.
     */
    private final List<SignerController> windows = new ArrayList<>();

    /** Opens the first window, with the PDF file given as the first argument, if any. */
    public static void main(String[] args) {
        // Runs the window setup on the event queue; only the first argument is used, and with no
        // argument the window opens empty.
        SwingUtilities.invokeLater(() -> new ViewerWindowManager().newWindow(args.length > 0 ? args[0] : null));
    }

    /** Opens a window, showing the given file. */
    @Override
    public void newWindow(String path) {
        SignerController controller = new SignerController(MessageBundle.getBundle());
        // Registers this manager so the controller can call newWindow and disposeWindow back.
        controller.setWindowManagementCallback(this);
        SignaturePanel signaturePanel = new SignaturePanel(controller);
        // The panel is given the controller and the controller the panel, so they are linked once
        // both exist.
        controller.setSignaturePanel(signaturePanel);

        JFrame frame = new JFrame(MessageBundle.getString("viewer.window.title.default"));
        // The close button does nothing by itself, so the frame stays open until code disposes it,
        // for example disposeWindow.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        controller.setViewerFrame(frame);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = menu(menuBar, "digiSigner.menu.file");
        // Each helper creates a component from a message key, adds it to its parent and returns
        // it, so it can be handed straight to the controller.
        controller.setOpenFileMenuItem(item(fileMenu, "digiSigner.menu.file.open"));
        controller.setSaveAsFileMenuItem(item(fileMenu, "digiSigner.menu.file.saveAs"));
        controller.setCloseMenuItem(item(fileMenu, "digiSigner.menu.file.close"));
        fileMenu.addSeparator();
        controller.setExitMenuItem(item(fileMenu, "digiSigner.menu.file.exit"));
        JMenu signatureMenu = menu(menuBar, "digiSigner.menu.signature");
        controller.setSignMenuItem(item(signatureMenu, "digiSigner.menu.signature.sign"));
        controller.setSignatureToolMenuItem(item(signatureMenu, "digiSigner.menu.signature.tool"));
        controller.setViewSignaturesMenuItem(item(signatureMenu, "digiSigner.menu.signature.view"));
        controller.setAboutMenuItem(item(menu(menuBar, "digiSigner.menu.help"), "digiSigner.menu.help.about"));
        frame.setJMenuBar(menuBar);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The toggles reuse the menu items' message keys, so each shows the same text as its menu
        // item.
        controller.setSignToggleButton(toggle(toolBar, "digiSigner.menu.signature.sign"));
        controller.setSignatureToolToggleButton(toggle(toolBar, "digiSigner.menu.signature.tool"));
        controller.setViewSignaturesToggleButton(toggle(toolBar, "digiSigner.menu.signature.view"));

        JTabbedPane utilityTabbedPane = new JTabbedPane();
        utilityTabbedPane.addTab(MessageBundle.getString("digiSigner.panel.signatures.title"), signaturePanel);
        // The preferred width of 260 sets the tab's starting width in the west area; BorderLayout
        // stretches its height to the frame.
        utilityTabbedPane.setPreferredSize(new Dimension(260, 400));
        controller.setUtilityTabbedPane(utilityTabbedPane);

        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(utilityTabbedPane, BorderLayout.WEST);
        // The document view fills the center of the frame.
        frame.getContentPane().add(controller.getDocumentViewController().getViewContainer(), BorderLayout.CENTER);
        // The utility pane starts hidden, and the components reflect the controller's state before
        // the frame is shown.
        controller.setUtilityPaneVisible(false);
        controller.reflectStateInComponents();
        frame.setSize(1000, 800);
        frame.setLocationByPlatform(true);
        // Registered before the frame is shown and before any file is opened.
        windows.add(controller);
        frame.setVisible(true);
        if (path != null) {
            // The file opens only after the frame is visible.
            controller.openFile(path);
        }
    }

    private static JMenu menu(JMenuBar menuBar, String key) {
        JMenu menu = new JMenu(MessageBundle.getString(key));
        menuBar.add(menu);
        return menu;
    }

    private static JMenuItem item(JMenu menu, String key) {
        JMenuItem item = new JMenuItem(MessageBundle.getString(key));
        menu.add(item);
        return item;
    }

    private static JToggleButton toggle(JToolBar toolBar, String key) {
        JToggleButton button = new JToggleButton(MessageBundle.getString(key));
        toolBar.add(button);
        return button;
    }

    /** Returns the controllers of the open windows, as a copy. */
    public List getWindows() {
        // Returns a copy, so callers cannot change the manager's list.
        return new ArrayList<>(windows);
    }

    /** Drops and disposes a window; once the last is gone, Swing lets the program end. */
    @Override
    public void disposeWindow(SwingController controller, JFrame frame) {
        // Removal uses equals; a controller that is not in the list is skipped, and the controller
        // and frame are still disposed.
        windows.remove(controller);
        controller.dispose();
        frame.dispose();
    }
}
