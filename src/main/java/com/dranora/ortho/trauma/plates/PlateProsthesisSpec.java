/*
 * Holds the plate part of a prosthesis spec: five integer codes and two millimetre measures,
 * addressed by the numeric field IDs 10020 to 10024. Each getter, setter, save and restore method
 * handles its own IDs or archive tags and passes any other to TraumaProsthesisSpec, so the class
 * chain works as one dispatch table. The constructor clears every field before any setter runs.
 * The tags written when saving must match the cases read when restoring.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.trauma.TraumaProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

public abstract class PlateProsthesisSpec extends TraumaProsthesisSpec
{
	/**
	 * Codes by field ID: type 10020, style 10021, surface 10022, width 10023 and length 10024.
	 */
	protected int mPlateWidthCode;
	protected int mPlateTypeCode;
	protected int mPlateStyleCode;
	protected int mPlateSurfaceCode;
	protected int mPlateLengthCode;
	/**
	 * The measures share IDs 10023 and 10024 with the width and length codes; the measure methods
	 * reach these, while getField and setField reach the codes.
	 */
	protected float mPlateWidthMeasure;
	protected float mPlateLengthMeasure;

	public PlateProsthesisSpec ()
	{
		clearSpec ();
	}

	public void saveObjectArchive (ObjectArchiveStream save) throws IOException, 
		ClassNotFoundException
	{
		save.writeComplexObject (this, 6011000);
	}

	public void saveObjectArchiveData (ObjectArchiveStream save) 
		throws IOException, ClassNotFoundException
	{
		// Superclass data is written first, then each plate field under a tag that
		// restoreObjectArchiveData maps back to the same member.
		super.saveObjectArchiveData (save);

		save.writeInt (mPlateWidthCode, 6011001);
		save.writeInt (mPlateTypeCode, 6011003);
		save.writeInt (mPlateStyleCode, 6011004);
		save.writeInt (mPlateSurfaceCode, 6011005);
		save.writeInt (mPlateLengthCode, 6011006);
		save.writeFloat (mPlateWidthMeasure, 6011051);
		save.writeFloat (mPlateLengthMeasure, 6011053);
	}

	public void restoreObjectArchiveData (ObjectRestoreStream restore) 
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		// The current entry's tag picks the member to fill, and unlisted tags go to the
		// superclass; a field with no entry keeps the value it already had.
		switch (restore.getClassID ())
		{
			case 6011001:
				mPlateWidthCode = restore.readInt ();
				break;
			case 6011003:
				mPlateTypeCode = restore.readInt ();
				break;
			case 6011004:
				mPlateStyleCode = restore.readInt ();
				break;
			case 6011005:
				mPlateSurfaceCode = restore.readInt ();
				break;
			case 6011006:
				mPlateLengthCode = restore.readInt ();
				break;
			case 6011051:
				mPlateWidthMeasure = restore.readFloat ();
				break;
			case 6011053:
				mPlateLengthMeasure = restore.readFloat ();
				break;
			default:
				super.restoreObjectArchiveData (restore);
				break;
		}
	}

	public void clearSpec ()
	{
		super.clearSpec ();

		// Every code gets -32159 and both measures get 0, the values a new spec carries until it
		// is set.
		mPlateWidthCode = -32159;
		mPlateLengthCode = -32159;
		mPlateTypeCode = -32159;
		mPlateSurfaceCode = -32159;
		mPlateStyleCode = -32159;
		mPlateWidthMeasure = 0;
		mPlateLengthMeasure = 0;

	}

	public void setFieldMeasure (String meas, int id)
	{
		// On a ParseException the error is logged and the field keeps its old value, so the caller
		// sees no exception.
		try
		{
			switch (id)
			{
				case 10023:
					mPlateWidthMeasure = NumberParser.parseFloatUK (meas);
					break;
				case 10024:
					mPlateLengthMeasure = NumberParser.parseFloatUK (meas);
					break;
				default:
					super.setFieldMeasure (meas, id);
					break;
			}
		}
		catch (ParseException ex)
		{
			Log.reportException (ex);
		}
	}

	public void setFieldMeasure (float meas, int id)
	{
		// Plate measures are stored directly; other IDs are turned into text with Float.toString,
		// for example 12.5f to "12.5", and passed to the superclass String overload.
		switch (id)
		{
			case 10023:
				mPlateWidthMeasure = meas;
				break;
			case 10024:
				mPlateLengthMeasure = meas;
				break;
			default:
				super.setFieldMeasure (Float.toString (meas), id);
				break;
		}
	}

	/**
	 * IDs 10023 and 10024 return the width and length codes, not the millimetre measures.
	 */
	public int getField(int fieldID) throws IllegalArgumentException
	{
		switch (fieldID)
		{
			case 10020:
				return mPlateTypeCode;
			case 10021:
				return mPlateStyleCode;
			case 10022:
				return mPlateSurfaceCode;
			case 10023:
				return mPlateWidthCode;
			case 10024:
				return mPlateLengthCode;
			default:
				return super.getField (fieldID);
		}
	}

	public float getFieldMeasureAsFloat (int fieldID)
	{
		switch (fieldID)
		{
			case 10023:
				return mPlateWidthMeasure;
			case 10024:
				return mPlateLengthMeasure;
			default:
				return super.getFieldMeasureAsFloat (fieldID);
		}
	}

	public void setField (int fieldID, int code)
		throws IllegalArgumentException
	{
		switch (fieldID)
		{
			case 10020:
				mPlateTypeCode = code;
				break;
			case 10021:
				mPlateStyleCode = code;
				break;
			case 10022:
				mPlateSurfaceCode = code;
				break;
			case 10023:
				mPlateWidthCode = code;
				break;
			case 10024:
				mPlateLengthCode = code;
				break;
			default:
				super.setField (fieldID, code);
				break;
		}
	}

	public void setField (int fieldID, String val) throws IllegalArgumentException
	{
		int code = -32159;

		// Any exception, from stringToCodeUK or from the superclass, becomes an
		// IllegalArgumentException naming the field and the value; a plate field is assigned only
		// after conversion succeeds.
		try
		{
			switch (fieldID)
			{
				case 10020:
					mPlateTypeCode = stringToCodeUK (fieldID, val);
					break;
				case 10021:
					mPlateStyleCode = stringToCodeUK (fieldID, val);
					break;
				case 10022:
					mPlateSurfaceCode = stringToCodeUK (fieldID, val);
					break;
				case 10023:
					mPlateWidthCode = stringToCodeUK (fieldID, val);
					break;
				case 10024:
					mPlateLengthCode = stringToCodeUK (fieldID, val);
					break;
				default:
					super.setField (fieldID, val);
					break;
			}
		}
		catch (Exception ex)		
		{
			throw new IllegalArgumentException 
				("Can't set field " + fieldID + " to the illegal value: " + val);
		}
	}
    /**
     * Two specs match when rawSpec is a PlateProsthesisSpec with the same five codes and the
     * superclass agrees; the width and length measures are not compared.
     */
    protected boolean sameSpec(ProsthesisSpec rawSpec)
    {
        PlateProsthesisSpec spec;
        boolean equal;
        
        equal = rawSpec instanceof PlateProsthesisSpec;
        
        if(equal)
        {
            spec = (PlateProsthesisSpec) rawSpec;
            
            equal = (mPlateWidthCode == spec.mPlateWidthCode &&
                        mPlateLengthCode == spec.mPlateLengthCode &&
                        mPlateTypeCode == spec.mPlateTypeCode &&
                        mPlateStyleCode == spec.mPlateStyleCode &&
                        mPlateSurfaceCode == spec.mPlateSurfaceCode &&
                        super.sameSpec(rawSpec));
        }
        return equal;
    }
	
}
