package unnamed;

import java.security.Provider;
import java.util.List;

/**
 * Source of signing keys and of the certificates listed for the user.
 */
public interface KeyStoreProvider {

    /** Returns the security provider of the key store, or null for the default configuration. */
    Provider getProvider();

    /** Returns the X509Certificate instances of the key store. */
    List getCertificates();

    /** Returns the KeyStore.PrivateKeyEntry instances of the key store, or null on failure. */
    List getPrivateKeys();

    /**
     * Returns the key store to its initial state.
     */
    void reset();
}
