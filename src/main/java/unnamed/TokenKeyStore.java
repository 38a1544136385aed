/*
 * Loads private key entries from a hardware token. It configures the SunPKCS11 provider with the
 * given library path and logs in with the PIN. A loading failure shows an error dialog and returns
 * a LOADING_FAILED result instead of throwing. sortKey 3 puts token stores after the Windows, demo
 * and file stores when stores are sorted.
 */
package unnamed;

import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

/**
 * Key store on a PKCS#11 token, reached through the SunPKCS11 provider.
 */
public class TokenKeyStore extends AbstractKeyStore {

    private final String pin;

    private final File library;

    private Provider provider;

    /** Creates a key store over the token. */
    public TokenKeyStore(String pin, File library) {
        this.pin = pin;
        this.library = library;
        sortKey = 3;
    }

    /** Returns the PKCS#11 provider holding the keys, once loaded. */
    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    protected KeyStoreLoadResult loadEntries() {
        try {
            // The inline configuration, starting with "--", names the provider Token and points it
            // at the library file; each load creates a newly configured provider.
            provider = Security.getProvider("SunPKCS11").configure("--name=Token\nlibrary=" + library.getPath());
            KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
            // The PIN is used as the key store password, which logs in to the token.
            keyStore.load(null, pin.toCharArray());
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED, KeyStoreService.privateKeysFrom(keyStore, null));
        } catch (Exception e) {
            MessageBundle.showError(null, "digiSigner.dialog.error.title",
                    "digiSigner.dialog.openKeyStore.loadError.msg", library.getPath());
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED, null);
        }
    }

    @Override
    protected String getFileName() {
        // The cached file is named after the hashString of the library path, so it depends only on
        // that path.
        return hashString(library.getPath()) + ".jks";
    }
}
