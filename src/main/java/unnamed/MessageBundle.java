/*
 * Gives central access to localized strings from the unnamed.messages bundle, with MessageFormat
 * substitution and two JOptionPane helpers that look up both title and message by key.
 */
package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Localized messages of the program, read from messages.properties.
 */
public final class MessageBundle {

    /**
     * Loaded once, for the default locale, when the class initialises; a missing bundle makes that
     * initialisation fail.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("unnamed.messages");

    private MessageBundle() {
    }

    /** Returns the resource bundle holding the messages. */
    public static ResourceBundle getBundle() {
        return BUNDLE;
    }

    /** Returns the message of the given key, formatted with the arguments. */
    public static String getString(String key, Object... arguments) {
        // A missing key throws MissingResourceException.
        String message = BUNDLE.getString(key);
        // Without arguments the text is returned raw, so quotes and braces stay literal; with
        // arguments MessageFormat rules apply, e.g. {0} becomes the first argument and a single
        // quote must be doubled.
        return arguments.length == 0 ? message : MessageFormat.format(message, arguments);
    }

    /** Shows an information message. */
    public static void showMessage(Component parent, String titleKey, String messageKey, Object... arguments) {
        JOptionPane.showMessageDialog(parent, getString(messageKey, arguments), getString(titleKey),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows an error message. */
    public static void showError(Component parent, String titleKey, String messageKey, Object... arguments) {
        JOptionPane.showMessageDialog(parent, getString(messageKey, arguments), getString(titleKey),
                JOptionPane.ERROR_MESSAGE);
    }
}
