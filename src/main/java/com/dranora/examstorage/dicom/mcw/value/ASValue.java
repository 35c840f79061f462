/*
 * Reads a tag's string elements through getStrings and normalises each one with buildString. Every
 * returned element is therefore either a four-character upper-case string ending in D, M, W or Y,
 * or the replacement 000Y.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.util.DebugUtils;

import java.util.Collection;
import java.util.Iterator;

public class ASValue extends AbstractStringValue {
    public String
    getID() {
        return( "AS" );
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
                returnObject[ index ] = buildString( curr );
                index++;
            }
        }
        return( returnObject );
    }

    /**
     * Upper-cases and trims first, so '012d' becomes '012D' and is kept. A length other than four,
     * or a last character outside D, M, W and Y, is logged to DicomLog and gives 000Y, as with
     * '49Y' or '049X'. Only the last character is checked, so the first three pass through as they
     * are.
     */
    private String
    buildString( String value ) {
        String
		result = value.toUpperCase().trim();
        if( result.length() == 4 ) {
            switch( result.charAt( 3 ) ) {
            case 'D':
            case 'M':
            case 'W':
            case 'Y':
				break;
            default:
                DebugUtils.println(
                    "DicomLog",
                    "Illegal character '" +
                        result.charAt( 3 ) + " in Age String. Substituted 000Y." );
				result = "000Y";
				break;
            }
        } else {
            DebugUtils.println(
                "DicomLog",
                "Age String must be 4 bytes long. Replaced with 000Y." );
			result = "000Y";
		}
        return( result );
    }

    protected Object
    getTestData() {
        return( "012d\\001M\\049y\\999W" );
    }
}
