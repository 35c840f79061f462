// Stand-in for com.merge.mcw.MCconfigurationError (the Merge DICOM toolkit, reading only): the configuration file cannot be used.
package com.merge.mcw;

public class MCconfigurationError extends Error {
    public MCconfigurationError(String message) {
        super(message);
    }
}
