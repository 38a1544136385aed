/*
 * Loads a PKCS#12 resource bundled next to the class, unlocks it with a fixed password and hands
 * its private key entries back as a LOADED result.
 */
package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Demo certificate shipped with the program, for trying out signing.
 */
public class DemoKeyStore extends AbstractKeyStore {

    /**
     * Password of the demo PKCS#12 resource and of its key.
     */
    static final String PASSWORD = "demo-signer";

    private DemoKeyStore() {
        // Sort key 1, lower than the 2 used by FileKeyStore.
        sortKey = 1;
    }

    /** Returns a key store over the demo certificate. */
    public static DemoKeyStore create() {
        return new DemoKeyStore();
    }

    @Override
    protected KeyStoreLoadResult loadEntries() {
        // If the resource is absent, the stream is null, which KeyStore.load treats as a request
        // for an empty store, so the result is LOADED with no entries.
        try (InputStream in = DemoKeyStore.class.getResourceAsStream("demo.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD.toCharArray());
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED,
                    KeyStoreService.privateKeysFrom(keyStore, PASSWORD.toCharArray()));
        } catch (IOException | GeneralSecurityException e) {
            // Read or key errors are rethrown unchecked instead of becoming a LOADING_FAILED
            // result.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String getFileName() {
        // A fixed name, unlike FileKeyStore, which derives a name from each file path.
        return "demo.jks";
    }
}
