/*
 * Creates an anonymous key store that reads private keys from the JCA's Windows-MY store, loaded
 * without any password. Unlike TokenKeyStore, a load failure here is thrown as an
 * IllegalStateException instead of being returned as a status.
 */
package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Makes the key store over the user's Windows certificate store.
 */
public final class WindowsKeyStoreFactory {

    private WindowsKeyStoreFactory() {
    }

    /** Returns a key store over the Windows-MY store of the JCA. */
    public static AbstractKeyStore create() {
        return new AbstractKeyStore() {
            {
                // sortKey 0 puts this store first when key stores are sorted, as KeyStoreTest
                // checks.
                sortKey = 0;
            }

            @Override
            protected KeyStoreLoadResult loadEntries() {
                try {
                    KeyStore keyStore = KeyStore.getInstance("Windows-MY");
                    keyStore.load(null, null);
                    return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED,
                            KeyStoreService.privateKeysFrom(keyStore, null));
                } catch (IOException | GeneralSecurityException e) {
                    // The cause is wrapped, so callers see an unchecked exception rather than a
                    // LOADING_FAILED result.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected String getFileName() {
                // A fixed name, the same for every instance this factory creates.
                return "windows-my.jks";
            }
        };
    }
}
