/*
 * Builds a modal dialog on a JOptionPane with a PIN field, a library path field and a browse
 * button. Any change to the pane's value closes the dialog, whether from OK, Cancel or Enter in
 * either field. Once the dialog is closed, callers read isCancelled, getPin and getLibraryFile.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the PIN of a token and its PKCS#11 library.
 */
public class TokenPinDialog extends JDialog {

    private final JPasswordField pin = new JPasswordField(20);

    private final JTextField library = new JTextField(20);

    private final JOptionPane pane;

    /** Creates the dialog. */
    public TokenPinDialog(JFrame owner) {
        super(owner, MessageBundle.getString("digiSigner.dialog.openKeyStore.token.title"), true);
        JButton browse = new JButton(MessageBundle.getString("digiSigner.dialog.openKeyStore.token.browse.msg"));
        browse.addActionListener(e -> {
            // The chooser opens at whatever path has been typed so far.
            JFileChooser chooser = new JFileChooser(library.getText());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                library.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel row = new JPanel(new BorderLayout(5, 0));
        row.add(library);
        row.add(browse, BorderLayout.EAST);
        // The message array alternates a label text and its component, so JOptionPane stacks them
        // in this order.
        pane = new JOptionPane(new Object[] {MessageBundle.getString("digiSigner.dialog.openKeyStore.token.pin.msg"),
                pin, MessageBundle.getString("digiSigner.dialog.openKeyStore.token.library.msg"), row},
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // Disposing on any value change closes the modal dialog for OK, Cancel and Enter alike.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
        // Enter in either field acts as OK by setting the pane's value, which the listener above
        // turns into a dispose.
        ActionListener ok = e -> pane.setValue(JOptionPane.OK_OPTION);
        pin.addActionListener(ok);
        library.addActionListener(ok);
        setContentPane(pane);
        // Closing the window leaves the pane's value unset, so isCancelled then returns true.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Returns true unless the user confirmed with OK. */
    public boolean isCancelled() {
        // Compares against a boxed OK_OPTION, so a CANCEL_OPTION or an unset value counts as
        // cancelled.
        return !Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue());
    }

    /** Returns the PIN entered. */
    public String getPin() {
        // Copies the field's char array into a new String.
        return new String(pin.getPassword());
    }

    /** Returns the library file entered. */
    public File getLibraryFile() {
        return new File(library.getText());
    }
}
