package com.dranora.ortho.manufacturer;

import com.dranora.templatedb.MeasurementItem;

/**
 * Represents a single entry in a prosthesis component list.
 */
public class ComponentListEntry implements Comparable {

    // The display for the entry.
    private String mDisplay;

    // The component code.
    private int mCode;

    // The measurement associated with the component code.
    private MeasurementItem mMeasurement;

    public ComponentListEntry(String display, int code) {
        mDisplay = display;
        mCode = code;
    }

    public void setMeasurement(MeasurementItem measurement) {
        mMeasurement = measurement;
    }

    public String toString() {
        return mDisplay;
    }

    /**
     * Returns the component code for the component entry.
     */
    public int getCode() {
        return mCode;
    }

    public MeasurementItem getMeasurement() {
        return mMeasurement;
    }

    //
    // Methods necessary for sorting ComponentListEntry objects
    //

    /**
     * Compares this object with the specified object for order.
     */
    public int compareTo(Object ext) {
        // Ordering uses only the component code, so the display text and measurement never affect
        // sort order.
        if (ext instanceof ComponentListEntry) {
            if (mCode < ((ComponentListEntry)ext).mCode)
                return -1;
            if (mCode > ((ComponentListEntry)ext).mCode)
                return 1;

            return 0;
        }

        // Mixing types in one sorted list fails fast here instead of returning an arbitrary order.
        throw new IllegalArgumentException("Can't compare " +
            "ComponentListEntry to " + ext);
    }

    /**
     * Indicates whether the object is "equal to" another object.
     */
    public boolean equals(Object obj) {
        // Equality follows compareTo, so two entries with the same code but different display text
        // are equal.
        if (obj instanceof ComponentListEntry)
            return (compareTo(obj) == 0);

        return false;
    }

    /**
     * Returns a hash code for this object.  This is not supported.
     */
    public int hashCode() {
        // Hashing is refused outright, so these entries cannot be used as keys in hash-based
        // collections.
        throw new UnsupportedOperationException(
            "ComponentListEntry does not support hash codes");
    }

}
