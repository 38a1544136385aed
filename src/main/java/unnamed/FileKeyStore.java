/*
 * Loads a JKS or PKCS#12 file for signing. It prompts for a password, opens the file through
 * keyStoreService and returns the private key entries, unlocked with that same password.
 * Cancelling the prompt yields LOADING_CANCELLED; a load error shows a message and yields
 * LOADING_FAILED. Both come with no entries.
 */
package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreStatusEnum;

import java.io.File;
import java.security.KeyStore;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Key store file protected with a password that the user is asked for.
 */
public class FileKeyStore extends AbstractKeyStore {

    private final KeyStoreTypeEnum type;

    private final File file;

    /** Creates a key store over the file. */
    public FileKeyStore(KeyStoreTypeEnum type, File file) {
        this.type = type;
        this.file = file;
        // Sort key 2, after the demo key store's 1.
        sortKey = 2;
    }

    @Override
    protected KeyStoreLoadResult loadEntries() {
        String password = askPassword();
        if (password == null) {
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_CANCELLED, null);
        }
        try {
            // The one password unlocks both the file and each key entry; a key protected by a
            // different password makes privateKeysFrom throw, which is reported as a load error.
            KeyStore keyStore = keyStoreService.load(file, type, password);
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADED,
                    KeyStoreService.privateKeysFrom(keyStore, password.toCharArray()));
        } catch (RuntimeException e) {
            // The exception itself is dropped, and the user sees only the path; a null parent
            // centers the dialog on screen.
            MessageBundle.showError(null, "digiSigner.dialog.error.title",
                    "digiSigner.dialog.openKeyStore.loadError.msg", file.getPath());
            return new KeyStoreLoadResult(UserKeyStoreStatusEnum.LOADING_FAILED, null);
        }
    }

    /** Asks the user for the password of the file. */
    protected String askPassword() {
        JPasswordField field = new JPasswordField(20);
        // The pane shows a label and the password field; overriding selectInitialValue puts focus
        // in the field when the dialog opens.
        JOptionPane pane = new JOptionPane(new Object[] {
                MessageBundle.getString("digiSigner.dialog.openKeyStore.password.msg", file.getName()), field},
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
            @Override
            public void selectInitialValue() {
                field.requestFocusInWindow();
            }
        };
        // Enter in the field sets the pane value to OK, which closes the dialog as if OK were
        // pressed.
        field.addActionListener(e -> pane.setValue(JOptionPane.OK_OPTION));
        pane.createDialog(MessageBundle.getString("digiSigner.dialog.openKeyStore.password.title")).setVisible(true);
        // Closing the window leaves a non-OK value, treated like Cancel; an empty password comes
        // back as an empty string, not null.
        return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ? new String(field.getPassword()) : null;
    }

    @Override
    protected String getFileName() {
        // Derives the name from a hash of the path, so each key store path gets its own name.
        return hashString(file.getPath()) + ".jks";
    }
}
