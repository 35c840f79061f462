// Stand-in for com.merge.mcw.MCillegalArgumentException (the Merge DICOM toolkit, reading only): an argument the toolkit cannot accept.
package com.merge.mcw;

public class MCillegalArgumentException extends MCexception {
    public MCillegalArgumentException(String message) {
        super(message);
    }
}
