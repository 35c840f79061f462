// Stand-in for com.merge.mcw.MCexception (the Merge DICOM toolkit, reading only): the base of the toolkit's checked exceptions.
package com.merge.mcw;

public class MCexception extends Exception {
    public MCexception(String message) {
        super(message);
    }
}
