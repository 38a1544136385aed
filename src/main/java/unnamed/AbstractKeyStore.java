package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Describes a base class for managing key store functionality.
 */
public abstract class AbstractKeyStore implements KeyStoreProvider, Comparable {
    private static final Logger LOG = Logger.getLogger(AbstractKeyStore.class.toString());

    /**
     * List of certificates fetched from key store.
     */
    private List certificates;

    /**
     * List of private key entries fetched from key store.
     */
    private List privateKeyEntries;

    /**
     * Key store status indicating if keystore was loaded successfully or not.
     */
    protected UserKeyStoreStatusEnum status;

    /**
     * Key store specific setting source, allowing the keystores to share settings.
     */
    protected LastDirectoryStore settings;

    /**
     * Instance of key store service used for key store loading and saving.
     */
    protected KeyStoreService keyStoreService;

    /**
     * Key used for sorting list of key store instances based on type
     */
    protected int sortKey;

    public AbstractKeyStore() {
        // Starting as NOT_LOADED makes the first getPrivateKeys call trigger loading.
        status = UserKeyStoreStatusEnum.NOT_LOADED;
        settings = LastDirectoryStore.getInstance();
        keyStoreService = new KeyStoreService();
    }

    /**
     * Returns security provider of this key store.
     *
     * @return provider, or <code>null</code> for using default security configuration.
     */
    @Override
    public Provider getProvider() {
        return null;
    }

    /**
     * Returns List of X509Certificate instances read from the backup key store.
     *
     * @return user certificates.
     */
    @Override
    public final List getCertificates() {
        // The backup file is read at most once per instance. A successful load replaces this list
        // directly.
        if (certificates == null) {
            List result = new ArrayList();
            File backupFile = getBackupFile();
            // With no backup file, an empty list is cached and the file is not checked again.
            if (backupFile.exists()) {
                // Read with a null password. backup() writes the file with a fixed password.
                KeyStore ks = keyStoreService.load(backupFile, KeyStoreTypeEnum.JKS, null);
                result = KeyStoreService.certificatesFrom(ks);
            }
            certificates = result;
        }
        return certificates;
    }

    /**
     * Returns List of KeyStore.PrivateKeyEntry instances holding private key and
     * certificate chains.
     * <p>
     * Returns null if an error occurs during load
     * eg. error asking for user password.
     *
     * @return list of private key entries.
     */
    @Override
    public final List getPrivateKeys() {

        // Loading runs only from NOT_LOADED. After a failure or cancel, the stored entries,
        // possibly null, are returned without retry until reset().
        if (isNotLoaded()) {
            loadAndBackup();
        }

        return privateKeyEntries;
    }

    /**
     * Clears any buffered information and returns key store into it's initial state.
     */
    @Override
    public final void reset() {
        status = UserKeyStoreStatusEnum.NOT_LOADED;
        // Certificates are kept, so listing still works after a reset.
        privateKeyEntries = null;
    }

    /**
     * User key store loading algorithm. Returns result object representing key store loading result.
     * <p>
     * Returned status may be something different than loaded, in which case entries list in result
     * object should be ignored and entries list from this keystore should be set to null because
     * of error.
     *
     * @return entries extracted from user key store.
     */
    protected abstract KeyStoreLoadResult loadEntries();

    /**
     * Return file name of this keystores backup file.
     * @return Backup file name.
     */
    protected abstract String getFileName();

    /**
     * Loads entries and saves certificates for later use when listing user certificates.
     * Returns true if entries are successfully fetched / reloaded from key store, or false
     * if error occurred or retrieving has been cancelled.
     *
     * @return true if entries are loaded successfully, otherwise false.
     */
    private boolean loadAndBackup() {

        KeyStoreLoadResult result = null;
        try {

            // If loadEntries throws, result stays null. The finally block records LOADING_FAILED
            // and the exception propagates.
            result = loadEntries();
            if (result == null || result.status != UserKeyStoreStatusEnum.LOADED) {
                return false;
            }
        } finally {
            if (result == null) {
                status = UserKeyStoreStatusEnum.LOADING_FAILED;
                privateKeyEntries = null;
            } else {
                status = result.status;
                privateKeyEntries = status == UserKeyStoreStatusEnum.LOADED ? result.entries : null;
            }
        }

        // perform backup
        // read certificates from result entries
        List certificates = new ArrayList();
        // Reached only with LOADED status. Entries must be PrivateKeyEntry, or the cast throws
        // ClassCastException.
        for (KeyStore.PrivateKeyEntry entry : (List<KeyStore.PrivateKeyEntry>) result.entries) {
            certificates.add((X509Certificate) entry.getCertificate());
        }

        this.certificates = certificates;
        // Runs after certificates are replaced, so the file matches the in-memory list.
        backup();

        return true;
    }

    /**
     * Backups certificates into JKS key store protected with a fixed password.
     * This is used later during certificate listing.
     */
    private void backup() {

        File backupFile = this.getBackupFile();
        // The directory is not created. Without it no backup is written, and save failures are
        // only logged, so loading still reports success.
        if (backupFile.getParentFile().exists()) {
            try {
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                keyStoreService.save(certificates, backupFile, KeyStoreTypeEnum.JKS, "very_secret_password");
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Failed to save certificate backup key store", e);
            }
        }
    }

    /**
     * Returns true if key store is not loaded, otherwise false.
     *
     * @return true if key store is not loaded, otherwise false.
     */
    protected boolean isNotLoaded() {
        if (status == UserKeyStoreStatusEnum.NOT_LOADED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns file in which certificate list is buffered during key store loading.
     *
     * @return file in which certificate list is buffered.
     */
    private File getBackupFile() {

        // The path is resolved from the shared settings on every call, so it follows whatever
        // directory those settings hold at that moment.
        String directoryPath = settings.getDirectoryPath();
        File directory = new File(directoryPath);

        String fileName = this.getFileName();

        return new File(directory, fileName);
    }

    /**
     * Calculates string hash value.
     * Note: this is more or less equivalent with Java's String.hashCode method.
     *
     * @param value value for which hash value should be calculated.
     * @return hash value.
     */
    protected static int hashString(String value) {

        int h = 0;
        char val[] = value.toCharArray();
        int count = value.length();

        for (int i = 0; i < count; i++) {
            // Overflow wraps as in int arithmetic. For example, "ab" gives 31*97 + 98 = 3105.
            h = 31 * h + val[i];
        }

        return h;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than an AbstractKeyStore throws ClassCastException.
        AbstractKeyStore other = (AbstractKeyStore) o;

        // Sort keys are expected to be small. A difference of extreme int values overflows and
        // flips the order.
        return sortKey - other.sortKey;
    }
}
