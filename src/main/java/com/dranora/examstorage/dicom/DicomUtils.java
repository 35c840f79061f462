/*
 * Static helpers that produce DICOM-style values: UIDs under a purpose-specific root, dates as
 * YYYYMMDD, times as HHMMSS, and model and version strings from product settings. createUID first
 * installs the root from getUIDRoot as the DicomDict company stem and only then asks the shared
 * library for a UID. The purpose passed therefore decides the stem of the UID that follows.
 */
package com.dranora.examstorage.dicom;

import com.dranora.ortho.env.Version;
import com.dranora.ortho.feature.OVFeatureManager;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ncase.util.DicomDict;

@SuppressWarnings("unused")
public abstract class DicomUtils
{
	public static final int OV_OTHER = 0x00;
	public static final int OV_REPORT = 0x01;
	public static final int OV_MARKED_IMAGE = 0x02;
	public static final int OV_SERIES = 0x03;
	public static final int OV_STUDY = 0x04;
	public static final int OV_RAW = 0x63;
	
    private final static String OV_UID_ROOT = "1.2.826.0.1.3680043.2.875";
    private final static char SEPARATOR = '.';

    private static int mCreationTally = 1;

    /**
     * Purposes OV_OTHER to OV_STUDY append a dot and the decimal purpose, so OV_SERIES yields the
     * root followed by ".3". OV_RAW returns the bare root, and any other value throws
     * IllegalArgumentException.
     */
    public static StringBuffer getUIDRoot(int purpose)
    {
    	StringBuffer uid = new StringBuffer();
    	uid.append(OV_UID_ROOT);
    	switch (purpose)
    	{
    	case OV_OTHER:
    	case OV_REPORT:
    	case OV_MARKED_IMAGE:
    	case OV_SERIES:
    	case OV_STUDY:
    		uid.append(SEPARATOR);
    		uid.append(purpose);
    		break;
    	case OV_RAW:
    		break;
    	default:
    		throw new IllegalArgumentException("Illegal UID purpose " + purpose);
    	}
    	
    	return uid;
    }    
    public static String createUID(int purpose)
    {
    	DicomDict.setCompanyUID(getUIDRoot(purpose).toString());	// update the ncase UID stem for all library instances
    	return DicomLibrary.getLibrary().makeUID(getIP());
    }
    
    public static String getTodaysDate()
    {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());

        return makeDate(now).toString();
    }

    public static String getTimeNow()
    {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());
        
        return makeTime(now).toString();
    }
    
    /**
     * Date and time come from one calendar reading, so the 14-character result cannot mix two
     * instants, as separate calls to getTodaysDate and getTimeNow could.
     */
    public static String getNow()
    {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());
        
        StringBuffer dicomDT = makeDate(now);
        dicomDT.append(makeTime(now));
        
        return dicomDT.toString();
    }
    
    /**
     * The build type is joined with an underscore only when it is non-empty; otherwise the product
     * name stands alone.
     */
    public static String getModel()
    {
        StringBuffer model = new StringBuffer();
        model.append(OVFeatureManager.getProductName());
        String buildType = OVFeatureManager.getBuildTypeName();
        if (buildType.length() > 0)
        {
        	model.append("_");
        	model.append(buildType);
        }
 
        return model.toString();
    }
    
    /**
     * The result begins with a space: a space, the version, a space, then the build stage.
     */
    public static String getVersion()
    {
        StringBuffer ver = new StringBuffer();
        ver.append(" ");
        ver.append(Version.getVersionString());
        ver.append(" ");
        ver.append(Version.getBuildStageString());
         
        return ver.toString();
    }
    
    private static StringBuffer makeDate(GregorianCalendar now)
    {
        StringBuffer dicomDate = new StringBuffer();
        
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // have to add 1 to this since the first month is zero
        int day = now.get(Calendar.DATE);
        
        // Grouping is off so the year gets no separator. The four-digit minimum and maximum
        // zero-pad short years and keep only the low four digits of longer ones. Month and day are
        // padded to two digits, e.g. month index 2 becomes "03".
        NumberFormat fmt = NumberFormat.getIntegerInstance();
        fmt.setGroupingUsed(false);
        fmt.setMaximumIntegerDigits(4);
        fmt.setMinimumIntegerDigits(4);
        dicomDate.append(fmt.format(year));
        fmt.setMaximumIntegerDigits(2);
        fmt.setMinimumIntegerDigits(2);
        dicomDate.append(fmt.format(month));
        dicomDate.append(fmt.format(day));

        return dicomDate;
    }

    private static StringBuffer makeTime(GregorianCalendar now)
    {
        StringBuffer dicomTime = new StringBuffer();
        NumberFormat fmt = NumberFormat.getIntegerInstance();
        fmt.setMaximumIntegerDigits(2);
        fmt.setMinimumIntegerDigits(2);
        fmt.setGroupingUsed(false);
        
        // HOUR_OF_DAY gives the 24-hour clock, so 9:05:07 in the evening is written "210507".
        dicomTime.append(fmt.format(now.get(Calendar.HOUR_OF_DAY)));
        dicomTime.append(fmt.format(now.get(Calendar.MINUTE)));
        dicomTime.append(fmt.format(now.get(Calendar.SECOND)));
        
        return dicomTime;
    }
    
    private  static String getIP()
    {
    	return "1";
    }
}
