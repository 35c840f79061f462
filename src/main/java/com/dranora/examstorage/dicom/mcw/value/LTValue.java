/*
 * Rebuilds one text from a tag's values: the pieces that getStrings produced are rejoined with
 * backslashes and returned, untrimmed, as a one-element String array. The result is an empty array
 * when there are no pieces, and null when the attribute is missing.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public class LTValue extends AbstractStringValue {
    public String
    getID() {
        return( "LT" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        String[]
            returnObject = null;

        // getStrings still splits on backslashes, so the elements are joined back with '\\'
        // into a single text.
        Collection
            strings = getStrings( ds, tag );

        if( strings != null ) {
            // The array length is one whenever any piece exists, and the joined text fills that
            // slot after the loop.
            returnObject = new String[ strings.isEmpty() ? 0 : 1 ];
            StringBuffer
                text = new StringBuffer();

            int
                index = 0;
            Iterator
                iterator = strings.iterator();

            while( iterator.hasNext() ) {
                String
                    curr = (String)iterator.next();
                // A separator goes before every piece except the first, so 'A' and ' B ' rejoin as
                // 'A\ B ', with no trailing backslash and the spaces kept.
                if( index > 0 ) {
                    text.append( '\\' );
                }
                text.append( curr );
                index++;
            }
            if( returnObject.length > 0 ) {
                returnObject[ 0 ] = text.toString();
            }
        }
        return( returnObject );
    }

    protected Object
    getTestData() {
        return(
            "  This is a multi paragraph string.\r\n" +
            "It may have leading and trailing spaces and the \\" +
            " character is allowed too." );
    }
}
