// Stands in for ICEpdf 4: a font encoding; nothing here reads one.
package org.icepdf.core.pobjects.fonts;

/**
 * Character encoding of a font.
 */
public interface Encoding {
}
