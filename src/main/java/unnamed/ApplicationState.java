package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by all windows during one run: the key stores chosen so far and the box the
 * signature tool drew last.
 */
public final class ApplicationState {

    private static final ApplicationState INSTANCE = new ApplicationState();

    private final List<KeyStoreProvider> keyStores = new ArrayList<>();
    private int signaturePage;
    private Rectangle2D.Float signatureRectangle;

    private ApplicationState() {
    }

    /**
     * Returns the state of this run.
     *
     * @return application state.
     */
    public static ApplicationState getInstance() {
        return INSTANCE;
    }

    /**
     * Records a key store the user chose for signing.
     *
     * @param keyStore chosen key store.
     */
    public void addKeyStore(KeyStoreProvider keyStore) {
        keyStores.add(keyStore);
    }

    /**
     * Returns the certificates of the key stores chosen in this run; signatures they issued are
     * trusted.
     *
     * @return X509Certificate list.
     */
    public List getSignatureCertificates() {
        List certificates = new ArrayList();
        for (KeyStoreProvider keyStore : keyStores) {
            certificates.addAll(keyStore.getCertificates());
        }
        return certificates;
    }

    /**
     * Returns the zero-based page of the drawn signature box.
     *
     * @return page index.
     */
    public int getSignaturePage() {
        return signaturePage;
    }

    /**
     * Sets the page of the drawn signature box.
     *
     * @param signaturePage zero-based page index.
     */
    public void setSignaturePage(int signaturePage) {
        this.signaturePage = signaturePage;
    }

    /**
     * Returns the drawn signature box in PDF units, or null for an invisible signature.
     *
     * @return signature box or null.
     */
    public Rectangle2D.Float getSignatureRectangle() {
        return signatureRectangle;
    }

    /**
     * Sets the signature box in PDF units; null makes the next signature invisible.
     *
     * @param signatureRectangle signature box or null.
     */
    public void setSignatureRectangle(Rectangle2D.Float signatureRectangle) {
        this.signatureRectangle = signatureRectangle;
    }
}
