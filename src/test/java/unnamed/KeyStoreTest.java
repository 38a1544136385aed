/*
 * Tests key store loading and ordering against a demo PKCS#12 file. It covers the demo and
 * Windows-MY stores, a file store that is backed up and asks for its password once, a wrong
 * password that shows an error dialog, a cancel that sticks until reset, and sorting by type. File
 * stores are anonymous subclasses whose askPassword counts its calls and returns a fixed answer,
 * where null means the user cancelled.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.awt.Window;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Test;

public class KeyStoreTest {

    private static final File DEMO = new File("src/main/resources/unnamed/demo.p12");

    /**
     * Counts askPassword calls across all the stores of one test; JUnit creates a new instance for
     * each test, so it starts at 0.
     */
    private int asked;

    private FileKeyStore fileKeyStore(String answer) {
        return new FileKeyStore(KeyStoreTypeEnum.PKCS12, DEMO) {
            @Override
            protected String askPassword() {
                asked++;
                return answer;
            }
        };
    }

    /**
     * Every loading path must produce exactly one private key entry whose certificate subject is
     * CN=Demo Signer.
     */
    static void assertDemoKey(List keys) {
        assertEquals(1, keys.size());
        X509Certificate certificate = (X509Certificate) ((KeyStore.PrivateKeyEntry) keys.get(0)).getCertificate();
        assertEquals("CN=Demo Signer", certificate.getSubjectX500Principal().getName());
    }

    @Test
    public void demo() {
        assertDemoKey(new KeyStoreSelector().getKeyStore(UserKeyStoreTypeEnum.DEMO).getPrivateKeys());
    }

    @Test
    public void windowsMy() {
        // Sets winstore.file and winstore.password to the demo file and its password and expects
        // the demo key back; system properties stay set after this test.
        System.setProperty("winstore.file", DEMO.getPath());
        System.setProperty("winstore.password", DemoKeyStore.PASSWORD);
        assertDemoKey(new KeyStoreSelector().getKeyStore(UserKeyStoreTypeEnum.WINDOWS_MY).getPrivateKeys());
    }

    @Test
    public void fileIsBackedUpAndListed() {
        FileKeyStore store = fileKeyStore(DemoKeyStore.PASSWORD);
        File backup = new File(LastDirectoryStore.getInstance().getDirectoryPath(), store.getFileName());
        // Deletes any earlier backup, so its existence afterwards shows that this load wrote it.
        backup.delete();
        assertDemoKey(store.getPrivateKeys());
        assertTrue(backup.exists());
        // A second store answering null still lists the same certificates, so they come from the
        // backup; asked staying at 1 shows that this second store never asked for a password.
        List certificates = fileKeyStore(null).getCertificates();
        assertEquals(store.getCertificates(), certificates);
        assertEquals(1, asked);
    }

    @Test
    public void wrongPasswordFails() {
        boolean[] shown = new boolean[1];
        // Every 200 ms the timer closes any JDialog that is showing and notes it, so the error
        // dialog for a wrong password does not block the test.
        Timer closer = new Timer(200, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    shown[0] = true;
                    window.dispose();
                }
            }
        });
        closer.start();
        FileKeyStore store = fileKeyStore("wrong");
        assertNull(store.getPrivateKeys());
        closer.stop();
        assertEquals(UserKeyStoreStatusEnum.LOADING_FAILED, store.status);
        assertTrue(shown[0]);
    }

    @Test
    public void cancelIsKeptUntilReset() {
        FileKeyStore store = fileKeyStore(null);
        assertNull(store.getPrivateKeys());
        assertEquals(UserKeyStoreStatusEnum.LOADING_CANCELLED, store.status);
        // A cancelled load is remembered: this second call returns null without asking again,
        // until reset clears it and the next call asks once more.
        assertNull(store.getPrivateKeys());
        assertEquals(1, asked);
        store.reset();
        assertNull(store.getPrivateKeys());
        assertEquals(2, asked);
    }

    @Test
    public void sortsByType() {
        AbstractKeyStore windows = WindowsKeyStoreFactory.create();
        DemoKeyStore demo = DemoKeyStore.create();
        FileKeyStore file = fileKeyStore(null);
        // Only the store's position in the sort is checked here; the assertions never use its PIN
        // or library.
        TokenKeyStore token = new TokenKeyStore("", new File("none"));
        List<AbstractKeyStore> stores = Arrays.asList(token, file, demo, windows);
        Collections.sort(stores);
        // The expected order follows sortKey: Windows (0) first, token (3) last, and the demo and
        // file stores in between.
        assertArrayEquals(new Object[] {windows, demo, file, token}, stores.toArray());
    }
}
