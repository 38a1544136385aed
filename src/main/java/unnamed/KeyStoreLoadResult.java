/*
 * Pairs a load status with the private key entries; the file and demo loaders pass entries only
 * with LOADED and null otherwise.
 */
package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.security.KeyStore;
import java.util.List;

/**
 * Outcome of loading a user key store.
 */
public class KeyStoreLoadResult {

    /**
     * Loading status.
     */
    public final UserKeyStoreStatusEnum status;

    /**
     * Private key entries of the key store, or null unless loaded.
     */
    public final List<KeyStore.PrivateKeyEntry> entries;

    /** Creates a loading result. */
    public KeyStoreLoadResult(UserKeyStoreStatusEnum status, List<KeyStore.PrivateKeyEntry> entries) {
        this.status = status;
        this.entries = entries;
    }
}
