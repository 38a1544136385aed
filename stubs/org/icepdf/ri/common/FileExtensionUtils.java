// Stands in for ICEpdf 4: file extension helpers of the viewer.
package org.icepdf.ri.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File name extension helpers.
 */
public class FileExtensionUtils {

    /** Returns a file chooser filter accepting PDF files. */
    public static FileFilter getPDFFileFilter() {
        return new FileNameExtensionFilter("PDF files (*.pdf)", "pdf");
    }

    /** Returns the lower-case text after the last dot of the file's name, or null. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null;
    }
}
