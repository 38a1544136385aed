// Stands in for ICEpdf 4: a PDF name object.
package org.icepdf.core.pobjects;

/**
 * PDF name. Equal to a Name or a String of the same text, so dictionaries can be read with
 * String keys.
 */
public class Name {

    private final String name;

    /** Creates a name. */
    public Name(String name) {
        this.name = name;
    }

    /** Returns the text of the name. */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Name ? name.equals(((Name) object).name) : name.equals(object);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
