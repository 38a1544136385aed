/*
 * An immutable pair of a validation status and the SignatureData behind it; this is what the
 * window's validation cache stores per signature id.
 */
package unnamed;

import com.digisigner.gui.common.sigver.SignatureStatusEnum;

/**
 * Outcome of validating one signature: its status and, when validated, its data.
 */
public class SignatureValidationResult {

    private final SignatureStatusEnum status;
    private final SignatureData signatureData;

    /** Creates a result without data. */
    public SignatureValidationResult(SignatureStatusEnum status) {
        // The data stays null here; SignaturePanel shows a cached result without data as failed.
        this(status, null);
    }

    /** Creates a result. */
    public SignatureValidationResult(SignatureStatusEnum status, SignatureData signatureData) {
        this.status = status;
        this.signatureData = signatureData;
    }

    /** Returns the validation status. */
    public SignatureStatusEnum getStatus() {
        return status;
    }

    /** Returns the data read from the signature, or null. */
    public SignatureData getSignatureData() {
        return signatureData;
    }
}
