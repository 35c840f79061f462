/*
 * Defines a fixed set of body plane constants and converts strings, integer codes, X-ray views and
 * orientations into them. Each constant carries a localisable key, a tooltip key, an abbreviation
 * key and an integer code. The static list read by getIterator holds only MEDIAN, HORIZONTAL and
 * CORONAL. NOT_SET is the default answer of every lookup, and ALL is accepted only when restoring
 * from an archive. Archiving writes the constant with a fixed type number; restoring matches it
 * against the listed constants plus ALL and falls back to NOT_SET.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents the body plane used for a patient.
 */
public class BodyPlane extends Typelist {

    private static final OVResourceBundle resBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

    /**
     * NOT_SET has code 0, which the integer lookup maps back to NOT_SET instead of rejecting it.
     */
    public static final BodyPlane NOT_SET = new BodyPlane("not_set", "", "", 0);

    public static final BodyPlane MEDIAN = new BodyPlane("median_plane", "median_plane_Tooltip",
            "median_plane_Abbreviation", XrayView.AP.getInt());

    public static final BodyPlane HORIZONTAL = new BodyPlane("horizontal_plane", "horizontal_plane_Tooltip",
            "horizontal_plane_Abbreviation", XrayView.ML.getInt());

    public static final BodyPlane CORONAL = new BodyPlane("coronal_plane", "coronal_plane_Tooltip",
            "coronal_plane_Abbreviation", 3);

    public static final BodyPlane ALL = new BodyPlane("all_plane", "all_plane_Tooltip", "all_plane_Abbreviation", 99);

    /**
     * Order here is the order getIterator yields and the base list searched on restore.
     */
    private static final Vector mBodyPlanes = new Vector();

    static {
        mBodyPlanes.add(MEDIAN);
        mBodyPlanes.add(HORIZONTAL);
        mBodyPlanes.add(CORONAL);
    }

    /**
     * One-element array holding this constant, built once in the constructor so getSingletonArray
     * returns the same array on each call; a caller writing into it changes what later callers
     * see.
     */
    private BodyPlane[] mSingletonBodyPlane;

    private int mIntValue;

    private BodyPlane(String key, String tooltipKey, String abrKey, int intValue) {
        super(key, tooltipKey, abrKey);
        this.mIntValue = intValue;
        this.mSingletonBodyPlane = new BodyPlane[] {this};
    }

    public static Iterator getIterator() {
        return mBodyPlanes.iterator();
    }

    public BodyPlane[] getSingletonArray() {
        return mSingletonBodyPlane;
    }

    /**
     * Compares case-insensitively against both the displayed text and the raw key of each of the
     * three listed planes, so "CORONAL_PLANE" matches CORONAL by its key; a null or unmatched
     * string leaves NOT_SET.
     */
    public static BodyPlane getBodyPlane(String bodyAxisStr) throws UnknownBodyPlane {
        BodyPlane bodyAxis = NOT_SET;
        if (bodyAxisStr != null) {
            if (bodyAxisStr.compareToIgnoreCase(MEDIAN.toString()) == 0
                    || bodyAxisStr.compareToIgnoreCase(MEDIAN.getKey()) == 0) {
                bodyAxis = MEDIAN;
            } else if (bodyAxisStr.compareToIgnoreCase(HORIZONTAL.toString()) == 0
                    || bodyAxisStr.compareToIgnoreCase(HORIZONTAL.getKey()) == 0) {
                bodyAxis = HORIZONTAL;
            } else if (bodyAxisStr.compareToIgnoreCase(CORONAL.toString()) == 0
                    || bodyAxisStr.compareToIgnoreCase(CORONAL.getKey()) == 0) {
                bodyAxis = CORONAL;
            }
        }
        if (bodyAxis == null) {
            throw new UnknownBodyPlane("BodyPlane.getBodyPlane(): String '" + bodyAxisStr + "' not recognised");
        }
        return bodyAxis;
    }

    /**
     * Matches the code against the three listed planes; 0 gives NOT_SET, and any other unmatched
     * code throws UnknownBodyPlane, including ALL's 99. With CORONAL's 3 the third branch returns
     * CORONAL.
     */
    public static BodyPlane getBodyPlane(final int pBodyAxisInt) throws UnknownBodyPlane {
        BodyPlane bodyAxis = NOT_SET;

        if (pBodyAxisInt == MEDIAN.getInt()) {
            bodyAxis = MEDIAN;
        } else if (pBodyAxisInt == HORIZONTAL.getInt()) {
            bodyAxis = HORIZONTAL;
        } else if (pBodyAxisInt == CORONAL.getInt()) {
            bodyAxis = CORONAL;
        } else if (pBodyAxisInt != 0) {
            throw new UnknownBodyPlane("Unrecognised BodyPlane int: " + pBodyAxisInt);
        }

        return bodyAxis;
    }

    public int getInt() {
        return mIntValue;
    }

    /**
     * AP and PA views give CORONAL, and ML and LM give MEDIAN; any other view, null included,
     * gives NOT_SET, and HORIZONTAL is not returned by this overload.
     */
    public static BodyPlane getBodyPlane(XrayView xrayV) {
        BodyPlane bodyAxis = NOT_SET;
        if (xrayV == XrayView.AP || xrayV == XrayView.PA) {
            bodyAxis = CORONAL;
        } else if (xrayV == XrayView.ML || xrayV == XrayView.LM) {
            bodyAxis = MEDIAN;
        }

        return bodyAxis;
    }

    /**
     * ANTERIOR or POSTERIOR give CORONAL, and LEFT or RIGHT give MEDIAN; other values, null
     * included, return NOT_SET.
     */
    public static BodyPlane getBodyPlane(Orientation orientationV) {
        BodyPlane bodyAxis = NOT_SET;
        if (orientationV == Orientation.ANTERIOR || orientationV == Orientation.POSTERIOR) {
            bodyAxis = CORONAL;
        }
        if (orientationV == Orientation.LEFT || orientationV == Orientation.RIGHT) {
            bodyAxis = MEDIAN;
        }
        return bodyAxis;
    }

    /**
     * for serialization
     */
    public void saveObjectArchive(ObjectArchiveStream archive) throws IOException, ClassNotFoundException {
        // Writes this constant with a fixed type number that is stored in the archive alongside
        // it.
        archive.writeComplexObject(this, -200150);
    }

    /**
     * for serialization
     */
    public static BodyPlane restoreBodyAxis(ObjectRestoreStream restore) {
        // Copies the list so that adding ALL does not change what getIterator yields; NOT_SET is
        // the result when no candidate matches.
        Vector constants = new Vector(mBodyPlanes);

        // ALL may be restored as well, though it is not listed by getIterator()
        constants.add(ALL);

        return (BodyPlane) restoreTypeList(restore, constants, NOT_SET);
    }

    // inner class for exceptions

    public static class UnknownBodyPlane extends Exception {
        /**
         * Creates a new instance of UnknownBodyPlane
         */
        public UnknownBodyPlane() {
        }

        /**
         * Carries the text naming the rejected string or code.
         */
        public UnknownBodyPlane(String message) {
            super(message);
        }
    }
}
