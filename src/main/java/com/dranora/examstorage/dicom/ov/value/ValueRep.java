/*
 * Holds one value-representation type code plus a big-length flag, and turns a type code into a
 * fresh Value of the matching subclass. ValueRepresentations creates these, sets the code and the
 * flag, and hands them out by two-letter key. Callers then call makeValue to get a new Value for
 * each element.
 */
package com.dranora.examstorage.dicom.ov.value;

public class ValueRep {
  public boolean hasBigLength() {
    return mBig;
  }
  
  /**
   * Makes new instances of Value
   */
  public Value makeValue() {
    // An unset type code is 0, which maps to AEValue.
    return makeValue(mValueType);
  }
  
  /**
   * Makes new instances of Value
   */
  public static Value makeValue(int rep) {

		// Each call returns a new instance; codes without a case, such as UNSUPPORTED_VALUE, fall
		// to the default and give UNValue.
		switch (rep) {
		case ValueRepresentations.AE_APPLICATION_ENTITY_VALUE:		return new AEValue();

		case ValueRepresentations.AS_AGE_STRING_VALUE:				return new ASValue();

		case ValueRepresentations.AT_ATTRIBUTE_TAG_VALUE:			return new ATValue();
		
		case ValueRepresentations.CS_CODESTRING_VALUE:				return new CSValue();

		case ValueRepresentations.DA_DATE_VALUE:					return new DAValue();

		case ValueRepresentations.DS_DECIMAL_STRING_VALUE:			return new DSValue();

		case ValueRepresentations.DT_DATE_TIME_VALUE:				return new DTValue();

		case ValueRepresentations.FL_FLOATING_POINT_SINGLE_VALUE:	return new FLValue();

		case ValueRepresentations.FD_FLOATING_POINT_DOUBLE_VALUE: 	return new FDValue();

		case ValueRepresentations.IS_INTEGER_STRING_VALUE:			return new ISValue();

		case ValueRepresentations.LO_LONG_STRING_VALUE:				return new LOValue();

		case ValueRepresentations.LT_LONG_TEXT_VALUE:				return new LTValue();

		case ValueRepresentations.OB_OTHER_BYTES_VALUE:				return new OBValue();

		case ValueRepresentations.OF_OTHER_FLOAT_VALUE:				return new OFValue();

		case ValueRepresentations.OW_OTHER_WORDS_VALUE:				return new OWValue();

		case ValueRepresentations.PN_PERSON_NAME_VALUE:				return new PNValue();

		case ValueRepresentations.SH_SHORT_STRING_VALUE:			return new SHValue();

		case ValueRepresentations.SL_SIGNED_LONG_VALUE:				return new SLValue();

		// SQValue extends UNValue, so constructing it also runs the UNValue constructor's
		// unsupported-VR warning, which names SQ through the overridden getID.
		case ValueRepresentations.SQ_SEQUENCE_OF_ITEMS_VALUE:		return new SQValue();

		case ValueRepresentations.SS_SIGNED_SHORT_VALUE:			return new SSValue();

		case ValueRepresentations.ST_SHORT_TEXT_VALUE:				return new STValue();

		case ValueRepresentations.TM_TIME_VALUE: 					return new TMValue();

		case ValueRepresentations.UI_UID_VALUE: 					return new UIValue();

		case ValueRepresentations.UL_UNSIGNED_LONG_VALUE:			return new ULValue();

		case ValueRepresentations.UN_UNKNOWN_VALUE:					return new UNValue();

		case ValueRepresentations.US_UNSIGNED_SHORT_VALUE:			return new USValue();

		case ValueRepresentations.UT_UNLIMITED_TEXT_VALUE:			return new UTValue();
		
		default:													return new UNValue();
		}
	}
  
  /**
   * Sets the value type code
   */
  public void setValueType(int rep) {
    mValueType = rep;
  }
  
  /**
   * Returns the value type code
   */
  public int getValueType() {
    return mValueType;
  }
  
  
  //
  // PACKAGE
  //
  protected void setBigLength(boolean big) {
    // Called by ValueRepresentations while it builds its table; no other setter for the flag
    // exists.
    mBig = big;
  }

  //
  // FIELDS
  //
  private int mValueType;
  private boolean mBig;


  
  
}
