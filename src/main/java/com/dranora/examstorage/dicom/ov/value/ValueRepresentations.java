/*
 * Maps each two-letter value-representation code to a ValueRep holding its numeric type code, and
 * builds the whole table in the constructor. getValueRep looks a code up and falls back to one
 * shared default rep when the code is unknown.
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.TreeMap;

public class ValueRepresentations extends TreeMap {

	//
	// CONSTRUCTOR
	//
	public ValueRepresentations() {
		makeRep("AE", AE_APPLICATION_ENTITY_VALUE);
		makeRep("AS", AS_AGE_STRING_VALUE);
		makeRep("AT", AT_ATTRIBUTE_TAG_VALUE);
		makeRep("CS", CS_CODESTRING_VALUE);
		makeRep("DA", DA_DATE_VALUE);
		makeRep("DS", DS_DECIMAL_STRING_VALUE);
		makeRep("DT", DT_DATE_TIME_VALUE);
		makeRep("FL", FL_FLOATING_POINT_SINGLE_VALUE);
		makeRep("FD", FD_FLOATING_POINT_DOUBLE_VALUE);
		makeRep("IS", IS_INTEGER_STRING_VALUE);
		makeRep("LO", LO_LONG_STRING_VALUE);
		makeRep("LT", LT_LONG_TEXT_VALUE);
		// makeRep returns the stored rep so the big-length flag can be set inline; only OB, OF,
		// OW, SQ, UN and UT get it.
		makeRep("OB", OB_OTHER_BYTES_VALUE).setBigLength(true);
		makeRep("OF", OF_OTHER_FLOAT_VALUE).setBigLength(true);
		makeRep("OW", OW_OTHER_WORDS_VALUE).setBigLength(true);
		makeRep("PN", PN_PERSON_NAME_VALUE);
		makeRep("SH", SH_SHORT_STRING_VALUE);
		makeRep("SL", SL_SIGNED_LONG_VALUE);
		makeRep("SQ", SQ_SEQUENCE_OF_ITEMS_VALUE).setBigLength(true);
		makeRep("SS", SS_SIGNED_SHORT_VALUE);
		makeRep("ST", ST_SHORT_TEXT_VALUE);
		makeRep("TM", TM_TIME_VALUE);
		makeRep("UI", UI_UID_VALUE);
		makeRep("UL", UL_UNSIGNED_LONG_VALUE);
		makeRep("UN", UN_UNKNOWN_VALUE).setBigLength(true);
		makeRep("US", US_UNSIGNED_SHORT_VALUE);
		makeRep("UT", UT_UNLIMITED_TEXT_VALUE).setBigLength(true);
	}

	//
	// METHODS
	//
	public ValueRep getValueRep(String key) {
		// TreeMap compares String keys by their natural order, so lookup is case-sensitive: "sq"
		// misses and gets the default.
		Object obj = this.get(key);
		ValueRep rep;
		if (obj == null) {
			// DEFAULT_REP never has setValueType called, so its type is 0 and its flag false; the
			// same object serves every miss, so any change made to it is seen by later misses.
			rep = DEFAULT_REP;
		} else {
			rep = (ValueRep) obj;
		}
		return rep;
	}

	//
	// INTERNAL
	//
	private ValueRep makeRep(String key, int rep) {
		ValueRep valRep = new ValueRep(); 
		valRep.setValueType(rep);
		
		// A repeated key would replace the earlier rep.
		this.put(key, valRep);
		
		return valRep;
	}

	//
	// FIELDS
	//
	private final ValueRep DEFAULT_REP = new ValueRep();

	/**
	 * Codes 0 to 26 match the cases in ValueRep.makeValue; UNSUPPORTED_VALUE has no key here and
	 * reaches the default case there.
	 */
	public static final int
			AE_APPLICATION_ENTITY_VALUE = 0,
			AS_AGE_STRING_VALUE = 1,
			AT_ATTRIBUTE_TAG_VALUE = 2,
			CS_CODESTRING_VALUE = 3,
			DA_DATE_VALUE = 4,
			DS_DECIMAL_STRING_VALUE = 5,
			DT_DATE_TIME_VALUE = 6,
			FL_FLOATING_POINT_SINGLE_VALUE = 7,
			FD_FLOATING_POINT_DOUBLE_VALUE = 8,
			IS_INTEGER_STRING_VALUE = 9,
			LO_LONG_STRING_VALUE = 10,
			LT_LONG_TEXT_VALUE = 11,
			OB_OTHER_BYTES_VALUE = 12,
			OF_OTHER_FLOAT_VALUE = 13,
			OW_OTHER_WORDS_VALUE = 14,
			PN_PERSON_NAME_VALUE = 15,
			SH_SHORT_STRING_VALUE = 16,
			SL_SIGNED_LONG_VALUE = 17,
			SQ_SEQUENCE_OF_ITEMS_VALUE = 18,
			SS_SIGNED_SHORT_VALUE = 19,
			ST_SHORT_TEXT_VALUE = 20,
			TM_TIME_VALUE = 21,
			UI_UID_VALUE = 22,
			UL_UNSIGNED_LONG_VALUE = 23,
			UN_UNKNOWN_VALUE = 24,
			US_UNSIGNED_SHORT_VALUE = 25,
			UT_UNLIMITED_TEXT_VALUE = 26,
			UNSUPPORTED_VALUE = 27;
}
