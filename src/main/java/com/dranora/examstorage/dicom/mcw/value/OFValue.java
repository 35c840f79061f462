/*
 * Reuses UNValue unchanged except that getID reports OF.
 */
package com.dranora.examstorage.dicom.mcw.value;

public class OFValue extends UNValue {
    public OFValue() {
    }

    public String
    getID() {
        return( "OF" );
    }
}
