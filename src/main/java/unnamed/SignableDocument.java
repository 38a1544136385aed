/*
 * Extends the viewer's Document with change and save tracking for signing, a name to show the
 * user, and a suggested path for saving. Any call to setSaved, with true or false, clears the
 * unchanged flag. setClosable overrides that flag in isUnchanged and leaves saved as it is.
 * getSuggestedPath builds on getDisplayName, which falls back to the file name taken from the
 * document location.
 */
package unnamed;

import com.digisigner.core.service.CertificationLevelEnum;

import java.io.File;

import org.icepdf.core.pobjects.Document;
import org.icepdf.ri.common.ViewModel;

/**
 * Document that knows whether signing changed it and whether the change was saved.
 */
public class SignableDocument extends Document {

    private boolean saved;
    /**
     * Starts true, so a freshly opened document counts as unchanged; only setSaved turns it false,
     * and nothing here sets it back.
     */
    private boolean unchanged = true;
    private boolean closable;
    private String displayName;

    /** Returns the opened file. */
    public File getFile() {
        // A new File is built from the document location on every call, so the location is read as
        // a local path.
        return new File(getDocumentLocation());
    }

    /** Returns the name of the opened file. */
    public String getFileName() {
        return getFile().getName();
    }

    /** Returns the name shown to the user; the file's name unless set. */
    public String getDisplayName() {
        return displayName == null ? getFileName() : displayName;
    }

    /** Sets the name shown to the user. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Returns true when the signed document has been saved. */
    public boolean isSaved() {
        return saved;
    }

    /** Records whether the signed document is saved; the document no longer counts as unchanged. */
    public void setSaved(boolean saved) {
        this.saved = saved;
        // Cleared even when saved is false, so reporting an unsaved state still marks the document
        // as changed.
        unchanged = false;
    }

    /** Returns true until signing changes the document, and once the user chose to discard changes. */
    public boolean isUnchanged() {
        // closable takes priority over unchanged: after setClosable(true) this returns true even
        // when changes were made.
        return unchanged || closable;
    }

    /** Records that the user allowed closing the document. */
    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Returns the path proposed for saving: the display name with _signed before .pdf, in the last used folder.
     */
    public String getSuggestedPath() {
        String name = getDisplayName();
        // The extension is stripped whatever its case, so "Report.PDF" becomes "Report" and then
        // "Report_signed.pdf". A name without .pdf keeps all its text, so "scan.tif" becomes
        // "scan.tif_signed.pdf".
        name = name.toLowerCase().endsWith(".pdf") ? name.substring(0, name.length() - 4) : name;
        String lastPath = ViewModel.getDefaultFilePath();
        // The folder is the parent of the last used file path when one is known, else the
        // document's own folder; for "/docs/a.pdf" with no last path, the result is
        // "/docs/a_signed.pdf".
        File folder = lastPath == null ? getFile().getParentFile() : new File(lastPath).getParentFile();
        return new File(folder, name + "_signed.pdf").getPath();
    }

    /** Returns the certification level of the document. */
    public CertificationLevelEnum getCertificationLevel() {
        // Negative levels from the reader are clamped to 0; the level is then used as an index
        // into the enum constants in declaration order.
        return CertificationLevelEnum.values()[Math.max(0, getReader().getCertificationLevel())];
    }
}
