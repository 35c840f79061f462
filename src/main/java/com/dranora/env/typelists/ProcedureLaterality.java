/*
 * Defines the procedure sides left, right and central plus NOT_SET, and gives each an integer code
 * for the int lookup. The class converts between this set and strings, integers, Orientation, body
 * laterality and measurement laterality. Left and right swap in flip and for contralateral body
 * laterality, while central stays as it is. The static mSideTypes list backs iteration, getVector
 * and archive restore.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/** Pseudo-enum for storing left/right/central side. */
public class ProcedureLaterality extends Typelist
{

	private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");


	/**
	 * The integer codes are 0 for NOT_SET and 3, 4 and 5 for the sides.
	 * getProcedureLaterality(int) relies on them being distinct.
	 */
	public static final ProcedureLaterality NOT_SET = new ProcedureLaterality("not_set", "", "", 0);
	public static final ProcedureLaterality LEFT = new ProcedureLaterality("left", "left_prolat_Tooltip", "left_Abbreviation", 3);
	public static final ProcedureLaterality RIGHT = new ProcedureLaterality("right", "right_prolat_Tooltip", "right_Abbreviation", 4);
	public static final ProcedureLaterality CENTRAL = new ProcedureLaterality("central", "central_prolat_Tooltip", "central_Abbreviation", 5);


	private int mIntValue;
	/**
	 * Holds LEFT, RIGHT and CENTRAL in that order, without NOT_SET, and is not sorted. getVector
	 * returns this Vector itself, so callers share it with iteration and restore.
	 */
	private static final Vector mSideTypes = new Vector();

	static {
		mSideTypes.add(LEFT);
		mSideTypes.add(RIGHT);
		mSideTypes.add(CENTRAL);
	}


	private ProcedureLaterality(String key, String tooltipKey, String abbreviationKey, int intValue) {
		super(key, tooltipKey, abbreviationKey);
		mIntValue = intValue;
	}

	public static Iterator getIterator() {
		return mSideTypes.iterator();
	}

	public static Vector getVector()
	{
		return mSideTypes;
	}

	/**
	 * Only LEFT and RIGHT swap. CENTRAL, NOT_SET and null come back unchanged.
	 */
	public static ProcedureLaterality flip(ProcedureLaterality procedureLaterality) {
		ProcedureLaterality flip = procedureLaterality;
		if (procedureLaterality == LEFT) {
			flip = RIGHT;
		} else if (procedureLaterality == RIGHT) {
			flip = LEFT;
		}
		return flip;
	}


	/**
	 * Compares each side's display string and key without regard to case, so "LEFT" finds LEFT.
	 * Null, "not_set" or any other string throws IllegalArgumentException and never returns
	 * NOT_SET.
	 */
	public static ProcedureLaterality getProcedureLaterality(String s) {
		ProcedureLaterality laterality = null;

		if (s != null) {
			if (s.compareToIgnoreCase(LEFT.toString()) == 0 || s.compareToIgnoreCase(LEFT.getKey()) == 0) {
				laterality = LEFT;
			} else if (s.compareToIgnoreCase(RIGHT.toString()) == 0 || s.compareToIgnoreCase(RIGHT.getKey()) == 0) {
				laterality = RIGHT;
			} else if (s.compareToIgnoreCase(CENTRAL.toString()) == 0 || s.compareToIgnoreCase(CENTRAL.getKey()) == 0) {
				laterality = CENTRAL;
			}
		}

		if (laterality == null) {
			throw new IllegalArgumentException("ProcedureLaterality.getLateralityFromString(): String '" + s + "' not recognised");
		}
        return laterality;
	}


	/**
	 * 3 gives LEFT, 4 gives RIGHT and 5 gives CENTRAL. Any other value, including 0, gives NOT_SET
	 * with no exception, unlike the string lookup.
	 */
	public static ProcedureLaterality getProcedureLaterality(int i) {
        ProcedureLaterality laterality = NOT_SET;

		if (i == LEFT.getInt()) {
			laterality = LEFT;
		} else if (i == RIGHT.getInt()) {
			laterality = RIGHT;
		} else if (i == CENTRAL.getInt()) {
			laterality = CENTRAL;
		}

		return laterality;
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

	public boolean isCentral() {
		return (this == CENTRAL);
	}

	/**
	 * CENTRAL has no matching orientation, so both CENTRAL and NOT_SET give Orientation.NOT_SET.
	 */
	public Orientation getOrientation() {
		Orientation orientation = Orientation.NOT_SET;

		if (isLeft())
			orientation = Orientation.LEFT;
		else if (isRight())
			orientation = Orientation.RIGHT;

		return orientation;
	}


	/**
	 * CONTRALATERAL swaps LEFT and RIGHT. Any other body laterality, including null, returns this
	 * unchanged, and CENTRAL and NOT_SET are never swapped.
	 */
	public ProcedureLaterality getProcedureLaterality(BodyLaterality bodyLaterality){

		ProcedureLaterality procedureLaterality = this;

		if (bodyLaterality == BodyLaterality.CONTRALATERAL){
			if (this == LEFT){
				procedureLaterality = RIGHT;
			} else if (this == RIGHT){
				procedureLaterality = LEFT;
			}
		}
		return procedureLaterality;
	}

    /**
    * Helper to simplify OK/NOT OK decisions for common case of matching a measurement
    * laterality with a procedure laterality. <BR/>
    * Note: the measurement may not have any defined laterality at all (Not_Set) or
    *       be general (Both). In these cases, this function will return false.
    */
    public boolean matches(MeasurementLaterality measurementLaterality)
    {
       // CENTRAL and NOT_SET stay false whatever the measurement laterality is.
       boolean matches = false;
       if (measurementLaterality == MeasurementLaterality.LEFT && this == LEFT)
       {
          matches = true;
       }
       else if (measurementLaterality == MeasurementLaterality.RIGHT && this == RIGHT)
       {
          matches = true;
       }
       return matches;
    }
    
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, -200090);
	}

    public static ProcedureLaterality restoreProcedureLaterality(ObjectRestoreStream restore) {
		// Restore matches against mSideTypes and passes NOT_SET as the fallback.
		return (ProcedureLaterality)Typelist.restoreTypeList(restore, mSideTypes, ProcedureLaterality.NOT_SET);
	}
}
