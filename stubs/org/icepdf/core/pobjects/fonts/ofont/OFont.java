// Stands in for ICEpdf 4: a font backed by an AWT font.
package org.icepdf.core.pobjects.fonts.ofont;

import java.awt.Font;

/**
 * Font backed by a java.awt.Font.
 */
public class OFont {

    protected Font awtFont;

    /** Creates the font. */
    public OFont(Font font) {
        // Unlike ICEpdf's OFont, this class implements none of FontFile.
        awtFont = font;
    }
}
