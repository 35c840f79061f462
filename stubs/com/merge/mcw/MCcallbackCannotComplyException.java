// Stand-in for com.merge.mcw.MCcallbackCannotComplyException (the Merge DICOM toolkit, reading only): thrown by a callback that cannot supply or take the data.
package com.merge.mcw;

public class MCcallbackCannotComplyException extends MCexception {
    public MCcallbackCannotComplyException(String message) {
        super(message);
    }
}
