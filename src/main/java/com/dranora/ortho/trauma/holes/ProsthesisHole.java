/*
 * Holds the nominal geometry and defaults for one hole in an implant: three orientation angles, a
 * centre position, ID, diameter, lengths, type, laterality constraint, angular freedom and a
 * default screw type and length. Setters fill it in piece by piece or copy it from another hole
 * with setSpec, and matches compares two holes field by field. The archive methods write each
 * persisted field under its own numeric tag, and the restore method reads the tags back in
 * whatever order they arrive. The template-hole restore in this document uses matches to share one
 * instance among equal holes.
 */
package com.dranora.ortho.trauma.holes;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.TreeMap;

/**
 * An abstract representation of a hole (which may contain a screw) in the
 * implant, which is derived from a particular nail geometry.
 *
 */
public class ProsthesisHole implements DranoRaArchivable {
    /**
     * Numeric hole-type codes stored in mType and archived with writeInt, so their values must
     * stay stable.
     */
    public static final int SIMPLE_HOLE = 1;
    public static final int THREADED_HOLE = 2;
    public static final int AXIAL_SLOT = 3;
    public static final int TRANSVERSE_SLOT = 4;

    /**
     * Lower-case names that setType(String) maps onto the numeric codes through mTypes.
     */
    public static final String SIMPLE_NAME = "simple";
    public static final String THREADED_NAME = "threaded";
    public static final String AXIAL_SLOT_NAME = "axial";
    public static final String TRANSVERSE_SLOT_NAME = "trans";

    /**
     * Shared static lookup from lower-case type name to boxed type code, filled once by the static
     * block below.
     */
    protected static TreeMap mTypes = new TreeMap();

    static {
        mTypes.put(SIMPLE_NAME, new Integer(SIMPLE_HOLE));
        mTypes.put(THREADED_NAME, new Integer(THREADED_HOLE));
        mTypes.put(AXIAL_SLOT_NAME, new Integer(AXIAL_SLOT));
        mTypes.put(TRANSVERSE_SLOT_NAME, new Integer(TRANSVERSE_SLOT));
    }

    /*
     * Origin = centre of nail.
     */
    private float mAPAngle;
    private float mMLAngle;
    private float mSIAngle;

    /*
     * Origin = centre of nail.
     */
    private float mCtrX;
    private float mCtrY;
    private float mCtrZ;

    protected ScrewType mDefaultScrewType;
    protected String mHoleID;
    protected float mDefaultScrewLength;
    protected float mDiameter;
    protected float mHoleLen;
    protected float mSlotLen;
    protected float mAngularFreedom;
    /**
     * Starts as SIMPLE_HOLE. setType(int) stores any int, but setType(String) only ever stores one
     * of the four codes.
     */
    protected int mType;
    protected ProcedureLaterality mLateralityConstraint;

    /*
     * A temporary flag used by various algorithm routines.
     */
    protected transient boolean mActive;

    /**
     * Sets only the ID, type and laterality; all angles, positions and lengths start at 0 and the
     * default screw type starts null.
     */
    public ProsthesisHole (String holeID) {
        mHoleID = holeID;
        mType = SIMPLE_HOLE;
        mLateralityConstraint = ProcedureLaterality.NOT_SET;
    }

    public ProsthesisHole () {
        mType = SIMPLE_HOLE;
        mLateralityConstraint = ProcedureLaterality.NOT_SET;
    }

    /**
     * Calls the ID constructor first, then setSpec copies every specification field, the ID
     * included, so the result equals the source under matches.
     */
    public ProsthesisHole (ProsthesisHole hole) {
        this (hole.getHoleID ());
        setSpec (hole);
    }

    /**
     * Compares every specification field except the laterality constraint and the transient active
     * flag. Screw types are compared by reference and floats exactly, so NaN values never match.
     * It calls equals on this hole's ID, so that ID must be set.
     */
    public boolean matches (ProsthesisHole pHole) {
        return ((mAPAngle == pHole.mAPAngle) && (mMLAngle == pHole.mMLAngle) &&
            (mSIAngle == pHole.mSIAngle) && (mCtrX == pHole.mCtrX) && (mCtrY == pHole.mCtrY) &&
            (mCtrZ == pHole.mCtrZ) && (mDefaultScrewType == pHole.mDefaultScrewType) &&
            mHoleID.equals (pHole.mHoleID) && (mDefaultScrewLength == pHole.mDefaultScrewLength) &&
            (mDiameter == pHole.mDiameter) && (mHoleLen == pHole.mHoleLen) &&
            (mSlotLen == pHole.mSlotLen) && (mAngularFreedom == pHole.mAngularFreedom) &&
            (mType == pHole.mType));
    }

    /**
     * Copies all persisted fields, sharing the screw type and laterality references, but leaves
     * the transient active flag untouched.
     */
    public void setSpec (ProsthesisHole hole) {
        mAPAngle = hole.mAPAngle;
        mMLAngle = hole.mMLAngle;
        mSIAngle = hole.mSIAngle;
        mCtrX = hole.mCtrX;
        mCtrY = hole.mCtrY;
        mCtrZ = hole.mCtrZ;
        mHoleID = hole.mHoleID;
        mDiameter = hole.mDiameter;
        mHoleLen = hole.mHoleLen;
        mSlotLen = hole.mSlotLen;
        mType = hole.mType;
        mLateralityConstraint = hole.mLateralityConstraint;
        mAngularFreedom = hole.mAngularFreedom;
        mDefaultScrewType = hole.mDefaultScrewType;
        mDefaultScrewLength = hole.mDefaultScrewLength;
    }

    /**
     * Set the Angle
     */
    public void setAPAngle (float ang) {
        // Callers pass degrees but the field and getter use radians, e.g. 90 becomes about 1.5708.
        // The restore path reads stored radians directly, so it never converts twice.
        mAPAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the Angle
     */
    public void setMLAngle (float ang) {
        mMLAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the Angle
     */
    public void setSIAngle (float ang) {
        mSIAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the origin-based distance
     */
    public void setCtrX (float mm) {
        mCtrX = mm;
    }

    /**
     * Set the origin-based distance
     */
    public void setCtrY (float mm) {
        mCtrY = mm;
    }

    /**
     * Set the origin-based distance
     */
    public void setCtrZ (float mm) {
        mCtrZ = mm;
    }

    /**
     * Set the 'active' status.
     */
    public void setActive (boolean vis) {
        mActive = vis;
    }

    /**
     * Set the diameter
     */
    public void setDiameter (float diam) {
        mDiameter = diam;
    }

    /**
     * Set the hole length
     */
    public void setHoleLength (float len) {
        mHoleLen = len;
    }

    /**
     * Set the slot length
     */
    public void setSlotLen (float len) {
        mSlotLen = len;
    }

    /**
     * Set the hole type
     */
    public void setType (int type) {
        // Stores the code unchecked; use the String overload to get unknown names folded to
        // SIMPLE_HOLE.
        mType = type;
    }

    /**
     * Set the hole angular freedom
     */
    public void setAngularFreedom (float freedom) {
        mAngularFreedom = freedom;
    }

    /**
     * Set the default screw type for this hole
     */
    public void setDefaultScrewType (ScrewType screwType) {
        mDefaultScrewType = screwType;
    }

    /**
     * Set the default screw length for this hole
     */
    public void setDefaultScrewLength (float screwLength) {
        mDefaultScrewLength = screwLength;
    }

    /**
     * Set the default LateralityConstraint
     */
    public void setLateralityConstraint (ProcedureLaterality lateralityConstraint) {
        mLateralityConstraint = lateralityConstraint;
    }

    /**
     * Get the default LateralityConstraint
     */
    public ProcedureLaterality getLateralityConstraint () {
        return mLateralityConstraint;
    }

    /**
     * Set the type via a name.
     */
    public void setType (String typeName) {
        // Lower-cases the name before lookup, so "Axial" and "AXIAL" both find "axial" and give
        // AXIAL_SLOT (3).
        Integer type = (Integer) mTypes.get (typeName.toLowerCase ());

        // An unknown name, such as "round", falls back to SIMPLE_HOLE instead of keeping the
        // previous type.
        if (type == null)
            mType = SIMPLE_HOLE;
        else
            mType = type.intValue ();
    }

    /**
     * Get the hole ID
     */
    public String getHoleID () {
        return mHoleID;
    }

    /**
     * Get the Diameter
     */
    public float getDiameter () {
        return mDiameter;
    }

    /**
     * Get the APAngle
     */
    public final float getAPAngle () {
        return mAPAngle;
    }

    /**
     * Get the MLAngle
     */
    public final float getMLAngle () {
        return mMLAngle;
    }

    /**
     * Get the SIAngle
     */
    public final float getSIAngle () {
        return mSIAngle;
    }

    /**
     * Get the distance
     */
    public final float getCtrX () {
        return mCtrX;
    }

    /**
     * Get the distance
     */
    public final float getCtrY () {
        return mCtrY;
    }

    /**
     * Get the distance
     */
    public final float getCtrZ () {
        return mCtrZ;
    }

    /**
     * Get the length
     */
    public float getLength () {
        return mHoleLen;
    }

    /**
     * Get the slot length
     */
    public float getSlotLen () {
        return mSlotLen;
    }

    /**
     * Get the type
     */
    public int getType () {
        return mType;
    }

    /**
     * Get the hole angular freedom
     */
    public float getAngularFreedom () {
        return mAngularFreedom;
    }

    /**
     * Get the default screw type
     */
    public ScrewType getDefaultScrewType () {
        return mDefaultScrewType;
    }

    /**
     * Get the default screw length
     */
    public float getDefaultScrewLength () {
        return mDefaultScrewLength;
    }

    /**
     * Get the 'active' status.
     */
    public boolean getActive () {
        return mActive;
    }

    // DranoRaArchivable methods

    public void saveObjectArchive (ObjectArchiveStream save)
        throws IOException, ClassNotFoundException {
        // Tag 6010030 is the one the template-hole restore switches on to rebuild a nested
        // prosthesis hole, so the two must stay in step.
        save.writeComplexObject (this, 6010030);
    }

    public void saveObjectArchiveData (ObjectArchiveStream save)
        throws IOException, ClassNotFoundException {
        // Each tag here must match a case in restoreObjectArchiveData, or that field is skipped on
        // restore and keeps its constructor default.
        save.writeFloat (mAPAngle, 6010038);
        save.writeFloat (mMLAngle, 6010039);
        save.writeFloat (mSIAngle, 6010040);
        save.writeFloat (mCtrX, 6010041);
        save.writeFloat (mCtrY, 6010042);
        save.writeFloat (mCtrZ, 6010043);
        save.writeInt (mType, 6010037);
        save.writeFloat (mDiameter, 6010032);
        save.writeFloat (mHoleLen, 6010033);
        save.writeFloat (mSlotLen, 6010034);
        save.writeFloat (mAngularFreedom, 6010035);
        save.writeFloat (mDefaultScrewLength, 6010036);
        save.writeSimpleObject (mHoleID, 6010031);
        // The screw type and laterality archive themselves, so both must be non-null when saving;
        // they come back under their own tags, -200110 and -200090.
        mDefaultScrewType.saveObjectArchive (save);
        mLateralityConstraint.saveObjectArchive (save);
    }

    /**
     * Restoring needs no follow-up action for a hole, so this does nothing.
     */
    public void restoreToAction (Object action) {
    }

    public final void restoreObjectArchive (ObjectRestoreStream restore) throws
        OptionalDataException, ClassNotFoundException,
        IOException {
        restore.readComplexObject (this);
    }

    public void restoreObjectArchiveData (ObjectRestoreStream restore) throws
        OptionalDataException, ClassNotFoundException,
        IOException {
        // Dispatches on the tag of the current item, so field order in the archive does not
        // matter. Fields absent from an archive keep their defaults, e.g. type SIMPLE_HOLE and
        // laterality NOT_SET.
        switch (restore.getClassID ()) {
            case 6010031:
                mHoleID = (String) restore.readSimpleObject ();
                break;
            case 6010038:
                // Angles are archived already in radians, so they are assigned directly rather
                // than through the degree-taking setters.
                mAPAngle = restore.readFloat ();
                break;
            case 6010039:
                mMLAngle = restore.readFloat ();
                break;
            case 6010040:
                mSIAngle = restore.readFloat ();
                break;
            case 6010041:
                mCtrX = restore.readFloat ();
                break;
            case 6010042:
                mCtrY = restore.readFloat ();
                break;
            case 6010043:
                mCtrZ = restore.readFloat ();
                break;
            case 6010037:
                mType = restore.readInt ();
                break;
            case 6010032:
                mDiameter = restore.readFloat ();
                break;
            case 6010033:
                mHoleLen = restore.readFloat ();
                break;
            case 6010034:
                mSlotLen = restore.readFloat ();
                break;
            case 6010035:
                mAngularFreedom = restore.readFloat ();
                break;
            // Screw type is rebuilt by its own restore helper instead of a plain read.
            case -200110:
                mDefaultScrewType = ScrewType.restoreScrewType (restore);
                break;
            case 6010036:
                mDefaultScrewLength = restore.readFloat ();
                break;
            // Laterality constraint is likewise rebuilt by its own restore helper.
            case -200090:
                mLateralityConstraint = ProcedureLaterality.restoreProcedureLaterality (restore);
                break;
            default: {
                // Unknown tags are skipped so that archives holding extra items can still be read.
                restore.skipObject ();
            }
        }
    }
}
