/*
 * Stores one hip prosthesis selection as an integer code for each component (shell, head, plug,
 * stem, sleeve, shaft), alongside integer measures and a neck angle. Codes can be set directly,
 * converted from text per field ID, or routed by a numeric field ID through setField and
 * setFieldUK. They are read back as raw codes, as display text, or through getField and
 * getFieldMeasure. Archiving writes each value under its own tag, and restoring dispatches on that
 * tag, passing unknown tags to the superclass. clearSpec defines the unset state the constructor
 * starts from, and sameSpec compares only the selection codes.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

public abstract class HipProsthesisSpec extends ProsthesisSpec {
	/**
	 * Held in radians: the String setter converts from degrees, and getNeckLength passes this
	 * value straight to Math.sin.
	 */
	protected double mNeckAngle;
	/**
	 * Each component pairs a Code field with a Measure field: codes are set from text through
	 * field-ID conversions, measures through parseMeasure, and setting one never updates the
	 * other.
	 */
	protected int mHeadDiameterMeasure;
	protected int mHeadDiameterCode;
	protected int mPlugDiameterMeasure;
	protected int mPlugDiameterCode;
	protected int mPlugGapMeasure;
	protected int mHeadLengthMeasure;
	protected int mHeadLengthCode;
	/**
	 * Private, so subclasses reach it only through setStemDiamMeasure and getFieldMeasure, where
	 * both ID 2002 and ID 2103 return it.
	 */
	private int mStemDiamMeasure;
	protected int mStemExtensionMateDepth;
	/**
	 * Set only by setStemAngle and read back as getFieldMeasure(2010). It is separate from
	 * mStemTaperMeasure (ID 2201), and clearSpec resets it to the not-selected marker rather than
	 * to 0.
	 */
	private int mStemTaperAngle;
	protected int mSleeveMateDepth;
	protected int mStemDiamCode;
	protected int mOffsetCode;
	protected int mStemTypeCode;
	protected int mStemStyleCode;
	protected int mStemSurfaceCode;
	protected int mStemLengthCode;
	protected int mShaftDiamCode;
	protected int mShaftTypeCode;
	protected int mShaftStyleCode;
	protected int mShaftSurfaceCode;
	protected int mShaftLengthCode;
	protected int mOffsetMeasure;
	protected int mStemLengthMeasure;
	protected int mSleeveTaperCode;
	protected int mSleeveTaperMeasure;
	protected int mStemTaperMeasure;
	protected int mSleeveTypeCode;
	protected int mSleeveStyleCode;
	protected int mSleeveSurfaceCode;
	/**
	 * Private and without a getter; it can be read only as getFieldMeasure(2000).
	 */
	private int mShellSizeMeasure;
	protected int mShellSizeCode;
	protected int mShellProfileCode;
	protected int mShellStyleCode;
	protected int mShellSurfaceCode;

	/**
	 * Running clearSpec here makes every new spec start in the cleared state. A subclass override
	 * of clearSpec runs before that subclass's own field initializers, so it must not depend on
	 * them.
	 */
	public HipProsthesisSpec() {
		clearSpec();
	}

	/**
	 * Registers this object under tag 6000100; the individual field values are written by
	 * saveObjectArchiveData.
	 */
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, 6000100);
	}

	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// Superclass data is written first. Every tag used below must differ from the superclass's
		// tags, because restoreObjectArchiveData passes only unmatched tags up to super.
		super.saveObjectArchiveData(save);

		// Each value carries its own tag, so the write order here need not match the case order in
		// restoreObjectArchiveData. A new field needs the same new tag added in both methods.
		save.writeDouble(mNeckAngle, 6000103);
		save.writeInt(mHeadDiameterMeasure, 6000104);
		save.writeInt(mHeadDiameterCode, 6000105);
		save.writeInt(mHeadLengthMeasure, 6000106);
		save.writeInt(mHeadLengthCode, 6000107);
		save.writeInt(mStemDiamMeasure, 6000108);
		save.writeInt(mStemDiamCode, 6000109);
		save.writeInt(mStemTypeCode, 6000110);
		save.writeInt(mStemStyleCode, 6000132);
		save.writeInt(mStemSurfaceCode, 6000131);
		save.writeInt(mPlugDiameterMeasure, 6000120);
		save.writeInt(mPlugDiameterCode, 6000121);
		save.writeInt(mPlugGapMeasure, 6000122);
		save.writeInt(mStemTaperAngle, 6000118);
		save.writeInt(mOffsetMeasure, 6000111);
		save.writeInt(mOffsetCode, 6000112);
		save.writeInt(mStemLengthMeasure, 6000114);
		save.writeInt(mStemLengthCode, 6000113);
		save.writeInt(mSleeveTaperMeasure, 6000124);
		save.writeInt(mStemTaperMeasure, 6000128);
		save.writeInt(mSleeveTaperCode, 6000125);
		save.writeInt(mSleeveTypeCode, 6000127);
		save.writeInt(mSleeveStyleCode, 6000134);
		save.writeInt(mSleeveSurfaceCode, 6000133);
		save.writeInt(mShellSizeMeasure, 6000115);
		save.writeInt(mShellSizeCode, 6000116);
		save.writeInt(mShellProfileCode, 6000119);
		save.writeInt(mShellStyleCode, 6000129);
		save.writeInt(mShellSurfaceCode, 6000130);
		save.writeInt(mStemExtensionMateDepth, 6000123);
		save.writeInt(mSleeveMateDepth, 6000126);
		save.writeInt(mShaftDiamCode, 6000135);
		save.writeInt(mShaftTypeCode, 6000136);
		save.writeInt(mShaftStyleCode, 6000137);
		save.writeInt(mShaftSurfaceCode, 6000138);
		save.writeInt(mShaftLengthCode, 6000139);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
			ClassNotFoundException, IOException {
		// Handles one archived value per call: getClassID names the tag, and the matching case
		// reads exactly one value of the type that was written. Fields missing from an archive
		// keep what they held before, which for a freshly constructed spec is the clearSpec
		// default.
		switch (restore.getClassID()) {
		case 6000103:
			// Read as a double to match writeDouble; a mismatched read would take the wrong number
			// of bytes from the stream.
			mNeckAngle = restore.readDouble();
			break;
		case 6000104:
			mHeadDiameterMeasure = restore.readInt();
			break;
		case 6000105:
			mHeadDiameterCode = restore.readInt();
			break;
		case 6000106:
			mHeadLengthMeasure = restore.readInt();
			break;
		case 6000107:
			mHeadLengthCode = restore.readInt();
			break;
		case 6000108:
			mStemDiamMeasure = restore.readInt();
			break;
		case 6000109:
			mStemDiamCode = restore.readInt();
			break;
		case 6000110:
			mStemTypeCode = restore.readInt();
			break;
		case 6000132:
			mStemStyleCode = restore.readInt();
			break;
		case 6000131:
			mStemSurfaceCode = restore.readInt();
			break;
		case 6000111:
			mOffsetMeasure = restore.readInt();
			break;
		case 6000112:
			mOffsetCode = restore.readInt();
			break;
		case 6000114:
			mStemLengthMeasure = restore.readInt();
			break;
		case 6000113:
			mStemLengthCode = restore.readInt();
			break;
		case 6000125:
			mSleeveTaperCode = restore.readInt();
			break;

		case 6000124:
			mSleeveTaperMeasure = restore.readInt();
			break;
		case 6000128:
			mStemTaperMeasure = restore.readInt();
			break;
			
		case 6000118:
			mStemTaperAngle = restore.readInt();
			break;

		case 6000127:
			mSleeveTypeCode = restore.readInt();
			break;
		case 6000134:
			mSleeveStyleCode = restore.readInt();
			break;
		case 6000133:
			mSleeveSurfaceCode = restore.readInt();
			break;
		case 6000115:
			mShellSizeMeasure = restore.readInt();
			break;
		case 6000116:
			mShellSizeCode = restore.readInt();
			break;
		case 6000119:
			mShellProfileCode = restore.readInt();
			break;
		case 6000129:
			mShellStyleCode = restore.readInt();
			break;
		case 6000130:
			mShellSurfaceCode = restore.readInt();
			break;
		case 6000123:
			mStemExtensionMateDepth = restore.readInt();
			break;
		case 6000126:
			mSleeveMateDepth = restore.readInt();
			break;
		case 6000120:
			mPlugDiameterMeasure = restore.readInt();
			break;
		case 6000121:
			mPlugDiameterCode = restore.readInt();
			break;
		case 6000122:
			mPlugGapMeasure = restore.readInt();
			break;
		case 6000135:
			mShaftDiamCode = restore.readInt();
			break;
		case 6000136:
			mShaftTypeCode = restore.readInt();
			break;
		case 6000137:
			mShaftStyleCode = restore.readInt();
			break;
		case 6000138:
			mShaftSurfaceCode = restore.readInt();
			break;
		case 6000139:
			mShaftLengthCode = restore.readInt();
			break;

		default:
			// Any tag not owned here goes to the superclass, including the values written by
			// super.saveObjectArchiveData.
			super.restoreObjectArchiveData(restore);
			break;
		}
	}

	public void restoreToAction(Object target) {
	}

	public void clearSpec() {
		// Resets the spec to the unset state the constructor relies on. After it, two cleared
		// specs satisfy sameSpec, since every compared code holds the same marker.
		mNeckAngle = 0;
		// -32159 marks a code as not selected
		mHeadDiameterCode = -32159;
		mHeadLengthCode = -32159;
		mStemDiamCode = -32159;
		mStemTypeCode = -32159;
		mStemStyleCode = -32159;
		mStemSurfaceCode = -32159;
		mStemTaperAngle = -32159;
		mOffsetCode = -32159;
		mStemLengthCode = -32159;
		mSleeveTaperCode = -32159;
		mSleeveTypeCode = -32159;
		mSleeveStyleCode = -32159;
		mSleeveSurfaceCode = -32159;
		mShaftDiamCode = -32159;
		mShaftLengthCode = -32159;
		mShaftTypeCode = -32159;
		mShaftSurfaceCode = -32159;
		mShaftStyleCode = -32159;
		mShellSizeCode = -32159;
		mShellProfileCode = -32159;
		mShellStyleCode = -32159;
		mShellSurfaceCode = -32159;
		mPlugDiameterCode = -32159;

		// All measures and both mate depths go back to 0, with two exceptions: the plug gap gets
		// 200, and the stem taper angle already received the code marker above.
		mHeadDiameterMeasure = 0;
		mHeadLengthMeasure = 0;
		mStemDiamMeasure = 0;
		mOffsetMeasure = 0;
		mStemLengthMeasure = 0;
		mSleeveTaperMeasure = 0;
		mStemTaperMeasure = 0;
		mShellSizeMeasure = 0;
		mPlugDiameterMeasure = 0;
		mPlugGapMeasure = 200;
		mStemExtensionMateDepth = 0;
		mSleeveMateDepth = 0;
	}

	/**
	 * Stored exactly as given, with no degree conversion, unlike the String overload, so callers
	 * must pass radians.
	 */
	public void setNeckAngle(double ang) {
		mNeckAngle = ang;
	}

	public void setHeadDiameterCode(int i) {
		mHeadDiameterCode = i;
	}

	/**
	 * Same pattern for every String code setter: the text is converted with the field's ID (2001
	 * here, the ID getField and setField also use for head diameter). The field is assigned only
	 * after the conversion returns, so on failure it keeps its old value. Any exception becomes an
	 * IllegalArgumentException naming the text, and the original exception is not attached as its
	 * cause.
	 */
	public void setHeadDiameterCode(String s) {
		try {
			mHeadDiameterCode = stringToCodeLocal(2001, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Head Diameter to the illegal value: " + s);
		}
	}

	public void setHeadDiameterMeasure(int i) {
		mHeadDiameterMeasure = i;
	}

	public void setHeadDiameterMeasure(String meas) {
		// parseMeasure failures propagate unwrapped, unlike the code setters, and the field is
		// unchanged because assignment follows the parse.
		mHeadDiameterMeasure = parseMeasure(meas);
	}

	public void setPlugDiameterCode(int i) {
		mPlugDiameterCode = i;
	}

	public void setPlugDiameterCode(String s) {
		try {
			mPlugDiameterCode = stringToCodeLocal(2204, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Plug Diameter to the illegal value: " + s);
		}
	}

	public void setPlugDiameterMeasure(int i) {
		mPlugDiameterMeasure = i;
	}

	public void setPlugDiameterMeasure(String meas) {
		mPlugDiameterMeasure = parseMeasure(meas);
	}

	public void setPlugGapMeasure(int i) {
		mPlugGapMeasure = i;
	}

	public void setPlugGapMeasure(String meas) {
		mPlugGapMeasure = parseMeasure(meas);
	}

	public void setHeadLengthCode(int i) {
		mHeadLengthCode = i;
	}

	public void setHeadLengthCode(String s) {
		try {
			mHeadLengthCode = stringToCodeLocal(2203, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Head Length to the illegal value: " + s);
		}

	}

	public void setHeadLengthMeasure(int i) {
		mHeadLengthMeasure = i;
	}

	public void setHeadLengthMeasure(String meas) {
		mHeadLengthMeasure = parseMeasure(meas);
	}

	public void setStemDiamCode(int i) {
		mStemDiamCode = i;
	}

	/**
	 * Converts text with stringToCodeUK and then stores the code using the same field-ID table as
	 * setField. The conversion runs before the switch, so the text is converted even when the ID
	 * turns out to be unknown.
	 */
	public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
		// This initial value is never stored: either stringToCodeUK returns a code or the catch
		// below throws.
		int code = -32159;

		try {
			code = stringToCodeUK(fieldID, val);
			switch (fieldID) {
			case 2000:
				mShellSizeCode = code;
				break;
			case 2001:
				mHeadDiameterCode = code;
				break;
			case 2003:
				mOffsetCode = code;
				break;
			case 2002:
				mStemDiamCode = code;
				break;
			case 2006:
				mStemLengthCode = code;
				break;
			case 2009:
				mStemTypeCode = code;
				break;
			case 2018:
				mStemStyleCode = code;
				break;
			case 2017:
				mStemSurfaceCode = code;
				break;
			case 2200:
				mSleeveTaperCode = code;
				break;
			case 2202:
				mSleeveTypeCode = code;
				break;
			case 2206:
				mSleeveStyleCode = code;
				break;
			case 2207:
				mSleeveSurfaceCode = code;
				break;
			case 2103:
				mShaftDiamCode = code;
				break;
			case 2104:
				mShaftLengthCode = code;
				break;
			case 2100:
				mShaftTypeCode = code;
				break;
			case 2102:
				mShaftSurfaceCode = code;
				break;
			case 2101:
				mShaftStyleCode = code;
				break;
			case 2011:
				mShellProfileCode = code;
				break;
			case 2015:
				mShellStyleCode = code;
				break;
			case 2016:
				mShellSurfaceCode = code;
				break;
			case 2203:
				mHeadLengthCode = code;
				break;
			case 2204:
				mPlugDiameterCode = code;
				break;
			default:
				// The enclosing catch replaces this exception, so an unknown ID reaches the caller
				// with the generic "Can't set field" message, not this one.
				throw new IllegalArgumentException("Unknown field " + fieldID + " with value: " + val);
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set field " + fieldID + " to the illegal value: " + val);
		}
	}

	public void setStemDiamCode(String s) {
		try {
			mStemDiamCode = stringToCodeLocal(2002, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Diameter to the illegal value: " + s);
		}
	}
	public void setStemDiamMeasure(int i) {
		mStemDiamMeasure = i;
	}

	public void setStemDiamMeasure(String meas) {
		mStemDiamMeasure = parseMeasure(meas);
	}
	
	public void setShaftDiamCode(int i){
		mShaftDiamCode = i;
	}
	public void setShaftDiamCode(String s) {
		try {
			mShaftDiamCode = stringToCodeLocal(2103, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shaft Diameter to the illegal value: " + s);
		}
	}

	public void setShaftLengthCode(int i){
		mShaftLengthCode = i;
	}
	public void setShaftLengthCode(String s) {
		try {
			mShaftLengthCode = stringToCodeLocal(2104, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shaft Length to the illegal value: " + s);
		}
	}

	/**
	 * Writes mStemTaperAngle, not mStemTaperMeasure; the value is read back through
	 * getFieldMeasure(2010).
	 */
	public void setStemAngle(String meas) {
		mStemTaperAngle = parseMeasure(meas);
	}

	public void setStemTypeCode(int i) {
		mStemTypeCode = i;
	}

	public void setStemTypeCode(String s) {
		try {
			mStemTypeCode = stringToCodeLocal(2009, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Type to the illegal value: " + s);
		}
	}

	public void setStemStyleCode(int i) {
		mStemStyleCode = i;
	}

	public void setStemStyleCode(String s) {
		try {
			mStemStyleCode = stringToCodeLocal(2018, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Style to the illegal value: " + s);
		}
	}

	public void setStemSurfaceCode(int i) {
		mStemSurfaceCode = i;
	}

	public void setStemSurfaceCode(String s) {
		try {
			mStemSurfaceCode = stringToCodeLocal(2017, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Surface to the illegal value: " + s);
		}
	}

	public void setOffsetCode(int i) {
		mOffsetCode = i;
	}

	public void setOffsetCode(String s) {
		try {
			mOffsetCode = stringToCodeLocal(2003, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Offset to the illegal value: " + s);
		}
	}

	public void setOffsetMeasure(int i) {
		mOffsetMeasure = i;
	}

	public void setOffsetMeasure(String meas) {
		mOffsetMeasure = parseMeasure(meas);
	}

	/**
	 * Text is read as degrees and stored in radians, so "90" becomes about 1.5708. On a
	 * ParseException the error is logged, mNeckAngle keeps its previous value, and the caller gets
	 * no exception, unlike the code setters.
	 */
	public void setNeckAngle(String ang) {
		try {
			mNeckAngle = Math.toRadians(NumberParser.parseDoubleUK(ang));
		} catch (ParseException ex) {
			Log.reportException(ex);
		}
	}

	public void setStemLengthCode(int i) {
		mStemLengthCode = i;
	}

	public void setStemLengthCode(String s) {
		try {
			mStemLengthCode = stringToCodeLocal(2006, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Stem Length to the illegal value: " + s);
		}
	}

	public void setStemLengthMeasure(int i) {
		mStemLengthMeasure = i;
	}

	public void setStemLengthMeasure(String meas) {
		mStemLengthMeasure = parseMeasure(meas);
	}

	public void setStemExtensionMateDepth(int depth) {
		mStemExtensionMateDepth = depth;
	}

	public void setStemExtensionMateDepth(String meas) {
		mStemExtensionMateDepth = parseMeasure(meas);
	}
	
	public void setShaftTypeCode(int i){
		mShaftTypeCode = i;
	}
	public void setShaftTypeCode(String s) {
		try {
			mShaftTypeCode = stringToCodeLocal(2100, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shaft Type to the illegal value: " + s);
		}
	}
public void setShaftStyleCode(int i){
	mShaftStyleCode = i;
	}
public void setShaftStyleCode(String s) {
		try {
			mShaftStyleCode = stringToCodeLocal(2101, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shaft Style to the illegal value: " + s);
		}
	}
	public void setShaftSurfaceCode(int i){
		mShaftSurfaceCode = i;
	}
	public void setShaftSurfaceCode(String s) {
		try {
			mShaftSurfaceCode = stringToCodeLocal(2102, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shaft Surface to the illegal value: " + s);
		}
	}

	public void setSleeveMateDepth(int depth) {
		mSleeveMateDepth = depth;
	}

	public void setSleeveMateDepth(String meas) {
		mSleeveMateDepth = parseMeasure(meas);
	}

	public void setSleeveTaperCode(int i) {
		mSleeveTaperCode = i;
	}

	public void setSleeveTaperCode(String s) {
		try {
			mSleeveTaperCode = stringToCodeLocal(2200, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Sleeve Taper to the illegal value: " + s);
		}
	}

	public void setSleeveTypeCode(int i) {
		mSleeveTypeCode = i;
	}

	public void setSleeveTypeCode(String s) {
		try {
			mSleeveTypeCode = stringToCodeLocal(2202, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Sleeve Type to the illegal value: " + s);
		}
	}

	public void setSleeveStyleCode(int i) {
		mSleeveStyleCode = i;
	}

	public void setSleeveStyleCode(String s) {
		try {
			mSleeveStyleCode = stringToCodeLocal(2206, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Sleeve Style to the illegal value: " + s);
		}

	}

	public void setSleeveSurfaceCode(int i) {
		mSleeveSurfaceCode = i;
	}

	public void setSleeveSurfaceCode(String s) {
		try {
			mSleeveSurfaceCode = stringToCodeLocal(2207, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Sleeve Surface to the illegal value: " + s);
		}
	}

	public void setSleeveTaperMeasure(int i) {
		mSleeveTaperMeasure = i;
	}

	public void setSleeveTaperMeasure(String meas) {
		mSleeveTaperMeasure = parseMeasure(meas);
	}

	public void setStemTaperMeasure(int i) {
		mStemTaperMeasure = i;
	}

	public void setStemTaperMeasure(String meas) {
		mStemTaperMeasure = parseMeasure(meas);
	}

	public void setShellSizeCode(int i) {
		mShellSizeCode = i;
	}

	public void setShellSizeCode(String s) {
		try {
			mShellSizeCode = stringToCodeLocal(2000, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shell Size to the illegal value: " + s);
		}

	}

	public void setShellSizeMeasure(int i) {
		mShellSizeMeasure = i;
	}

	public void setShellSizeMeasure(String meas) {
		mShellSizeMeasure = parseMeasure(meas);
	}

	/**
	 * The shell profile, style and surface codes have only text setters here. A raw code is set
	 * through setField with 2011, 2015 or 2016.
	 */
	public void setShellProfileCode(String s) {
		try {
			mShellProfileCode = stringToCodeLocal(2011, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shell Profile to the illegal value: " + s);
		}
	}
	

	public void setShellStyleCode(String s) {
		try {
			mShellStyleCode = stringToCodeLocal(2015, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shell Style to the illegal value: " + s);
		}
	}

	public void setShellSurfaceCode(String s) {
		try {
			mShellSurfaceCode = stringToCodeLocal(2016, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Shell surface to the illegal value: " + s);
		}
	}

	public int getHeadDiameterCode() {
		return mHeadDiameterCode;
	}

	/**
	 * Head diameter, plug diameter and head length displays use codeToString, while every other
	 * display getter uses codeToStringI18N.
	 */
	public String getHeadDiameterDisplay() {
		return codeToString(2001, mHeadDiameterCode);
	}

	public int getHeadDiameterMeasure() {
		return mHeadDiameterMeasure;
	}

	public int getPlugDiameterCode() {
		return mPlugDiameterCode;
	}

	public String getPlugDiameterDisplay() {
		return codeToString(2204, mPlugDiameterCode);
	}

	public int getPlugDiameterMeasure() {
		return mPlugDiameterMeasure;
	}

	public int getPlugGapMeasure() {
		return mPlugGapMeasure;
	}

	public int getHeadLengthCode() {
		return mHeadLengthCode;
	}

	public String getHeadLengthDisplay() {
		return codeToString(2203, mHeadLengthCode);
	}

	public int getHeadLengthMeasure() {
		return mHeadLengthMeasure;
	}

	public int getStemDiamCode() {
		return mStemDiamCode;
	}

	public String getStemDiamDisplay() {
		return codeToStringI18N(2002, mStemDiamCode);
	}
	
	public int getStemTypeCode() {
		return mStemTypeCode;
	}

	public String getStemTypeDisplay() {
		return codeToStringI18N(2009, mStemTypeCode);
	}

	public int getStemStyleCode() {
		return mStemStyleCode;
	}

	public String getStemStyleDisplay() {
		return codeToStringI18N(2018, mStemStyleCode);
	}

	public int getStemSurfaceCode() {
		return mStemSurfaceCode;
	}

	public String getStemSurfaceDisplay() {
		return codeToStringI18N(2017, mStemSurfaceCode);
	}

	public int getOffsetCode() {
		return mOffsetCode;
	}

	public String getOffsetDisplay() {
		return codeToStringI18N(2003, mOffsetCode);
	}

	public int getOffsetMeasure() {
		return mOffsetMeasure;
	}

	public int getStemLengthCode() {
		return mStemLengthCode;
	}
	
	public String getStemLengthDisplay() {
		return codeToStringI18N(2006, mStemLengthCode);
	}

	public int getStemLengthMeasure() {
		return mStemLengthMeasure;
	}
	public String getSleeveTaperDisplay(){
		return codeToStringI18N(2200, mSleeveTaperCode);
	}

	public int getSleeveTaperCode() {
		return mSleeveTaperCode;
	}

	public int getSleeveTypeCode() {
		return mSleeveTypeCode;
	}

	public String getSleeveTypeDisplay() {
		return codeToStringI18N(2202, mSleeveTypeCode);
	}

	public int getSleeveStyleCode() {
		return mSleeveStyleCode;
	}

	public int getSleeveSurfaceCode() {
		return mSleeveSurfaceCode;
	}

	public int getStemTaperMeasure() {
		return mStemTaperMeasure;
	}

	public int getStemExtensionMateDepth() {
		return mStemExtensionMateDepth;
	}
	
	public int getShaftDiamCode(){
		return mShaftDiamCode;
	}
	
	public int getShaftLengthCode(){
		return mShaftLengthCode;
	}
	
	public String getShaftDiamDisplay(){
		return codeToStringI18N(2103, mShaftDiamCode);
	}
	public String getShaftLengthDisplay(){
		return codeToStringI18N(2104, mShaftLengthCode);
	}
	
	public int getShaftTypeCode(){
		return mShaftTypeCode;
	}
	
	public String getShaftTypeDisplay(){
		return	codeToStringI18N(2100, mShaftTypeCode);
	}
	
	public int getShaftStyleCode(){
		return mShaftStyleCode;
	}
	
	public String getShaftStyleDisplay(){
		return codeToStringI18N(2101, mShaftStyleCode);
	}
	
	public int getShaftSurfaceCode(){
		return mShaftSurfaceCode;
	}
	
	public String getShaftSurfaceDisplay(){
		return codeToStringI18N(2102, mShaftSurfaceCode);
	}
	public int getSleeveMateDepth() {
		return mSleeveMateDepth;
	}

	public int getShellProfileCode() {
		return mShellProfileCode;
	}

	public String getShellProfileDisplay() {
		return codeToStringI18N(2011, mShellProfileCode);
	}

	public int getShellStyleCode() {
		return mShellStyleCode;
	}

	public String getShellStyleDisplay() {
		return codeToStringI18N(2015, mShellStyleCode);
	}

	public int getShellSurfaceCode() {
		return mShellSurfaceCode;
	}

	public String getShellSurfaceDisplay() {
		return codeToStringI18N(2016, mShellSurfaceCode);
	}

	public int getShellSizeCode() {
		return mShellSizeCode;
	}

	public String getShellSizeDisplay() {
		return codeToStringI18N(2000, mShellSizeCode);
	}

	public double getNeckLength() {
		// Since sin(π − a) equals sin(a), this is |offset / 10 / sin(angle)|. For an offset of 300
		// at π/6, 30 / 0.5 gives 60, and at π/2 it gives 30. With the cleared angle 0,
		// Math.sin(Math.PI) is about 1.2e-16 in doubles, so the result is very large rather than
		// infinite. Math.abs keeps the length positive for negative offsets or for angles past π.
		double neckLen = Math.abs(mOffsetMeasure / 10.0 / Math.sin(Math.PI - mNeckAngle));
		return neckLen;
	}

	public double getNeckAngle() {
		return mNeckAngle;
	}

	/**
	 * Returns the raw code for a field ID from the same table setField and setFieldUK use, and
	 * throws on an unknown ID. The measure-only IDs 2010, 2201 and 2205 are not accepted here.
	 */
	public int getField(int fieldID) throws IllegalArgumentException {
		int retVal;
		switch (fieldID) {
		case 2000:
			retVal = mShellSizeCode;
			break;
		case 2001:
			retVal = mHeadDiameterCode;
			break;
		case 2003:
			retVal = mOffsetCode;
			break;
		case 2002:
			retVal = mStemDiamCode;
			break;
		case 2006:
			retVal = mStemLengthCode;
			break;
		case 2009:
			retVal = mStemTypeCode;
			break;
		case 2018:
			retVal = mStemStyleCode;
			break;
		case 2017:
			retVal = mStemSurfaceCode;
			break;
		case 2200:
			retVal = mSleeveTaperCode;
			break;
		case 2202:
			retVal = mSleeveTypeCode;
			break;
		case 2206:
			retVal = mSleeveStyleCode;
			break;
		case 2207:
			retVal = mSleeveSurfaceCode;
			break;
		case 2103:
			retVal = mShaftDiamCode;
			break;
		case 2100:
			retVal = mShaftTypeCode;
			break;
		case 2101:
			retVal = mShaftStyleCode;
			break;
		case 2102:
			retVal = mShaftSurfaceCode;
			break;
		case 2104:
			retVal = mShaftLengthCode;
			break;
		case 2011:
			retVal = mShellProfileCode;
			break;
		case 2015:
			retVal = mShellStyleCode;
			break;
		case 2016:
			retVal = mShellSurfaceCode;
			break;
		case 2203:
			retVal = mHeadLengthCode;
			break;
		case 2204:
			retVal = mPlugDiameterCode;
			break;
		default:
			throw new IllegalArgumentException("HipProsthesisSpec.getField() got an unknown field ID (" + fieldID + ")");
		}
		return retVal;
	}

	public void setFieldMeasure(String meas, int id){
		throw new IllegalStateException("feature not implemented.");
	}
	
	public void setFieldMeasure(float meas, int id){
		throw new IllegalStateException("feature not implemented.");
	}
	/**
	 * Covers a different ID set from getField: it adds 2010, 2201 and 2205 but omits the type,
	 * style, surface and profile IDs. Unknown IDs return the not-selected marker instead of
	 * throwing.
	 */
	public int getFieldMeasure(int fieldID) {
		int retVal;
		switch (fieldID) {
		case 2000:
			retVal = mShellSizeMeasure;
			break;
		case 2001:
			retVal = mHeadDiameterMeasure;
			break;
		case 2003:
			retVal = mOffsetMeasure;
			break;
		case 2006:
			retVal = mStemLengthMeasure;
			break;
		case 2200:
			retVal = mSleeveTaperMeasure;
			break;
		// IDs 2002 and 2103 both return the stem diameter measure, because no shaft diameter
		// measure field exists.
		case 2002:
		case 2103:
			retVal = mStemDiamMeasure;
			break;
		case 2201:
			retVal = mStemTaperMeasure;
			break;
		case 2203:
			retVal = mHeadLengthMeasure;
			break;
		case 2204:
			retVal = mPlugDiameterMeasure;
			break;
		case 2205:
			retVal = mPlugGapMeasure;
			break;
		case 2010:
			retVal = mStemTaperAngle;
			break;
			default: {
				retVal = -32159;
			}
		}
		return retVal;
	}

	
	/**
	 * Stores the raw code without converting or range-checking it. It is the inverse of getField
	 * over the same IDs, and an unknown ID throws.
	 */
	public void setField(int fieldID, int code) throws IllegalArgumentException {
		switch (fieldID) {
		case 2000:
			mShellSizeCode = code;
			break;
		case 2001:
			mHeadDiameterCode = code;
			break;
		case 2003:
			mOffsetCode = code;
			break;
		case 2002:
			mStemDiamCode = code;
			break;
		case 2006:
			mStemLengthCode = code;
			break;
		case 2009:
			mStemTypeCode = code;
			break;
		case 2018:
			mStemStyleCode = code;
			break;
		case 2017:
			mStemSurfaceCode = code;
			break;
		case 2200:
			mSleeveTaperCode = code;
			break;
		case 2202:
			mSleeveTypeCode = code;
			break;
		case 2206:
			mSleeveStyleCode = code;
			break;
		case 2207:
			mSleeveSurfaceCode = code;
			break;
		case 2103:
			mShaftDiamCode = code;
			break;
		case 2104:
			mShaftLengthCode = code;
			break;
		case 2100:
			mShaftTypeCode = code;
			break;
		case 2102:
			mShaftSurfaceCode = code;
			break;
		case 2101:
			mShaftStyleCode = code;
			break;
		case 2011:
			mShellProfileCode = code;
			break;
		case 2015:
			mShellStyleCode = code;
			break;
		case 2016:
			mShellSurfaceCode = code;
			break;
		case 2203:
			mHeadLengthCode = code;
			break;
		case 2204:
			mPlugDiameterCode = code;
			break;
		default:
			throw new IllegalArgumentException("HipProsthesisSpec.setField() got an unknown field ID (" + fieldID
					+ ")");
		}
	}

	/**
	 * Only selection codes are compared. Measures, neck angle, plug gap, mate depths and
	 * superclass fields are ignored, so specs that differ only in those count as the same. A null
	 * or non-hip argument yields false, because instanceof is false for both.
	 */
	protected boolean sameSpec(ProsthesisSpec rawSpec) {
		boolean equal = rawSpec instanceof HipProsthesisSpec;

		HipProsthesisSpec spec;

		if (equal) {

			spec = (HipProsthesisSpec) rawSpec;

			// Values are compared through getters on both sides, so a subclass that overrides a
			// getter changes what counts as the same spec.
			equal = getStemDiamCode() == spec.getStemDiamCode() && getStemTypeCode() == spec.getStemTypeCode()
					&& getStemStyleCode() == spec.getStemStyleCode()
					&& getStemSurfaceCode() == spec.getStemSurfaceCode() && getOffsetCode() == spec.getOffsetCode()
					&& getStemLengthCode() == spec.getStemLengthCode() 
					&& getShaftDiamCode() == spec.getShaftDiamCode()
					&& getShaftLengthCode() == spec.getShaftLengthCode()
					&& getShaftTypeCode() == spec.getShaftTypeCode()
					&& getShaftStyleCode() == spec.getShaftStyleCode()
					&& getShaftSurfaceCode() == spec.getShaftSurfaceCode()
					
					&& getHeadDiameterCode() == spec.getHeadDiameterCode()
					&& getHeadLengthCode() == spec.getHeadLengthCode()
					&& getPlugDiameterCode() == spec.getPlugDiameterCode()
			
					&& getSleeveTaperCode() == spec.getSleeveTaperCode()
					&& getShellSizeCode() == spec.getShellSizeCode()
					&& getShellProfileCode() == spec.getShellProfileCode()
					&& getShellStyleCode() == spec.getShellStyleCode()
					&& getShellSurfaceCode() == spec.getShellSurfaceCode()
					&& getSleeveTypeCode() == spec.getSleeveTypeCode()
					&& getSleeveStyleCode() == spec.getSleeveStyleCode()
					&& getSleeveSurfaceCode() == spec.getSleeveSurfaceCode();
		}
		return equal;
	}
}
