package unnamed;

import java.io.File;
import java.util.List;

public class SignatureTask implements Runnable {
    public SignatureTask(SignerController controller, File pdfFile, String documentLocation, List signatureCertificates) {
    }
    public void run() {
    }
}
