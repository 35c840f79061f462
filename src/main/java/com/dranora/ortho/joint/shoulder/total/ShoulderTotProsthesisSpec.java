/*
 * Records the selected codes and raw integer measurements of a humeral stem and a shoulder head,
 * plus the head mate point and the stem-neck angle, and writes them to and reads them from an
 * object archive. Fields are addressed by numeric IDs: 2403–2407 and 2450–2453 select code fields
 * in getField and setField, while only 2403, 2404 and 2453 also carry a measurement. The String
 * setters turn text into a code and then delegate to the int setter. Archiving writes the
 * superclass data, then one tagged value per field; restoring handles one tagged value per call
 * and passes unknown tags to the superclass.
 */
package com.dranora.ortho.joint.shoulder.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.ProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

/**
* This class contains the specs for a single shoulder total prosthesis or pair of prosthesis components.
*/
public class ShoulderTotProsthesisSpec extends ProsthesisSpec
{
	/**
	 * Aliases for field ID constants inherited by this class, so callers can name stem and head
	 * fields through this class.
	 */
	public static final int HUMHEAD_SIZE = HUMHEAD_SIZE_ID, HUMHEAD_RADIUS = HUMHEAD_RADIUS_ID, HUMHEAD_COVERAGE = HUMHEAD_COVERAGE_ID;
	public static final int STEM_DIAM = HUMSTEM_DIAM_ID, STEM_LENGTH = HUMSTEM_LENGTH_ID, STEM_TYPE = HUMSTEM_TYPE_ID,
			STEM_STYLE = HUMSTEM_STYLE_ID, STEM_SURFACE = HUMSTEM_SURFACE_ID;
	public static final int HEAD_SIZE = SHOULDERHEAD_SIZE_ID, HEAD_TYPE = SHOULDERHEAD_TYPE_ID, HEAD_STYLE = SHOULDERHEAD_STYLE_ID,
			HEAD_LENGTH = SHOULDERHEAD_LENGTH_ID;
	/**
	 * Stem diameter, stem length and head length are each held twice: a raw measure, set through
	 * setFieldMeasure and read through getFieldMeasure, and a selected code, set through setField;
	 * each pair shares one field ID (2403, 2404, 2453).
	 */
	protected int	mStemDiamMeasure;
	protected int	mStemDiamCode;
	protected int	mStemLengthMeasure;
	protected int	mStemLengthCode;
	protected int	mStemTypeCode;
	protected int	mStemStyleCode;
	protected int	mStemSurfaceCode;
	
	protected int	mHeadSizeCode;
	protected int	mHeadTypeCode;
	protected int	mHeadStyleCode;

	/** The humeral coordinate where we expect to mate the head */
	protected MPoint mShoulderHeadMatePoint;
	
	protected int mHeadLengthMeasure;
	protected int mHeadLengthCode;

	/** The angle between the stem and the neck in radians */
	protected double mStemNeckAngle;
	
	
	public ShoulderTotProsthesisSpec()
	{
		// Must run before any restore, because restoring the mate point assigns x and y on the
		// existing MPoint and would throw NullPointerException if it were null.
		clearSpec();
	}

	
	/**
	*	This saves the contents of the class into an object archive stream.
	*/
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 6000400);
	}

	/**
	*	This is the routine from whence a prosthesis spec archives its own data.
	*/
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		super.saveObjectArchiveData(save);

		save.writeInt(mStemDiamMeasure, 6000401);
		save.writeInt(mStemDiamCode, 6000402);
		save.writeInt(mStemLengthMeasure, 6000403);
		save.writeInt(mStemLengthCode, 6000404);
		save.writeInt(mStemTypeCode, 6000405);
		save.writeInt(mStemStyleCode, 6000406);
		save.writeInt(mStemSurfaceCode, 6000407);
		
		save.writeInt(mHeadSizeCode, 6000451);
		save.writeInt(mHeadTypeCode, 6000452);
		save.writeInt(mHeadStyleCode, 6000453);
		
		save.writeDouble(mShoulderHeadMatePoint.x, 6000454);
		save.writeDouble(mShoulderHeadMatePoint.y, 6000455);
		
		// The code (6000457) is written before the measure (6000456); on restore the tags, not the
		// write order, decide which field each value lands in.
		save.writeInt(mHeadLengthCode, 6000457);
		save.writeInt(mHeadLengthMeasure, 6000456);

		save.writeDouble(mStemNeckAngle, 6000458); 
	}

	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException
	{
		int		id;

		// One call consumes one tagged value: the tag read here picks the field and the following
		// readInt or readDouble reads it, so each tag must be read with the type it was written
		// with.
		id = restore.getClassID();
		switch (id)
		{
			case 6000401:
				mStemDiamMeasure = restore.readInt();
				break;

			case 6000402:
				mStemDiamCode = restore.readInt();
				break;

			case 6000403:
				mStemLengthMeasure = restore.readInt();
				break;

			case 6000404:
				mStemLengthCode = restore.readInt();
				break;

			case 6000405:
				mStemTypeCode = restore.readInt();
				break;

			case 6000406:
				mStemStyleCode = restore.readInt();
				break;

			case 6000407:
				mStemSurfaceCode = restore.readInt();
				break;

			case 6000451:
				mHeadSizeCode = restore.readInt();
				break;

			case 6000452:
				mHeadTypeCode = restore.readInt();
				break;

			case 6000453:
				mHeadStyleCode = restore.readInt();
				break;

			case 6000454:
				mShoulderHeadMatePoint.x = restore.readDouble();
				break;

			case 6000455:
				mShoulderHeadMatePoint.y = restore.readDouble();
				break;

			case 6000456:
				mHeadLengthMeasure = restore.readInt();
				break;

			case 6000457:
				mHeadLengthCode = restore.readInt();
				break;

			case 6000458:
				mStemNeckAngle = restore.readDouble();
				break;

			default:
				super.restoreObjectArchiveData(restore);
				break;

		}
	}


	public void restoreToAction(Object actionObj)
	{
	}


	/**
	 * This clears the contents of a record.
	 */
	public void clearSpec()
	{
		// -32159 marks a code that has not been selected
		mStemDiamCode		= -32159;
		// Every code starts at -32159, the unselected marker, so getField on a cleared spec
		// returns -32159 rather than 0.
		mStemLengthCode		= -32159;
		mStemTypeCode		= -32159;
		mStemStyleCode		= -32159;
		mStemSurfaceCode	= -32159;
		mHeadSizeCode = -32159;
		mHeadTypeCode = -32159;
		mHeadStyleCode = -32159;
		mHeadLengthCode = -32159;
		// Measures clear to 0, so a cleared measure reads 0, while getFieldMeasure returns -32159
		// only for IDs that have no measure at all.
		mStemDiamMeasure	= 0;
		mStemLengthMeasure	= 0;
		mHeadLengthMeasure	= 0;
		mStemNeckAngle = 0.0;
		// A fresh point replaces any point set through setShoulderHeadMatePoint, so clearing never
		// alters the caller's MPoint.
		mShoulderHeadMatePoint = new MPoint();
	}


	/**
	 * This returns a particular field.
	 * Field IDs 2403-2407 belong to the humeral stem, 2450-2453 to the shoulder head.
	 */
	public int getField(int fieldID)
		throws IllegalArgumentException
	{
		int		dbCode;

		dbCode = 0;
		switch (fieldID)
		{
			case 2403:
				dbCode = mStemDiamCode;
				break;

			case 2404:
				dbCode = mStemLengthCode;
				break;

			case 2405:
				dbCode = mStemTypeCode;
				break;
				
			case 2406:
				dbCode = mStemStyleCode;
				break;

			case 2407:
				dbCode = mStemSurfaceCode;
				break;

			case 2450:
				dbCode = mHeadSizeCode;
				break;

			case 2451:
				dbCode = mHeadTypeCode;
				break;

			case 2453:
				dbCode = mHeadLengthCode;
				break;

			case 2452:
				dbCode = mHeadStyleCode;
				break;

			default:
				throw new IllegalArgumentException(
					"ShoulderTotProsthesisSpec.getField() got an unknown field ID ("
					+ fieldID + ")");
		}
		return (dbCode);
	}


	 /* This returns the unscaled numeric value in a field, if any. */
	public int getFieldMeasure(int fieldID)
	{
		int units;

		// Unlike getField, an ID without a measure returns -32159 instead of throwing;
		// getFieldMeasure(2405) yields -32159 while getField(2405) yields the stem type code.
		switch (fieldID) {
		case 2403:
			units = mStemDiamMeasure;
			break;

		case 2404:
			units = mStemLengthMeasure;
			break;

		case 2453:
			units = mHeadLengthMeasure;
			break;

		default:
			units = -32159;
			break;
		}
		return units;
	}


	/**
	 * This sets a particular field.
	 */
	public void setField(int fieldID, int dbCode)
		throws IllegalArgumentException
	{
		switch (fieldID)
		{
			case 2403:
				mStemDiamCode = dbCode;
				break;

			case 2404:
				mStemLengthCode = dbCode;
				break;

			case 2405:
				mStemTypeCode = dbCode;
				break;

			case 2406:
				mStemStyleCode = dbCode;
				break;
				
			case 2407:
				mStemSurfaceCode = dbCode;
				break;

			case 2450:
				mHeadSizeCode = dbCode;
				break;

			case 2451:
				mHeadTypeCode = dbCode;
				break;
				
			case 2453:
				mHeadLengthCode = dbCode;
				break;
				
			case 2452:
				mHeadStyleCode = dbCode;
				break;
				
			default:
				throw new IllegalArgumentException(
					"ShoulderTotProsthesisSpec.setField() got an unknown field ID ("
					+ fieldID + ")");
		}
	}

	/**
	 * This sets a particular field.
	 */
	public void setField(int fieldID, String proCode)
		throws IllegalArgumentException
	{
		try {
			// stringToCodeLocal turns the text into a code for this field ID; any exception from
			// it or from the int setField, including one for an unknown ID, is replaced by an
			// IllegalArgumentException naming the field and the text.
			setField(fieldID, stringToCodeLocal(fieldID, proCode));
		} catch (Exception ex) {
			throw new IllegalArgumentException(
				"Can't set field " + fieldID + " to the illegal value: "
				+ proCode);
		}
	}


	/**
	 * This sets a particular field according to a database code.
	 */
	public void setFieldUK(int fieldID, String localCode)
		throws IllegalArgumentException
	{
		try {
			// Same as the String setField but converts with stringToCodeUK;
			// ShoulderTotTemplateLib.makeRecord uses this for the Size, Length, Type, Style and
			// Surface columns of a library record.
			setField(fieldID, stringToCodeUK(fieldID, localCode));
		} catch (Exception ex) {
			throw new IllegalArgumentException(
				"Can't set field " + fieldID + " to the illegal value: "
				+ localCode);
		}
	}


	/**
	 * This sets the internal storage for raw measurements of implant templates.
	 */
	public void setFieldMeasure(String measureStr, int fieldID)
		throws IllegalArgumentException
	{
		try {
			// An unknown ID throws IllegalArgumentException directly; the catch below takes only
			// ParseException, so that exception leaves with its own message.
			switch (fieldID) {

				case 2403:
					// A text parseIntegerUK cannot read arrives as ParseException and is rethrown
					// as IllegalArgumentException carrying the text and field ID.
					mStemDiamMeasure =
						NumberParser.parseIntegerUK(measureStr);
					break;

				case 2404:
					mStemLengthMeasure =
						NumberParser.parseIntegerUK(measureStr);
					break;

				case 2453:
					mHeadLengthMeasure =
						NumberParser.parseIntegerUK(measureStr);
					break;

				default:
					throw new IllegalArgumentException(
						"ShoulderTotProsthesisSpec.setFieldMeasure() got an unknown field ID ("
						+ fieldID + ")");
			}
		}
		catch (ParseException ex) {
			throw new IllegalArgumentException(
				"ShoulderTotProsthesisSpec.setFieldMeasure() got an illegal value ("
				+ measureStr + ") in field ID (" + fieldID + ")");
		}
	}

	/**
	 * This sets the internal storage for raw measurements of implant templates.
	 */
	public void setFieldMeasure(float measure, int fieldID)
		throws IllegalArgumentException
	{
		switch (fieldID) {

			case 2403:
				// The cast truncates toward zero: 12.7 becomes 12, -3.9 becomes -3, and NaN
				// becomes 0.
				mStemDiamMeasure = (int) measure;
				break;

			case 2404:
				mStemLengthMeasure = (int) measure;
				break;

			case 2453:
				mHeadLengthMeasure = (int) measure;
				break;

			default:
				throw new IllegalArgumentException(
					"ShoulderTotProsthesisSpec.setFieldMeasure() got an unknown field ID ("
					+ fieldID + ")");
		}
	}	

	/**
	 * This checks whether the given spec is identical to this one.
	 */
	protected boolean sameSpec(ProsthesisSpec rawSpec)
	{
		ShoulderTotProsthesisSpec spec;

		// The argument must be a ShoulderTotProsthesisSpec; any other ProsthesisSpec makes this
		// cast throw ClassCastException.
		spec = (ShoulderTotProsthesisSpec) rawSpec;

		// Only the nine codes are compared; measures, the mate point and the stem-neck angle are
		// ignored, so two specs differing only in those count as the same.
		return (
			mStemDiamCode == spec.mStemDiamCode &&
			mStemLengthCode == spec.mStemLengthCode &&
			mStemTypeCode == spec.mStemTypeCode &&
			mStemStyleCode == spec.mStemStyleCode &&
			mStemSurfaceCode == spec.mStemSurfaceCode &&
			mHeadSizeCode == spec.mHeadSizeCode &&
			mHeadTypeCode == spec.mHeadTypeCode &&
			mHeadLengthCode == spec.mHeadLengthCode &&
			mHeadStyleCode == spec.mHeadStyleCode
		);
	}

	public void setShoulderHeadMatePoint (MPoint matePt)
	{
		// Keeps the caller's reference, so later changes to matePt, or a restore of tags 6000454
		// and 6000455, show through both holders.
		mShoulderHeadMatePoint = matePt;
	}

	public double getStemNeckAngle()
	{
		return mStemNeckAngle;
	}

	public void setStemNeckAngle(double val)
	{
		mStemNeckAngle = val;
	}

	public MPoint getShoulderHeadMatePoint()
	{
		return mShoulderHeadMatePoint;
	}

}
