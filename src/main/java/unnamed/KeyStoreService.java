/*
 * Wraps java.security.KeyStore file input and output. load opens a file of a given type, save
 * writes certificates as trusted entries into a new store, and two static helpers extract
 * certificates or private key entries from a loaded store. load and the helpers rethrow checked
 * errors as IllegalStateException, so FileKeyStore can catch a single RuntimeException; save lets
 * its errors propagate.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes key store files.
 */
public class KeyStoreService {

    /** Loads a key store file. */
    public KeyStore load(File file, KeyStoreTypeEnum type, String password) {
        try (InputStream in = new FileInputStream(file)) {
            // The enum constant name is the JCA type string, e.g. PKCS12 or JKS.
            KeyStore keyStore = KeyStore.getInstance(type.name());
            // A null password is passed through as null, which KeyStore.load allows; the integrity
            // check is then skipped.
            keyStore.load(in, password == null ? null : password.toCharArray());
            return keyStore;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the certificates into a new key store file as trusted entries. */
    public void save(List<? extends Certificate> certificates, File file, KeyStoreTypeEnum type, String password)
            throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance(type.name());
        // Loading with null initialises an empty store; otherwise setCertificateEntry would throw
        // KeyStoreException.
        keyStore.load(null, null);
        for (int i = 0; i < certificates.size(); i++) {
            // Aliases are numbered by list position, e.g. certificate0 and certificate1, so they
            // are unique and follow the list order.
            keyStore.setCertificateEntry("certificate" + i, certificates.get(i));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // An existing file at the path is replaced.
            keyStore.store(out, password.toCharArray());
        }
    }

    /** Returns the certificates of every entry of the key store. */
    public static List<Certificate> certificatesFrom(KeyStore keyStore) {
        try {
            List<Certificate> certificates = new ArrayList<>();
            for (String alias : Collections.list(keyStore.aliases())) {
                // Each key entry contributes its leaf certificate; an alias with no certificate
                // gives null, and that null is added to the list.
                certificates.add(keyStore.getCertificate(alias));
            }
            return certificates;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the private key entries of the key store. */
    public static List<KeyStore.PrivateKeyEntry> privateKeysFrom(KeyStore keyStore, char[] password) {
        try {
            List<KeyStore.PrivateKeyEntry> entries = new ArrayList<>();
            for (String alias : Collections.list(keyStore.aliases())) {
                // getKey returns null for certificate-only aliases and a SecretKey for secret
                // entries, and the pattern match skips both; a key needing another password throws
                // and aborts the whole list.
                if (keyStore.getKey(alias, password) instanceof PrivateKey key) {
                    entries.add(new KeyStore.PrivateKeyEntry(key, keyStore.getCertificateChain(alias)));
                }
            }
            return entries;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
