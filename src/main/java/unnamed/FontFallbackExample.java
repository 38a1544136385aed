/*
 * Renders a text sample with a page-1 font decoded by PDFRenderer rather than ICEpdf. loadFont
 * opens the PDF with ICEpdf, finds the page dictionary through the OpenPDF reader's page reference
 * and picks a font dictionary from the page resources. main scales the returned FontFile and draws
 * it glyph by glyph onto a white image.
 */
package unnamed;

import com.lowagie.text.pdf.PRIndirectReference;
import com.sun.pdfview.font.PDFFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.fonts.FontFile;
import org.icepdf.core.util.Library;

/**
 * Font fallback example: does ICEpdf's part of loading a font through PDFRenderer. A font of page 1
 * of a PDF is wrapped in PdfObjectAdapter, loaded with PDFFont.getFont, wrapped in LegacyFontFile
 * and used to draw a text into a PNG.
 * Arguments: input PDF, output PNG, text (optional), font resource name such as F1 (optional, else
 * the page's first font). Character codes are the font's own, so use text the PDF shows.
 */
public final class FontFallbackExample {

    /** Draws the text into the PNG; the arguments are described above. */
    public static void main(String[] args) throws Exception {
        // Derives a 32-unit size, matching the 32 pixels per character reserved in the image
        // width.
        FontFile font = loadFont(args[0], args.length > 3 ? args[3] : null).deriveFont(32f);
        String text = args.length > 2 ? args[2] : "Hello";
        // Width allows 20-pixel margins and 32 pixels per character, e.g. 5 characters give 40 +
        // 160 = 200; wider glyphs run off the right edge.
        BufferedImage image = new BufferedImage(40 + 32 * text.length(), 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Text starts 20 pixels in, on a baseline 44 pixels down the 64-pixel-high image.
        float x = 20;
        for (char c : text.toCharArray()) {
            // LegacyFontFile draws one glyph per call, so advance by hand.
            font.drawEstring(g, String.valueOf(c), x, 44, 0, 0, Color.BLACK);
            // Advances by the x part of the glyph's advance vector at the derived size.
            x += (float) font.echarAdvance(c).getX();
        }
        g.dispose();
        ImageIO.write(image, "png", new File(args[1]));
    }

    /** Loads a font of page 1 as a LegacyFontFile. */
    public static FontFile loadFont(String pdfPath, String name) throws Exception {
        Document document = new Document();
        document.setFile(pdfPath);
        Library library = document.getLibrary();
        // getPageOrigRef takes a one-based page number; its object and generation numbers are
        // rebuilt as an ICEpdf Reference to fetch the same page dictionary.
        PRIndirectReference ref = document.getReader().getPageOrigRef(1);
        Hashtable page = (Hashtable) library.getObject(new Reference(ref.getNumber(), ref.getGeneration()));
        Hashtable fonts = library.getDictionary(library.getDictionary(page, "Resources"), "Font");
        // With no name, the first key the Hashtable enumerates is used, which need not be F1; an
        // empty font dictionary makes nextElement throw NoSuchElementException.
        Object font = library.getObject(fonts, name != null ? name : fonts.keys().nextElement().toString());
        PDFFont pdfFont = PDFFont.getFont(new PdfObjectAdapter(library, font), new HashMap<>());
        // Disposed only after PDFFont has built its font from the library's objects.
        document.dispose();
        return new LegacyFontFile(pdfFont);
    }
}
