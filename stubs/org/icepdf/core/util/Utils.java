// Stands in for ICEpdf 4: byte and string helpers.
package org.icepdf.core.util;

/**
 * Byte and string helpers.
 */
public class Utils {

    /** Returns the low byte of every char of the text. */
    public static byte[] convertByteCharSequenceToByteArray(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }
}
