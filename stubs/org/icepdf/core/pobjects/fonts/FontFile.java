// Stands in for ICEpdf 4: the font interface the viewer's text rendering draws with.
package org.icepdf.core.pobjects.fonts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * A font that measures and draws character codes.
 */
public interface FontFile {

    /** Returns the advance of a character code. */
    Point2D echarAdvance(char charCode);

    /** Draws a string of character codes at (x, y). */
    void drawEstring(Graphics2D g2d, String textstring, float x, float y, long printstate,
            int textRenderMode, Color c);

    /** Returns the font with a transform applied. */
    FontFile deriveFont(AffineTransform at);

    /** Returns the font with another encoding and unicode map. */
    FontFile deriveFont(Encoding e, CMap toUnicode);

    /** Returns the font at another size. */
    FontFile deriveFont(float pointSize);

    /** Returns the font with the given widths. */
    FontFile deriveFont(float[] charWidths, int firstCharacter, float widthScale, float missingWidth,
            float defaultWidth, char[] charCodes);

    /** Returns the font with the given widths. */
    FontFile deriveFont(Map charWidths, int firstCharacter, float widthScale, float missingWidth,
            float defaultWidth, char[] charCodes);

    /** Tells whether a character code can be drawn. */
    boolean canDisplayEchar(char c);

    /** Returns the ascent. */
    double getAscent();

    /** Returns the descent. */
    double getDescent();

    /** Returns the bounds of the largest character. */
    Rectangle2D getMaxCharBounds();

    /** Returns the font name. */
    String getName();

    /** Returns the size. */
    float getSize();

    /** Returns the unicode map. */
    CMap getToUnicode();

    /** Maps a character code to unicode. */
    char toUnicode(char c);

    /** Returns the family name. */
    String getFamily();

    /** Returns the style. */
    int getStyle();
}
