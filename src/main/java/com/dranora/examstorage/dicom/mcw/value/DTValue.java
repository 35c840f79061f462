/*
 * Converts each string element of a tag to a GregorianCalendar with makeDate, and renderContent
 * prints one back as day/month/year hour:minute:second.millisecond, logging that text too.
 * makeDate reads a compact date-time by character position and takes an optional trailing signed
 * offset as the calendar's time zone. It adds fractional seconds as milliseconds after the other
 * fields are set.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.gui.fields.NumberParser;
import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

public class DTValue extends AbstractStringValue {
    public String
    getID() {
        return( "DT" );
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
        result.append( calendar.get( Calendar.DAY_OF_MONTH ) );
        result.append( "/" );
        // Months are zero-based in Calendar, hence the added one. Fields are printed without zero
        // padding, so 9:05 appears as '9:5'.
        result.append( calendar.get( Calendar.MONTH ) + 1 );
        result.append( "/" );
        result.append( calendar.get( Calendar.YEAR ) );
        result.append( " " );
        // The fields are read in the zone that makeDate set, so a value carrying an offset prints
        // its own local clock time.
        result.append( calendar.get( Calendar.HOUR_OF_DAY ) );
        result.append( ":" );
        result.append( calendar.get( Calendar.MINUTE ) );
        result.append( ":" );
        result.append( calendar.get( Calendar.SECOND ) );
        result.append( "." );
        result.append( calendar.get( Calendar.MILLISECOND ) );
        result.append( "" );
        DebugUtils.println(
            "DTValue.renderContent() returns " +
            result.toString() );
        return( result.toString() );
    }

    protected Object
    getTestData() {
        return( "19490112\\19490112134912.1234+1030\\  1949.01.12  " );
    }

    private GregorianCalendar
    makeDate( String components ) {
        GregorianCalendar
            date = new GregorianCalendar();
        date.clear();

        try {
            components = components.trim();
            // A '+' is searched for first, and only when none exists is the first '-' used. The
            // offset text then runs from that sign to the end.
            int
                offsIndex = components.indexOf( '+' );
            if( offsIndex < 0 ) {
                offsIndex = components.indexOf( '-' );
            }
            String
                zone = null;
            if( offsIndex >= 0 ) {
                zone = components.substring( offsIndex, components.length() );
                components = components.substring( 0, offsIndex );
            }

            // Dots are removed only from short text, so '1949.01.12' becomes '19490112', while a
            // longer value keeps its dot as the decimal point of the seconds fraction.
            if( components.length() < 11 ) {
                if( components.indexOf( '.' ) >= 0 ) {
                    components = components.replaceAll( "\\.", "" );
                }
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

            int
                hours = 0,
                mins = 0,
                secs = 0;
            long
                ms = 0;
            if( components.length() >= 10 ) {
                hours = new Integer( components.substring( 8, 10 ) );
            }
            if( components.length() >= 12 ) {
                mins = new Integer( components.substring( 10, 12 ) );
            }
            if( components.length() >= 14 ) {
                secs = new Integer( components.substring( 12, 14 ) );
            }
            // Everything from position 14 onward is read as a fraction and rounded to
            // milliseconds: '.1234' gives (long)(123.4 + 0.5) = 123.
            if( components.length() >= 15 ) {
                ms =
                    (long)(
                        1e3 *
                        NumberParser.parseDoubleUK(
                            components.substring(
                                14,
                                components.length() ) ) + 0.5 );
            }
            TimeZone
                tz;
            // The zone is taken from the offset text saved before components was shortened.
            if( zone != null ) {
                // For '+1030' this asks for 'GMT+1030', a zone ten and a half hours ahead of GMT.
                tz =
                    TimeZone.getTimeZone(
                        "GMT" + zone );
            } else {
                tz = TimeZone.getDefault();
            }
            // The zone is set before the fields, so the stored instant is computed in that zone.
            date.setTimeZone( tz );
            date.set( year, month, day, hours, mins, secs );
            // Milliseconds are added to the instant after set, because the six-argument set has no
            // millisecond field. For the sample value this gives 13:49:12.123 in the +10:30 zone.
            date.setTimeInMillis(
                ms + date.getTimeInMillis() );
        } catch( Exception ex ) {
            DebugUtils.println(
                "Exception while parsing date = " + ex );
        }
        return( date );
    }
}
