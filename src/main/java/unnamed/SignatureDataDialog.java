/*
 * Builds a modal dialog that lists the fields of a SignatureData as rows of labels and values,
 * with an OK button that closes it. Each label text comes from a message key formed from the row's
 * name; each value is formatted from the data.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog showing what validating a signature found.
 */
public class SignatureDataDialog extends JDialog {

    /** Creates the dialog. */
    public SignatureDataDialog(Frame owner, SignatureData data) {
        super(owner, MessageBundle.getString("signatures.details.title"), true);
        String yes = MessageBundle.getString("signatures.yes");
        String no = MessageBundle.getString("signatures.no");
        // The array holds pairs of a message key suffix and the value to show, read two at a time
        // below, so its length must stay even. A missing sign date gives a null value, which shows
        // as an empty label. The certificate must not be null, because its subject and issuer are
        // read here. For an untrusted chain, the value is the localized "no" text, then ": " and
        // the reason.
        String[] rows = {
            "signer", data.signerName,
            "date", data.signDate == null ? null : DateFormat.getDateTimeInstance().format(data.signDate.getTime()),
            "reason", data.reason,
            "location", data.location,
            "subject", data.certificate.getSubjectX500Principal().getName(),
            "issuer", data.certificate.getIssuerX500Principal().getName(),
            "integrity", data.integrity ? yes : no,
            "wholeDocument", data.coversWholeDocument ? yes : no,
            "revision", String.valueOf(data.revision),
            "trusted", data.trustProblem == null ? yes : no + ": " + data.trustProblem};
        // Both grids have one column and one row per entry, so row i of the labels lines up with
        // row i of the values.
        JPanel labels = new JPanel(new GridLayout(0, 1, 0, 4));
        JPanel values = new JPanel(new GridLayout(0, 1, 0, 4));
        // Steps by two: rows[i] completes the label's message key and rows[i + 1] is the value.
        for (int i = 0; i < rows.length; i += 2) {
            labels.add(new JLabel(MessageBundle.getString("signatures.details." + rows[i])));
            values.add(new JLabel(rows[i + 1]));
        }
        JPanel grid = new JPanel(new BorderLayout(12, 0));
        grid.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        grid.add(labels, BorderLayout.WEST);
        grid.add(values);
        JButton ok = new JButton(MessageBundle.getString("digiSigner.dialog.ok"));
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        // A JDialog's content pane uses BorderLayout, so the grid takes the center and the buttons
        // the bottom.
        add(grid);
        add(buttons, BorderLayout.SOUTH);
        // Enter activates OK, which disposes the dialog.
        getRootPane().setDefaultButton(ok);
        // pack runs before setLocationRelativeTo so the size is known when the dialog is centered
        // on its owner.
        pack();
        setLocationRelativeTo(owner);
    }
}
