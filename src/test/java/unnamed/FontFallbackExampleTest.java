/*
 * Writes a one-paragraph Helvetica PDF into a temporary folder and uses it in two tests. The first
 * checks that FontFallbackExample loads a font with a positive advance and renders text into a PNG
 * with enough dark pixels. The second walks page objects through PdfObjectAdapter, checking
 * reference resolution, dictionaries, arrays, streams and the lookup of a missing object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PRIndirectReference;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.pdfview.PDFObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.util.Library;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The font fallback path on a Helvetica PDF, and the adapter rules it rests on.
 */
public class FontFallbackExampleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes "Hello" in 12 pt Helvetica with the default page settings and returns the file path.
     * The file is always named in.pdf, and newFile fails if it already exists, so this can run
     * only once per test.
     */
    private String helveticaPdf() throws Exception {
        File file = folder.newFile("in.pdf");
        com.lowagie.text.Document pdf = new com.lowagie.text.Document();
        PdfWriter.getInstance(pdf, new FileOutputStream(file));
        pdf.open();
        pdf.add(new Paragraph("Hello", new Font(Font.HELVETICA, 12)));
        pdf.close();
        return file.getPath();
    }

    @Test
    public void drawsTextWithAPageFont() throws Exception {
        String pdf = helveticaPdf();
        // The font loaded from the PDF, scaled to size 10, must give the glyph 'H' a positive
        // horizontal advance.
        assertTrue(FontFallbackExample.loadFont(pdf, null).deriveFont(10f).echarAdvance('H').getX() > 0);
        File png = new File(folder.getRoot(), "out.png");
        FontFallbackExample.main(new String[] {pdf, png.getPath(), "Hi"});
        BufferedImage image = ImageIO.read(png);
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts pixels whose blue byte is below 128; for dark text on a light background,
                // these are the drawn strokes.
                dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        // More than 50 dark pixels shows that text was actually drawn.
        assertTrue(dark > 50);
    }

    @Test
    public void adapterResolvesReferencesAndConvertsValues() throws Exception {
        Document document = new Document();
        document.setFile(helveticaPdf());
        Library library = document.getLibrary();
        // The reader's page 1 is the first page; its object number and generation form the viewer
        // library's Reference.
        PRIndirectReference ref = document.getReader().getPageOrigRef(1);
        PDFObject page = new PdfObjectAdapter(library, new Reference(ref.getNumber(), ref.getGeneration()));
        assertTrue(page.isIndirect());
        assertTrue(page.isDictType("Page"));
        assertTrue(page.getDictionary().containsKey("Resources"));
        // Takes the first font in the page resources; the document uses only one font, so that is
        // Helvetica.
        PDFObject font = page.getDictRef("Resources").getDictRef("Font").getDictionary().values().iterator().next();
        assertEquals("Helvetica", font.getDictRef("BaseFont").getStringValue());
        PDFObject[] box = page.getDictRef("MediaBox").getArray();
        assertEquals(4, box.length);
        // 842 is the top edge of the default page's media box, the A4 height in points.
        assertEquals(842, box[3].getIntValue());
        String content = new String(page.getDictRef("Contents").getStream(), StandardCharsets.ISO_8859_1);
        // The content stream draws the paragraph text with the Tj operator.
        assertTrue(content.contains("(Hello)Tj"));
        // Object 9999 does not exist in this small file, so looking it up gives null instead of
        // throwing.
        assertNull(new PdfObjectAdapter(library, new Reference(9999, 0)).getDictRef("Type"));
    }
}
