/*
 * Reads every stored value of a tag from the data set as Float objects through getFirstValue
 * followed by getNextValue, and returns them in order as a Float array. A missing attribute or
 * value gives null, and other toolkit exceptions become IllegalStateException. getWordBytes
 * reports the four-byte size held in FRAME_SIZE.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;

public class FLValue extends Value {
    private static final int
        FRAME_SIZE = 4;

    public String
    getID() {
        return( "FL" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        Float[]
            returnObject = null;
        try {
            int
                totalNumberOfValues = ds.getNumberOfValues( tag );

            Float
                rawEntry = (Float)ds.getFirstValue( tag, (short)203 );
            // A null first value ends the method before any array exists, so the caller gets null
            // rather than an empty array.
            if( rawEntry == null ) {
                return( returnObject );
            }
            returnObject = new Float[ totalNumberOfValues ];
            returnObject[ 0 ] = rawEntry;
            if( totalNumberOfValues > 1 ) {
                // Slot 0 already holds the first value, so for a count of three the loop calls
                // getNextValue twice, and a null result leaves that slot null.
                for( int currentValueNumber = 1;
                     currentValueNumber != totalNumberOfValues;
                     currentValueNumber++ ) {
                    rawEntry =
                        (Float)ds.getNextValue( tag, (short)203 );
                    if( rawEntry != null ) {
                        returnObject[ currentValueNumber ] = rawEntry;
                    }
                }
            }
        } catch( MCattributeNotFoundException ex ) {
        } catch( MCnoSuchValueException ex ) {
        } catch( MCexception ex ) {
            throw new IllegalStateException(
                getID() + "Value for tag(" +
                tag.toString() + ") caused Merge exception:\n" + ex );
        }

        return( returnObject );
    }

    protected final int
    getWordBytes() {
        return( FRAME_SIZE );
    }

    protected Object
    getTestData() {
        return( "Unfinished" );
    }
}
