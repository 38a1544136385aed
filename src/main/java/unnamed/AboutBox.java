/*
 * Builds a modal dialog showing the localized about message, with an OK button that disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The program's about box.
 */
public class AboutBox extends JDialog {

    /** Creates the modal about box of a window. */
    public AboutBox(Frame owner) {
        // Modal, so a caller making it visible blocks until OK or the close button disposes it.
        super(owner, MessageBundle.getString("digiSigner.dialog.about.title"), true);
        JButton okButton = new JButton(MessageBundle.getString("digiSigner.dialog.ok"));
        okButton.addActionListener(e -> dispose());
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(new JLabel(MessageBundle.getString("digiSigner.dialog.about.msg")), BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        // Runs after pack(), so centering on the owner uses the packed size.
        setLocationRelativeTo(owner);
    }
}
