/*
 * Tests the signature panel, validation of all signatures and of one signature, and how signature
 * fields are painted and named, all against one PDF. The PDF holds an empty field, a signature by
 * a trusted key, and a later signature by another key whose signed text is altered. setUp writes
 * the PDF once for the whole class and registers a key store whose only certificate is the trusted
 * one. Each test opens the file in a fresh controller through open(). The helpers then read the
 * panel rows and the validation cache, and they dismiss the modal dialogs the controller shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.HexStringObject;
import org.icepdf.core.pobjects.LiteralStringObject;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.util.Library;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signature panel, validation of all and of one signature, and signature fields on the page.
 */
public class SignaturesTest {

    /**
     * The folder is a class rule, so the PDF written in setUp stays on disk for every test and is
     * deleted after the last one.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();
    /**
     * Path of the two-signature file, set once in setUp and only read afterwards.
     */
    private static File pdf;

    /** Writes the PDF signed by a trusted key and, changed afterwards, by an untrusted one. */
    @BeforeClass
    public static void setUp() throws Exception {
        // The key is kept in a variable because the key store registered below offers its
        // certificate, and that is the only certificate it offers. The "Other" key is never
        // offered, and the tests expect a trust problem only for its signature.
        KeyStore.PrivateKeyEntry trusted = TestPdfs.key("Trusted");
        pdf = TestPdfs.twoSignatures(FOLDER.getRoot(), trusted, TestPdfs.key("Other"));
        // Registers the trusted certificate with the application-wide state, and validation later
        // looks the certificate up there. Provider and private keys are null because these tests
        // never sign with this store.
        ApplicationState.getInstance().addKeyStore(new KeyStoreProvider() {
            public Provider getProvider() { return null; }
            public List getCertificates() { return Collections.singletonList(trusted.getCertificate()); }
            public List getPrivateKeys() { return null; }
            public void reset() { }
        });
    }

    /**
     * The panel is attached and the file opened inside one invokeAndWait. When this returns, both
     * have run on the event thread, so the rows asserted next already reflect the file.
     */
    private static SignerController open() throws Exception {
        SignerController controller = new SignerController(MessageBundle.getBundle());
        SwingUtilities.invokeAndWait(() -> {
            controller.setSignaturePanel(new SignaturePanel(controller));
            controller.openFile(pdf.getPath());
        });
        return controller;
    }

    /**
     * The map is keyed by fully qualified field name (TestPdfs.SIGNED, "changed", "form.empty"),
     * and its values are SignatureValidationResult. The panel test expects it to be null after
     * closeDocument.
     */
    private static Map results(SignerController controller) {
        return controller.getValidationCache().results;
    }

    /** Waits for a dialog, closes it and returns it. */
    private static JDialog closeDialog() throws Exception {
        // TestPdfs.dialog polls for up to 20 s. Disposing the dialog on the event thread ends its
        // modal loop, so the code that opened it can go on.
        JDialog dialog = TestPdfs.dialog();
        SwingUtilities.invokeAndWait(dialog::dispose);
        return dialog;
    }

    /**
     * The list sits in the viewport of the scroll pane that is the panel's first component. The
     * click is posted with invokeLater, with click count 2, two pixels inside the row's cell.
     * invokeAndWait would block here, because the double click opens a modal dialog, and the
     * caller closes that dialog afterwards with closeDialog.
     */
    private static void doubleClick(SignerController controller, int row) {
        JList list = (JList) ((JScrollPane) controller.signaturePanel.getComponent(0)).getViewport().getView();
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false));
        });
    }

    private static String rows(SignerController controller) {
        // Every row prints as "name - state", so the whole panel can be compared as one string.
        return Collections.list(controller.signaturePanel.rows.elements()).toString();
    }

    @Test
    public void panelListsFieldsWithTheirStates() throws Exception {
        SignerController controller = open();
        // Rows follow the page's annotation order. The empty field is "unsigned", and both signed
        // fields stay "not validated" until something validates them.
        assertEquals("[form.empty - unsigned, Signatur \u03a9 - not validated, changed - not validated]",
                rows(controller));
        // Only the named field's row changes. "changed" is index 2.
        SwingUtilities.invokeAndWait(() -> controller.recordFailedValidation("changed"));
        assertEquals("changed - validation failed", controller.signaturePanel.rows.get(2));
        SwingUtilities.invokeAndWait(controller::closeDocument);
        // Closing the document empties the rows and drops the cached results to null.
        assertTrue(controller.signaturePanel.rows.isEmpty() && results(controller) == null);
    }

    @Test
    public void viewSignaturesValidatesAll() throws Exception {
        SignerController controller = open();
        // The assertions right after this call expect validation to be complete once invokeAndWait
        // returns.
        SwingUtilities.invokeAndWait(controller::startSignatureTask);
        assertEquals(2, results(controller).size());
        // Only the two signed fields get a result. The altered reason makes "changed" invalid,
        // while the trusted signature stays valid.
        assertEquals("[form.empty - unsigned, Signatur \u03a9 - valid, changed - invalid]", rows(controller));
    }

    @Test
    public void doubleClickValidatesOnceAndRetriesFailures() throws Exception {
        SignerController controller = open();
        // Row 1 is TestPdfs.SIGNED.
        doubleClick(controller, 1);
        assertTrue(closeDialog() instanceof SignatureDataDialog);
        SignatureValidationResult result = (SignatureValidationResult) results(controller).get(TestPdfs.SIGNED);
        SignatureData data = result.getSignatureData();
        assertEquals("Trusted", data.signerName);
        // The signed bytes are intact, but the signature is revision 1 of 2. The appended second
        // signature means it does not cover the whole file.
        assertTrue(data.integrity && !data.coversWholeDocument && data.revision == 1);
        assertNull(data.trustProblem);
        doubleClick(controller, 1);
        assertTrue(closeDialog() instanceof SignatureDataDialog);
        // The second double click shows the dialog again from the cached result, and the same
        // object is still stored, not a new validation.
        assertSame(result, results(controller).get(TestPdfs.SIGNED));

        // After a recorded failure, the double click on row 2 validates "changed" again and stores
        // a new result.
        SwingUtilities.invokeAndWait(() -> controller.recordFailedValidation("changed"));
        doubleClick(controller, 2);
        assertTrue(closeDialog() instanceof SignatureDataDialog);
        data = ((SignatureValidationResult) results(controller).get("changed")).getSignatureData();
        // The changed reason breaks integrity. Being the last revision (2), the signature covers
        // the whole document, and its certificate is not among the registered ones.
        assertTrue(!data.integrity && data.coversWholeDocument && data.revision == 2);
        assertNotNull(data.trustProblem);

        // invokeLater is used because an unsigned field also brings up a modal dialog, though not
        // a SignatureDataDialog. The cached result for it carries no signature data.
        SwingUtilities.invokeLater(() -> controller.verifySignature("form.empty"));
        assertFalse(closeDialog() instanceof SignatureDataDialog);
        assertNull(((SignatureValidationResult) results(controller).get("form.empty")).getSignatureData());
    }

    @Test
    public void emptyFieldIsPaintedWithThePlaceholder() throws Exception {
        // The document is used without a controller, reading and painting page 0 directly.
        SignableDocument document = new SignableDocument();
        document.setFile(pdf.getPath());
        // 595 x 842 is the A4 size in points that TestPdfs.blank writes. At zoom 1, one pixel
        // stands for one PDF unit.
        BufferedImage image = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        List<String> names = new ArrayList<>();
        for (Annotation annotation : document.getPageAnnotations(0)) {
            names.add(((SignatureWidget) annotation).getFullyQualifiedName());
            // Every annotation paints onto the same image with the page crop box at zoom 1. The
            // image starts black, so any unpainted pixel stays 0.
            annotation.render(image.createGraphics(), document.getPageBox(0), 1);
        }
        assertEquals("[form.empty, Signatur \u03a9, changed]", names.toString());
        // form.empty spans y 182-242 from the top, its marker's red is at most 130; the signed field
        // spans 362-442 and is left to the page image
        assertEquals(SignatureWidget.BACKGROUND_COLOR.getRGB(), image.getRGB(200, 200));
        // Shifting the RGB int right by 16 and masking with 0xff takes the red byte of the pixel.
        assertTrue((image.getRGB(110, 239) >> 16 & 0xff) <= 130);
        // Pixel (200, 400) lies inside the signed field's band, 842 - 480 = 362 to 842 - 400 =
        // 442. It must still be black.
        assertEquals(0, image.getRGB(200, 400) & 0xffffff);
        document.dispose();
    }

    @Test
    public void namesAreDecodedAndContentsMakesSigned() {
        // The field dictionaries are built by hand as Hashtables keyed by Name, so this Library
        // has no reader.
        Library library = new Library(null);
        Hashtable parent = new Hashtable();
        // The parent's title is a hex string and the child's is a literal string, so both string
        // kinds must be decoded from UTF-16.
        parent.put(new Name("T"), new HexStringObject(utf16("Form \u03a9")));
        Hashtable field = new Hashtable();
        field.put(new Name("T"), new LiteralStringObject(utf16("\u0416")));
        field.put(new Name("Parent"), parent);
        Hashtable signature = new Hashtable();
        field.put(new Name("V"), signature);
        SignatureWidget widget = new SignatureWidget(library, field);
        // The name is the parent's T, then a dot, then the field's own T.
        assertEquals("Form \u03a9.\u0416", widget.getFullyQualifiedName());
        // A V dictionary without Contents counts as unsigned. A single byte of Contents is enough
        // to count as signed.
        assertTrue(widget.isUnsigned());
        signature.put(new Name("Contents"), new HexStringObject(new byte[] {1}));
        assertFalse(widget.isUnsigned());
    }

    private static byte[] utf16(String text) {
        return ("\uFEFF" + text).getBytes(StandardCharsets.UTF_16BE);
    }
}
