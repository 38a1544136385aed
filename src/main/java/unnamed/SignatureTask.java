/*
 * Reads the PDF's form fields from disk using the open document's password, and validates each
 * signature by building a SignatureData. The constructor reads the password from the controller.
 * Each result, and any error dialog, goes back through invokeLater, so the controller is updated
 * on the event queue whatever thread runs run. ValidateSignatureTask reuses readFields and
 * reportError to handle a single signature.
 */
package unnamed;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Validates every signature of the document and records each result on the event queue.
 */
public class SignatureTask implements Runnable {

    final SignerController controller;
    final File pdfFile;
    final String documentLocation;
    final List signatureCertificates;
    private final String password;

    /** Creates the task; call it on the event queue. */
    public SignatureTask(SignerController controller, File pdfFile, String documentLocation,
            List signatureCertificates) {
        this.controller = controller;
        this.pdfFile = pdfFile;
        this.documentLocation = documentLocation;
        this.signatureCertificates = signatureCertificates;
        // Captured at construction, so run uses the password the document had at that time.
        password = controller.getSignableDocument().getPassword();
    }

    /**
     * Reads the form fields of the file with the document's password.
     */
    final AcroFields readFields() throws IOException {
        // The whole file is read into memory and parsed from those bytes.
        byte[] bytes = Files.readAllBytes(pdfFile.toPath());
        // The password is passed as ISO-8859-1 bytes, one byte per character; null means no
        // password.
        return new PdfReader(bytes, password == null ? null : password.getBytes(StandardCharsets.ISO_8859_1))
                .getAcroFields();
    }

    /**
     * Shows a failure on the event queue.
     */
    final void reportError(Exception e, String subject) {
        // subject fills the message's parameter: the document location for a whole run, or the
        // signature id for a single one.
        SwingUtilities.invokeLater(() -> ErrorDialogs.showError(e, controller.getViewerFrame(), true,
                "signatures.error.msg", new String[] {subject}));
    }

    /**
     * Validates the signatures one by one; one that cannot be validated is recorded as failed.
     */
    public void run() {
        try {
            AcroFields fields = readFields();
            for (String name : fields.getSignatureNames()) {
                SignatureData data;
                try {
                    // A signature that throws is recorded as failed instead of ending the loop.
                    data = new SignatureData(fields, name, signatureCertificates);
                } catch (Exception e) {
                    data = null;
                }
                // Copied into an effectively final local so the lambda can capture it; data itself
                // is assigned again in the catch block.
                SignatureData result = data;
                SwingUtilities.invokeLater(() -> {
                    if (result == null) {
                        controller.recordFailedValidation(name);
                    } else {
                        controller.recordValidSignature(name, result);
                    }
                });
            }
        } catch (Exception e) {
            // Only errors outside the per-signature try reach here, such as failing to read or
            // parse the file; results already queued are still recorded.
            reportError(e, documentLocation);
        }
    }
}
