/*
 * Adapts a PDFRenderer PDFFont to ICEpdf's FontFile interface, so ICEpdf can measure and draw text
 * with glyphs that PDFRenderer builds. Each deriveFont variant copies the current instance through
 * the private copy constructor and changes only the fields it is given, so a font is set up by
 * chaining derivations. Size stays zero until deriveFont(float) sets it. echarAdvance and
 * drawEstring both turn character codes into the string PDFRenderer expects, take the first glyph
 * returned, and scale its outline by size with y flipped. echarAdvance also overwrites
 * maxCharBounds, ascent and descent, so those getters report the last character measured.
 */
package unnamed;

import com.sun.pdfview.PDFPage;
import com.sun.pdfview.font.PDFFont;
import com.sun.pdfview.font.PDFGlyph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import org.icepdf.core.pobjects.fonts.CMap;
import org.icepdf.core.pobjects.fonts.Encoding;
import org.icepdf.core.pobjects.fonts.FontFile;

public final class LegacyFontFile implements FontFile {
    private char[] charCodes;
    private float descent;
    private Rectangle2D maxCharBounds;
    private Map advanceWidthMap;
    private float ascent;
    private int firstCharacter;
    private float widthScale;
    /**
     * Point size applied to outlines and advances. It is zero in an instance from the public
     * constructor, so every shape and advance has zero size until deriveFont(float) sets it.
     */
    private float size;
    private Encoding encoding;
    private CMap toUnicodeMap;
    private PDFFont pdfFont;
    private float[] advanceWidths;

    public LegacyFontFile(PDFFont pdfFont) {
        // A 1x1 placeholder until echarAdvance measures a glyph and replaces it.
        maxCharBounds = new Rectangle2D.Double(0, 0, 1, 1);
        this.pdfFont = pdfFont;
    }

    /**
     * Copy constructor. Arrays and maps are shared by reference, not copied, so derived fonts see
     * the same advanceWidths, advanceWidthMap and charCodes.
     */
    private LegacyFontFile(LegacyFontFile other) {
        pdfFont = other.pdfFont;
        encoding = other.encoding;
        toUnicodeMap = other.toUnicodeMap;
        widthScale = other.widthScale;
        firstCharacter = other.firstCharacter;
        ascent = other.ascent;
        descent = other.descent;
        advanceWidths = other.advanceWidths;
        advanceWidthMap = other.advanceWidthMap;
        charCodes = other.charCodes;
        maxCharBounds = other.maxCharBounds;
        size = other.size;
    }

    @Override
    public final Point2D echarAdvance(char charCode) {
        try {
            String str;
            // Type0 fonts take two-byte codes, so the char is split into its high and low bytes:
            // 0x4E2D becomes the two chars 0x4E and 0x2D. Other subtypes pass the single char
            // unchanged.
            if ("Type0".equals(pdfFont.getSubtype())) {
                char[] ch = new char[2];
                ch[0] = (char) ((charCode >> 8) & 0xff);
                ch[1] = (char) (charCode & 0xff);
                str = new String(ch);
            } else {
                str = String.valueOf(charCode);
            }
            // let PDFRenderer do the hard work
            PDFGlyph glyph = pdfFont.getGlyphs(str).get(0);
            // Scales glyph space by size and negates y, so an outline defined y-up lands in
            // Java2D's y-down space.
            AffineTransform textTransform = new AffineTransform(size, 0,
                    0, -size,
                    0, 0);
            maxCharBounds =
                    glyph.getShape().createTransformedShape(
                            textTransform).getBounds2D();
            // With size 12 and a glyph spanning y from -0.2 to 0.7, the transformed bounds run
            // from -8.4 to 2.4. That gives ascent 8.4 and descent 10.8 - 8.4 = 2.4.
            this.ascent = (float) -maxCharBounds.getY();
            this.descent = (float) maxCharBounds.getHeight() - ascent;
            // addCommands runs against an empty throwaway page only for the advance it returns.
            // The advance is in unscaled glyph units, so it is multiplied by size like the
            // outline.
            Point2D advance = glyph.addCommands(new PDFPage(new Rectangle2D.Float(), 0), new AffineTransform(), 0);
            float w = (float) (advance.getX() * size);
            float h = (float) (advance.getY() * size);
            return new Point2D.Float(w, h);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draw a set of unicode characters into a Graphics2D.
     *
     * @param g2d            the graphics context to draw into
     * @param textstring     the string to draw
     * @param x              the x location
     * @param y              the y location
     * @param printstate     the text state to use in the rendering
     * @param textRenderMode the text rendering mode (fill and/or stroke)
     * @param c              the color to draw the string
     */
    @Override
    public final void drawEstring(Graphics2D g2d,
                                  String textstring, float x, float y, long printstate, int textRenderMode, Color c) {
        try {
            // let PDFRenderer do the hard work
            String str;
            // Same two-byte split as echarAdvance, applied to every char, so a string of n codes
            // becomes 2n single-byte chars.
            if ("Type0".equals(pdfFont.getSubtype())) {
                char[] ch = textstring.toCharArray();
                char[] ch2 = new char[ch.length << 1];
                for (int i = 0; i < ch.length; i++) {
                    ch2[i * 2] = (char) ((ch[i] >> 8) & 0xff);
                    ch2[i * 2 + 1] = (char) (ch[i] & 0xff);
                }
                str = new String(ch2);
            } else {
                str = textstring;
            }
            PDFGlyph glyph = pdfFont.getGlyphs(str).get(0);
            // Unlike echarAdvance, the transform also translates by x and y, which places the
            // flipped, scaled outline at the text position.
            GeneralPath p = (GeneralPath)
                    glyph.getShape().createTransformedShape(
                            new AffineTransform(size, 0,
                                    0, -size,
                                    x, y));
            // Modes 0, 2, 4 and 6 fill, and modes 1, 2, 5 and 6 stroke. So modes 2 and 6 do both,
            // and modes 3 and 7 draw nothing.
            if (textRenderMode == 0 || 2 == textRenderMode || 4 == textRenderMode || 6 == textRenderMode)
                g2d.fill(p);
            if (1 == textRenderMode || 2 == textRenderMode || 5 == textRenderMode || 6 == textRenderMode)
                g2d.draw(p);

        } catch (Throwable e) {
            // Failures are printed and the call returns without drawing.
            e.printStackTrace();
        }
    }

    @Override
    public final FontFile deriveFont(AffineTransform at) {
        // Returns a copy with identical state; the transform argument changes no field.
        return new LegacyFontFile(this);
    }

    @Override
    public final FontFile deriveFont(Encoding e, CMap toUnicode) {
        // Only the encoding and the toUnicode map change; the copy keeps this font's size, metrics
        // and width data.
        LegacyFontFile derived = new LegacyFontFile(this);
        derived.encoding = e;
        derived.toUnicodeMap = toUnicode;
        return derived;
    }

    @Override
    public final FontFile deriveFont(float pointSize) {
        LegacyFontFile derived = new LegacyFontFile(this);
        derived.size = pointSize;
        return derived;
    }

    @Override
    public final FontFile deriveFont(float[] charWidths,
                                     int firstCharacter, float widthScale, float missingWidth,
                                     float defaultWidth, char[] charCodes) {
        // The width array and char codes are stored by reference, so later changes to the caller's
        // arrays show through in this font.
        LegacyFontFile derived = new LegacyFontFile(this);
        derived.widthScale = widthScale;
        derived.firstCharacter = firstCharacter;
        derived.advanceWidths = charWidths;
        derived.charCodes = charCodes;
        return derived;
    }

    @Override
    public final FontFile deriveFont(Map charWidths,
                                     int firstCharacter, float widthScale, float missingWidth,
                                     float defaultWidth, char[] charCodes) {
        LegacyFontFile derived = new LegacyFontFile(this);
        derived.widthScale = widthScale;
        derived.firstCharacter = firstCharacter;
        // Same as the array variant, except the widths are given as a map.
        derived.advanceWidthMap = charWidths;
        derived.charCodes = charCodes;
        return derived;
    }

    @Override
    public final boolean canDisplayEchar(char c) {
        // Every char is reported as displayable, and toUnicode returns codes unchanged, so this
        // class never looks up the stored encoding or CMap itself.
        return true;
    }

    @Override
    public final double getAscent() {
        return ascent;
    }

    @Override
    public final double getDescent() {
        return descent;
    }

    @Override
    public final Rectangle2D getMaxCharBounds() {
        return maxCharBounds;
    }

    @Override
    public final String getName() {
        return pdfFont.getBaseFont();
    }

    @Override
    public final float getSize() {
        return size;
    }

    @Override
    public final CMap getToUnicode() {
        return toUnicodeMap;
    }

    @Override
    public final char toUnicode(char c) {
        return c;
    }

    @Override
    public final String getFamily() {
        // No family or style is taken from the PDFRenderer font: family is null and style is 0.
        return null;
    }

    @Override
    public final int getStyle() {
        return 0;
    }
}
