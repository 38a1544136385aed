// Stands in for ICEpdf 4: strings arrive already decrypted, so this holds nothing.
package org.icepdf.core.pobjects.security;

/**
 * Security handler of an encrypted document.
 */
public class SecurityManager {
}
