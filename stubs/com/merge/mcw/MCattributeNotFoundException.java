// Stand-in for com.merge.mcw.MCattributeNotFoundException (the Merge DICOM toolkit, reading only): the data set has no attribute with the tag asked for.
package com.merge.mcw;

public class MCattributeNotFoundException extends MCexception {
    public MCattributeNotFoundException(String message) {
        super(message);
    }
}
