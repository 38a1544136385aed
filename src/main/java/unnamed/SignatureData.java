/*
 * Validates one named signature in a PDF's form fields and keeps what it found in final fields.
 * The constructor does all the work. It reads the PKCS#7 data and checks its integrity and
 * document coverage. It then checks the certificate chain against a key store built from the given
 * trusted certificates, as of the signing date.
 */
package unnamed;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

/**
 * What validating one signature found.
 */
public class SignatureData {

    final String signerName;
    final Calendar signDate;
    final String reason;
    final String location;
    final X509Certificate certificate;
    final boolean integrity;
    final boolean coversWholeDocument;
    final int revision;
    /** Why the certificate is not trusted, or null when it is. */
    final String trustProblem;

    /** Validates a signature. */
    public SignatureData(AcroFields fields, String name, List trustedCertificates) throws Exception {
        // Any exception from here on, for example for an unknown name, stops construction; the
        // tasks record that as a failed validation.
        PdfPKCS7 pkcs7 = fields.verifySignature(name);
        signerName = pkcs7.getSignName();
        signDate = pkcs7.getSignDate();
        reason = pkcs7.getReason();
        location = pkcs7.getLocation();
        certificate = pkcs7.getSigningCertificate();
        // False means the signed content no longer matches its signature.
        integrity = pkcs7.verify();
        coversWholeDocument = fields.signatureCoversWholeDocument(name);
        revision = fields.getRevision(name);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input creates an empty in-memory store, which must be loaded before
        // entries can be added.
        trusted.load(null, null);
        for (Object trustedCertificate : trustedCertificates) {
            // Aliases run c0, c1, and so on, because the store grows with each entry, so every
            // certificate gets its own alias; each element must be a Certificate or the cast
            // throws.
            trusted.setCertificateEntry("c" + trusted.size(), (Certificate) trustedCertificate);
        }
        // verifyCertificates returns null when the chain checks out against the store at the sign
        // date; otherwise it returns an array whose second element describes the failure.
        Object[] failure = PdfPKCS7.verifyCertificates(pkcs7.getSignCertificateChain(), trusted, null, signDate);
        trustProblem = failure == null ? null : String.valueOf(failure[1]);
    }
}
