/*
 * Defines four view orientations, each tied to an angle in degrees (anterior 0, left 90, posterior
 * 180, right 270), plus NOT_SET. Every rotation, negation and flip goes through findClosest, which
 * brings any angle into the range 0 to 360 and snaps it to the nearest entry of the static
 * mViewTypes list. NOT_SET is not in that list, so angle arithmetic never returns it. String
 * lookup and archive restore search the same list.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class Orientation extends Typelist {

	private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");

	public static final Orientation NOT_SET = new Orientation("Not_Set", "", "", 0.0);
	public static final Orientation ANTERIOR = new Orientation("anterior", "anterior_O_Tooltip", "anterior_Abbreviation", 0.0);
	public static final Orientation POSTERIOR = new Orientation("posterior", "posterior_O_Tooltip", "posterior_Abbreviation", 180.0);
	public static final Orientation LEFT = new Orientation("left", "left_O_Tooltip", "left_Abbreviation", 90.0);
	public static final Orientation RIGHT = new Orientation("right", "right_O_Tooltip", "right_Abbreviation", 270.0);
	public static final Orientation[] ALL_VALID = {ANTERIOR, LEFT, POSTERIOR, RIGHT};


	private double mCaudalAngle;
	/**
	 * Holds the four valid orientations but not NOT_SET, and is filled by the static block below.
	 * findClosest, getOrientation(String) and restore all search it.
	 */
	private static final Vector mViewTypes = new Vector();
	private transient Orientation[] mSingletonOrientation;


	static {
		mViewTypes.add(ANTERIOR);
		mViewTypes.add(POSTERIOR);
		mViewTypes.add(LEFT);
		mViewTypes.add(RIGHT);
		// Sorts by the ordering Typelist defines, and that order decides which entry wins a tie in
		// findClosest.
		Collections.sort(mViewTypes);
	}

	private Orientation(String key, String tooltipKey, String abbreviationKey, double angle) {
		super(key, tooltipKey, abbreviationKey);
		mCaudalAngle = angle;
		mSingletonOrientation = new Orientation[]{this};
	}

    public final Orientation[] getSingletonArray() {
		return mSingletonOrientation;
	}

	public static Iterator getIterator() {
		return mViewTypes.iterator();
	}


	public static final Orientation findClosest(double caudalAngle) {
		/* range of caudalAngle should be mapped to 0 <= caudalAngle < 360 */
		caudalAngle %= -360.0;
		if (caudalAngle < 0.0) {
			caudalAngle += 360.0;
		}

		double min_diff = Double.MAX_VALUE;
		Orientation closest = null;
		for (Iterator i = mViewTypes.iterator(); i.hasNext();) {
			Orientation curr = (Orientation) i.next();
			double curr_ang = curr.getCaudalAngle();
			if (!Double.isNaN(curr_ang)) {
				double diff = Math.abs(caudalAngle - curr_ang);
				// angles wrap around at 360
				diff = Math.min(diff, 360.0 - diff);
				// The strict comparison keeps the earlier entry in list order on a tie, such as
				// 45, which is equally far from 0 and 90.
				if (diff < min_diff) {
					min_diff = diff;
					closest = curr;
				}
			}
		}
		// A NaN input gives NaN differences that never compare lower, which leaves closest null.
		// The assert reports this only when assertions are enabled.
		assert closest != null;
		return closest;
	}


    public Orientation rotate(double angle) {

		return findClosest(mCaudalAngle + angle);
	}


	public Orientation rotate(Orientation orientation) {

		return findClosest(mCaudalAngle + orientation.mCaudalAngle);
	}

	public Orientation counterRotate(Orientation orientation) {

		return findClosest(mCaudalAngle - orientation.mCaudalAngle);
	}

	/**
	 * 0 and 180 map to themselves. 90 becomes -90, which normalises to 270, so LEFT and RIGHT
	 * swap.
	 */
	public Orientation negate() {
		return findClosest(-mCaudalAngle);
	}

	public Orientation flip() {
		return findClosest(-mCaudalAngle);
	}


	public double getCaudalAngle() {
		return mCaudalAngle;
	}

	/**
	 * Matches either the display string or the raw key. A null or unmatched input yields NOT_SET
	 * and throws no exception.
	 */
	public static Orientation getOrientation(String s) {
		for (Iterator i = mViewTypes.iterator(); i.hasNext();) {
			Orientation curr = (Orientation) i.next();
			if (curr.toString().equals(s) || curr.getKey().equals(s)) {
				return curr;
			}
		}
		return NOT_SET;
	}

	/**
	 * ML maps the image side to the opposite orientation and LM to the same one. AP and PA ignore
	 * the side. Any other view, or an ML or LM view with another side, leaves NOT_SET.
	 */
	public static Orientation getOrientation(XrayView view, ImageLaterality side) {
		Orientation or = NOT_SET;

		if (view == XrayView.AP) {
			or = ANTERIOR;
		} else if (view == XrayView.ML) {
			if (side == ImageLaterality.LEFT) {
				or = RIGHT;
			} else if (side == ImageLaterality.RIGHT) {
				or = LEFT;
			}
		} else if (view == XrayView.PA) {
			or = POSTERIOR;
		} else if (view == XrayView.LM) {
			if (side == ImageLaterality.LEFT) {
				or = LEFT;
			} else if (side == ImageLaterality.RIGHT) {
				or = RIGHT;
			}
		}

		return or;
	}

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, -200080);
	}

    public static Orientation restoreOrientation(ObjectRestoreStream restore) {
		// Restore picks from the same mViewTypes list and passes NOT_SET as the fallback.
		return (Orientation)Typelist.restoreTypeList(restore, mViewTypes, Orientation.NOT_SET);
	}
}
