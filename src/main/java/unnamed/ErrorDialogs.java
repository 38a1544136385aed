/*
 * Logs an exception at warning level and shows a localized error message, optionally followed by
 * the exception text.
 */
package unnamed;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Reports exceptions to the user.
 */
public final class ErrorDialogs {

    private static final Logger LOG = Logger.getLogger(ErrorDialogs.class.toString());

    private ErrorDialogs() {
    }

    /** Logs the exception and shows the given message in an error dialog. */
    public static void showError(Exception e, Component parent, boolean showDetails, String messageKey,
            String[] arguments) {
        LOG.log(Level.WARNING, e.toString(), e);
        // The cast makes the array's elements the format arguments; an empty array leaves the
        // message unformatted.
        String message = MessageBundle.getString(messageKey, (Object[]) arguments);
        if (showDetails) {
            // Appends the exception's toString, its class name and message, on a new line.
            message += "\n" + e;
        }
        JOptionPane.showMessageDialog(parent, message, MessageBundle.getString("digiSigner.dialog.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }
}
