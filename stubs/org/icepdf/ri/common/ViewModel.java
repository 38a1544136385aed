// Stands in for ICEpdf 4: the viewer's shared default file path.
package org.icepdf.ri.common;

/**
 * Settings shared by all viewer windows.
 */
public class ViewModel {

    private static String defaultFilePath;

    /** Returns the path last used in a file chooser, or null. */
    public static String getDefaultFilePath() {
        return defaultFilePath;
    }

    /** Sets the path last used in a file chooser. */
    public static void setDefaultFilePath(String path) {
        defaultFilePath = path;
    }
}
