/*
 * Builds the tests' certificates and PDFs with OpenPDF and Bouncy Castle. It makes RSA keys with
 * self-signed certificates, a one-page PDF with the empty field form.empty, and signed copies
 * written in append mode. twoSignatures chains these, so each signature lands in its own appended
 * revision. The second signature's reason text is changed after signing. dialog() is the shared
 * poll by which tests find the next modal dialog the program shows.
 */
package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import javax.swing.JDialog;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Makes the certificates and PDFs of the tests.
 */
final class TestPdfs {

    /** Name of the visible signature, written as UTF-16BE. */
    static final String SIGNED = "Signatur \u03a9";

    private TestPdfs() {
    }

    /** Makes a key with a self-signed certificate valid for a year. */
    static KeyStore.PrivateKeyEntry key(String name) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name subject = new X500Name("CN=" + name);
        // The current time in milliseconds is both the serial number and the validity anchor. The
        // certificate is valid from one day (86 400 000 ms) earlier to 365 days later.
        long now = System.currentTimeMillis();
        // Subject and issuer are the same name, and the certificate is signed with SHA256withRSA
        // by its own private key, so it is self-signed.
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                subject, BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 365 * 86400000L),
                subject, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // The chain holds just the one certificate.
        return new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {certificate});
    }

    /** Writes a page with the empty signature field form.empty. */
    static File blank(File file) throws Exception {
        // OpenPDF's Document defaults to an A4 page of 595 x 842 units.
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Test"));
        // The empty parent field "form" holds the signature field "empty", so its fully qualified
        // name is form.empty. The widget spans (100, 600) to (300, 660), which is 200 x 60 units.
        PdfFormField form = PdfFormField.createEmpty(writer);
        form.setFieldName("form");
        PdfFormField field = PdfFormField.createSignature(writer);
        field.setFieldName("empty");
        field.setWidget(new Rectangle(100, 600, 300, 660), PdfAnnotation.HIGHLIGHT_INVERT);
        field.setFlags(PdfAnnotation.FLAGS_PRINT);
        form.addKid(field);
        // Only the parent is added, and the kid is written with it.
        writer.addAnnotation(form);
        document.close();
        return file;
    }

    /** Signs in append mode, visibly in the box or invisibly when it is null. */
    static File sign(File in, File out, KeyStore.PrivateKeyEntry key, String field, Rectangle box, String reason)
            throws Exception {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // '\0' keeps the file's PDF version, and a null temp file means working in memory. The
            // final true selects append mode, so earlier revisions and their signatures stay byte
            // for byte as they were.
            PdfStamper stamper = PdfStamper.createSignature(new PdfReader(in.getPath()), stream, '\0', null, true);
            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            // The signature uses the WINCER_SIGNED filter, with no CRLs.
            appearance.setCrypto(key.getPrivateKey(), key.getCertificateChain(), null,
                    PdfSignatureAppearance.WINCER_SIGNED);
            appearance.setReason(reason);
            // A null box becomes a zero-size rectangle, which makes the signature invisible. The
            // named field is created on page 1.
            appearance.setVisibleSignature(box == null ? new Rectangle(0, 0) : box, 1, field);
            stamper.close();
        }
        return out;
    }

    /**
     * Writes form.empty, SIGNED by a (visible) and "changed" by b, whose reason is altered after signing.
     */
    static File twoSignatures(File folder, KeyStore.PrivateKeyEntry a, KeyStore.PrivateKeyEntry b) throws Exception {
        File first = sign(blank(new File(folder, "blank.pdf")), new File(folder, "first.pdf"), a, SIGNED,
                new Rectangle(100, 400, 300, 480), "approved");
        // The second signature is appended over the first. It is invisible and has the reason
        // "checked".
        File file = sign(first, new File(folder, "two.pdf"), b, "changed", null, "checked");
        // ISO-8859-1 maps every byte to one char and back, so the binary file survives the round
        // trip. "(checked)" and "(chEcked)" both have 9 chars, so all offsets stay valid while the
        // signed bytes differ. Only the second signature has this reason.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), text.replace("(checked)", "(chEcked)").getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** Waits for a showing dialog other than a progress dialog. */
    static JDialog dialog() throws Exception {
        // Polls 400 x 50 ms = 20 s and returns the first showing match in Window.getWindows order.
        // Progress dialogs are skipped, so a test never answers one by mistake.
        for (int i = 0; i < 400; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && !(window instanceof ProgressDialog)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }
}
