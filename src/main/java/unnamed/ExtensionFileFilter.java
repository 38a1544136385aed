/*
 * File chooser filter that shows folders, so the user can navigate, and files whose extension, as
 * FileExtensionUtils extracts it, is in the given list.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.icepdf.ri.common.FileExtensionUtils;

/**
 * File chooser filter accepting folders and files with one of the given extensions.
 */
public class ExtensionFileFilter extends FileFilter {

    private final String description;

    private final List<String> extensions;

    /** Creates a filter. */
    public ExtensionFileFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = Arrays.asList(extensions);
    }

    @Override
    public boolean accept(File file) {
        // Matching is exact String equality against getExtension's result, through List.contains.
        return file.isDirectory() || extensions.contains(FileExtensionUtils.getExtension(file));
    }

    @Override
    public String getDescription() {
        return description;
    }
}
