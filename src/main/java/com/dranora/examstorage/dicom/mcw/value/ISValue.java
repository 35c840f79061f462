/*
 * Converts each string element of a tag to a Long, trimming it and removing one leading plus sign
 * first. An element that fails to parse is logged and stored as zero, so one bad element does not
 * stop the rest.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.util.DebugUtils;

import java.util.Collection;
import java.util.Iterator;

public class ISValue extends AbstractStringValue {
    public String
    getID() {
        return( "IS" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        Long[]
            returnObject = null;

        Collection
            strings = getStrings( ds, tag );

        if( strings != null ) {
            returnObject = new Long[ strings.size() ];

            int
                index = 0;
            Iterator
                iterator = strings.iterator();

            while( iterator.hasNext() ) {
                String
                    curr = null;
                Long
                    val;
                try {
                    curr = ((String)iterator.next()).trim();
                    // The plus sign is removed before new Long, so '+9876543210' gives 9876543210,
                    // a value beyond int range and the reason Long is used. '  -123456789 ' trims
                    // to -123456789.
                    if( curr.length() > 0 && curr.charAt( 0 ) == '+' ) {
                        val = new Long( curr.substring( 1 ) );
                    } else {
                        val = new Long( curr );
                    }
                } catch( NumberFormatException ex ) {
                    DebugUtils.println(
                        "ISValue.interpretedData() Bad numeric value (" +
                        curr + "). Replaced with zero." );
                    val = new Long( 0 );
                }
                returnObject[ index++ ] = val;
            }
        }
        return( returnObject );
    }
	
    protected Object
    getTestData() {
        return( "0\\  -123456789 \\+9876543210  " );
    }
}
