/*
 * Defines measurement laterality constants with integer codes and label keys, and converts
 * strings, codes and ProcedureLaterality values into them. It also supplies side lists whose order
 * depends on the X-ray view; three static Vectors hold the full list and two left-to-right
 * orderings, chosen by getIterator. NONE and RESTORED both count as not set and share a two-space
 * abbreviation. NEEDS_FIXED, keyed "all", is accepted only when restoring. Restoring searches the
 * full list plus NEEDS_FIXED and falls back to RESTORED.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class describes the side of the body to which the anatomy within an image belongs to a template.
 *
 */
public class MeasurementLaterality extends Typelist {

    private static final OVResourceBundle resBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

    /**
     * Two spaces, used as the abbreviation of NONE and RESTORED.
     */
    private static final String BLANK = "  ";

    public static final MeasurementLaterality NEEDS_FIXED = new MeasurementLaterality("all", "", "", 0);

    public static final MeasurementLaterality LEFT = new MeasurementLaterality("left", "left_measlat_Tooltip",
            "left_Abbreviation", 3);

    public static final MeasurementLaterality RIGHT = new MeasurementLaterality("right", "right_measlat_Tooltip",
            "right_Abbreviation", 4);

    public static final MeasurementLaterality BILATERAL = new MeasurementLaterality("bilateral", "bilateral_measlat_Tooltip",
            "bilateral_Abbreviation", 5);

    /**
     * NONE, RESTORED and NEEDS_FIXED all carry code 0, so the integer lookup maps 0 to NONE only.
     */
    public static final MeasurementLaterality NONE = new MeasurementLaterality("Not_Set", "none_measlat_Tooltip", BLANK, 0);

    public static final MeasurementLaterality RESTORED = new MeasurementLaterality("Restored", "restored_Tooltip", BLANK, 0);

    public static final MeasurementLaterality[] LEFT_AND_RIGHT = { LEFT, RIGHT };

    private int mIntValue;
    /**
     * One-element array of this constant, set in the constructor; being transient, it is left out
     * of Java serialization of the instance.
     */
    private transient MeasurementLaterality[] mSingletonArray = null;

    /**
     * Full list for any view that is none of the four named in getIterator, in the order RESTORED,
     * NONE, BILATERAL, LEFT, RIGHT.
     */
    private static final Vector mAllSides = new Vector();

    static {
        mAllSides.add(RESTORED);
        mAllSides.add(NONE);
        mAllSides.add(BILATERAL);
        mAllSides.add(LEFT);
        mAllSides.add(RIGHT);
    }

    private static final Vector mRLSides;

    static {
        // Right-first order, returned for AP and ML views.
        mRLSides = new Vector();
        mRLSides.add(RIGHT);
        mRLSides.add(BILATERAL);
        mRLSides.add(LEFT);
    }

    private static final Vector mLRSides;

    static {
        // Left-first order, the reverse of mRLSides, returned for PA and LM views.
        mLRSides = new Vector();
        mLRSides.add(LEFT);
        mLRSides.add(BILATERAL);
        mLRSides.add(RIGHT);
    }

    private MeasurementLaterality(String key, String tooltipKey, String abrKey, int intValue) {
        super(key, tooltipKey, abrKey);
        mIntValue = intValue;
        mSingletonArray = new MeasurementLaterality[] { this };
    }

    public final MeasurementLaterality[] getSingletonArray() {
        return mSingletonArray;
    }

    public static Iterator getIterator() {
        // Passes XrayView.ALL, so the view-based choice below decides which list is returned.
        return getIterator(XrayView.ALL);
    }

    public static Iterator getIterator(XrayView xrayView) {
        if (xrayView == XrayView.AP || xrayView == XrayView.ML) {
            return mRLSides.iterator();
        } else if (xrayView == XrayView.PA || xrayView == XrayView.LM) {
            return mLRSides.iterator();
        } else {
            return mAllSides.iterator();
        }
    }

    /**
     * Matches case-insensitively on displayed text or key, checking NONE, then RESTORED, LEFT,
     * RIGHT and BILATERAL. NEEDS_FIXED is not among the checks, so "all" returns NONE, as does
     * null.
     */
    public static MeasurementLaterality getMeasurementLaterality(String sideStr) {
        MeasurementLaterality side = NONE;
        if (sideStr != null) {
            if (sideStr.compareToIgnoreCase(NONE.toString()) == 0 || sideStr.compareToIgnoreCase(NONE.getKey()) == 0) {
                side = NONE;
            } else if (sideStr.compareToIgnoreCase(RESTORED.toString()) == 0
                    || sideStr.compareToIgnoreCase(RESTORED.getKey()) == 0) {
                side = RESTORED;
            } else if (sideStr.compareToIgnoreCase(LEFT.toString()) == 0
                    || sideStr.compareToIgnoreCase(LEFT.getKey()) == 0) {
                side = LEFT;
            } else if (sideStr.compareToIgnoreCase(RIGHT.toString()) == 0
                    || sideStr.compareToIgnoreCase(RIGHT.getKey()) == 0) {
                side = RIGHT;
            } else if (sideStr.compareToIgnoreCase(BILATERAL.toString()) == 0
                    || sideStr.compareToIgnoreCase(BILATERAL.getKey()) == 0) {
                side = BILATERAL;
            }
        }
        if (side == null) {
            throw new IllegalArgumentException("WizardLaterality.getWizardLaterality(): String '" + sideStr
                    + "' not recognised");
        }
        return side;
    }

    /**
     * Codes 3, 4 and 5 give LEFT, RIGHT and BILATERAL; every other code, 0 included, gives NONE.
     */
    public static MeasurementLaterality getMeasurementLaterality(int sideInt) {
        MeasurementLaterality side = NONE;
        if (sideInt == LEFT.getInt()) {
            side = LEFT;
        } else if (sideInt == RIGHT.getInt()) {
            side = RIGHT;
        } else if (sideInt == BILATERAL.getInt()) {
            side = BILATERAL;
        }
        return side;
    }

    public int getInt() {
        return mIntValue;
    }

    public boolean isLeft() {
        return (this == LEFT);
    }

    public boolean isRight() {
        return (this == RIGHT);
    }

    public boolean isBilateral() {
        return (this == BILATERAL);
    }

    /**
     * The argument is dereferenced, so it must not be null; central maps to BILATERAL and anything
     * else to NONE.
     */
    public static MeasurementLaterality getMeasurementLaterality(final ProcedureLaterality pideLaterality) {
        MeasurementLaterality sideDependancy = NONE;
        if (pideLaterality.isLeft()) {
            sideDependancy = LEFT;
        } else if (pideLaterality.isRight()) {
            sideDependancy = RIGHT;
        } else if (pideLaterality.isCentral()) {
            sideDependancy = BILATERAL;
        }
        return sideDependancy;
    }

    /**
     * With contra true the side is mirrored, so a left procedure yields RIGHT and a right one
     * yields LEFT. Central stays BILATERAL either way, and other values give NONE.
     */
    public static MeasurementLaterality getMeasurementLaterality(final ProcedureLaterality pideLaterality, boolean contra) {
        MeasurementLaterality sideDependancy = NONE;
        if (pideLaterality.isLeft()) {
            if (contra) {
                sideDependancy = RIGHT;
            } else {
                sideDependancy = LEFT;
            }
        } else if (pideLaterality.isRight()) {
            if (contra) {
                sideDependancy = LEFT;
            } else {
                sideDependancy = RIGHT;
            }
        } else if (pideLaterality.isCentral()) {
            sideDependancy = BILATERAL;
        }
        return sideDependancy;
    }

    /**
     * for serialization
     */
    public void saveObjectArchive(ObjectArchiveStream archive) throws IOException, ClassNotFoundException {
        archive.writeComplexObject(this, -200070);
    }

    /**
     * for serialization
     */
    public static MeasurementLaterality restoreMeasurementLaterality(ObjectRestoreStream restore) {
        // Copy of the full list plus NEEDS_FIXED, so archived entries matching NEEDS_FIXED restore
        // as that constant; no match gives RESTORED.
        Vector restoreTypes = new Vector(mAllSides);
        restoreTypes.add(NEEDS_FIXED);
        return (MeasurementLaterality) restoreTypeList(restore, restoreTypes, RESTORED);
    }

    /**
     * NEEDS_FIXED is not counted here, even though its code is also 0.
     */
    public boolean isNotSet() {
        return this == NONE || this == RESTORED;
    }
}
