/*
 * Keeps a raw DICOM date string for re-encoding and parses it into at most one calendar, read
 * through a first/next cursor; a null string gives no calendars.
 */
package com.dranora.examstorage.dicom;

import com.dranora.util.DebugUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class InterpretedDate 
{
    private Calendar[] mCalendar;
    private int mThisOne;
    private String mRawDate;
    
    public InterpretedDate(String rawDate)
    {
        mRawDate = rawDate;
        
        if (rawDate == null)
        {
            mCalendar = new Calendar[0];
        }
        else
        {
            mCalendar = new Calendar[1];
            mCalendar[0] = makeDate(rawDate);
        }
    }
    
    public Calendar getFirstDate()
    {
        mThisOne = 0;
        return getNextDate();
    }
    
    /**
     * Returns null once the cursor passes the end, which with one calendar happens on the second
     * call after getFirstDate.
     */
    public Calendar getNextDate()
    {
        if (mThisOne >= mCalendar.length) return null;
        return mCalendar[mThisOne++];
    }

    public String getDicomEncoding()
    {
        return mRawDate;
    }
    
    public String toString()
    {
        String date = "";
        if (mCalendar != null && mCalendar.length > 0)
        {
            GregorianCalendar dob = (GregorianCalendar)mCalendar[0];
            DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
            date = fmt.format(dob.getTime());
        }
        
        return date;
    }
    
    /**
     * Dots are stripped first so dotted forms parse like plain digits. A missing month falls back
     * to January and a missing day to 1, e.g. a four-digit string gives the first of January of
     * that year. On a number format error the calendar comes back still cleared, since set is only
     * called after all fields parse.
     */
    private GregorianCalendar makeDate(String components)
    {
        GregorianCalendar date = new GregorianCalendar();
        date.clear();
        try 
        {
            int year = 0;
            int month = 0;
            int day = 1;
            if (components.indexOf('.') >= 0) components = components.replaceAll("\\.", "");
            
            if (components.length() >= 4) year = new Integer(components.substring(0,4)).intValue();
            if (components.length() >= 6) 
            {
                month = new Integer(components.substring(4,6)).intValue();
                month--; // gregorian calendars are zero based for months
            }
            if (components.length() >= 8) day = new Integer(components.substring(6,8)).intValue();
            date.set(year, month, day);
        }
        catch (Exception ex)
        {
            DebugUtils.println("Exception while parsing DAValue = " + ex);
        }
        
        return date;
    }
}
