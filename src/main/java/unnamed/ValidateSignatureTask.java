package unnamed;

import java.io.File;
import java.util.List;

public class ValidateSignatureTask implements Runnable {
    public ValidateSignatureTask(SignerController controller, File pdfFile, String documentLocation, String signatureId, List signatureCertificates) {
    }
    public void run() {
    }
}
