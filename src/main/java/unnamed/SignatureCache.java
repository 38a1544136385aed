/*
 * Holds one window's signature validation results in a raw map keyed by signature id;
 * SignaturePanel reads that map directly through the package-private field.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Validation results of one window's document, by signature id.
 */
public class SignatureCache {

    /** Results by signature id; null once cleared, which counts as empty. */
    Map results = new HashMap();

    /** Creates the cache of a window. */
    public SignatureCache(SignerController controller) {
    }

    /** Stores a result. */
    public void put(String signatureId, SignatureValidationResult result) {
        // Recreates the map if it was set to null, so a put after clearing still works.
        if (results == null) {
            results = new HashMap();
        }
        results.put(signatureId, result);
    }
}
