/*
 * Reads a DICOM US value from a Merge data set into one Integer per value. It also supplies a
 * two-byte word width and big-endian test bytes in place of the defaults in Value.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;

public class USValue extends Value {
	private static final int FRAME_SIZE = 2;
	
	public USValue() {
	}

	public String getID() {
		return "US";
	}
	
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		Integer[] returnObject = null;
        try {
    		// The count sizes the array, then getFirstValue and getNextValue fill it in order; a
    		// null entry leaves its slot null.
    		int totalNumberOfValues = ds.getNumberOfValues(tag);
        	Integer rawEntry = (Integer)ds.getFirstValue(tag,(short) 200);
        	if (rawEntry != null) {
        		returnObject = new Integer[totalNumberOfValues];
        		returnObject[0] = rawEntry;
        		if (totalNumberOfValues > 1) {
        			for (int currentValueNumber=1;currentValueNumber != totalNumberOfValues;currentValueNumber++) {
        				rawEntry = (Integer)ds.getNextValue(tag,(short) 200);
        				if (rawEntry != null) {
        					returnObject[currentValueNumber] = rawEntry;
        				}
        			}
        		}
        	}
         } catch (MCattributeNotFoundException ex) {
     	} catch (MCnoSuchValueException ex) {
     	} catch (MCexception ex) {
            // A missing attribute or value is swallowed by the catches above, returning null or
            // the partial array; any other Merge exception is rethrown unchecked.
            throw new IllegalStateException(getID() + "Value for tag(" + tag.toString() + ") caused Merge exception:\n"+ex);
    	} 
		return returnObject;
	}

	protected int getWordBytes() {
		return FRAME_SIZE;
	}

	protected byte[] prepareTestData(String data) {
		long num = Long.parseLong(data);
		byte[] testData = new byte[FRAME_SIZE];
		for (int i = 0; i < FRAME_SIZE; i++) {
			// Fills from the last byte back: 12345 (0x3039) becomes 30 39, and only the low two
			// bytes of a larger value are kept.
			testData[(FRAME_SIZE - 1) - i] = (byte) (num & 0xFF);
			num >>= 8;
		}
		return testData;
	}

	protected Object getTestData() {
		return "12345";
	}
}
