/*
 * Reports OB as its type code and returns null from interpretedData for any tag.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

public class OBValue extends Value {
    public OBValue() {
    }

    public String
    getID() {
        return( "OB" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        return( null );
    }
}
