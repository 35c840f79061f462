/*
 * Defines the laterality constants LEFT, RIGHT, BILATERAL and NOT_SET, with integer codes 3, 4, 5
 * and 0, and converts strings, codes and ProcedureLaterality values into them. One static list,
 * shared by getIterator, getVector and restoring, holds only the three sided constants, so NOT_SET
 * appears only as a default. The string lookup rejects unknown input with an exception, while the
 * code and procedure lookups fall back to NOT_SET.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class describes the side of the body to which the anatomy within an image belongs.
 *
 */
public class ImageLaterality extends Typelist {

    private static final OVResourceBundle resBundle = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

    public static final ImageLaterality NOT_SET = new ImageLaterality("not_set", "", "", 0);

    public static final ImageLaterality LEFT = new ImageLaterality("left", "left_imglat_Tooltip", "left_Abbreviation", 3);

    public static final ImageLaterality RIGHT = new ImageLaterality("right", "right_imglat_Tooltip", "right_Abbreviation", 4);

    public static final ImageLaterality BILATERAL = new ImageLaterality("bilateral", "bilateral_imglat_Tooltip",
            "bilateral_Abbreviation", 5);

    private int mIntValue;

    /**
     * Order LEFT, RIGHT, BILATERAL is the iteration order; getVector hands out this same Vector,
     * so changes made through it affect iteration and restoring.
     */
    private static final Vector mSideTypes = new Vector();

    static {
        mSideTypes.add(ImageLaterality.LEFT);
        mSideTypes.add(ImageLaterality.RIGHT);
        mSideTypes.add(ImageLaterality.BILATERAL);
    }

    private ImageLaterality(String key, String tooltipKey, String abrKey, int intValue) {
        super(key, tooltipKey, abrKey);
        this.mIntValue = intValue;
    }

    public static Iterator getIterator() {
        return mSideTypes.iterator();
    }

    public static Vector getVector() {
        return mSideTypes;
    }

    /**
     * Matches case-insensitively against each constant's displayed text or key, so "LEFT" finds
     * LEFT. A null or unmatched string leaves side null and throws IllegalArgumentException, so
     * NOT_SET cannot be obtained this way.
     */
    public static ImageLaterality getImageLaterality(String sideStr) {
        ImageLaterality side = null;
        if (sideStr != null) {
            if (sideStr.compareToIgnoreCase(LEFT.toString()) == 0 || sideStr.compareToIgnoreCase(LEFT.getKey()) == 0) {
                side = LEFT;
            } else if (sideStr.compareToIgnoreCase(RIGHT.toString()) == 0 || sideStr.compareToIgnoreCase(RIGHT.getKey()) == 0) {
                side = RIGHT;
            } else if (sideStr.compareToIgnoreCase(BILATERAL.toString()) == 0
                    || sideStr.compareToIgnoreCase(BILATERAL.getKey()) == 0) {
                side = BILATERAL;
            }
        }
        if (side == null) {
            throw new IllegalArgumentException("Side.getSideFromString(): String '" + sideStr + "' not recognised");
        }
        return side;
    }

    /**
     * Unlike the string lookup, unknown codes do not throw: 0 and 7 both return NOT_SET.
     */
    public static ImageLaterality getImageLaterality(int sideInt) {
        ImageLaterality side = NOT_SET;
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

    /**
     * Identity comparison works because instances come only from the private constructor and the
     * static constants.
     */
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
     * Convert a ProcedureLaterality into the corresponding ImageLaterality that it would go with
     */
    public static ImageLaterality getImageLaterality(final ProcedureLaterality pideLaterality) {
        // The argument is dereferenced, so it must not be null; central maps to BILATERAL, and a
        // value that is none of left, right or central yields NOT_SET.
        ImageLaterality imageLaterality = NOT_SET;
        if (pideLaterality.isLeft()) {
            imageLaterality = LEFT;
        } else if (pideLaterality.isRight()) {
            imageLaterality = RIGHT;
        } else if (pideLaterality.isCentral()) {
            imageLaterality = BILATERAL;
        }
        return imageLaterality;
    }

    /**
     * for serialization
     */
    public void saveObjectArchive(ObjectArchiveStream archive) throws IOException, ClassNotFoundException {
        archive.writeComplexObject(this, -200050);
    }

    /**
     * for serialization
     */
    public static ImageLaterality restoreImageLaterality(ObjectRestoreStream restore) {
        // Only LEFT, RIGHT and BILATERAL are candidates; anything else restores as NOT_SET.
        return (ImageLaterality) restoreTypeList(restore, mSideTypes, ImageLaterality.NOT_SET);
    }

}
