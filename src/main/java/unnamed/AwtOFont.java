package unnamed;

import java.awt.Font;

import org.icepdf.core.pobjects.fonts.ofont.OFont;

/**
 * OFont implementation that wraps java.awt.Font font instance.
 */
public final class AwtOFont extends OFont {

    /**
     * Creates instance of AwtOFont.
     * @param font AWT font that will be represented.
     */
    public AwtOFont(Font font) {
        // Adds no state of its own and changes no inherited behaviour.
        super(font);
    }
}
