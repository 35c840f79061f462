/*
 * Turns tag values into arrays in two ways. interpretedData(MCdataSet, MCtag) reads the stored
 * values one by one from the data set as Integer objects. interpretedData(byte[]) cuts a raw byte
 * array into four-byte groups and builds a DicomElementTag from each through DicomExamSource. A
 * missing attribute or value gives null, and any other toolkit exception is rethrown as
 * IllegalStateException.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.util.DebugUtils;

public class ATValue extends Value {
    public String
    getID() {
        return( "AT" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        Integer[]
            returnObject = null;
        try {
            int
                totalNumberOfValues = ds.getNumberOfValues( tag );

            // getFirstValue must come first: it positions the data set so that the later
            // getNextValue calls return the second, third and further values in order.
            Integer
                rawEntry = (Integer)ds.getFirstValue( tag, (short)200 );
            // With a null first value nothing is allocated and the method returns null. A null
            // later value only leaves its own slot null in the otherwise filled array.
            if( rawEntry != null ) {
                returnObject = new Integer[ totalNumberOfValues ];
                returnObject[ 0 ] = rawEntry;
                if( totalNumberOfValues > 1 ) {
                    for( int currentValueNumber = 1;
                         currentValueNumber != totalNumberOfValues;
                         currentValueNumber++ ) {
                        rawEntry =
                            (Integer)ds.getNextValue( tag, (short)200 );
                        if( rawEntry != null ) {
                            returnObject[ currentValueNumber ] = rawEntry;
                        }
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

    public Object[]
    interpretedData( byte[] data ) {
        // An 8-byte array gives two tags, from bytes 0-3 and 4-7, while a 6-byte array is logged
        // and null is returned.
        if( data.length % 4 == 0 ) {
            int
                len = data.length / 4;
            DicomElementTag
                tags[] = new DicomElementTag[ len ];
            // The same four-byte buffer is refilled for every group before each
            // createDicomElementTag call.
            byte
                tag[] = new byte[ 4 ];
            for( int i = 0; i < data.length; i += 4 ) {
                tag[ 0 ] = data[ i ];
                tag[ 1 ] = data[ i + 1 ];
                tag[ 2 ] = data[ i + 2 ];
                tag[ 3 ] = data[ i + 3 ];
                tags[ i / 4 ] = DicomExamSource.createDicomElementTag( tag );
            }
            return( tags );
        } else {
            DebugUtils.println(
                "DicomLog",
                "Illegal Element Tag length (" +
                data.length + ") must be multiple of 4. Aborting." );
        }
        return( null );
    }

    protected final int
    getWordBytes() {
        return( 2 );
    }

    protected Object
    getTestData() {
        byte[]
            data = new byte[ 8 ];

        data[ 0 ] = 0x11;
        data[ 1 ] = 0x33;
        data[ 2 ] = 0x55;
        data[ 3 ] = 0x77;

        data[ 4 ] = (byte)0x99;
        data[ 5 ] = (byte)0xBB;
        data[ 6 ] = (byte)0xDD;
        data[ 7 ] = (byte)0xFF;

        return( data );
    }
}
