/*
 * Singleton holding signing state shared across windows for one run. SignDialog records each
 * loaded key store here, and their certificates are gathered on request. PageComponent writes the
 * page and the box of a drawn signature; SignDialog reads them when signing and clears the box
 * after its dialog closes.
 */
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

    /**
     * Grows on every successful load, with no duplicate check, so a store loaded twice is listed
     * twice.
     */
    private final List<KeyStoreProvider> keyStores = new ArrayList<>();
    /**
     * Zero-based; SignDialog adds one when passing it to OpenPDF.
     */
    private int signaturePage;
    private Rectangle2D.Float signatureRectangle;

    private ApplicationState() {
    }

    /** Returns the state of this run. */
    public static ApplicationState getInstance() {
        return INSTANCE;
    }

    /** Records a key store the user chose for signing. */
    public void addKeyStore(KeyStoreProvider keyStore) {
        keyStores.add(keyStore);
    }

    /** Returns the certificates of the key stores chosen in this run; signatures they issued are trusted. */
    public List getSignatureCertificates() {
        // Builds a fresh list on each call by concatenating each store's certificates in the order
        // the stores were added.
        List certificates = new ArrayList();
        for (KeyStoreProvider keyStore : keyStores) {
            certificates.addAll(keyStore.getCertificates());
        }
        return certificates;
    }

    /** Returns the zero-based page of the drawn signature box. */
    public int getSignaturePage() {
        return signaturePage;
    }

    /** Sets the page of the drawn signature box. */
    public void setSignaturePage(int signaturePage) {
        this.signaturePage = signaturePage;
    }

    /** Returns the drawn signature box in PDF units, or null for an invisible signature. */
    public Rectangle2D.Float getSignatureRectangle() {
        return signatureRectangle;
    }

    /** Sets the signature box in PDF units; null makes the next signature invisible. */
    public void setSignatureRectangle(Rectangle2D.Float signatureRectangle) {
        this.signatureRectangle = signatureRectangle;
    }
}
