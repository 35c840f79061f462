/*
 * Reads every stored value of a tag from the data set as Double objects, first with getFirstValue
 * and then with getNextValue, and returns them in order as a Double array. A missing attribute or
 * value gives null, and other toolkit exceptions become IllegalStateException. getWordBytes
 * reports the eight-byte size held in FRAME_SIZE.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;

public class FDValue extends Value {
    private static final int
        FRAME_SIZE = 8;

    public String
    getID() {
        return( "FD" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        Double[]
            returnObject = null;
        try {
            int
                totalNumberOfValues = ds.getNumberOfValues( tag );

            Double
                rawEntry = (Double)ds.getFirstValue( tag, (short)205 );
            // Returning before allocation means a null first value gives null, while a null later
            // value only leaves its own slot null.
            if( rawEntry == null ) {
                return( returnObject );
            }
            returnObject = new Double[ totalNumberOfValues ];
            returnObject[ 0 ] = rawEntry;
            if( totalNumberOfValues > 1 ) {
                // The loop runs from 1 up to the count from getNumberOfValues, so three values
                // mean two getNextValue calls, filling slots 1 and 2.
                for( int currentValueNumber = 1;
                     currentValueNumber != totalNumberOfValues;
                     currentValueNumber++ ) {
                    rawEntry =
                        (Double)ds.getNextValue( tag, (short)205 );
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
