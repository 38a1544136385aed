// Stands in for ICEpdf 4: a character map; nothing here reads one.
package org.icepdf.core.pobjects.fonts;

/**
 * Character code map of a font.
 */
public interface CMap {
}
