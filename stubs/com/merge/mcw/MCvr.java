// Stand-in for com.merge.mcw.MCvr (the Merge DICOM toolkit, reading only): a value
// representation; toString gives its two-letter name, e.g. "US".
package com.merge.mcw;

public class MCvr {
    private final String mName;

    MCvr(String name) {
        mName = name;
    }

    public String toString() {
        return mName;
    }
}
