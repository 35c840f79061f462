// Stand-in for com.merge.mcw.MCincompatibleVrException (the Merge DICOM toolkit, reading only): the value cannot be given as the type asked for, given its VR.
package com.merge.mcw;

public class MCincompatibleVrException extends MCexception {
    public MCincompatibleVrException(String message) {
        super(message);
    }
}
