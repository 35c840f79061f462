package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.MissingResourceException;

/**
 * <p>
 * A specification of a Prosthesis, found in the template database.  The specification is a set
 * of parameters of a prosthesis definition.
 * </p>
 */

public abstract class ProsthesisSpec implements Cloneable, TemplateConstants, DranoRaArchivable,
	Serializable
{
	/**
	 * Shared across all instances and not synchronized.
	 */
	private static NumberFormat mFixed_1_Formatter = NumberFormat.getNumberInstance();
	private static NumberFormat mFixed_2_Formatter = NumberFormat.getNumberInstance();

	private OVResourceBundle mResBundle;
	private int mXrayView = 0;
	private int mBodySide = 0;
	
	public ProsthesisSpec()
	{
		// The resource bundle is looked up by the subclass's own package, so each manufacturer
		// package supplies its own ResBundle; a class with no package gets no bundle.
		Class theClass = getClass();
		Package thePackage = theClass.getPackage();
		if (thePackage != null)
		{
			String pkgName = thePackage.getName();
			setResourceBundle(pkgName+".ResBundle");
		} // if			
	} // constructor()

	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		// 6000001 and 6000002 tag the two fields; restoreObjectArchiveData must match on the same
		// IDs.
		save.writeInt(mXrayView, 6000001);
		save.writeInt(mBodySide, 6000002);
	} // saveObjectArchiveData()


	public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
		ClassNotFoundException, IOException
	{
		restore.readComplexObject(this);
	} // restoreObjectArchive()

	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) 
		throws OptionalDataException,
			ClassNotFoundException, IOException
	{		
		switch(restore.getClassID())
		{
			case 6000001:
				mXrayView = restore.readInt();
				break;

			case 6000002:
				mBodySide = restore.readInt();
				break;

			// Unknown entries are skipped, so subclass data does not break the base restore.
			default:
				restore.skipObject();
				break;
		} // switch		
	} // restoreObjectArchiveData()

	public void restoreToAction()
	{
	} // restoreToAction()
	
	
	/**
	 * Does error checking and then converts String representations to their
	 * corresponding integer representations before calling the setField(int,int) method.
	 */
	public final void setFieldtoString(int fieldID, String value)
	{
		if (value == null)
		{
			clearField(fieldID);
		}
		else
		{
			try
			{
				// Any failure in the conversion or the setter is rethrown as
				// IllegalArgumentException naming the field and the value.
				setField(fieldID, stringToCode(fieldID, value));
			}
			catch(Exception ex)
			{
				throw new IllegalArgumentException("ProsthesisSpec.setFieldtoString( "
					+ "fieldID="+fieldID+", val="+value+") Cannot set this field to that value.");
			}
		} // else
	} // setFieldtoString()


	/**
	 * Sets the given field to the given integer code.
	 */
	public abstract void setField(int fieldID, int val);


	public abstract int getField(int valueField) throws IllegalArgumentException;
	
	
	/**
	 * Convert the field value to its display form
	 */
	public String getFieldDisplay(int valueField) throws IllegalArgumentException
	{
		return codeToString(valueField, getField(valueField));
	} // getFieldDisplay()
	
	
	/**
	 * Sets the measure of the given field.
	 */
	public abstract void setFieldMeasure(String m, int forField);
	public abstract void setFieldMeasure(float m, int forField);


	public abstract int getFieldMeasure(int measureField);


	/**
	 * Clears the field by setting the value to the empty code -32159.
	 */
	public final void clearField(int fieldID)
	{
		setField(fieldID, -32159);
	} // clearField()


	/**
	 * Two specs are equal when they are of the same class and sameSpec() holds.
	 */
	public boolean equals(Object obj)
	{
		boolean equal = false;
		if (obj != null && obj instanceof ProsthesisSpec && getClass().equals(obj.getClass()))
		{
			equal = sameSpec((ProsthesisSpec)obj);
		} // if
		return(equal);
	} // equals()
	
		
	// equals() is overridden, but hash codes are not supported.
	public int hashCode()
	{
		// Specs cannot be used as keys in hash-based collections; this throws instead of returning
		// a hash.
		throw new UnsupportedOperationException("ProsthesisSpec does not support hash codes");
	}
	
	public String toString()
    {
		return(getClass().getName()+" Side:"+mBodySide+" XrayView:"+mXrayView);
    }
	
	protected abstract boolean sameSpec(ProsthesisSpec ps);


	public int getXrayView()
	{
		return mXrayView;
	} // getXrayView()


	public int getBodySide()
	{
		return mBodySide;
	} // getBodySide()

	/**
	 * Checks whether there is a match between the body side and X-ray view of two prosthesisSpecs.
	 * A body side or X-ray view of 0 matches any other.
	 * @param ps the compared prosthesisSpec.
	 * @return whether there is a such a match.
	 */
	public boolean viewsMatch(ProsthesisSpec ps)
	{
		// A body side of 0 on either spec matches any side; otherwise both sides must be equal.
		boolean match = ps.getBodySide() == 0 ||
			getBodySide() == 0;
		if(!match) match = getBodySide() == ps.getBodySide();
		if(match)
		{
			// The view is compared only when the sides match and both views are nonzero, so 0 also
			// matches any view.
			if(getXrayView() != 0 &&
				ps.getXrayView() != 0) 
			{
				match = getXrayView() == ps.getXrayView();
			}
		}  // if(match)
		return match;
	} // viewsMatch()


	public void setXrayView(int xrayViewCode) throws IllegalArgumentException
	{
		// The given code is validated by XrayView and stored as that view's int value.
		XrayView view = XrayView.getXrayView(xrayViewCode);
		mXrayView = view.getInt();
	} // setXrayView()


	public void setBodySide(int side) throws IllegalArgumentException
	{
		// Only 0, 3, 4 and 5 are accepted; anything else throws, and mBodySide is left unchanged.
		switch (side)
		{
			case 0:
			case 3:
			case 4:
			case 5:
				// All of these are valid
				//
				break;
				
			default:
				// No other values are valid
				//
				throw new IllegalArgumentException("Illegal bodySide = " + side);
		} // switch
		mBodySide = side;
	} // setBodySide()


	public abstract void clearSpec();


	/**
	 * Converts an integer representation of a field value to its String representation.
	 */
	public String codeToString(int FieldID, int value)
	{
		return toFixedOne(value);
	}


	/**
	 * Converts an String representation of a field to its integer representation.
	 */
	public int stringToCode(int FieldID, String displayString)
	{
		return fromFixedOne(displayString);
	}

	
	/**
	 * Converts an integer representation of a field value to its String representation in I18N format
	 * in case there is a ResourceBundle for the subclass, and a localized String can be found for the
	 * non-numeric String representation found by codeToString()
	 */
	public String codeToStringI18N(int FieldID, int value)
	{
		String result = null;
		result = codeToString(FieldID, value);

		// Check for a a localized String for a non-numeric result
		//
		if (mResBundle != null)
		{
			boolean isNumber = true;
			try
			{
				NumberParser.parseFloat(result);
			}
			catch(ParseException ex)
			{
				isNumber = false;
			}
			if ( ! isNumber )
			{
				// The result contains a non-numeric value - try to localise
				//
				String i18nKey = result.replace(' ','_');
				try
				{
					String i18nValue = mResBundle.getString_strict(i18nKey);
					result = i18nValue;
				}
				catch(MissingResourceException ex)
				{
					// Note: no localized String is found, just leave result
				} // try
			} // if		
		} // if
		return(result);
	} // codeToStringI18N()


	/**
	 * Converts an String representation of a field value in local I18N format to its integer representation.
	 */
	public int stringToCodeLocal(int FieldID, String displayString)
	{
		// Return the decoded value
		//
		return stringToCode(FieldID, displayString);
	}


	/**
	 * Converts an String representation of a field value in UK (period) format to its integer representation.
	 */
	public int stringToCodeUK(int FieldID, String displayString)
	{
		// Return the decoded value
		//
		return stringToCode(FieldID, displayString);
	}


	/**
	 * Converts an String representation of a field value in I18N format to its integer representation.
	 * A localized display string is first mapped back to its resource key.
	 */
	public int stringToCodeI18N(int FieldID, String displayString)
	{
		if (mResBundle != null)
		{
			// Perform reverse lookup in resource bundle
			// Find the keyword, if it exists
			//
			String i18nKey = mResBundle.reverseLookup(displayString);
			
			// Replace the underscores with spaces
			//
			if (i18nKey != null)
			{	
				// Found an I18N key
				//
				displayString = i18nKey.replace('_',' ');
			}
		}
		
		// Return the decoded value
		//
		return stringToCodeLocal(FieldID, displayString);
	}


	/**
	 * Sets the ResourceBundle
	 */
	protected final void setResourceBundle(String location)
	{
		try
		{
			mResBundle = OVResourceBundle.getBundle(location, Series.getPluginLoader());
		}
		catch(MissingResourceException ex)
		{
			// If we cannot set up the resource bundle, the ResourceBundle stays
			// null and the fall-back is used instead
		} // try
	} // setResourceBundle()
	
	
	/**
	 * Returns the ResourceBundle
	 */
	protected final OVResourceBundle getResourceBundle()
	{
		return(mResBundle);
	} // getResourceBundle()


	/**
	 * Checks whether the ProsthesisSpec complies with user selection. Subclasses
	 * may override this. It should return null if the ProsthesisSpec is compliant with the
	 * user selection. Otherwise, it returns a message that indicates the non compliance to the user.
	 * @return the explanation message if the prosthesis is non-compliant, otherwise it returns null.
	 */
	protected String checkCompliance()
	{
		return null;
	} // checkCompliance()
	
	protected int parseMeasure(String meas)
	{
		double val = 0.0;
		int measure = 0;
		try
		{
			// Stores tenths rounded half up; "12.34" gives 123.9 and then 123. On a parse error 0
			// is returned.
			val = NumberParser.parseFloatUK(meas) * 10.0 + 0.5;
			measure = (int)val;
		}
		catch(ParseException ex)
		{
			Log.reportException(ex);			
		}
		return(measure);
	}
	
	//for storage not for display.
	protected String toNLE(int h)
	{
		switch(h)
		{
    		case 0:
    			return("Small");
    		case 17:
    			return("Standard");
    		case 32:
    			return("Long");
    		case 48:
    			return("X-Long");
    		case 64:
    			return("XX-Long");
    		case 144:
    			return("Unknown");
    	}
    	return("badNLE");
	}
	
	protected int fromNLE(String e)
	{
		// A null string and "Normal" both map to 17, the same code as "Standard".
		if(e == null) return(17);
		if(e.equalsIgnoreCase("Standard")) return(17);
		if(e.equalsIgnoreCase("Long")) return(32);
		if(e.equalsIgnoreCase("X-Long")) return(48);
		if(e.equalsIgnoreCase("XX-Long")) return(64);
		if(e.equalsIgnoreCase("Normal")) return(17);		
		if(e.equalsIgnoreCase("Small")) return(0);
		if(e.equalsIgnoreCase("Unknown")) return(144);
		// Any other string throws.
		throw new IllegalArgumentException("ProsthesisSpec.fromNLE("+e+") unknown code");
	} // fromNLE()
	
	protected String toSML(int h)
	{
		switch(h)
		{
    		// The empty code and 9 both display as an empty string.
    		case -32159:
    		case 9:
    			return("");
    			
    		case 0:
    			return("Small");
    		case 1:
    			return("Medium");
    		case 2:
    			return("Large");
    		case 3:
    			return("XLarge");
    	}
    	return("badSML");
	}
	
	protected int fromSML(String e)
	{
		// This throws NullPointerException on a null string.
		if(e.equals("Small")) return(0);
		if(e.equals("Medium")) return(1);
		if(e.equals("Large")) return(2);
		if(e.equals("XLarge")) return(3);
		// an empty string is stored as the empty code, as set by clearField()
		if(e.length() == 0) return(-32159); 
		throw new IllegalArgumentException("ProsthesisSpec.fromSML("+e+") unknown code");
	} // fromSML()
	
	
	protected int fromFixedOne(String displayValue)
	{
		// An empty string gives the empty code -32159, so it is undone by toFixedOne.
		if(displayValue.length() == 0) return(-32159);
		
		double val = 0.0;
		try
		{
			val = NumberParser.parseDouble(displayValue, false);
			// Rounds half away from zero: "2.35" gives 24 and "-2.35" gives -24.
			if(val >= 0)
			{
				val = val * 10 + 0.5;
			}
			else
			{
				val = val * 10 - 0.5;
			} // else
		}
		catch(ParseException ex)
		{
			throw new IllegalArgumentException(
			    "A number was expected in a TempateDB field but the "
				+ "following value was found instead: "+displayValue);
		} // catch
		return((int)val);
	} // fromFixedOne()
	
	
	protected String toFixedOne(int data)
	{
		//this allows null display of values temporarily stored as -32159
		if(data == -32159) return("");
		
		// 235 displays as 23.5, in the default locale's format.
		Double d = new Double((double)data/10);
		return(mFixed_1_Formatter.format(d));
	} // toFixedOne()
	
	
	protected int fromFixedTwo(String displayValue)
	{
		// Same as fromFixedOne but in hundredths: "1.005" gives 101.
		if(displayValue.length() == 0) return(-32159);
		
		double val = 0.0;
		try
		{
			val = NumberParser.parseDouble(displayValue);
			if(val >= 0)
			{
				val = val * 100 + 0.5;
			}
			else
			{
				val = val * 100 - 0.5;
			} // else
		}
		catch(ParseException ex)
		{
			throw new IllegalArgumentException(
			    "A number was expected in a TempateDB field but the "
				+ "following value was found instead: "+displayValue);
		} // catch
		return((int)val);
	} // fromFixedTwo()
	
	
	protected String toFixedTwo(int data)
	{
		//this allows null display of values temporarily stored as -32159
		if(data == -32159) return("");
		
		Double d = new Double((double)data/100);
		return(mFixed_2_Formatter.format(d));
	} // toFixedTwo()
	
	
	protected int fromFixedOneMM(String displayValue)
	{
		if(displayValue.length() == 0) return(-32159);
		
		double val = 0.0;
		String numeric = displayValue;
		int suffixIndex = displayValue.indexOf("mm");
		// A trailing "mm" is removed before parsing, so "12.5 mm" gives 125.
		if(suffixIndex >= 0) numeric = displayValue.substring(0,suffixIndex).trim();
		try
		{
			val = NumberParser.parseDouble(numeric);
			if(val >= 0)
			{
				val = val * 10 + 0.5;
			}
			else
			{
				val = val * 10 - 0.5;
			} // else
		}
		catch(ParseException ex)
		{
			throw new IllegalArgumentException(
			    "A number of mm was expected in a TempateDB field but the "
				+ "following value was found instead: "+displayValue);
		} // catch
		return((int)val);
	} // fromFixedOneMM()
	
	protected String toFixedOneMM(int data)
	{
		//this allows null display of values temporarily stored as -32159
		if(data == -32159) return("");
		
		Double d = new Double((double)data/10);
		// The output carries the " mm" suffix that fromFixedOneMM accepts back.
		return(mFixed_1_Formatter.format(d)+" mm");
	} // toFixedOneMM()	
}
