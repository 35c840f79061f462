// Stand-in for com.merge.mcw.MCalreadyInitializedException (the Merge DICOM toolkit, reading only): the toolkit was initialised before.
package com.merge.mcw;

public class MCalreadyInitializedException extends MCexception {
    public MCalreadyInitializedException(String message) {
        super(message);
    }
}
