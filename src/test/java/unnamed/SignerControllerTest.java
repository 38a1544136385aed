/*
 * Drives the program through windows made by ViewerWindowManager, covering opening, saving,
 * closing, exiting, the about box and signing. Each test puts a fresh blank PDF from TestPdfs into
 * a new window. It then runs controller actions on the event thread and answers the resulting
 * modal dialogs from the test thread. Actions that open a modal dialog are posted with invokeLater
 * so the test thread stays free. answer, choose and sign find the next showing dialog through
 * TestPdfs.dialog, and an empty invokeAndWait afterwards waits for the event thread to handle what
 * the answer set off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;
import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's features through the window that the start builds: open, save, close, exit, about and sign.
 */
public class SignerControllerTest {

    /**
     * The rule gives each test its own folder, so files like copy.pdf and saved.pdf never carry
     * over between tests.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private File pdf(String name) throws Exception {
        // newFile makes an empty file, and blank overwrites it with the one-page PDF holding
        // form.empty.
        return TestPdfs.blank(folder.newFile(name));
    }

    private static SignerController window(ViewerWindowManager manager, File pdf) throws Exception {
        // The window is made on the event thread. The test takes the last entry of the manager's
        // list as the new controller.
        SwingUtilities.invokeAndWait(() -> manager.newWindow(pdf.getPath()));
        List windows = manager.getWindows();
        return (SignerController) windows.get(windows.size() - 1);
    }

    /** Answers the next option pane and returns its message. */
    private static Object answer(Object value) throws Exception {
        // A dialog made from a JOptionPane holds the pane as the only child of its content pane.
        // Setting the pane's value closes the dialog and returns that value to the code that
        // showed it. The message is returned so tests can check which file was asked about.
        JOptionPane pane = (JOptionPane) TestPdfs.dialog().getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        return pane.getMessage();
    }

    /** Picks a file in the next file chooser, or cancels it for null. */
    private static void choose(File file) throws Exception {
        // A JFileChooser dialog likewise holds the chooser in its content pane. approveSelection
        // and cancelSelection both close it.
        JFileChooser chooser = (JFileChooser) TestPdfs.dialog().getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Waits until the event thread has handled what the choice queued, such as a save, before
        // the test goes on.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Signs in the open sign dialog with the demo certificate and waits for the validation. */
    private static Collection sign(SignerController controller, int certificationLevel, int signatures)
            throws Exception {
        SignDialog dialog = (SignDialog) TestPdfs.dialog();
        // The demo key store type is chosen in its own event-thread turn. The certification level,
        // reason and click come in the next turn.
        SwingUtilities.invokeAndWait(() -> dialog.keyStoreTypeBox.setSelectedIndex(UserKeyStoreTypeEnum.DEMO.ordinal()));
        SwingUtilities.invokeAndWait(() -> {
            dialog.certificationLevelBox.setSelectedIndex(certificationLevel);
            dialog.reasonField.setText("Approved");
            dialog.signButton.doClick();
        });
        // Signing and validating go on after the click returns, so this polls for up to 200 x 50
        // ms = 10 s until the cache holds the expected number of results. On a timeout the loop
        // ends quietly, and the assertions below fail.
        for (int i = 0; i < 200 && (controller.getValidationCache().results == null
                || controller.getValidationCache().results.size() < signatures); i++) {
            Thread.sleep(50);
        }
        // After signing, the title must end in "*]".
        assertTrue(controller.getViewerFrame().getTitle().endsWith("*]"));
        Collection results = controller.getValidationCache().results.values();
        for (Object result : results) {
            SignatureData data = ((SignatureValidationResult) result).getSignatureData();
            // Every cached signature must keep its integrity, carry the reason typed above, and
            // have no trust problem with the demo certificate. This is how a second signing is
            // shown to leave the first one valid.
            assertTrue(data.integrity && "Approved".equals(data.reason) && data.trustProblem == null);
        }
        return results;
    }

    @Test
    public void opensPaintedPagesAboutAndASecondPdfInANewWindow() throws Exception {
        ViewerWindowManager manager = new ViewerWindowManager();
        SignerController controller = window(manager, pdf("a.pdf"));
        // Menu 1 item 0 is enabled while a document is open. The close test shows it disabled once
        // the document is closed.
        assertTrue(controller.getViewerFrame().getJMenuBar().getMenu(1).getItem(0).isEnabled());
        PageComponent page = (PageComponent) controller.getDocumentViewController().getDocumentView()
                .getViewModel().getPageComponents().get(0);
        BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> page.paint(image.getGraphics()));
        // Pixel (200, 220) lies inside form.empty: x 100 to 300, and y 842 - 660 = 182 to 842 -
        // 600 = 242 from the top. It must have the widget's background colour.
        assertEquals(SignatureWidget.BACKGROUND_COLOR.getRGB(), image.getRGB(200, 220));
        // Opening a file from a window that already shows a document opens a second window.
        SwingUtilities.invokeAndWait(() -> controller.openFile(controller.getSignableDocument().getDocumentLocation()));
        assertEquals(2, manager.getWindows().size());
        // Posted with invokeLater because the about box is modal. It is then found and disposed
        // through TestPdfs.dialog.
        SwingUtilities.invokeLater(controller::showAboutDialog);
        assertTrue(TestPdfs.dialog() instanceof AboutBox);
        SwingUtilities.invokeAndWait(TestPdfs.dialog()::dispose);
    }

    @Test
    public void saveAsAppendsPdfRefusesOtherExtensionsAndAsksBeforeOverwriting() throws Exception {
        SignerController controller = window(new ViewerWindowManager(), pdf("a.pdf"));
        File copy = new File(folder.getRoot(), "copy.pdf");
        SwingUtilities.invokeLater(controller::saveFile);
        // A .txt name is refused with a message naming the file. After OK the chooser comes back
        // for the next choice.
        choose(new File(folder.getRoot(), "copy.txt"));
        assertTrue(answer(JOptionPane.OK_OPTION).toString().contains("copy.txt"));
        // A name without an extension is saved with ".pdf" added. The window title and display
        // name then follow the new path.
        choose(new File(folder.getRoot(), "copy"));
        assertTrue(copy.length() > 0 && controller.getViewerFrame().getTitle().contains(copy.getPath()));
        assertEquals("copy.pdf", controller.getSignableDocument().getDisplayName());
        copy.delete();
        // An existing empty copy.pdf makes the next save ask before overwriting it.
        copy.createNewFile();
        SwingUtilities.invokeLater(controller::saveFile);
        choose(copy);
        answer(JOptionPane.NO_OPTION);
        // Answering NO reopens the chooser. Cancelling it leaves the existing file untouched at 0
        // bytes.
        choose(null);
        assertEquals(0, copy.length());
    }

    @Test
    public void closeAsksOnlyForAChangedUnsavedDocument() throws Exception {
        SignerController controller = window(new ViewerWindowManager(), pdf("a.pdf"));
        String path = controller.getSignableDocument().getDocumentLocation();
        // The document is unchanged since opening, so closing asks nothing and closes at once.
        SwingUtilities.invokeAndWait(controller::closeDocument);
        assertFalse(controller.getViewerFrame().getJMenuBar().getMenu(1).getItem(0).isEnabled());
        // Each round reopens the file if needed, marks it unsaved and closes it. CANCEL keeps the
        // document, YES saves first, and NO drops the changes.
        for (Object answer : new Object[] {JOptionPane.CANCEL_OPTION, JOptionPane.YES_OPTION, JOptionPane.NO_OPTION}) {
            if (controller.getDocument() == null) {
                SwingUtilities.invokeAndWait(() -> controller.openFile(path));
            }
            controller.getSignableDocument().setSaved(false);
            SwingUtilities.invokeLater(controller::closeDocument);
            answer(answer);
            if (answer.equals(JOptionPane.YES_OPTION)) {
                // Cancelling the save chooser after YES aborts the close, and the document stays
                // open.
                choose(null);
                assertNotNull(controller.getDocument());
                SwingUtilities.invokeLater(controller::closeDocument);
                answer(answer);
                // The second attempt saves to saved.pdf, after which the document closes.
                choose(new File(folder.getRoot(), "saved.pdf"));
            }
            SwingUtilities.invokeAndWait(() -> { });
            // After each round the document is still open only when the answer was CANCEL.
            assertEquals(answer.equals(JOptionPane.CANCEL_OPTION), controller.getDocument() != null);
        }
        assertTrue(new File(folder.getRoot(), "saved.pdf").exists());
    }

    @Test
    public void exitClosesTheCallingWindowFirstAndStopsAtTheFirstRefusal() throws Exception {
        ViewerWindowManager manager = new ViewerWindowManager();
        SignerController first = window(manager, pdf("first.pdf"));
        SignerController second = window(manager, pdf("second.pdf"));
        first.getSignableDocument().setSaved(false);
        second.getSignableDocument().setSaved(false);
        // Exit asks about the calling window's document first, then about the other window's.
        SwingUtilities.invokeLater(second::exit);
        assertTrue(answer(JOptionPane.NO_OPTION).toString().contains("second.pdf"));
        // NO closed the second window without saving. CANCEL on the first stops the whole exit, so
        // only the first window remains.
        assertTrue(answer(JOptionPane.CANCEL_OPTION).toString().contains("first.pdf"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of(first), manager.getWindows());
    }

    @Test
    public void signatureToolDrawsAVisibleSignatureAndASecondSignatureKeepsBothValid() throws Exception {
        SignerController controller = window(new ViewerWindowManager(), pdf("a.pdf"));
        PageComponent page = (PageComponent) controller.getDocumentViewController().getDocumentView()
                .getViewModel().getPageComponents().get(0);
        SwingUtilities.invokeAndWait(() -> {
            // The drag runs on the page component, in page pixels, while the tool set here is
            // active.
            controller.setDisplayTool(1001);
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_DRAGGED, 0, 0, 300, 150, 1, false));
            page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 150, 1, false));
        });
        // The drag from (100, 100) to (300, 150) becomes PDF units. x = 100, width = 300 - 100 =
        // 200, height = 150 - 100 = 50, and y = 842 - 150 = 692, because the PDF origin is at the
        // bottom.
        assertEquals(new Rectangle2D.Float(100, 692, 200, 50), ApplicationState.getInstance().getSignatureRectangle());
        sign(controller, 0, 1);
        // The new field is annotation 1, after form.empty. The stored rectangle is cleared once it
        // has been used.
        assertFalse(((SignatureWidget) controller.getSignableDocument().getPageAnnotations(0).get(1)).isUnsigned());
        assertNull(ApplicationState.getInstance().getSignatureRectangle());
        // The sign dialog is modal, so it is shown with invokeLater, and sign() finds it.
        SwingUtilities.invokeLater(new ShowSignDialogTask(controller));
        // Both signatures are cached and both pass the checks in sign(). Signing does not rename
        // the document either.
        assertEquals(2, sign(controller, 0, 2).size());
        assertEquals("a.pdf", controller.getSignableDocument().getDisplayName());
    }

    @Test
    public void encryptedPdfAsksOnceAndACertifiedOneRefusesSigning() throws Exception {
        File encrypted = folder.newFile("secret.pdf");
        try (FileOutputStream out = new FileOutputStream(encrypted)) {
            // The file is encrypted with 128-bit standard encryption, using "secret" as both user
            // and owner password and allowing printing.
            PdfEncryptor.encrypt(new PdfReader(pdf("plain.pdf").getPath()), out, PdfWriter.STANDARD_ENCRYPTION_128,
                    "secret", "secret", PdfWriter.ALLOW_PRINTING);
        }
        ViewerWindowManager manager = new ViewerWindowManager();
        // invokeLater is used because opening an encrypted file shows a modal password prompt.
        // That prompt is a JOptionPane whose message is a JPasswordField.
        SwingUtilities.invokeLater(() -> manager.newWindow(encrypted.getPath()));
        JOptionPane pane = (JOptionPane) TestPdfs.dialog().getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            ((JPasswordField) pane.getMessage()).setText("secret");
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // Waits until the window has finished opening with the password before the test reads the
        // manager's list.
        SwingUtilities.invokeAndWait(() -> { });
        SignerController controller = (SignerController) manager.getWindows().get(0);
        SwingUtilities.invokeLater(new ShowSignDialogTask(controller));
        // Signs with certification level index 1. The password that opened the file stays with the
        // document afterwards.
        sign(controller, 1, 1);
        assertEquals("secret", controller.getSignableDocument().getPassword());
        SwingUtilities.invokeAndWait(() -> assertFalse(controller.isSigningAllowed()));
        // A certified document refuses further signing. The refusal message must be the
        // documentCertified.cantBeSigned text.
        assertEquals(MessageBundle.getString("digiSigner.dialog.documentCertified.cantBeSigned.msg"),
                answer(JOptionPane.OK_OPTION));
    }
}
