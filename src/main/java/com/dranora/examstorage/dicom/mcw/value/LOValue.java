/*
 * Returns a tag's string elements as a String array with each one trimmed, so '  and so is this  '
 * becomes 'and so is this', or null when the attribute or its value is missing.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public class LOValue extends AbstractStringValue {
    public String
    getID() {
        return( "LO" );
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
                // Trimming is done here because getStrings leaves any padding in place.
                returnObject[ index ] = ((String)iterator.next()).trim();
                index++;
            }
        }
        return( returnObject );
    }

    protected Object
    getTestData() {
        return( "This is a long string\\  and so is this  " );
    }
}
