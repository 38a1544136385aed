package unnamed;

import com.digisigner.core.service.KeyStoreTypeEnum;
import com.digisigner.gui.common.keystore.UserKeyStoreTypeEnum;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.icepdf.ri.common.FileExtensionUtils;

/**
 * Responsible for displaying and handling key store selection user dialog.
 */
public class KeyStoreSelector {

    /**
     * Parent frame used when displaying various choices to user.
     */
    public JFrame parentFrame;

    /**
     * Leaves parentFrame null, so the chooser and token dialog open without an owner frame unless
     * the field is set first.
     */
    public KeyStoreSelector() {
    }

    /**
     * Returns file filter for PKCS12 key stores ( files with pfx, p12 extension ).
     *
     * @return PKCS12 file filter.
     */
    public static FileFilter createPkcs12Filter() {
        // The filter description is a localized message. Only the pfx and p12 extensions are
        // passed to the filter.
        String text = MessageBundle.getString("digiSigner.dialog.openKeyStore.file.PKCS12FilesDescription.msg");
        return new ExtensionFileFilter(text, "pfx", "p12");
    }

    /**
     * Creates key store selector with parent frame used for displaying various
     * messages and dialogs to user.
     *
     * @param parentFrame parent frame used for displaying messages and dialogs.
     */
    public KeyStoreSelector(JFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * Returns instance of key store selected by user for the given key store type.
     * <p>
     * If method result is null, it means user decided to cancel selection instead of selecting
     * one of available key stores.
     *
     * @param keyStoreType type of key store.
     * @return key store instance or null if user decided to cancel selection.
     */
    public KeyStoreProvider getKeyStore(UserKeyStoreTypeEnum keyStoreType) {
        // A null type throws NullPointerException from the switch. A constant with no case falls
        // through to null, which callers cannot tell apart from a cancel.
        switch (keyStoreType) {
            case WINDOWS_MY:
                return WindowsKeyStoreFactory.create();
            case DEMO:
                return DemoKeyStore.create();
            case FILE:
                return openFileKeyStore();
            case TOKEN:
                return openTokenKeyStore();
        }
        return null;
    }

    /**
     * Displays file chooser for selecting a keystore file. If keystore file is chosen
     * this method returns a PKCS12 keystore wrapper instance for it. If user cancels
     * file pick dialog this method returns null.
     *
     * @return new FileKeyStore instance for the chosen file. Returns null if user
     * cancels file choice.
     */
    public FileKeyStore openFileKeyStore() {
        File file;
        // Null here covers both a cancelled chooser and a file rejected for its extension.
        if ((file = chooseKeyStoreFile()) == null) {
            return null;
        }
        // Always PKCS12, because chooseKeyStoreFile only returns files ending in p12 or pfx.
        return new FileKeyStore(KeyStoreTypeEnum.PKCS12, file);
    }

    /**
     * Displays token information dialog which is used for reading information if token should be opened.
     * If user decides to proceed with token opening, pin and library will be entered, and new instance
     * of token key store will be returned.
     *
     * @return new instance of token key store initialized with user data.
     */
    public TokenKeyStore openTokenKeyStore() {

        TokenPinDialog dialog = new TokenPinDialog(parentFrame);
        dialog.setVisible(true);

        // A cancelled dialog yields null, just like a cancelled file choice in getKeyStore.
        if(dialog.isCancelled()){
            return null;
        }

        String pin = dialog.getPin();
        File library = dialog.getLibraryFile();
        return new TokenKeyStore(pin, library);
    }

    /**
     * Displays file chooser for selecting keystore file. If chosen keystore file doesn't
     * end with *.p12 or *.pfx extension, error message is displayed and null is returned.
     *
     * @return keystore file or null.
     */
    public File chooseKeyStoreFile() {

        JFileChooser dialog = new JFileChooser();

        dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
        dialog.addChoosableFileFilter(createPkcs12Filter());

        LastDirectoryStore store = LastDirectoryStore.getInstance();
        dialog.setCurrentDirectory(store.getDirectory());
        dialog.setDialogTitle(MessageBundle.getString("digiSigner.dialog.openKeyStore.file.title"));

        if (dialog.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
            File file = dialog.getSelectedFile();
            // The "All files" filter stays selectable and names can be typed, so the extension is
            // checked again here. The result is compared exactly with "p12" and "pfx".
            String extension = FileExtensionUtils.getExtension(file);

            if (extension == null || !(extension.equals("p12") || extension.equals("pfx"))) {
                MessageBundle.showError(parentFrame,
                        "digiSigner.dialog.error.title",
                        "digiSigner.dialog.openKeyStore.file.openError.msg", file.getPath());
            } else {
                // Only an accepted file updates the remembered directory. A cancel or a rejected
                // file leaves it unchanged.
                store.setDirectory(file.getParentFile());
                return file;
            }
        }

        // After an error the chooser is not reopened, so the user must start the selection again.
        dialog.setVisible(false);
        return null;
    }
}
