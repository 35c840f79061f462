/*
 * Holds the component choices and dimensions of a knee prosthesis as plain int fields, for
 * concrete subclasses to build on. Coded choices are set either as ints or from text through
 * stringToCodeLocal with a per-field table ID, and are shown again through codeToStringI18N with
 * the same ID. The same IDs key the generic getField, setField, setFieldUK and getFieldMeasure
 * dispatchers. clearSpec gives every field its starting value of -32159 or 0, and toString leaves
 * out codes still at -32159. Fields are archived as tagged ints, restore dispatches on each tag,
 * and sameSpec compares only the coded fields.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Every field is a plain int, and codes are stored beside their millimetre values; nothing in this
 * class checks that a code and its matching measure agree, so a caller setting one must set the
 * other if both are needed.
 */
public abstract class KneeProsthesisSpec extends ProsthesisSpec {
    
    public KneeProsthesisSpec()
    {
	super();
	// clearSpec runs after super(), so fields start from its mix of -32159 and 0 rather than
	// Java's zero defaults. Because clearSpec is public and overridable, a subclass override would
	// run here, before that subclass's own field initializers.
	clearSpec();
    }

    public String toString()
    {
	// Builds "{" plus the name from DebugUtils.getClassName, a colon, then one " label=value" pair
	// for each coded field not equal to -32159. For example, with femoral size code 3, tibial size
	// code 5 and everything else cleared, the result is "{<name>: femSize=3 tibSize=5". Only the
	// 17 code fields can appear; millimetre and angle fields are never printed.
	StringBuffer buff = new StringBuffer();
	buff.append("{");
	buff.append(DebugUtils.getClassName(this));
	buff.append(":");

	if (mFemSizeCode != -32159)
	{
	    buff.append(" femSize="+mFemSizeCode);
	}

	if (mFemSurfaceCode != -32159)
	{
	    buff.append(" femSfce="+mFemSurfaceCode);
	}

	if (mFemStyleCode != -32159)
	{
	    buff.append(" femStyl="+mFemStyleCode);
	}

	if (mFemStemLengthCode != -32159)
	{
	    buff.append(" femLen="+mFemStemLengthCode);
	}

	if (mFemBearingStyleCode != -32159)
	{
	    buff.append(" femBear="+mFemBearingStyleCode);
	}

	if (mFemThicknessCode != -32159)
	{
	    buff.append(" insThk="+mFemThicknessCode);
	}

	if (mTibSizeCode != -32159)
	{
	    buff.append(" tibSize="+mTibSizeCode);
	}

	if (mTibSurfaceCode != -32159)
	{
	    buff.append(" tibSfce="+mTibSurfaceCode);
	}

	if (mFemTypeCode != -32159)
	{
	    buff.append(" femTyp="+mFemTypeCode);
	}

	if (mFemBearingTypeCode != -32159)
	{
	    buff.append(" bearingTyp="+mFemBearingTypeCode);
	}

	if (mTibTypeCode != -32159)
	{
	    buff.append(" tibTyp="+mTibTypeCode);
	}

	if (mTibInsertTypeCode != -32159)
	{
	    buff.append(" insrt="+mTibInsertTypeCode);
	}

	if (mTibStyleCode != -32159)
	{
	    buff.append(" tibStyl="+mTibStyleCode);
	}

	if (mTibStemLengthCode != -32159)
	{
	    buff.append(" tibLen="+mTibStemLengthCode);
	}

	if (mTibThicknessCode != -32159)
	{
	    buff.append(" insThk="+mTibThicknessCode);
	}

	if (mInsertThicknessCode != -32159)
	{
	    buff.append(" insThk="+mInsertThicknessCode);
	}


	if (mTibInsertStyleCode != -32159)
	{
	    buff.append(" insStyl="+mTibInsertStyleCode);
	}

	return buff.toString();
    }

    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
	// Writes this object as one complex entry tagged 6000201; the field-level writes are in
	// saveObjectArchiveData.
	save.writeComplexObject(this, 6000201);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
	// Superclass data goes first, then each int with its own tag from 6000202 to 6000245. The
	// write order need not follow tag order, because restoreObjectArchiveData picks the target
	// field from the tag, not from the position. A new field needs a fresh tag here and a matching
	// case there, or on restore its tag falls through to the superclass.
	super.saveObjectArchiveData(save);

	save.writeInt(mFemSizeCode, 6000202);
	save.writeInt(mFemWidthMM, 6000203);
	save.writeInt(mStabilizer, 6000204);
	save.writeInt(mValgusAngle, 6000205);

	save.writeInt(mTibSizeCode, 6000220);
	save.writeInt(mTibWidthMM, 6000221);
	save.writeInt(mTibStemLengthCode, 6000222);
	save.writeInt(mTibStemLengthMM, 6000223);

	save.writeInt(mFemStemLengthCode, 6000229);

	save.writeInt(mFemSurfaceCode, 6000210);
	save.writeInt(mFemStyleCode, 6000211);
	save.writeInt(mFemTypeCode, 6000216);
	save.writeInt(mFemBearingTypeCode, 6000217);
	save.writeInt(mTibTypeCode, 6000218);
	save.writeInt(mTibInsertTypeCode, 6000219);
	save.writeInt(mTibSurfaceCode, 6000212);
	save.writeInt(mTibStyleCode, 6000213);
	save.writeInt(mTibInsertStyleCode, 6000214);
	save.writeInt(mFemBearingStyleCode, 6000215);

	save.writeInt(mFemStemLengthMM, 6000230);

	save.writeInt(mPosteriorSlope, 6000224);
	save.writeInt(mMedialPostLengthMM, 6000225);
	save.writeInt(mLateralPostLengthMM, 6000226);
	save.writeInt(mMedialWedgeThicknessMM, 6000227);
	save.writeInt(mLateralWedgeThicknessMM, 6000228);

	save.writeInt(mInsertThicknessMM, 6000240);
	save.writeInt(mInsertThicknessCode, 6000241);
	save.writeInt(mTibThicknessMM, 6000242);
	save.writeInt(mTibThicknessCode, 6000243);
	save.writeInt(mFemThicknessMM, 6000244);
	save.writeInt(mFemThicknessCode, 6000245);

	save.writeInt(mFemCondyleRadiusMM, 6000206);
	save.writeInt(mAntPostDistMM, 6000207);
	save.writeInt(mTibInsertJumpMM, 6000208);
	save.writeInt(mAnteriorJump, 6000209);
    }
    
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException,IOException
    {
	// Each call reads one tagged int: getClassID selects the field, and any tag not listed,
	// including those written by super.saveObjectArchiveData, is passed to the superclass. A field
	// whose tag never arrives keeps the value clearSpec gave it in the constructor.
	switch (restore.getClassID())
	{
	  case 6000202: mFemSizeCode = restore.readInt(); break;
	  case 6000203: mFemWidthMM = restore.readInt(); break;
	  case 6000204: mStabilizer = restore.readInt(); break;
	  case 6000205: mValgusAngle = restore.readInt(); break;

	  case 6000206: mFemCondyleRadiusMM = restore.readInt(); break;
	  case 6000207: mAntPostDistMM = restore.readInt(); break;
	  case 6000208: mTibInsertJumpMM = restore.readInt(); break;
	  case 6000209: mAnteriorJump = restore.readInt(); break;
		
	  case 6000210: mFemSurfaceCode = restore.readInt(); break;
	  case 6000211: mFemStyleCode = restore.readInt(); break;

	  case 6000212: mTibSurfaceCode = restore.readInt(); break;
	  case 6000213: mTibStyleCode = restore.readInt(); break;
	  case 6000214: mTibInsertStyleCode = restore.readInt(); break;
	  case 6000215: mFemBearingStyleCode = restore.readInt(); break;
		
	  case 6000216: mFemTypeCode = restore.readInt(); break;
	  case 6000217: mFemBearingTypeCode = restore.readInt(); break;
	  case 6000218: mTibTypeCode = restore.readInt(); break;
	  case 6000219: mTibInsertTypeCode = restore.readInt(); break;
		
	  case 6000220: mTibSizeCode = restore.readInt(); break;
	  case 6000221: mTibWidthMM = restore.readInt(); break;
		
	  case 6000222: mTibStemLengthCode = restore.readInt(); break;
	  case 6000223: mTibStemLengthMM = restore.readInt(); break;

	  case 6000224: mPosteriorSlope = restore.readInt(); break;
	  case 6000225: mMedialPostLengthMM = restore.readInt(); break;
	  case 6000226: mLateralPostLengthMM = restore.readInt(); break;
	  case 6000227: mMedialWedgeThicknessMM = restore.readInt(); break;
	  case 6000228: mLateralWedgeThicknessMM = restore.readInt(); break;
		
	  case 6000229: mFemStemLengthCode = restore.readInt(); break;
	  case 6000230: mFemStemLengthMM = restore.readInt(); break;

	  case 6000240: mInsertThicknessMM = restore.readInt(); break;
	  case 6000241: mInsertThicknessCode = restore.readInt(); break;
	  case 6000242: mTibThicknessMM = restore.readInt(); break;
	  case 6000243: mTibThicknessCode = restore.readInt(); break;
	  case 6000244: mFemThicknessMM = restore.readInt(); break;
	  case 6000245: mFemThicknessCode = restore.readInt(); break;

	  default:
	    super.restoreObjectArchiveData(restore);
	    break;
	}
    }
	
    public void restoreToAction(Object targetObject)
    {
    }

    public void clearSpec()
    {
	// Codes, widths, the condyle radius, valgus angle, stabilizer, posterior slope and anterior
	// jump reset to -32159, which toString skips and getFieldMeasure treats as a missing femoral
	// width. The anteroposterior distance, insert jump, stem lengths, post lengths, wedge
	// thicknesses and the three thickness measures reset to 0 instead. As a result,
	// getFieldMeasure returns 0, not -32159, for those measures until they are set.
	mFemSizeCode = -32159;
	mFemWidthMM = -32159;
	mStabilizer = -32159;
	mValgusAngle = -32159;

	mFemCondyleRadiusMM = -32159;
	mAntPostDistMM = 0;
	mTibInsertJumpMM = 0;
		
	mTibSizeCode = -32159;
	mTibStemLengthCode = -32159;
		
	mFemStemLengthCode = -32159;
		
	mFemSurfaceCode = -32159;
	mFemStyleCode = -32159;

	mTibSurfaceCode = -32159;
	mTibStyleCode = -32159;
	mTibInsertStyleCode = -32159;
	mFemBearingStyleCode = -32159;
		
	mFemTypeCode = -32159;
	mFemBearingTypeCode = -32159;
	mTibTypeCode = -32159;
	mTibInsertTypeCode = -32159;
		
	mTibWidthMM = -32159;
		
	mTibStemLengthMM = 0;
	mFemStemLengthMM = 0;

	mPosteriorSlope = -32159;
	mAnteriorJump = -32159;

	mMedialPostLengthMM = 0;
	mLateralPostLengthMM = 0;
	mMedialWedgeThicknessMM = 0;
	mLateralWedgeThicknessMM = 0;

	mInsertThicknessCode = -32159;
	mInsertThicknessMM = 0;

	mTibThicknessCode = -32159;
	mTibThicknessMM = 0;

	mFemThicknessCode = -32159;
	mFemThicknessMM = 0;
    }
    public void setFemoralSizeCode(int sizeCode)
    {
	mFemSizeCode = sizeCode;
    }
	
    public void setFemoralSizeCode(String size)
    {
	try
	{
	    // Looks the label up in table 2303, the same ID that getFemoralSizeDisplay, getField and
	    // setField use for this field. Any exception from the lookup becomes an
	    // IllegalArgumentException naming the label. The assignment happens only on success, so
	    // the previous code is kept when it fails.
	    mFemSizeCode = stringToCodeLocal(2303, size);
	}
	catch (Exception ex)
	{
	    throw new IllegalArgumentException("Can't set the Femoral component Size to the illegal value: "+size);
	}
    }
	
    public String getFemoralSizeDisplay()
    {
	// Turns the stored code back into localized text through the same 2303 table. For a cleared
	// spec this passes -32159 to codeToStringI18N.
	return codeToStringI18N(2303, mFemSizeCode);
    }
	
    public void setFemoralWidthMeasure(int width)
    {
	mFemWidthMM = width;
    }
	
    public void setFemoralWidthMeasure(String width)
    {
	// Unlike the coded text setters, this one does not wrap errors: whatever parseMeasure throws
	// on bad text reaches the caller directly.
	mFemWidthMM = parseMeasure(width);
    }

    public void setFemoralCondRadiusMeasure(int radius)
    {
	mFemCondyleRadiusMM = radius;
    }
	
    public void setFemoralCondRadiusMeasure(String radius)
    {
	// Stored as the fallback that getFieldMeasure(2303) uses when no femoral width is set.
	mFemCondyleRadiusMM = parseMeasure(radius);
    }

    public void setFemoralStabilizerCode(int stabilizerCode)
    {
	// Only an int setter exists; the stabilizer has no text lookup or display table here, and
	// getField, setField and sameSpec do not cover it.
	mStabilizer = stabilizerCode;
    }

    public void setValgusAngle(int angleInDegrees)
    {
	mValgusAngle =  angleInDegrees;
    }

    public void setValgusAngle(String angleInDegrees)
    {
	// Degrees go through parseMeasure, the same parser the millimetre setters use.
	mValgusAngle = parseMeasure(angleInDegrees);
    }
	
    public void setTibialSizeCode(int sizeCode)
    {
	mTibSizeCode = sizeCode;
    }
	
    public void setTibialSizeCode(String size)
    {
	try
	{
	    // Table 2304 serves tibial size, kept apart from the femoral 2303 table; a failed lookup
	    // leaves the old code in place.
	    mTibSizeCode = stringToCodeLocal(2304, size);
	}
	catch (Exception ex)
	{
	    throw new IllegalArgumentException("Can't set the Tibial component size to the illegal value: "+size);
	}
    }
	
    public String getTibialSizeDisplay()
    {
	return codeToStringI18N(2304, mTibSizeCode);
    }
	
    public void setTibialWidthMeasure(int width)
    {
	mTibWidthMM = width;
    }
	
    public void setTibialWidthMeasure(String width)
    {
	// getFieldMeasure(2304) returns this value directly, with no fallback like the femoral width
	// has.
	mTibWidthMM = parseMeasure(width);
    }

    public void setAnteriorDistanceMeasure(int dist)
    {
	// mAntPostDistMM is separate from mAnteriorJump, which setAnteriorJumpMeasure fills. This one
	// resets to 0 in clearSpec, while that one resets to -32159.
	mAntPostDistMM = dist;
    }
	
    public void setAnteriorDistanceMeasure(String dist)
    {
	mAntPostDistMM = parseMeasure(dist);
    }
	
    public void setTibialInsertJumpMeasure(int dist)
    {
	mTibInsertJumpMM = dist;
    }
	
    public void setTibialInsertJumpMeasure(String dist)
    {
	// The field is private, so subclasses can reach it only through this setter and
	// getTibialInsertJumpMeasure.
	mTibInsertJumpMM = parseMeasure(dist);
    }

    public void setTibStemLengthMeasure(int mtTibStemLength)
    {
	// The millimetre length is kept apart from mTibStemLengthCode, and setting one never updates
	// the other. getFieldMeasure(2005) reads this one, while getField(2005) reads the code.
	mTibStemLengthMM = mtTibStemLength;
    }

    public void setTibStemLengthMeasure(String m)
    {
	mTibStemLengthMM = parseMeasure(m);
    }

    public void setTibStemLengthCode(int codeTibStemLength)
    {
	mTibStemLengthCode = codeTibStemLength;
    }
    
    public void setTibStemLengthCode(String codeTibStemLength)
    {
	try
	{
	    // Table 2005 holds tibial stem lengths; getTibStemLengthDisplay reads back through the
	    // same ID.
	    mTibStemLengthCode = stringToCodeLocal(2005, codeTibStemLength);
	}
	catch (Exception ex)
	{
	    throw new IllegalArgumentException("Can't set the Tibial component stem length to the illegal value: "+codeTibStemLength);
	}
    }

    public String getTibStemLengthDisplay()
    {
    	return codeToStringI18N(2005, mTibStemLengthCode);
    }

	public void setFemStemLengthMeasure(int mtFemStemLength)
	{
		mFemStemLengthMM = mtFemStemLength;
	}

	public void setFemStemLengthMeasure(String m)
	{
		// Parsed the same way as the tibial stem length; getFieldMeasure(2004) returns this value.
		mFemStemLengthMM = parseMeasure(m);
	}

	public void setFemStemLengthCode(int codeFemStemLength)
	{
		mFemStemLengthCode = codeFemStemLength;
	}

	public void setFemStemLengthCode(String codeFemStemLength)
	{
		try
		{
			// Table 2004 holds femoral stem lengths; the field is the one getField(2004) and
			// setField(2004) address.
			mFemStemLengthCode = stringToCodeLocal(2004, codeFemStemLength);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral component stem length to the illegal value: "+codeFemStemLength);
		}
	}

	public String getFemStemLengthDisplay()
    {
    	return codeToStringI18N(2004, mFemStemLengthCode);
    }

	public void setFemSurfaceCode(int codeSurface)
	{
		mFemSurfaceCode = codeSurface;
	}

	public void setFemSurfaceCode(String codeSurface)
	{
		try
		{
			// Table 2012 is the femoral surface table; the tibial surface uses 2305 instead.
			mFemSurfaceCode = stringToCodeLocal(2012, codeSurface);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral component surface to the illegal value: "+codeSurface);
		}
	}

	public String getFemSurfaceDisplay()
	{
		return codeToStringI18N(2012, mFemSurfaceCode);
    }

	public int getFemSurfaceCode()
	{
		return mFemSurfaceCode;
	}


	public void setFemStyleCode(int codeFemStyle)
	{
		mFemStyleCode = codeFemStyle;
	}

	public void setFemStyleCode(String codeFemStyle)
	{
		try
		{
			// Table 2013 is shared with getFemStyleDisplay, getField(2013) and setField(2013).
			mFemStyleCode = stringToCodeLocal(2013, codeFemStyle);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral component style to the illegal value: "+codeFemStyle);
		}
	}

	public void setFemTypeCode(String codeFemType)
	 {
		try
		{
			// Text form uses table 2019. setField(2019, code) reaches the int overload further
			// down, and both overloads write the same field.
			mFemTypeCode = stringToCodeLocal(2019, codeFemType);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral component type to the illegal value: "+codeFemType);
		}
	 }

	public void setFemBearingTypeCode(String codeFemBearing)
	{
		try
		{
			// Table 2021 serves the femoral bearing type, distinct from the 2014 table used for
			// the femoral bearing style.
			mFemBearingTypeCode = stringToCodeLocal(2021, codeFemBearing);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral bearing type to the illegal value: "+codeFemBearing);
		}
	}

	public void setTibTypeCode(String codeTibType)
	 {
		try
		{
			// Table 2020 serves the tibial type; as with the other text setters, a failed lookup
			// keeps the previous code.
			mTibTypeCode = stringToCodeLocal(2020, codeTibType);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Tibial component type to the illegal value: "+codeTibType);
		}
	 }

	public void setTibInsertTypeCode(String codeInsertType)
    {
		try
		{
			// Table 2022 serves the tibial insert type, separate from the insert style in table
			// 2307.
			mTibInsertTypeCode = stringToCodeLocal(2022, codeInsertType);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Tibial Insert type to the illegal value: "+codeInsertType);
		}
    }
	public String getFemStyleDisplay()
    {
    	return codeToStringI18N(2013, mFemStyleCode);
    }

	public int getFemStyleCode()
	{
		return mFemStyleCode;
	}

	public void setTibSurfaceCode(int codeSurface)
	{
		mTibSurfaceCode = codeSurface;
	}
	
	public void setFemTypeCode(int codeFemType)
	{
		mFemTypeCode = codeFemType;
	}

	public void setFemBearingTypeCode(int codeFemBearing)
	{
		mFemBearingTypeCode = codeFemBearing;
	}

	public void setTibTypeCode(int codeTibType)
	{
		mTibTypeCode = codeTibType;
	}

	public void setTibInsertTypeCode(int codeInsertType)
    {
		mTibInsertTypeCode = codeInsertType;
    }
	
	public void setTibSurfaceCode(String codeSurface)
	{
		try
		{
			// The tibial surface has its own table, 2305, not the 2012 femoral surface table.
			mTibSurfaceCode = stringToCodeLocal(2305, codeSurface);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Tibial component surface to the illegal value: "+codeSurface);
		}
	}

	public String getTibSurfaceDisplay()
	{
		return codeToStringI18N(2305, mTibSurfaceCode);
    }

	public String getFemTypeDisplay()
	{
		return codeToStringI18N(2019, mFemTypeCode);
    }

	public String getFemBearingTypeDisplay()
	{
		return codeToStringI18N(2021, mFemBearingTypeCode);
    }
	
	public String getTibTypeDisplay()
	{
		return codeToStringI18N(2020, mTibTypeCode);
    }

	public String getTibInsertTypeDisplay()
	{
		return codeToStringI18N(2022, mTibInsertTypeCode);
    }


	public int getTibSurfaceCode()
	{
		return mTibSurfaceCode;
	}

	public int getFemTypeCode()
	{
		return mFemTypeCode;
	}

	public int getFemBearingTypeCode()
	{
		return mFemBearingTypeCode;
	}
	
	public int getTibTypeCode()
	{
		return mTibTypeCode;
	}

	public int getTibInsertTypeCode()
	{
		return mTibInsertTypeCode;
	}
	
	public void setTibStyleCode(int codeTibStyle)
	{
		mTibStyleCode = codeTibStyle;
	}

	public void setTibStyleCode(String codeTibStyle)
	{
		try
		{
			// Table 2306 serves the tibial style; getTibStyleDisplay reads it back.
			mTibStyleCode = stringToCodeLocal(2306, codeTibStyle);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Tibial component style to the illegal value: "+codeTibStyle);
		}
	}

	public String getTibStyleDisplay()
    {
    	return codeToStringI18N(2306, mTibStyleCode);
    }

	public int getTibStyleCode()
	{
		return mTibStyleCode;
	}

	public void setTibInsertStyleCode(int codeTibInsert)
    {
		mTibInsertStyleCode = codeTibInsert;
    }

	public void setTibInsertStyleCode(String codeTibInsert)
    {
		try
		{
			// Table 2307 serves the insert style, which toString prints as insStyl.
			mTibInsertStyleCode = stringToCodeLocal(2307, codeTibInsert);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Tibial insert style to the illegal value: "+codeTibInsert);
		}
    }
	public String getTibInsertStyleDisplay()
    {
    	return codeToStringI18N(2307, mTibInsertStyleCode);
    }

	public int getTibInsertStyleCode()
	{
		return mTibInsertStyleCode;
	}

	public void setFemBearingStyleCode(int codeFemBearing)
	{
		mFemBearingStyleCode = codeFemBearing;
	}

	public void setFemBearingStyleCode(String codeFemBearing)
	{
		try
		{
			// The femoral bearing style uses table 2014, not the 2021 table used for the bearing
			// type.
			mFemBearingStyleCode = stringToCodeLocal(2014, codeFemBearing);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Femoral bearing style to the illegal value: "+codeFemBearing);
		}
	}

	public String getFemBearingStyleDisplay()
    {
    	return codeToStringI18N(2014, mFemBearingStyleCode);
    }

	public int getFemBearingStyleCode()
	{
		return mFemBearingStyleCode;
	}

	public void setPosteriorSlopeAngle(int angleInDegrees)
	{
		mPosteriorSlope = angleInDegrees;
	}

	public void setPosteriorSlopeAngle(String ang)
	{
		// Slope text is parsed by parseMeasure. The field resets to -32159, not 0, in clearSpec.
		mPosteriorSlope = parseMeasure(ang);
	}

	public void setAnteriorJumpMeasure(int distInMM)
	{
		mAnteriorJump = distInMM;
	}

	public void setAnteriorJumpMeasure(String dist)
	{
		// Fills mAnteriorJump, archived under tag 6000209, not mAntPostDistMM.
		mAnteriorJump = parseMeasure(dist);
	}



	public void setInsertThicknessCode(int codeInsertThickness)
	{
		mInsertThicknessCode = codeInsertThickness;
	}

	public void setInsertThicknessCode(String codeInsertThickness)
	{
		try
		{
			// Table 2300 serves the insert thickness; its display getter is getThicknessDisplay.
			mInsertThicknessCode = stringToCodeLocal(2300, codeInsertThickness);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the Insert thickness to the illegal value: "+codeInsertThickness);
		}
	}

	public void setTibThicknessCode(int codeTibThickness)
	{
		mTibThicknessCode = codeTibThickness;
	}

	public void setTibThicknessCode(String codeTibThickness)
	{
		try
		{
			// Table 2308 serves the tibial thickness code; its millimetre value lives separately
			// in mTibThicknessMM.
			mTibThicknessCode = stringToCodeLocal(2308,codeTibThickness);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Can't set the tibial bearing thickness to the illegal value: "+codeTibThickness);
		}
	}

	public void setFemThicknessCode(int codeFemThickness)
	{
		mFemThicknessCode = codeFemThickness;
	}

	public void setFemThicknessCode(String codeFemThickness)
	{
		 try
			{
				// Table 2301 serves the femoral thickness code; getFieldMeasure(2301) returns
				// mFemThicknessMM, not this code.
				mFemThicknessCode = stringToCodeLocal(2301, codeFemThickness);
			}
		 catch (Exception ex)
			{
				throw new IllegalArgumentException("Can't set the Femoral bearing thickness to the illegal value: "+codeFemThickness);
			}
	}

	public String getTibThicknessDisplay()
	{
		return codeToStringI18N(2308, mTibThicknessCode);
	}

	public void setTibThicknessMeasure(int tibThicknessMeasure)
	{
		mTibThicknessMM = tibThicknessMeasure;
	}
	public void setTibThicknessMeasure(String tibThicknessMeasure)
	{
		mTibThicknessMM = parseMeasure(tibThicknessMeasure);
	}
	public String getFemThicknessDisplay()
	{
		return codeToStringI18N(2301, mFemThicknessCode);
	}

	public void setFemThicknessMeasure(int femThicknessMeasure)
	{
		mFemThicknessMM = femThicknessMeasure;
	}
	public void setFemThicknessMeasure(String femThicknessMeasure)
	{
		mFemThicknessMM = parseMeasure(femThicknessMeasure);
	}

	/**
	 * Despite its general name, this shows only the insert thickness code, read through table
	 * 2300.
	 */
	public String getThicknessDisplay()
    {
    	return codeToStringI18N(2300, mInsertThicknessCode);
    }

	public void setInsertThicknessMeasure(int insertThicknessMeasure)
	{
		mInsertThicknessMM = insertThicknessMeasure;
	}

	public void setInsertThicknessMeasure(String insertThicknessMeasure)
    {
		mInsertThicknessMM  = parseMeasure(insertThicknessMeasure);
    }
	
	/**
	 * Post lengths and wedge thicknesses take ints only. They are archived, but getField,
	 * getFieldMeasure, toString and sameSpec do not cover them.
	 */
	public void setMedialPostLength(int mm)
	{
		mMedialPostLengthMM = mm;
	}

	public void setLateralPostLength(int mm)
	{
		mLateralPostLengthMM = mm;
	}

	public void setMedialWedgeThickness(int mm)
	{
		mMedialWedgeThicknessMM = mm;
	}

	public void setLateralWedgeThickness(int mm)
	{
		mLateralWedgeThicknessMM = mm;
	}

	
    public int getFemoralSizeCode()
    {
	return mFemSizeCode;
    }
	
    public int getFemoralWidthMeasure()
    {
	return mFemWidthMM;
    }

    public int getAnteriorDistanceMeasure()
    {
	return mAntPostDistMM;
    }

    public int getTibialInsertJumpMeasure()
    {
	return mTibInsertJumpMM;
    }

    public int getFemoralCondRadiusMeasure()
    {
	return mFemCondyleRadiusMM;
    }

    public int getFemoralStabilizerCode()
    {
	return mStabilizer;
    }
	
    public int getValgusAngle()
    {
	return mValgusAngle;
    }
	
    public int getTibialSizeCode()
    {
	return mTibSizeCode;
    }
	
    public int getTibialWidthMeasure()
    {
	return mTibWidthMM;
    }

    public int getTibStemLengthMeasure()
    {
	return mTibStemLengthMM;
    }

    public int getTibStemLengthCode()
    {
	return mTibStemLengthCode;
    }

    public int getFemStemLengthMeasure()
    {
	return mFemStemLengthMM;
    }

    public int getFemStemLengthCode()
    {
	return mFemStemLengthCode;
    }

    public int getPosteriorSlopeAngle()
    {
	return mPosteriorSlope;
    }

    public int getAnteriorJumpMeasure()
    {
	return mAnteriorJump;
    }

    public int getInsertThicknessCode()
    {
	return mInsertThicknessCode;
    }

    public int getInsertThicknessMeasure()
    {
	return mInsertThicknessMM;
    }

	public int getTibThicknessCode() {
		return mTibThicknessCode;
	}

	public int getTibThicknessMeasure() {
		return mTibThicknessMM;
	}

	public int getFemThicknessCode() {
		return mFemThicknessCode;
	}

	public int getFemThicknessMeasure() {
		return mFemThicknessMM;
	}

	public int getMedialPostLength()
    {
	return mMedialPostLengthMM;
    }

    public int getLateralPostLength()
    {
	return mLateralPostLengthMM;
    }

	public int getMedialWedgeThickness()
    {
	return mMedialWedgeThicknessMM;
    }

    public int getLateralWedgeThickness()
    {
	return mLateralWedgeThicknessMM;
    }

    public int getField(int fieldID) throws IllegalArgumentException
    {
    	// Returns the stored code for any of the 17 coded fields. The keys are the same IDs the
    	// text setters use as lookup tables; measures, angles and the stabilizer have no ID here.
    	// An unknown ID throws, unlike getFieldMeasure, which returns -32159.
    	switch (fieldID)
		{
		  case 2303: 		  return getFemoralSizeCode();
          case 2304: 		  return getTibialSizeCode();
          case 2005:   return getTibStemLengthCode();
          case 2308:	  return getTibThicknessCode();
          
          case 2300: return getInsertThicknessCode();
          
          case 2307: return getTibInsertStyleCode();
          case 2004: return getFemStemLengthCode();
          case 2301:   return getFemThicknessCode();
          
          case 2013:    return getFemStyleCode();
          case 2014: return getFemBearingStyleCode();
          case 2019:          return getFemTypeCode();
          case 2020: 		  return getTibTypeCode();
          case 2021:      return getFemBearingTypeCode();
          case 2022:    return getTibInsertTypeCode();
          case 2012:  return getFemSurfaceCode();
          case 2305:   return getTibSurfaceCode();
          case 2306:     return getTibStyleCode();
		  
		default:
		  throw new IllegalArgumentException("KneeProsthesisSpec.getField() got an unknown field ID ("+fieldID+")");
		}
    }

	public void setFieldMeasure(String measure, int fieldID)
	{
		throw new IllegalStateException("feature not implemented.");
	}

	public void setFieldMeasure(float measure, int fieldID)
	{
		throw new IllegalStateException("feature not implemented.");
	}

	public int getFieldMeasure(int fieldID)
	{
		// Only seven IDs carry a measure. Any other ID, including valid coded ones such as 2013,
		// yields -32159 rather than an exception.
		switch(fieldID)
		{
			case 2303:
				// femoral size is given by the width, or by the condyle radius when no width is set
				int val = getFemoralWidthMeasure();
				// Example: a width of -32159 and a condyle radius of 42 returns 42; a width of 70
				// returns 70 whatever the radius; with both unset, -32159 comes back.
				if(val==-32159)
					val = getFemoralCondRadiusMeasure();
				return val;

			case 2304:
				return getTibialWidthMeasure();

			case 2005:
				return getTibStemLengthMeasure();
			case 2004:
				return getFemStemLengthMeasure();
			case 2301:
				return getFemThicknessMeasure();
			case 2308:
				return getTibThicknessMeasure();
			case 2300:
				return getInsertThicknessMeasure();
			default:
				return -32159;
		}
	}
	
    
    public void setFieldUK(int fieldID, String label) throws IllegalArgumentException
    {
        try
        {
            // The field ID doubles as the table ID for stringToCodeUK, and setField then stores
            // the code. Any failure, including setField's own unknown-ID exception, is rethrown as
            // one IllegalArgumentException naming the ID and label, without the original exception
            // attached.
            int code = stringToCodeUK(fieldID, label);
            setField(fieldID, code);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+label);
        }
    } 

    public void setField(int fieldID, int code) throws IllegalArgumentException
    {
	// Accepts the same 17 IDs as getField and routes each to its int setter. The code is stored
	// without being checked against any table.
	switch (fieldID)
	{
	  case 2303: 		     setFemoralSizeCode(code); break;
	  case 2013:           setFemStyleCode(code); break;
	  case 2012:         setFemSurfaceCode(code); break;
	  case 2004:     setFemStemLengthCode(code); break;
	  case 2021:             setFemBearingTypeCode(code); break;
      case 2301:       setFemThicknessCode(code); break;
      case 2019:                 setFemTypeCode(code);break;
			  
	  case 2304: 	         setTibialSizeCode(code); break;
	  case 2306:            setTibStyleCode(code); break;
	  case 2005:      setTibStemLengthCode(code); break;
      case 2308:        setTibThicknessCode(code); break;
	  case 2020:                 setTibTypeCode(code); break;
	  case 2022:           setTibInsertTypeCode(code); break;
	  case 2307:     setTibInsertStyleCode(code); break;
      case 2300: setInsertThicknessCode(code); break;
      case 2305:		     setTibSurfaceCode(code); break;
			
	  case 2014:   setFemBearingStyleCode(code); break;
		
	  default:
	    throw new IllegalArgumentException("KneeProsthesisSpec.setField() got an unknown field ID ("+fieldID+")");
	}
    }


    /**
    *  This method compares two prosthesis specs, and returns true if they represent the same prosthesis.
    */
	protected boolean sameSpec(ProsthesisSpec rawSpec)
	{
		// If the argument is another ProsthesisSpec subtype, this cast throws ClassCastException.
		// A null argument passes the cast and then throws NullPointerException at the first getter
		// call.
		KneeProsthesisSpec spec = (KneeProsthesisSpec) rawSpec;
		// Compares exactly the 17 coded fields that getField exposes. Two specs that differ only
		// in measures, angles, stabilizer, post or wedge values count as the same prosthesis, and
		// superclass fields are not compared here.
		boolean equal = 
			(mFemSizeCode == spec.getFemoralSizeCode())&&
			(mTibSizeCode == spec.getTibialSizeCode())&&
			(mTibStemLengthCode == spec.getTibStemLengthCode())&&
			(mFemStemLengthCode == spec.getFemStemLengthCode())&&
			(mFemSurfaceCode == spec.getFemSurfaceCode())&&
			(mFemStyleCode == spec.getFemStyleCode())&&
			(mTibSurfaceCode == spec.getTibSurfaceCode())&&
			(mFemTypeCode == spec.getFemTypeCode())&&
			(mFemBearingTypeCode == spec.getFemBearingTypeCode())&&
			(mTibTypeCode == spec.getTibTypeCode())&&
			(mTibInsertTypeCode == spec.getTibInsertTypeCode())&&
			(mTibStyleCode == spec.getTibStyleCode())&&
			(mTibInsertStyleCode == spec.getTibInsertStyleCode())&&
			(mFemBearingStyleCode == spec.getFemBearingStyleCode())&&
			(mTibThicknessCode == spec.getTibThicknessCode())&&
			(mFemThicknessCode == spec.getFemThicknessCode())&&
			(mInsertThicknessCode == spec.getInsertThicknessCode());
		return equal;

	}


    /**
     * Each Code field holds a value from the table whose ID addresses it in getField; -32159 is
     * left here by clearSpec until a setter runs.
     */
    protected int mFemSizeCode;
    protected int mFemWidthMM;  // femoral size may be measured by width or by condyle radius
    protected int mFemCondyleRadiusMM;

    protected int mStabilizer;
    protected int mValgusAngle;
    protected int mTibSizeCode;
    protected int mTibWidthMM;
    protected int mTibStemLengthMM;
    protected int mTibStemLengthCode;

    protected int mFemStemLengthMM;
    protected int mFemStemLengthCode;

    protected int mFemSurfaceCode;
    protected int mFemStyleCode;

    protected int mTibSurfaceCode;
    protected int mFemTypeCode;
    protected int mFemBearingTypeCode;

    protected int mTibTypeCode;
    protected int mTibInsertTypeCode;
    protected int mTibStyleCode;
    protected int mTibInsertStyleCode;
    protected int mFemBearingStyleCode;

    protected int mPosteriorSlope;
    protected int mAnteriorJump;

    /**
     * Unlike the other fields, these two are private, and clearSpec resets them to 0 rather than
     * -32159.
     */
    private int mAntPostDistMM;
    private int mTibInsertJumpMM;

    protected int mMedialPostLengthMM;
    protected int mLateralPostLengthMM;
    protected int mMedialWedgeThicknessMM;
    protected int mLateralWedgeThicknessMM;

    protected int mInsertThicknessCode;
    protected int mInsertThicknessMM;

    protected int mTibThicknessCode;
    protected int mTibThicknessMM;

    protected int mFemThicknessCode;
    protected int mFemThicknessMM;


}
