/*
 * Reads a tag's string elements through getStrings and returns them as a String array with
 * surrounding spaces removed from each element, or null when the attribute or its value is
 * missing.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public class AEValue extends AbstractStringValue {
    public String
    getID() {
        return( "AE" );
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
                String
                    curr = (String)iterator.next();
                // Trimming happens here because getStrings splits without trimming, so '  This had
                // end spaces  ' becomes 'This had end spaces'.
                returnObject[ index ] = curr.trim();
                index++;
            }
        }
        return( returnObject );
    }

    protected Object
    getTestData() {
        return( "This name has 16\\  This had end spaces  " );
    }
}
