/*
 * Validates one named signature, then on the event queue records the result and opens a
 * SignatureDataDialog for it. Any exception, from reading the file or from the signature itself,
 * is recorded as a failed validation for that id and reported with the id as subject.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Validates one signature, records the result and shows it; a failure is recorded and shown.
 */
public class ValidateSignatureTask extends SignatureTask {

    private final String signatureId;

    /** Creates the task; call it on the event queue. */
    public ValidateSignatureTask(SignerController controller, File pdfFile, String documentLocation,
            String signatureId, List signatureCertificates) {
        super(controller, pdfFile, documentLocation, signatureCertificates);
        this.signatureId = signatureId;
    }

    /**
     * Validates the signature.
     */
    @Override
    public void run() {
        try {
            // Each run reads and parses the whole file again, even though only one signature is
            // validated.
            SignatureData data = new SignatureData(readFields(), signatureId, signatureCertificates);
            SwingUtilities.invokeLater(() -> {
                controller.recordValidSignature(signatureId, data);
                new SignatureDataDialog(controller.getViewerFrame(), data).setVisible(true);
            });
        } catch (Exception e) {
            // Recording the failure and showing the error dialog are queued separately, with the
            // record queued first.
            SwingUtilities.invokeLater(() -> controller.recordFailedValidation(signatureId));
            reportError(e, signatureId);
        }
    }
}
