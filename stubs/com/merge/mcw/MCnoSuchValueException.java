// Stand-in for com.merge.mcw.MCnoSuchValueException (the Merge DICOM toolkit, reading only): the attribute has no (further) value to give.
package com.merge.mcw;

public class MCnoSuchValueException extends MCexception {
    public MCnoSuchValueException(String message) {
        super(message);
    }
}
