package com.dranora.ortho.manufacturer;

import com.dranora.gui.fields.NumberParser;
import com.dranora.templatedb.TemplateConstants;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.TreeMap;

/**
 * Codecs are used to convert the value of a parameter in a prosthesis into a string which can be used by a TemplateDB,
 * and to then convert a value from a string back into an integer.<P>
 *
 * Each entry maps, per parameter ID, a unique string ID and a display string to an integral code.  Values without
 * an entry are converted as numbers with one fixed decimal place, stored as ten times the value.  The value
 * -32159 stands for an unknown number and is converted to and from an empty string.</P>
 */
public class ProsthesisParameterCodec implements TemplateConstants
{
	/**
	 *A single mapping between a parameter's unique string ID, its integral code and its display string.
	 */
	private static class CodecEntry
	{
		private int mParamID=0;

		private String mID=null;

		private int mCode=0;

		private String mDisplay=null;

		/**
		 *Constructs a new CodecEntry object.
		 *
		 *@param paramID The ID of the parameter that has this entry.
		 *@param id The unique string representing the unique value for this entry.
		 *@param code The integral value associated with the string representation.
		 *@param display The string representation to be used to display to the user.
		 */
		public CodecEntry(int paramID, String id, int code, String display)
		{
			mParamID	= paramID;
			mID			= id;
			mCode		= code;
			mDisplay	= display;
		}

		/**
		 *The ID of the parameter that has this codec.
		 */
		public int getParamID()
		{
			return(mParamID);
		}

		/**
		 *Retieves the unique identifier for the codec entry.
		 */
		public String getID()
		{
			return(mID);
		}

		/**
		 *Retrieves the integral value associated with this string mapping.
		 */
		public int getCode()
		{
			return(mCode);
		}

		/**
		 *Retrieves the string value associated to display to the user.
		 */
		public String getDisplay()
		{
			return(mDisplay);
		}
	}

	/**
	 * This is a helper class design to reduce the pain caused by having two maps of {Integer,String} and {String,Integer}.
	 */
	private static class MapPair
	{
		// Both maps point to the same entries.
		private TreeMap mCodes = new TreeMap();
		/**
		 * Adding a second entry with the same code or ID replaces the first one in that map only,
		 * so the two maps can end up disagreeing.
		 */
		private TreeMap mIDs   = new TreeMap();

		/**
		 *Constructs an empty pair of maps.
		 */
		public MapPair()
		{
		}

		/**
		 *Adds an entry to this pair set.
		 *
		 *@param entry CodecEntry containing needed setup data.
		 */
		public void add(CodecEntry entry)
		{
			mCodes.put(new Integer(entry.getCode()),entry);
			mIDs  .put(entry.getID(),entry);
		}

		public CodecEntry get(int code)
		{
			return((CodecEntry)mCodes.get(new Integer(code)));
		}

		public CodecEntry get(String id)
		{
			return((CodecEntry)mIDs.get(id));
		}
	}

	/**
	 * This is a helper class design to reduce the pain caused by having two maps of {Integer,MapPair}.
	 */
	private static class EntrySet
	{
		private TreeMap mEntries = new TreeMap();

		/**
		 *Constructs the set of entries.
		 */
		public EntrySet()
		{
		}

		/**
		 *Adds an entry to this pair set.
		 *
		 *@param entry CodecEntry containing needed setup data.
		 */
		public void add(CodecEntry entry)
		{
			Integer iParamID = new Integer(entry.getParamID());
			MapPair paramSet = (MapPair)mEntries.get(iParamID);
			// A parameter's map pair is created on first use, so a parameter with no entries has
			// no pair and lookups return null.
			if(paramSet == null) {
				paramSet = new MapPair();
				mEntries.put(iParamID,paramSet);
			}

			paramSet.add(entry);
		}

		/**
		 *Retrieves a CodecEntry based on its codes.
		 */
		public CodecEntry get(int paramID, int code)
		{
			CodecEntry entry = null;

			Integer iParamID = new Integer(paramID);
			MapPair paramSet = (MapPair)mEntries.get(iParamID);
			if(paramSet != null) {
				entry = paramSet.get(code);
			}

			return(entry);
		}

		/**
		 *Retrieves a CodecEntry based on its ID.
		 */
		public CodecEntry get(int paramID, String id)
		{
			CodecEntry entry = null;

			Integer iParamID = new Integer(paramID);
			MapPair  paramSet = (MapPair)mEntries.get(iParamID);
			if(paramSet != null) {
				entry = paramSet.get(id);
			}

			return(entry);
		}
	}

	private static final NumberFormat I18N_FORMATTER = NumberFormat.getNumberInstance();

	private EntrySet mEntries = new EntrySet();

	/**
	 *Current numeric code to use if one hasn't been already specified.
	 */
	private int mCurrCode;

	/**
	 *Constructs a new empty codec object.
	 */
	public ProsthesisParameterCodec()
	{
	}

	/**
	 *Adds an entry to this codec.
	 *
	 *@param paramID The ID of the parameter that has this entry.
	 *@param id The unique string representing the unique value for this entry.
	 *@param code The integral value associated with the string representation.
	 *@param display The string representation to be used to display to the user.
	 */
	public void addEntry(int paramID, String id, int code, String display)
	{
		CodecEntry entry = new CodecEntry(paramID,id,code,display);

		mEntries.add(entry);
	}

	/**
	 *Adds an entry to this codec with an automatically assigned code, using the ID as display value.
	 *
	 *@param paramID The ID of the parameter that has this entry.
	 *@param id The unique string representing the unique value for this entry.
	 */
	public void addEntry(int paramID, String id)
	{ 
		// Automatic codes start at 0 and count up across all parameters, and they can clash with
		// codes given explicitly.
		int autoCode = mCurrCode++;
		addEntry(paramID, id, autoCode, id);
	}

	/**
	 *Converts to a string the integral value.
	 * <p>
	 *
	 * This string representation is not designed to be user i18n.
	 *
	 *@param code The integral value to be used.
	 *@return If found, the string representation otherwise the string representation of fixed one value.
	 */
	public String codeToString(int paramID, int code)
	{
		String str = null;

		CodecEntry entry = mEntries.get(paramID,code);
		if(entry != null) {
			str = entry.getID();
		}

		if(str == null) {
			// Values without an entry are shown as tenths, for example 125 becomes "12.5".
			str = toFixedOne(code);
		}

		return(str);
	}

	/**
	 *Converts to a string the integral value.
	 * <p>
	 *
	 * This string representation is designed o be user i18n.
	 *
	 *@param code The integral value to be used.
	 *@return If found, the display representation otherwise the string representation of fixed one value.
	 */
	public String codeToStringI18N(int paramID, int code)
	{
		 String str = null;

		 CodecEntry entry = mEntries.get(paramID,code);
		 if(entry != null) {
			 str = entry.getDisplay();
		 }

		 if(str == null) {
			 str = toFixedOne(code);
		 }

		 return(str);
	}

	/**
	 *Converts the string value to an integral value.
	 * <p>
	 *
	 * This string representation is not designed to be user i18n.
	 *
	 *@param id The string to be used.
	 *@return If found, the predefined value otherwise the string written directily as a number.
	 */
	public int stringToCode(int paramID, String id)
	{
		int code = -32159;

		CodecEntry entry = mEntries.get(paramID,id);
		if(entry != null) {
			code = entry.getCode();
		}

		// A mapped entry whose code is -32159 is treated as not found, and the string is then
		// parsed as a number.
		if(code == -32159) {
			code = fromFixedOne(id);
		}

		return(code);
	}

	/**
	 *Converts the string value to an integral value.
	 * <p>
	 *
	 * This string representation is designed o be user i18n.
	 *
	 *@param display The string to be used.
	 *@return If found, the predefined value otherwise the string written directily as a number.
	 */
	public int stringToCodeI18N(int paramID, String display)
	{
		int code = getCodecEntryValue(paramID,display);

		if(code == -32159) {
			code = fromFixedOneI18N(display);
		}

		return(code);
	}

	public int stringToCodeUK(int paramID, String display)
	{
		int code = getCodecEntryValue(paramID,display);

		if(code == -32159) {
			code = fromFixedOneUK(display);
		}

		return(code);
	}

	protected int getCodecEntryValue(int paramID, String id)
	{
		int code = -32159;

		CodecEntry entry = mEntries.get(paramID,id);
		if(entry != null) {
			code = entry.getCode();
		}

		return(code);
	}

	/**
	 * Version of fromFixedOne that parses the number with the locale's number format.
	 *
	 */
	protected int fromFixedOneI18N(String str)
	{
		// An empty string means an unknown value; a null string throws NullPointerException.
		if(str.length() == 0) {
			return(-32159);
		}

		// The first check is to see if this is a number.
		double val;
		try {
			// Parses with the default locale, so a comma can be the decimal separator.
			val = I18N_FORMATTER.parse(str).doubleValue();
		} catch(ParseException ex) {
			throw new IllegalArgumentException("A number was expected in a TempateDB field but " +
			                                   "the following value was found instead: " + str);
		}

		if(val >= 0) {
			// Rounds half away from zero, for example 2.35 gives 24 and -2.35 gives -24.
			return((int)(val * 10 + 0.5));
		} else {
			return((int)(val * 10 - 0.5));
		}
	}

	protected int fromFixedOneUK(String str)
	{
		if(str.length() == 0) {
			return(-32159);
		}

		// The first check is to see if this is a number.
		double val;
		try {
			// Always parses the UK format, whatever the default locale is.
			val = NumberParser.parseDoubleUK(str);
		} catch(ParseException ex) {
			throw new IllegalArgumentException("A number was expected in a TempateDB field but " +
			                                   "the following value was found instead: " + str);
		}

		if(val >= 0) {
			return((int)(val * 10 + 0.5));
		} else {
			return((int)(val * 10 - 0.5));
		}
	}

	protected String toFixedOne(int data)
	{
		// -32159 means an unknown value and becomes an empty string, which the fromFixedOne
		// methods turn back into -32159.
		if( data == -32159 )
			return("");

		double value = data / 10.0;

		// Uses the default locale's format, so the output may not parse back with fromFixedOne.
		return(I18N_FORMATTER.format(value));
	}

	protected int fromFixedOne(String str)
	{
		if(str.length() == 0) {
			return(-32159);
		}

		// The first check is to see if this is a number.
		double val;
		try {
			val = NumberParser.parseDouble(str);
		} catch(ParseException ex) {
			throw new IllegalArgumentException("A number was expected in a TempateDB field but " +
			                                   "the following value was found instead: " + str);
		}

		// Stores ten times the value, rounded half away from zero; for example 7.04 gives 70.
		if(val >= 0) {
			return((int)(val * 10 + 0.5));
		} else {
			return((int)(val * 10 - 0.5));
		}
	}
}
