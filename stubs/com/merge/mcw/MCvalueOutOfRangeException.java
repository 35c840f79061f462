// Stand-in for com.merge.mcw.MCvalueOutOfRangeException (the Merge DICOM toolkit, reading only):
// a value that does not fit the type asked for.
package com.merge.mcw;

public class MCvalueOutOfRangeException extends MCexception {
    public MCvalueOutOfRangeException(String message) {
        super(message);
    }
}
