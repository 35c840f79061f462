/*
 * Returns a tag's string elements from getStrings unchanged as a String array, keeping any
 * surrounding spaces, or null when the attribute or its value is missing.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public final class CSValue extends AbstractStringValue {
    public String
    getID() {
        return( "CS" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        String[]
            returnObject = null;
        Collection
            strings = getStrings( ds, tag );

        if( strings != null ) {
            returnObject = new String[ strings.size() ];

            int
                index = 0;
            Iterator
                iterator = strings.iterator();

            while( iterator.hasNext() ) {
                // No trim is applied here, unlike the AE and LO values, so any padding stays in
                // the element.
                returnObject[ index ] = (String)iterator.next();
                index++;
            }
        }
        return( returnObject );
    }

    protected Object
    getTestData() {
        return( "Code STRING xxx\\1\\vvvv" );
    }
}
