// Stand-in for com.merge.mcw.MCdataDictionaryAccessException (the Merge DICOM toolkit, reading only): the data dictionary cannot be read.
package com.merge.mcw;

public class MCdataDictionaryAccessException extends MCexception {
    public MCdataDictionaryAccessException(String message) {
        super(message);
    }
}
