/*
 * Holds one hemi hip prosthesis choice: eleven integer selection codes for the stem and head
 * fields, five size measures, a neck angle and a head mate point. Callers read and write codes by
 * field code through getField and setField. Measures go through getFieldMeasure and
 * setFieldMeasure, which use a tenths scale. Unknown field codes throw IllegalArgumentException
 * everywhere except getFieldMeasure. saveObjectArchiveData writes each value under its own tag,
 * and restoreObjectArchiveData reads one tagged value per call. clearSpec sets the starting state,
 * which the constructor relies on so that mHeadMatePoint exists before a restore writes into it.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.ProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

public class HipHemiArthroProsthesisSpec
extends ProsthesisSpec
{
	/**
	 * Each selection code holds -32159 after clearSpec until setField or a restore supplies a
	 * value.
	 */
	protected int 	mStemDiamCode;
	protected int 	mStemLengthCode;
	protected int 	mStemOffsetCode;

	protected int 	mStemTypeCode;
	protected int 	mStemStyleCode;
	protected int 	mStemSurfaceCode;

	protected int 	mHeadSizeCode;
	protected int 	mHeadTypeCode;
	protected int 	mHeadStyleCode;
	protected int 	mHeadSurfaceCode;
	/**
	 * Set to a new MPoint by clearSpec and replaced, not copied, by setHeadMatePoint; a restore
	 * assigns its x and y in place.
	 */
	protected MPoint mHeadMatePoint;

	protected int 	mHeadLengthCode;
	 
	/**
	 * Stored as parsed by setFieldMeasure(String), or as one tenth of the float passed to
	 * setFieldMeasure(float); getFieldMeasure multiplies them by ten.
	 */
	protected double	mStemDiamMeasure;
	protected double	mStemLengthMeasure;
	protected double	mStemOffsetMeasure;
	protected double	mHeadDiamMeasure;
	protected double	mHeadLengthMeasure;
	/**
	 * Stored and returned without the tenths scaling used for the other measures; its field code
	 * is 3206.
	 */
	protected double	mStemNeckAngle;
	

	public HipHemiArthroProsthesisSpec() {
		super();
		// Needed before any restore, because restoreObjectArchiveData writes mHeadMatePoint.x and
		// .y into the point created here.
		clearSpec();
	}

	
	public void saveObjectArchive(ObjectArchiveStream objStream) throws IOException, ClassNotFoundException {
		objStream.writeComplexObject(this, 6001100);
	}

	

	public void saveObjectArchiveData(ObjectArchiveStream objStream) throws IOException, ClassNotFoundException {
		// Superclass data is written first. Each value after it has its own tag, so
		// restoreObjectArchiveData finds a value by its tag, not by its position, and the write
		// order need not follow tag order.
		super.saveObjectArchiveData(objStream);
		
		objStream.writeDouble(mStemDiamMeasure, 6001101);
		objStream.writeInt(mStemDiamCode, 6001102);

		objStream.writeDouble(mStemLengthMeasure, 6001103);
		objStream.writeInt(mStemLengthCode, 6001104);

		objStream.writeInt(mStemOffsetCode, 6001108);
		objStream.writeDouble(mStemOffsetMeasure, 6001109);
		
		objStream.writeInt(mStemTypeCode, 6001105);
		objStream.writeInt(mStemStyleCode, 6001106);
		objStream.writeInt(mStemSurfaceCode, 6001107);

		objStream.writeInt(mHeadSizeCode, 6001151);
		objStream.writeInt(mHeadSurfaceCode, 6001154);
		objStream.writeInt(mHeadTypeCode, 6001152);
		objStream.writeInt(mHeadStyleCode, 6001153);
		// The mate point is written as two separate doubles and restored into the existing
		// mHeadMatePoint.
		objStream.writeDouble(mHeadMatePoint.x, 6001155);
		objStream.writeDouble(mHeadMatePoint.y, 6001156);
		objStream.writeInt(mHeadLengthCode, 6001158);
		objStream.writeDouble(mHeadLengthMeasure, 6001157);
		objStream.writeDouble(mHeadDiamMeasure, 6001160);
		objStream.writeDouble(mStemNeckAngle, 6001159);
	}

	
	public void restoreObjectArchiveData(ObjectRestoreStream objStream) throws OptionalDataException, ClassNotFoundException, IOException {
		// Called once per tagged value; the tag decides which field the next value is read into,
		// and only tags not listed here go to the superclass. A tag missing from the stream leaves
		// its field at the value clearSpec gave it.
		switch (objStream.getClassID()) {
			case 6001101:
				mStemDiamMeasure = objStream.readDouble();
				break;
				
			case 6001102:
				mStemDiamCode = objStream.readInt();
				break;
				
			case 6001103:
				mStemLengthMeasure = objStream.readDouble();
				break;
				
			case 6001104:
				mStemLengthCode = objStream.readInt();
				break;
				
			case 6001105:
				mStemTypeCode = objStream.readInt();
				break;
				
			case 6001106:
				mStemStyleCode = objStream.readInt();
				break;
				
			case 6001107:
				mStemSurfaceCode = objStream.readInt();
				break;
				
			case 6001108:
				mStemOffsetCode = objStream.readInt();
				break;
				
			case 6001109:
				mStemOffsetMeasure = objStream.readDouble();
				break;
				
			case 6001151:
				mHeadSizeCode = objStream.readInt();
				break;
				
			case 6001152:
				mHeadTypeCode = objStream.readInt();
				break;
				
			case 6001153:
				mHeadStyleCode = objStream.readInt();
				break;
				
			case 6001154:
				mHeadSurfaceCode = objStream.readInt();
				break;
				
			case 6001155:
				mHeadMatePoint.x = objStream.readDouble();
				break;
				
			case 6001156:
				mHeadMatePoint.y = objStream.readDouble();
				break;
				
			case 6001157:
				mHeadLengthMeasure = objStream.readDouble();
				break;
				
			case 6001158:
				mHeadLengthCode = objStream.readInt();
				break;

			case 6001159:
				mStemNeckAngle = objStream.readDouble();
				break;

			case 6001160:
				mHeadDiamMeasure = objStream.readDouble();
				break;
				
			default:
				super.restoreObjectArchiveData(objStream);
		}
	}


	/**
	 * Does nothing for this spec.
	 */
	public void restoreToAction(Object action) {
	}
	
	
	public void clearSpec() {
		// -32159 is the cleared code; getFieldMeasure also returns it for an unsupported type.
		mStemDiamCode = mStemLengthCode = mStemOffsetCode = -32159;
		mStemTypeCode = mStemStyleCode = mStemSurfaceCode = -32159;
		mHeadSizeCode = mHeadTypeCode = mHeadStyleCode = mHeadSurfaceCode = -32159;
		mHeadLengthCode = -32159;
		mStemDiamMeasure = 0.0D;
		mStemLengthMeasure = 0.0D;
		mStemOffsetMeasure = 0.0D;
		mHeadLengthMeasure = 0.0D;
		mHeadDiamMeasure = 0.0D;
		mStemNeckAngle = 0.0D;
		// Creates a fresh point on every call, so a point passed to setHeadMatePoint earlier is no
		// longer referenced.
		mHeadMatePoint = new MPoint();
	}

	/**
	 * Returns the stored code for one of the eleven field codes; for example, 3250 returns
	 * mHeadSizeCode. 3206 and any other code throw IllegalArgumentException.
	 */
	public int getField(int fieldCode)
	throws IllegalArgumentException {
		switch (fieldCode) {
	
		case 3200:
			return mStemDiamCode;

		case 3201:
			return mStemLengthCode;

		case 3202:
			return mStemOffsetCode;

		case 3203:
			return mStemTypeCode;

		case 3204:
			return mStemStyleCode;

		case 3205:
			return mStemSurfaceCode;

		case 3250:
			return mHeadSizeCode;

		case 3251:
			return mHeadTypeCode;

		case 3252:
			return mHeadStyleCode;

		case 3253:
			return mHeadLengthCode;

		case 3254:
			return mHeadSurfaceCode;

		default:
			throw new IllegalArgumentException("HipHemiArthroProsthesisSpec.getField() got an unknown field ID (" + fieldCode + ")");
		}
	}

	/**
	 * Returns a measure in tenths, rounded: a stem diameter of 12.34 gives Math.round(123.4) =
	 * 123. The neck angle (3206) is cast rather than scaled, so 135.7 gives 135. Any other type
	 * returns -32159 instead of throwing.
	 */
	public int getFieldMeasure(int type) {	
		switch (type) {
		case 3200:
			return (int)Math.round(mStemDiamMeasure * 10);

		case 3201:
			return (int)Math.round(mStemLengthMeasure * 10);

		case 3202:
			return (int)Math.round(mStemOffsetMeasure * 10);

		case 3250:
			return (int)Math.round(mHeadDiamMeasure * 10);

		case 3253:
			return (int)Math.round(mHeadLengthMeasure * 10);

		case 3206:
			return (int)mStemNeckAngle;

		default:
		}
		return -32159;
	}


	/**
	 * Stores the code as given, without checking it against any list; unknown field codes throw.
	 */
	public void setField(int fieldCode, int code)
	throws IllegalArgumentException {
		switch (fieldCode) {
		case 3200:
			mStemDiamCode = code;
			break;

		case 3201:
			mStemLengthCode = code;
			break;

		case 3202:
			mStemOffsetCode = code;
			break;

		case 3203:
			mStemTypeCode = code;
			break;

		case 3204:
			mStemStyleCode = code;
			break;

		case 3205:
			mStemSurfaceCode = code;
			break;

		case 3250:
			mHeadSizeCode = code;
			break;

		case 3251:
			mHeadTypeCode = code;
			break;

		case 3252:
			mHeadStyleCode  = code;
			break;

		case 3253:
			mHeadLengthCode = code;
			break;

		case 3254:
			mHeadSurfaceCode = code;
			break;

		default:
			throw new IllegalArgumentException("HipHemiArthroProsthesisSpec.setField() got an unknown field ID (" + fieldCode + ")");
		}
	}


	public void setField(int fieldCode, String value)
	throws IllegalArgumentException {
		try {
			// Any failure, whether from stringToCodeLocal or from an unknown field code in
			// setField, is rethrown as an IllegalArgumentException naming the field and the value;
			// the original exception is dropped.
			setField(fieldCode, stringToCodeLocal(fieldCode, value));
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't set field " + fieldCode + " to the illegal value: " + value);
		}
	}


	/**
	 * Works like setField(int, String), but converts the text with stringToCodeUK.
	 */
	public void setFieldUK(int fieldCode, String value)
	throws IllegalArgumentException {
		try {
			setField(fieldCode, stringToCodeUK(fieldCode, value));
		} catch (Exception e) {
			throw new IllegalArgumentException("Can't set field " + fieldCode + " to the illegal value: " + value);
		}
	}


	/**
	 * Parses value with NumberParser.parseDoubleUK and stores it unscaled. A ParseException
	 * becomes an IllegalArgumentException naming the value. An unknown field code throws from
	 * inside the try and passes through, because that handler catches only ParseException.
	 */
	public void setFieldMeasure(String value, int fieldCode) {
		try {
			switch (fieldCode) {
			case 3200:
				mStemDiamMeasure = NumberParser.parseDoubleUK(value);
				break;

			case 3201:
				mStemLengthMeasure = NumberParser.parseDoubleUK(value);
				break;

			case 3202:
				mStemOffsetMeasure = NumberParser.parseDoubleUK(value);
				break;

			case 3250:
				mHeadDiamMeasure = NumberParser.parseDoubleUK(value);
				break;

			case 3253:
				mHeadLengthMeasure = NumberParser.parseDoubleUK(value);
				break;

			case 3206:
				mStemNeckAngle = NumberParser.parseDoubleUK(value);
				break;

			default:
				throw new IllegalArgumentException("HipHemiArthroProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldCode + ")");
			}
		} catch (ParseException parseEx) {
			throw new IllegalArgumentException("HipHemiArthroProsthesisSpec.setFieldMeasure() got bad value (" + value + ") for field ID (" + fieldCode + ")");
		}
	}


	/**
	 * Takes a measure in tenths and stores one tenth of it: passing 123 for 3200 stores about
	 * 12.3, and getFieldMeasure(3200) then returns 123 again. 3206 stores the angle unscaled.
	 */
	public void setFieldMeasure(float value, int fieldCode)
	throws IllegalArgumentException {
		switch (fieldCode) {
		case 3200:
			mStemDiamMeasure = value / 10.0F;
			break;

		case 3201:
			mStemLengthMeasure = value / 10.0F;
			break;

		case 3202:
			mStemOffsetMeasure = value / 10.0F;
			break;

		case 3250:
			mHeadDiamMeasure = value / 10.0F;
			break;

		case 3253:
			mHeadLengthMeasure = value / 10.0F;
			break;

		case 3206:
			mStemNeckAngle = value;
			break;

		default:
			throw new IllegalArgumentException("HipHemiArthroProsthesisSpec.setFieldMeasure() got an unknown field ID (" + fieldCode + ")");
		}
	}


	/**
	 * Two specs match when all eleven selection codes are equal; measures, neck angle and mate
	 * point are not compared. compSpec must be a HipHemiArthroProsthesisSpec or the cast throws.
	 */
	protected boolean sameSpec(ProsthesisSpec compSpec) {
		HipHemiArthroProsthesisSpec thisSpec = (HipHemiArthroProsthesisSpec)compSpec;
		return  ((mStemDiamCode == thisSpec.mStemDiamCode) &&
				(mStemLengthCode == thisSpec.mStemLengthCode) &&
				(mStemOffsetCode == thisSpec.mStemOffsetCode) &&
				(mStemTypeCode == thisSpec.mStemTypeCode) &&
				(mStemStyleCode == thisSpec.mStemStyleCode) &&
				(mStemSurfaceCode == thisSpec.mStemSurfaceCode) &&
				(mHeadSizeCode == thisSpec.mHeadSizeCode) &&
				(mHeadTypeCode == thisSpec.mHeadTypeCode) &&
				(mHeadLengthCode == thisSpec.mHeadLengthCode) &&
				(mHeadSurfaceCode == thisSpec.mHeadSurfaceCode) &&
				(mHeadStyleCode == thisSpec.mHeadStyleCode));
	}

	
	public void setHeadMatePoint(MPoint fitHeadMatePoint) {
		// Keeps the caller's point itself, so later changes to it show through getHeadMatePoint
		// and are written by the next archive save.
		mHeadMatePoint = fitHeadMatePoint;
	}
	
	public double getStemNeckAngle() {
		return mStemNeckAngle;
	} 
	
	public void setStemNeckAngle(double stemAngle) {
		mStemNeckAngle = stemAngle;
	}
	
	
	public MPoint getHeadMatePoint() {
		return mHeadMatePoint;
	}
}
