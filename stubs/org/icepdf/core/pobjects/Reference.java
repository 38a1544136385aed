// Stands in for ICEpdf 4: an indirect object reference.
package org.icepdf.core.pobjects;

/**
 * Reference to an indirect PDF object.
 */
public class Reference {

    private final int objectNumber;
    private final int generation;

    /** Creates a reference. */
    public Reference(int objectNumber, int generation) {
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    /** Returns the object number. */
    public int getObjectNumber() {
        return objectNumber;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Reference && ((Reference) object).objectNumber == objectNumber
                && ((Reference) object).generation == generation;
    }

    @Override
    public int hashCode() {
        return objectNumber * 31 + generation;
    }

    @Override
    public String toString() {
        return objectNumber + " " + generation + " R";
    }
}
