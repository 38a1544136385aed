// Stands in for the Windows certificate store: serves the Windows-MY key store from a PKCS#12 file.
package winstore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;

/**
 * Provider of the Windows-MY key store, read from the PKCS#12 file named by the system property
 * winstore.file, with the password in winstore.password (empty if unset).
 */
public final class WindowsStoreProvider extends Provider {

    /** Creates the provider. */
    public WindowsStoreProvider() {
        super("WindowsStoreStandIn", "1.0", "Windows-MY key store from a PKCS#12 file");
        put("KeyStore.Windows-MY", WindowsMyKeyStore.class.getName());
    }

    /** The Windows-MY key store: ignores the stream and passwords it is given, as the Windows store does. */
    public static final class WindowsMyKeyStore extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {

        @Override
        public void engineLoad(InputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            // Unlike the Windows store, this stub reads the file named by winstore.file; if that
            // property is unset, the FileInputStream constructor throws NullPointerException.
            try (InputStream in = new FileInputStream(System.getProperty("winstore.file"))) {
                super.engineLoad(in, password());
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password)
                throws NoSuchAlgorithmException, UnrecoverableKeyException {
            return super.engineGetKey(alias, password());
        }

        private static char[] password() {
            return System.getProperty("winstore.password", "").toCharArray();
        }
    }
}
