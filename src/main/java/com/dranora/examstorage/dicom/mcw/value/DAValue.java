/*
 * Converts each string element of a tag into a GregorianCalendar with makeDate, and renderContent
 * formats one such calendar back as day/month/year text. Elements arrive untrimmed from
 * getStrings, so makeDate does its own trimming.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class DAValue extends AbstractStringValue {
    public String
    getID() {
        return( "DA" );
    }

    public Object[]
    interpretedData( MCdataSet ds, MCtag tag ) {
        GregorianCalendar[]
            returnObject = null;

        Collection
            strings = getStrings( ds, tag );

        if( strings != null ) {
            returnObject = new GregorianCalendar[ strings.size() ];

            int
                index = 0;
            Iterator
                iterator = strings.iterator();

            while( iterator.hasNext() ) {
                String
                    curr = (String)iterator.next();
                returnObject[ index ] = makeDate( curr );
                index++;
            }
        }
        return( returnObject );
    }

    protected String
    renderContent( Object instance ) {
        StringBuffer
            result = new StringBuffer();
        Calendar
            calendar = (Calendar)instance;

        result.append( " DATE: " );
        // Calendar months count from zero, so one is added back: 12 January 1949 renders as '
        // DATE: 12/1/1949'.
        result.append( calendar.get( Calendar.DAY_OF_MONTH ) );
        result.append( "/" );
        result.append( calendar.get( Calendar.MONTH ) + 1 );
        result.append( "/" );
        result.append( calendar.get( Calendar.YEAR ) );
        return( result.toString() );
    }

    protected Object
    getTestData() {
        return( "19490112\\  1949.01.12  " );
    }

    /**
     * Trims, removes dots, then reads digits by position: '  1949.01.12  ' becomes '19490112',
     * giving year 1949, month index 0 and day 12. Shorter text keeps the defaults, so '1949' gives
     * 1 January 1949. If parsing throws, the error is logged and the cleared calendar is returned,
     * because set is only reached after every field has parsed.
     */
    private GregorianCalendar
    makeDate( String components ) {
        GregorianCalendar
            date = new GregorianCalendar();
        // clear() removes the current time from the new calendar, so fields that are never set,
        // such as hours, stay zero.
        date.clear();

        try {
            components = components.trim();
            if( components.indexOf( '.' ) >= 0 ) {
                components = components.replaceAll( "\\.", "" );
            }

            int
                year = 0,
                month = 0,
                day = 1;
            if( components.length() >= 4 ) {
                year = new Integer( components.substring( 0, 4 ) );
            }
            if( components.length() >= 6 ) {
                month = new Integer( components.substring( 4, 6 ) );
                month--;
            }
            if( components.length() >= 8 ) {
                day = new Integer( components.substring( 6, 8 ) );
            }
            date.set( year, month, day );
        } catch( Exception ex ) {
            DebugUtils.println(
                "Exception while parsing DAValue = " + ex );
        }
        return( date );
    }
}
