// Stand-in for com.merge.mcw.MCconstants (the Merge DICOM toolkit, reading only). DranoRa's
// classes implement it but use none of its constants.
package com.merge.mcw;

public interface MCconstants {
}
