/*
 * Converts each string element of a tag to a Double. When getStrings finds no attribute or value,
 * it logs to DicomLog and returns a one-element array holding 0.0 instead of null.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.util.DebugUtils;

import java.util.Collection;
import java.util.Iterator;

public class DSValue extends AbstractStringValue {
    public String
    getID() {
        return( "DS" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        Double[]
            returnObject = null;

        Collection
            strings = getStrings( ds, tag );

        if( strings != null ) {
            returnObject = new Double[ strings.size() ];

            int
                index = 0;
            Iterator
                iterator = strings.iterator();

            while( iterator.hasNext() ) {
                String
                    curr = (String)iterator.next();
                // new Double ignores leading and trailing whitespace, so '  123.456  ' parses to
                // 123.456 and '12e-1  ' to 1.2. Text that is not a number throws
                // NumberFormatException out of this method.
                returnObject[ index ] = new Double( curr );
                index++;
            }
        } else {
            DebugUtils.println(
                "DicomLog",
                getID() + "Value for tag(" +
                tag.toString() + ") is null. Replaced wih 0.0" );
            returnObject = returnDefault();
        }
        return( returnObject );
    }

    private Double[]
    returnDefault() {
        Double[]
            returnObject = new Double[ 1 ];
        returnObject[ 0 ] = new Double( 0.0 );
        return( returnObject );
    }

    protected Object
    getTestData() {
        return( "42\\  123.456  \\12e-1  " );
    }
}
