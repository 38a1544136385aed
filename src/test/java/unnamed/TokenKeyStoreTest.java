/*
 * Checks that TokenKeyStore, given a PIN and a PKCS#11 library, lists the demo key stored on a
 * SoftHSM2 token and that its provider signs with that key. The test runs twice. In the parent JVM
 * it creates a fresh token and reruns itself in a child JVM with SOFTHSM2_CONF set. In the child
 * it imports the demo key through SunPKCS11, then signs through the store and verifies the
 * signature against the demo certificate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.security.Signature;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

public class TokenKeyStoreTest {

    private static final File LIBRARY = new File("/usr/lib/softhsm/libsofthsm2.so");

    private static final String PIN = "1234";

    @Test
    public void signsWithTokenKey() throws Exception {
        // Assume marks the test as skipped, not failed, when the library is missing.
        Assume.assumeTrue("softhsm2 is not installed", LIBRARY.exists());
        // The property is set only on the child JVM's command line.
        if (System.getProperty("softhsm.child") == null) {
            // SoftHSM2 reads SOFTHSM2_CONF from the environment only: make a fresh token under target/
            // and run this test again in a JVM started with it.
            Path dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "softhsm");
            Path conf = dir.resolve("softhsm2.conf");
            // The one config line points SoftHSM2 at the new, empty tokens directory.
            Files.writeString(conf, "directories.tokendir = " + Files.createDirectory(dir.resolve("tokens")) + "\n");
            // The token goes into the first free slot with label "test", and both the user PIN and
            // the SO PIN are 1234.
            run(conf, "softhsm2-util", "--init-token", "--free", "--label", "test", "--pin", PIN, "--so-pin", PIN);
            // The child uses the same class path and user.home and runs headless. JUnitCore exits
            // with 0 only when every test passes, so run() makes the parent fail whenever the
            // child fails.
            run(conf, System.getProperty("java.home") + "/bin/java", "-Dsofthsm.child=true", "-Djava.awt.headless=true",
                    "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                    "org.junit.runner.JUnitCore", getClass().getName());
            return;
        }
        KeyStore.PrivateKeyEntry demo = (KeyStore.PrivateKeyEntry) DemoKeyStore.create().getPrivateKeys().get(0);
        // A configuration string that starts with "--" is read by SunPKCS11 as the configuration
        // itself rather than a file name.
        KeyStore token = KeyStore.getInstance("PKCS11",
                Security.getProvider("SunPKCS11").configure("--name=Import\nlibrary=" + LIBRARY));
        // A null stream with the PIN logs in to the token.
        token.load(null, PIN.toCharArray());
        // The demo key and its chain are written to the token under the alias "demo".
        token.setKeyEntry("demo", demo.getPrivateKey(), null, demo.getCertificateChain());

        TokenKeyStore store = new TokenKeyStore(PIN, LIBRARY);
        List keys = store.getPrivateKeys();
        KeyStoreTest.assertDemoKey(keys);
        // Signing through the store's provider uses the token key. Verifying with the default
        // provider against the demo certificate shows that it is the same key pair.
        Signature signature = Signature.getInstance("SHA256withRSA", store.getProvider());
        signature.initSign(((KeyStore.PrivateKeyEntry) keys.get(0)).getPrivateKey());
        signature.update(new byte[] {1, 2, 3});
        byte[] signed = signature.sign();
        signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(demo.getCertificate());
        signature.update(new byte[] {1, 2, 3});
        assertTrue(signature.verify(signed));
    }

    private static void run(Path conf, String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        builder.environment().put("SOFTHSM2_CONF", conf.toString());
        // waitFor returns the exit code, and anything but 0 fails the test.
        assertEquals(0, builder.start().waitFor());
    }
}
