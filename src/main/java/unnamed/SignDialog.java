/*
 * Modal dialog that drives signing from start to finish. Choosing a key store type loads that
 * store through KeyStoreSelector, records it in ApplicationState and fills the certificate list
 * from its private key entries. Sign rereads the open document's file, appends a signature with
 * OpenPDF into a temporary file and reopens that file in the viewer. Combo box indexes double as
 * lookups: the type index picks a UserKeyStoreTypeEnum, the certificate index picks an entry of
 * privateKeys, and the level index is the certification level.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Modal dialog in which the user picks a key store and certificate and signs the document.
 */
public class SignDialog extends JDialog {

    private final SignerController controller;
    /**
     * Items follow UserKeyStoreTypeEnum declaration order, so the selected index maps straight
     * back to a constant.
     */
    final JComboBox keyStoreTypeBox = new JComboBox();
    private final JComboBox certificateBox = new JComboBox();
    final JTextField reasonField = new JTextField(25);
    private final JTextField locationField = new JTextField(25);
    /**
     * Items follow CertificationLevelEnum order, so the selected index is the level value passed
     * to OpenPDF.
     */
    final JComboBox certificationLevelBox = new JComboBox();
    final JButton signButton = new JButton(MessageBundle.getString("digiSigner.dialog.sign.sign"));
    /**
     * Set together by loadKeyStore; privateKeys lines up one for one with the certificateBox
     * items.
     */
    private KeyStoreProvider keyStore;
    private List privateKeys;

    /** Creates the sign dialog of a window. */
    public SignDialog(SignerController controller) {
        super(controller.getViewerFrame(), MessageBundle.getString("digiSigner.dialog.sign.title"), true);
        this.controller = controller;
        for (UserKeyStoreTypeEnum type : UserKeyStoreTypeEnum.values()) {
            keyStoreTypeBox.addItem(MessageBundle.getString("digiSigner.dialog.sign.keyStore." + type));
        }
        // Cleared before the listener is attached, so no type is selected and no load starts until
        // the user chooses.
        keyStoreTypeBox.setSelectedIndex(-1);
        // Arrow keys browse the list; only a choice made with Enter or the mouse loads a key store.
        keyStoreTypeBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        // Deferred with invokeLater, so loading runs after the combo box has finished handling the
        // selection event.
        keyStoreTypeBox.addActionListener(e -> SwingUtilities.invokeLater(this::loadKeyStore));
        for (CertificationLevelEnum level : CertificationLevelEnum.values()) {
            certificationLevelBox.addItem(MessageBundle.getString("digiSigner.dialog.sign.certificationLevel." + level));
        }
        // Sign follows the selection: it is enabled exactly while the certificate box has a
        // selected item when it fires an action event.
        certificateBox.addActionListener(e -> signButton.setEnabled(certificateBox.getSelectedIndex() >= 0));
        signButton.setEnabled(false);
        signButton.addActionListener(e -> sign());
        controller.setSignButton(signButton);
        JButton cancelButton = new JButton(MessageBundle.getString("digiSigner.dialog.cancel"));
        cancelButton.addActionListener(e -> dispose());

        // Two columns of label and field, one row per addRow call, in the order below.
        JPanel fields = new JPanel(new GridLayout(0, 2, 8, 8));
        addRow(fields, "digiSigner.dialog.sign.keyStore", keyStoreTypeBox);
        addRow(fields, "digiSigner.dialog.sign.certificate", certificateBox);
        addRow(fields, "digiSigner.dialog.sign.reason", reasonField);
        addRow(fields, "digiSigner.dialog.sign.location", locationField);
        addRow(fields, "digiSigner.dialog.sign.certificationLevel", certificationLevelBox);
        JPanel buttons = new JPanel();
        buttons.add(signButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private static void addRow(JPanel panel, String key, java.awt.Component field) {
        panel.add(new JLabel(MessageBundle.getString(key)));
        panel.add(field);
    }

    /**
     * Shows the dialog until it is closed, with the signature controls disabled meanwhile.
     */
    public void showDialog() {
        // Controls are disabled before the modal call blocks and re-enabled in finally, so an
        // exception while the dialog shows still restores them.
        controller.disableSignatureControls();
        try {
            setVisible(true);
        } finally {
            controller.enableSignatureControls();
            // Clearing the box after every close makes the next signature invisible unless a new
            // box is drawn.
            ApplicationState.getInstance().setSignatureRectangle(null);
        }
    }

    private void loadKeyStore() {
        // Clearing first means a failed or empty load leaves nothing to sign with.
        certificateBox.removeAllItems();
        int type = keyStoreTypeBox.getSelectedIndex();
        try {
            keyStore = new KeyStoreSelector(controller.getViewerFrame()).getKeyStore(UserKeyStoreTypeEnum.values()[type]);
            // A null key store from the selector leaves privateKeys null, and the method returns
            // after the clear.
            privateKeys = keyStore == null ? null : keyStore.getPrivateKeys();
        } catch (RuntimeException e) {
            // Selector and load errors are shown with exception details; privateKeys is reset so
            // that signing cannot use stale entries.
            ErrorDialogs.showError(e, this, true, "digiSigner.dialog.sign.keyStoreError.msg", new String[] {});
            privateKeys = null;
        }
        if (privateKeys == null) {
            return;
        }
        // Every successful load is recorded, including a store that loaded with no entries.
        ApplicationState.getInstance().addKeyStore(keyStore);
        for (Object entry : privateKeys) {
            // Lists each entry's leaf certificate subject name, in privateKeys order, which sign
            // relies on.
            X509Certificate certificate = (X509Certificate) ((KeyStore.PrivateKeyEntry) entry).getCertificate();
            certificateBox.addItem(certificate.getSubjectX500Principal().getName());
        }
        // An empty store still counts as loaded; the user is only told that no certificates were
        // found.
        if (privateKeys.isEmpty()) {
            MessageBundle.showMessage(this, "digiSigner.dialog.sign.title", "digiSigner.dialog.sign.noCertificates.msg");
        }
    }

    private void sign() {
        try {
            // The index lookup relies on privateKeys and certificateBox being in step.
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) privateKeys.get(certificateBox.getSelectedIndex());
            SignableDocument document = controller.getSignableDocument();
            String password = document.getPassword();
            // Reads the whole file into memory; the viewer's password, if any, is passed as
            // ISO-8859-1 bytes.
            PdfReader reader = new PdfReader(Files.readAllBytes(document.getFile().toPath()),
                    password == null ? null : password.getBytes(StandardCharsets.ISO_8859_1));
            // The signed output goes to a temporary file deleted when the JVM exits; the original
            // file is left as it was.
            File signedFile = File.createTempFile("signed", ".pdf");
            signedFile.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(signedFile)) {
                // The zero char keeps the PDF version, null means no temporary file, and append
                // true writes the signature as an incremental update after the existing content.
                PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0', null, true);
                PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
                // Embeds the entry's certificate chain, with no CRLs.
                appearance.setCrypto(entry.getPrivateKey(), entry.getCertificateChain(), null,
                        PdfSignatureAppearance.WINCER_SIGNED);
                Provider provider = keyStore.getProvider();
                if (provider != null) {
                    // OpenPDF looks the provider up by name, so this key store's one is installed.
                    Security.removeProvider(provider.getName());
                    Security.addProvider(provider);
                    appearance.setProvider(provider.getName());
                }
                appearance.setReason(reasonField.getText());
                appearance.setLocation(locationField.getText());
                // The level box index is the certification level, e.g. 0 for not certified.
                appearance.setCertificationLevel(certificationLevelBox.getSelectedIndex());
                Rectangle2D.Float box = ApplicationState.getInstance().getSignatureRectangle();
                if (box != null) {
                    // Without a drawn box, the signature stays invisible. OpenPDF's Rectangle
                    // takes two corners rather than a size, and pages are one-based; e.g. a box at
                    // 50,642 of size 150x50 on page index 0 becomes (50,642)-(200,692) on page 1.
                    appearance.setVisibleSignature(new Rectangle(box.x, box.y, box.x + box.width, box.y + box.height),
                            ApplicationState.getInstance().getSignaturePage() + 1, null);
                }
                // Closing the stamper writes the signed document; this happens inside the try, so
                // the stream is still open.
                stamper.close();
            }
            // The dialog closes before the signed copy opens with the same password.
            dispose();
            controller.openDocument(signedFile.getPath(), password);
        } catch (Exception e) {
            // Any exception keeps the dialog open and shows its details; a temporary file already
            // created stays until exit.
            ErrorDialogs.showError(e, this, true, "digiSigner.dialog.sign.signError.msg", new String[] {});
        }
    }
}
