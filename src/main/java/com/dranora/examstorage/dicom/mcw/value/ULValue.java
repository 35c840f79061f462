/*
 * Reads a DICOM UL value from a Merge data set into one Long per value. It also supplies a
 * four-byte word width and big-endian test bytes in place of the defaults in Value.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;

public class ULValue extends Value {
	private static final int FRAME_SIZE = 4;
	
	public ULValue() {
	}
	
	public String getID() {
		return "UL";
	}
	
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		Long[] returnObject = null;
        try {
    		// The count sizes the array before getFirstValue and then getNextValue walk the values
    		// in order; a null entry leaves its slot null.
    		int totalNumberOfValues = ds.getNumberOfValues(tag);
        	Long rawEntry = (Long)ds.getFirstValue(tag,(short) 202);
        	if (rawEntry != null) {
        		returnObject = new Long[totalNumberOfValues];
        		returnObject[0] = rawEntry;
        		if (totalNumberOfValues > 1) {
        			for (int currentValueNumber=1;currentValueNumber != totalNumberOfValues;currentValueNumber++) {
        				rawEntry = (Long)ds.getNextValue(tag, (short) 202);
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
            // the array built so far; any other Merge exception is rethrown unchecked.
            throw new IllegalStateException(getID() + "Value for tag(" + tag.toString() + ") caused Merge exception:\n"+ex);
    	} 
		return returnObject;
	}

    protected final int getWordBytes() {
        return FRAME_SIZE;
    }
 
    protected byte[] prepareTestData(String data) {
        long num = Long.parseLong(data);
        byte[] testData = new byte[FRAME_SIZE];
        for (int i=0;i<FRAME_SIZE;i++) {
            // Fills from the last byte back, so 12345 (0x3039) becomes 00 00 30 39; bytes above
            // the low four are dropped.
            testData[(FRAME_SIZE-1)-i] = (byte)(num & 0xFF);
            num >>= 8;
        }
        return testData;
    }

    protected Object getTestData() {
        return "12345";
    }
}
